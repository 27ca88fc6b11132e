package com.sap.vmc.config.persistence;

/**
 * Interface for all classes that are able to read all version details about an
 * applications configuration data.
 */
public interface ConfigBrowser {
	/**
	 * Read configuration and generate information.
	 * 
	 * @param results
	 *            the result object.
	 * @exception ConfigStorageException
	 *                is thrown for any problem.
	 */
	void parse(ConfigInfoServer results) throws ConfigStorageException;
}
