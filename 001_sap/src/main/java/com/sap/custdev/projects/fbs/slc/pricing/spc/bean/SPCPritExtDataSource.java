/*
 * Describes external condition data for one condition type of an item. setExternalDataSources in
 * SPCPricingImpl skips an entry with a blank condition type and removes the type's external data
 * when removeExtCond is true. Otherwise it passes type, rate, currency, unit value, unit and
 * calculation type to the item.
 */
package com.sap.custdev.projects.fbs.slc.pricing.spc.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * External data for one pricing condition type of an item: a rate given from outside, its pricing
 * unit, calculation type and condition base, or the order to remove such data.
 */
public class SPCPritExtDataSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String condType;
	private BigDecimal condRate;
	private String currency;
	private BigDecimal condUnitValue;
	private String condUnit;
	/**
	 * Defaults to the char value 0 when never set and is passed on unchecked.
	 */
	private char calcType;
	/**
	 * Passed on only when xCondBase is true; otherwise null goes in its place. Example: condBase
	 * 100 with xCondBase false reaches the item as null.
	 */
	private BigDecimal condBase;
	private String condBaseUnit;
	/**
	 * When true, every other field of the entry except the condition type is ignored.
	 */
	private boolean removeExtCond;
	private boolean xCondBase;

	public String getCondType() {
		return condType;
	}

	public void setCondType(String condType) {
		this.condType = condType;
	}

	public BigDecimal getCondRate() {
		return condRate;
	}

	public void setCondRate(BigDecimal condRate) {
		this.condRate = condRate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public BigDecimal getCondUnitValue() {
		return condUnitValue;
	}

	public void setCondUnitValue(BigDecimal condUnitValue) {
		this.condUnitValue = condUnitValue;
	}

	public String getCondUnit() {
		return condUnit;
	}

	public void setCondUnit(String condUnit) {
		this.condUnit = condUnit;
	}

	public char getCalcType() {
		return calcType;
	}

	public void setCalcType(char calcType) {
		this.calcType = calcType;
	}

	public BigDecimal getCondBase() {
		return condBase;
	}

	public void setCondBase(BigDecimal condBase) {
		this.condBase = condBase;
	}

	public String getCondBaseUnit() {
		return condBaseUnit;
	}

	public void setCondBaseUnit(String condBaseUnit) {
		this.condBaseUnit = condBaseUnit;
	}

	public boolean isRemoveExtCond() {
		return removeExtCond;
	}

	public void setRemoveExtCond(boolean removeExtCond) {
		this.removeExtCond = removeExtCond;
	}

	public boolean isxCondBase() {
		return xCondBase;
	}

	public void setxCondBase(boolean xCondBase) {
		this.xCondBase = xCondBase;
	}
}
