/*
 * Defines a command whose only member is a constructor passing the session manager to SCECommand.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;

public class IsDeltaFilterOn extends SCECommand {
    public IsDeltaFilterOn(final ConfigSessionManager configSessionManager) {
    	super(configSessionManager);
    }
}
