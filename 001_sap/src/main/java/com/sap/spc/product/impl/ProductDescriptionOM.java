package com.sap.spc.product.impl;

import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.bo.ProductDescription;
import com.sap.spc.product.exception.ProductCacheException;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.base.cache.Key;
import com.sap.vmc.runtime.RuntimeInformation;

/**
 * Object manager for localized product descriptions.
 */
public class ProductDescriptionOM extends ProductSetOM  {

	//Object type
	protected static final String FRGTYPE_ID_COMM_PRSHTEXT 	  ="COMM_PRSHTEXT";

	
	public ProductDescriptionOM(String dataModel) { 		
		super(dataModel,FRGTYPE_ID_COMM_PRSHTEXT);
	}	



	/**
	 * Returns product short text in logon language.
	 * @param GUID product GUID
	 * @return short text in logon language
	 */
	public IProductDescription getProductDescription(String GUID)
	throws ProductInconsistentDBException{
		
		IProductDescription productDescription = null;
		
		try{
			// All languages come through the cache, then the logon language is picked. The result
			// is null when no text matches it.
			IProductDescription[] productDescriptions = getProductDescriptions( GUID); 

			String language = RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage();
			for (IProductDescription desc: productDescriptions) {
				// The first matching language wins. Calling equals on the logon language keeps a
				// null description language from throwing.
				if (language.equals(desc.getLanguage())) {
					productDescription = desc;
					break;
				}
			}
		} catch(ProductCacheException ex){
			// The cache wraps the builder's checked exception in a ProductCacheException. The
			// nested one is rethrown so callers see the declared exception, and other cache
			// failures propagate unchanged.
			if (ex.getNestedException() instanceof ProductInconsistentDBException) {
				throw (ProductInconsistentDBException) ex.getNestedException() ;
			} else {
				throw ex;
			}
		}
		return productDescription;
	}


	/**
	 * Removes product short text from the cache for the given product.
	 * @param GUID product GUID
	 */
	public void removeProductDescription(String GUID)  {

		// Must build the same key as getProductDescriptions, or the cached entry is not removed.
		String key = Key.create(ProductDescriptionBuilder.PRODUCT_DESCRIPTION,GUID, this.dataModel);
		getCacheFacade().remove(key);
	}
	


	/**
	 * Returns array of product short texts in supported languages.
	 * @param GUID product GUID
	 * @return array of product short texts in supported languages
	 */
	public IProductDescription[] getProductDescriptions(String GUID)
	throws ProductInconsistentDBException  {
		
		ProductDescription[] productDescriptions = null;

		try{

				String key = Key.create(ProductDescriptionBuilder.PRODUCT_DESCRIPTION,GUID, this.dataModel);
				productDescriptions = 
				 	(ProductDescription[]) getCacheFacade().get(key,false);

		} catch(ProductCacheException ex){
			if (ex.getNestedException() instanceof ProductInconsistentDBException) {
				throw (ProductInconsistentDBException) ex.getNestedException();
			} else {
				throw ex;
			}
		}

		return productDescriptions;
	}
	

}
