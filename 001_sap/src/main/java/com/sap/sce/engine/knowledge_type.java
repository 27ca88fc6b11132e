package com.sap.sce.engine;

import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sxe.sys.language;
import com.sap.sxe.tms.tmsi_knowledge_type;

/**
 * The kind of knowledge that justifies a fact: user input, a constraint, a rule, a procedure, a
 * default and so on. The constants are the engine's knowledge types (com.sap.sce.engine.ddb.ddbc_kntype);
 * two knowledge types are equal when their database values are.
 */
public interface knowledge_type extends tmsi_knowledge_type {

  /** user input */
  public static final knowledge_type C_USER = ddbc_kntype.C_USER;

  /** extensional knowledge of the ddb */
  public static final knowledge_type C_DDB = ddbc_kntype.C_DDB;

  /** the knowledge base */
  public static final knowledge_type C_KB = ddbc_kntype.C_KB;

  /** constraints */
  public static final knowledge_type C_CSTR = ddbc_kntype.C_CSTR;

  /** inference rules */
  public static final knowledge_type C_MRULE = ddbc_kntype.C_MRULE;

  /** repair rules */
  public static final knowledge_type C_RRULE = ddbc_kntype.C_RRULE;

  /** procedures */
  public static final knowledge_type C_PROCEDURE = ddbc_kntype.C_PROCEDURE;

  /** selection conditions */
  public static final knowledge_type C_SELECTION_CONDITION = ddbc_kntype.C_SELECTION_CONDITION;

  /** preconditions */
  public static final knowledge_type C_PRECONDITION = ddbc_kntype.C_PRECONDITION;

  /** defaults */
  public static final knowledge_type C_DEFAULT = ddbc_kntype.C_DEFAULT;

  /** loader rules */
  public static final knowledge_type C_LOADER = ddbc_kntype.C_LOADER;

  /** external systems */
  public static final knowledge_type C_EXTERNAL_SYSTEM = ddbc_kntype.C_EXTERNAL_SYSTEM;

  /** synchronization */
  public static final knowledge_type C_SYNC = ddbc_kntype.C_SYNC;

  /** soft synchronization */
  public static final knowledge_type C_SOFT_SYNC = ddbc_kntype.C_SOFT_SYNC;

  /** Returns the database representation of this knowledge type. */
  public String ddb_get_db_value();

  /** Returns true if the knowledge comes from outside the engine (user or external system). */
  public boolean is_external();

  /**
   * Returns the text of an owner of this knowledge type with the given segment and author, in the
   * given language (plain text if lang is null).
   */
  public String expl_get_owner_text(Object segment, Object author, language lang);
}
