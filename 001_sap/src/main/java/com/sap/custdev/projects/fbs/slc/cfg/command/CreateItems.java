/*
 * Creates pricing document items. It starts monitoring and logs entry, then passes the item infos,
 * the suppress-pricing flag and the document id to ChangeItemHandler.createOrChangeItems with its
 * last argument set to true. The string array from that call is returned unchanged, and any
 * PricingCommandException it raises propagates to the caller.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.command.util.ChangeItemHandler;

public class CreateItems extends PricingCommand {

	private static String compCreateItems = CreateItems.class.getName();
	private static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(compCreateItems);

	public CreateItems(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	public String[] executeCommand(IItemInfo[] itemInfos, boolean suppressPricing, String documentId) throws PricingCommandException {
		startMonitoring(compCreateItems);
		String subLocation = compCreateItems + " executeCommand{..}";
		location.entering(subLocation);

		return ChangeItemHandler.createOrChangeItems(this, itemInfos, suppressPricing, documentId, true);
	}

}
