/*
 * Reports the result of pricing a document: its id, currency and pricing procedure, its net, tax
 * and gross totals, and per-item net, tax and gross values held in three maps.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * The result of a pricing document: its values and, if requested, the values of its items.
 */
public interface IPricingDocumentInfo extends Serializable {

	public String getDocumentId();

	public void setDocumentId(String documentId);

	public String getCurrencyUnit();

	public void setCurrencyUnit(String currencyUnit);

	public String getPricingProcedure();

	public void setPricingProcedure(String pricingProcedure);

	public BigDecimal getNetValue();

	public void setNetValue(BigDecimal netValue);

	public BigDecimal getTaxValue();

	public void setTaxValue(BigDecimal taxValue);

	public BigDecimal getGrossValue();

	public void setGrossValue(BigDecimal grossValue);

	/**
	 * Item ids list the items; each item map holds one BigDecimal per key, and the interface does
	 * not enforce that those keys match these ids.
	 */
	public String[] getItemIds();

	public void setItemIds(String[] itemIds);

	public Map<String,BigDecimal> getItemNetValues();

	public void setItemNetValues(Map<String,BigDecimal> itemNetValues);

	public Map<String,BigDecimal> getItemTaxValues();

	public void setItemTaxValues(Map<String,BigDecimal> itemTaxValues);

	public Map<String,BigDecimal> getItemGrossValues();

	public void setItemGrossValues(Map<String,BigDecimal> itemGrossValues);

}
