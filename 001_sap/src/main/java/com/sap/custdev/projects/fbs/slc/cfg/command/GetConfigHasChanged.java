package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

/**
 * 
 * Get Config HasChanged
 * 
 */
public class GetConfigHasChanged extends SCECommand {

	/** The Component Logger */
	private static String compGetConfigHasChanged = GetConfigHasChanged.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetConfigHasChanged);

	private static final String KEY_DEFAULT = "DEFAULT";

	public GetConfigHasChanged(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Checks whether the config has changed since the last check for the
	 * given key.
	 * 
	 * @param key
	 *            the check key, the default key is used if null
	 * @param configId
	 *            the config id
	 * 
	 * @return true if the config has changed, false otherwise
	 */
	public boolean executeCommand(String key,
			String configId) {
		// Monitoring is always ended in finally, even if the manager lookup throws.
		startMonitoring(compGetConfigHasChanged);
		try {
			final String subLocation = compGetConfigHasChanged
					+ " executeCommand{..}";
			logging.entering(subLocation);
			// A null key falls back to DEFAULT, so all callers passing null share one change-check
			// state.
			if (null == key) {
				// supply default KEY in case invoker doesn't pass one
				key = KEY_DEFAULT;
			}
			KBOManager kboManger = getKBOManager(configId);
			boolean result = false;
			// With no KBO manager for configId, the result is false and a warning is logged; a
			// missing config never reports a change.
			if(null != kboManger){
				result = kboManger.hasConfigChangedSinceLastCheck(key); 
			}else{
				if (logging.beWarning())
					logging.warningT("No item available");
				result = false;
			}
			logging.debugT("Parameter CHANGED = " + result);
			logging.exiting(compGetConfigHasChanged);
			return result;
		} finally {
			endMonitoring(compGetConfigHasChanged);
		}		
	}
}
