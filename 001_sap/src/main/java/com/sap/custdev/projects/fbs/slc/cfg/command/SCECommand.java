package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.custdev.projects.fbs.slc.util.ResourceUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticValueFormat;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.SCEItem;
import com.sap.spc.document.ISPCItem;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.localization.ResourceException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * The SCECommand handles the configuration.<br>
 * It holds
 * <ul>
 * <li>A pointer on {@link ConfigSessionManager}
 * </ul>
 */
public class SCECommand implements ISCECommand {

	/**
	 * Shared by every method here, including the static helpers, which have no instance to hold a
	 * logger.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(
			SCECommand.class.getName());

	protected boolean isInteractivePricingEnabled = false;

	protected ConfigSessionManager configSessionManager;

	protected IMonitor monitor;

	public SCECommand(ConfigSessionManager theConfigSessionManager) {
		super();		
		this.configSessionManager = theConfigSessionManager;
		this.monitor = ResourceUtil.getMonitoringResource();
	}
	
	/**
	 * Only items that implement ISPCItem are flagged; a null or other item type is left untouched.
	 */
	protected void setConfigHasChanged(Config config) {
		String sublocation = "setConfigHasChanged(Config)";
		logging.entering(sublocation);
		SCEItem sceItem = config.getItem();
		logging.debugT("sceItem = " + DataUtil.getPrintString(sceItem));
		if (sceItem != null && sceItem instanceof ISPCItem) {
			ISPCItem item = (ISPCItem) config.getItem();
			item.setConfigHasChanged(true);
		}

		logging.exiting(sublocation);
	}
	
	/**
	 * Any exception from updating sub items is logged and swallowed, so callers go on as if the
	 * update succeeded.
	 */
	protected void updateItem(Config config) {
		String updateitem = "updateItem";
		String sublocation = "updateItem(Config)";
	
		logging.entering(sublocation);
		
		SCEItem sceItem = config.getItem();
		if (sceItem != null && sceItem instanceof ISPCItem) {
			ISPCItem item = (ISPCItem) sceItem;
			logging.debugT("item = " + DataUtil.getPrintString(item));
			
			// Update the sub items
			try {
				item.updateSubItemsFromConfig();
			}
			catch (Exception e) {
				logging.errorT("Exception in " + sublocation);
				logging.errorT(e.getClass().getName() + " occured in " + updateitem + " in " + logging.getClass().getName());
				if (logging.beDebug()) {
					logging.catching(e);
				}
			}
		}
		

		logging.exiting(sublocation);
	}	
	
	
	/**
	 * retrieves a configuration from the ConfigManager..
	 * 
	 * @param configId
	 *            the id of the configuration.
	 * 
	 * @return the desired configuration.
	 */
	protected Config getConfig(String configId) {

		return configSessionManager.getConfig(configId);

	}

	/**
	 * retrieves the KBOManager from the configSessionManager..
	 * 
	 * @param configId
	 *            the id of the configuration.
	 * 
	 * @return the KBOManager of the configuration.
	 */
	protected KBOManager getKBOManager(String configId) {

		return configSessionManager.getKBOManager(configId);

	}

	/**
	 * starts monitoring, checks for null
	 * 
	 * @param component
	 *            the name of the monitor component
	 */
	protected void startMonitoring(String component) {
		// Both the monitor and the name may be null; either one turns this into a no-op. For
		// component "X" the monitored name is "IPC:CFG:X".
		if (monitor != null && component != null) {
			String componentActual = "IPC:CFG:" + component;
			monitor.startMonitoring(componentActual);
		}
	}

	/**
	 * ends monitoring, checks for null
	 * 
	 * @param component
	 *            the name of the monitor component
	 */
	protected void endMonitoring(String component) {
		// Uses the same prefix as startMonitoring, so pass the same component name to close the
		// matching measurement.
		if (monitor != null && component != null) {
			String componentActual = "IPC:CFG:" + component;
			monitor.endMonitoring(componentActual);
		}

	}

