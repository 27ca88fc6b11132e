package com.sap.custdev.projects.fbs.slc.prc.util;

/** SKELETON */
public class CustomizationDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomizationDataException(String message) {
		super(message);
	}

	public CustomizationDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomizationDataException(Throwable cause) {
		super(cause);
	}
}
