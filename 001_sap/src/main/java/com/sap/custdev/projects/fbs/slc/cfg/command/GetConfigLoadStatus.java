package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadStatus;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigLoadStatus;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.front.base.Config;

/**
 * 
 * Get ConfigLoadStatus is used to see the status of the configuration at the
 * moment.
 * 
 */
public class GetConfigLoadStatus extends SCECommand {

	/** The Component Logger */
	private static String compGetConfigLoadStatus = GetConfigLoadStatus.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetConfigLoadStatus);

	/**
	 * @param configSessionManager
	 *            the config session manager
	 */
	public GetConfigLoadStatus(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Get Config Status
	 * 
	 * @param configId
	 *            the config id
	 * 
	 * @return the load status of the configuration
	 * 
	 * @throws IpcCommandException
	 *             if the configuration is missing
	 */
	public IConfigLoadStatus executeCommand(String configId)
			throws IpcCommandException {
		startMonitoring(compGetConfigLoadStatus);
		try {
			final String subLocation = compGetConfigLoadStatus
					+ "executeCommand{..}";
			logging.entering(subLocation);

			// The status bean is created first, but a missing config still throws rather than
			// returning it.
			IConfigLoadStatus loadStatus = new ConfigLoadStatus();
			Config config = getConfig(configId);
			if (config == null) {
				final String exc = "Configuration missing";
				logging.errorT(exc);
				throw new IpcCommandException(exc);
			}
			cfg_ext_load_error_handler errh = config.getLoadErrorHandler();
			// No load error handler means the config was not loaded from an external source. The
			// message level is then empty and the version-changed flag is false.
			if (errh == null) {
				loadStatus.setLoadedFromExt(false);
				loadStatus.setMsg_lvl("");
				loadStatus.setKb_version_changed(false);
			} else {
				loadStatus.setLoadedFromExt(true);
				// The message level is the handler's maximum message type.
				loadStatus.setMsg_lvl(errh.get_max_message_type());
				loadStatus.setKb_version_changed(errh.kb_version_changed());
			}
			// The exit is logged only on success; monitoring ends in finally on every path.
			logging.exiting(subLocation);
			return loadStatus;
		} finally {
			endMonitoring(compGetConfigLoadStatus);
		}
	}

}
