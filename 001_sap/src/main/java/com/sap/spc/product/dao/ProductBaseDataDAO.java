package com.sap.spc.product.dao;

import com.sap.spc.product.IProductUnits;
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

	/**
	 * Returns the GUID of the configurable product the product is a variant of, or null.
	 */
	String getConfigProductGUID(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the units of measure of the product, or null if it has none.
	 */
	IProductUnits getProductUnits(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the logical system of the client, or null.
	 */
	String getLogicalSystem(String client) throws ProductInconsistentDBException;
}
