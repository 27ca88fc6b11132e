package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetClassMasterData extends SCECommand {

	public GetClassMasterData(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
