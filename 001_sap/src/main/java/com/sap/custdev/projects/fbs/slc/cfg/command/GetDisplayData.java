package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetDisplayData extends SCECommand {

	public GetDisplayData(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
