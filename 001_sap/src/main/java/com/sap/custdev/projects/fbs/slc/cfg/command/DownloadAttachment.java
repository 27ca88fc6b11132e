package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class DownloadAttachment extends SCECommand {

	public DownloadAttachment(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
