/*
 * Resolves product GUIDs for client product records given by external id, logical system and
 * product type. Each record is looked up in the product engine obtained for the literal data model
 * "CRM". The first base-data entry whose object family equals the record's supplies the GUID; null
 * and empty families count as the same. The matched record object itself is updated and placed at
 * the same index of a new result array, a record with no family match leaves a null slot there,
 * and a null input returns null.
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
 * 
 * Command class for retrieving product guids.
 * 
 */
public class GetProductGuids extends PricingCommand {

	/** Fully qualified name. */
    private static String compGetProductGuids = GetProductGuids.class.getName();

    /** Logging handle. */
    private static ILoggingHandle location =
        LoggingServiceFactory.getLoggingHandle(compGetProductGuids);

/**
 * Constructor.
 * @param configManager Configuration session manager.
 */
public GetProductGuids(ConfigSessionManager configManager) {
		super(configManager);
	}
	/**
	 * Execute GetProductGuids command.
	 * 
	 */
	public IProduct[] executeCommand(IProduct[] productData)
		throws IpcCommandException {
	    startMonitoring(compGetProductGuids);
	    String subLocation = compGetProductGuids + " executeCommand{..}";

	    location.entering(subLocation);

		//get product engine
		IProductEngine prodEng = IProductEngineFactory.getFactory()
								.getProductEngine("CRM");
	    // Stays null when the input is null, so the caller gets null rather than an empty array.
	    IProduct[] productArr = null;

	    if (productData != null) {
			productArr = new IProduct[productData.length];
			for (int i = 0; i < productData.length; i++) {
				try {
					IProduct product = productData[i];
					IProductBaseData[] productBaseArray = prodEng.getProductBaseDataByExternalID(product.getProductId(), product.getProductLogsys(), product.getProductType(), false);
					// take the first product with the same object family
					for (int j = 0; j < productBaseArray.length; j++) {
						// Only the first match counts; break stops the search, so later base data
						// with the same family never overwrite the GUID.
						if(testObjectFamily(productBaseArray[j].getObjectFamily(), product.getObjectFamily())) {
							product.setProductGuid(productBaseArray[j].getProductGUID());
							productArr[i] = product;
							break;
						}
					}
				} catch (ProductInconsistentDBException e1) {
					// A database inconsistency for one product aborts the whole call, while GUIDs
					// already set on earlier records stay set on those objects.
					throw new IpcCommandException(e1);
				}
			}
		}
		return  productArr;
	}
	
	/**
	 * Checks if the object families are identical.
	 * 
	 * @param objFam1
	 * @param objFam2
	 * @return true, if the family are identical
	 * 
	 */
	private boolean testObjectFamily (String objFam1, String objFam2) {
		// Null and the empty string are treated alike: null with "" gives true, "" with "X" gives
		// false, and two non-empty families compare with equals.
		boolean emptyOF1 = ( objFam1 == null || objFam1.length() == 0 );
		boolean emptyOF2 = ( objFam2 == null || objFam2.length() == 0 );
		if (emptyOF1 && emptyOF2) {
			return true;
		} else if (!emptyOF1 && !emptyOF2) {
			return objFam1.equals(objFam2);
		}
		else
			return false;
	}
}
