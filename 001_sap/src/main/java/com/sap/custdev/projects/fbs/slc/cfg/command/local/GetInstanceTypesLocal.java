/*
 * Gathers every instance type of every configuration the session's KBO manager holds, with no name
 * filter, and wraps each one as an OrchestratedInstanceType. The steps match the lookup by name:
 * null if the session has no Config, then the manager is fetched and checked, all configurations
 * are walked, and any exception is wrapped in an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceType;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

/**
    This class represents the(orchestration) command of the according command "GetInstanceTypes".
*/
public class GetInstanceTypesLocal extends SCECommand
{
	private static String compGetInstanceTypesLocal = GetInstanceTypesLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compGetInstanceTypesLocal);

	public GetInstanceTypesLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Returns all instance types of all configurations of the session, regardless of any
	 * instance having the type. Returns null when no Config exists for the session ID.
	 */
	public OrchestratedInstanceType[] executeCommand(String configSessionID) throws IpcCommandException
	{
		try {
			String subLocation = compGetInstanceTypesLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			// Only the presence of this Config is tested; the types themselves come from the
			// manager's configurations in the loop below.
			if (getConfig(configSessionID) == null) {
				return null;
			}
			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging, configSessionID);

			// The list keeps one entry per type per configuration, in the order getAllConfigs and
			// each configuration's array give; nothing is merged.
			List<OrchestratedInstanceType> types = new ArrayList<OrchestratedInstanceType>();
			for (Config config : kboManager.getAllConfigs()) {
				InstanceType[] instanceTypes = config.getInstanceTypes();
				// A configuration that returns no array adds nothing, so a session whose
				// configurations have no types gets an empty array, not null.
				if (instanceTypes != null) {
					for (InstanceType instanceType : instanceTypes) {
						types.add(new OrchestratedInstanceType(instanceType));
					}
				}
			}
			logging.exiting(subLocation);
			return types.toArray(new OrchestratedInstanceType[types.size()]);
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in GetInstanceTypesLocal.executeCommand", exc);
		}
	}
}
