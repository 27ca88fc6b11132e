package com.sap.custdev.projects.fbs.slc.cfg.exception;

/**
 * Signals that a pricing command (document or item handling) could not be executed. Besides the
 * message it carries the message type, e.g. "E" for an error.
 */
public class PricingCommandException extends Exception {

	private static final long serialVersionUID = 1L;

	/** the type of the message, e.g. "E" for an error */
	private String messageType;

	public PricingCommandException(String message, String messageType) {
		super(message);
		this.messageType = messageType;
	}

	public PricingCommandException(String message, String messageType, Throwable cause) {
		super(message, cause);
		this.messageType = messageType;
	}

	public PricingCommandException(Throwable cause) {
		super(cause);
	}

	/**
	 * @return the type of the message, e.g. "E" for an error; null when built from a cause only
	 */
	public String getMessageType() {
		return messageType;
	}

}
