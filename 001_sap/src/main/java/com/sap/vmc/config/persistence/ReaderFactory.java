package com.sap.vmc.config.persistence;

import com.sap.vmc.config.persistence.db.JdbcConfigReader;
import com.sap.vmc.config.persistence.db.OpenSQLConfigReader;
import com.sap.vmc.config.persistence.file.PropertyConfigReader;
import com.sap.vmc.config.persistence.file.XMLConfigReader;

import java.net.URI;
import java.sql.Connection;

/**
 * A factory that provides a ConfigReader based on a location.
 */
public class ReaderFactory {

	/**
	 * Only static use; no instances.
	 */
	private ReaderFactory() {
	}

	/**
	 * Get the correct reader for a location.
	 * 
	 * @param cn
	 *            the database connection used for jdbc locations, may be null.
	 * @param uri
	 *            the location for the reader.
	 * @return the reader for a config entry. If the URI is not valid (so that
	 *         it can not be understood by any reader), the method returns
	 *         null.
	 */
	static public ConfigReader getReader(Connection cn, URI uri) {
		// A null uri throws NullPointerException here.
		String scheme = uri.getScheme();
		String query = uri.getQuery();
		ConfigReader reader = null;
		if ("file".equals(scheme)) {
			// The query must be exactly "xml" or "properties". Any other query, or none, leaves a
			// file URI without a reader, e.g. file:/cfg/app.data?xml gives an XML reader.
			if ("xml".equals(query)) {
				reader = new XMLConfigReader();
			} else if ("properties".equals(query)) {
				reader = new PropertyConfigReader();
			}
		} else if (cn != null && "jdbc".equals(scheme)) {
			reader = new JdbcConfigReader(cn);
		} else if ("opensql".equals(scheme)) {
			reader = new OpenSQLConfigReader();
		}
		return reader;
	}
}
