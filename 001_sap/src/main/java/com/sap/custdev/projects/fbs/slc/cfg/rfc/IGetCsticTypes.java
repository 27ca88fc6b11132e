package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Names for the characteristic type lookup. Most constants are parameter or field names. TYPES and
 * TYPES2, however, are full function module names, so they belong where a function name is
 * expected, not in a field lookup. CSTIC_TYPES is the output table, and CSTIC_GROUPINGS, with
 * GROUP_ID and GROUP_CSTIC_POSITION, gives each characteristic's group and its place in that
 * group. INST_POSITION and GROUP_CSTIC_POSITION are INT1 and hold 0 to 255. An INST_POSITION of 0
 * means no position, so an ascending sort puts those characteristics first. DISPLAY_MODE is a
 * small integer code (0, 1 or 2), not a flag. MULTI, ADDIT_VALUES and CASE_SENSITIVE are
 * one-character flags where X means set and blank means not set, so they are compared as text
 * rather than parsed as booleans.
 */
public interface IGetCsticTypes {

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * ID of the configuration
    */  
  public static final String CONFIG_ID = "CONFIG_ID";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * ID of the instance
   */  
  public static final String INST_ID = "INST_ID";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Attribute ID (field name {@value #CSTIC_TYPES CSTIC_TYPES}, datatype CHAR and len 30)
    * OUT:  internal characteristic name
   */  
  public static final String CSTIC_TYPES = "CSTIC_TYPES";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Characteristic name in the knowledge base (field name {@value #CSTIC_NAME CSTIC_NAME}, data type CHAR and len 30)
   */  
  public static final String CSTIC_NAME = "CSTIC_NAME";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Type: possible values are:
    * <li>num
    * <li>char
    * <li>time
    * <li>date
    * <li>curr
    * <li> ...
    * (data type CHAR and len 4)
   */  
  public static final String TYPE = "TYPE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Type length: number of characters maximum to be entered (excluding decimal point and decimal places);
    * (data type INT2 and len 5)
   */  
  public static final String TYPELENGTH = "TYPELENGTH";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Type any number of values possible (multi-value characteristic); possible values:
    * <li> ' ' = not multi-value
    * <li> 'X' = multi-value
    * (data type CHAR and len 1)
   */  
  public static final String MULTI = "MULTI";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * type any characteristic value; possible values:
    * <li> ' ' = no additional values
    * <li> 'X' = additional values allowed
    * (data type CHAR and len 1)
   */  
  public static final String ADDIT_VALUES = "ADDIT_VALUES";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Type case-sensitive; possible values:
    * <li> ' ' = not case-sensitive
    * <li> 'X' = case-sensitive
    * (data type CHAR and len 1)
   */  
  public static final String CASE_SENSITIVE = "CASE_SENSITIVE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Number of decimal places (number of positions after the decimal point);
    * (data type INT2 and len 5)
   */  
  public static final String NUMBERSCALE = "NUMBERSCALE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Unit of measurement (key);
    * (data type UNIT and len 3)
   */  
  public static final String UNIT = "UNIT";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Input format mask in clear text form;
    * (data type CHAR and len 30)
   */  
  public static final String ENTRY_FIELD_MASK = "ENTRY_FIELD_MASK";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Presence of context-dependent search support for a characteristic;
    * (data type CHAR and len 1)
   */  
  public static final String VARSEARCH_RELEVANT = "VARSEARCH_RELEVANT";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * How the value of a characteristic is to be displayed at the user interface;
    * possible values are:
    * <li>0 = Do not display single-value characteristics having a value
    * <li>1 = Display all characteristics
    * <li>2 = Do not display characteristics
    * (data type INT2 and len 5)
   */  
  public static final String DISPLAY_MODE = "DISPLAY_MODE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Instance position determines the sorting order of the characteristics;
    * Value 0 is used if no instance position is available
    * (data type INT1 and len 3)
   */  
  public static final String INST_POSITION = "INST_POSITION";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Viewable: characteristic can be viewed at the user interface;
    * (data type CHAR and len 1)
   */  
  public static final String VIEWS = "VIEWS";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * information concerning the characteristic group of which a characteristic is a member and its position within the group)
   */  
  public static final String CSTIC_GROUPINGS = "CSTIC_GROUPINGS";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Characteristic group ID;
    * (data type CHAR and len 2)
   */  
  public static final String GROUP_ID = "GROUP_ID";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Position of a characteristic within a characteristic group;
    * Group_cstic_position
    * (data type INT1 and len 3)
   */  
  public static final String GROUP_CSTIC_POSITION = "GROUP_CSTIC_POSITION";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Name of the function module
   */
  public static final String TYPES = "CFG_API_GET_CSTIC_TYPES";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Name of the function module
   */
  public static final String TYPES2 = "CFG_API_GET_CSTIC_TYPES2";
}
