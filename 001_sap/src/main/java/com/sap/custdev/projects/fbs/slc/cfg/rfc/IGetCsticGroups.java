package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Names for reading the characteristic groups of one instance. GROUP_ID is only two characters
 * long while GROUP_NAME holds up to 30, so the two cannot be used in place of each other as keys.
 * GROUP_CONSISTENT and GROUP_REQUIRED are one-character flags whose strings are also declared in
 * IGetFilteredCsticsAndValues.
 */
public interface IGetCsticGroups {

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Instance ID (field name {@value #INST_ID})
   *  IN:  Unique identifier of the instance
   */  
  public static final String INST_ID = "INST_ID";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Characteristic groups (table {@value #CSTIC_GROUPS})
   *  OUT:  Internal table
   */  
  public static final String CSTIC_GROUPS = "CSTIC_GROUPS";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Characteristic group name (field name {@value #GROUP_NAME}, data type CHAR and len 30)
   */
  public static final String GROUP_NAME = "GROUP_NAME";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Characteristic group ID (field name {@value #GROUP_ID}, data type CHAR and len 2)
   */
  public static final String GROUP_ID = "GROUP_ID";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Characteristic group description (field name {@value #GROUP_DESCRIPTION}, data type CHAR 
   *  and len 40)
   */
  public static final String GROUP_DESCRIPTION = "GROUP_DESCRIPTION";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Consisteny status of a characteristic group (field name {@value #GROUP_CONSISTENT 
   *  GROUP_CONSISTENT}, data type CHAR and len 1)
   */
  public static final String GROUP_CONSISTENT = "GROUP_CONSISTENT";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  State of a characteristic group monitored (field name {@value #GROUP_REQUIRED GROUP_REQUIRED}
   *   , data type CHAR and len 1)
   */
  public static final String GROUP_REQUIRED = "GROUP_REQUIRED";

  /** Refer to SAP Transport Layer documentation.
   *  <p>
   *  Flag telling the cstic group contains at least one visible characteristic (field name {@value
   *   #GROUP_CONTAINS_VISIBLE_CSTICS GROUP_CONTAINS_VISIBLE_CSTICS}, data type CHAR and len 1)
   */
  public static final String GROUP_CONTAINS_VISIBLE_CSTICS = "GROUP_CONTAINS_VISIBLE_CSTICS";


}
