package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.spc.document.ISPCDocument;

/**
 * Retrieves the SPC Document for pricing.
 * 
 * 
 */
public class GetSPCDocument extends SCECommand {

	/**
	 * Constructor for GetSPCDocument
	 * 
	 * @param configSessionManager
	 */
	public GetSPCDocument(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Provides the SPC document of a configuration.
	 * 
	 * @return ISPCDocument 
	 * @throws IpcCommandException 
	 */
	public ISPCDocument executeCommand() throws IpcCommandException {
		
		ISPCDocument spcDocument = null;
		
		try{
			
			// The config id comes from the current config session, not from a parameter.
			String rootConfigId = this.configSessionManager.getConfigSession().getRichConfigId();
	        // A null id is rejected before the pricing integration lookup. The message then reads
	        // "Config ID null does not exist!".
	        if(rootConfigId==null) {
	        	throw new IpcCommandException("Config ID " + rootConfigId + " does not exist!");
	        }
			
	        // Retrieve the document of the interactive pricing integration
			InteractivePricingIntegration interactivePricingIntegration = configSessionManager.getInteractivePricingIntegration(rootConfigId);
			
			// The document is the one held by the interactive pricing manager of that
			// configuration.
			spcDocument = interactivePricingIntegration.getInteractivePricingManager().getDocument();

		} catch(InteractivePricingException e){
			// Only InteractivePricingException is converted. Runtime exceptions propagate
			// unchanged.
			throw new IpcCommandException(e);
		}

		// Finished: return SPC document

		return spcDocument;
	}
}
