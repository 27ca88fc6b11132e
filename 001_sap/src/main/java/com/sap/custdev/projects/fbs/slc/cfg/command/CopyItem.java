package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;

/**
 * Copies an item of one pricing document into another document and registers a configuration for
 * the copy.
 */
public class CopyItem extends PricingCommand {

	public CopyItem(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	private static String compSPCCopyItems = CopyItem.class.getName();
	private static ILoggingHandle location = LoggingServiceFactory
	.getLoggingHandle(compSPCCopyItems);

	/**
	 * Returns the ID of the new item. Source document, source item and target document IDs must be
	 * non-blank. Both documents and the source item must exist, else IpcCommandException. Pricing
	 * exceptions are wrapped in IpcCommandException.
	 */
	public String executeCommand(String sourceDocID, String sourceItemID,
            String targetDocID, boolean revertConfig) throws IpcCommandException {
		final String METHOD_NAME    = "executeCommand";
		String targetItemID = null;
		startMonitoring(compSPCCopyItems);
		String subLocation = compSPCCopyItems + " executeCommand{..}";
		location.entering(subLocation);	
		try	{
			// null checks for sourceDocID, sourceItemID and targetDocID. Throw an user defined exception
			if ( sourceDocID == null || sourceDocID.trim().length() == 0 || targetDocID == null || targetDocID.trim().length() == 0) {
				location.errorT("Missing Mandatory Parameter " + "documentID");
				throw new IpcCommandException(formMessage("CMD08") );
			}
			if(sourceItemID == null || sourceItemID.trim().length() == 0) {
				location.errorT("Missing Mandatory Parameter " + "itemID");
				throw new IpcCommandException(formMessage("CMD08") );
			}
			// get the sourceSPCDocument from the document ID sourceDocID. If null, thow an user defined exception
			SLCPricing slcPricing = configSessionManager.getSlcPricing();
			ISPCDocument sourceSpcDocument = slcPricing.getSPCDocument(sourceDocID);
	
			if (sourceSpcDocument == null)	{
				location.errorT("NULL recieved  for spcDocument Parameters in method " + METHOD_NAME + " document ID : " + sourceDocID);
				throw new IpcCommandException("Could not identify the spcDocument for documentID : " + sourceDocID + " in method executeCommand of SPCCopyItems");
			}
			// get the item being copied from the source itemID. If null, throw an user defined exception
	
			ISPCItem spcItem = sourceSpcDocument.getSPCItem(sourceItemID);
			if(spcItem == null){
				location.errorT("NULL recieved  for spcItem Parameters in method " + METHOD_NAME + " item ID : " + sourceItemID);
				throw new IpcCommandException("Could not identify the item for itemID : " + sourceItemID + " in method executeCommand of SPCCopyItems");
			}
			// get the targetSPCDocument from the document ID targetDocID. If null, thow an user defined exception
	
			ISPCDocument targetSpcDocument = slcPricing.getSPCDocument(targetDocID);
	
			if (targetSpcDocument == null)	{
				location.errorT("NULL recieved  for spcDocument Parameters in method " + METHOD_NAME + " document ID : " + targetDocID);
				throw new IpcCommandException("Could not identify the spcDocument for documentID : " + targetDocID + " in method executeCommand of SPCCopyItems");
			}
			// call the method copyItem from within the sourceSPCItem passing the targetSPCDocument as input parameter.
			// copyItem will copy the source item to the target document.
			KBOManager kboManager=new KBOManager(configSessionManager.getConfigSession());
			  kboManager.setDataModel(configSessionManager.getPricingDatamodel());
	
			ISPCItem result = spcItem.copyItem(targetSpcDocument, revertConfig,kboManager);
			// The config ID is "I", then the document ID, "/" and the item ID. For example,
			// document "4711" with item "10" gives "I4711/10". The next call rebuilds the same
			// string, so both must stay in step.
			String configId = "I" + result.getDocument().getId()+ "/" + result.getItemId();
			    OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			    configSessionManager.createAndSetConfigId(result.getConfig(), kboManager, "I" +  result.getDocument().getId()+ "/" + result.getItemId(), omHandler);
	
			// The caller gets getId(), while the config ID above is built from getItemId().
			targetItemID = result.getId();
		}
		catch(PricingException e) {
			throw new IpcCommandException(e);
		} catch (SPCPricingException e)	{
			throw new IpcCommandException(e);
		}

        return targetItemID;
	}

}
