/*
 * Looks up the configuration and KBO manager for a session id, finds the instance by numeric id
 * for classical models or through the KBO manager otherwise, and then asks the KBO manager for the
 * domain justifications of the named characteristic. Engine BaseExceptions are rethrown as
 * IpcCommandException, so callers handle a single checked type.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.exception.BaseException;

/**
 * Returns the justifications of the domain restriction of a characteristic of an instance.
 */
public class GetDomainJustifications extends SCECommand {

	private static String compGetDomainJustifications = GetDomainJustifications.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetDomainJustifications);

	public GetDomainJustifications(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	/**
	 * Classical models address instances by a numeric id, others by the KBO instance id. Returns
	 * null when there is no KBO manager for the configuration.
	 */
	public IJustificationData[] executeCommand(String configSessionId, String instanceId, String csticName)
			throws IpcCommandException {
		String subLocation = compGetDomainJustifications + EXECUTE_COMMAND_STRING;
		logging.entering(subLocation);

		IJustificationData[] justData = null;
		Config config = getConfig(configSessionId);
		checkIfConfigNull(config, logging);

		KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging, configSessionId);
		Instance instance = null;
		if (config.isClassical()) {
			// The id is checked before parsing, because parseInt would otherwise throw
			// NumberFormatException for an id such as "abc".
			checkIfInstIsNumber(instanceId);
			instance = config.getInstance(Integer.parseInt(instanceId));
		} else if (!DataUtil.isNullorEmpty(kboManager)) {
			instance = kboManager.getInstance(instanceId);
		}
		// For a non-classical configuration without a KBO manager, neither branch runs, so
		// instance is still null when this check sees it.
		checkIfInstanceNull(instance, logging, instanceId);
		if (!DataUtil.isNullorEmpty(kboManager)) {
			try {
				justData = kboManager.getDomainJustifications(instance, csticName);
			} catch (BaseException e) {
				// The engine message and cause are kept on the wrapper.
				throw new IpcCommandException(e.getMessage(), e);
			}
		}
		// Skipped when an exception is thrown, so the exit is logged only on success.
		logging.exiting(subLocation);
		return justData;
	}

}
