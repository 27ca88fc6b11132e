package com.sap.sxe.sys;

import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

/** Constant class.
 *  Provides all general constants for the SXE system.
 */

public final class sys_const
{

  static public String get_build(){
    // Always throws MissingConfigurationException; no build string is ever returned.
    throw new MissingConfigurationException("not implemented");
  }
	// ---------------- system -----------------------
  
  private static final String C_VERSION = "4.0 CWG P-19";
 
  public static final String get_version() {
    return C_VERSION;
  }

  public static final String C_EXTERNAL_PACKAGE_PREFIX = "com.sap.";
  
	/* --------------------------------------- error messages ----------------------------------*/
 
	/**
	 * this id should be used if an error occurs, that cannot be resolved dynamically
	 */
	public static final String C_SCE_MSG_AREA = "34";
 
	/** Trace area for general statements (debug).
	 */
	public static final String C_KBRT_TRC_MODULE_NAME = "KBRT"; 

	/** Trace area for DB accesses and SQL statements (debug).
	 */
	public static final String C_DB_TRC_MODULE_NAME = "DB"; 

	/** Trace area for DDB accesses.
	 */
	public static final String C_DDB_TRC_MODULE_NAME = "DDB";   

	/** Trace area for PMS (class modifications).
	 */
	public static final String C_PMS_TRC_MODULE_NAME = "PMS";   

	/** Trace area for CSTR statements (debug).
	 */
	public static final String C_CSTR_TRC_MODULE_NAME = "CSTR"; 

	/** Trace area for rule statements (debug).
	 */
	public static final String C_RULE_TRC_MODULE_NAME = "RULE"; 

	/** Trace area for configuration statements.
	 */
	public static final String C_CFG_TRC_MODULE_NAME = "CFG";

	public static final String C_PRECONDITION_TRC_MODULE_NAME = "PCND";
	public static final String C_PROCEDURE_TRC_MODULE_NAME = "PROC";
	public static final String C_SELECTION_CONDITION_TRC_MODULE_NAME = "SCND";
	public static final String C_ACTION_TRC_MODULE_NAME = "ACT";
	public static final String C_FUNCTION_TRC_MODULE_NAME = "FUNC";
	public static final String C_TABLE_TRC_MODULE_NAME = "TABL";   

	/** Default language (e.g. for generating messages)
	 */
	public static final language C_DEFAULT_LANGUAGE = language.C_ENGLISH;
 
	/** Upper bound of count of module message number.
	 */
	public static final int C_MAX_MODULE_MSG_NUMBER_COUNT = 50;
	/** Upper bound of message number used in the system.
	 */
	public static final int C_MAX_MSG_NUMBER = 999;
	/** Starting number of "KBRT" module message.
	 */
	public static final int C_KBRT_MSG_NUMBER_START = 1;
	/** Starting number of "DB" module message.
	 */
	public static final int C_DB_MSG_NUMBER_START = 101;
	/** Starting number of "DDB" module message.
	 */
	public static final int C_DDB_MSG_NUMBER_START = C_DB_MSG_NUMBER_START + C_MAX_MODULE_MSG_NUMBER_COUNT * 2;

	public static final int C_TABL_MSG_NUMBER_START = 300;
	public static final int C_FUNC_MSG_NUMBER_START = 301;
	public static final int C_PMS_MSG_NUMBER_START = 401;
	/**
	 * 401 + 50 = 451, directly after one PMS block of 50 numbers.
	 */
	public static final int C_CSTR_MSG_NUMBER_START = C_PMS_MSG_NUMBER_START + C_MAX_MODULE_MSG_NUMBER_COUNT;
	public static final int C_RULE_MSG_NUMBER_START = 551;
	public static final int C_EXPL_MSG_NUMBER_START = 601;
	public static final int C_CLASSICAL_DEP_MSG_NUMBER_START = 751;
	public static final int C_CFG_MSG_NUMBER_START = 801;

}
