/*
 * Sets the initial external configuration of an SPC pricing item. When configID is null,
 * executeCommand finds the item through the SPC document named by documentID; otherwise it takes
 * the item attached to the config named by configID. It then converts the given config container
 * into an ext_configuration with CreateConfig and passes it to the item. A missing document, item
 * or external configuration ends the command with an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;

public class SetInitialConfig extends PricingCommand {

	/** Command Identifier string */
	private static String compSetInitialConfig = SetInitialConfig.class.getName();

	private static ILoggingHandle location = LoggingServiceFactory
			.getLoggingHandle(compSetInitialConfig);

	public SetInitialConfig(ConfigSessionManager configManager) {
		super(configManager);
	}

/**
 * This command sets the initial configuration of an SPC item, found either
 * through its document or through its config.
 * 
 * @param documentID - id of an already existing Document
 * @param itemID - id of the item in the ISPCDocument
 * @param configID - id of an already existing config in a Config Manager
 * @param configContainer - A configuration object that is used as initial config   
 * 
 */

	public void executeCommand(String documentID,
			String itemID,
			String configID,
			IConfigContainer configContainer) throws IpcCommandException {

		final String METHOD_NAME = "executeCommand";

		startMonitoring( compSetInitialConfig);
    	
		String subLocation = compSetInitialConfig + " executeCommand{..}";
		// Reassigns the static logging handle to one named after the sub-location, so the shared
		// field keeps this handle for later calls as well.
		location = LoggingServiceFactory.getLoggingHandle(subLocation);
						
		ISPCItem item = null;
		
		// documentID is only used when configID is null. Pricing and SPC pricing exceptions raised
		// while reading the document are wrapped in IpcCommandException.
		if (configID == null) {
			SLCPricing slcPricing = null;
			ISPCDocument spcDocument = null;
			try {
				slcPricing = configSessionManager.getSlcPricing();

				spcDocument = slcPricing.getSPCDocument(documentID);

			} catch (PricingException e) {		
				throw new IpcCommandException(e);
			} catch (SPCPricingException e) {		
				throw new IpcCommandException(e);
			}

			if (spcDocument == null) {
				location
						.errorT("NULL recieved  for spcDocument in method "+METHOD_NAME+" document ID : "
								+ documentID);
				throw new IpcCommandException(
						"Could not identify the spcDocument for documentID : "
								+ documentID);
			}
			
			item = spcDocument.getSPCItem(itemID);

		}
		else {
			Config config = configSessionManager.getConfig(configID);
			
			// If the config's item is not an ISPCItem, item stays null and the command fails at
			// the null check below.
			if (config.getItem() instanceof ISPCItem) {
				item =  (ISPCItem) config.getItem();			
			}
			
		}
		
		if (item == null) {					
			location
					.errorT("NULL recieved  for item in method "+METHOD_NAME+"item id is " + itemID);
			throw new IpcCommandException(
					"Could not identify the SPC Item for itemID : " + itemID);
		}
		
		// The container must carry an external configuration. Otherwise the command fails with
		// both the item and document ids in the message, before anything is set on the item.
		boolean externalConfigProvided = CreateConfig
		.externalConfigProvided(configContainer);

		if (!externalConfigProvided) {					
			location
					.errorT("Initial Config missing");
			throw new IpcCommandException(
					"Initial Config missing for ITEM_ID="+itemID+"DOCUMENT_ID="+documentID);
		}
		
					
		ext_configuration extConfig = CreateConfig.getExtConfig(configContainer);
		
		
		item.setInitialConfiguration(extConfig);
	}

	

}
