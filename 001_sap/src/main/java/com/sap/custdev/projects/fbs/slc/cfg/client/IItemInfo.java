package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * A pricing item as sent by a client: its id, product, quantity, attributes, condition access
 * timestamps, whether its pricing is traced, and its configuration.
 */
public interface IItemInfo extends Serializable {

	public String getId();

	/**
	 * @return the guid of the product, initial for a product of an ERP system
	 */
	public String getProductId();

	/**
	 * @return the number of the product in an ERP system
	 */
	public String getProductIdERP();

	public IItemConfigData getConfigData();

	/**
	 * @return the quantity of the product sold, or null if the item gives none
	 */
	public BigDecimal getSalesQuantityValue();

	/**
	 * @return the unit of the quantity sold
	 */
	public String getSalesQuantityUnit();

	/**
	 * @return the values of the item's attributes (the fields condition finding accesses) by
	 *         field name; empty if there are none
	 */
	public Map<String, String[]> getItemAttributes();

	/**
	 * @return the condition access timestamps of the item (yyyyMMddHHmmss) by name, such as the
	 *         pricing date; empty if there are none
	 */
	public Map<String, String> getConditionAccessTimestamps();

	/**
	 * @return whether the pricing of the item is traced (its pricing trace)
	 */
	public boolean isPerformPricingAnalysis();

	public void setConfigurable(boolean configurable);

}
