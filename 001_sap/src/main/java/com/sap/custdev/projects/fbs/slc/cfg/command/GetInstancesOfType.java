/*
 * Returns every instance whose type has a given name, searched across all configurations held by
 * the session's KBOManager. executeCommand checks the configuration and the name, then walks each
 * configuration that knows the type and converts matching instances into containers, with
 * monitoring ended in a finally block.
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
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

public class GetInstancesOfType extends SCECommand {

    private static String compGetInstancesOfType = GetInstancesOfType.class
            .getName();

    /**
     * Initialize the logging handle
     */
    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(compGetInstancesOfType);

				
    public GetInstancesOfType(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    /**
     * This method tries to fetch all the instances of a specific instance type
     * based on the instance type provided by the client
     * 
     * 
     * @param configSessionID
     * @param instanceTypeName
     * 
     * @return IInstanceData[] Array of InstanceData objects containing instance
     *         data
     * 
     * @throws IpcCommandException
     */
    public IInstanceData[] executeCommand(String configSessionID,
    		String instanceTypeName) throws IpcCommandException{
		
		startMonitoring(compGetInstancesOfType);
		try {
			String methodName = " executeCommand{..}";
			String subLocation = compGetInstancesOfType + methodName;
			logging.entering(subLocation);
			Config sessionConfig = getConfig(configSessionID);
			checkIfConfigNull(sessionConfig, logging);
		
			// A null type name is reported through logErrorAndThrowException with message CMD08
			// before any search.
			if (instanceTypeName == null) {
				String exc = formMessage("CMD08");
			
				logErrorAndThrowException(logging, exc);
			}
	
			List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();
			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging,
					configSessionID);
		
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
				Config[] configs = kboManager.getAllConfigs();
				Config config = null;
				InstanceType type;
				Instance currentInst;
				// The root configuration's root instance is kept so that it can be told apart from
				// the root instances of the other configurations below.
				Instance rootOfRoot = kboManager.getRootConfig().getRootInstance();
				for (int i = 0; i < configs.length; i++) {
					config = configs[i];
					// Configurations that do not define a type of this name are skipped.
					type = config.getInstanceType(instanceTypeName);
					if (type != null) {
						Instance[] instances = config.getInstances();
						InstanceData instanceData = null;
						for (int j = 0; j < instances.length; j++) {
							currentInst = instances[j];
							// Matching is by exact type name, so instances of subtypes with other
							// names are not returned.
							if (currentInst.getType().getName().equals(type.getName())) {
							
								// Root instances are left out except the root of the root
								// configuration; a sub-configuration's root instance of the wanted
								// type is therefore skipped even when its type matches.
								if (!currentInst.isRootInstance()
										|| currentInst == rootOfRoot) {
									instanceData = ContainerUtil.createInstanceCont(
											currentInst, true, kboManager);
									instanceDataArrList.add(instanceData);
								}
							}
						}
					}

				}

			}

			// Unlike the sibling commands, no matches give an empty array, not null.
			InstanceData[] instData = new InstanceData[instanceDataArrList.size()];
			return instanceDataArrList.toArray(instData);
		} finally {
			endMonitoring(compGetInstancesOfType);
		}
		
	}

}
