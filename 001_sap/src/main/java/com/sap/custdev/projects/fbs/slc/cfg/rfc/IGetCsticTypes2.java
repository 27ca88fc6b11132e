package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Names for the knowledge base fields and the BUILD_NOT_UP_TO_DATE exception. This interface does
 * not extend IGetCsticTypes, so code that needs both sets of names must refer to both. These
 * values carry a KB_ prefix, unlike the LOGSYS, NAME and VERSION fields of IGetConfigInfo, so the
 * two sets cannot be swapped. EXCEPTION_BUILD_NOT_UP_TO_DATE names an exception, not a field.
 */
public interface IGetCsticTypes2 {

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Logical system of the knowledge base (field name {@value #KB_LOGSYS KB_LOGSYS},
    * datatype field CHAR and len 16)
   */  
  public static final String KB_LOGSYS = "KB_LOGSYS";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Knowledge base name (field name {@value #KB_NAME KB_NAME}, datatype field CHAR and len 30)
   */  
  public static final String KB_NAME = "KB_NAME";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Version of a knowledge base (field name {@value #KB_VERSION KB_VERSION},
    * datatype field CHAR and len 4)
   */  
  public static final String KB_VERSION = "KB_VERSION";

  /** Refer to SAP Transport Layer documentation.
   *<p>
   * Load version (field name {@value #KB_ACTIVE KB_ACTIVE}, datatype field CHAR and len 4)
   */  
  public static final String KB_ACTIVE = "KB_ACTIVE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Internal number version of a knowledge base (field name {@value #BUILD_NUMBER},
    * datatype field INT4 and len 10)
   */  
  public static final String BUILD_NUMBER = "BUILD_NUMBER";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Object name (field name {@value #OBJECT_NAME}, data type CHAR and len 40)
   */  
  public static final String OBJECT_NAME = "OBJECT_NAME";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Object type abbreviation (field name {@value #OBJECT_TYPE}, datatype CHAR and len 4)
   */  
  public static final String OBJECT_TYPE = "OBJECT_TYPE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Class type (field name {@value #CLASS_TYPE}, datatype CHAR and len 5)
   */  
  public static final String CLASS_TYPE = "CLASS_TYPE";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Knowledge base specified by the logical system and the version of the knowledge base (exception {@value #EXCEPTION_BUILD_NOT_UP_TO_DATE}):
    * knowledge base version not up to date
   */  
  public static final String EXCEPTION_BUILD_NOT_UP_TO_DATE = "BUILD_NOT_UP_TO_DATE";
}
