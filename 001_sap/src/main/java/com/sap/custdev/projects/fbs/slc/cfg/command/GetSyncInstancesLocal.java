/*
 * Returns the shared instances of one MCI group in a configuration. The config and the KBOManager
 * are both checked first. The group is then found through the manager's
 * OrchestratedInstanceManager, and its getSharedInstances result is passed back unchanged.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * @see OrchestratedInstance#getSharedInstances()
 */
public class GetSyncInstancesLocal extends SCECommand {
    private static String compGetSyncInstancesLocal = GetSyncInstancesLocal.class.getName();     
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetSyncInstancesLocal);
    
    public GetSyncInstancesLocal(final ConfigSessionManager configManager) {
    	super(configManager);
    }

    /**
     * Overwritten on every executeCommand call, so the field only reflects the most recent
     * configuration and is shared by concurrent calls on the same command object.
     */
    private KBOManager kboManager     = null;
    
    public Instance[] executeCommand(final String configId , String mciGroupId) throws IpcCommandException {
    	Config config = getConfig(configId);
    	checkIfConfigNull(config, logging);
    	kboManager = getKBOManager(configId);
    	checkIfKboManagerNull(kboManager, logging, configId);
    	OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();

    	OrchestratedInstance orchestratedInstance = orchestratedInstanceManager.getMciGroup(mciGroupId);
    	// An unknown group id yields null rather than an empty array, so callers must check for
    	// null.
    	if (orchestratedInstance == null) {
    	  return null;
    	}
    	return orchestratedInstance.getSharedInstances();
   }
}
