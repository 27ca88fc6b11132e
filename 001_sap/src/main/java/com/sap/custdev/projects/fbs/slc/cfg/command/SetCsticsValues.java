/*
 * Applies requested characteristic values to one instance of a configuration and, when a KBO
 * manager exists, returns the delta that the writes produced. Each executeCommand resolves the
 * config and instance, resets the manager's delta and turns on remote delta-bean population, then
 * walks the ICsticData array. Instances with a non-lateral orchestration are written through their
 * OrchestratedCstic, and the others through the plain Cstic. Consistency checking is switched off
 * around the loop and turned back on or rerun in a finally block, after which the config is marked
 * changed and its item updated. When user-input recording is enabled, each write is also recorded
 * through recordUserInput, while setCsticValues and setValues convert and write the values of one
 * characteristic with an explicit owner, trigger and jtype.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SetCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.CsticValueAuthor;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.CsticValueFormat;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.cstic_value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SetCsticsValues extends SCECommand {
	private static final ILoggingHandle logging;
	/**
	 * The class name serves both as the key of the logging handle and as the monitoring component
	 * passed to startMonitoring and endMonitoring.
	 */
	private static String compSetCsticValues = SetCsticsValues.class.getName();

	static {
		logging = LoggingServiceFactory
				.getLoggingHandle(compSetCsticValues);
	}

	/**
	 * Constructor SetCsticsValues
	 * @param configSessionManager
	 */
	public SetCsticsValues(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Sets the characteristic values as user input.
	 * @param configId ID of the Config Object
	 * @param instanceId Id of the Instance which is to be updated
	 * @param valuesToSet Values which are to be set
	 * @param formatValues Whether the set values have locale-dependency
	 * @return IDeltaBean object containing the Delta produced by execution this
	 *         particular command
	 * @exception IpcCommandException
	 */
	public IDeltaBean executeCommand(String instanceId, String configId, boolean formatValues, ICsticData[] valuesToSet)
			throws IpcCommandException {
		// Delegates with USER_AUTHOR, so the plain Cstic path writes with the configuration's user
		// owner.
		return executeCommand(instanceId, configId, formatValues, valuesToSet, CsticValueAuthor.USER_AUTHOR);
	}
	
	/**
	 * Sets the characteristic values on behalf of the given author.
	 * @param configId ID of the Config Object
	 * @param instanceId Id of the Instance which is to be updated
	 * @param valuesToSet Values which are to be set
	 * @param formatValues Whether the set values have locale-dependency
	 * @param author the author the values are set for
	 * @return IDeltaBean object containing the Delta produced by execution this
	 *         particular command
	 * @exception IpcCommandException
	 */
	public IDeltaBean executeCommand(String instanceId, String configId, boolean formatValues, ICsticData[] valuesToSet,
			CsticValueAuthor author)
			throws IpcCommandException {
		// Paired with endMonitoring in the outer finally, so monitoring is closed even when a
		// characteristic is missing or a write fails.
		startMonitoring(compSetCsticValues);
		try {
			String subLocation = compSetCsticValues + " executeCommand{..}";
			logging.entering(subLocation);

			KBOManager kboManager = getKBOManager(configId);
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);

			// A null instance id is rejected with message CMD08 before any delta is reset or any
			// value is touched.
			if (instanceId == null) {
				String exc = formMessage("CMD08");
				logErrorAndThrowException(logging, exc);
			}
			OrchestratedInstance orchInstance = null;
			Instance lastInstance = null;
			boolean isModelClassical = config.isClassical();
			// With the KBO switch off, the model is handled as classical whatever
			// config.isClassical reports, so the instance is looked up by its numeric unid and
			// never through the KBO manager.
			if (!configSessionManager.isKboSwitchBoo()) {
				isModelClassical = true;
			}

			Instance inst;

			// The delta is reset before any write, so the delta bean returned at the end holds
			// only the changes made by this call.
			if (DataUtil.isNullorEmpty(kboManager) == false) {
				kboManager.resetDelta();
				kboManager.activateRemoteDeltaBeanPopulation();
			}

			if (isModelClassical) {
				// The id must be numeric here: for example "3" passes the check and is looked up
				// as config.getInstance(3).
				checkIfInstIsNumber(instanceId);
				int instunid = Integer.parseInt(instanceId);
				inst = config.getInstance(instunid);
			}
			else {
				inst = kboManager.getInstance(instanceId);
			}

			checkIfInstanceNull(inst, logging, instanceId);

			// For non-lateral orchestrations the target is the last shared instance. A lateral
			// orchestration, a missing orchestrated instance or a null last shared instance all
			// fall back to the requested instance.
			if (!isModelClassical) {
				orchInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
				if (orchInstance != null &&
						orchInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
						.intValue())
				{	//true for all orch types except lateral
					lastInstance = orchInstance.getLastSharedInstance();
				}
				else {
					lastInstance = inst;
				}

				if (lastInstance == null) {
					lastInstance = inst;
				}
				// From here on, config is the config of lastInstance rather than the one named by
				// configId, so setConfigHasChanged and updateItem below act on it.
				config = lastInstance.getConfig();
			}

			try {
				// Checks on the root config stay off for the whole loop, and checkAllConfigs in
				// the finally block runs them again even if an entry throws.
				if (kboManager.getRootConfig() != null) {
					kboManager.getRootConfig().setCheckEnabled(false);
				}

				ICsticData csticContainer = null;
				for (int i = 0; i < valuesToSet.length; i++) {
					csticContainer = valuesToSet[i];
					String csticName = csticContainer.getCsticHeader().getCsticName();

					// Entries whose header has a null or empty characteristic name are skipped
					// without error.
					if (!DataUtil.isNullorEmpty(csticName)) {

						// lastInstance is only set on the non-classical path, so classical models
						// always take the plain Cstic branch below.
						if (lastInstance != null && kboManager != null && orchInstance.getOrchestrationType()
								!= KnowledgeBaseConstants.LATERAL.intValue()) {	//true for all orch types except lateral
							OrchestratedCstic orchCstic ;

							orchCstic =	orchInstance.getCstic(csticName);

							if (null == orchCstic) {
								throw new IpcCommandException
									("Characteristic with name [" + csticName + " ] not found in instance [" + instanceId + "] ");
							}

							ICsticValueData[] csticValueData = csticContainer.getCsticValues();
							// The requested values are turned into value strings with the first
							// shared characteristic as the reference.
							String[] values = getValuesfromCsticValueData(csticValueData, orchCstic.getFirstSharedCstic());

							// These defaults stay in place when recording is off. When it is on,
							// the instance data is read before the values are written.
							int uid = -1;
							String objectType = "";
							String instType = "";
							String configName = "";
							String functionalInstanceId = "";
							boolean checkUserRestoreEnabled = false;
							if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
								uid = inst.getUid();
								objectType = inst.getObjectType();
								instType = inst.getType().getName();
								configName = config.getName();
								functionalInstanceId = getFunctionalInstanceId(inst);
							}
							orchCstic.setValues(values, author);
							if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
								recordUserInput(instanceId, formatValues, configId, configName,
									uid, objectType, instType, orchCstic, values, functionalInstanceId
								);
							}
						}
						else {
							Cstic cstic = inst.getCstic(csticName);
							if (null == cstic) {
								throw new IpcCommandException
										("Characteristic with name [" + csticName + " ] not found in instance [" + instanceId + "] ");
							}

							ICsticValueData[] values = csticContainer.getCsticValues();
							explc_owner owner = null;
							// The author chooses the SCE owner of the write: user, external system
							// or generic default. Any other author leaves the owner null.
							switch(author) {
								case USER_AUTHOR:
									owner = (explc_owner) cstic.getInstance().getConfig().getSceConfig().tms_get_user_owner();
									break;
								case EXTERNAL_SYSTEM_AUTHOR:
									owner = (explc_owner) cstic.getInstance().getConfig().getSceConfig().tms_get_external_system_owner();
									break;
								case DEFAULT_AUTHOR:
									owner = (explc_owner) cstic.getInstance().getConfig().getSceConfig().tms_get_generic_default_owner();
									break;
								default:
									break;
							}
							try {
								int uid = -1;
								String objectType = "";
								String instType = "";
								String configName = "";
								String functionalInstanceId = "";

								boolean checkUserRestoreEnabled = false;
								if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
									uid = inst.getUid();
									objectType = inst.getObjectType();
									instType = inst.getType().getName();
									configName = config.getName();
									functionalInstanceId = getFunctionalInstanceId(inst);
								}
		
								// The KBO manager converts and writes the values. A KBOException
								// is rethrown below as an IpcCommandException that carries message
								// CMD28 with the values, characteristic and instance id.
								kboManager.setCsticValues(cstic, values, formatValues, config, owner);

								if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
									recordUserInput(instanceId, formatValues, configId, configName,
										uid, objectType, instType, cstic, values, functionalInstanceId
									);
								}
							} catch (KBOException e) {
								String msg = formMessage("CMD28", values, cstic.getName(),instanceId);
								throw new IpcCommandException(msg,e);
							}
						}
					}
				}
			}
			finally {
				// Running checkAllConfigs in finally restores the checks that were disabled above,
				// also when the loop ends with an exception.
				checkAllConfigs(kboManager);
			}
			setConfigHasChanged(config);
			updateItem(config);
			logging.exiting(subLocation);
			// Without a KBO manager no delta is collected and null is returned. Otherwise
			// population is switched off first, and then the accumulated delta bean is returned.
			if (DataUtil.isNullorEmpty(kboManager)) {
				return null;
			}
			else {
				kboManager.deactivateRemoteDeltaBeanPopulation();
				return kboManager.getDeltaBean();
			}
		} finally {
			endMonitoring(compSetCsticValues);
		}
	}
	
	/**
	 * Returns "" when recording is disabled, null when the instance reports no functional id, and
	 * otherwise the id with surrounding whitespace trimmed.
	 */
	private String getFunctionalInstanceId(Instance inst) {
		String functionInstanceId ="";
		boolean checkUserRestoreEnabled = false;
		if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
			functionInstanceId = inst.getFunctionalInstanceId();
		}	
		return functionInstanceId == null ? null :functionInstanceId.trim();
	}
	
	/**
	 * Records the already converted value strings of an orchestrated characteristic under the
	 * config id, with formatValues stored as "true" or "false".
	 */
	private void recordUserInput( String instanceId, boolean formatValues, String configId, 
			String configName, int instUid, String instObjType, String instTypeName, OrchestratedCstic orchCstic,
			String[] values, String functionalInstanceId) {
		
		SetCsticValueInput userInput = new SetCsticValueInput(orchCstic.getName(),
															   Arrays.asList( values ),
															   instanceId, instUid, instObjType, instTypeName, configName,
															   Boolean.toString(formatValues), functionalInstanceId);

		configSessionManager.getUserInputValueRecorder().recordUserInput(configId, userInput);
	}

	/**
	 * Records the raw value names. A null or empty value array records nothing, so a request that
	 * clears a characteristic leaves no entry.
	 */
	private void recordUserInput(String instanceId, boolean formatValues, String configId, 
			String configName, int instUid, String instObjType, String instTypeName, Cstic cstic,
			ICsticValueData[] csticValues, String functionalInstanceId) {
		
		if( csticValues != null && csticValues.length > 0 ) {
			List<String> values = new ArrayList<String>();
			for(ICsticValueData csticValue : csticValues) {
				values.add(csticValue.getValueName());
			}
			
			SetCsticValueInput userInput = new SetCsticValueInput(cstic.getName(), values, instanceId, 
					instUid, instObjType, instTypeName, configName, Boolean.toString(formatValues),functionalInstanceId);
			configSessionManager.getUserInputValueRecorder().recordUserInput(configId, userInput);
		}
	}


	/**
	 * Variant with an explicit owner, trigger and jtype. It always resolves the instance through
	 * the KBO manager by its string id and never does the classical numeric lookup. When there is
	 * no KBO manager, orchestration resolution is skipped and the config named by configId is
	 * kept.
	 */
	public IDeltaBean executeCommand(String instanceId, String configId, boolean formatValues, ICsticData[] valuesToSet, explc_owner owner, tmsc_trigger trigger, int jtype)
	throws IpcCommandException {
		startMonitoring(compSetCsticValues);
		try {

			String subLocation = compSetCsticValues + " executeCommand{..}";
			logging.entering(subLocation);

			KBOManager kboManager = getKBOManager(configId);
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);

			if (instanceId == null) {
				String exc = formMessage("CMD08");
				logErrorAndThrowException(logging, exc);
			}

			Instance inst = null;
			OrchestratedInstance orchInstance = null;
			Instance lastInstance = null;

			if (DataUtil.isNullorEmpty(kboManager) == false) {
				kboManager.resetDelta();
				kboManager.activateRemoteDeltaBeanPopulation();
			}

			if (kboManager != null) {
				inst = kboManager.getInstance(instanceId);

				checkIfInstanceNull(inst, logging, instanceId);
				orchInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);

				if (orchInstance != null &&	orchInstance.getOrchestrationType() !=
					KnowledgeBaseConstants.LATERAL.intValue())
				{
					//true for all orch types except lateral
					lastInstance = orchInstance.getLastSharedInstance();
				}
				else {
					lastInstance = inst;
				}

				if (lastInstance == null) {
					lastInstance = inst;
				}

				config = lastInstance.getConfig();
			}

			// Here checks are turned off only on the resolved config, and the finally block below
			// turns them back on for it, instead of running checkAllConfigs.
			config.setCheckEnabled(false);
			try {

			ICsticData csticContainer = null;
			for (int i = 0; i < valuesToSet.length; i++) {
				csticContainer = valuesToSet[i];
				// MAKE SURE THAT THE CSTIC HEADERS ALLWAYS CONTAIN THE CSTIC NAME!!!
				String csticName = csticContainer.getCsticHeader().getCsticName();

				if (!DataUtil.isNullorEmpty(csticName)) {
					
					ICsticValueData[] csticValueData = csticContainer.getCsticValues();
					
					if (orchInstance != null && orchInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
							.intValue()) {
						//true for all orch types except lateral
						OrchestratedCstic orchCstic = orchInstance.getCstic(csticName);

						// A characteristic missing from the orchestrated instance is reported with
						// message CMD07 through logErrorAndThrowException.
						if (orchCstic == null) {
							String exc = formMessage("CMD07", csticName);
							logErrorAndThrowException(logging, exc);
						}
						String[] values = getValuesfromCsticValueData(csticValueData, orchCstic.getFirstSharedCstic());
						int uid = -1;
						String objectType = "";
						String instType = "";
						String configName = "";
						String functionalInstanceId = "";
						boolean checkUserRestoreEnabled = false;
						if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
							uid = inst.getUid();
							objectType = inst.getObjectType();
							instType = inst.getType().getName();
							configName = config.getName();
							functionalInstanceId = getFunctionalInstanceId(inst);
						}
						// Owner, trigger and jtype are passed through unchanged to the
						// orchestrated write.
						orchCstic.setValues(values, trigger, owner, jtype);
						if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
							recordUserInput(instanceId, formatValues, configId, configName,
							  uid, objectType, instType, orchCstic, values, functionalInstanceId);
						}
					}
					else {
						// Looks up the characteristic on lastInstance, which for a lateral or
						// missing orchestration is the requested instance itself.
						Cstic cstic = lastInstance.getCstic(csticName);

						if (null == cstic) {
							throw new IpcCommandException
									("Characteristic with name [" + csticName + " ] not found in instance [" + instanceId + "] ");
						}

						int uid = -1;
						String objectType = "";
						String instType = "";
						String configName = "";
						String functionalInstanceId = "";

						boolean checkUserRestoreEnabled = false;
						if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
							uid = inst.getUid();
							objectType = inst.getObjectType();
							instType = inst.getType().getName();
							configName = config.getName();
							functionalInstanceId = getFunctionalInstanceId(inst);
						}

						// Each converted string is applied by its own setValue call in array
						// order. The recording afterwards stores the raw names from csticValueData
						// and not these strings.
						String[] values = getValuesfromCsticValueData(csticValueData, cstic);
						for (int j = 0; j < values.length; j++) {
							cstic.setValue(values[j]);
						}
						if (configSessionManager.isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
							recordUserInput(instanceId, formatValues, configId, configName,
							  uid, objectType, instType, cstic, csticValueData, functionalInstanceId);
						}
					}
				}
			}
			} finally {
				config.setCheckEnabled(true);
			}
			setConfigHasChanged(config);
			updateItem(config);

			logging.exiting(subLocation);
			if (DataUtil.isNullorEmpty(kboManager)) {
				return null;
			}
			else {
				kboManager.deactivateRemoteDeltaBeanPopulation();
				return kboManager.getDeltaBean();
			}
		}
		finally {
			endMonitoring(compSetCsticValues);
		}
	}

	/**
	 * Clears all values when the array is null or empty, or when it holds a single blank name.
	 * Otherwise it converts every name to its language-independent form and then either adds
	 * missing values to a multi-valued characteristic or sets a single-valued one through
	 * setValues. Failures are logged and not rethrown.
	 */
	protected void setCsticValues(Cstic cstic, ICsticValueData[] csticValues, boolean isLocaleDependent, Config config,
			KBOManager kboManager, explc_owner owner, tmsc_trigger trigger, int jtype) {
		String sublocation = "setCsticValues(...)";
		logging.entering("setCsticValues(...)");

		try {
			// An exception while clearing is logged, and the method returns without setting
			// anything.
			if(DataUtil.isNullorEmpty(csticValues)){
				cstic.clearValues();
				logging.debugT("characteristic " + cstic.getName() + ": all" + " values cleared");
				return;
			}
			if(csticValues.length==1){
				ICsticValueData csticValueContainer = csticValues[0];
				String valueName = csticValueContainer.getValueName();
				if (valueName.trim().length() == 0) {
					cstic.clearValues();
					logging.debugT("characteristic " + cstic.getName() + ": all" + " values cleared");
					return;
				}
			}
		} catch (Exception e) {
			logging.errorT(cstic.getName() + ": " + "Could not delete values");
			logging.throwing(e);
			return;
		}

		String valueNamesNeutral[] = new String[csticValues.length];

		for (int i = 0; i < csticValues.length; i++) {
			ICsticValueData csticValueContainer = csticValues[i];
			String valueName = csticValueContainer.getValueName();
			String formatValue = csticValueContainer.getFormatValue();

			// A per-value flag of "T" or "F" overrides isLocaleDependent, and because the
			// parameter is reassigned, the override also applies to later values. For example,
			// with isLocaleDependent false and format flags ["T", null], both values are
			// converted.
			if(!DataUtil.isNullorEmpty(formatValue)){
				if(formatValue.equals("T")){
					isLocaleDependent = true;
				}else if(formatValue.equals("F")){
					isLocaleDependent = false;
				}
			}

			if (isLocaleDependent) {
				CsticValueFormat format = cstic.getValueFormat();
				valueName = format.toIndependent(valueName);
			}
			valueNamesNeutral[i] = valueName;
		}

		// For multi-valued characteristics the current values are kept. A requested value is only
		// inserted when it is not already among the values assigned before this call.
		if (cstic.isMultiValued()) {
			String[] valStrings = cstic.getValues();
			Vector assignedValues = new Vector(valStrings.length);
			cstic_value csticVal = null;
			for (int i = 0; i < valStrings.length; i++) {
				assignedValues.addElement(valStrings[i]);
			}

			for (int i = 0; i < valueNamesNeutral.length; i++) {
				String valueName = valueNamesNeutral[i];
				try {
					// For ADT types the name is mapped to a value instance id. An empty id raises
					// CMD42, which the catch below logs, and the loop then moves on to the next
					// value.
					if (kboManager != null && cstic.getType().isADT() ) {
						valueName = kboManager.getValueInstanceId(valueName, config);
						if (DataUtil.isNullorEmpty(valueName)){
							throw new IpcCommandException(formMessage("CMD42",valueNamesNeutral[i],cstic.getName()));
						}
					}

					if (!assignedValues.contains(valueName)) {
						csticVal = cstic.ealToSceValue(valueName);

						kboManager.setCsticValues(cstic.getInstance(),
													  cstic.getKbCstic(),
													  csticVal,
													  owner,
													  trigger,
													  jtype);
						logging.debugT("Characteristic " +	cstic.getName() + ": inserted value " + valueName);
					}
				}
				catch (Exception e) {
					logging.errorT(cstic.getName() + ": could not insert value=" + valueName);
					logging.throwing(e);
				}
			}

		}
		else {
			// For single-valued characteristics ADT names are mapped to value instance ids, and
			// srcMapModded makes setValues receive the mapped array instead of the neutral names.
			String mappedValues[] = new String[valueNamesNeutral.length];
			boolean srcMapModded = false;
			for (int k = 0; k < valueNamesNeutral.length; k++) {
				if (kboManager != null && cstic.getType().isADT()) {
					String valueInstId = kboManager.getValueInstanceId(valueNamesNeutral[k], config);
					mappedValues[k] = valueInstId;
					srcMapModded = true;
				}
				else {
					mappedValues[k] = valueNamesNeutral[k];
				}
			}
			try {
				if (srcMapModded == true) {
					setValues( cstic, mappedValues, owner, kboManager, cstic.getInstance(), trigger, jtype);
				}
				else {
					setValues( cstic, valueNamesNeutral, owner, kboManager, cstic.getInstance(), trigger, jtype);
				}

				logging.debugT("Characteristic " + cstic.getName() +
					": set values " + Arrays.toString(valueNamesNeutral));
			}
			catch (Exception e) {
				logging.errorT(cstic.getName() + ": could not set values=" + valueNamesNeutral);
				logging.throwing(e);
			}
		}

		logging.exiting("setCsticValues(...)");
	}

	/**
	 * Writes each value through the KBO manager, skipping NIL when other values are present:
	 * ["NIL-string", "A"] writes only "A", while a lone NIL is written. A value is only written
	 * when trigger and owner are non-null and jtype is not 0. Otherwise it is converted but
	 * nothing is set.
	 */
	private void setValues(
		Cstic cstic,
		String[] values,
		expl_owner owner,
		KBOManager kbMgr,
		Instance inst,
		tmsc_trigger trigger,
		int jtype) {
		String nilString = CsticType.getNilString();
		for (int i = 0; i < values.length; i++) {
			// the NIL value is skipped unless it is the only value
			if (values.length != 1) {
				if ( values[i].equals(nilString)) {
					continue;
				}
			}

			cstic_value cvalue = cstic.ealToSceValue(values[i]);

				if (trigger != null) {
					if (owner != null) {
						if (jtype != Integer.parseInt("0")) {
						kbMgr.setCsticValues(inst,
													   cstic.getKbCstic(),
													   cvalue,
													   (explc_owner)owner,
													   trigger,
													   jtype);
						}
					}
				}
		}
	}


}
