/*
 * Sets the default value of one characteristic on a configuration instance and returns the
 * resulting delta bean. executeCommand first checks that the session's config exists and that an
 * instance id was given. If the session has a KBOManager, it clears the delta, turns on remote
 * delta collection and resolves the instance. For a non-lateral orchestrated instance it writes
 * the default through the orchestrated characteristic on the last shared instance; otherwise it
 * writes through the KBO engine helper on the instance itself. Without a KBOManager nothing is set
 * and null is returned.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.tms.imp.tmsc_trigger;

/**
 * SetCsticDefault handles setCsticDefault event, sets the default value for the
 * characteristic.
 */
public class SetCsticDefault extends SCECommand {
	
	/**
	 * Serves both as the monitoring component name and as the logging location prefix.
	 */
	private static String compSetCsticDefault = SetCsticDefault.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compSetCsticDefault);

	public SetCsticDefault(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

    /**
     * Throws IpcCommandException when the config, the instance id, the instance or the
     * characteristic cannot be found.
     */
    public IDeltaBean executeCommand(String instID, String configSessionId, String csticName,  String value, tmsc_trigger trigger,  int jtype)
	throws IpcCommandException
	{
    	startMonitoring(compSetCsticDefault);

		String subLocation = compSetCsticDefault + " executeCommand{..}";
		logging.entering(subLocation);

		Config config = getConfig(configSessionId);
		checkIfConfigNull(config, logging);
		
		// Only null is rejected here; an empty id still reaches kboManager.getInstance.
		if (instID == null) {
			String exc = formMessage("CMD08");
			logErrorAndThrowException(logging, exc);
		}
			
    	Instance ealInst = null;
		Instance lastInstance = null;
		OrchestratedInstance orchInst = null;
		KBOManager kboManager = getKBOManager(configSessionId);

		if (!DataUtil.isNullorEmpty(kboManager)) {
			// Clearing the delta before collection starts keeps changes from earlier calls out of
			// the bean returned at the end.
			kboManager.resetDelta();
			kboManager.activateRemoteDeltaBeanPopulation();

			ealInst = kboManager.getInstance(instID);
			checkIfInstanceNull(ealInst, logging, instID);
	
		    orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(ealInst);

		    // Non-lateral orchestration redirects the write to the last shared instance; lateral
		    // or absent orchestration keeps the looked-up instance.
		    if (orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
					.intValue()) {
				lastInstance = orchInst.getLastSharedInstance();
			} else {
				lastInstance = ealInst;
			}

			if (lastInstance == null) {
				lastInstance = ealInst;
			}
			// The target instance's config can differ from the session config fetched above, so it
			// replaces it.
			config = lastInstance.getConfig();
			
			config.setCheckEnabled(false);
			if (orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
					.intValue()) {
				// A missing orchestrated characteristic throws here, so setCsticDefault below
				// never runs on null.
				OrchestratedCstic orchCstic = orchInst.getCstic(csticName);
				if (orchCstic == null) {
					String exc = formMessage("CMD07", csticName);
					logErrorAndThrowException(logging, exc);
    	        }	
				orchCstic.setCsticDefault((ddbc_inst)lastInstance.getDdbInst(), value,  trigger,  jtype);
			} else {

				
				Cstic cstic = lastInstance.getCstic(csticName);
				if (cstic == null) {
					String exc = formMessage("CMD07", csticName);
					logErrorAndThrowException(logging, exc);
				}
				// The value is converted with ealToSceValue before it goes to the engine helper
				// with the underlying KB characteristic.
				kboManager.getInstanceOfKboEngineHelper().setCsticDefault((ddbc_inst)lastInstance.getDdbInst(), cstic.getKbCstic(), cstic.ealToSceValue(value), trigger, jtype);
			}			
		}	
		if (!DataUtil.isNullorEmpty(kboManager)) {
			// Collection stops only after the default is written, so the returned bean includes
			// its effects.
			kboManager.deactivateRemoteDeltaBeanPopulation();
			return kboManager.getDeltaBean();
		}

		return null;
    }
    
}
