package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;

/**
    This class represents the(orchestration) command of the according command "CreateNonPartInstance".
*/
public class CreateNonPartInstanceLocal extends SCECommand
{
	private static String compCreateNonPartInstanceLocal = CreateNonPartInstanceLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compCreateNonPartInstanceLocal);

	public CreateNonPartInstanceLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Creates a non-part instance of the given type and returns it as orchestrated instance.
	 * The type id has the form config|type|uid (as the instance type data carry it) or is the
	 * plain uid for the configuration itself. Returns null when no Config exists for the session
	 * ID.
	 */
	public OrchestratedInstance executeCommand(String configSessionID, String instanceTypeID) throws IpcCommandException
	{
		try {
			String subLocation = compCreateNonPartInstanceLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configSessionID);
			if (config == null) {
				return null;
			}
			if (instanceTypeID == null) {
				logErrorAndThrowException(logging, formMessage("CMD08"));
			}
			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging, configSessionID);

			String typeUid = instanceTypeID;
			if (instanceTypeID.indexOf('|') >= 0) {
				config = kboManager.getConfig(instanceTypeID.substring(0, instanceTypeID.indexOf('|')));
				typeUid = instanceTypeID.substring(instanceTypeID.lastIndexOf('|') + 1);
			}
			checkIfConfigNull(config, logging);

			InstanceType instanceType = null;
			InstanceType[] instanceTypes = config.getNonPartInstanceTypes();
			if (instanceTypes != null) {
				int uid = Integer.parseInt(typeUid);
				for (InstanceType type : instanceTypes) {
					if (type.getUid() == uid) {
						instanceType = type;
						break;
					}
				}
			}
			if (instanceType == null) {
				logErrorAndThrowException(logging, formMessage("CMD08"));
			}
			Instance nonPartInstance = config.createInstance(instanceType);

			OrchestratedInstance orchestratedInstance =
				kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(nonPartInstance);
			logging.exiting(subLocation);
			return orchestratedInstance;
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in CreateNonPartInstanceLocal.executeCommand", exc);
		}
	}
}
