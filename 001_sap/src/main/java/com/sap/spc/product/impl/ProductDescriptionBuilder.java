/*
 * Builds cache entries holding a product's short texts, read through a ProductDescriptionDAO
 * chosen for the key's data model. get parses the key and stores the engine, DAO and data model in
 * instance fields. It then calls getProductDescriptions, which wraps all texts of the product.
 * getProductDescription wraps only the logon-language text and relies on get having set the DAO
 * first.
 */
package com.sap.spc.product.impl;

import com.sap.cd.cml.spi.resource.CacheReaderAdapter;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObject;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObjectImpl;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.bo.ProductDescription;
import com.sap.spc.product.dao.ProductDescriptionDAO;
import com.sap.spc.product.exception.ProductCacheException;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.cache.Key;
import com.sap.vmc.runtime.RuntimeInformation;

/**
 * This class provides methods to build ProductDescription cache. 
 */
public class ProductDescriptionBuilder extends CacheReaderAdapter {

	private static final long serialVersionUID = 5653633587331121772L;
	
	protected static final String PRODUCT_DESCRIPTION   = "ProductDescription";
	
	
	private ProductDescriptionDAO productDescriptionDAO;
	private String dataModel;
	private ProductEngine productEngine;

	
	/**
	 * Returns cache object for the specific object from the database 
	 *    according to the stucture of the key : .OBJECTTYPE.NUMBER.key1.key2...key[NUMBER]
	 */
	@Override
	public CacheObject get(String key, Object args) {
		
		CacheObject cacheObject = null;

		// The layout matches Key.create(PRODUCT_DESCRIPTION, GUID, dataModel) in
		// ProductDescriptionOM: index 1 is the product GUID and index 2 the data model. This
		// differs from ProductBaseDataBuilder, where the data model sits at index 1.
		String[] keys = Key.getKeys(key);
		String objectType = keys[0];
		String productGUID = keys[1];
		this.dataModel = keys[2];

		try{

			productEngine =  (ProductEngine) ProductEngineFactory.getFactory().getProductEngine(dataModel);
			productDescriptionDAO = (ProductDescriptionDAO)  DAOManager.get().getDAO(productEngine.getPackageName(), PRODUCT_DESCRIPTION, productEngine.getDaoModel());
			
			// Any other object type leaves the result null.
			if(objectType.equals(PRODUCT_DESCRIPTION)){
					cacheObject = getProductDescriptions(productGUID);
			} 

		} catch(ProductInconsistentDBException ex){
			// Code 7 names the product GUID and keeps the database exception as the cause.
			throw new ProductCacheException(7, 
					new Object[] {productGUID}, ex);
		}

            
		return cacheObject; 
	}  


	/**
	 * Retrieves product short texts from the database.
	 */
	public CacheObject getProductDescriptions(String productGUID)
	throws ProductInconsistentDBException  { 
		
		IProductDescription[] productDescriptions =
			productDescriptionDAO.getProductDescriptions(productGUID); 

		// A null array from the DAO gives a null cache object rather than an empty entry.
		if (productDescriptions != null) {
			return new CacheObjectImpl(productDescriptions, null);
		}  else {
			return null;
		}
	}
	
	
	/**
	 * Retrieves product short text from the database.
	 */
	public CacheObject getProductDescription(String productGUID)
	throws ProductInconsistentDBException  { 
		
		String descr = productDescriptionDAO.getProductDescription(productGUID); 
		// Tags the text with the logon language, which matches the language filter used by
		// ProductDescriptionDAOImpl.getProductDescription, so the text and its tag agree.
		String language = RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage();
		if (descr != null) {
			IProductDescription productDescription =
				new ProductDescription(descr, language);				
			return new CacheObjectImpl(productDescription, null);
		}  else {
			return null;
		}
	}

}
