package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The types of the documents attached to knowledge-base objects, by file extension, read from
 * the resource DocumentTypes.properties beside this class.
 */
class DocumentTypes {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(DocumentTypes.class
			.getName());

	private static final String RESOURCE = "DocumentTypes.properties";

	private DocumentTypes() {
	}

	/**
	 * @return a new map from file extension to document type; empty if the resource cannot be
	 *         read
	 */
	static Map getDocumentTypes() {
		HashMap types = new HashMap();
		Properties props = new Properties();
		InputStream in = DocumentTypes.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			logging.warningT("Document types resource " + RESOURCE + " not found");
			return types;
		}
		try {
			props.load(in);
			types.putAll(props);
		} catch (IOException e) {
			logging.catching(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				logging.catching(e);
			}
		}
		return types;
	}
}
