/*
 * Builds cache entries for product base data from a composite key. The key selects a single
 * product by GUID, all products sharing an ID, logical system and type, or a relationship type.
 * get resolves the product engine and DAO for the key's data model and stores them in instance
 * fields, which the other methods then read, so they need get to have run first. Each row from the
 * DAO becomes a ProductBaseData whose logical system and configuration flags depend on whether the
 * data model is "R3". Database inconsistencies reach callers as ProductCacheException.
 */
package com.sap.spc.product.impl;

import com.sap.cd.cml.spi.resource.CacheReaderAdapter;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObject;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObjectImpl;
import com.sap.spc.product.IConfigType;
import com.sap.spc.product.ILogicalSystem;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.bo.ProductBaseData;
import com.sap.spc.product.dao.ProductBaseDataDAO;
import com.sap.spc.product.exception.ProductCacheException;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spc.product.to.ProductBaseDataTO;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.cache.Key;
import com.sap.vmc.runtime.RuntimeInformation;

import java.util.Vector;

/**
 * This class provides methods to build ProductBaseData cache. 
 */
public class ProductBaseDataBuilder extends CacheReaderAdapter {

	protected static final String PRODUCT_BASE_DATA          = "ProductBaseData";
	protected static final String PRODUCT_BASE_DATA_ARRAY    = "ProductBaseData_Array";
	protected static final String RELATIONSHIP_TYPE          = "RelationshipType";
	

	/**
	 * These three fields are overwritten on every get call and shared by all helper methods, so
	 * the helpers always work with the values of the latest get call.
	 */
	private ProductBaseDataDAO productBaseDataDAO;
	private String dataModel;
	private ProductEngine productEngine;


	/**
	 * Returns cache object for the specific object from the database 
	 *    according to the structure of the key: <ObjectType>.<DataModel>.<List of keys>.
	 * <p>The number of keys depends on the ObjectType:
	 * <p>'ProductBaseData' - 1 key (product GUID)
	 * <p>'ProductBaseData_Array' - 3 keys (product ID, logical system, product type)
	 * <p>'RelationshipType' - 1 key
	 */
	@Override
	public CacheObject get(String key,Object args) {
		CacheObject cacheObject = null;

		// keys[0] is the object type and keys[1] the data model. The object's own keys start at
		// index 2.
		String[] keys = Key.getKeysWithoutNull(key);
		String objectType = keys[0];
		this.dataModel = keys[1];

		int i = 2;

		try{

			productEngine =  (ProductEngine) ProductEngineFactory.getFactory().getProductEngine(dataModel);
			productBaseDataDAO = (ProductBaseDataDAO)  DAOManager.get().getDAO(productEngine.getPackageName()
					, PRODUCT_BASE_DATA, productEngine.getDaoModel());

			if(objectType.equals(PRODUCT_BASE_DATA)){
				cacheObject = getProductBaseData(keys[i]);//productGUID
			} else if(objectType.equals(PRODUCT_BASE_DATA_ARRAY)){
				// Java evaluates arguments left to right. With keys {"ProductBaseData_Array",
				// model, id, ls, type}, this passes keys[2], keys[3] and keys[4].
				cacheObject = getProductsBaseData(keys[i++], keys[i++], keys[i]);//productID, logicalSystem, productType
			} else if(objectType.equals(RELATIONSHIP_TYPE)){
				cacheObject = new CacheObjectImpl(
												productBaseDataDAO.getRelationshipTypeFromDatabase(keys[i])//relationshipType
												, null);
			}

		}catch(ProductInconsistentDBException ex){
			// Reports keys[2], the first object key, and the data model under code 4, keeping the
			// database exception as the cause.
			throw new ProductCacheException(4, new Object[] {keys[2], keys[1]}, ex);
		}

		// Stays null when the object type matches none of the three handled names.
		return cacheObject;
	} 


