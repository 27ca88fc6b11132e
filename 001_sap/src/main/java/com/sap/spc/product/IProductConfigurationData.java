package com.sap.spc.product;

/**
 * The configuration data of a product: the configurable product it is configured as.
 */
public interface IProductConfigurationData extends IProductSet {

	/**
	 * Returns the GUID of the configurable product, or null if none is maintained.
	 */
	String getConfigProductGUID();
}
