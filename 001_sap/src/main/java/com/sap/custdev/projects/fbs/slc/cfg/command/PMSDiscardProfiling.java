/*
 * Discards profiling for one configuration. It looks up the KBO manager of the given config
 * session and delegates the configuration id to it.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;

public class PMSDiscardProfiling extends SCECommand {

    public PMSDiscardProfiling(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    public void executeCommand(String configSessionID, String configId) {
        
        // The session id selects the manager; the configuration id is passed on unchanged.
        KBOManager kboManager = configSessionManager.getKBOManager(configSessionID);
        kboManager.pmsDiscardProfiling(configId);        
    }
}
