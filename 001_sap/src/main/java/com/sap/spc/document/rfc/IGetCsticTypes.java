package com.sap.spc.document.rfc;

/**
 * A set of constants related to the <code>getCsticTypes</code> method.
 */
public interface IGetCsticTypes {

	/**
	 * The key of the configuration
	 */
	public static final String CONFIG_ID = "CONFIG_ID";

	/**
	 * The key of the object, e.g. the instance
	 */
	public static final String INST_ID = "INST_ID";

	/**
	 * Structure of the characteristics and their type definitions
	 */
	public static final String CSTIC_TYPES = "CSTIC_TYPES";

	/**
	 * Characteristic name
	 */
	public static final String CSTIC_NAME = "CSTIC_NAME";

	/**
	 * The type of the characteristic (character, decimal, date, etc)
	 */
	public static final String TYPE = "TYPE";

	/**
	 * The length of the characteristic
	 */
	public static final String TYPELENGTH = "TYPELENGTH";

	/**
	 * Flag if a single value characteristic is multi value (value set)
	 */
	public static final String MULTI = "MULTI";

	/**
	 * Flag if additional values are allowed
	 */
	public static final String ADDIT_VALUES = "ADDIT_VALUES";

	/**
	 * Flag if case Sensitive
	 */
	public static final String CASE_SENSITIVE = "CASE_SENSITIVE";

	/**
	 * Number of decimals etc. for numeric characteristics
	 */
	public static final String NUMBERSCALE = "NUMBERSCALE";

	/**
	 * Unit to the characteristic
	 */
	public static final String UNIT = "UNIT";
	
	/**
	 * Entry field mask
	 */
	public static final String ENTRY_FIELD_MASK = "ENTRY_FIELD_MASK";

	/**
	 * Variant search relevant
	 */
	public static final String VARSEARCH_RELEVANT = "VARSEARCH_RELEVANT";

	/**
	 * Display mode of the characteristic
	 */
	public static final String DISPLAY_MODE = "DISPLAY_MODE";
	
	/**
	 * characteristic position
	 */
	public static final String INST_POSITION = "INST_POSITION";
	
	/**
	 * View of the characteristic
	 */
	public static final String VIEWS = "VIEWS";

	/**
	 * Characteristic groups of the characteristic
	 */
	public static final String CSTIC_GROUPINGS = "CSTIC_GROUPINGS";
	
	/**
	 * Characteristic group ID
	 */
	public static final String GROUP_ID = "GROUP_ID";
	
	/**
	 * Position of the characteristic within the group
	 */
	public static final String GROUP_CSTIC_POSITION = "GROUP_CSTIC_POSITION";
	
}
