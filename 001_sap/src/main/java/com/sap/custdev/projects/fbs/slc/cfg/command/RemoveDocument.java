/*
 * Deletes one external pricing document by ID after checking that the ID is present and that the
 * pricing layer knows the document. Pricing-layer exceptions are wrapped in IpcCommandException,
 * so callers only see that type.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;

public class RemoveDocument extends PricingCommand
{

  private static String compRemoveDocument = RemoveDocument.class.getName();
  /**
   * Static, so it is shared by all instances and is overwritten by executeCommand.
   */
  private static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compRemoveDocument);

  /**
   * Create an instance of the command RemoveDocument
   *
   * @param configManager The configManager to set
   */
  public RemoveDocument(ConfigSessionManager configManager)
  {
    super(configManager);
  }

  /**
   * Execute the command. Removes an external Document
   *
   * @param documentID ID of the document to remove
   * @throws IpcCommandException exception
   */
  public void executeCommand(String documentID) throws IpcCommandException
  {
   
    final String METHOD_NAME = "executeCommand";
    
    startMonitoring(compRemoveDocument);
    String subLocation = compRemoveDocument + " executeCommand{..}";
    // Replaces the shared static handle, so later logging from any RemoveDocument goes to the
    // sub-location handle.
    location = LoggingServiceFactory.getLoggingHandle(subLocation);
    // Null, empty and whitespace-only IDs are rejected before the pricing layer is touched.
    if (documentID == null || documentID.trim().length() == 0)
    {
      location.errorT("Missing Mandatory Parameter documentID");
        throw new IpcCommandException(formMessage("CMD08"));
    }


    try
    {
    	SLCPricing slcPricing = configSessionManager.getSlcPricing();
    	ISPCDocument spcDocument = slcPricing.getSPCDocument(documentID);
    	
        
    	// The document is looked up first so that an unknown ID fails with a clear message instead
    	// of inside the removal call.
    	if (spcDocument == null)
	    {
	      location.errorT(
	        "NULL recieved  for spcDocument in method " + METHOD_NAME +
	        " document ID : " + documentID);
	      throw new IpcCommandException(
	             "Could not identify the spcDocument for documentID : " +
	                 documentID + " in method executeCommand of ChangeItemConfig");
	    }

    	// Runs only after the lookup succeeded.
    	slcPricing.removeDocument(documentID);
    }
    catch (PricingException e)
    {
    	throw new IpcCommandException(e);	
    }
    catch (SPCPricingException e) 
    {
    	throw new IpcCommandException(e);
	}
    
    
  }

}
