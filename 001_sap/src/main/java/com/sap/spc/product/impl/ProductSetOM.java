package com.sap.spc.product.impl;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.spc.product.exception.ProductCacheException;
import com.sap.util.cache.CacheFacade;

/**
 * Base of the object managers of product sets: they read one kind of product data of one data
 * model through the cache region of that kind, e.g. "/AP/PRC/Products/COMM_PRSHTEXT".
 */
public class ProductSetOM {

	/** the prefix of the names of the product cache regions */
	protected static final String CACHE_REGION = "/AP/PRC/Products";

	protected String dataModel;

	protected String objectType;

	public ProductSetOM(String dataModel, String objectType) {
		this.dataModel = dataModel;
		this.objectType = objectType;
	}

	/**
	 * Returns the facade of the cache region of this kind of product data.
	 * 
	 * @throws ProductCacheException if the region is not configured
	 */
	protected CacheFacade getCacheFacade() {
		String regionName = CACHE_REGION + "/" + objectType;
		CacheFacade facade = CacheUtil.getCacheFacade(regionName);
		if (facade == null) {
			throw new ProductCacheException(1, new Object[] {regionName}, null);
		}
		return facade;
	}
}
