/*
 * Starts profiling for one configuration by fetching the session's KBO manager and delegating the
 * configuration id to it.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;

public class PMSStartProfiling extends SCECommand {

    public PMSStartProfiling(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }
    public void executeCommand(String configSessionID, String configId) {
            
        KBOManager kboManager = configSessionManager.getKBOManager(configSessionID);
        kboManager.pmsStartProfiling(configId);
    }
}
