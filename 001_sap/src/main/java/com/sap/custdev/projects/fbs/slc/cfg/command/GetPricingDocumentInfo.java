package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetPricingDocumentInfo extends SCECommand {

	public GetPricingDocumentInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
