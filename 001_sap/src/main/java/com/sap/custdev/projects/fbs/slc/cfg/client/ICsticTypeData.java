/*
 * Describes a characteristic type: its name and value type as strings, and four flags for ADT,
 * aggregating, balanced and case-sensitive.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The type of a characteristic.
 */
public interface ICsticTypeData extends Serializable {

	public String getCsticTypeName();

	public void setCsticTypeName(String csticTypeName);

	public String getValueType();

	public void setValueType(String valueType);

	/**
	 * The flags are written as boolean but read as Boolean, so unboxing a getter result needs a
	 * null check.
	 */
	public Boolean getIsADT();

	public void setIsADT(boolean isADT);

	public Boolean getIsAggregating();

	public void setIsAggregating(boolean isAggregating);

	public Boolean getIsBalanced();

	public void setIsBalanced(boolean isBalanced);

	public Boolean getIsCaseSensitive();

	public void setIsCaseSensitive(boolean isCaseSensitive);

}
