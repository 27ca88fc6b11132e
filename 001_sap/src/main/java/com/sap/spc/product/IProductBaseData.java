package com.sap.spc.product;

/**
 * The master data of a product as it is read from the database.
 */
public interface IProductBaseData {

	/** the internal product identifier */
	String getProductGUID();

	/** the product id as it is stored in the database */
	String getDbProductID();

	String getLogicalSystem();

	String getProductType();

	String getObjectFamily();

	/** the GUID of the product whose sets this product uses, or null */
	String getReferencedGUID();

	boolean isConfigurable();

	boolean isOnlyVariantMatching();
}
