/*
 * Checked exception for user-exit data access failures, either carrying a not-found message or
 * wrapping an underlying JCo exception as its cause.
 */
package com.sap.custdev.projects.fbs.slc.exit.dao;

public class UserExitDAOException extends Exception {
	private static final long serialVersionUID = 1L;

	public UserExitDAOException() {
		super();
	}

	public UserExitDAOException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public UserExitDAOException(final String message) {
		super(message);
	}

	public UserExitDAOException(final Throwable cause) {
		super(cause);
	}
}
