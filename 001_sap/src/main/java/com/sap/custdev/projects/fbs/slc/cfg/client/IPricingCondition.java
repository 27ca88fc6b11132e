/*
 * Describes one condition of a pricing document item: where it sits, its type and description, its
 * rate, pricing unit, base and resulting value with a currency, and its statistical and inactive
 * flags.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pricing condition of an item of a pricing document.
 */
public interface IPricingCondition extends Serializable {

	public String getItemId();

	public void setItemId(String itemId);

	/**
	 * Step number and counter, together with the item id, place the condition within the item's
	 * pricing procedure.
	 */
	public int getStepNumber();

	public void setStepNumber(int stepNumber);

	public int getCounter();

	public void setCounter(int counter);

	public String getConditionTypeName();

	public void setConditionTypeName(String conditionTypeName);

	public String getDescription();

	public void setDescription(String description);

	public BigDecimal getConditionRateValue();

	public void setConditionRateValue(BigDecimal conditionRateValue);

	public String getConditionRateUnit();

	public void setConditionRateUnit(String conditionRateUnit);

	public BigDecimal getPricingUnitValue();

	public void setPricingUnitValue(BigDecimal pricingUnitValue);

	public String getPricingUnitName();

	public void setPricingUnitName(String pricingUnitName);

	public BigDecimal getConditionBaseValue();

	public void setConditionBaseValue(BigDecimal conditionBaseValue);

	public BigDecimal getConditionValue();

	public void setConditionValue(BigDecimal conditionValue);

	public String getCurrencyUnit();

	public void setCurrencyUnit(String currencyUnit);

	/**
	 * Statistical and inactive are primitive booleans, so unlike the boxed flags elsewhere they
	 * can never be null.
	 */
	public boolean isStatistical();

	public void setStatistical(boolean statistical);

	public boolean isInactive();

	public void setInactive(boolean inactive);

}
