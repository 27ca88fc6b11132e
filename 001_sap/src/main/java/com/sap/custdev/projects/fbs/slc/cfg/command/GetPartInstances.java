/*
 * Returns part instances of a configuration session as arrays of instance data containers, in
 * three variants: the parts of one instance, the parts of one instance at a position, and the
 * parts of every configuration the KBO manager holds. The single-instance variants read the
 * configuration and pick a numeric or string lookup by whether the model is classical. They check
 * configuration, manager and instance through SCECommand helpers, then reset the manager's delta
 * and convert each part with ContainerUtil. Each variant returns an empty array, never null, when
 * no parts are found.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of Kbo command GetPartInstances.
 *
 *
 */
public class GetPartInstances extends SCECommand {

	private static String compGetPartInstances = GetPartInstances.class
			.getName();
	/**
	 * SMS Trace implementation
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(GetPartInstances.compGetPartInstances);

	/**
	 * constructor of factory
	 *
	 * @param configSessionManager
	 */
	public GetPartInstances(final ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}


	/**
	 * The KBO switch is not consulted here, so only the configuration's classical flag selects the
	 * lookup. There is no catch block, so whatever the checks or lookups throw reaches the caller
	 * unchanged.
	 */
	public IInstanceData[] executeCommand(final String configSessionId,
			final String instanceId) throws IpcCommandException {
		final String subLocation = GetPartInstances.compGetPartInstances
				+ " executeCommand{..}";
		logging.entering(subLocation);
		final List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();
		final Config config = getConfig(configSessionId);
		checkIfConfigNull(config, logging);
		final boolean isModelClassical = config.isClassical();

		final KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging,
		        configSessionId);
		Instance instance = null;
		if (isModelClassical) {
			// For a classical model the text id is checked and parsed, so "12" becomes instance
			// number 12 of the configuration.
			checkIfInstIsNumber(instanceId);
			instance = config.getInstance(Integer.parseInt(instanceId));
		} else if (!DataUtil.isNullorEmpty(kboManager)) {
			instance = kboManager.getInstance(instanceId);
		}
		// From here on the instance is non-null, which getPartInstances needs.
		checkIfInstanceNull(instance, logging, instanceId);
		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			final Instance[] partInstances = kboManager.getPartInstances(instance);
			InstanceData instanceData = null;
			for (int j = 0; j < partInstances.length; j++) {
				// The second argument, which the all-configurations variant fills from
				// getMimeObjects, is fixed to true here; list order follows the order of
				// partInstances.
				instanceData = ContainerUtil.createInstanceCont(
						partInstances[j], true, kboManager);
				instanceDataArrList.add(instanceData);
			}
		}
		// toArray fills this presized array in list order; an empty list gives a zero-length
		// array.
		final InstanceData[] instData = new InstanceData[instanceDataArrList.size()];
		return instanceDataArrList.toArray(instData);
	}

	/**
	 * get All part nr instances
	 *
	 * @param configSessionId
	 * @param getMimeObjects
	 * @return
	 * @throws IpcCommandException
	 */

	public IInstanceData[] executeCommand(final String configSessionId,
			final boolean getMimeObjects) throws IpcCommandException {
		// Walks every configuration of the manager, not only the one of the session id. Without a
		// manager, or with no configurations, an empty array is returned.
		try {
			final String subLocation = GetPartInstances.compGetPartInstances
					+ " executeCommand{..}";
			logging.entering(subLocation);
			final List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();

			final KBOManager kboManager = getKBOManager(configSessionId);
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
				final Config[] configs = kboManager.getAllConfigs();
				Config config = null;
				if (!DataUtil.isNullorEmpty(configs)) {
					for (int i = 0; i < configs.length; i++) {
						config = configs[i];
						final Instance[] partInstances = config.getPartInstances();
						InstanceData instanceData = null;
						if (!DataUtil.isNullorEmpty(partInstances)) {
							for (int j = 0; j < partInstances.length; j++) {

								final Instance currentInst = partInstances[j];

								// For part instances of configs other than the
								// root config the root instance is skipped,
								// readable and writable parts should not
								// handle it.
								if (config != kboManager.getRootConfig()) {
									// Configurations are compared by reference. A
									// sub-configuration with parts [root, A, B] adds only A and B,
									// while the root configuration adds all of its parts, its own
									// root instance included.
									if (!currentInst.isRootInstance()) {
										instanceData = ContainerUtil
												.createInstanceCont(
														currentInst,
														getMimeObjects, kboManager);
									} else {
										continue;
									}
								} else {
									instanceData = ContainerUtil
											.createInstanceCont(currentInst,
													getMimeObjects, kboManager);
								}
								// Entries appear in the order of getAllConfigs, and within a
								// configuration in the order of its part instances.
								instanceDataArrList.add(instanceData);
							}
						}
					}
				}
			}
			final InstanceData[] instData = new InstanceData[instanceDataArrList
					.size()];
			return instanceDataArrList
					.toArray(instData);
		} catch (final VirtualMachineError vme) {
			// As in GetParentInstance, VM errors and thread death are rethrown as they are;
			// everything else becomes an IpcCommandException.
			throw vme;
		} catch (final ThreadDeath td) {
			throw td;
		} catch (final Throwable throwable) {
			throw new IpcCommandException(
					"GetPartInstances caught an exception", throwable);
		}

	}

	/**
	 *
	 * Overload Function to get the Partinstance list at the position
	 */
	public IInstanceData[] executeCommand(final String configSessionId,
			final String instanceId, final String posNr)
			throws IpcCommandException {
		// Works like the two-argument variant, including its unwrapped exceptions, except that a
		// position can narrow the parts.
		final String subLocation = GetPartInstances.compGetPartInstances + " executeCommand{..}";
		logging.entering(subLocation);
		final List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();
		final Config config = this.getConfig(configSessionId);
		checkIfConfigNull(config, logging);
		final boolean isModelClassical = config.isClassical();
		final KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging,
		        configSessionId);
		Instance instance = null;
		if (isModelClassical) {
			checkIfInstIsNumber(instanceId);
			instance = config.getInstance(Integer.parseInt(instanceId));
		} else if (!DataUtil.isNullorEmpty(kboManager)) {
			instance = kboManager.getInstance(instanceId);
		}
		checkIfInstanceNull(instance, logging, instanceId);
		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			Instance[] partInstances = null;
			// A null or empty posNr falls back to all parts of the instance, so posNr "" gives the
			// same result as the two-argument variant.
			if (posNr != null && !posNr.isEmpty()) {
				partInstances = kboManager.getPartInstancesAt(instance, posNr);
			} else {
				partInstances = kboManager.getPartInstances(instance);
			}
			InstanceData instanceData = null;
			for (int j = 0; j < partInstances.length; j++) {
				// Each part is converted with the flag set to true, in the order the manager
				// returns them.
				instanceData = ContainerUtil.createInstanceCont(
						partInstances[j], true, kboManager);
				instanceDataArrList.add(instanceData);
			}
		}
		final InstanceData[] instData = new InstanceData[instanceDataArrList.size()];
		final IInstanceData[] instArr = instanceDataArrList.toArray(instData);
	return instArr;
}
}
