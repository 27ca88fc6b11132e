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

/**
 * Command to retrieve the root instance of a configuration model in a data
 * format appropriate for transferring to the client program.
 */
public class GetRootInstance extends SCECommand {

	/** Fully qualified name of this class */
	private static String compGetRootInstance = (GetRootInstance.class.getName());

	/** Logging handle */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetRootInstance);

	/**
	 * Constructor.
	 * 
	 * @param configSessionManager
	 */
	public GetRootInstance(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Executes command.
	 * 
	 * @param configSessionID
	 * @param mimeObj
	 * @return Root instance in the configuration.
	 * @throws IpcCommandException
	 */
	public IInstanceData executeCommand(String configSessionID, boolean mimeObj) throws IpcCommandException {

		// VirtualMachineError and ThreadDeath are rethrown unchanged. Every other Throwable,
		// RuntimeExceptions and other Errors included, becomes an IpcCommandException.
		try {
			String subLocation = compGetRootInstance + " executeCommand{..}";
			logging.entering(subLocation);
			IInstanceData instanceData = null;

			Instance rootInst = null;

			Config config = getConfig(configSessionID);
			// An empty config leaves the root instance null, which makes the result null.
			if (!DataUtil.isNullorEmpty(config)) {
				rootInst = config.getRootInstance();
			}

			KBOManager kboManager = getKBOManager(configSessionID);
			if (!DataUtil.isNullorEmpty(kboManager)) {
				// The delta is reset on every call with a KBO manager, even when no root instance
				// is found.
				kboManager.resetDelta();
				if (!DataUtil.isNullorEmpty(rootInst)) {
					// The container is built from the root instance with the caller's mimeObj
					// flag.
					instanceData = ContainerUtil.createInstanceCont(rootInst, mimeObj, kboManager);
				}
			}
			// Null is returned when the config, the KBO manager or the root instance is missing.
			return instanceData;
		}
		// Don't catch/conceal critical Errors/RuntimeExceptions.
		catch (VirtualMachineError vme) {
			// This includes OutOfMemoryError, StackOverflowError,
			// UnknownError, and InternalError. These should never be caught.
			throw vme;
		} catch (ThreadDeath td) {
			// This should never be caught either.
			throw td;
		} catch (java.lang.Throwable t) {
			// Convert known problems into IpcCommandExceptions...
			throw new IpcCommandException("GetRootInstance caught an Exception", t);
		}
	}
}
