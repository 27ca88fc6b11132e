/*
 * String keys for an item-info call: an external configuration GUID, the product's ID, logical
 * system and type, and a return code.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

public interface IGetConfigItemInfo {

  public static final String  EXT_CONFIG_GUID = "EXT_CONFIG_GUID";

  public static final String  PRODUCT_ID = "PRODUCT_ID";
  
  public static final String  PRODUCT_LOGSYS = "PRODUCT_LOGSYS";
  
  public static final String  PRODUCT_TYPE = "PRODUCT_TYPE";

  public static final String  RETURN_CODE = "RETURN_CODE";  
}
