package com.sap.custdev.projects.fbs.slc.prc.util;

/** SKELETON */
public class MissingMandatoryInputException extends Exception {

	private static final long serialVersionUID = 1L;

	public MissingMandatoryInputException(String message) {
		super(message);
	}

	public MissingMandatoryInputException(String message, Throwable cause) {
		super(message, cause);
	}

	public MissingMandatoryInputException(Throwable cause) {
		super(cause);
	}
}
