/*
 * Converts the shared instances that the KBO manager reports for one instance id into InstanceData
 * containers for the client. The session's manager is fetched and its delta reset. Each returned
 * Instance is then wrapped by ContainerUtil with the flag true, collected in a list and turned
 * into an array. With no manager or no instances the result is an empty array, not null, and a
 * BaseException from the manager becomes an IpcCommandException with the same message.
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
import com.sap.sce.front.base.Instance;
import com.sap.vmc.exception.BaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves a list of shared instances for given configuration.
 * 
 * 
 */
public class GetSharedInstance extends SCECommand {

	/** Fully qualified name. */
	private static String compGetSharedInstance = GetSharedInstance.class.getName();

	/** Logging handle. */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetSharedInstance);

	/**
	 * Constructor for the command GetSharedInstance.
	 * 
	 * @param configSessionManager
	 */
	public GetSharedInstance(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Executes command.
	 * 
	 * @param configSessionID
	 *            configuration session id
	 * @param instID
	 *            instance id
	 * @return IInstanceData[] : instance data array.
	 * @throws IpcCommandException
	 */
	public IInstanceData[] executeCommand(String configSessionID, String instID) throws IpcCommandException {

		// Tracing
		String subLocation = compGetSharedInstance + " executeCommand{..}";
		logging.entering(subLocation);
		// This empty object is what gets added if the first returned entry is null; the variable
		// is not reset per iteration, so a later null entry adds the previously built container
		// again.
		InstanceData instanceData = new InstanceData();
		List<InstanceData> instanceDataArrList = new ArrayList<InstanceData>();

		KBOManager kboManager = getKBOManager(configSessionID);
		try {
			if (!DataUtil.isNullorEmpty(kboManager)) {
				// The delta is reset before any container is built from the manager.
				kboManager.resetDelta();
				Instance[] instances = kboManager.getSharedInstances(instID);

				if (instances != null) {
					for (int i = 0; i < instances.length; i++) {
						if (instances[i] != null) {
							instanceData = ContainerUtil.createInstanceCont(instances[i], true, kboManager);
						}
						// The add sits outside the null check, so the result has one element per
						// returned entry: three entries with the middle one null give three
						// elements, the second being the first again.
						instanceDataArrList.add(instanceData);
					}
				}

			}
		} catch (BaseException kbse) {
			// On this path the method leaves without tracing its exit.
			throw new IpcCommandException(kbse.getMessage(), kbse);
		}
		// End Tracing
		logging.exiting(subLocation);

		// The array is sized exactly to the list, so toArray fills it instead of allocating
		// another.
		InstanceData[] instData = new InstanceData[instanceDataArrList.size()];
		return instanceDataArrList.toArray(instData);

	}
}