	/**
	 * Method handles nullcheck and conversion of knowledge Base date string to
	 * SAPDate
	 */
	protected SAPDate getSapDate(String kbDateString) {
		String invalidDateString = "00000000";
		SAPDate kbDate = null;
		if (DataUtil.isNullorEmpty(kbDateString)) {
			return kbDate;
		}
		if (kbDateString.equals(invalidDateString)) {
			return null;
		}		
			kbDate = SAPDate.parseYYYYMMDD(kbDateString);

		return kbDate;
	}


	/**
	 * checks that the config is not null. Exception is thrown if config is null
	 * Logging is done too
	 * 
	 * @param config
	 *            Config
	 * @param log
	 *            ILoggingHandle
	 * @throws IpcCommandException
	 */
	protected void checkIfConfigNull(Config config, ILoggingHandle log) throws IpcCommandException {

		// formMessage returns null if the text cannot be read, so the thrown exception may carry a
		// null message.
		if (config == null) {
			String exc = formMessage("CMD04");
			logErrorAndThrowException(log, exc);
		}

	}


	/**
	 * Checks that the instance id is a number. An exception is thrown if it is
	 * not.
	 * 
	 * @param instanceId
	 *            String
	 * @throws IpcCommandException
	 */
	protected void checkIfInstIsNumber(String instanceId)
	throws IpcCommandException {
		if (!DataUtil.isNumber(instanceId)) {
			String exc = formMessage("CMD05", instanceId);
			logErrorAndThrowException(logging, exc);
		}
	}

	/**
	 * checks that the instance is not null. Exception is thrown if instance is
	 * null Logging is done too
	 * 
	 * @param instance
	 *            Instance
	 * @param log
	 *            ILoggingHandle
	 * @param instId
	 *            String
	 * @throws IpcCommandException
	 */

	protected void checkIfInstanceNull(Instance instance, ILoggingHandle log, String instId)
	throws IpcCommandException {

		if (instance == null) {
			String exc = formMessage("CMD06", instId);
			logErrorAndThrowException(log, exc);
		}

	}

	/**
	 * checks that the KBOManager is not null. An error is logged if KBOManager
	 * is null, no exception is thrown
	 * 
	 * @param kboManager
	 *            KBOManager
	 * @param log
	 *            ILoggingHandle
	 * @param configId
	 *            String
	 */

	protected void checkIfKboManagerNull(KBOManager kboManager, ILoggingHandle log, String configId) {

		// Only logs; execution continues with a null manager, so callers must handle null
		// themselves.
		if (kboManager == null) {
			String exc = formMessage("CMD37", configId);
			log.errorT(exc);
		}

	}

	/**
	 * checks that the cstic is not null. Exception is thrown if cstic is null
	 * Logging is done too
	 * 
	 * @param cstic
	 *            Cstic the characteristic component
	 * @param log
	 *            ILoggingHandle the logger
	 * @param csticName
	 *            String the name of the Cstic
	 * @throws IpcCommandException
	 */
	protected void checkIfCsticNull(Cstic cstic, ILoggingHandle log, String csticName)
	throws IpcCommandException {

		// Unlike the other checks, a missing cstic is logged at debug level, not error level.
		if (cstic == null) {
			String exc = formMessage("CMD07", csticName);
			logDebugAndThrowException(log, exc);
		}


	}

	/**
	 * checks that the pointer to knowledge base instance is not null.
	 * Exception is thrown if knowledgebaseinstance is null
	 * Logging is done too
	 * 
	 * @param knowledgeBaseInstance
	 *            KnowledgeBase the knowledge base
	 * @param kbInfoString
	 *            String describing the knowledge base
	 * @param logHandle
	 *            ILoggingHandle the logger
	 * @throws IpcCommandException
	 */
	protected void checkIfKBIsNull(KnowledgeBase knowledgeBaseInstance, String kbInfoString, ILoggingHandle logHandle)
	throws IpcCommandException {
		if (knowledgeBaseInstance == null) {
			String exc = formMessage("CMD38", kbInfoString);
			logErrorAndThrowException(logHandle, exc);
		}
	}

	

