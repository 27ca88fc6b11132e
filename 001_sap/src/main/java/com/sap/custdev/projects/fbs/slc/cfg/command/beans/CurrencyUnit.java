/*
 * Describes a currency unit by an internal name, an external name, a technical external name, a
 * description and its number of decimals, in a bean that implements ICurrencyUnit and
 * Serializable.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICurrencyUnit;
import java.io.Serializable;

/**
 * A currency unit, as offered in a value help.
 */
public class CurrencyUnit implements ICurrencyUnit, Serializable {

	private static final long serialVersionUID = 1L;

	private String internalName;
	private String externalName;
	private String externalNameTech;
	private String description;
	/**
	 * A primitive int, so it reads 0 until set rather than null. The setter accepts any int,
	 * negative values included, with no check.
	 */
	private int numberOfDecimals;

	@Override
	public String getInternalName() {
		return internalName;
	}

	@Override
	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	@Override
	public String getExternalName() {
		return externalName;
	}

	@Override
	public void setExternalName(String externalName) {
		this.externalName = externalName;
	}

	@Override
	public String getExternalNameTech() {
		return externalNameTech;
	}

	@Override
	public void setExternalNameTech(String externalNameTech) {
		this.externalNameTech = externalNameTech;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int getNumberOfDecimals() {
		return numberOfDecimals;
	}

	@Override
	public void setNumberOfDecimals(int numberOfDecimals) {
		this.numberOfDecimals = numberOfDecimals;
	}

	@Override
	public String toString() {
		// All five fields print here; unset names show as null and unset decimals as 0.
		return "CurrencyUnit [internalName=" + internalName + ", externalName=" + externalName + ", externalNameTech=" + externalNameTech + ", description=" + description + ", numberOfDecimals=" + numberOfDecimals + "]";
	}

}
