/*
 * Creates a pricing document from a client document bean through the session's SLC pricing service
 * and returns the new document's ID. Both pricing exception types are turned into
 * PricingCommandException, and the finally block logs the exit with whatever document exists.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.command.util.PricingCommandUtil;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;

public class CreateDocument extends PricingCommand 
{

	private static String compCreateDocument = CreateDocument.class.getName();
	private static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compCreateDocument);
	
	public CreateDocument(ConfigSessionManager configManager) 
	{
		super(configManager);
	}

	public String executeCommand(IDocument inputBean) throws PricingCommandException 
	{
		startMonitoring(compCreateDocument);
		
		String subLocation = compCreateDocument + " executeCommand{..}";
		location.entering(subLocation);
		
		ISLCDocument newDocument = null;
		SLCPricing slcPricingImpl = null;
		try
		{
			// A null input bean skips creation, which leaves newDocument null. The call then ends
			// with the generic "could not be created" exception rather than a conversion error.
			if (inputBean != null) 
			{
				slcPricingImpl = configSessionManager.getSlcPricing();
				newDocument = slcPricingImpl.createSLCDocument(PricingCommandUtil.convertToSLCDocumentDataBean(inputBean));
			}
		}
		catch (PricingException e) 
		{
			PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Pricing exception while getting SLCPricingImpl");
			throw ex;
		}
		catch (SPCPricingException e) 
		{
			PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Error while creating SLC document");
			throw ex;
		} 
		finally
		{
			location.exiting(subLocation, newDocument);
		}
		// Also reached when createSLCDocument returns null without throwing.
		if (newDocument == null) 
		{
			throw new PricingCommandException("The document could not be created.", "E");
		}
		return newDocument.getId();
	}

}
