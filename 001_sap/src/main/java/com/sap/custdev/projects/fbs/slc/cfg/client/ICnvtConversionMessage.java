package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A message about a unit that could not be converted.
 */
public interface ICnvtConversionMessage extends Serializable {

	public String getConversionObject();

	public void setConversionObject(String conversionObject);

	public String getMessageText();

	public void setMessageText(String messageText);

}
