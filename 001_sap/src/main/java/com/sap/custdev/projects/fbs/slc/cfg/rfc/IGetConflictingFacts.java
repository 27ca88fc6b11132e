package com.sap.custdev.projects.fbs.slc.cfg.rfc;

/**
 * Parameter and field names for the conflict lookup. A name is unique only within its own table or
 * structure. INST_ID, FACT_ID, OBSERVABLE, FACET and the binding names recur in IGetNogoods with
 * the same strings. Each interface holds its own copy, so a change here does not carry over there.
 */
public interface IGetConflictingFacts {

  /** The required mandatory parameter {@value #CONFIG_ID} denotes the ID of a configuration. */
  public static final String CONFIG_ID = "CONFIG_ID";

  /** The optional parameter {@value #INST_ID} specifies the instance ID of an object. */
  public static final String INST_ID = "INST_ID";

  /** The optional parameter {@value #CONFLICT_TYPE} denotes whether existing conflicts should be
      returned for the entire configuration (total) or language-independent (current). The
      following current values are possible:
      <dl>
        <dt>C</dt><dd>current: Existing conflicts should be returned for the current configuration
                       state (default).</dd>
        <dt>T</dt><dd>total:   Existing conflicts should be returned for the entire configuration.
                       </dd>
      </dl>
  */
  public static final String CONFLICT_TYPE = "CONFLICT_TYPE";

  /** The output table {@value #CONFLICTS} contains an entry for each available conflict. */
  public static final String CONFLICTS = "CONFLICTS";

  /** Internal ID of the conflict (function module parameter {@value #CONFLICT_ID}, datatype INT4
         and length 10) */
  public static final String CONFLICT_ID = "CONFLICT_ID";

  /** Collection of all tuples participating in a conflict (function module parameter
      {@value #OBSERVABLE}). */
  public static final String OBSERVABLE = "OBSERVABLE";

  /** Tuples capturing information on business-related facts that are in conflict with each other
      (function module parameter {@value #FACTS}). */
  public static final String FACTS = "FACTS";

  /** Unique ID of the ground fact (function module parameter {@value #FACT_ID}, datatype INT4 and
         length 10) */
  public static final String FACT_ID = "FACT_ID";

  /** Type of the observable. Data type CHAR, length 20. Possible field values are: <ul> <li>CSTIC
      (for characteristic)</li> <li>DECOMPITEM (for subassigned objects)</li> <li>FACET (for a
      facet of a subassigned object)</li>
     </ul> 
  */
  public static final String OBSERVABLE_TYPE = "OBSERVABLE_TYPE";

  /** Facet describing the characteristic value choice */
  public static final String FACET = "FACET";

  /** Simple binding between an observable and a concrete value */
  public static final String SIMPLE_BINDING = "SIMPLE_BINDING";

  /** Domain binding (range reference) between an observable and a concrete value */
  public static final String DOMAIN_BINDING = "DOMAIN_BINDING";

  /** Binding between a an observable and a concrete value, covers all cases in a single table */
  public static final String BINDING = "BINDING";

  /**
   * The one-letter codes S, U and D below hold the same values as AUTHOR_SYSTEM, AUTHOR_USER and
   * AUTHOR_DEFAULT in IGetCsticsAndValues, where AUTHOR tells who set a value.
   */
  public static final String AUTHOR = "AUTHOR";

  /** Collection of conflict-explaining facts (function module parameter {@value #EXPLANATIONS}). */
  public static final String EXPLANATIONS = "EXPLANATIONS";

  /** ID (function module parameter {@value #COUNTER}, datatype INT4 and len 10) */
  public static final String COUNTER = "COUNTER";

  /** Dependency name (function module parameter {@value #DEPNAME}, datatype CHAR and len 50) */
  public static final String DEPNAME = "DEPNAME";

  /** Language-dependent reason for the failed relationship */
  public static final String LONGTEXT = "LONGTEXT";

  /** Reference to the conflict-explaining fact, provided for observable of type
      {@value #C_OBSERVABLE_TYPE_INT} (function module parameter {@value #INTERVAL_TYPE}, which
      specifies the various interval types) */
  public static final String INTERVAL_TYPE = "INTERVAL_TYPE";
  /** Reference to the conflict-explaining fact, provided for observable of type
      {@value #C_OBSERVABLE_TYPE_INT} (function module parameter {@value #LOWER_VALUE}, which
      specifies the lower value of the interval) */
  public static final String LOWER_VALUE = "LOWER_VALUE";
  /** Reference to the conflict-explaining fact, provided for observable of type
      {@value #C_OBSERVABLE_TYPE_INT} (function module parameter {@value #UPPER_VALUE}, which
      specifies the upper value of the interval) */
  public static final String UPPER_VALUE = "UPPER_VALUE";

  /** Observable is a type */
  public static final int C_OBSERVABLE_TYPE_INT = 1;
  /** Observable is a characteristic */
  public static final int C_OBSERVABLE_CSTIC_INT = 2;
  /** Observable is a decomposition item */
  public static final int C_OBSERVABLE_DECOMP_ITEM_INT = 3;

  /**
   * The codes are single uppercase letters, and String.equals is case-sensitive, so "s" does not
   * match C_SYSTEM. IGetNogoods declares the same three values, and they stay equal only if both
   * are edited together.
   */
  public static final String C_SYSTEM = "S";
  public static final String C_USER = "U";
  public static final String C_DEFAULT = "D";
}
