package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.front.base.Config;

/**
 * Command to return the DDB of a configuration.
 */
public class GetDDB extends SCECommand {
	
	private static String compGetDDB = GetDDB.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetDDB);

	/**
	 * Constructor.
	 * 
	 * @param configSessionManager Manager of the current configuration session
	 */
	public GetDDB(final ConfigSessionManager configSessionManager) {
		
		super(configSessionManager);
	}

	/**
	 * Execute the command. This method returns the DDB of the given
	 * configuration from the engine.
	 * 
	 * @param configSessionID Specifies the configuration session id
	 * @param configID Specifies the configuration id
	 * @return DDB of the configuration, or null if not available
	 * @throws IpcCommandException
	 */
	public ddbc executeCommand(final String configSessionID, String configID) throws IpcCommandException {
		String subLocation = compGetDDB + " executeCommand{..}";
		logging.entering(subLocation);
		
		ddbc ddb = null;
		// The KBO manager is looked up by session id, while the config is looked up by configID.
		KBOManager kboManager = getKBOManager(configSessionID);
		Config config = null;
		// Without a KBO manager, or when the config is not found, the DDB stays null.
		if (!DataUtil.isNullorEmpty(kboManager)){
			kboManager.resetDelta();
			config = kboManager.getConfig(configID);
			// The cast needs the engine config to be a cfg_imp; any other type throws
			// ClassCastException.
			if (config != null)
				ddb =  ((cfg_imp) config.getSceConfig()).cfg_get_ddb();
		}	
		
		logging.exiting(subLocation);
		return ddb;
	}

}
