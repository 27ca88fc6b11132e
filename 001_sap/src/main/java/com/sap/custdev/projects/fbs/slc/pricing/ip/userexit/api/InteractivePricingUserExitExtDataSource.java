package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api;

import java.math.BigDecimal;

/**
 * External data a user exit gives for one pricing condition type of an item: a rate given from
 * outside with its pricing unit, calculation type and condition base, or the order to remove such
 * data.
 */
public interface InteractivePricingUserExitExtDataSource {

	String getCondType();

	BigDecimal getCondRate();

	/** the unit of the rate */
	String getCurrency();

	/** the number of pricing units the rate is given for */
	BigDecimal getCondUnitValue();

	/** the pricing unit */
	String getCondUnit();

	char getCalcType();

	BigDecimal getCondBase();

	String getCondBaseUnit();

	boolean isRemoveExtCond();

	boolean isxCondBase();
}
