/*
 * String names of nogood parameters, tables and fields, plus observable-type and author codes;
 * each string constant equals its own name except the one-letter author codes.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

public interface IGetNogoods {

  /** See function module parameter {@value #CONFIG_ID}. */
  public static final String CONFIG_ID = "CONFIG_ID";
  public static final String GROUP_NOGOODS = "GROUP_NOGOODS";
  public static final String NOGOODS = "NOGOODS";

  /** See function module parameter {@value #NOGOOD_ID}. */
  public static final String NOGOOD_ID = "NOGOOD_ID";
  public static final String CHOICES = "CHOICES";
  public static final String CHOICE_ID = "CHOICE_ID";
  public static final String FACT_ID = "FACT_ID";
  public static final String INST_ID = "INST_ID";
  /**
   * The int observable codes below repeat the 1, 2 and 3 of IGetConflictingFacts.
   */
  public static final String OBSERVABLE_TYPE = "OBSERVABLE_TYPE";
  public static final String OBSERVABLE = "OBSERVABLE";
  public static final String FACET = "FACET";
  public static final String SIMPLE_BINDING = "SIMPLE_BINDING";
  public static final String DOMAIN_BINDING = "DOMAIN_BINDING";
  public static final String BINDING = "BINDING";
  public static final String AUTHOR = "AUTHOR";

  /** Observable is a type */
  public static final int C_OBSERVABLE_TYPE_INT = 1;
  /** Observable is a characteristic */
  public static final int C_OBSERVABLE_CSTIC_INT = 2;
  /** Observable is a decomposition item */
  public static final int C_OBSERVABLE_DECOMP_ITEM_INT = 3;

  /**
   * S, U and D equal the author codes in IGetConflictingFacts and IGetCsticsAndValues, so values
   * read through either interface compare equal.
   */
  public static final String C_SYSTEM = "S";
  public static final String C_USER = "U";
  public static final String C_DEFAULT = "D";
}
