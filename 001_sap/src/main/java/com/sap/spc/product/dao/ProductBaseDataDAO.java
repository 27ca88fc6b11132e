package com.sap.spc.product.dao;

import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spc.product.to.ProductBaseDataTO;

/**
 * Reads product master data from the database.
 */
public interface ProductBaseDataDAO {

	/**
	 * Returns the product with the given GUID, or null if there is none.
	 */
	ProductBaseDataTO getProductBaseData(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns all products with the given id, logical system and type.
	 */
	ProductBaseDataTO[] getProductBaseDataArray(String productID, String logicalSystem, String productType)
			throws ProductInconsistentDBException;

	/**
	 * Returns the GUID of the product the given product references, or null.
	 */
	String getReferenceFromDatabase(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the relationship type of the given name.
	 */
	Object getRelationshipTypeFromDatabase(String relationshipType) throws ProductInconsistentDBException;
}
