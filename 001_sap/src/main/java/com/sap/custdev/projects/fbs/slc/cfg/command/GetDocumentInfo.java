package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetDocumentInfo extends SCECommand {

	public GetDocumentInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
