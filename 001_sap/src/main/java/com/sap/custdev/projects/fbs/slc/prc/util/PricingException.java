package com.sap.custdev.projects.fbs.slc.prc.util;

/** SKELETON */
public class PricingException extends Exception {

	private static final long serialVersionUID = 1L;

	public PricingException(String message) {
		super(message);
	}

	public PricingException(String message, Throwable cause) {
		super(message, cause);
	}

	public PricingException(Throwable cause) {
		super(cause);
	}
}
