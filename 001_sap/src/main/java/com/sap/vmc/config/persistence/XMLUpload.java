/*
 * Reads an XML configuration into a ConfigNode tree and stores it in a database. Both uploadXML
 * overloads only parse, one from a File and one from an InputStream, each with empty Properties,
 * and then pass the tree to writeConfig. writeConfig applies the optional conversions to that tree
 * and then picks a JDBC or OpenSQL writer from the persistence code.
 */
package com.sap.vmc.config.persistence;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.impl.Converter;
import com.sap.vmc.config.persistence.db.JdbcConfigWriter;
import com.sap.vmc.config.persistence.db.OpenSQLConfigWriter;
import com.sap.vmc.config.persistence.file.XMLConfigReader;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

public class XMLUpload {
	/**
	 * Only these two codes are accepted as persistence; any other value is rejected after the tree
	 * has already been read and converted.
	 */
	public static final int PERSISTENCE_JDBC = 1;
	public static final int PERSISTENCE_OPENSQL = 2;

	public static void uploadXML(File file, boolean attributesToNodes, String propertyTagName, String propertyNameName,
			String propertyValueName, String application, String logical, int version, boolean base, int persistence,
			Connection cn, String compName) throws ConfigStorageException {

		XMLConfigReader xmlReader = new XMLConfigReader();
		ConfigNode tree = xmlReader.readConfig(file, new Properties());

		writeConfig(tree, attributesToNodes, propertyTagName, propertyNameName, propertyValueName, application, logical,
				version, base, persistence, cn, compName);
	}

	public static void uploadXML(InputStream is, boolean attributesToNodes, String propertyTagName,
			String propertyNameName, String propertyValueName, String application, String logical, int version,
			boolean base, int persistence, Connection cn, String compName) throws ConfigStorageException {

		ConfigNode tree = XMLConfigReader.readConfig(is, new Properties());

		writeConfig(tree, attributesToNodes, propertyTagName, propertyNameName, propertyValueName, application, logical,
				version, base, persistence, cn, compName);
	}

	private static void writeConfig(ConfigNode tree, boolean attributesToNodes, String propertyTagName,
			String propertyNameName, String propertyValueName, String application, String logical, int version,
			boolean base, int persistence, Connection cn, String compName) throws ConfigStorageException {

		// Property tags are converted only when all three names are non-null; if any one is null,
		// that step is silently skipped.
		boolean handlePropertyTags = propertyTagName != null && propertyNameName != null && propertyValueName != null;

		// propsToNodes runs before nodesToProps on the same tree, so the second conversion sees
		// the result of the first.
		if (attributesToNodes) {
			Converter.propsToNodes(tree);
		}
		if (handlePropertyTags) {
			Converter.nodesToProps(tree, propertyTagName, propertyNameName, propertyValueName);
		}

		switch (persistence) {
		case PERSISTENCE_JDBC: {
			// The Connection is used only on this path; the OpenSQL writer is built without it.
			JdbcConfigWriter jdbcWriter = new JdbcConfigWriter(cn);
			jdbcWriter.writeConfig(application, logical, version, base, tree, compName);
		}
			break;
		case PERSISTENCE_OPENSQL: {
			OpenSQLConfigWriter opensqlWriter = new OpenSQLConfigWriter();
			opensqlWriter.writeConfig(application, logical, version, base, tree, compName);
		}
			break;
		// Fails with an unchecked IllegalArgumentException rather than ConfigStorageException.
		default:
			throw new IllegalArgumentException("Unknown persistence");
		}
	}
}
