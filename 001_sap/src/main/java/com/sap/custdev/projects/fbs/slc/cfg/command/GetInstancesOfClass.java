/*
 * Collects every instance of one instance type, given by name or by uid, and returns them as
 * instance data containers. executeCommand chooses between searching the single given
 * configuration and searching every configuration held by the KBOManager. For each configuration
 * it calls formInstanceList, which resolves the type in that configuration and appends the
 * matching instances to a shared list. The collected instances are then converted to containers,
 * with monitoring ended in a finally block.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetInstancesOfClass extends SCECommand {
	
	private static final String compGetInstancesOfClass = GetInstancesOfClass.class.getName();
	/**
	 * Initialize the logging handle
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetInstancesOfClass);
	
    			
	public GetInstancesOfClass(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 *  This method is responsible for fetching all the instances of the given instance type
	 *  
	 * @param configId
	 * @param instanceTypeName
	 * @param instanceTypeUId
	 * 
	 * @return IInstanceData[] Array of InstanceData objects containing instance data
	 * 
	 * @throws IpcCommandException
	 */
	
	public IInstanceData[] executeCommand(String configId,String instanceTypeName, Integer instanceTypeUId) throws IpcCommandException{
		
		startMonitoring(compGetInstancesOfClass);
		try {
			String subLocation = compGetInstancesOfClass + " executeCommand{..}";
			logging.entering(subLocation);

			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);

			KBOManager kboMgr = null;

			// Classical handling applies when the configuration reports itself classical or when
			// the KBO switch is off; in that case only this configuration is searched, and kboMgr
			// stays null and is passed as such to createInstanceCont.
			boolean isModelClassical = config.isClassical();
			if (!configSessionManager.isKboSwitchBoo())
				isModelClassical = true;

			List instanceDataList = new ArrayList();
			List instanceList = new ArrayList();
			if (isModelClassical) {
				formInstanceList(config, instanceTypeName, instanceTypeUId,
						instanceList, config.getRootInstance());
			} else {
				// Otherwise every configuration known to the manager is searched, so a single call
				// can gather matches from several configurations into one list.
				kboMgr = getKBOManager(configId);
				kboMgr.resetDelta();
				Config[] configs = kboMgr.getAllConfigs();
				Instance rootOfRoot = kboMgr.getRootConfig().getRootInstance();
				for (int k = 0; k < configs.length; k++) {
					config = configs[k];
					formInstanceList(config, instanceTypeName, instanceTypeUId,
							instanceList, rootOfRoot);
				}

			}

			if (instanceList != null && !instanceList.isEmpty()) {
				Iterator iter = instanceList.iterator();
				Instance inst = null;
				IInstanceData instData = null;
				while (iter.hasNext()) {
					instData = new InstanceData();
					inst = (Instance) iter.next();

					instData = ContainerUtil.createInstanceCont(inst, false,
							kboMgr);
					instanceDataList.add(instData);

				}
			}
			logging.exiting(subLocation);
			// An empty result returns null rather than an empty array.
			return (instanceDataList.isEmpty() ? null : (((IInstanceData[]) instanceDataList.toArray(new IInstanceData[instanceDataList.size()]))));
		} finally {
			endMonitoring(compGetInstancesOfClass);
		}
	}

	/**
	 * This method takes care of creating a List of instances based on the  
	 * parameters
	 * 
	 * @param config
	 * @param instanceTypeName
	 * @param instanceTypeId
	 * @param instanceList
	 * @param rootOfRoot
	 */
	private void formInstanceList(Config config, String instanceTypeName,
			Integer instanceTypeId,List instanceList, Instance rootOfRoot) {
		
		InstanceType instanceType = null;
		// Without a name the type is found by uid, so instanceTypeId must then be non-null or
		// unboxing throws; for example, a null name with uid 7 picks the first type in this
		// configuration whose getUid() is 7.
		if (instanceTypeName == null) {
			int iUid = instanceTypeId.intValue();
			InstanceType[] instanceTypes = config.getInstanceTypes();
			int size = instanceTypes.length;
			for (int i = 0; i < size; i++) {
				if (iUid == instanceTypes[i].getUid()) {

					instanceType = instanceTypes[i];
					break;
				}
			}

		} else {
			instanceType = config.getInstanceType(instanceTypeName);
		}
		// the instance type may not exist in this configuration
		if (instanceType == null) {
			return;
		}
		Instance[] instances = config.getInstances();
		int size = instances.length;
		InstanceType instType = null;
		for (int i = 0; i < size; i++) {
			instType = instances[i].getType();
			OrchestratedInstance orchestratedInstance = instances[i]
					.getOrchestratedInstance();
			// Types are compared by name, so only instances whose own type carries exactly that
			// name are taken, and instances of subtypes with other names are not.
			if (instType.getName().equals(instanceType.getName())) {
				// An instance is kept when it is not orchestrated, or when it is the first shared
				// instance of an orchestration that is not lateral; lateral orchestrated instances
				// and the other members of a shared orchestration are left out, so a shared
				// orchestration contributes one entry.
				if (orchestratedInstance == null
						|| (orchestratedInstance != null
								&& instances[i] == orchestratedInstance
										.getFirstSharedInstance() && orchestratedInstance
								.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
								.intValue())) {
					instanceList.add(instances[i]);
				}
			}
		}

	}

}
