/*
 * Collects the non-part instance types of a configuration as IInstanceTypeData objects. The model
 * counts as classical when the configuration says so or when the session's KBO switch is off. A
 * classical model reads types from the requested configuration alone; otherwise every
 * configuration held by the KBOManager is scanned. The KBOManager's delta is cleared first in
 * either case, and an empty result is returned as null rather than as an empty array.
 */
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

public class GetNonPartInstanceTypes extends SCECommand {

	private static String compGetNonPartInstanceTypes = GetNonPartInstanceTypes.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetNonPartInstanceTypes);

	public GetNonPartInstanceTypes(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	public IInstanceTypeData[] executeCommand(String configId)
			throws IpcCommandException {

		startMonitoring(compGetNonPartInstanceTypes);

		try {
			String subLocation = compGetNonPartInstanceTypes
					+ " executeCommand{..}";
			logging.entering(subLocation);

			Config config = this.getConfig(configId);
			checkIfConfigNull(config, logging);

			List lstInstanceTypes = null;

			boolean isModelClassical = config.isClassical();

			// With the KBO switch off, the configuration is handled as classical whatever
			// isClassical reports.
			if (!configSessionManager.isKboSwitchBoo()) {
				isModelClassical = true;
			}

			// need to compute inst types irrespective of classical or KBO
			// model
			KBOManager kboMgr = this.getKBOManager(configId);

			// clear the delta
			if (!DataUtil.isNullorEmpty(kboMgr)) {
				kboMgr.resetDelta();
			}

			// A non-classical model with no KBOManager leaves the list null, so the method returns
			// null.
			if (isModelClassical) {
				lstInstanceTypes = getInstanceTypeData(config);
			} else if (kboMgr != null) {
				lstInstanceTypes = getInstanceTypeData(kboMgr);
			}

			logging.exiting(subLocation);

			if (lstInstanceTypes == null || lstInstanceTypes.isEmpty()) {
				return null;
			} else {
				// The raw List's toArray fills the exactly sized IInstanceTypeData array and
				// returns it, which the cast brings back from Object[].
				return ((IInstanceTypeData[]) lstInstanceTypes
						.toArray(new IInstanceTypeData[lstInstanceTypes.size()]));
			}
		} finally {
			endMonitoring(compGetNonPartInstanceTypes);
		}
	}

	private List getInstanceTypeData(Config config) {

		InstanceType[] instanceTypes = config.getNonPartInstanceTypes();

		List instanceTypeList = new ArrayList();

		// The classical path passes no KBOManager to ContainerUtil. The list is handed in to be
		// filled and is returned as is.
		ContainerUtil.createInstTypeDataList(instanceTypes, null, config,
				instanceTypeList);

		return instanceTypeList;
	}

	private List getInstanceTypeData(KBOManager kboMgr) {

		Config[] configs = kboMgr.getAllConfigs();

		List instanceTypeList = new ArrayList();

		Config config = null;

		InstanceType[] instanceTypes = null;

		// Types from all configurations go into one list in configuration order, and no
		// de-duplication is done here.
		for (int k = 0; k < configs.length; ++k) {
			config = configs[k];

			instanceTypes = config.getNonPartInstanceTypes();

			ContainerUtil.createInstTypeDataList(instanceTypes, kboMgr, config,
					instanceTypeList);
		}

		return instanceTypeList;
	}

}
