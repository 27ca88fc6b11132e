package com.sap.vmc.config.persistence;

import com.sap.vmc.config.ConfigInfo;

import java.net.URI;

/**
 * Contains information about a configuration entry. Is used as return type for
 * methods in ConfigBrowser.
 */
public class ConfigInfoConfig extends ConfigInfo {

	/**
	 * The location is part of the identity. Two entries with the same parent fields but different
	 * locations are distinct and both stay in a ConfigInfoApp version set.
	 */
	protected URI location;

	/**
	 * Constructor
	 * 
	 * @param appName
	 *            the name of the application.
	 * @param logicalName
	 *            the logical name of the configuration.
	 * @param version
	 *            the version of the instance.
	 * @param location
	 *            the URI that identifies a config instance.
	 * @exception NullPointerException
	 *                is thrown if location is null.
	 */
	public ConfigInfoConfig(String appName, String logicalName, int version, URI location) {
		super(appName, logicalName, version);
		// The null check runs after super(). hashCode() and equals() rely on location never being
		// null.
		if (location == null) {
			throw new NullPointerException("location");
		}
		this.location = location;
	}

	/**
	 * Get the URI of the config instance.
	 * 
	 * @return the URI of the instance.
	 */
	public URI getLocation() {
		return location;
	}

	/**
	 * Hash code combining the hash code of the parent class and the URI.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Uses the same fields as equals(), so equal instances have equal hash codes.
		return super.hashCode() ^ location.hashCode();
	}

	/**
	 * Check of two instances are equal.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		// Because of instanceof, an instance of a subclass can compare equal to this one.
		if (o instanceof ConfigInfoConfig) {
			ConfigInfoConfig c = (ConfigInfoConfig) o;
			return super.equals(c) && location.equals(c.location);
		}
		return false;
	}

	/**
	 * Method to generate a string containing all fields of this class and it's
	 * parent classes. This is a tool to avoid unnecessary duplicate code in
	 * different toString() methods with all relevant fields. <br>
	 * <br>
	 * <b>Remark: </b>This method is protected to avoid exposing internal
	 * details of this class. A subclass can implement a new toString() method
	 * which contains this output.
	 * 
	 * @return always a String.
	 */
	protected String fieldsToString() {
		return new StringBuffer().append(super.fieldsToString()).append(", ").append("location=<").append(location)
				.append(">").toString();
	}

	/**
	 * String with all visible fields of this class and the parent classes.
	 * 
	 * @return always a string.
	 */
	public String toString() {
		return new StringBuffer().append("ConfigInfoConfig [").append(fieldsToString()).append("]").toString();
	}
}
