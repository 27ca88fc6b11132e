package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class UploadAttachment extends SCECommand {

	public UploadAttachment(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
