package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetInitialConfig extends SCECommand {

	public GetInitialConfig(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
