package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A pricing item as sent by a client: its id, product and configuration.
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

	public void setConfigurable(boolean configurable);

}
