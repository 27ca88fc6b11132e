/*
 * Command that only passes the session manager to SCECommand and adds no behavior of its own.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class GetCsticTypes extends SCECommand {

	/**
	 * Constructor
	 * 
	 * @param configSessionManager
	 * 
	 */
	public GetCsticTypes(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}
}
