package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
    This class represents the(orchestration) command of the according command "GetInstances".
*/
public class GetInstancesLocal extends SCECommand
{
	private static String compGetInstancesLocal = GetInstancesLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compGetInstancesLocal);

	public GetInstancesLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Returns the orchestrated instances of the configuration, grouped by their orchestration
	 * type. Instances shared by several configurations appear once.
	 * 
	 * @param configSessionID
	 *            the id of the configuration
	 * @param includeInstancesInAllVariants
	 *            true to include the instances of all sub-configurations, false for the root
	 *            configuration only
	 * @return the instances by orchestration type, in the order they were found; null when no
	 *         Config exists for the session ID
	 */
	public Map<Integer, List<OrchestratedInstance>> executeCommand(String configSessionID,
			boolean includeInstancesInAllVariants) throws IpcCommandException
	{
		try {
			String subLocation = compGetInstancesLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configSessionID);
			if (config == null) {
				return null;
			}
			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging, configSessionID);
			OrchestratedInstanceManager manager = kboManager.getOrchestratedInstanceManager();

			Config[] configs = includeInstancesInAllVariants ? kboManager.getAllConfigs()
					: new Config[] { kboManager.getRootConfig() };
			Map<Integer, List<OrchestratedInstance>> result = new LinkedHashMap<Integer, List<OrchestratedInstance>>();
			Set<OrchestratedInstance> found = new HashSet<OrchestratedInstance>();
			for (Config cfg : configs) {
				Instance[] instances = cfg.getInstances();
				if (instances == null) {
					continue;
				}
				for (Instance instance : instances) {
					OrchestratedInstance orchestratedInstance = manager.findOrCreateOrchestratedInstance(instance);
					if (orchestratedInstance == null || !found.add(orchestratedInstance)) {
						continue;
					}
					Integer orchestrationType = Integer.valueOf(orchestratedInstance.getOrchestrationType());
					List<OrchestratedInstance> ofType = result.get(orchestrationType);
					if (ofType == null) {
						ofType = new ArrayList<OrchestratedInstance>();
						result.put(orchestrationType, ofType);
					}
					ofType.add(orchestratedInstance);
				}
			}
			logging.exiting(subLocation);
			return result;
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in GetInstancesLocal.executeCommand", exc);
		}
	}
}
