package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class F4AllCurrencyUnits extends SCECommand {

	public F4AllCurrencyUnits(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

}
