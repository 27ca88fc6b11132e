/*
 * Holds the message class name and integer message ids used when session management writes log
 * messages. The ids run from 0 to 24, then 27; 25 and 26 are not assigned here.
 */
package com.sap.vmc.session.impl;

/**
 * Common constants for the logging of the session management.
 * <p>
 * 
 * @see com.sap.vmc.logging.Location
 */
public interface LoggingConstants {

	/** message class for all session management messages. */
	public static final String MSG_CLASS = "SVMCRT_SESSION_MGM";

	/** message ids. */
	public static final int FACTORY_STORE_CLASSNOTFOUND = 0;

	/**
	 * Each id is a distinct int under MSG_CLASS; a new message needs an unused value, because
	 * callers tell messages apart by the number alone.
	 */
	public static final int FACTORY_STORE_ILLEGALACCESS = 1;

	public static final int FACTORY_STORE_INSTANTIATIONEXCEPTION = 2;

	public static final int FACTORY_STORE_USINGDEFAULT = 3;

	public static final int FACTORY_MANAGER_JOBCREATION_EXCEPTION = 4;

	public static final int FACTORY_MANAGER_AUTOJAVA_REGISTERED = 5;

	public static final int MANAGER_ERROR_LOAD = 6;

	public static final int MANAGER_ERROR_STORE = 7;

	public static final int MANAGER_ERROR_INVALIDATE = 8;

	public static final int MANAGER_ERROR_LOAD_LOCK = 9;

	public static final int MANAGER_ERROR_LOCK_RELEASE = 10;

	public static final int MANAGER_ERROR_LOCK_ACQUIRE = 11;

	public static final int MANAGER_ERROR_METADATA = 12;

	public static final int STORE_SHCL_SERIALIZATION = 13;

	public static final int STORE_SHCL_SERIALIZATION_SHCLERROR = 14;

	public static final int STORE_SHCL_SERIALIZATION_ERROR = 15;

	public static final int STORE_SHCL_DESERIALIZATION_ERROR = 16;

	public static final int STORE_SHCL_CLASSLOADING_ERROR = 17;

	public static final int STORE_SHCL_METADATA_COLLISION = 18;

	public static final int STORE_SHCL_METADATA_EXCEPTION = 19;

	public static final int STORE_SHCL_METADATA_INUSE = 20;

	public static final int STORE_SHCL_SESSIONID_ERROR = 21;

	public static final int STORE_SHCL_CLOSUREID_ERROR = 22;

	public static final int STORE_SHCL_REGSITERID_ERROR = 23;

	public static final int STORE_SHCL_CLEARID_ERROR = 24;

	/**
	 * Does not follow on from 24; the values 25 and 26 are skipped in this interface.
	 */
	public static final int MAX_SESSION_SIZE_CHANGED = 27;

}
