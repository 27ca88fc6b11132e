package com.sap.vmc.config.persistence;

/**
 * An exception that is thrown on problems
 */
public class ParsingException extends Exception {
	/**
	 * Checked exception unrelated to ConfigException, so it must be caught separately.
	 */
	public ParsingException() {
		super();
	}

	public ParsingException(String message) {
		super(message);
	}
}
