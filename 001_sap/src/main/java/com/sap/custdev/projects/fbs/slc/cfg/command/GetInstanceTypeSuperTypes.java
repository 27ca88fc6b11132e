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
 * This class retrieves the super types for a given instance type ID
 */
public class GetInstanceTypeSuperTypes extends SCECommand {
	// Logging Component
	private static String compGetInstanceTypeSuperTypes = GetInstanceTypeSuperTypes.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstanceTypeSuperTypes);

	public GetInstanceTypeSuperTypes(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Populates the super instance type for the instance type requested. The
	 * instance type array retrieved in InstanceType class and its object are
	 * used to retrieve the super instance types for the instance type given
	 * 
	 * @param configSessionID
	 *            the configuration session id
	 * @param instanceTypeID
	 *            the instance type id
	 * @return array containing instance super types
	 * @throws IpcCommandException
	 */
	public IInstanceTypeData[] executeCommand(String configSessionID,
			String instanceTypeID) throws IpcCommandException {
		// Same lookup without a type name. The name only matters for classical models.
		return executeCommand(configSessionID, instanceTypeID, null);
	}

	/**
	 * Populates the super instance types for the instance type requested; for
	 * classical models the instance type name is used in the lookup as well.
	 */
	public IInstanceTypeData[] executeCommand(String configSessionID,
			String instanceTypeID, String instanceTypeName)
			throws IpcCommandException {
		startMonitoring(compGetInstanceTypeSuperTypes);
		String subLocation = compGetInstanceTypeSuperTypes
				+ " executeCommand{..}";
		logging.entering(subLocation);
		List<InstanceTypeData> instanceDataArrList = new ArrayList<InstanceTypeData>();

		KBOManager kboManager = getKBOManager(configSessionID);
		if (DataUtil.isNullorEmpty(kboManager)) {
			return new InstanceTypeData[0];
		}
		// Whether the session is classical is taken from the KBO manager, not from
		// config.isClassical() as in the other commands.
		boolean isClassical = kboManager.isConfigSessionClassical();
		Config config = null;
		InstanceType type = null;
		if (isClassical) {
			config = kboManager.getRootConfig();
			// In the classical branch, the id must be a plain integer, or parseInt throws
			// NumberFormatException. The lookup runs against the root config together with the
			// type name.
			type = KbUtils.getInstanceType(config, Integer
					.parseInt(instanceTypeID), instanceTypeName);
		} else {
			// instance type id contains config id at the start of the id.
			String configId = instanceTypeID.substring(0, instanceTypeID
					.indexOf("|"));
			// get config from config id.
			config = kboManager.getConfig(configId);
			type = KbUtils.getInstanceType(config, instanceTypeID);
		}
		// The config and type found above are only checked here, after resetDelta. A missing type
		// is reported with message CMD23.
		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			checkIfConfigNull(config, logging);
			if (DataUtil.isNullorEmpty(type)) {
				String exc = formMessage("CMD23",instanceTypeID);
				logErrorAndThrowException(logging,exc);
			}

			// gets the super instance types
			InstanceType[] instanceTypes = type.getSuperTypes();

			// creates the instance type data from the instance types and
			// configuration
			ContainerUtil.createInstTypeDataList(instanceTypes, kboManager,
					config, instanceDataArrList);
		}

		return instanceDataArrList
				.toArray(new InstanceTypeData[instanceDataArrList.size()]);
	}

}
