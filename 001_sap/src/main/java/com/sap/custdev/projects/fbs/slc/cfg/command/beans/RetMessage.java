/*
 * Pairs a message class with a message text as a mutable serializable bean; both start null and
 * are only stored and returned.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IRetMessage;
import java.io.Serializable;

/**
 * A message returned by a pricing command.
 */
public class RetMessage implements IRetMessage, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Free string with no fixed set of values checked here; any text, including null, is accepted.
	 */
	private String messageClass;
	private String messageText;

	@Override
	public String getMessageClass() {
		return messageClass;
	}

	@Override
	public void setMessageClass(String messageClass) {
		this.messageClass = messageClass;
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
		return "RetMessage [messageClass=" + messageClass + ", messageText=" + messageText + "]";
	}

}
