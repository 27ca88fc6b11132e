package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceTypeData;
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
 * Collects instance type data from every configuration the session's KBOManager holds, with one
 * overload for all types and one filtered by type name.
 */
public class GetInstanceTypes extends SCECommand {

	private static String compGetInstanceTypes = GetInstanceTypes.class
			.getName();
	/**
	 * Initialize the logging handle
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetInstanceTypes);

	
	public GetInstanceTypes(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}
	
	/**
	 * Method is used to get all InstanceTypes.
	 * 1) Get all configurations
	 * 2) Retrieve the instance types of each configuration
	 * 3) Create the instance type data for each instance type
	 * 
	 * @param configSessionID
	 * 
	 * @return IInstanceTypeData[]
	 * @throws IpcCommandException
	 */
	public IInstanceTypeData[] executeCommand(String configSessionID)
			throws IpcCommandException {

		// Monitoring is started inside the try, so a failure in startMonitoring is also wrapped in
		// IpcCommandException.
		try {
			startMonitoring(compGetInstanceTypes);
			String methodName = " executeCommand{..}";
			String subLocation = compGetInstanceTypes + methodName;
			logging.entering(subLocation);
	
			InstanceTypeData[] instTypeData;
			// Create an ArrayList
			List<InstanceTypeData> instanceDataArrList = new ArrayList<InstanceTypeData>();
			// get the KBOManger
			KBOManager kboManager = getKBOManager(configSessionID);
	
			// With no KBOManager the loop is skipped and a zero-length array is returned, not
			// null.
			if (!DataUtil.isNullorEmpty(kboManager)) {	
				kboManager.resetDelta();
				Config[] allConfigs = kboManager.getAllConfigs();
				for(int i=0; i < allConfigs.length; i++) 
				{
					Config config = allConfigs[i];					
					InstanceType[] instanceTypes = config.getInstanceTypes();
					// createInstTypeDataList adds into instanceDataArrList, so the types of all
					// configs end up in one list, in config order.
					ContainerUtil.createInstTypeDataList(instanceTypes, kboManager, config,instanceDataArrList);				
					
				}				
			}
			logging.exiting(subLocation);
			// The list is copied into an array of exactly its size, so an empty list gives a
			// zero-length array.
			instTypeData = new InstanceTypeData[instanceDataArrList.size()];
			instTypeData = instanceDataArrList.toArray(instTypeData);
			return instTypeData;
		} catch (VirtualMachineError vme) {
			// VirtualMachineError and ThreadDeath are rethrown unchanged; every other failure is
			// wrapped in IpcCommandException.
			throw vme;
	    } catch (ThreadDeath td) {
	      throw td;
	    } catch (Throwable throwable) {
			throw new IpcCommandException("GetInstanceTypes caught an exception",throwable);
	    } 
	}
	
	/**
	 * Method is used to get the instance types with the given name.
	 * 
	 * 1) Get the instance types with the given name in all configs
	 * 2) Create the instance type data for each instance type
	 * @param configSessionID
	 * @param instanceTypeName
	 * @return IInstanceTypeData[]
	 * @throws IpcCommandException 
	 */
	public IInstanceTypeData[] executeCommand(String configSessionID, String instanceTypeName)
			throws IpcCommandException {

		// Unlike the one-argument form, this overload has no try block, so runtime exceptions from
		// the calls below reach the caller unwrapped.
		startMonitoring(compGetInstanceTypes);
		String methodName = " executeCommand{..}";
		String subLocation = compGetInstanceTypes + methodName;
		logging.entering(subLocation);
		
		InstanceTypeData[] instTypeData;		
		List<InstanceTypeData> instanceDataArrList = new ArrayList<InstanceTypeData>();	
		KBOManager kboManager = getKBOManager(configSessionID);

		if (!DataUtil.isNullorEmpty(kboManager)) {	
			kboManager.resetDelta();
			Config[] allConfigs = kboManager.getAllConfigs();
			for(int i=0; i < allConfigs.length; i++) 
			{
				Config config = allConfigs[i];			
				// Only the types matching instanceTypeName are taken from each config.
				InstanceType[] instanceTypes = config.getInstanceTypes(instanceTypeName);
				ContainerUtil.createInstTypeDataList(instanceTypes,
						kboManager, config, instanceDataArrList);
			}
			
		}
		
		instTypeData = new InstanceTypeData[instanceDataArrList.size()];
		instTypeData = instanceDataArrList.toArray(instTypeData);
		return instTypeData;
	}	
}
