package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetDump extends SCECommand {

	public GetDump(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
