package com.sap.vmc.config.persistence;

import com.sap.vmc.config.ConfigException;

/**
 * An exception that is thrown on problems
 */
public class ConfigStorageException extends ConfigException {
	/**
	 * Both constructors only pass through to ConfigException.
	 */
	public ConfigStorageException() {
		super();
	}

	public ConfigStorageException(String message) {
		super(message);
	}
}
