package com.sap.spc.product.impl;

import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Creates one product engine per data model and keeps it for the process.
 */
public class ProductEngineFactory extends IProductEngineFactory {

	private final ConcurrentMap<String, ProductEngine> engines = new ConcurrentHashMap<String, ProductEngine>();

	/**
	 * @return the product engine of the data model
	 */
	public IProductEngine getProductEngine(String dataModel) {
		ProductEngine engine = engines.get(dataModel);
		if (engine == null) {
			engines.putIfAbsent(dataModel, new ProductEngine(dataModel));
			engine = engines.get(dataModel);
		}
		return engine;
	}
}
