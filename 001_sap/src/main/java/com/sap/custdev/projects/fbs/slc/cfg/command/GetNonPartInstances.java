/*
 * Builds instance data for every non-part instance across all configurations held by a session's
 * KBOManager. After clearing the manager's delta, it walks each configuration's non-part instances
 * in order and converts each one through ContainerUtil. Without a manager it returns a zero-length
 * array, never null. Failures other than VM errors and ThreadDeath are wrapped in
 * IpcCommandException.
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

public class GetNonPartInstances extends SCECommand {
	
	private static String compGetNonPartInstances = GetNonPartInstances.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetNonPartInstances);

	/**
	 * Constructor which sets the cfgSessionManager
	 * 
	 * @param configSessionManager
	 */
	public GetNonPartInstances(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
		
	}
	
	/**
	 * getMimeObjects is passed unchanged to ContainerUtil.createInstanceCont for each instance.
	 */
	public IInstanceData[] executeCommand(String configSessionId,
			boolean getMimeObjects) throws IpcCommandException {

		try {
			String subLocation = compGetNonPartInstances
					+ " executeCommand{..}";
			logging.entering(subLocation);
			
			// The list is created before the manager lookup, so a missing manager still yields a
			// zero-length array.
			List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();			

			KBOManager kboManager = this.getKBOManager(configSessionId);
			
			if (!DataUtil.isNullorEmpty(kboManager)) {
				
				//clear the delta
				kboManager.resetDelta();

				Config[] configs = kboManager.getAllConfigs();

				Config config = null;

				// Instances are appended configuration by configuration. For example, two
				// configurations with 3 and 2 non-part instances give a 5-element array, with the
				// first configuration's 3 first.
				for (int i = 0; i < configs.length; i++) {
					config = configs[i];

				Instance[] nonPartInstances = config.getNonPartInstances();

				InstanceData instanceData = null;
				
				for (int j = 0; j < nonPartInstances.length; j++) {
					
					Instance currentInst = nonPartInstances[j];

					instanceData = ContainerUtil.createInstanceCont(
							currentInst, getMimeObjects,
							kboManager);

						instanceDataArrList.add(instanceData);
					
					}
				}
			}
			
			// The array is typed InstanceData and sized exactly, so toArray fills it.
			InstanceData[] instData = new InstanceData[instanceDataArrList.size()];
			
			// The InstanceData[] is returned as IInstanceData[] through array covariance, so its
			// runtime type stays InstanceData[].
			return instanceDataArrList.toArray(instData);
		} catch (VirtualMachineError vme) {
			throw vme;
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable throwable) {
			throw new IpcCommandException(
					"GetNonPartInstances caught an exception",
					throwable);
		}
	}

}
