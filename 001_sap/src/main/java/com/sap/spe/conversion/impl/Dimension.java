/*
 * Immutable pair of a dimension name and its SI unit name.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IDimension;

/**
 * A physical dimension with its SI unit.
 */
public class Dimension implements IDimension {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String siUnit;

	public Dimension(String name, String siUnit) {
		this.name = name;
		this.siUnit = siUnit;
	}

	public String getName() {
		return name;
	}

	public String getSIUnit() {
		return siUnit;
	}

	/**
	 * Only the name is printed; the SI unit does not appear.
	 */
	@Override
	public String toString() {
		return name;
	}
}
