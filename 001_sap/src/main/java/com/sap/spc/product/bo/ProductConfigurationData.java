package com.sap.spc.product.bo;

import com.sap.spc.product.IProductConfigurationData;

import java.io.Serializable;

/**
 * The configuration data of a product: the configurable product it is configured as.
 */
public class ProductConfigurationData implements IProductConfigurationData, Serializable {

	private static final long serialVersionUID = 1L;

	private final String productGUID;
	private final String configProductGUID;

	/**
	 * @param productGUID the product the data belongs to
	 * @param configProductGUID the configurable product it is configured as
	 */
	public ProductConfigurationData(String productGUID, String configProductGUID) {
		this.productGUID = productGUID;
		this.configProductGUID = configProductGUID;
	}

	public String getProductGUID() {
		return productGUID;
	}

	public String getConfigProductGUID() {
		return configProductGUID;
	}
}
