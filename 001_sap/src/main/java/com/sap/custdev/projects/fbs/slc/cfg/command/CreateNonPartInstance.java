/*
 * Creates a non-partitioned instance in a configuration from an instance type id and returns the
 * resulting delta bean. The two-argument overload parses the id according to whether the model is
 * treated as classical or SLC. It then finds the type by numeric uid among the configuration's
 * non-part instance types, creates the instance directly on the configuration and records the
 * input if recording is enabled. The five-argument overload always parses a config|type id,
 * resolves the type with KbUtils and creates through the KBO manager, passing trigger, owner and
 * jtype, then always records the input. Both reset the manager's delta and enable remote delta
 * population first, disable it before returning, and end monitoring in finally.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateNonPartInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sxe.tms.imp.tmsc_trigger;

public class CreateNonPartInstance extends SCECommand {

	private static String compCreateNonPartInstance = CreateNonPartInstance.class.getName();
	private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compCreateNonPartInstance);

	/**
	 * Constructor.
	 *
	 * @param configSessionManager
	 *            session manager this command works on
	 */
	public CreateNonPartInstance(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 *
	 * @param configId
	 * @param instanceTypeID
	 * @return ConfigDeltaBean
	 * @throws IpcCommandException
	 */
	public IDeltaBean executeCommand(String configId, String instanceTypeID) throws IpcCommandException {

		startMonitoring(compCreateNonPartInstance);

		try {
			String subLocation = compCreateNonPartInstance + " executeCommand{..}";
			logging.entering(subLocation);

			Instance nonPartInstance = null;
			KBOManager kboMgr = null;
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			// alternate support classical and SLC
			boolean isModelClassical = config.isClassical();

			// With the KBO switch off, every model takes the classical path, whatever
			// config.isClassical() reported.
			if (!configSessionManager.isKboSwitchBoo()) {
				isModelClassical = true;
			}
			String exceptn = null;
			String instTypeIDSLC = null;
			String instTypeConfigName = null;
			if (instanceTypeID == null) {
				exceptn = formMessage("CMD08");
				logErrorAndThrowException(logging, exceptn);
			}

			InstanceType instanceType = null;
			InstanceType[] instanceTypes;
			int id = 0;

			kboMgr = getKBOManager(configId);

			if (!DataUtil.isNullorEmpty(kboMgr)) {
				kboMgr.resetDelta();
				kboMgr.activateRemoteDeltaBeanPopulation();
			}

			if (!isModelClassical) {
				// For SLC ids the part after the last "|" is the uid and the part before the first
				// "|" is the configuration name, so "CFG2|TYPE|7" gives uid "7" in configuration
				// "CFG2". The configuration is switched only when a KBO manager exists.
				instTypeIDSLC = instanceTypeID.substring(instanceTypeID.lastIndexOf("|") + 1, instanceTypeID.length());
				instTypeConfigName = instanceTypeID.substring(0, instanceTypeID.indexOf("|"));

				if (!DataUtil.isNullorEmpty(kboMgr)) {
					config = kboMgr.getConfig(instTypeConfigName);
				}
				instanceTypeID = instTypeIDSLC;
			} else {
				// Classical ids are the uid; an id in the form config|type|uid (as GetInstanceTypes
				// hands it out) names it last. The config stays the one of configId.
				instanceTypeID = instanceTypeID.substring(instanceTypeID.lastIndexOf("|") + 1);
			}

			if (!DataUtil.isNullorEmpty(instanceTypeID)) {
				// A non-numeric uid throws NumberFormatException. The first type whose uid equals
				// the parsed number wins. If none matches, instanceType stays null, nothing is
				// created, and the delta bean is still returned.
				id = Integer.parseInt(instanceTypeID);

				instanceTypes = config.getNonPartInstanceTypes();
				if (!DataUtil.isNullorEmpty(instanceTypes)) {
					int lengthTypes = instanceTypes.length;

					for (int i = 0; i < lengthTypes; i++) {
						int uid = instanceTypes[i].getUid();
						if (uid == id) {
							instanceType = instanceTypes[i];
							break;
						}
					}
				}
			}
			if (!DataUtil.isNullorEmpty(instanceType)) {
				nonPartInstance = config.createInstance(instanceType);
				// The recorded input carries the configuration's name and the uid alone, not the
				// full id that was passed in.
				if (this.configSessionManager.isUserInputRecordingEnabled(false)) {
					this.configSessionManager.getUserInputValueRecorder().recordUserInput(configId,
							new CreateNonPartInstanceInput(config.getName(), instanceTypeID));
				}
			}
			if (nonPartInstance != null) {
				if (logging.beDebug()) {
					String instName = nonPartInstance.getFullName();
					// The debug name is fully qualified only for SLC models with a manager;
					// otherwise the engine's full name is logged.
					if (!isModelClassical && !DataUtil.isNullorEmpty(kboMgr)) {
						instName = kboMgr.getFullyQualifiedInstanceName(nonPartInstance);
					}
					logging.debugT("non part instance created :" + instName);
				}
			}

			logging.exiting(subLocation);
			if (!DataUtil.isNullorEmpty(kboMgr)) {
				kboMgr.deactivateRemoteDeltaBeanPopulation();
				return kboMgr.getDeltaBean();
			}
		} finally {
			endMonitoring(compCreateNonPartInstance);
		}
		// Reached only when no KBO manager exists, after monitoring has ended in finally.
		return null;
	}

	/**
	 *
	 * @param configId
	 * @param instanceTypeID
	 * @return ConfigDeltaBean
	 * @throws IpcCommandException
	 */
	public IDeltaBean executeCommand(String configId, String instanceTypeID, explc_owner owner,
			tmsc_trigger trigger, int jtype) throws IpcCommandException {

		startMonitoring(compCreateNonPartInstance);

		try {
			String subLocation = compCreateNonPartInstance + " executeCommand{..}";
			logging.entering(subLocation);

			KBOManager kboMgr = null;
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);

			String exceptn = null;
			String instTypeIDSLC = null;
			String instTypeConfigName = null;
			if (instanceTypeID == null) {
				exceptn = formMessage("CMD08");
				logErrorAndThrowException(logging, exceptn);
			}

			InstanceType instanceType = null;

			kboMgr = getKBOManager(configId);

			if (!DataUtil.isNullorEmpty(kboMgr)) {
				kboMgr.resetDelta();
				kboMgr.activateRemoteDeltaBeanPopulation();
			}

			// Unlike the other overload, this keeps everything after the first "|", so
			// "CFG2|TYPE|7" gives "TYPE|7" as the id passed to KbUtils.getInstanceType.
			instTypeIDSLC = instanceTypeID.substring(instanceTypeID.indexOf("|") + 1, instanceTypeID.length());
			instTypeConfigName = instanceTypeID.substring(0, instanceTypeID.indexOf("|"));

			if (!DataUtil.isNullorEmpty(kboMgr)) {
				config = kboMgr.getConfig(instTypeConfigName);
			}
			instanceTypeID = instTypeIDSLC;

			if (instanceTypeID != null) {
				instanceType = KbUtils.getInstanceType(config, instanceTypeID);
			}

			// Creation goes through the KBO manager so that trigger, owner and jtype reach the
			// engine; without one the command fails with CMD37.
			if (DataUtil.isNullorEmpty(kboMgr)) {
				logErrorAndThrowException(logging, formMessage("CMD37", configId));
			}
			// The type resolved above is passed as-is; the command does not check it for null
			// before creation.
			kboMgr.createNonPartInstance(config, instanceType, trigger, owner, jtype);

			// Recorded unconditionally, unlike the other overload, which first checks
			// isUserInputRecordingEnabled.
			this.configSessionManager.getUserInputValueRecorder()
					.recordUserInput(configId,
							new CreateNonPartInstanceInput(config.getName(), instanceTypeID));

			// set the mode back to default
			if (!DataUtil.isNullorEmpty(kboMgr)) {
				kboMgr.deactivateRemoteDeltaBeanPopulation();
			}
			logging.exiting(subLocation);
			return kboMgr.getDeltaBean();
		} finally {
			endMonitoring(compCreateNonPartInstance);
		}

	}
}
