package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.spe.pricing.transactiondata.IPricingItem;

/**
 * Retrieve pricing trace.
 */
public class GetPricingTrace extends PricingCommand
{

	/** Fully qualified name. */
    private static String compGetPricingTrace = GetPricingTrace.class.getName();

    /** Logging handle. */
    private static ILoggingHandle location =
        LoggingServiceFactory.getLoggingHandle(compGetPricingTrace);
    
    /**
     * Constructor.
     * @param theConfigSessionManager Configuration session manager.
     */
    public GetPricingTrace(ConfigSessionManager theConfigSessionManager)
    {
        super(theConfigSessionManager);
    }

    /**
     * Execute GetPricingTraceCommand.
     * @param configId            Configuration id.
     * @return Pricing trace of the root item as XML string, null if the configuration is not
     *         priced interactively.
     * @throws IpcCommandException 
     */
    public String executeCommand(String configId) throws IpcCommandException
    {
    	startMonitoring(compGetPricingTrace);
        String subLocation = compGetPricingTrace + " executeCommand{..}";

        location.entering(subLocation);
        
        try 
        {
	        // The pricing integration is looked up by configuration id. A failure there arrives as
	        // InteractivePricingException and is converted below.
	        InteractivePricingIntegration interactivePricing = configSessionManager.getInteractivePricingIntegration(configId);
	        InteractivePricingMgr pricingManager = interactivePricing.getInteractivePricingManager();
	        // Without interactive pricing the configuration has no priced item and so no trace.
	        if (pricingManager == null || pricingManager.getRootItem() == null) {
	            return null;
	        }
	        
	        // Only the root item is used. The trace returned belongs to that item alone.
	        ISLCItem rootItem = pricingManager.getRootItem();
	        IPricingItem pricingItem =  rootItem.getPricingItem();
	        
	        // The trace is passed on exactly as the XML string the pricing item produces, without
	        // parsing.
	        return pricingItem.getTraceAsXMLString();
        }
        catch(InteractivePricingException e)
        {
        	// Only InteractivePricingException is converted.
        	throw new IpcCommandException(e);
        }    
    }
}
