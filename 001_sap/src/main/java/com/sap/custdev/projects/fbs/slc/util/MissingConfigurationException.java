package com.sap.custdev.projects.fbs.slc.util;

/**
 * Unchecked error raised when the configuration the engine needs is missing or cannot be used,
 * e.g. an unconfigured cache region or a model that cannot be evaluated.
 */
public class MissingConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MissingConfigurationException(String message) {
		super(message);
	}

	public MissingConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MissingConfigurationException(Throwable cause) {
		super(cause);
	}
}
