/*
 * Holds the header totals of a pricing document, with its id, currency and procedure, plus
 * optional per-item values in three maps. The item id array and the maps stay null unless set.
 * Getters return the stored array and maps themselves, so a caller that modifies them changes this
 * bean.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

/**
 * The result of a pricing document: its values and, if requested, the values of its items.
 */
public class PricingDocumentInfo implements IPricingDocumentInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String documentId;
	private String currencyUnit;
	private String pricingProcedure;
	/**
	 * Net, tax and gross are separate BigDecimals; gross is stored as given and is not computed
	 * from net and tax.
	 */
	private BigDecimal netValue;
	private BigDecimal taxValue;
	private BigDecimal grossValue;
	/**
	 * A map lookup with a key it lacks returns null, so through get a missing item value and a
	 * stored null look the same.
	 */
	private String[] itemIds;
	private Map<String,BigDecimal> itemNetValues;
	private Map<String,BigDecimal> itemTaxValues;
	private Map<String,BigDecimal> itemGrossValues;

	@Override
	public String getDocumentId() {
		return documentId;
	}

	@Override
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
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
	public String getPricingProcedure() {
		return pricingProcedure;
	}

	@Override
	public void setPricingProcedure(String pricingProcedure) {
		this.pricingProcedure = pricingProcedure;
	}

	@Override
	public BigDecimal getNetValue() {
		return netValue;
	}

	@Override
	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}

	@Override
	public BigDecimal getTaxValue() {
		return taxValue;
	}

	@Override
	public void setTaxValue(BigDecimal taxValue) {
		this.taxValue = taxValue;
	}

	@Override
	public BigDecimal getGrossValue() {
		return grossValue;
	}

	@Override
	public void setGrossValue(BigDecimal grossValue) {
		this.grossValue = grossValue;
	}

	@Override
	public String[] getItemIds() {
		return itemIds;
	}

	@Override
	public void setItemIds(String[] itemIds) {
		this.itemIds = itemIds;
	}

	@Override
	public Map<String,BigDecimal> getItemNetValues() {
		return itemNetValues;
	}

	@Override
	public void setItemNetValues(Map<String,BigDecimal> itemNetValues) {
		this.itemNetValues = itemNetValues;
	}

	@Override
	public Map<String,BigDecimal> getItemTaxValues() {
		return itemTaxValues;
	}

	@Override
	public void setItemTaxValues(Map<String,BigDecimal> itemTaxValues) {
		this.itemTaxValues = itemTaxValues;
	}

	@Override
	public Map<String,BigDecimal> getItemGrossValues() {
		return itemGrossValues;
	}

	@Override
	public void setItemGrossValues(Map<String,BigDecimal> itemGrossValues) {
		this.itemGrossValues = itemGrossValues;
	}

	@Override
	public String toString() {
		// Arrays.toString prints itemIds as [a, b] instead of an array identity hash; the maps
		// print through their own toString.
		return "PricingDocumentInfo [documentId=" + documentId + ", currencyUnit=" + currencyUnit + ", pricingProcedure=" + pricingProcedure + ", netValue=" + netValue + ", taxValue=" + taxValue + ", grossValue=" + grossValue + ", itemIds=" + Arrays.toString(itemIds) + ", itemNetValues=" + itemNetValues + ", itemTaxValues=" + itemTaxValues + ", itemGrossValues=" + itemGrossValues + "]";
	}

}
