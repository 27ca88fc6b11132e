/*
 * Checked exception that UserExitServiceImpl throws for jar parse, DAO and manifest read failures,
 * offering the standard constructors with a message, a cause, both or neither.
 */
package com.sap.custdev.projects.fbs.slc.exit.service;

/**
 * Exception for wrapping exceptions occurred while 
 * {@link UserExitServiceImpl}  methods
 * 
 * 
 */
public class UserExitServiceException extends Exception {

	 
	private static final long serialVersionUID = 1L;

	public UserExitServiceException() {
		super();
	}

	public UserExitServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserExitServiceException(String message) {
		super(message);
	}

	public UserExitServiceException(Throwable cause) {
		super(cause);
	}
}