	/**
	 * This method handles all SetCsticData and DeleteCsticData Event
	 * 
	 * @param inst
	 * @param csticValues
	 * @param action
	 * @throws IpcCommandException
	 */
	protected void handleValues(Instance inst, ICsticData[] csticValues, boolean formatValues, char action,
			Instance lastInst, KBOManager kboManager, Config config, String configId, String instId)
	throws IpcCommandException {
		String sublocation = "handleValues(...)";
		logging.entering("handleValues(...)");
		Cstic cstic;
		ICsticData csticContainer = null;
		// Processing stops at the first unknown cstic, because checkIfCsticNull throws. Entries
		// before it have already been applied.
		for (int i = 0; i < csticValues.length; i++) {
			csticContainer = csticValues[i];
			String csticName = csticContainer.getCsticHeader().getCsticName();
			// Entries without a cstic name are skipped silently.
			if (DataUtil.isNullorEmpty(csticName)) {
				continue;
			}

			// The cstic is resolved through the KBOManager only when both lastInst and kboManager
			// are given. Otherwise it comes straight from inst.
			if (lastInst != null && kboManager != null) {
				cstic = kboManager.getCstic(lastInst, csticName);
			} else {
				cstic = inst.getCstic(csticName);
			}
			checkIfCsticNull(cstic, logging, csticName);

			ICsticValueData[] values = csticContainer.getCsticValues();
			// Any action other than 'S' or 'D' still looks up and checks the cstic, but changes
			// nothing.
			switch (action) {
			case 'S' :
				setCsticValues(cstic, values, formatValues, config, kboManager);
				break;
			case 'D' :
				deleteCsticValues(cstic, values, formatValues, config, kboManager, configId, instId);
			}

		}

		logging.exiting("handleValues(...)");

	}

	/**
	 * Deletes the values specified in the cstic container. If the
	 * valueContainers array is null then all values are cleared for the
	 * specified characteristic.
	 * 
	 * @param cstic
	 *            the characteristic component which holds the values.
	 * @param csticValues
	 *            the container, which holds the values of this characteristic.
	 * @param isLocaleDependent
	 *            flag, signalling if the values are locale dependent (
	 *            <code>true</code>) or not (<code>false</code>).
	 *            <code>true</code> requires a conversion of the values to
	 *            language independent values.
	 */
	protected void deleteCsticValues(
			Cstic cstic, ICsticValueData[] csticValues, boolean isLocaleDependent, Config config, KBOManager kboManager,
			String configId, String instId) {
		String csticName = cstic.getName();
		String sublocation = "deleteCsticValues(...)";
		logging.entering("deleteCsticValues(...)");
		// A null or empty array clears every value of the cstic, not none.
		if (DataUtil.isNullorEmpty(csticValues)) {
			cstic.clearValues();
			logging.debugT(csticName + ": Deleted all values");
			return;
		}
		
		boolean checkRestoreUserInputEnabled = false;

		CsticValueFormat format;
		for (int i = 0; i < csticValues.length; i++) {
			ICsticValueData csticValueContainer = csticValues[i];
			String valueName = null;
			// The config name prefix is removed but the "$" is kept. With config name "CFG", value
			// "CFG$5" becomes "$5".
			if (kboManager != null && cstic.getType().isADT()
					&& csticValueContainer.getValueName().startsWith(kboManager.getConfigName(config) + "$")) {
				valueName = csticValueContainer.getValueName().substring(
						csticValueContainer.getValueName().indexOf("$"));
			} else
				valueName = csticValueContainer.getValueName();

			String formatValueS = csticValueContainer.getFormatValue();
			// "T" or "F" overrides the isLocaleDependent parameter itself, so the choice carries
			// over to later values that have no flag of their own.
			if (!(DataUtil.isNullorEmpty(formatValueS))) {
				// Check if locale dependent format needed
				if (formatValueS.equals("T")) isLocaleDependent = true;
				// Check if EAL format needed
				if (formatValueS.equals("F")) isLocaleDependent = false;
			}
			if (isLocaleDependent) {
				format = cstic.getValueFormat();
				valueName = format.toIndependent(valueName);
			}
			try {
				String objectType = "";
				String instanceType = "";
				String functionalInstanceId = "";
				int instNr = -1;
				String configName = "";
				// Instance data is captured before deleteValue, so the recorded input reflects the
				// state before the delete.
				if (configSessionManager.isUserInputRecordingEnabled(checkRestoreUserInputEnabled)) {
					Instance inst = cstic.getInstance();
					objectType = inst.getObjectType();
					instanceType = inst.getType().getName();					
					functionalInstanceId = inst.getFunctionalInstanceId();
					instNr = inst.getUid();					
					configName = config.getName();
				}
				
				// If the delete throws, nothing is recorded for this value and the loop goes on
				// with the next one.
				cstic.deleteValue(valueName);

				if (configSessionManager.isUserInputRecordingEnabled(checkRestoreUserInputEnabled)) {
					// Recorded with formatValues always false, because valueName is already
					// language independent at this point.
					recordDeleteCsticUserInput(instId, false, configId, configName, instNr,  objectType,  instanceType, csticName, valueName, functionalInstanceId);
				}
								
				logging.debugT(csticName + ": Deleted value=" + valueName);
			} catch (Exception e) {
				logging.errorT(csticName + ": Could not delete value=" + valueName);
				logging.throwing(e);
			}
		}
		logging.exiting("deleteCsticValues(...)");
	}

