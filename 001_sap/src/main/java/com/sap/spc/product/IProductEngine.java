package com.sap.spc.product;

import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;

/**
 * Reads the products of one data model and hands them out as SPC products. Products are read
 * once and then served from the product caches.
 */
public interface IProductEngine {

	/**
	 * Returns the master data of the product with the given GUID.
	 */
	IProductBaseData getProductBaseData(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the product with the given GUID, as a copy of its own for one document.
	 */
	ISPCProduct getSPCDocumentProduct(String productGUID) throws ProductInconsistentDBException,
			ConversionMissingDataException, ConversionInconsistentDataException;

	/**
	 * Returns the product with the given id, logical system and type, or null if there is none.
	 * A null logical system or type matches any.
	 */
	ISPCProduct getSPCProductByExternalID(String productID, String logicalSystem, String productType)
			throws ProductInconsistentDBException;

	/**
	 * Returns the short text of the product in the logon language, or null.
	 */
	String getDescription(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the short texts of the product in all languages.
	 */
	IProductDescription[] getDescriptions(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Returns the configuration data of the product, or null if none is maintained.
	 */
	IProductSet getProductBaseSet(String productGUID) throws ProductInconsistentDBException;

	/**
	 * Drops the products with the given GUIDs from the product buffer, so that they are read again.
	 */
	void removeSPCProduct(String[] productGUIDs);

	/**
	 * Returns the master data of all products with the given id, logical system and type. A null
	 * logical system or type matches any.
	 * 
	 * @param bypassBuffer true to read the products from the database even if they are buffered
	 */
	IProductBaseData[] getProductBaseDataByExternalID(String productID, String logicalSystem, String productType,
			boolean bypassBuffer) throws ProductInconsistentDBException;
}
