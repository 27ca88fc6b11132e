package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetDocumentAttributeInfo extends SCECommand {

	public GetDocumentAttributeInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
