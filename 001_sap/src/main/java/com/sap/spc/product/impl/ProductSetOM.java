package com.sap.spc.product.impl;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.util.cache.CacheFacade;

/**
 * Base of the object managers of product sets: they read one kind of product data of one data
 * model through its cache region.
 */
public class ProductSetOM {

	/** the name of the cache region of the product sets */
	protected static final String CACHE_REGION = "/AP/PRC/Products";

	protected String dataModel;

	protected String objectType;

	public ProductSetOM(String dataModel, String objectType) {
		this.dataModel = dataModel;
		this.objectType = objectType;
	}

	/**
	 * Returns the facade of the product cache region.
	 */
	protected CacheFacade getCacheFacade() {
		return CacheUtil.getCacheFacade(CACHE_REGION);
	}
}
