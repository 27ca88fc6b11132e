/*
 * Pricing command with no behaviour of its own; it only passes the configuration session manager
 * up to PricingCommand.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

/**
 * Pricing command SPCChangeItemProduct.
 */
public class SPCChangeItemProduct extends PricingCommand {	
	
	/**
	 * default constructor 
	 * @param configManager
	 */
	public SPCChangeItemProduct(ConfigSessionManager configManager) {
		super(configManager);
	}

}
