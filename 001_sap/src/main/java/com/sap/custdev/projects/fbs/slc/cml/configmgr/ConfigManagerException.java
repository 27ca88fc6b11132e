package com.sap.custdev.projects.fbs.slc.cml.configmgr;

/**
 * Thrown when a configuration cannot be retrieved from the configuration manager.
 */
public class ConfigManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigManagerException(String message) {
		super(message);
	}

	public ConfigManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigManagerException(Throwable cause) {
		super(cause);
	}
}
