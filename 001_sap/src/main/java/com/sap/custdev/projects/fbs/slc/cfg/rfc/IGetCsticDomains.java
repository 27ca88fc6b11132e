package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Names for reading the characteristic domains of one instance. INCLUDE_SURCHARGES is documented
 * as mandatory, so a call must always set it, even when no surcharges are wanted. LOWER_VALUE and
 * UPPER_VALUE are CHAR fields of length 70, so numeric and date bounds arrive as text and the
 * caller must parse them. AMOUNT is CURR with 2 decimals and has meaning only together with
 * CURRENCY (CUKY, length 5): an AMOUNT of 12.50 alone does not say which currency it is in.
 */
public interface IGetCsticDomains {

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Attribute ID (field name {@value #INST_ID INST_ID}, datatype INT4 and len 10) IN:  internal 
    * unique identifier of the instance
   */  
  public static final String INST_ID = "INST_ID";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Attribute ID (field name {@value #CSTICS CSTICS}, datatype CHAR and len 30) IN:  internal 
    * characteristic name
    */  
  public static final String CSTICS = "CSTICS";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Attribute ID (field name {@value #CSTIC_NAME CSTIC_NAME}, datatype CHAR and len 30) IN:  
    * internal characteristic name
    */  
  public static final String CSTIC_NAME = "CSTIC_NAME";

  /** Refer to SAP Transport Layer documentation.
    *<p>
    * Attribute ID (field name {@value #INCLUDE_SURCHARGES INCLUDE_SURCHARGES}, datatype CHAR and
    * len 1) IN:  mandatory field for specifying whether domain and value surcharges are to be 
    * added
    */  
  public static final String INCLUDE_SURCHARGES = "INCLUDE_SURCHARGES";

  /** Atribute ID (field name {@value #ASSIGNABLE_VALUES_ONLY ASSIGNABLE_VALUES_ONLY}, datatype 
    * CHAR and len 1) IN:  Option to specify if only assignable values are to be returned
    */
  public static final String ASSIGNABLE_VALUES_ONLY = "ASSIGNABLE_VALUES_ONLY";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * Ausprägungstyp (field name {@value #CSTICS_DOMAINS CSTICS_DOMAINS}, datatype CHAR and len 2) OUT:  internal table
   */  
  public static final String CSTICS_DOMAINS = "CSTICS_DOMAINS";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * Interval type (field name {@value #INTERVAL_TYPE INTERVAL_TYPE}, which specifies the various interval types)
   */  
  public static final String INTERVAL_TYPE = "INTERVAL_TYPE";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * Lower boundary of an interval (field name {@value #LOWER_VALUE LOWER_VALUE}, datatype
    * CHAR and len 70)
   */  
  public static final String LOWER_VALUE = "LOWER_VALUE";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * upper boundary of an interval (field name {@value #UPPER_VALUE UPPER_VALUE}, datatype
    * CHAR and len 70)
   */  
  public static final String UPPER_VALUE = "UPPER_VALUE";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * assignability (field name {@value #ASSIGNABLE ASSIGNABLE}, datatype CHAR and len 1)
   */  
  public static final String ASSIGNABLE = "ASSIGNABLE";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * condition key (field name {@value #VCOND_KEY VCOND_KEY}, datatype CHAR and len 3)
   */  
  public static final String VCOND_KEY = "VCOND_KEY";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * Amount (in document currency of the procedure;
    *         datatype CURR and len 15;
    *         decimals specif. 2)
   */  
  public static final String AMOUNT = "AMOUNT";

  /** Refer to SAP Transport Layer documentation
    * <p>
    * Currency Key (field name {@value #CURRENCY CURRENCY}, datatype CUKY and len 5)
   */  
  public static final String CURRENCY = "CURRENCY";
}
