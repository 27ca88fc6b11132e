/*
 * Collects the string keys and integer codes shared by the user-function layer. These cover import
 * parameter names for knowledge-base initialisation, structure and category names used to build
 * and rename export parameters, remote function and on-demand table names, characteristic type and
 * data type codes, and configuration status codes. Every field is a compile-time constant, so its
 * value is copied into each class that reads it; after a value changes, every class that uses it
 * must be recompiled or it keeps the old string. The interface holds no state and declares no
 * methods; implementing it makes the constants reachable without qualification.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.util;

import java.io.Serializable;

/**
 * 
 *  All the Constants, including the import parameter names of the user function and CONVERSION_EXTENSION code.
 */
public interface UserFunctionIConstants extends Serializable {
	
	//Import parameters from conversion extension to User function
	
	//NodeIdentifier
	public static final String IV_SESSION_ID = "IV_SESSION_ID";
	/**
	 * For most keys here the literal repeats the constant's name, but it is the literal that is
	 * compared or passed on, so editing a literal renames the parameter while the Java name stays
	 * the same.
	 */
	public static final String IV_KB_ID = "IV_KB_ID";
	
	//InitalizeKB
	public static final String IV_INITAL = "IV_INTIAL";
	/**
	 * The knowledge base is described by separate keys (name, version, logical system, profile,
	 * date, language, bypass flag) rather than one composite value, so each part is set and read
	 * on its own.
	 */
	public static final String IV_KB_NAME = "IV_KB_NAME";
	public static final String IV_KB_VERSION = "IV_KB_VERSION";
	public static final String IV_LOGSYS = "IV_LOGSYS";
	public static final String IV_KB_PROFILE = "IV_KB_PROFILE";
	public static final String IV_KB_DATE = "IV_KB_DATE";
	public static final String IV_BYPASS_KBO = "IV_BYPASS_KBO";
	public static final String IV_KB_LANG = "IV_KB_LANG";
	public static final String IV_CONFIG_ID = "IV_CONFIG_ID";

	// Structure names, also used to rename  export parameters
	
	public static final String CLASS = "CLASS"; 
	/**
	 * Because these structure names also rename export parameters, changing one of these literals
	 * changes both the structure name and the export parameter name.
	 */
	public static final String MATERIAL= "MATERIAL"; 
	public static final String BOM = "BOM"; 
	public static final String CHARACTERISTIC = "CHARACTERISTIC";
	public static final String CHARACTERISTIC_VALUE = "CHARACTERISTIC_VALUE";
	public static final String CHARACTERISTIC_CONFLICT = "CHARACTERISTIC_CONFLICT";
	public static final String ET_MESSAGE = "ET_MESSAGE";
	
	// Converted categories
	
	public static final String ID = "ID";
	public static final String NAME = "NAME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String SUPER_TYPES = "SUPER_TYPES";
	public static final String SUB_TYPES = "SUB_TYPES";
	
	// Export parameters NAME NodeIdentifier
	public static final String EV_RETURN_CODE = "EV_RETURN_CODE";
	
	//export parameters 
	public static final String DATATYPE = "DATATYPE";
	public static final String KIND = "KIND";
	public static final String REQUIRED = "REQUIRED";
	public static final String READ_ONLY = "READ_ONLY";
	public static final String IS_INTERVAL = "IS_INTERVAL";
	public static final String KB_MATERIAL_ID = "KB_MATERIAL_ID";
	public static final String KB_CSTIC_ID = "KB_CSTIC_ID";
	public static final String INVISIBLE = "INVISIBLE";
	
	//Parameters
	public static final String BOM_POSITION = "BOM_POSITION";
	public static final String BOM_ID = "BOM_ID";
	public static final String PARENT_ID = "PARENT_ID";
	public static final String PARENT_TYPE = "PARENT_TYPE";
	public static final String MATERIAL_ID = "MATERIAL_ID";
	public static final String MATERIAL_NAME = "MATERIAL_NAME";
	public static final String IS_ROOT = "IS_ROOT";
	public static final String MIN = "MIN";
	public static final String MAX = "MAX";
	public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
	public static final String MESSAGE_VALUE = "MESSAGE_VALUE";
	
	public static final String LENGTH = "LENGTH";
	

	//category names for instances and characteristics
	public static final String CLASS_TYPE_ID = "CLASS_TYPE_ID";
	public static final String INSTANCE_ID = "INSTANCE_ID";
	public static final String CONFIGURATION_ID = "CONFIGURATION_ID";
	public static final String STATUS= "STATUS";
    public static final String CSTIC_ID = "CSTIC_ID"; 
	public static final String ASSIGNED = "ASSIGNED";
	public static final String IT_INSTANCE = "IT_INSTANCE";
	public static final String IT_CSTIC= "IT_CSTIC";
	public static final String VALUE = "VALUE";

