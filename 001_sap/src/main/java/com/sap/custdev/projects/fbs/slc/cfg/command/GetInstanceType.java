package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class gets instance types for the instance type name passed in. The
 * method iterates through all configuration and collects the instance types
 * with same name.
 */
public class GetInstanceType extends SCECommand {
	// Logging Component
	private static String compGetInstancesType = GetInstanceType.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstancesType);

	public GetInstanceType(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * The method iterates through all the configurations associated with a
	 * configuration session and gets all instance types with the name passed.
	 * 
	 * @param configSessionId
	 *            the configuration session id
	 * @param instanceTypeName
	 *            name of instance type to search for within the configuration
	 *            session
	 * @return array containing list of all instance types in the configurations
	 *         belonging to the passed configuration session
	 * @throws IpcCommandException
	 */
	public IInstanceTypeData[] executeCommand(String configSessionId,
			String instanceTypeName) throws IpcCommandException {
		// Every config held by the KBO manager is searched, not only the root config. The results
		// from all of them are combined into one array.
		String subLocation = compGetInstancesType + " executeCommand{..}";
		logging.entering(subLocation);

		List instanceTypeDataArrList = new ArrayList();

		Config rootConfig = getConfig(configSessionId);
		checkIfConfigNull(rootConfig, logging);

		boolean isModelClassical = rootConfig.isClassical();

		KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging, configSessionId);

		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			Config[] configs = kboManager.getAllConfigs();
			Config config = null;
			for (int i = 0; i < configs.length; i++) {
				config = configs[i];
				// The lookup result is used without a check, so each config gives exactly one
				// entry.
				InstanceType type = config.getInstanceType(instanceTypeName);

				// Each type is converted against the config it was found in. Classical models
				// pass null instead of the KBO manager.
				InstanceType[] configTypes = new InstanceType[] { type };
				if (isModelClassical) {
	                // for classical models the kbomanager is passed as null
					ContainerUtil.createInstTypeDataList(configTypes, null, config,
							instanceTypeDataArrList);
				} else {
					// now we have instance type array. populate the instance type
					// data array.
					ContainerUtil.createInstTypeDataList(configTypes, kboManager,
							config, instanceTypeDataArrList);
				}
			}
		}

		// With an empty KBO manager, the method returns an empty array rather than null.
		IInstanceTypeData[] instanceTypeDatas = new IInstanceTypeData[instanceTypeDataArrList
				.size()];
		instanceTypeDatas = (IInstanceTypeData[]) instanceTypeDataArrList
				.toArray(instanceTypeDatas);

		return instanceTypeDatas;

	}

}
