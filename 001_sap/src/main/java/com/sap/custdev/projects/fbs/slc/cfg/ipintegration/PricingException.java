package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

/**
 * Signals an error while setting up or using the pricing of a configuration session.
 */
public class PricingException extends Exception {

	private static final long serialVersionUID = 1L;

	public PricingException() {
		super();
	}

	public PricingException(String message) {
		super(message);
	}

	public PricingException(Throwable cause) {
		super(cause);
	}

	public PricingException(String message, Throwable cause) {
		super(message, cause);
	}

}
