package com.sap.custdev.projects.fbs.slc.cfg.exception;

/**
 * Signals an error while reading the items of a document for the order item relationship.
 */
public class OIRException extends Exception {

	private static final long serialVersionUID = 1L;

	public OIRException() {
		super();
	}

	public OIRException(String message) {
		super(message);
	}

	public OIRException(Throwable cause) {
		super(cause);
	}

	public OIRException(String message, Throwable cause) {
		super(message, cause);
	}

}
