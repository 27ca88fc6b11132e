/*
 * Deletes one instance. Classical models, or any model when the KBO switch is off, parse the id as
 * an int and delete the instance through the config. Non-classical models look the instance up by
 * its id string in the KBO manager and delete it there, after switching to the instance's own
 * config. Type details are captured before the deletion, and a DeleteInstanceInput is recorded
 * afterwards when recording is enabled. The method then marks the config changed, updates the item
 * and returns the KBO delta bean, or null.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * Command class. Deletes the instance specified by delta bean. It is deleted in SCE and in the delta bean 
 */
public class DeleteInstance extends SCECommand {

	/**
	 * Class name used as the monitoring key and as the logging location prefix.
	 */
	private static String compDeleteInstance = DeleteInstance.class.getName();
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDeleteInstance);
	
	public DeleteInstance(ConfigSessionManager configManager) {			
		super(configManager);
	}

	/* fct: executeCommand  */
	public IDeltaBean executeCommand(String instId, String configId) throws IpcCommandException {

		startMonitoring(compDeleteInstance);
		try {
			String subLocation = compDeleteInstance + " executeCommand{..}";
			logging.entering(subLocation);
	
			/* check final configuration object */
			Config config = this.getConfig(configId);
			checkIfConfigNull(config, logging);
	
			boolean isModelClassical = config.isClassical();
	
			// KBO Switch enhancements		
			if(!configSessionManager.isKboSwitchBoo()){
				// With the KBO switch off, non-classical configs take the classical, numeric-id
				// path.
				isModelClassical = true;
			}
			
			Instance inst = null;
	
			/* get KBO manager and reset the delta information before all operations */
			KBOManager kboMgr = this.getKBOManager(configId);
			if (!DataUtil.isNullorEmpty(kboMgr)) {
				kboMgr.resetDelta();
				/* delta bean is only build in the remote case */
				kboMgr.activateRemoteDeltaBeanPopulation();
			}
	
			String objectType = "";
			String typeName = "";
			String functionalInstanceId = "";
			boolean checkUserRestoreEnabled = false;
			
			if (isModelClassical) {
				int intInstId = 0;
	
				// Classical ids must be numeric, e.g. "3" gives instance 3 of this config.
				checkIfInstIsNumber(instId);
				intInstId = Integer.parseInt(instId);
	
				inst = config.getInstance(intInstId);
				checkIfInstanceNull(inst, logging, instId);
				
				if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
					// Details are read before the deletion so the recorded input can describe the
					// deleted instance.
					objectType = inst.getObjectType();
					typeName = inst.getType().getName();
					functionalInstanceId = inst.getFunctionalInstanceId();
				}
	
				config.deleteInstance(inst);
			} else {
	
				// Non-classical models without a KBO manager delete nothing here.
				if (!DataUtil.isNullorEmpty(kboMgr)) {
					inst = kboMgr.getInstance(instId);

					checkIfInstanceNull(inst, logging, instId);

					// The config is replaced by the instance's own config, so its name is recorded
					// and it is the one marked changed.
					config = inst.getConfig();
					
					if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
						objectType = inst.getObjectType();
						typeName = inst.getType().getName();
						functionalInstanceId = inst.getFunctionalInstanceId();
					}

					/* delete all relevant variables in KBOManager */
					kboMgr.deleteInstance(inst);
				}
			}
			
			if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
				recordUserInput(instId, configId, config, inst, objectType, typeName, functionalInstanceId);
			}

			/* set information that config has changed */
			setConfigHasChanged(config);
	
			/* update request-scope bean */
			updateItem(config);
	
			logging.exiting(subLocation);
			
			// No KBO manager means no delta bean for the caller.
			if (DataUtil.isNullorEmpty(kboMgr)) {
				return null;
			} else {
				/* delta bean is only build in the remote case */
				kboMgr.deactivateRemoteDeltaBeanPopulation();
				
				return kboMgr.getDeltaBean();
			}
		} finally {
			endMonitoring(compDeleteInstance);
		}
	}
	
	/**
	 * The recorded input keeps the original id string as well as the instance uid, the type
	 * details and the config name.
	 */
	private void recordUserInput(String instanceId, String configId, Config config, Instance instance, String objectType, String typeName, String functionalInstanceId) {		
		configSessionManager.getUserInputValueRecorder().recordUserInput(
				configId, 
				new DeleteInstanceInput(instanceId, instance.getUid(), objectType, typeName, config.getName(), functionalInstanceId));
	}
}
