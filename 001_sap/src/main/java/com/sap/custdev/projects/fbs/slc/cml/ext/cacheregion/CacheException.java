package com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion;

/**
 * Thrown when a cache region cannot be found or its configuration cannot be applied.
 */
public class CacheException extends Exception {

	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		super(message);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}
}
