/*
 * Reads applications and their descriptions from the cache facade under usage-specific keys: one
 * map of all applications, and a description map per active language.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IApplication;

import java.util.Map;

public class ApplicationObjectManager extends ConditionObjectManager {

	public ApplicationObjectManager(String usage) {
		super(usage);
	}

	public IApplication createApplication(String applicationName) {
		String key =
			Key.create(
				"AP",
				usage,
				"AL");
		Map applicationMap = (Map) cacheFacade.get(key, false);
		// An application name missing from the map gives null.
		return (IApplication) applicationMap.get(applicationName);
	}

	public IApplication[] getAllApplications() {
		String key =
			Key.create(
				"AP",
				usage,
				"AL");
		Map applicationMap = (Map) cacheFacade.get(key, false);
		// The array follows the iteration order of the map's values.
		IApplication[] applications = new IApplication[applicationMap.size()];
		applicationMap.values().toArray(applications);
		return applications;
	}

	public String createDescription(String applicationName) {
		String language = SystemInfo.getActiveLanguage();
		String key =
			Key.create(
				"AP",
				usage,
				"DE",
				language);
		Map descriptions = (Map) cacheFacade.get(key, false);
		// Descriptions are looked up by application name in the active language.
		return (String) descriptions.get(applicationName);
	}
}
