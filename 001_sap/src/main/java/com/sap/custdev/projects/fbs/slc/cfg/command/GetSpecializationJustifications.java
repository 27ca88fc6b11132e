/*
 * Returns the justification data for how an instance was specialized, as read from the session's
 * KBO manager. The configuration and the KBO manager are checked first. The instance is then
 * located by numeric id in the configuration for classical models, or by string id through the KBO
 * manager otherwise. An instance with a type conflict is rejected with message CMD36 before the
 * manager is asked for justifications.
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
 * Command that retrieves specialization justification data.
 */
public class GetSpecializationJustifications extends SCECommand {

	/** Fully qualified name. */
	private static String compGetSpecializationJustifications =
		GetSpecializationJustifications.class.getName();

	/** Logging handle. */
	private static final ILoggingHandle logging =
		LoggingServiceFactory.getLoggingHandle(compGetSpecializationJustifications);

	/**
	 * Constructor.
	 * @param theConfigSessionManager
	 */
	public GetSpecializationJustifications(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	/**
	 * Executes GetSpecializationJustificationsCommand.
	 * @param configSessionId Configuration session id.
	 * @param instanceId     Instance Id.
	 * @return Justification data.
	 * @throws IpcCommandException
	 */
	public IJustificationData[] executeCommand(String configSessionId, String instanceId)
		throws IpcCommandException {

		// Tracing
		String subLocation = compGetSpecializationJustifications + " executeCommand{..}";
		logging.entering(subLocation);

		IJustificationData[] justData = null;

		Config config = getConfig(configSessionId);
		// This check must come before isClassical, which is called on the config right after.
		checkIfConfigNull(config, logging);

		boolean isModelClassical = config.isClassical();

		KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging, configSessionId);

		Instance instance = null;
		// Classical models address instances by integer, so the id is checked to be a number
		// before parseInt; for example, "3" selects instance 3.
		if (isModelClassical) {
			// Fetch Instance
			checkIfInstIsNumber(instanceId);
			instance = config.getInstance(Integer.parseInt(instanceId));
		} else if (!DataUtil.isNullorEmpty(kboManager)) {
			//Fetch Instance
			instance = kboManager.getInstance(instanceId);
		}

		// Covers both lookup branches, including the case where neither ran and the instance is
		// still null.
		checkIfInstanceNull(instance, logging, instanceId);

		// If the manager is empty here, the result stays null and the exit is not traced.
		if (!DataUtil.isNullorEmpty(kboManager)) {

			if (instance.isTypeConflicting()) {
				String exc = formMessage("CMD36");
				logErrorAndThrowException(logging, exc);
			}

			// Get specialization justifications
			try {
				justData = kboManager.getSpecializationJustifications(instance);
			} catch (BaseException be) {
				// The KBO failure keeps its own message and becomes the cause of the
				// IpcCommandException.
				throw new IpcCommandException(be.getMessage(), be);
			}
			// End Tracing
			logging.exiting(subLocation);

		}

		// Finished: return specialization justifications
		return justData;

	}
}
