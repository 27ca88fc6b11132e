package com.sap.custdev.projects.fbs.slc.kbo.exception;

/**
 * Thrown by the knowledge base watchdog when a knowledge base it is asked to check cannot be
 * found.
 */
public class KBWatchDogException extends Exception {

	private static final long serialVersionUID = 1L;

	public KBWatchDogException(String message) {
		super(message);
	}

	public KBWatchDogException(String message, Throwable cause) {
		super(message, cause);
	}
}
