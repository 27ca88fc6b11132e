/*
 * Holds one pricing condition of an item: the item it belongs to, its step and counter, its
 * condition type and text, a rate with its unit, a pricing unit, base and resulting values with a
 * currency, and two flags. It is a mutable serializable bean with no logic of its own. Every field
 * is set and read independently, and nothing checks that the values are consistent with each
 * other.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingCondition;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pricing condition of an item of a pricing document.
 */
public class PricingConditionData implements IPricingCondition, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the item by string only; the bean keeps no reference to the item itself.
	 */
	private String itemId;
	/**
	 * Step number and counter are primitive ints, so an unset value reads as 0 rather than null,
	 * and nothing enforces that a step and counter pair is unique.
	 */
	private int stepNumber;
	private int counter;
	private String conditionTypeName;
	private String description;
	/**
	 * Rate and unit are stored separately; the unit is a plain string, and no conversion between
	 * rate, base and value happens here.
	 */
	private BigDecimal conditionRateValue;
	private String conditionRateUnit;
	/**
	 * Pricing unit as an amount and a name, both optional; unset fields print as null in toString.
	 */
	private BigDecimal pricingUnitValue;
	private String pricingUnitName;
	/**
	 * Base and condition value are stored as given; the bean does not compute the value from rate
	 * and base, so the two can disagree if only one is updated.
	 */
	private BigDecimal conditionBaseValue;
	private BigDecimal conditionValue;
	private String currencyUnit;
	/**
	 * Both flags default to false, so a new condition reads as neither statistical nor inactive
	 * until a setter changes them.
	 */
	private boolean statistical;
	private boolean inactive;

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public int getStepNumber() {
		return stepNumber;
	}

	@Override
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	@Override
	public int getCounter() {
		return counter;
	}

	@Override
	public void setCounter(int counter) {
		this.counter = counter;
	}

	@Override
	public String getConditionTypeName() {
		return conditionTypeName;
	}

	@Override
	public void setConditionTypeName(String conditionTypeName) {
		this.conditionTypeName = conditionTypeName;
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
	public BigDecimal getConditionRateValue() {
		return conditionRateValue;
	}

	@Override
	public void setConditionRateValue(BigDecimal conditionRateValue) {
		this.conditionRateValue = conditionRateValue;
	}

	@Override
	public String getConditionRateUnit() {
		return conditionRateUnit;
	}

	@Override
	public void setConditionRateUnit(String conditionRateUnit) {
		this.conditionRateUnit = conditionRateUnit;
	}

	@Override
	public BigDecimal getPricingUnitValue() {
		return pricingUnitValue;
	}

	@Override
	public void setPricingUnitValue(BigDecimal pricingUnitValue) {
		this.pricingUnitValue = pricingUnitValue;
	}

	@Override
	public String getPricingUnitName() {
		return pricingUnitName;
	}

	@Override
	public void setPricingUnitName(String pricingUnitName) {
		this.pricingUnitName = pricingUnitName;
	}

	@Override
	public BigDecimal getConditionBaseValue() {
		return conditionBaseValue;
	}

	@Override
	public void setConditionBaseValue(BigDecimal conditionBaseValue) {
		this.conditionBaseValue = conditionBaseValue;
	}

	@Override
	public BigDecimal getConditionValue() {
		return conditionValue;
	}

	@Override
	public void setConditionValue(BigDecimal conditionValue) {
		this.conditionValue = conditionValue;
	}

	@Override
	public String getCurrencyUnit() {
		return currencyUnit;
	}

	@Override
	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	@Override
	public boolean isStatistical() {
		return statistical;
	}

	@Override
	public void setStatistical(boolean statistical) {
		this.statistical = statistical;
	}

	@Override
	public boolean isInactive() {
		return inactive;
	}

	@Override
	public void setInactive(boolean inactive) {
		this.inactive = inactive;
	}

	@Override
	public String toString() {
		return "PricingConditionData [itemId=" + itemId + ", stepNumber=" + stepNumber + ", counter=" + counter + ", conditionTypeName=" + conditionTypeName + ", description=" + description + ", conditionRateValue=" + conditionRateValue + ", conditionRateUnit=" + conditionRateUnit + ", pricingUnitValue=" + pricingUnitValue + ", pricingUnitName=" + pricingUnitName + ", conditionBaseValue=" + conditionBaseValue + ", conditionValue=" + conditionValue + ", currencyUnit=" + currencyUnit + ", statistical=" + statistical + ", inactive=" + inactive + "]";
	}

}
