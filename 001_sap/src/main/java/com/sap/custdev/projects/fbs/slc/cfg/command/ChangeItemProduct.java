/*
 * Replaces the product of a pricing item, or, when the configuration's item is not a pricing item,
 * swaps in a configuration built from a case for the new product. executeCommand first resolves
 * the target. Without a document ID it reads the configuration by configID from the session
 * manager and takes that configuration's item. With a document ID it looks up the pricing document
 * and item through SLCPricing and takes the item's configuration. A resolved pricing item then
 * gets the product found under the given external ID. Otherwise the case base is queried with the
 * knowledge base's logical system and the root instance's object type.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.casebase.Case;
import com.sap.sce.casebase.CaseBase;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.front.base.StandaloneSCEItem;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;

import java.util.HashMap;

public class ChangeItemProduct extends PricingCommand {

	public ChangeItemProduct(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	private static String compChangeItemProduct = ChangeItemProduct.class.getName();
	private static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compChangeItemProduct);

	public void executeCommand(String documentID, String itemID,
			String productID, String dataModel, String configID)
			throws IpcCommandException {
		final String METHOD_NAME    = "executeCommand";
		startMonitoring(compChangeItemProduct);
		String subLocation      = compChangeItemProduct + " executeCommand{..}";
		// The static handle is overwritten on every call, so all later logging from this class, in
		// any instance, goes through the sub-location handle.
		location           		= LoggingServiceFactory.getLoggingHandle(subLocation);
		
		ISPCItem spcItem = null;
		String logsys=null;
		Config config =null;
		
		// Without a document ID the configuration ID is mandatory; an ID that is blank or only
		// whitespace counts as missing.
		if ( documentID == null ){
			if (configID == null || configID.trim().length() == 0){
				location.errorT("Missing Mandatory Parameter " + "configID");
				throw new IpcCommandException(formMessage("CMD08") );					
			}
			config = this.configSessionManager.getConfig(configID);
			if(config == null)
				throw new IpcCommandException("Configuration missing for the configId " + configID);
			location.debugT("config = " + getPrintString( config ) );
			location.exiting(subLocation);
			SCEItem sceItem = config.getItem();
			if (sceItem == null) {
				location.errorT("NULL recieved  for SCEItem in method " + METHOD_NAME + " ConfigID : " + configID);
				throw new IpcCommandException("Could not identify the SCEItem for configID : " + configID);
			}
			// Only an item that is an ISPCItem takes the product branch below; any other item
			// leaves spcItem null, so control reaches the case branch.
			if(sceItem!=null && sceItem instanceof ISPCItem)
				spcItem=(ISPCItem)sceItem;
		}
		else{
			// On the document path the item ID is mandatory and is checked before any lookup.
			if (itemID == null || itemID.trim().length() == 0){
				location.errorT("Missing Mandatory Parameter " + "itemID");
				throw new IpcCommandException(formMessage("CMD08") );					
		    }
			ISPCDocument spcDocument = null;
			// Both pricing exceptions are rethrown wrapped in IpcCommandException, which keeps the
			// original as its cause.
			try{
				SLCPricing slcPricing = configSessionManager.getSlcPricing();
				spcDocument = slcPricing.getSPCDocument(documentID);
			}catch(PricingException e){
				throw new IpcCommandException(e);
			}catch (SPCPricingException e) {
				throw new IpcCommandException(e);
			}		
			if (spcDocument == null) {
				location.errorT("NULL recieved  for spcDocument in method " + METHOD_NAME + " document ID : " + documentID);
				throw new IpcCommandException("Could not identify the spcDocument for documentID : " + documentID);
			}			
			
			spcItem = spcDocument.getSPCItem(itemID);
			if (spcItem == null) {
				location.errorT("NULL recieved  for spcItem in method " + METHOD_NAME + " item ID : " + itemID);
				throw new IpcCommandException("Could not identify the spcItem for itemID : " + itemID);
			}
			// On this path spcItem is always non-null, so only the product branch below runs and
			// this config is not read by it.
			config = spcItem.getConfig();			
		}
		
		// For non-case scenario
		if (spcItem != null) {
			 // The old product supplies the logical system and product type, so the new ID is
			 // looked up under the same pair; with logsys L1, type T and productID P2, the lookup
			 // key is L1/P2/T.
			 logsys = spcItem.getSPCProduct().getLogicalSystem();
			 String type = spcItem.getSPCProduct().getProductType();
			ISPCProduct spcProduct =  null;
			// A null data model falls back to the item's own data model name, which selects the
			// product engine.
			if (dataModel == null){
				dataModel   = spcItem.getDatamodelName();
			}
			IProductEngine prodEng = IProductEngineFactory.getFactory().getProductEngine(dataModel);			
			try{
				spcProduct = prodEng.getSPCProductByExternalID(productID, logsys, type);
			}catch(ProductInconsistentDBException e){	
				location.throwing(e);
			}			
			if (spcProduct == null) {
				String exc = "IDENTIFIED_DATA_NOT_FOUND: Product with logsys/id/type = " + logsys + "/" + productID + "/" + type;
				location.errorT(exc);
				throw new IpcCommandException(exc);
			}
			spcItem.setSPCProduct(spcProduct);
			location.debugT("Product with logsys/id/type = " + logsys + "/" + productID + "/" + type + " set for spcItem with ITEM_ID=" + spcItem.getItemId());
		} else { // for case scenario
			CaseBase cbase = CaseBase.getCaseBase();
			// When this branch runs, config was already checked for null on the configID path, so
			// this guard always passes here.
			if (config != null) {
				KnowledgeBase kb = config.getKnowledgeBase();
				String type = config.getRootInstance().getType().getObjectType();
				String kbLogsys = kb.getKbLogsys();
				try {
					Case thecase = cbase.getCase(kbLogsys, productID, type);
					// If no case matches, the method returns without changing the configuration or
					// the session.
					if (thecase != null) {
						EalSession ealSession = new EalSession();
						config = cbase.getConfig(ealSession, thecase, kb);
						location.debugT("config data replaced by Case " + thecase.toString());
						// The session manager receives a map that holds only the new
						// configuration, keyed by the caller's configID.
						HashMap<String,Config> configs = new HashMap<String,Config>();						
						configs.put(configID, config);
						configSessionManager.setConfigs(configs);
						// The item is flagged as changed, and a standalone item also records the
						// case it now comes from.
						if (config.getItem() != null) {
							if (config.getItem() instanceof StandaloneSCEItem)
								((StandaloneSCEItem) config.getItem()).setCase(thecase);
							config.getItem().setConfigHasChanged(true);
						}
					}
				} catch (Exception e) {
					location.errorT("Could not create new configuration for product:"+kbLogsys + "/" + productID + "/" + type);
					throw new IpcCommandException("Could not create new configuration for product:"+kbLogsys + "/" + productID + "/" + type);
				}
			}
		}
		
	}

}