	private void recordDeleteCsticUserInput(String instanceId, boolean formatValues, String configId,
			String configName, int uid, String objectType,  String instanceType, String csticName,
			String value, String functionalInstanceId) {		
		DeleteCsticValueInput userInput = new DeleteCsticValueInput(csticName, value, instanceId, uid, objectType,
				instanceType, configName, Boolean.toString(formatValues), functionalInstanceId);
		configSessionManager.getUserInputValueRecorder().recordUserInput(configId, userInput);
	}

	/**
	 * Method for setting the values of a characteristic.
	 * If the valueContainers array is null then all values are cleared
	 * for the specified characteristic.
	 * 
	 * @param cstic
	 *            the characteristic component which holds the values.
	 * @param csticValues
	 *            the container, which holds the values of this characteristic.
	 * @param isLocaleDependent
	 *            flag, signalling if the values are locale dependent (
	 *            <code>true</code>) or not (
	 *            <code>false</code>).
	 */
	protected void setCsticValues(Cstic cstic, ICsticValueData[] csticValues, boolean isLocaleDependent, Config config,
			KBOManager kboManager) {
		String sublocation = "setCsticValues(...)";
		logging.entering("setCsticValues(...)");

		try {
			// The clearing and the blank check share one try. A single entry with a null value
			// name lands in the catch and the method returns without changes.
			if (DataUtil.isNullorEmpty(csticValues)) {
				cstic.clearValues();
				logging.debugT("characteristic " + cstic.getName() + ": all values cleared");
				return;
			} else if (csticValues.length == 1) {
				ICsticValueData csticValueContainer = csticValues[0];
				String valueName = csticValueContainer.getValueName();
				// A single value that is blank after trimming means "clear all", the same as
				// passing no values.
				if (valueName.trim().length() == 0) {
					cstic.clearValues();
					logging.debugT("characteristic " + cstic.getName() + ": all values cleared");
					return;
				}
			}
		} catch (Exception e) {
			logging.errorT(cstic.getName() + ": Could not delete values");
			logging.throwing(e);
			return;
		}
		String[] valueNamesNeutral = new String[csticValues.length];
		CsticValueFormat format;
		for (int i = 0; i < csticValues.length; i++) {
			ICsticValueData csticValueContainer = csticValues[i];
			String valueName = csticValueContainer.getValueName();
			String formatValueS = csticValueContainer.getFormatValue();
			// As in deleteCsticValues, a "T"/"F" flag changes isLocaleDependent for every
			// following value too.
			if (!(DataUtil.isNullorEmpty(formatValueS))) {
				// Check if locale dependent format needed
				if (formatValueS.equals("T")) {
					isLocaleDependent = true;
				} else if (formatValueS.equals("F")) {
					isLocaleDependent = false;
				}
			}
			if (isLocaleDependent) {
				format = cstic.getValueFormat();
				valueName = format.toIndependent(valueName);
			}
			valueNamesNeutral[i] = valueName;
		}

		// Multi-valued: values already assigned are kept and only missing ones are inserted, so
		// nothing is removed here.
		if (cstic.isMultiValued()) {
			String[] assVals = cstic.getValues();
			// With nothing assigned yet, all values are set in one call. Any config prefix is not
			// stripped on this path.
			if (assVals == null) {
				try {
					cstic.setValues(valueNamesNeutral);
				} catch (Exception e) {
					logging.errorT(cstic.getName() + ": could not set values " + Arrays.toString(valueNamesNeutral));
					logging.throwing(e);
				}
				return;
			}
			Vector assignedValues = new Vector(assVals.length);
			for (int i = 0; i < assVals.length; i++) {
				assignedValues.addElement(assVals[i]);
			}

			for (int i = 0; i < valueNamesNeutral.length; i++) {
				String valueName = valueNamesNeutral[i];
				// The comparison uses the neutral name including any config prefix, while the
				// insert may use the stripped "$..." form.
				if (!(assignedValues.contains(valueName))) {
					try {
						if (kboManager != null
								&& cstic.getType().isADT()
								&& valueName.startsWith(kboManager.getConfigName(config)
										+ "$")) {
							String instanceName = valueName.substring(valueName.indexOf("$"));
							cstic.insertValue(instanceName);
						} else {
							cstic.insertValue(valueName);

						}
						logging.debugT("Characteristic " + cstic.getName() + ": inserted value "
								+ valueName);
					} catch (Exception e) {
						logging.errorT(cstic.getName() + ": could not insert value=" + valueName);
						logging.throwing(e);
					}
				}
			}
		}

		else {
			String[] mVals = new String[valueNamesNeutral.length];
			boolean isArrayModified = false;
			for (int k = 0; k < valueNamesNeutral.length; k++) {
				if (kboManager != null && cstic.getType().isADT()
						&& valueNamesNeutral[k].startsWith(kboManager.getConfigName(config) + "$")) {
					String instanceName = valueNamesNeutral[k].substring(valueNamesNeutral[k].indexOf("$"));
					mVals[k] = instanceName;
					isArrayModified = true;
				} else
					mVals[k] = valueNamesNeutral[k];
			}
			try {
		
				if (isArrayModified)
					cstic.setValues(mVals);
				else
					cstic.setValues(valueNamesNeutral);
				// Logs the names as they were before any prefix was stripped.
				logging.debugT("Characteristic " + cstic.getName() + ": set values "
						+ Arrays.toString(valueNamesNeutral));
			} catch (Exception e) {
				logging.errorT(cstic.getName() + ": could not set values=" + Arrays.toString(valueNamesNeutral));
				logging.throwing(e);
			}
		}

		logging.exiting("setCsticValues(...)");
	}

