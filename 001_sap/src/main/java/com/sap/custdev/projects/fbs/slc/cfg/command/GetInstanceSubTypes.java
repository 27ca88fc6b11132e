package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The class offers functionality to retrieve the sub-instance-types of a given instance-id in a configuration.
 */
public class GetInstanceSubTypes extends SCECommand {

	// Logging Component
	private static String compGetInstanceSubTypes = GetInstanceSubTypes.class
			.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstanceSubTypes);

	public GetInstanceSubTypes(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * This method gets the configuration session id and instance id and
	 * returns an array of InstanceTypeData containing the sub instance types
	 * of that instance
	 * 
	 * @param configSessionId
	 *            the configuration session id
	 * @param instanceId
	 *            instance id for which to get sub-instance-types
	 * @return Array containing the sub instance types of the instance
	 * @throws IpcCommandException
	 */
	public IInstanceTypeData[] executeCommand(String configSessionId,
			String instanceId) throws IpcCommandException {
		// The whole body is inside this try. Any Throwable other than VirtualMachineError and
		// ThreadDeath ends up wrapped in one IpcCommandException, including those thrown by the
		// check helpers.
		try {
			startMonitoring(compGetInstanceSubTypes);
			String subLocation = compGetInstanceSubTypes
					+ " executeCommand{..}";
			logging.entering(subLocation);
			List<InstanceTypeData> instanceTypeDataArrList = new ArrayList<InstanceTypeData>();

			Config config = getConfig(configSessionId);
			checkIfConfigNull(config, logging);

			boolean isModelClassical = config.isClassical();

			KBOManager kboManager = getKBOManager(configSessionId);

			checkIfKboManagerNull(kboManager, logging, configSessionId);

			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
			}

			Instance instance = null;

			// In the classical branch, the instance id is numeric and sub types come straight from
			// the engine instance. No KBO manager is passed to the conversion.
			if (isModelClassical) {
				checkIfInstIsNumber(instanceId);
				instance = config.getInstance(Integer.parseInt(instanceId));
				checkIfInstanceNull(instance, logging, instanceId);
				InstanceType[] subTypes = instance.getSubTypes();
				ContainerUtil.createInstTypeDataList(subTypes, null, instance
						.getConfig(), instanceTypeDataArrList);
			} else {
				if (!DataUtil.isNullorEmpty(kboManager)) {
					instance = kboManager.getInstance(instanceId);
					checkIfInstanceNull(instance, logging, instanceId);

					Instance lastInstance = null;
					InstanceType[] subTypes = null;
					// Unlike a plain find, this may create the orchestrated instance for the
					// instance as a side effect of the read.
					OrchestratedInstance orchInst = kboManager
							.getOrchestratedInstanceManager()
							.findOrCreateOrchestratedInstance(instance);
					// For an orchestration that is not lateral, the sub types and the config come
					// from the last shared instance. For a lateral one, or none at all, they come
					// from the instance itself.
					if (orchInst != null
							&& orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
						lastInstance = orchInst.getLastSharedInstance();
						subTypes = orchInst.getSubTypes();
					} else {
						lastInstance = instance;
						subTypes = instance.getSubTypes();
					}
					// The config used is the one of lastInstance, which can differ from the config
					// of the requested instance.
					ContainerUtil.createInstTypeDataList(subTypes, kboManager,
							lastInstance.getConfig(), instanceTypeDataArrList);
				}
			}
			// When nothing was added, for example a non-classical model with an empty KBO manager,
			// the result is an empty array.
			return instanceTypeDataArrList
					.toArray(new InstanceTypeData[instanceTypeDataArrList.size()]);
		} catch (VirtualMachineError vme) {
			/*
			 * Rethrow VirtualMachineError to immediately stop the current
			 * thread.
			 */
			throw vme;
		} catch (ThreadDeath td) {
			/*
			 * Rethrow ThreadDeath to immediately stop (and recycle) the current
			 * thread.
			 */
			throw td;
		} catch (Throwable throwable) {
			throw new IpcCommandException("GetInstanceSubTypes caught an exception", throwable);
		}
	}

}
