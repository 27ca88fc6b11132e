/*
 * Deletes characteristic values from one instance. With the KBO switch off, the classical path is
 * forced. Checks are disabled while values are deleted. For non-lateral MCI orchestration, values
 * are removed through each OrchestratedCstic of the last shared instance and recorded per
 * characteristic. Every other case passes the work to handleValues with mode 'D'. Afterwards
 * checks are restored (through checkAllConfigs when a KBO manager exists), the config is marked
 * changed, the item is updated and the KBO delta bean, or null, is returned.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SetCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.configuration.engine_settings;

import java.util.Arrays;

/**
 * Command class. Deletes all values specified by the delta bean. The values are deleted from SCE and the delta bean 
 */
public class DeleteCsticValues extends SCECommand {

	/**
	 * Class name used as the monitoring key and as the logging handle name.
	 */
	private static String compDeleteCsticValues = DeleteCsticValues.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDeleteCsticValues);

	/* constructor */
	public DeleteCsticValues(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	public IDeltaBean executeCommand(String instId, String sFormatValues,	ICsticData[] valuesToDelete, String configId) throws IpcCommandException {
		
		startMonitoring(compDeleteCsticValues);
		try {			
			/* check final configuration object */
			Config config = null;
			// A null configId leaves config null for the null check below.
			if (null != configId) {
				config = this.getConfig(configId);
			}
			checkIfConfigNull(config, logging);

			boolean isModelClassical = config.isClassical();

			// KBO Switch enhancements		
			if(!configSessionManager.isKboSwitchBoo()){
				isModelClassical = true;
			}

			boolean formatValues = false;
			if (null != sFormatValues) {
				// Only the exact, case-sensitive string "T" turns formatting on; null or any other
				// value leaves it off.
				if (sFormatValues.equals("T")) {
					formatValues = true;
				}
			}

			Instance inst = null;
			OrchestratedInstance orchInstance = null;
			Instance lastInstance = null;
			
			/* get KBO manager and reset the delta information before all operations */
			KBOManager kboManager = this.getKBOManager(configId);
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
				/* delta bean is only build in the remote case */
				kboManager.activateRemoteDeltaBeanPopulation();
			}
				
			try {
				if (!isModelClassical) {
					// Non-classical models without a KBO manager delete nothing, but the finally
					// block still runs.
					if (!DataUtil.isNullorEmpty(kboManager)) {
						if (instId != null) {
							inst = kboManager.getInstance(instId);
						}
						checkIfInstanceNull(inst, logging, instId);
	
						// A missing or lateral orchestration uses the requested instance;
						// otherwise the last shared instance is used, falling back to the
						// requested one if there is none.
						orchInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
						// if MCI is switched on, the cstic is taken from the last shared instance			 
						if (orchInstance == null || orchInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL.intValue()){
							//no orchestrated instance or lateral orchestration: use the given instance
							lastInstance = inst;
						} else {
							//MCI is enabled: use the last shared instance
							lastInstance = orchInstance.getLastSharedInstance();					
						}		
						
						if (null == lastInstance) {
							lastInstance = inst;
						}	
						
						/* disable checks while the values are deleted */
						config = lastInstance.getConfig();
						config.setCheckEnabled(false);
							
						// Same condition as the choice above: a non-null, non-lateral
						// orchestration takes the per-characteristic MCI path.
						if(orchInstance != null && orchInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()){//MCI is enabled
							for (int i = 0; i < valuesToDelete.length; i++) {
								ICsticData csticContainer = valuesToDelete[i];
								String csticName = csticContainer.getCsticHeader().getCsticName();
							
								// Entries whose characteristic name is null or empty are skipped
								// without error.
								if (DataUtil.isNullorEmpty(csticName)) {
									//skip entries without a cstic name
									continue;
								}
								ICsticValueData[] csticValueData = csticContainer.getCsticValues();
								String objectType = "";
								String instanceType = "";
								String functionalInstanceId = "";
								
								int instNr =  -1;
								String configName = "";
								String[] values = null;
								
								OrchestratedCstic orchCstic = orchInstance.getCstic(csticName);
								
								boolean checkUserRestoreEnabled = false;
								if(orchCstic == null) {
									// A characteristic unknown to the orchestrated instance is
									// reported with CMD07.
									String exc = formMessage("CMD07", csticName);
									logErrorAndThrowException(logging, exc);
								}	
								
								// Value strings are resolved against the first shared
								// characteristic and deleted with the SCE config's user owner.
								values = getValuesfromCsticValueData(csticValueData, orchCstic.getFirstSharedCstic());
								
								orchCstic.deleteValues(values, (explc_owner) config.getSceConfig().tms_get_user_owner());
								 
								
								if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
									// Recorded details come from the requested instance, not the
									// last shared one.
									objectType = inst.getObjectType();
									instanceType = inst.getType().getName();
									functionalInstanceId = inst.getFunctionalInstanceId();
									instNr = inst.getUid();
									configName = config.getName();									
								}

								if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
									recordUserInput(instId, formatValues, configId, configName, instNr, objectType, instanceType, csticName, values, functionalInstanceId, orchCstic.isMultiValued());
								}
							}
						} else {
							// Lateral or missing orchestration deletes through handleValues in
							// mode 'D' with the chosen instance.
							handleValues(inst, valuesToDelete,  formatValues, 'D', lastInstance, null, config, configId, instId);
						}
					}
				} else {
		
					// Classical ids must be numeric; lastInstance is still null when passed to
					// handleValues here.
					checkIfInstIsNumber(instId);
	
					inst = config.getInstance(Integer.parseInt(instId));
					checkIfInstanceNull(inst, logging, instId);

					config.setCheckEnabled(false);			
					handleValues(inst, valuesToDelete, formatValues, 'D', lastInstance, null, config, configId, instId);			
				}
			} finally {
				/* this has to be checked also in case of an exception */
				if (null != kboManager) {
					// With a KBO manager, checkAllConfigs runs even after a failure; without one,
					// checks are switched back on so the config is not left with checks disabled.
					checkAllConfigs(kboManager);
				}
				else {
					config.setCheckEnabled(true);
				}
			}
	
			if (null != kboManager) {			
				Config[] allConfigs = kboManager.getAllConfigs();
				// After success, checks are re-enabled on every config the KBO manager holds, not
				// just the one changed.
				for (Config subConfig : allConfigs) {
					subConfig.setCheckEnabled(true);
				}			
			}
			else {
				config.setCheckEnabled(true);
			}

			/* set information that config has changed */
			setConfigHasChanged(config);
	
			/* update request-scope bean */
			updateItem(config);

			if (DataUtil.isNullorEmpty(kboManager)) {
				return null;
			} else {
				/* delta bean is only build in the remote case */
				kboManager.deactivateRemoteDeltaBeanPopulation();
				
				return kboManager.getDeltaBean();
			}
		} finally {
			endMonitoring(compDeleteCsticValues);
		}
	}
	
	/**
	 * Multi-valued characteristics, when the engine supports updating user input, get one
	 * SetCsticValueInput holding all values, recorded with the extra true flag. Otherwise each
	 * value is recorded separately; for example, {"A","B"} on a single-valued characteristic
	 * yields two DeleteCsticValueInput records.
	 */
	private void recordUserInput(String instanceId, boolean formatValues, String configId, String configName, int uid, String objectType, String instanceType, String csticName, String[] values, String functionalInstanceId, boolean isMultiValued) {
		if(isMultiValued && engine_settings.isUserInputUpdateSupported()) {
			SetCsticValueInput userInput = new SetCsticValueInput(
											csticName, 
											Arrays.asList(values),
											instanceId, uid, objectType, instanceType, configName, Boolean.toString(formatValues), functionalInstanceId);
			
			configSessionManager.getUserInputValueRecorder().recordUserInput(configId, userInput, true);
		} else {
			/*
			 * If 'isMultiValued' is false or 'isUserInputUpdateSupported' returns false then handle user input recording for each value
			 * individually 
			 */
			for(String value : values) {
				DeleteCsticValueInput userInput = new DeleteCsticValueInput(
						csticName, 
						value,
						instanceId, uid, objectType, instanceType, configName, Boolean.toString(formatValues), functionalInstanceId);
	
				configSessionManager.getUserInputValueRecorder().recordUserInput(configId, userInput);
			}
		}
	}

}
