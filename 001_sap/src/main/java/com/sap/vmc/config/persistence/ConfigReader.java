package com.sap.vmc.config.persistence;

import com.sap.vmc.config.ConfigNode;

import java.net.URI;
import java.util.Properties;

/**
 * Interface for all classes that are used to read configuration data.
 */
public interface ConfigReader {
	/**
	 * Read an entry to be used as the base configuration.
	 * 
	 * @param uri
	 *            identifies the point to start reading.
	 * @return the configuration tree
	 * @exception ConfigStorageException
	 *                is thrown for any problem.
	 */
	ConfigNode readConfig(URI uri) throws ConfigStorageException;

	/**
	 * Read an entry to be used as a custom configuration.
	 * 
	 * @param uri
	 *            identifies the point to start reading.
	 * @param properties
	 *            A filter to restrict information.
	 * @return the configuration tree.
	 * @exception ConfigStorageException
	 *                is thrown for any problem.
	 */
	ConfigNode readConfig(URI uri, Properties properties) throws ConfigStorageException;
}
