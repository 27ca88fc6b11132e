package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

/**
 * Thrown by an interactive pricing user exit that cannot determine the context of an item.
 */
public class InteractivePricingUserExitException extends Exception {

	private static final long serialVersionUID = 1L;

	public InteractivePricingUserExitException(String message) {
		super(message);
	}

	public InteractivePricingUserExitException(String message, Throwable cause) {
		super(message, cause);
	}
}
