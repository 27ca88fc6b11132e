/*
 * Holds one pricing item: its id, two product ids, configuration data, a configurable flag, a
 * sales quantity with its unit, attribute values, condition access timestamps and a pricing
 * analysis switch. The two maps are final, are created once and keep insertion order. Entries are
 * added one at a time through setItemAttribute and setConditionAccessTimestamp, and the getters
 * return the same live map.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemConfigData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A pricing item as passed by the clients of the session.
 */
public class ItemInfo implements IItemInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String productId;
	private String productIdERP;
	private IItemConfigData configData;
	private boolean configurable;
	/**
	 * Value and unit are written together by setSalesQuantity, so neither can be set without the
	 * other. Either may be null.
	 */
	private BigDecimal salesQuantityValue;
	private String salesQuantityUnit;
	private final Map<String, String[]> itemAttributes = new LinkedHashMap<String, String[]>();
	private final Map<String, String> conditionAccessTimestamps = new LinkedHashMap<String, String>();
	private boolean performPricingAnalysis;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public String getProductIdERP() {
		return productIdERP;
	}

	public void setProductIdERP(String productIdERP) {
		this.productIdERP = productIdERP;
	}

	@Override
	public IItemConfigData getConfigData() {
		return configData;
	}

	public void setConfigData(IItemConfigData configData) {
		this.configData = configData;
	}

	@Override
	public void setConfigurable(boolean configurable) {
		this.configurable = configurable;
	}

	public boolean isConfigurable() {
		return configurable;
	}

	@Override
	public BigDecimal getSalesQuantityValue() {
		return salesQuantityValue;
	}

	@Override
	public String getSalesQuantityUnit() {
		return salesQuantityUnit;
	}

	public void setSalesQuantity(BigDecimal value, String unit) {
		this.salesQuantityValue = value;
		this.salesQuantityUnit = unit;
	}

	@Override
	public Map<String, String[]> getItemAttributes() {
		return itemAttributes;
	}

	/**
	 * Putting a name again replaces its earlier values. Calling with no values stores an empty
	 * array, and an explicit null array is stored as null.
	 */
	public void setItemAttribute(String fieldName, String... values) {
		itemAttributes.put(fieldName, values);
	}

	@Override
	public Map<String, String> getConditionAccessTimestamps() {
		return conditionAccessTimestamps;
	}

	/**
	 * @param timestamp yyyyMMddHHmmss
	 */
	public void setConditionAccessTimestamp(String name, String timestamp) {
		// The timestamp format is not checked, and a repeated name replaces the earlier timestamp.
		conditionAccessTimestamps.put(name, timestamp);
	}

	@Override
	public boolean isPerformPricingAnalysis() {
		return performPricingAnalysis;
	}

	public void setPerformPricingAnalysis(boolean performPricingAnalysis) {
		this.performPricingAnalysis = performPricingAnalysis;
	}

	@Override
	public String toString() {
		// Only the attribute names are printed, because the String[] values would show as array
		// identities rather than their contents. configData and performPricingAnalysis are not
		// printed.
		return "ItemInfo [id=" + id + ", productId=" + productId + ", productIdERP=" + productIdERP
				+ ", salesQuantity=" + salesQuantityValue + " " + salesQuantityUnit + ", configurable=" + configurable
				+ ", itemAttributes=" + itemAttributes.keySet() + ", conditionAccessTimestamps="
				+ conditionAccessTimestamps + "]";
	}
}
