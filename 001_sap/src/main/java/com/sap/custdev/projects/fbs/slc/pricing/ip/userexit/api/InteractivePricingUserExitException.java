package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

/** SKELETON */
public class InteractivePricingUserExitException extends Exception {

	private static final long serialVersionUID = 1L;

	public InteractivePricingUserExitException(String message) {
		super(message);
	}

	public InteractivePricingUserExitException(String message, Throwable cause) {
		super(message, cause);
	}

	public InteractivePricingUserExitException(Throwable cause) {
		super(cause);
	}
}
