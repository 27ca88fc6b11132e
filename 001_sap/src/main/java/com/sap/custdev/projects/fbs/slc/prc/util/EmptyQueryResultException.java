package com.sap.custdev.projects.fbs.slc.prc.util;

/** SKELETON */
public class EmptyQueryResultException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmptyQueryResultException(String message) {
		super(message);
	}

	public EmptyQueryResultException(String message, Throwable cause) {
		super(message, cause);
	}

	public EmptyQueryResultException(Throwable cause) {
		super(cause);
	}
}
