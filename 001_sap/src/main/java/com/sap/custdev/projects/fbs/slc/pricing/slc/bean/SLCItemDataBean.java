package com.sap.custdev.projects.fbs.slc.pricing.slc.bean;

import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCConfigData;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCItemDataBean;

/**
 * The data of an item of the session layer: the item data of the pricing layer, whether the item
 * is configured with a solution knowledge base, and its configuration data.
 */
public class SLCItemDataBean extends SPCItemDataBean {

	private static final long serialVersionUID = 1L;

	private boolean slcProduct;
	private SPCConfigData configData;

	public boolean isSlcProduct() {
		return slcProduct;
	}

	public void setSlcProduct(boolean slcProduct) {
		this.slcProduct = slcProduct;
	}

	public SPCConfigData getConfigData() {
		return configData;
	}

	public void setConfigData(SPCConfigData configData) {
		this.configData = configData;
	}
}
