package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A message returned by a pricing command.
 */
public interface IRetMessage extends Serializable {

	public String getMessageClass();

	public void setMessageClass(String messageClass);

	public String getMessageText();

	public void setMessageText(String messageText);

}
