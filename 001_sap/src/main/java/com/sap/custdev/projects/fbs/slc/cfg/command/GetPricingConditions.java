package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetPricingConditions extends SCECommand {

	public GetPricingConditions(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
