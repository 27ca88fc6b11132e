package com.sap.spc.product.impl;

import com.sap.spc.product.IConfigType;
import com.sap.spc.product.ILogicalSystem;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductSet;
import com.sap.spc.product.IProductUnits;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.bo.ProductConfigurationData;
import com.sap.spc.product.bo.SPCDocumentProduct;
import com.sap.spc.product.bo.SPCProduct;
import com.sap.spc.product.dao.ProductBaseDataDAO;
import com.sap.spc.product.exception.ProductCacheException;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.cache.Key;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The product engine of one data model. The master data and short texts of the products are read
 * through the product cache regions, whose readers are ProductBaseDataBuilder and
 * ProductDescriptionBuilder; the products built from them are kept in a buffer until they are
 * removed from it.
 */
public class ProductEngine implements IProductEngine {

	/** the object type of the product base data cache */
	static final String BASE_DATA = "BASE_DATA";

	/** the package below which the product DAOs live */
	private static final String PACKAGE_NAME = "com.sap.spc.product";

	/** the sub package of the DAOs of the material tables */
	private static final String DAO_MODEL = "dao.legacy";

	private final String dataModel;

	private final ProductSetOM baseDataOM;

	private final ProductDescriptionOM descriptionOM;

	/** the products built so far, by GUID */
	private final Map<String, ISPCProduct> products = new ConcurrentHashMap<String, ISPCProduct>();

	public ProductEngine(String dataModel) {
		this.dataModel = dataModel;
		this.baseDataOM = new ProductSetOM(dataModel, BASE_DATA);
		this.descriptionOM = new ProductDescriptionOM(dataModel);
	}

	/**
	 * The package below which the product DAOs live.
	 */
	public String getPackageName() {
		return PACKAGE_NAME;
	}

	/**
	 * The sub package of the DAOs of this data model.
	 */
	public String getDaoModel() {
		return DAO_MODEL;
	}

	/**
	 * Returns the logical systems of the clients, as the product tables maintain them.
	 */
	public ILogicalSystem getLogicalSystem(String client) throws ProductInconsistentDBException {
		final String logicalSystem = getDAO().getLogicalSystem(client);
		if (logicalSystem == null) {
			return null;
		}
		final String ownClient = client;
		return new ILogicalSystem() {
			public String getLogicalSystem(String requestedClient) {
				return ownClient.equals(requestedClient) ? logicalSystem : null;
			}
		};
	}

	/**
	 * Returns the configuration type of the flag. The material tables maintain no configuration
	 * types, so there is none; a product with a configuration flag is then configurable and not
	 * restricted to variant matching.
	 */
	public IConfigType getConfigType(char configFlag) throws ProductInconsistentDBException {
		return null;
	}

	public IProductBaseData getProductBaseData(String productGUID) throws ProductInconsistentDBException {
		return (IProductBaseData) readCache(Key.create(ProductBaseDataBuilder.PRODUCT_BASE_DATA, dataModel, productGUID));
	}

	public IProductBaseData[] getProductBaseDataByExternalID(String productID, String logicalSystem, String productType,
			boolean bypassBuffer) throws ProductInconsistentDBException {
		String key = Key.create(ProductBaseDataBuilder.PRODUCT_BASE_DATA_ARRAY, dataModel, productID, logicalSystem,
				productType);
		if (bypassBuffer) {
			baseDataOM.getCacheFacade().remove(key);
		}
		IProductBaseData[] baseData = (IProductBaseData[]) readCache(key);
		return baseData == null ? new IProductBaseData[0] : baseData;
	}

	public ISPCProduct getSPCDocumentProduct(String productGUID) throws ProductInconsistentDBException,
			ConversionMissingDataException, ConversionInconsistentDataException {
		return new SPCDocumentProduct(getSPCProduct(productGUID));
	}

	public ISPCProduct getSPCProductByExternalID(String productID, String logicalSystem, String productType)
			throws ProductInconsistentDBException {
		IProductBaseData[] baseData = getProductBaseDataByExternalID(productID, logicalSystem, productType, false);
		return baseData.length == 0 ? null : getSPCProduct(baseData[0]);
	}

	public String getDescription(String productGUID) throws ProductInconsistentDBException {
		IProductDescription description = descriptionOM.getProductDescription(productGUID);
		return description == null ? null : description.getShortText();
	}

	public IProductDescription[] getDescriptions(String productGUID) throws ProductInconsistentDBException {
		return descriptionOM.getProductDescriptions(productGUID);
	}

	/**
	 * Returns the configuration data of the product: the configurable product it is a variant of,
	 * or null if it is none.
	 */
	public IProductSet getProductBaseSet(String productGUID) throws ProductInconsistentDBException {
		String configProductGUID = getDAO().getConfigProductGUID(productGUID);
		return configProductGUID == null ? null : new ProductConfigurationData(productGUID, configProductGUID);
	}

	public void removeSPCProduct(String[] productGUIDs) {
		for (int i = 0; productGUIDs != null && i < productGUIDs.length; i++) {
			products.remove(productGUIDs[i]);
			baseDataOM.getCacheFacade().remove(Key.create(ProductBaseDataBuilder.PRODUCT_BASE_DATA, dataModel, productGUIDs[i]));
			descriptionOM.removeProductDescription(productGUIDs[i]);
		}
	}

	/**
	 * Returns the product with the given GUID from the buffer, or builds it.
	 * 
	 * @throws ProductInconsistentDBException if there is no such product
	 */
	private ISPCProduct getSPCProduct(String productGUID) throws ProductInconsistentDBException {
		ISPCProduct product = products.get(productGUID);
		if (product == null) {
			product = getSPCProduct(getProductBaseData(productGUID));
		}
		return product;
	}

	private ISPCProduct getSPCProduct(IProductBaseData baseData) throws ProductInconsistentDBException {
		ISPCProduct product = products.get(baseData.getProductGUID());
		if (product == null) {
			IProductUnits units = getDAO().getProductUnits(baseData.getProductGUID());
			product = new SPCProduct(dataModel, baseData, null, null, units);
			products.put(baseData.getProductGUID(), product);
		}
		return product;
	}

	/**
	 * Reads the entry through the base data cache; a database error raised while the entry is
	 * built is rethrown as it was raised.
	 */
	private Object readCache(String key) throws ProductInconsistentDBException {
		try {
			return baseDataOM.getCacheFacade().get(key);
		} catch (ProductCacheException e) {
			if (e.getNestedException() instanceof ProductInconsistentDBException) {
				throw (ProductInconsistentDBException) e.getNestedException();
			}
			throw e;
		}
	}

	private ProductBaseDataDAO getDAO() {
		return (ProductBaseDataDAO) DAOManager.get().getDAO(PACKAGE_NAME, ProductBaseDataBuilder.PRODUCT_BASE_DATA,
				DAO_MODEL);
	}
}
