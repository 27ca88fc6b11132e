package com.sap.custdev.projects.fbs.slc.util;

/**
 * Helpers for the names the knowledge base object layer hands out.
 */
public final class KboUtil {

	/** separates the configuration name from the instance id in an external instance id */
	public static final String INSTANCE_ID_SEPARATOR = "$";

	private KboUtil() {
	}

	/**
	 * Returns the external id of an instance of a (sub) configuration: the configuration name, a
	 * dollar sign and the instance id, e.g. "2-KB_NAME$7".
	 */
	public static String getExternalInstId(String configName, String instId) {
		return configName + INSTANCE_ID_SEPARATOR + instId;
	}

	/**
	 * Same as getExternalInstId(String, String) for a numeric instance id.
	 */
	public static String getExternalInstId(String configName, Integer instId) {
		return getExternalInstId(configName, String.valueOf(instId));
	}
}
