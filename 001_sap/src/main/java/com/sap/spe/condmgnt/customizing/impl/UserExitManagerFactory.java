package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.sxe.configuration.engine_settings;

import java.util.HashMap;
import java.util.Map;

/**
 * All user exits are cached in the user exit manager. One instance is created for every customizing application and usage of the condition base object (i.e. one instance per factory view).
 */
public class UserExitManagerFactory {

	/**
	 * Created when the class loads; get always returns this instance.
	 */
	private static final UserExitManagerFactory SINGELTON = new UserExitManagerFactory();

	private Map managers;

	private UserExitManagerFactory() {
		super();
		managers = new HashMap();
	}

	public static UserExitManagerFactory get() {
		return SINGELTON;
	}

	public synchronized UserExitManager getManager(String application, String usage) {
		String key = Key.create(application, usage);
		UserExitManager manager = (UserExitManager) managers.get(key);

		if (manager == null) {

			// The setting is read only when a pair's manager is first created. Later changes do
			// not affect cached managers, and entries are never removed.
			if (engine_settings.isLoadExitsFromDbEnabled()) {
				manager = new UserExitManagerSSC(application, usage);
			} else {
				manager = new UserExitManager(application, usage);
			}

			managers.put(key, manager);
		}

		return manager;
	}
}
