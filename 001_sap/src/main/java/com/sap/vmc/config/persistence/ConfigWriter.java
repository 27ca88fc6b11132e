package com.sap.vmc.config.persistence;

import com.sap.vmc.config.ConfigNode;

import java.net.URI;
import java.util.Properties;

/**
 * Interface for writing configuration data to a storage.
 */
public interface ConfigWriter {
	/**
	 * Write a config tree to persistent storage as base configuration.
	 * 
	 * @param uri
	 *            identifies the point to start writing.
	 * @param tree
	 *            the config tree to be stored.
	 * @param newCheckpointName
	 *            a name that identifies this new configuration.
	 * @exception ConfigStorageException
	 *                is thrown for any problem.
	 */
	public void writeConfig(URI uri, ConfigNode tree, String newCheckpointName) throws ConfigStorageException;

	/**
	 * Write a custom config tree to persistent storage.
	 * 
	 * @param uri
	 *            identifies the point to start writing.
	 * @param tree
	 *            the config tree to be stored.
	 * @param properties
	 *            the properties of this configuration.
	 * @param newCheckpointName
	 *            a name that identifies this new configuration.
	 * @exception ConfigStorageException
	 *                is thrown for any problem.
	 */
	public void writeConfig(URI uri, ConfigNode tree, Properties properties, String newCheckpointName)
			throws ConfigStorageException;
}
