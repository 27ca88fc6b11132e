/*
 * Carries one price as a rate per quantity, with each amount held twice: as a BigDecimal value and
 * as an already formatted string, plus their units. Nothing ties the two forms together, so each
 * setter changes only its own field and the formatted text can drift from the value.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPriceData;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A price: its rate per quantity, as value and formatted.
 */
public class PriceData implements IPriceData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * BigDecimal keeps the exact decimal scale, so 12.50 and 12.5 print differently in toString
	 * and are unequal under equals.
	 */
	private BigDecimal pricingRate;
	private String formattedPricingRate;
	private String pricingUnit;
	private BigDecimal quantity;
	private String formattedQuantity;
	private String quantityUnit;

	@Override
	public BigDecimal getPricingRate() {
		return pricingRate;
	}

	@Override
	public void setPricingRate(BigDecimal pricingRate) {
		this.pricingRate = pricingRate;
	}

	@Override
	public String getFormattedPricingRate() {
		return formattedPricingRate;
	}

	@Override
	public void setFormattedPricingRate(String formattedPricingRate) {
		this.formattedPricingRate = formattedPricingRate;
	}

	@Override
	public String getPricingUnit() {
		return pricingUnit;
	}

	@Override
	public void setPricingUnit(String pricingUnit) {
		this.pricingUnit = pricingUnit;
	}

	@Override
	public BigDecimal getQuantity() {
		return quantity;
	}

	@Override
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	@Override
	public String getFormattedQuantity() {
		return formattedQuantity;
	}

	@Override
	public void setFormattedQuantity(String formattedQuantity) {
		this.formattedQuantity = formattedQuantity;
	}

	@Override
	public String getQuantityUnit() {
		return quantityUnit;
	}

	@Override
	public void setQuantityUnit(String quantityUnit) {
		this.quantityUnit = quantityUnit;
	}

	@Override
	public String toString() {
		// BigDecimal fields print through BigDecimal.toString, which may use exponent notation
		// such as 1E+2, unlike toPlainString.
		return "PriceData [pricingRate=" + pricingRate + ", formattedPricingRate=" + formattedPricingRate + ", pricingUnit=" + pricingUnit + ", quantity=" + quantity + ", formattedQuantity=" + formattedQuantity + ", quantityUnit=" + quantityUnit + "]";
	}

}
