package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible to get the sub instance types for a given instance
 * type in a configuration
 */
public class GetInstanceTypeSubTypes extends SCECommand {
	// Logging Component
	private static String compGetInstanceTypeSubTypes = GetInstanceTypeSubTypes.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstanceTypeSubTypes);

	public GetInstanceTypeSubTypes(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * executeCommand populates the sub instance type for the instance type
	 * requested. The instance type array retrieved in InstanceType class and
	 * its object are used to retrieve the sub instance types for the instance
	 * type given
	 * 
	 * @param configSessionID
	 *            the configuration session id
	 * @param instanceTypeId
	 *            the instance type id
	 * @return array containing instance types
	 * @throws IpcCommandException
	 */
	public IInstanceTypeData[] executeCommand(String configSessionID,
			String instanceTypeId) throws IpcCommandException {
		// The instance type id starts with its config id. For "C1|T7", the config looked up is
		// "C1".
		startMonitoring(compGetInstanceTypeSubTypes);
		String subLocation = compGetInstanceTypeSubTypes + " executeCommand{..}";
		logging.entering(subLocation);
		List<InstanceTypeData> instanceTypeDataArrList = new ArrayList<InstanceTypeData>();

		// instance type id contains config id at the start of the id.
		String configId = instanceTypeId.substring(0, instanceTypeId
				.indexOf("|"));

		// get config from config id.
		KBOManager kboManager = getKBOManager(configSessionID);
		// With an empty KBO manager, nothing is looked up and an empty array is returned.
		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			Config config = kboManager.getConfig(configId);
			checkIfConfigNull(config, logging);

			// get instance type from the config.
			InstanceType type = KbUtils.getInstanceType(config, instanceTypeId);
			// An unknown instance type id is reported with message CMD23, which includes the id.
			if (DataUtil.isNullorEmpty(type)) {
				String exc = formMessage("CMD23",instanceTypeId);
				logErrorAndThrowException(logging,exc);
			}

			// gets the sub instance types
			InstanceType[] subInstanceTypes = type.getSubTypes();

			// creates instance type data from instance types and the
			// configuration

			ContainerUtil.createInstTypeDataList(subInstanceTypes,
					kboManager, config, instanceTypeDataArrList);
		}

		// The list holds InstanceTypeData beans and is returned under the client interface array
		// type.
		return instanceTypeDataArrList
				.toArray(new InstanceTypeData[instanceTypeDataArrList.size()]);
	}

}
