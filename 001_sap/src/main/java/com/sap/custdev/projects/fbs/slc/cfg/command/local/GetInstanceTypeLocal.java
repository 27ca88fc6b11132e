/*
 * Collects, for one session, the instance types of a given name from every configuration its KBO
 * manager holds, and wraps each one as an OrchestratedInstanceType. Null comes back if the session
 * has no Config. Otherwise the manager is fetched and checked, and the configurations are then
 * walked in the order getAllConfigs gives. Any exception on the way leaves as an
 * IpcCommandException with the original as its cause.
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
    This class represents the(orchestration) command of the according command "GetInstanceType".
*/
public class GetInstanceTypeLocal extends SCECommand
{
	private static String compGetInstanceTypeLocal = GetInstanceTypeLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compGetInstanceTypeLocal);

	public GetInstanceTypeLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Returns the instance types of the given name, one for each configuration of the session
	 * whose knowledge base knows the type. Returns null when no Config exists for the session ID.
	 */
	public OrchestratedInstanceType[] executeCommand(String configSessionID, String instanceTypeName)
		throws IpcCommandException
	{
		try {
			String subLocation = compGetInstanceTypeLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			// The session's Config is only tested for presence here; the search below covers all
			// of the manager's configurations, not just this one.
			if (getConfig(configSessionID) == null) {
				return null;
			}
			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging, configSessionID);

			// Types are not merged across configurations, so a name known in two of them yields an
			// entry from each.
			List<OrchestratedInstanceType> types = new ArrayList<OrchestratedInstanceType>();
			for (Config config : kboManager.getAllConfigs()) {
				InstanceType[] instanceTypes = config.getInstanceTypes(instanceTypeName);
				// A configuration that returns no array adds nothing; when nothing matches
				// anywhere, the result is an empty array rather than null.
				if (instanceTypes != null) {
					for (InstanceType instanceType : instanceTypes) {
						types.add(new OrchestratedInstanceType(instanceType));
					}
				}
			}
			logging.exiting(subLocation);
			return types.toArray(new OrchestratedInstanceType[types.size()]);
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in GetInstanceTypeLocal.executeCommand", exc);
		}
	}
}