	/**
	 * Creates a message string.
	 * 
	 * @param key
	 *            is the key of the message
	 * @return the specified message, or <code>null</code> if the message could
	 *         not be read correctly.
	 */
	protected String formMessage(String key) {
		try {

			// Returns null rather than throwing when the resource cannot be read. Every overload
			// below does the same.
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(key);
		} catch (ResourceException e) {
			logging.throwing(e);
			return null;
		}
	}

	/**
	 * Creates a message string.
	 * 
	 * @param key
	 *            is the key of the message.
	 * @param arg1
	 *            are arguments to be replaced in the message text, if available.
	 * @return the specified message, or <code>null</code> if the message could
	 *         not be read correctly.
	 */
	protected String formMessage(String key, Object arg1) {
		try {
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(key, arg1);
		} catch (ResourceException e) {
			logging.throwing(e);
			return null;
		}
	}

	/**
	 * Creates a message string.
	 * 
	 * @param key
	 *            is the key of the message.
	 * @param arg1
	 *            is an argument to be replaced in the message text, if available.
	 * @param arg2
	 *            is another argument to be replaced in the message text, if
	 *            available.
	 * @return the specified message, or <code>null</code> if the message could
	 *         not be read correctly.
	 */
	protected String formMessage(String key, Object arg1, Object arg2) {
		try {
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(key, arg1, arg2);
		} catch (ResourceException e) {
			logging.throwing(e);
			return null;
		}
	}

