package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * All the includes are required for BAPI GetConfigInfo.
 * refer to the function module documentation for more details
 */
public interface IGetConfigInfo {

  /** The structure is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String GET_CONTEXT = "GET_CONTEXT";

  /** The constant value is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String INCLUDE_PRICE_DETAILS = "INCLUDE_PRICE_DETAILS";

  /** The structure is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String CONFIG_INFO = "CONFIG_INFO";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String ROOT_INSTANCE_ID = "ROOT_ID";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String SCE_MODE = "SCE";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String IS_COMPLETE = "COMPLETE";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String IS_CONSISTENT = "CONSISTENT";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String IS_SINGLELEVEL = "SINGLE_LEVEL";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String KB_LOGSYS = "LOGSYS";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String KB_NAME = "NAME";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String KB_VERSION = "VERSION";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String KB_ACTIVE = "ACTIVE";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String KB_PROFILE = "PROFILE";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String KB_BUILD_NUMBER = "BUILD";

  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */ 
  public static final String CONFIG_LAST_CHANGED = "CONFIG_LAST_CHANGED";
  
  /** The field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to the function module documentation for more details
   */
  public static final String HAS_CONFIG_SUBINSTS = "HAS_CONFIG_SUBINSTS";
  
  /** This structure indicates the price of the configuration.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE = "CONFIG_PRICE";
  
  /** This CHAR field specifies the currency in which the 
   * configuration price is displayed.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_CURRENCY = "CURRENCY";
  
  /** This FLOAT field specifies the net value of the entire 
   * configuration, including freight.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_NET_VALUE = "NET_VALUE";
  
  /** This FLOAT field specifies the net value of the entire 
   * configuration,excluding freight.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_NET_VALUE_FREIGHTLESS = "NET_VALUE_FREIGHTLESS";
  
  /** This FLOAT field specifies the tax value of the entire 
   * configuration.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_TAX_VALUE = "TAX_VALUE";
  
  /** This FLOAT field specifies the gross value of the entire 
   * configuration.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_GROSS_VALUE = "GROSS_VALUE";
  
  /** This table contains the subtotals calculated during the 
   * pricing procedure.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_SUBTOTALS = "SUBTOTALS";
  
  /** This CHAR field specifies when subtotals are displayed for 
   * a configuration.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_SUBTOTALS_FLAG = "FLAG";
  
  /** This field displays the value for which the total was 
   * determined.
   * refer to the function module documentation for more details */
  public static final String CONFIG_PRICE_SUBTOTALS_VALUE = "VALUE";
  
  /** Name of the price calculation call. */
  public static final String JARM_CACULATEPRICES = "CalculatePrices";
  
  /** This structure indicates the context for configuration. 
   *  refer to the function module documentation for more details
   */
  public static final String CONTEXT = "CONTEXT"; 

  /** Field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  It contains the technical name of a context parameter.
   *  refer to the function module documentation for more details
   */
  public static final String CONTEXT_NAME = "CONTEXT_NAME"; 
  
  /** Field is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  It contains the value that the context parameter has.
   *  refer to the function module documentation for more details
   */
  public static final String CONTEXT_VALUE = "CONTEXT_VALUE";
  
  /** This value is only used internally by the configuration 
   * engine and therefore is not relevant for external applications. 
   *  refer to the function module documentation for more details
   */  
  public static final String UNKNOWN = "UNKNOWN";
  
  /** This local constant value is mandatory for CfgUIGetConfigInfo (RFC Call). 
   *  refer to CfgUIGetConfigInfo function module documentation for details 
   */
  public static final String CONFIG_ID = "CONFIG_ID";
}
