/*
 * Holds one product's master data in final fields that the constructor sets once, with getters
 * that return them unchanged, so an instance never changes after it is built and can be
 * serialized.
 */
package com.sap.spc.product.bo;

import com.sap.spc.product.IProductBaseData;

import java.io.Serializable;

/**
 * The master data of one product as it is held in the product base data cache.
 */
public class ProductBaseData implements IProductBaseData, Serializable {

	/**
	 * A fixed version id keeps serialized instances readable while the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private final String productGUID;
	private final String dbProductID;
	private final String logicalSystem;
	private final String productType;
	private final String objectFamily;
	/**
	 * The GUID of the product whose sets this one uses; null when there is none.
	 */
	private final String referencedGUID;
	private final boolean configurable;
	private final boolean onlyVariantMatching;

	/**
	 * Arguments are stored as given, with no null check, trimming or validation, so any string
	 * field may be null or blank.
	 */
	public ProductBaseData(String productGUID, String dbProductID, String logicalSystem,
			String productType, String objectFamily, String referencedGUID,
			boolean configurable, boolean onlyVariantMatching) {
		this.productGUID = productGUID;
		this.dbProductID = dbProductID;
		this.logicalSystem = logicalSystem;
		this.productType = productType;
		this.objectFamily = objectFamily;
		this.referencedGUID = referencedGUID;
		this.configurable = configurable;
		this.onlyVariantMatching = onlyVariantMatching;
	}

	public String getProductGUID() {
		return productGUID;
	}

	public String getDbProductID() {
		return dbProductID;
	}

	public String getLogicalSystem() {
		return logicalSystem;
	}

	public String getProductType() {
		return productType;
	}

	public String getObjectFamily() {
		return objectFamily;
	}

	public String getReferencedGUID() {
		return referencedGUID;
	}

	public boolean isConfigurable() {
		return configurable;
	}

	public boolean isOnlyVariantMatching() {
		return onlyVariantMatching;
	}
}
