package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Names for reading the characteristics and values of one configuration. Several strings here,
 * such as INST_ID, CSTIC_NAME, GROUP_ID and VALUE, appear in other interfaces with the same value.
 * Each constant is separate, so a change here does not follow elsewhere.
 */
public interface IGetCsticsAndValues {

  /*  Insert the required mandatory parameter {@value #CONFIG_ID} denote the ID of a configuration. */
  public static final String CONFIG_ID = "CONFIG_ID";

  /*  Insert the optional parameter {@value #INST_ID} specifies the instance ID of an object. */
  public static final String INST_ID = "INST_ID";

  /*  Output table {@value #FILTER_GROUPS} transfers the characteristic groups in a filter. */
  public static final String FILTER_GROUPS = "FILTER_GROUPS";

  /*  Input parameter {@value #INCLUDE_UNGROUPED_CSTICS} : x=determine "ungrouped" characteristics .*/
  public static final String INCLUDE_UNGROUPED_CSTICS = "INCLUDE_UNGROUPED_CSTICS";

  /*  Visibility filter. Data type CHAR, length 1. Possible field values are: <ul> <li>X (display only visible characteristics)</li> <li>(display all, independent of visibility)</li></ul>. */
  public static final String VISIBLE_CSTICS_ONLY = "VISIBLE_CSTICS_ONLY";

  /** Table of the characteristic facets of an instance */
  public static final String INST_CSTIC_FACETS = "INST_CSTIC_FACETS";

  /** Table of the characteristic values of an instance */
  public static final String INST_CSTIC_VALUES= "INST_CSTIC_VALUES";

  /*  Parameter {@value #INCLUDE_SURCHARGES} specifies whether domain and value surcharges are added.*/
  public static final String INCLUDE_SURCHARGES= "INCLUDE_SURCHARGES";

  /*  The group ID includes a value for int. sorting. At the GUI level, it shows first.*/
  public static final String GROUP_ID = "GROUP_ID";

  /*  The structure transfers the different characteristics.*/
  public static final String CSTIC_NAME = "CSTIC_NAME";

  /*  The field {@value NIL} indicates if a characteristic is multi-value or has additional values.*/
  public static final String NIL = "NIL";

  /*
   *  Some fields indicate the status of a Cstic:
   *   <li>READONLY</li>
   *   <li>REQUIRED</li>
   *   <li>VISIBLE</li>
   *   <li>COMPLETE</li>
   *   <li>CONSISTENT</li>
   */
  public static final String READONLY   = "READONLY";
  /**
   * COMPLETE and CONSISTENT equal the strings of IGetConfigInfo.IS_COMPLETE and IS_CONSISTENT, but
   * here they describe a single characteristic, not the whole configuration.
   */
  public static final String REQUIRED   = "REQUIRED";
  public static final String VISIBLE    = "VISIBLE";
  public static final String COMPLETE   = "COMPLETE";
  public static final String CONSISTENT = "CONSISTENT";

  /*
   * Field {@value VALUE} of table {@value INST_CSTIC_VALUES} contains pure valuation data.
   */
  public static final String VALUE = "VALUE";

  /*
   * Several values about surcharges and discounts are transferred via the fields {@value VCOND_KEY},
   * {@value AMOUNT} and {@value #CURRENCY}.
   */
  public static final String VCOND_KEY = "VCOND_KEY";
  /**
   * AMOUNT has meaning only together with CURRENCY, so both are read from the same row.
   */
  public static final String AMOUNT    = "AMOUNT";
  public static final String CURRENCY  = "CURRENCY";

  /*
   * A character field indicates who set a value: system, default or user.
   */
  public static final String AUTHOR = "AUTHOR";
  /**
   * Author codes are single uppercase letters. The same S, D and U values are declared as
   * C_SYSTEM, C_DEFAULT and C_USER in IGetConflictingFacts and IGetNogoods.
   */
  public static final String AUTHOR_SYSTEM  = "S";
  public static final String AUTHOR_DEFAULT = "D";
  public static final String AUTHOR_USER    = "U";
}
