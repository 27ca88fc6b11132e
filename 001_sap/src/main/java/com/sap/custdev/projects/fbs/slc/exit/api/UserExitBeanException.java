package com.sap.custdev.projects.fbs.slc.exit.api;

/**
 * Thrown by the user exit bean when a stored user exit file or its time stamp cannot be read.
 */
public class UserExitBeanException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserExitBeanException(String message) {
		super(message);
	}

	public UserExitBeanException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserExitBeanException(Throwable cause) {
		super(cause);
	}
}
