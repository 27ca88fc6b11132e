package com.sap.custdev.projects.fbs.slc.prc.util;

/** SKELETON */
public class PricingCachingException extends Exception {

	private static final long serialVersionUID = 1L;

	public PricingCachingException(String message) {
		super(message);
	}

	public PricingCachingException(String message, Throwable cause) {
		super(message, cause);
	}

	public PricingCachingException(Throwable cause) {
		super(cause);
	}
}
