package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * - GetInstances command handles both the classical and the 
 *   orchestrated model.
 * - GetInstances method gets the config id as the input from the client 
     and returns an array of instance data containers.
 * - Through the recursive call to getInstances the details of all the instances are 
 *   collected
 */
public class GetInstances extends SCECommand {
	
	private static String compGetInstances = GetInstances.class.getName();
	/**
	 * Initialize the logging handle
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstances);


	public GetInstances(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * 
	 * @param configId
	 * @param getMimeObjects
	 * 
	 * @return IInstanceData[] Array of InstanceData objects containing instance data
	 * 
	 * @throws IpcCommandException
	 */
	public IInstanceData[] executeCommand(String configId, boolean getMimeObjects) throws IpcCommandException{
		
		// Monitoring is started before the try, so the endMonitoring in finally always follows a
		// started session.
		startMonitoring(compGetInstances);
		try {
			String methodName = " executeCommand{..}";
			String subLocation = compGetInstances + methodName;
			logging.entering(subLocation);
	
			/**
			 * KBOManager is used to switch between the kbo and ISA models
			 */
			KBOManager kboManager = null;
	
			Instance[] insts = null;
	
			List instContainerList = new ArrayList();
	
			/**
			 * Get the configuration
			 */
			Config config = getConfig(configId);
	
			// config is dereferenced right after this check, so the check has to come first.
			checkIfConfigNull(config, logging);
	
			String kbName;
			/**
			 * isModelClassical is always true when the KBO switch is off.
			 */
			boolean isModelClassical = config.isClassical();
	
			// With the KBO switch off, the classical path is forced even when the config does not
			// report itself as classical.
			if (!configSessionManager.isKboSwitchBoo())
				isModelClassical = true;
	
			kboManager = getKBOManager(configId);
			// kboManager may be null here; it is only reset when present, and it is passed on as
			// it is in the classical path.
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
			}
	
			if (isModelClassical) {
				/**
				 * Insert the root instance to the instances container and then get all
				 * the part instances details recursively
				 */
				kbName = config.getKnowledgeBase().getKbName();
				// The root instance goes in first and its part tree follows recursively, so
				// parents come before their parts.
				getInstances(instContainerList, config.getRootInstance(), kbName,
						getMimeObjects, kboManager);
				/**
				 * Get all the non part instances instances and pass to the recursive
				 * call to get the part instances details
				 */
				insts = config.getNonPartInstances();
				// A null non-part array is reported with message CMD18 and the config's profile
				// name.
				if (insts == null) {
					String exc = formMessage("CMD18", config.getProfileName());
	
					logErrorAndThrowException(logging, exc);
	
				}
				for (int i = 0; i < insts.length; i++) {
	
					// Non-part instances are built with the KBOManager as the root tree above:
					// the instance container reads it.
					getInstances(instContainerList, insts[i], kbName, getMimeObjects, kboManager);
				}
			} else {
				if (!DataUtil.isNullorEmpty(kboManager)) {					
					Config[] configs = kboManager.getAllConfigs();
					for (int k = 0; k < configs.length; k++) {
						config = configs[k];
	
						kbName = config.getKnowledgeBase().getKbName();
						// The root config contributes its root instance. Every other config
						// contributes only the part instances of its root, so those root instances
						// are left out.
						String configName = kboManager.getConfigName(kboManager.getRootConfig());
						if (configName != null) {
							if (configName.equals(kboManager.getConfigName(config))) {
								insts = new Instance[1];
								insts[0] = config.getRootInstance();
							} else {
								insts = config.getRootInstance().getPartInstances();
							}
						}
	
						// The starting instances of each config are put in ascending uid order
						// before being expanded.
						insts = sortInstances(insts);	
						
						for (int i = 0; i < insts.length; i++) {
							getInstances(instContainerList, insts[i], kbName, getMimeObjects,
									kboManager);
						}
	
						// Non-part instances of each config follow its part tree and are not
						// sorted.
						insts = config.getNonPartInstances();
						if (insts == null) {
							String exc = formMessage("CMD18", config.getProfileName());
							logErrorAndThrowException(logging, exc);
						}
	
						for (int i = 0; i < insts.length; i++) {
	
							getInstances(instContainerList, insts[i], kbName, getMimeObjects,
									kboManager);
	
						}
	
					}	
					
				}
			}
			logging.exiting(subLocation);
			
			// An empty result is returned as null rather than as an empty array.
			return (instContainerList.isEmpty() ? null : (((IInstanceData[]) instContainerList.toArray(new IInstanceData[instContainerList.size()]))));
		} finally {
		      endMonitoring(compGetInstances);
		    }
	}
	
	/**
	 * 
	 * @param instContainers
	 * @param inst
	 * @param kbName
	 * @param getMimeObjects
	 * @param kboManager
	 * 
	 * This is the method which extracts various instance data (instance name, uid, 
	 * instance type .. etc) and this method acts as a recursive method call side .
	 */
	private void getInstances(List instContainers, Instance inst, String kbName,
			boolean getMimeObjects, KBOManager kboManager) {

		int size;
		String sublocation = compGetInstances + "getInstance(...)";

		logging.entering(sublocation);

		// Every visited instance is added before its children (pre-order).
		instContainers
				.add(ContainerUtil.createInstanceCont(inst, getMimeObjects, kboManager));

		// Only part instances are descended into; any other instance is added without its
		// sub-parts.
		if (!inst.isPartInstance()) {
			return;
		}

		Instance[] subInsts = inst.getPartInstances();
		if (subInsts == null) {
			return;
		}
		size = subInsts.length;

		for (int i = 0; i < size; i++) {

			getInstances(instContainers, subInsts[i], kbName, getMimeObjects,
					kboManager);
		}
		logging.exiting(sublocation);
	}
	
	/**
	 * 
	 * @param insts
	 * @return Instance[]
	 * This method is used to Sort Instances on basis of Unique Id
	 */
	private Instance[] sortInstances(Instance[] insts) {
		
		if(DataUtil.isNullorEmpty(insts))
			return insts;
		
		// Arrays.asList is backed by insts, so the sort also reorders the caller's array.
		List instList = Arrays.asList(insts);
		Collections.sort(instList, new Comparator()
		{
				@Override
				public int compare(Object instOne, Object instTwo) 
				{
					// compareTo is used instead of subtracting the uids, which could overflow: for
					// example, 2147483647 minus -1 wraps to a negative result.
					Integer uidOne = ((Instance) instOne).getUid();
					Integer uidTwo = ((Instance) instTwo).getUid();
					return uidOne.compareTo(uidTwo);
					
				}			
		});		
		return (((Instance[]) instList.toArray(new Instance[instList.size()])));		
	}
	
}
