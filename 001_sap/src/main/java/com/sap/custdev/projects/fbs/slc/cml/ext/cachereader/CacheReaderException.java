package com.sap.custdev.projects.fbs.slc.cml.ext.cachereader;

/**
 * Thrown when a cache reader cannot be set up, e.g. because a required property is missing.
 */
public class CacheReaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public CacheReaderException(String message) {
		super(message);
	}

	public CacheReaderException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheReaderException(Throwable cause) {
		super(cause);
	}
}
