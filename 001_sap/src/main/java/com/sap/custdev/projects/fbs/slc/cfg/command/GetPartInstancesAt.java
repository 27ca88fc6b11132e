/*
 * Returns the part instances of one instance of a configuration session at a given position, as
 * instance data containers. The instance id is numeric for classical models and a KBO manager id
 * otherwise. Configuration, manager and instance are each checked by SCECommand helpers before the
 * manager's delta is reset and getPartInstancesAt is called.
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
 * Implementation of Kbo command GetPartInstancesAt.
 *
 *
 */
public class GetPartInstancesAt extends SCECommand {

	private static String compGetPartInstancesAt = GetPartInstancesAt.class.getName();
	/**
	 * SMS Trace implementation
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(GetPartInstancesAt.compGetPartInstancesAt);

	/**
	 * constructor of factory
	 *
	 * @param configSessionManager
	 */
	public GetPartInstancesAt(final ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 *
	 * Function to get the Partinstance list at the position
	 */
	public IInstanceData[] executeCommand(final String configSessionId, final String instanceId, final String posNr) throws IpcCommandException {
		final String subLocation = GetPartInstancesAt.compGetPartInstancesAt + " executeCommand{..}";
		logging.entering(subLocation);
		final Config config = getConfig(configSessionId);
		// There is no catch block, so failures of these checks and lookups reach the caller
		// unchanged.
		checkIfConfigNull(config, logging);
		final boolean isModelClassical = config.isClassical();
		final KBOManager kboManager = getKBOManager(configSessionId);
		checkIfKboManagerNull(kboManager, logging, configSessionId);
		Instance instance = null;
		if (isModelClassical) {
			checkIfInstIsNumber(instanceId);
			instance = config.getInstance(Integer.parseInt(instanceId));
		} else if (!DataUtil.isNullorEmpty(kboManager)) {
			instance = kboManager.getInstance(instanceId);
		}
		// The instance is non-null from here on.
		checkIfInstanceNull(instance, logging, instanceId);
		final List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();
		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			// posNr is passed as given, null or empty included, unlike the three-argument
			// GetPartInstances command, which falls back to all parts in that case.
			final Instance[] partInstances = kboManager.getPartInstancesAt(instance, posNr);
			InstanceData instanceData = null;
			for (int j = 0; j < partInstances.length; j++) {
				// Each part is converted with the flag set to true, in the order the manager
				// returns them.
				instanceData = ContainerUtil.createInstanceCont(partInstances[j], true, kboManager);
				instanceDataArrList.add(instanceData);
			}
		}
		// With no parts the list stays empty and a zero-length array is returned.
		final InstanceData[] instData = new InstanceData[instanceDataArrList.size()];
		return instanceDataArrList.toArray(instData);
	}
}