	/**
	 * Retrieves basic product data from the database.
	 */
	public CacheObject getProductBaseData(String productGUID)
	throws ProductInconsistentDBException  {

		ProductBaseDataTO product =	productBaseDataDAO.getProductBaseData(productGUID); 
		IProductBaseData productBaseData = null;

		// A missing product is treated as a database inconsistency, which get turns into a
		// ProductCacheException.
		if (product == null) {
			Object[] args = new Object[] {productGUID,  dataModel};
			throw new ProductInconsistentDBException(
					2, args,null);
		} else {
			String referencedGUID = null;
			// Only products with an object family get a referenced GUID; for all others it stays
			// null.
			if (product.objectFamily != null) {
				referencedGUID = productBaseDataDAO.getReferenceFromDatabase(productGUID);
			}

			String logicalSystem = null;
			String client = RuntimeInformation.getInstance().getUserInfo().getClient();
			// For "R3", the logical system is looked up through the engine for the logon client,
			// and the row's own value is ignored. If no logical system is found, or the lookup
			// fails, the result is ProductCacheException code 16.
			if(dataModel.equals("R3")){ //for R/3 get logical system
				ILogicalSystem logSys  = null;
				productEngine =  (ProductEngine) ProductEngineFactory.getFactory().getProductEngine(dataModel);


				try {
					logSys = productEngine.getLogicalSystem(client);
					if (logSys == null) {
						Object[] args = new String[] {client};
						throw new ProductCacheException(16, args, null);
					}
					
					logicalSystem = logSys.getLogicalSystem(client); //A logical system, as the key
				} catch (ProductInconsistentDBException e) {
					Object[] args = new String[] {client};
					throw new ProductCacheException(16, args, e);
				}

			} else {
				logicalSystem = product.logicalSystem; //A logical system, as the name

			}
			productBaseData = new ProductBaseData
				(productGUID, product.productID, logicalSystem, 
					product.productType, product.objectFamily, 
					referencedGUID, 
					_getConfigurable(product.configFlag), _getOnlyVariantMatching(product.configFlag));

		}
		
		return new CacheObjectImpl(productBaseData, null);
	}

	
	/**
	 * Retrieves all products with the same product ID, logical system and product type from the 
	 * database and returns them as an array in a cache object.
	 */
	public CacheObject getProductsBaseData(String productID, String logicalSystem, String productType)
	throws ProductInconsistentDBException  {

			ProductBaseDataTO[] productBaseDataTO =
				productBaseDataDAO.getProductBaseDataArray(productID, logicalSystem, productType); 

			// A null array is reported as an inconsistency. An empty array instead yields an empty
			// result array.
			if (productBaseDataTO == null) {
				Object[] args = new Object[] {productID, logicalSystem, productType};
				throw new ProductInconsistentDBException(4, args,null);
			} else {
				Vector newInstances = new Vector();

				for (int i = 0; i < productBaseDataTO.length; i++) {
					ProductBaseDataTO product = productBaseDataTO[i];
					IProductBaseData productBaseData = null;
					String referencedGUID = null;
					if (product.objectFamily != null) {
						referencedGUID = productBaseDataDAO.getReferenceFromDatabase(product.productGuid);
					}
					// The parameters logicalSystem and productType are reassigned for each row, so
					// each built object carries the row's values rather than the arguments.
					// productID stays the one passed in.
					logicalSystem = getLogicalSystem(product); 
					
					productType = product.productType;
					productBaseData = new ProductBaseData
						(product.productGuid, productID, logicalSystem, 
								productType,
								product.objectFamily,
								referencedGUID, _getConfigurable(product.configFlag),
								_getOnlyVariantMatching(product.configFlag));
					newInstances.addElement(productBaseData);
				}

				IProductBaseData[] arr = new IProductBaseData[newInstances.size()];
				newInstances.copyInto(arr);
				return new CacheObjectImpl(arr, null);
			}
	}
	
	
	/**
	 * Repeats the logical system choice made in getProductBaseData. For "R3" it uses the key found
	 * through the engine for the logon client; otherwise it uses the name stored on the row.
	 */
	public String getLogicalSystem(ProductBaseDataTO product) {
		String logicalSystem = null;
		String client = RuntimeInformation.getInstance().getUserInfo().getClient();
		if(dataModel.equals("R3")){ //for R/3 get logical system
			ILogicalSystem logSys  = null;
			productEngine =  (ProductEngine) ProductEngineFactory.getFactory().getProductEngine(dataModel);


			try {
				logSys =  productEngine.getLogicalSystem(client);
				if (logSys == null) {
					Object[] args = new String[] {client};
					throw new ProductCacheException(16, args, null);
				}
				
				logicalSystem = logSys.getLogicalSystem(client); //A logical system, as the key
			} catch (ProductInconsistentDBException e) {
				Object[] args = new String[] {client};
				throw new ProductCacheException(16, args, e);
			}

		} else {
			logicalSystem = product.logicalSystem; //A logical system, as the name

		}
		
		return logicalSystem;
	}

	
	/**
	 * For "R3", only 'X' means configurable, so 'X' gives true and any other flag false. For other
	 * models, a blank flag means not configurable. A flag with no config type in the engine counts
	 * as configurable, and a known type decides through isUseIPC.
	 */
	private boolean _getConfigurable(char configFlag) throws ProductInconsistentDBException {
		if (dataModel.equals("R3")) {
			return (configFlag == 'X');
		}
		
		if (configFlag == ' ') return false;
		IConfigType configType = productEngine.getConfigType(configFlag);
		if (configType == null) return true;
		return configType.isUseIPC();
	}
	
	/**
	 * Returns false for a blank flag, for the "R3" model, and for a flag with no config type.
	 * Otherwise the config type's isOnlyVariantMatching decides.
	 */
	private boolean _getOnlyVariantMatching(char configFlag) throws ProductInconsistentDBException {
		if (configFlag == ' ') return false;
		if (dataModel.equals("R3")) return false;
		
		IConfigType configType = productEngine.getConfigType(configFlag);
		if (configType == null) return false;
		return configType.isOnlyVariantMatching();
	}	
}
