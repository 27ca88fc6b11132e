/*
 * Holds a price as a rate per quantity, each amount both as a BigDecimal and as a formatted
 * string, with its own unit.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A price: its rate per quantity, as value and formatted.
 */
public interface IPriceData extends Serializable {

	public BigDecimal getPricingRate();

	public void setPricingRate(BigDecimal pricingRate);

	/**
	 * Formatted strings are set apart from the BigDecimal values, so nothing here keeps the two in
	 * step.
	 */
	public String getFormattedPricingRate();

	public void setFormattedPricingRate(String formattedPricingRate);

	public String getPricingUnit();

	public void setPricingUnit(String pricingUnit);

	public BigDecimal getQuantity();

	public void setQuantity(BigDecimal quantity);

	public String getFormattedQuantity();

	public void setFormattedQuantity(String formattedQuantity);

	public String getQuantityUnit();

	public void setQuantityUnit(String quantityUnit);

}
