package com.sap.spc.product.impl;

import com.sap.spc.product.IConfigType;
import com.sap.spc.product.ILogicalSystem;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductSet;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;

/**
 * The product engine of one data model. REVISIT
 */
public class ProductEngine implements IProductEngine {

	private final String dataModel;

	public ProductEngine(String dataModel) {
		this.dataModel = dataModel;
	}

	public String getDataModel() {
		return dataModel;
	}

	/**
	 * The package below which the product DAOs live.
	 */
	public String getPackageName() {
		return "com.sap.spc.product";
	}

	/**
	 * The sub package of the DAOs of this data model.
	 */
	public String getDaoModel() {
		return "dao.legacy";
	}

	public ILogicalSystem getLogicalSystem(String client) throws ProductInconsistentDBException {
		return null;
	}

	public IConfigType getConfigType(char configFlag) throws ProductInconsistentDBException {
		return null;
	}

	public IProductBaseData getProductBaseData(String productGUID) throws ProductInconsistentDBException {
		return null;
	}

	public ISPCProduct getSPCDocumentProduct(String productGUID) throws ProductInconsistentDBException,
			ConversionMissingDataException, ConversionInconsistentDataException {
		return null;
	}

	public ISPCProduct getSPCProductByExternalID(String productID, String logicalSystem, String productType)
			throws ProductInconsistentDBException {
		return null;
	}

	public String getDescription(String productGUID) throws ProductInconsistentDBException {
		return null;
	}

	public IProductDescription[] getDescriptions(String productGUID) throws ProductInconsistentDBException {
		return null;
	}

	public IProductSet getProductBaseSet(String productGUID) throws ProductInconsistentDBException {
		return null;
	}

	public void removeSPCProduct(String[] productGUIDs) {
	}
}
