package com.sap.custdev.projects.fbs.slc.exit.util;

import com.sap.sxe.configuration.engine_settings;

/**
 * This class is used to get the Configuration data based on the environment the code is running.
 */
public class ConfigProperties {	
	
	public enum DB_MODE{
		RFC,
		JPA;
	}

	/**
	 * RFC when the engine uses an ABAP back end; JPA in every other case.
	 */
	public static DB_MODE getDBMode() {
		if(engine_settings.useAbapBackEnd()) {
			return DB_MODE.RFC;
		}else {
			return DB_MODE.JPA;
		} 
	}

	public static String getJCODestinationName() {
		return engine_settings.rfcDestination();
	}	
}
