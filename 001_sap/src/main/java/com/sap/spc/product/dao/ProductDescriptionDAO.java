package com.sap.spc.product.dao;

import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.exception.ProductInconsistentDBException;

/**
 * Reads product short texts from the database.
 */
public interface ProductDescriptionDAO {

	/**
	 * Returns the short text of the product in the logon language, or null.
	 */
	String getProductDescription(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the short texts of the product in all languages.
	 */
	IProductDescription[] getProductDescriptions(String productGUID) throws ProductInconsistentDBException;
}
