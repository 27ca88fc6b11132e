package com.sap.custdev.projects.fbs.slc.pricing.spc.api;

/** SKELETON */
public class SPCPricingException extends Exception {

	private static final long serialVersionUID = 1L;

	public SPCPricingException(String message) {
		super(message);
	}

	public SPCPricingException(String message, Throwable cause) {
		super(message, cause);
	}

	public SPCPricingException(Throwable cause) {
		super(cause);
	}
}
