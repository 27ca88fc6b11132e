package com.sap.sce.front.base;

/**
 * A characteristic of an instance of a configuration in external format, with its value.
 */
public class ExtCstic {

	private final String _value;

	ExtCstic(String value) {
		_value = value;
	}

	/**
	 * @return the value, or null if it is not set
	 */
	public String getValue() {
		return _value;
	}
}
