/*
 * Fills the key fields of client product records from their GUIDs, the reverse of a GUID lookup.
 * For each record, the product engine of the session's pricing data model returns base data. Its
 * logical system, database product id, product type and object family are written into the same
 * record object. The input array is changed in place and returned, and a null input returns null.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IProduct;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.exception.ProductInconsistentDBException;

/**
 * Retrieves product keys (logical system, product id, product type, object
 * family) for the product guids of a product data array.
 */
public class GetProductKeys extends PricingCommand {

	/** Fully qualified name. */
	private static String compGetProductKeys =
		GetProductKeys.class.getName();

	/** Logging handle. */
	private static ILoggingHandle location =
		LoggingServiceFactory.getLoggingHandle(compGetProductKeys);
	/**
	 * Constructor
	 * @param configManager Configuration session manager.
	 */
	public GetProductKeys(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * Execute GetProductKeys command.
	 */
	public IProduct[] executeCommand(IProduct[] productData)
		throws IpcCommandException {
	    startMonitoring(compGetProductKeys);
	    String subLocation = compGetProductKeys + " executeCommand{..}";

	    location.entering(subLocation);
	    
		//get product engine
		IProductEngine prodEng = IProductEngineFactory.getFactory()
								.getProductEngine(configSessionManager.getPricingDatamodel());
		// A null array is passed back as is, and an empty array comes back empty.
		if (productData != null) {
			for (int i = 0; i < productData.length; i++) {
				try {
					IProduct product = productData[i];
					// Each record must already carry a GUID, since that is the only key used for
					// the lookup.
					IProductBaseData productBase = prodEng.getProductBaseData(product.getProductGuid());
					product.setProductLogsys(productBase.getLogicalSystem());
					product.setProductLogsys(productBase.getLogicalSystem());
					product.setProductId(productBase.getDbProductID());
					product.setProductType(productBase.getProductType());
					product.setObjectFamily(productBase.getObjectFamily());
					productData[i] = product;
				} catch (ProductInconsistentDBException e1) {
					// An inconsistency on any GUID aborts the loop after the records before it
					// have already been overwritten.
					throw new IpcCommandException(e1);
				}
			}
		}
		// This is the same array instance the caller passed in, now holding the updated records.
		return  productData;
	}
}
