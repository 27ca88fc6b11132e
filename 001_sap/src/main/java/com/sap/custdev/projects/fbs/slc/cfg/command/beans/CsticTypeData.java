/*
 * Describes a characteristic type by its type name, its value type and four Boolean properties, in
 * a bean that implements ICsticTypeData and Serializable. Setters store values, getters return
 * them, and toString lists every field.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticTypeData;
import java.io.Serializable;

/**
 * The type of a characteristic.
 */
public class CsticTypeData implements ICsticTypeData, Serializable {

	private static final long serialVersionUID = 1L;

	private String csticTypeName;
	/**
	 * Kept as a plain string; nothing here ties it to a set of known types.
	 */
	private String valueType;
	/**
	 * The four flags stay null until their setters run. Each setter takes a primitive and boxes it
	 * through Boolean.valueOf, so once set a flag is TRUE or FALSE and cannot be reset to null.
	 */
	private Boolean isADT;
	private Boolean isAggregating;
	private Boolean isBalanced;
	private Boolean isCaseSensitive;

	@Override
	public String getCsticTypeName() {
		return csticTypeName;
	}

	@Override
	public void setCsticTypeName(String csticTypeName) {
		this.csticTypeName = csticTypeName;
	}

	@Override
	public String getValueType() {
		return valueType;
	}

	@Override
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	@Override
	public Boolean getIsADT() {
		return isADT;
	}

	@Override
	public void setIsADT(boolean isADT) {
		this.isADT = Boolean.valueOf(isADT);
	}

	@Override
	public Boolean getIsAggregating() {
		return isAggregating;
	}

	@Override
	public void setIsAggregating(boolean isAggregating) {
		this.isAggregating = Boolean.valueOf(isAggregating);
	}

	@Override
	public Boolean getIsBalanced() {
		return isBalanced;
	}

	@Override
	public void setIsBalanced(boolean isBalanced) {
		this.isBalanced = Boolean.valueOf(isBalanced);
	}

	@Override
	public Boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	@Override
	public void setIsCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = Boolean.valueOf(isCaseSensitive);
	}

	@Override
	public String toString() {
		// Unset names and flags print as the word null.
		return "CsticTypeData [csticTypeName=" + csticTypeName + ", valueType=" + valueType + ", isADT=" + isADT + ", isAggregating=" + isAggregating + ", isBalanced=" + isBalanced + ", isCaseSensitive=" + isCaseSensitive + "]";
	}

}
