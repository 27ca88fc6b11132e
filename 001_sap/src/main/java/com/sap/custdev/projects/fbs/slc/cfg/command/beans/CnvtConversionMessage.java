/*
 * Pairs the object a conversion concerned with the text of its message. Both are plain strings set
 * through the setters of ICnvtConversionMessage; they start as null and appear in toString in that
 * order.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICnvtConversionMessage;
import java.io.Serializable;

/**
 * A message about a unit that could not be converted.
 */
public class CnvtConversionMessage implements ICnvtConversionMessage, Serializable {

	private static final long serialVersionUID = 1L;

	private String conversionObject;
	private String messageText;

	@Override
	public String getConversionObject() {
		return conversionObject;
	}

	@Override
	public void setConversionObject(String conversionObject) {
		this.conversionObject = conversionObject;
	}

	@Override
	public String getMessageText() {
		return messageText;
	}

	@Override
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	@Override
	public String toString() {
		return "CnvtConversionMessage [conversionObject=" + conversionObject + ", messageText=" + messageText + "]";
	}

}
