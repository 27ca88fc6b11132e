package com.sap.spc.product;

import com.sap.spc.product.impl.ProductEngineFactory;

/**
 * Hands out the product engine of a data model ("CRM" or "R3").
 */
public abstract class IProductEngineFactory {

	private static IProductEngineFactory factory;

	/**
	 * @return the factory of the process
	 */
	public static synchronized IProductEngineFactory getFactory() {
		if (factory == null) {
			factory = new ProductEngineFactory();
		}
		return factory;
	}

	/**
	 * @return the product engine of the data model
	 */
	public abstract IProductEngine getProductEngine(String dataModel);
}