	//further category names for instances and characteristics
	public static final String PARENT_INSTANCE_ID = "PARENT_INSTANCE_ID";
	public static final String PARENT_MATERIAL_ID = "PARENT_MATERIAL_ID";
	public static final String ACTION = "ACTION";
	/**
	 * KBID, SUB_KBID, KB_NAME and IV_KB_ID are distinct keys with distinct literals, so a value
	 * stored under one is not found by a lookup under another.
	 */
	public static final String KBID = "KBID";
	public static final String COMPLETE = "COMPLETE";
	public static final String CONSISTENT = "CONSISTENT";	
	public static final String CONFLICTING = "CONFLICTING";	
	public static final String DELETABLE = "DELETABLE";	
	public static final String TYPE = "TYPE";
	public static final String KNOWLEDGE_BASE = "KNOWLEDGE_BASE";	
   	public static final String KB_NAME = "KB_NAME";	
	public static final String KB_VERSION= "KB_VERSION";	
	public static final String SUB_KBID = "SUB_KBID";	
	public static final String QUANTITY = "QUANTITY";
	/**
	 * IV_XML and EV_XML follow the import/export split used above: the IV_ key carries XML in and
	 * the EV_ key carries it out.
	 */
	public static final String IV_XML = "IV_XML";
	public static final String EV_XML = "EV_XML";
	//price parameters
	public static final String EV_CURRENCY = "EV_CURRENCY";
	public static final String EV_PRICE = "EV_PRICE"; 
	public static final String IV_PC_MODE = "IV_PC_MODE";
	
	//configuration state
	public static final String EV_CONFIG_STATUS = "EV_CONFIG_STATUS";
	
	public static final String INPUT_MASK = "INPUT_MASK";
	//To pass the conflict explanation
	public static final String EXPLANATION = "EXPLANATION";
		
	//Symbolic names for materials and classes

	public static final String CTIC_VALUE_DELETION_PREFIX = "*DELETE*";
    /**
     * These object type keys are separate strings from the CLASS and MATERIAL structure names, so
     * an object type compared against CLASS or MATERIAL will not match.
     */
    public static final String OBJ_TYPE_CLASS = "KLAH";
    public static final String OBJ_TYPE_MATERIAL  = "MARA";
    
    // Integer constants for characteristic type
    public static final int C_SV_INT = 1;
    /**
     * Characteristic type codes run from 1 to 4 with no zero, so a 0 or any value outside 1 to 4
     * matches none of them.
     */
    public static final int C_MV_INT = 2;
    public static final int C_RSV_INT = 3;
    public static final int C_RMV_INT = 4;
    
    //Integer constants for characteristic data types
    public static final int TYPE_UNDEFINED = -1;
    /**
     * Data type codes run from 0 to 7, with TYPE_UNDEFINED at -1 outside that range. TYPE_INTEGER
     * and C_SV_INT both equal 1, so a bare int cannot tell the two code sets apart; context has
     * to.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_DATE = 4;
    public static final int TYPE_TIME = 5;
    public static final int TYPE_CURRENCY = 6;
    public static final int TYPE_CLASS = 7;
    
    //Configuration status
    public static final String STATUS_CONFIG_COMPLETE = "01";
    /**
     * Status codes are two-character strings with a leading zero, so they have to be compared as
     * strings: the text "1" does not equal STATUS_CONFIG_COMPLETE, whose value is "01".
     */
    public static final String STATUS_CONFIG_INCOMPLETE = "02";
    public static final String STATUS_CONFIG_CONFLICT = "03";
    
    
    //RFC names
    
    public static final String GET_INIT_CONFIG_RFC = "/UICFG/GET_INIT_CONFIG";
    /**
     * Each string names one remote function. The compiler cannot check these names, so a misspelt
     * value only shows up when the call is made.
     */
    public static final String GET_KB_RFC = "/UICFG/GET_KB";
    public static final String UPDATE_CONFIG_RFC = "/UICFG/UPDATE_CONFIG";
    public static final String IMPORT_CONFIGURATION_RFC = "/UICFG/IMPORT_CONFIGURATION";
    public static final String ACCEPT_CONFIGURATION_RFC = "/UICFG/ACCEPT_CONFIGURATION";
    
    /**
     * This is the on-demand variant of the initial configuration call; the ODT_ constants below
     * name on-demand tables.
     */
    public static final String GET_ONDEMAND_TABLE_RFC  ="/UICFG/GET_INIT_CONFG_ONDEMAND";
    
    //on-demand table names
    public static final String ODT_PARENT_MATERIAL_COLLECTION = "ODT_PARENT_MATERIAL_COLLECTION";
    public static final String ODT_MATERIAL_COLLECTION = "ODT_MATERIAL_COLLECTION";
    public static final String ODT_NODE_MATERIAL_IDENTIFIER = "ODT_NODE_MATERIAL_IDENTIFIER";
    public static final String ODT_CHARACTERISTIC_COLLECTION = "ODT_CHARACTERISTIC_COLLECTION";
    public static final String ODT_CHARACTERISTIC_VALUE_COLL  = "ODT_CHARACTERISTIC_VALUE_COLL";
    public static final String NODE_QTY  = "NODE_QTY"; 
    
}
