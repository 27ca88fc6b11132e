package com.sap.custdev.projects.fbs.slc.pricing.spc.api;

/**
 * Thrown by the pricing layer when a document or item cannot be found, created or changed.
 */
public class SPCPricingException extends Exception {

	private static final long serialVersionUID = 1L;

	public SPCPricingException(String message) {
		super(message);
	}

	public SPCPricingException(String message, Throwable cause) {
		super(message, cause);
	}
}
