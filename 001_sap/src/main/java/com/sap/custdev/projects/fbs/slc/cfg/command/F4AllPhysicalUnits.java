package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class F4AllPhysicalUnits extends SCECommand {

	public F4AllPhysicalUnits(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
