/*
 * Checked exception for errors of the interactive pricing integration, offering the four usual
 * Exception constructors and carrying no state beyond message and cause.
 */
package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

/**
 * Signals an error of the interactive pricing integration.
 */
public class InteractivePricingException extends Exception {

	private static final long serialVersionUID = 1L;

	public InteractivePricingException() {
		super();
	}

	public InteractivePricingException(String message) {
		super(message);
	}

	public InteractivePricingException(Throwable cause) {
		super(cause);
	}

	public InteractivePricingException(String message, Throwable cause) {
		super(message, cause);
	}

}
