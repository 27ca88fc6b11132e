/*
 * Removes a set of products, given by GUID in an import table, from the product engine of a data
 * model. Reading the data model name is guarded, so a failure there falls back to the "CRM" data
 * model instead of aborting the request.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spe.document.rfc.DocHandlerAdapter;

public class ClearProductBuffer extends DocHandlerAdapter
{
    private static final ILoggingHandle m_location = LoggingServiceFactory.getLoggingHandle(ClearProductBuffer.class);
    private static final String IV_DATA_MODEL = "IV_DATA_MODEL";
    private static final String IT_PRODUCT_GUID = "IT_PRODUCT_GUID";
    /**
     * This is the data model used whenever IV_DATA_MODEL cannot be read.
     */
    private static final String DATAMODEL_ADVANCED = "CRM";
    	
	/**
	 * Removes the products given by their GUIDs from the product engine of
	 * the given data model. Falls back to the "CRM" data model if the data
	 * model cannot be read.
	 */
	public void handleDocRequest()
	{
		JCoTable productGUIDs = this.getImportTable(IT_PRODUCT_GUID);
		String dataModel = DATAMODEL_ADVANCED;
        try
        {
        	// If this read throws, dataModel keeps the "CRM" value assigned just above.
        	dataModel = getImportString(IV_DATA_MODEL);
        }		
        catch ( VirtualMachineError vme )
        {
            // JVM-level errors and thread death are rethrown so that only ordinary failures are
            // downgraded to a log entry.
            throw vme;
        }
        catch ( ThreadDeath td )
        {
            throw td;
        }
        catch ( Throwable e )
        {
            m_location.errorT( "Exception occured: " + e.toString() );
        }
		// The array is sized to the row count. An empty table passes an empty array to the engine.
		String[] products = new String[productGUIDs.getNumRows()];
		for (int i = 0; i < productGUIDs.getNumRows(); i++)
		{
			productGUIDs.setRow(i);
			// Only the first column of each row is read as the GUID.
			products[i] = productGUIDs.getString(0);
		}
		
		IProductEngine prodEng = IProductEngineFactory.getFactory()
							.getProductEngine(dataModel);
		prodEng.removeSPCProduct(products);
	}
	
	
}
