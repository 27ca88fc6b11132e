/*
 * Describes the type of a characteristic as a bean. It holds the names, type length, value type,
 * number scale, unit, display mode, entry field mask and groups, and flags for add, constrained,
 * multi and variant-search relevance.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The header of a characteristic: its names and the properties of its type.
 */
public interface ICsticHeader extends Serializable {

	public String getCsticName();

	public void setCsticName(String csticName);

	public String getCsticLname();

	public void setCsticLname(String csticLname);

	/**
	 * Type length and number scale are Integer in both getter and setter, so null can be stored;
	 * the value type, by contrast, is written as int.
	 */
	public Integer getCsticTypeLength();

	public void setCsticTypeLength(Integer csticTypeLength);

	public Integer getCsticValueType();

	public void setCsticValueType(int csticValueType);

	public Boolean getCsticAdd();

	public void setCsticAdd(boolean csticAdd);

	public Boolean getCsticConstrained();

	public void setCsticConstrained(boolean csticConstrained);

	public String getCsticDisplayMode();

	public void setCsticDisplayMode(String csticDisplayMode);

	public String getCsticEntryFieldMask();

	public void setCsticEntryFieldMask(String csticEntryFieldMask);

	/**
	 * The groups form a plain String array that names the groups the characteristic appears in.
	 */
	public String[] getCsticGroups();

	public void setCsticGroups(String[] csticGroups);

	public Boolean getCsticMulti();

	public void setCsticMulti(boolean csticMulti);

	public Integer getCsticNumberScale();

	public void setCsticNumberScale(Integer csticNumberScale);

	public String getCsticUnit();

	public void setCsticUnit(String csticUnit);

	public Boolean getCsticVarSearchRelevent();

	public void setCsticVarSearchRelevent(boolean csticVarSearchRelevent);

}
