/*
 * Deletes one assumption from a configuration, either by the id sent by a client or by matching a
 * recorded deletion during replay. The id-based executeCommand finds the config and the numeric
 * uid, removes the assumption, marks the config changed and updates the item. When user input
 * recording is on, it then records a DeleteAssumptionInput. The replay executeCommand takes such a
 * recorded input and scans the config's groups of conflicting assumptions for the first match,
 * then removes it. Both methods return the KBO manager's delta bean when a manager exists, or null
 * otherwise. Monitoring is always ended in their finally blocks.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteAssumptionInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Assumption;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import java.util.Collection;

/**
 * Command class. Will be used to delete an assumption having a configuration
 * conflict.
 */
public class DeleteConflictingAssumption extends SCECommand {
	
	/**
	 * Class name used as the monitoring key and as the prefix of the logging location.
	 */
	private static String compDeleteConflictingAssumption = DeleteConflictingAssumption.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDeleteConflictingAssumption);
	
	/* constructor */
	public DeleteConflictingAssumption(ConfigSessionManager configManager) {			
		super(configManager);
	}

	/* fct: executeCommand  */
	public IDeltaBean executeCommand(String configId, String assumptionId) throws IpcCommandException {

		// These keep their empty or -1 defaults unless recording is enabled, and they go into
		// DeleteAssumptionInput; configName is only filled on the non-classical path, so classical
		// deletions record an empty config name.
		String configName = "";
		String objectType = "";
		String instanceType = "";
		String functionalInstanceId = "";

		int instNr = -1;
		
		// Started before the try so that the finally block ends monitoring on every exit,
		// including errors reported below.
		startMonitoring(compDeleteConflictingAssumption);
		try {
			String subLocation = compDeleteConflictingAssumption + " executeCommand{..}";
			logging.entering(subLocation);
	
			/* check final configuration object */
			Config config = this.getConfig(configId);
			checkIfConfigNull(config, logging);
	
			/* check input parameter */
			if (null == assumptionId) {
				String exc = formMessage("CMD10");
				// A null id is rejected with CMD10 before any parsing is attempted.
				logErrorAndThrowException(logging, exc);
			}

			Assumption assumption = null;
			boolean isModelClassical = config.isClassical();
			int iUid = 0;

			/* get KBO manager and reset the delta information before all operations */
			KBOManager kboManager = this.getKBOManager(configId);
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
				/* delta bean is only build in the remote case */
				kboManager.activateRemoteDeltaBeanPopulation();
			}
			
			// Non-classical models with no KBO manager skip all parsing, so iUid stays 0 and the
			// config from getConfig is searched.
			if (!isModelClassical) {
				if (!DataUtil.isNullorEmpty(kboManager)) {
					// the assumption id has the form <config name>|<assumption uid>
					int delimiterPos = assumptionId.indexOf("|");
					// Example: "cfgA|17" gives delimiterPos 4, configName "cfgA" and uid text
					// "17", so iUid becomes 17; a null configName is reported with CMD12.
					configName = DataUtil.subString(assumptionId, 0, delimiterPos);
					if(configName != null) {
						String assumptionUid = assumptionId.substring(delimiterPos + 1);
						// The named config from the KBO manager replaces the one found by
						// configId, so the lookup, removal and change marking below act on it.
						config = kboManager.getConfig(configName);
						checkIfConfigNull(config, logging);
	
						if (assumptionUid != null) {
							if(DataUtil.isNumber(assumptionUid)) {
								iUid = Integer.parseInt(assumptionUid);
							} else {
								// A non-numeric uid part is reported with CMD05, the same code the
								// classical branch uses.
								String exc = formMessage(	"CMD05", assumptionId);
								logErrorAndThrowException(logging, exc);
							}
						}
						else {
							String exc = formMessage(
									"CMD11",
									assumptionId);
							logErrorAndThrowException(logging, exc);
						}
					}
					else {
						String exc = formMessage(
								"CMD12",
								assumptionId);
						logErrorAndThrowException(logging, exc);
					}
				}
			} else {
				// Classical ids carry no config name: the whole id, for example "17", is the uid.
				if (DataUtil.isNumber(assumptionId)) {
					iUid = Integer.parseInt(assumptionId);
				} else {
					String exc = formMessage(
							"CMD05", assumptionId);
					logErrorAndThrowException(logging, exc);
				}
			}

			assumption = config.getAssumption(iUid);
			// An unknown uid is reported with CMD13 and the parsed number.
			if (null == assumption) {
				String exc = formMessage("CMD13", Integer.valueOf(iUid));
				logErrorAndThrowException(logging, exc);
			}
			
			/* this is needed to record the deletion */
			Instance inst = assumption.getInstance(); 
			String observableType = "";
			String observableKey = "";
			String facetType = "";
			String binding = "";
			
			boolean checkUserRestoreEnabled = false;
			// The instance and assumption details are read before remove() so that the recorded
			// input describes the assumption being deleted; the same false flag is passed to both
			// recording checks.
			if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
				objectType = inst.getObjectType();
				instanceType = inst.getType().getName();
				functionalInstanceId = inst.getFunctionalInstanceId();
				
				instNr = inst.getUid();
				// Observable and facet types are stored as decimal strings, the same form the
				// replay method compares against with Integer.toString.
				observableType = Integer.toString(assumption.getObservableType().intValue());
				observableKey = assumption.getObservableName();
				facetType = Integer.toString(assumption.getFacetType().intValue());
				binding = assumption.getBinding();
			}

			assumption.remove();

			/* set information that config has changed */
			setConfigHasChanged(config);

			/* update request-scope bean */
			updateItem(config);

			logging.exiting(subLocation);
			
			DeleteAssumptionInput deleteAssumptionInput = null;
			if(configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
				deleteAssumptionInput = new DeleteAssumptionInput(configName, instNr,  objectType, instanceType, observableKey, observableType, facetType, binding, functionalInstanceId);
				configSessionManager.getUserInputValueRecorder().recordUserInput(configId, deleteAssumptionInput);
			}
			
			// With no KBO manager the caller gets no delta bean.
			if (DataUtil.isNullorEmpty(kboManager)) {
				return null;
			} else {
				/* delta bean is only build in the remote case */
				kboManager.deactivateRemoteDeltaBeanPopulation();
				return kboManager.getDeltaBean();
			}
		} finally {
			endMonitoring(compDeleteConflictingAssumption);
		}
	}
	
	/**
	 * Replays a recorded deletion; the instance is compared by reference, so the caller must pass
	 * the Instance object the config itself holds. Unlike the id-based method, this method does
	 * not reset the delta or switch population on.
	 */
	public IDeltaBean executeCommand(String configId, Instance instance, DeleteAssumptionInput deleteAssumptionInput) throws IpcCommandException{
		startMonitoring(compDeleteConflictingAssumption);
		try {
			/* check final configuration object */
			Config config = configSessionManager.getUserInputValueRecorder().findConfig(configId, deleteAssumptionInput.getConfigName());			

			// Each array is one group of conflicting assumptions; the search ends at the first
			// match across all groups, via the inner break and the outer check below.
			Collection<Assumption[]> conflictAssumptions = config.getConflictingAssumptions();
			
			Assumption assumptionToBeDeleted = null;
			// When there are no conflicts, or nothing matches, no assumption is removed, but the
			// config is still marked changed and the item updated.
			if(conflictAssumptions != null && conflictAssumptions.size() > 0) {
				for(Assumption[] assumptions : conflictAssumptions) {
					/* Check which assumption has a matching instance + observable key + observable type + facet type + binding */
					if(assumptions != null && assumptions.length > 0) {
						for(Assumption assumption : assumptions) {
							Instance assumptionInstance = assumption.getInstance();
							
							String binding = assumption.getBinding();
							String inputBinding = deleteAssumptionInput.getBinding();
							
							// A candidate must match on instance, observable name, observable
							// type, facet type and, through checkBinding, binding.
							if(assumptionInstance == instance && deleteAssumptionInput.getObservableName().equals(assumption.getObservableName()) &&
									deleteAssumptionInput.getObservableType().equals(Integer.toString(assumption.getObservableType().intValue())) &&
									deleteAssumptionInput.getFacetType().equals(Integer.toString(assumption.getFacetType().intValue())) && checkBinding(binding, inputBinding)) {
								assumptionToBeDeleted = assumption;
								break;
							}
						}
					}
					if (assumptionToBeDeleted != null) {
						break;
					}
				}
			}
			
			if(assumptionToBeDeleted != null) {
				/* delete the assumption */
				assumptionToBeDeleted.remove();
			}
			
			/* set information that config has changed */
			setConfigHasChanged(config);
			
			/* update request-scope bean */
			updateItem(config);
			
			/* get KBO manager */
			KBOManager kboManager = this.getKBOManager(configId);
			
			if (DataUtil.isNullorEmpty(kboManager)) {
				return null;
			} else {
				/* delta bean is only build in the remote case */
				kboManager.deactivateRemoteDeltaBeanPopulation();
				
				return kboManager.getDeltaBean();
			}
		} finally {
			endMonitoring(compDeleteConflictingAssumption);
		}
	}

	/**
	 * A null or blank recorded binding matches any assumption; otherwise the trimmed input must
	 * equal the binding ignoring case, so " Foo " matches "foo" but never a null binding.
	 */
	private boolean checkBinding(String binding, String inputBinding) {
		if(inputBinding != null && !"".equals(inputBinding.trim())) {
			if(inputBinding.trim().equalsIgnoreCase(binding)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
		
	}
}
