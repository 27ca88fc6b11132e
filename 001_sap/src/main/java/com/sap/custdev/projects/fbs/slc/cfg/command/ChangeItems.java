package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.pricing.command.util.ChangeItemHandler;

/**
 * The command to handle the client request for Creating/changing item(s) for a given document.
 */

public class ChangeItems extends PricingCommand {

    private static String compChangeItems             =  ChangeItems.class.getName();

	/**
	 * Constructor for ChangeItems.
	 * 
	 * @param configManager Config session Manager 
	 */
    public ChangeItems(ConfigSessionManager configManager)
    {
    	super(configManager);
    }

	/**
	 * Creates or changes the given items of documentId. All the work is done by ChangeItemHandler,
	 * which receives suppressPricing as is and false as the last flag. Its result is returned
	 * unchanged.
	 */
	public String[] executeCommand(String documentId, IItemInfo[] itemInfos, boolean suppressPricing) throws PricingCommandException{

		startMonitoring(compChangeItems);
		return ChangeItemHandler.createOrChangeItems(this, itemInfos, suppressPricing,documentId,false);
		
	}
     
}
