/*
 * Holds the fixed description of a characteristic as a serializable bean: its name and long name,
 * type length, value type, several flags, display mode, entry field mask, groups, number scale and
 * unit. As in CsticData, the flags are Boolean fields filled from primitive parameters, so they
 * are null until set and never null afterwards. Numeric fields follow no single rule, because some
 * setters take Integer and others take int.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The header of a characteristic: its names and the properties of its type.
 */
public class CsticHeader implements ICsticHeader, Serializable {

	private static final long serialVersionUID = 1L;

	private String csticName;
	private String csticLname;
	/**
	 * setCsticTypeLength and setCsticNumberScale take an Integer and may store null.
	 * setCsticValueType takes an int, so once set its field is never null.
	 */
	private Integer csticTypeLength;
	private Integer csticValueType;
	private Boolean csticAdd;
	private Boolean csticConstrained;
	private String csticDisplayMode;
	private String csticEntryFieldMask;
	/**
	 * The group names are kept as the caller's array, not a copy, and toString prints them element
	 * by element.
	 */
	private String[] csticGroups;
	private Boolean csticMulti;
	private Integer csticNumberScale;
	private String csticUnit;
	/**
	 * getCsticVarSearchRelevent and setCsticVarSearchRelevent override ICsticHeader, so any change
	 * to their spelling must also be made there.
	 */
	private Boolean csticVarSearchRelevent;

	@Override
	public String getCsticName() {
		return csticName;
	}

	@Override
	public void setCsticName(String csticName) {
		this.csticName = csticName;
	}

	@Override
	public String getCsticLname() {
		return csticLname;
	}

	@Override
	public void setCsticLname(String csticLname) {
		this.csticLname = csticLname;
	}

	@Override
	public Integer getCsticTypeLength() {
		return csticTypeLength;
	}

	@Override
	public void setCsticTypeLength(Integer csticTypeLength) {
		this.csticTypeLength = csticTypeLength;
	}

	@Override
	public Integer getCsticValueType() {
		return csticValueType;
	}

	/**
	 * The int is boxed with Integer.valueOf, so this setter cannot store null, unlike
	 * setCsticTypeLength.
	 */
	@Override
	public void setCsticValueType(int csticValueType) {
		this.csticValueType = Integer.valueOf(csticValueType);
	}

	@Override
	public Boolean getCsticAdd() {
		return csticAdd;
	}

	@Override
	public void setCsticAdd(boolean csticAdd) {
		this.csticAdd = Boolean.valueOf(csticAdd);
	}

	@Override
	public Boolean getCsticConstrained() {
		return csticConstrained;
	}

	@Override
	public void setCsticConstrained(boolean csticConstrained) {
		this.csticConstrained = Boolean.valueOf(csticConstrained);
	}

	@Override
	public String getCsticDisplayMode() {
		return csticDisplayMode;
	}

	@Override
	public void setCsticDisplayMode(String csticDisplayMode) {
		this.csticDisplayMode = csticDisplayMode;
	}

	@Override
	public String getCsticEntryFieldMask() {
		return csticEntryFieldMask;
	}

	@Override
	public void setCsticEntryFieldMask(String csticEntryFieldMask) {
		this.csticEntryFieldMask = csticEntryFieldMask;
	}

	@Override
	public String[] getCsticGroups() {
		return csticGroups;
	}

	@Override
	public void setCsticGroups(String[] csticGroups) {
		this.csticGroups = csticGroups;
	}

	@Override
	public Boolean getCsticMulti() {
		return csticMulti;
	}

	@Override
	public void setCsticMulti(boolean csticMulti) {
		this.csticMulti = Boolean.valueOf(csticMulti);
	}

	@Override
	public Integer getCsticNumberScale() {
		return csticNumberScale;
	}

	@Override
	public void setCsticNumberScale(Integer csticNumberScale) {
		this.csticNumberScale = csticNumberScale;
	}

	@Override
	public String getCsticUnit() {
		return csticUnit;
	}

	@Override
	public void setCsticUnit(String csticUnit) {
		this.csticUnit = csticUnit;
	}

	@Override
	public Boolean getCsticVarSearchRelevent() {
		return csticVarSearchRelevent;
	}

	@Override
	public void setCsticVarSearchRelevent(boolean csticVarSearchRelevent) {
		this.csticVarSearchRelevent = Boolean.valueOf(csticVarSearchRelevent);
	}

	/**
	 * Only csticGroups needs Arrays.toString, because every other field prints through String
	 * concatenation as its value or as null.
	 */
	@Override
	public String toString() {
		return "CsticHeader [csticName=" + csticName + ", csticLname=" + csticLname + ", csticTypeLength=" + csticTypeLength + ", csticValueType=" + csticValueType + ", csticAdd=" + csticAdd + ", csticConstrained=" + csticConstrained + ", csticDisplayMode=" + csticDisplayMode + ", csticEntryFieldMask=" + csticEntryFieldMask + ", csticGroups=" + Arrays.toString(csticGroups) + ", csticMulti=" + csticMulti + ", csticNumberScale=" + csticNumberScale + ", csticUnit=" + csticUnit + ", csticVarSearchRelevent=" + csticVarSearchRelevent + "]";
	}

}
