/*
 * Describes a currency unit for a value help: its internal name, external name and technical
 * external name, its description and its number of decimals.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A currency unit, as offered in a value help.
 */
public interface ICurrencyUnit extends Serializable {

	public String getInternalName();

	public void setInternalName(String internalName);

	public String getExternalName();

	public void setExternalName(String externalName);

	public String getExternalNameTech();

	public void setExternalNameTech(String externalNameTech);

	public String getDescription();

	public void setDescription(String description);

	/**
	 * The number of decimals is a primitive int, so it cannot be null; for example, it is 2 for a
	 * unit with two decimal places.
	 */
	public int getNumberOfDecimals();

	public void setNumberOfDecimals(int numberOfDecimals);

}
