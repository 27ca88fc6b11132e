package com.sap.vmc.config.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Contains information about all applications that are stored. Is used as
 * return type for methods reading version details about all applications
 * configuration data.
 */
public class ConfigInfoServer {
	/**
	 * Keys are upper-cased application names and every lookup upper-cases too, so names match
	 * regardless of case. toUpperCase() uses the default locale.
	 */
	private Map applications = new HashMap();

	/**
	 * Constructor
	 */
	public ConfigInfoServer() {
	}

	/**
	 * Add data about a new application.
	 * 
	 * @param config
	 *            the version details for a single app.
	 * @exception NullPointerException
	 *                is thrown if config is null.
	 */
	public void add(ConfigInfoApp config) {
		if (config == null) {
			throw new NullPointerException("config");
		}
		// A second application whose name differs only in case replaces the first.
		String appName = config.getAppName().toUpperCase();
		applications.put(appName, config);
	}

	/**
	 * Get the data for one application.
	 * 
	 * @param appName
	 *            the name of the application.
	 * @return all version details for this application.
	 */
	public ConfigInfoApp get(String appName) {
		// Returns null for an unknown application. A null appName throws NullPointerException.
		return (ConfigInfoApp) applications.get(appName.toUpperCase());
	}

	/**
	 * Check if the list contains data about a certain application.
	 * 
	 * @param appName
	 *            the name of the application.
	 * @return true if data for the application exist.
	 */
	public boolean containsApp(String appName) {
		return applications.containsKey(appName.toUpperCase());
	}

	/**
	 * Get all application names for which version details are available.
	 * 
	 * @return an array of all applications.
	 */
	public String[] getAppNames() {
		Set keySet = applications.keySet();
		// Names come back upper-cased, not as given, and in HashMap order, which is unspecified.
		return (String[]) keySet.toArray(new String[keySet.size()]);
	}

	/**
	 * Method to generate a string containing all fields of this class. This is
	 * a tool to avoid unnecessary duplicate code in different toString()
	 * methods with all relevant fields. <br>
	 * <br>
	 * <b>Remark: </b>This method is protected to avoid exposing internal
	 * details of this class. A subclass can implement a new toString() method
	 * which contains this output.
	 * 
	 * @return always a String.
	 */
	protected String fieldsToString() {
		return new StringBuffer().append("applications=<").append(applications).append(">").toString();
	}

	/**
	 * String with all visible fields of this class.
	 * 
	 * @return always a string.
	 */
	public String toString() {
		return new StringBuffer().append("ConfigInfoServer [").append(fieldsToString()).append("]").toString();
	}
}
