/*
 * Fills in product descriptions in place. For each entry, it looks up product base data by
 * external product id, logical system and type through the "CRM" product engine, then stores the
 * description found for the product's GUID. The same array is returned, now carrying the
 * descriptions.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IProductDescription;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.exception.ProductInconsistentDBException;

public class ReadProductDescription extends SCECommand {

	public ReadProductDescription(ConfigSessionManager theConfigSessionManager) {
	    super(theConfigSessionManager);
	}
	
	public IProductDescription [] executeCommand(IProductDescription [] productData) 
			throws IpcCommandException {
	                    
	    IProductEngine prodEng =
	    	    IProductEngineFactory.getFactory().getProductEngine("CRM");
	    
	    // A null input is returned as null without any lookup.
	    if (productData != null) {
	    	for (int i = 0; i < productData.length; i++) {
	            try {
		    		IProductBaseData [] productBaseArray =
		                prodEng.getProductBaseDataByExternalID(productData[i].getProductId(),
		                	                                   productData[i].getProductLogsys(),
		                	                                   productData[i].getProductType(),
		                	                                   false);
		            // If several base records match, each overwrites the description, so the last
		            // one wins; with no match the entry's description is left as it was.
		            for (int j = 0; j < productBaseArray.length; j++) {
		                productData[i].setProductDescription(prodEng.getDescription(productBaseArray[j].getProductGUID()));
		            }
	            } catch (ProductInconsistentDBException e) {
	                // The first inconsistent-database error aborts the command, and entries
	                // handled before it keep their new descriptions.
	                throw new IpcCommandException(e);
	            }
	        }
	    }
	    return productData;
	}	
}