	/**
	 * Creates a message string.
	 * 
	 * @param key
	 *            is the key of the message.
	 * @param arg1
	 *            is an argument to be replaced in the message text, if available.
	 * @param arg2
	 *            is another argument to be replaced in the message text, if
	 *            available.
	 * @param arg3
	 *            is another argument to be replaced in the message text, if
	 *            available.
	 * @return the specified message, or <code>null</code> if the message could
	 *         not be read correctly.
	 */
	protected String formMessage(String key, Object arg1, Object arg2, Object arg3) {
		try {
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(key, arg1, arg2, arg3);
		} catch (ResourceException e) {
			logging.throwing(e);
			return null;
		}
	}

	/**
	 * Creates a message string.
	 * 
	 * @param key
	 *            is the key of the message.
	 * @param arg1
	 *            is an argument to be replaced in the message text, if available.
	 * @param arg2
	 *            is another argument to be replaced in the message text, if
	 *            available.
	 * @param arg3
	 *            is another argument to be replaced in the message text, if
	 *            available.
	 * @param arg4
	 *            is another argument to be replaced in the message text, if
	 *            available.
	 * @return the specified message, or <code>null</code> if the message could
	 *         not be read correctly.
	 */
	protected String formMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		try {
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(key, arg1, arg2, arg3, arg4);
		} catch (ResourceException e) {
			logging.throwing(e);
			return null;
		}
	}

	/**
	 * Creates a message string.
	 * 
	 * @param key
	 *            is the key of the message.
	 * @param arg
	 *            are the arguments to be replaced in the message text, if
	 *            available.
	 * @return the specified message, or <code>null</code> if the message could
	 *         not be read correctly.
	 */
	protected String formMessage(String key, Object[] arg) {
		try {
			return IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(key, arg);
		} catch (ResourceException e) {
			logging.throwing(e);
			return null;
		}
	}

	/**
	 * This method logs an error message and throws an IPCCommandException on the
	 * basis of the Exception string sent to it.
	 * 
	 * @param loc
	 *            ILoggingHandle
	 * @param exc
	 *            String
	 * @throws IpcCommandException
	 */
	protected void logErrorAndThrowException(ILoggingHandle loc, String exc)
	throws IpcCommandException {

		// Always throws, whatever the log level. Callers rely on execution never continuing after
		// a failed check.
		if (loc.beError()) {
			loc.errorT(exc);
		}
		throw new IpcCommandException(exc);

	}

	/**
	 * This method logs an debug message and throws an IPCCommandException on the
	 * basis of the Exception string sent to it.
	 * 
	 * @param loc
	 *            ILoggingHandle
	 * @param exc
	 *            String
	 * @throws IpcCommandException
	 */
	protected void logDebugAndThrowException(ILoggingHandle loc, String exc)
	throws IpcCommandException {

		if (loc.beDebug()) {
			logging.debugT(exc);
		}
		throw new IpcCommandException(exc);
	}

	/**
	 * Wraps the given exception as the cause instead of building the exception from a message
	 * string.
	 */
	protected void logErrorAndThrowException(ILoggingHandle loc, Exception exc)
	throws IpcCommandException {

		if (loc.beError()) {
			loc.errorT(exc.getMessage());
		}
		throw new IpcCommandException(exc);

	}



	/**
	 * Method to check if all configs are consistent
	 * 
	 * @param kboManager
	 */

	protected void checkAllConfigs(KBOManager kboManager) {
		// Throws NullPointerException if kboManager is null. Callers check first.
		kboManager.checkAllConfigs();
	}

	protected void createTraceSettings() {
		ITraceSettings[] traceSettings = KBTrace.getTraceSettings();
		// Null trace settings leave the ones already stored in the session manager unchanged.
		if (traceSettings != null)
			configSessionManager.setTraceSettings(traceSettings);
	}

	/**
	 * To get an import param of string type from {@link JCoParameterList}
	 * @param imports
	 * @param key 
	 * @return
	 */
	public static String getImportString(JCoParameterList imports, String key) {

		// A field that is absent from the metadata gives null, the same as a blank value. Returned
		// values are trimmed.
		if (imports.getMetaData().hasField(key)) {
			String value = imports.getString(key);
			logging.debugT(key + " = " + value);
			return checkForNull(value);
		}
		logging.debugT("parameter missing: " + key);
		return null;
	}

	/**
	 * if empty or blank, return null
	 * @param parameter
	 * @return
	 */

	public static String checkForNull(String parameter) {
		// Null stays null, and a value that is empty after trimming becomes null. Anything else
		// comes back trimmed, e.g. " T " becomes "T".
		String param = parameter;

		// If parameter is null then return parameter as it is.
		if (param == null) {
			return param;
		}

		param = param.trim();
		if (param.equals("")) {
			return null;
		}

		return param;
	}

	/**
	 * get import param as boolean
	 * @param imports
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBoolean(JCoParameterList imports, String name, boolean defaultValue) {
		// Only an exact "T" or "F" after trimming is read. Missing, blank or any other value gives
		// defaultValue.
		if (!imports.getMetaData().hasField(name)) {
			return defaultValue;
		}
		String valueStr = getImportString(imports, name);
		if (valueStr == null) {
			return defaultValue;
		}
		if (valueStr.equals("T")) {
			return true;
		}
		if (valueStr.equals("F")) {
			return false;
		}
		return defaultValue;
	}

	/**
	 * forms the description table
	 * @param text
	 * @param format
	 * @param description
	 * @return
	 */
	public static final JCoTable _getDescription(JCoTable text, String[] format, String[] description) {

		String sublocation = "_getDescription";
		logging.entering(sublocation);
		// A null description appends no rows. A null format writes null into TEXT_FORMAT on every
		// row.
		if (description == null) {
			description = new String[0];
		}
		if (format == null) {
			format = new String[description.length];
		}
		// TEXT_LINE_ID is the zero-based index. format must be at least as long as description, or
		// the indexing throws.
		for (int i = 0; i < description.length; i++) {
			text.appendRow();
			text.setValue("TEXT_LINE_ID", i);
			text.setValue("TEXT_FORMAT", format[i]);
			text.setValue("TEXT_LINE", description[i]);
			logging.debugT("format = " + format[i] + "; description = " + description[i]);
		}
		logging.exiting(sublocation);
		return text;
	}

    /**
     * get a field from a class or one of its super classes
     * 
     * @param className
     * @param fieldName
     * @return
     * @throws NoSuchFieldException
     */
    public static Field getFieldFromClass(Class className, String fieldName) throws NoSuchFieldException {
        // getDeclaredField also finds private fields. The search walks up the superclass chain and
        // rethrows once no superclass is left.
        try {
                return className.getDeclaredField(fieldName);            
        }
        catch (NoSuchFieldException e) {
            Class superClass = className.getSuperclass();
            if (superClass == null) {
                throw e;
            }
            else {
                return getFieldFromClass(superClass, fieldName);
            }
        }
    }
     
	/**
	 * Only "T" triggers conversion here. "F", blank or a missing flag pass the value through, and
	 * nothing carries over between entries.
	 */
	public static String[] getValuesfromCsticValueData(ICsticValueData[] csticData, Cstic cstic) {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < csticData.length; i++) {
			ICsticValueData csticDataElement = csticData[i];
			String valueName = csticDataElement.getValueName();
			String formatValueS = csticDataElement.getFormatValue();
			if (!(DataUtil.isNullorEmpty(formatValueS))) {
				// Check if locale dependent format needed
				if (formatValueS.equals("T")) {
					CsticValueFormat format = cstic.getValueFormat();
					valueName = format.toIndependent(valueName);
				}
			}
			values.add(valueName);
		}
		return values.toArray(new String[values.size()]);
	}
}
