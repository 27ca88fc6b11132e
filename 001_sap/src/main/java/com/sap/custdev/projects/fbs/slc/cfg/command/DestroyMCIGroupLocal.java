/*
 * Destroys the MCI group with the given id through the orchestrated instance manager of the
 * config's KBO manager, and returns its Boolean result. The config and the KBO manager are checked
 * before use. No monitoring or delta handling is done here.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;

/**
 * 
 * Destroys the MCI group for given mci group id.
 * 
 *
 */
public class DestroyMCIGroupLocal extends SCECommand {

	private static String compDestroyMCIGroupLocal = DestroyMCIGroupLocal.class.getName();
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDestroyMCIGroupLocal);
	
	/**
	 * Overwritten on every call, so it holds the manager of the last configId handled by this
	 * command object.
	 */
	private KBOManager kboManager = null;
	
	public DestroyMCIGroupLocal(ConfigSessionManager configManager) {
		super(configManager);
	}
	
	/* fct: executeCommand  */
	public Boolean executeCommand(String configId, String mciGroupId) throws IpcCommandException {
		Config config = this.getConfig(configId);
		checkIfConfigNull(config, logging);
		kboManager = this.getKBOManager(configId);
		// The manager is checked before its orchestrated instance manager is used.
		checkIfKboManagerNull(kboManager, logging, configId);
		OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();
		return orchestratedInstanceManager.destroyMCIGroup(mciGroupId);
	}
}
