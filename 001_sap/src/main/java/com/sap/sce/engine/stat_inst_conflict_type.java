package com.sap.sce.engine;

import java.io.Serializable;

/**
 * The kinds of conflicts of an instance. Each kind has a fixed integer code (get_value), by which
 * callers outside the engine select and report conflicts; kinds are compared by identity.
 */
public class stat_inst_conflict_type implements Serializable {

  /** a general value conflict */
  public static final stat_inst_conflict_type C_VALUE_CONFLICT = new stat_inst_conflict_type("VALUE_CONFLICT", 1);

  /** a value outside the static domain */
  public static final stat_inst_conflict_type C_STATIC_DOMAIN_CONFLICT = new stat_inst_conflict_type("STATIC_DOMAIN_CONFLICT", 2);

  /** a value outside a restricted domain */
  public static final stat_inst_conflict_type C_RESTR_DOMAIN_CONFLICT = new stat_inst_conflict_type("RESTR_DOMAIN_CONFLICT", 3);

  /** a value that was excluded */
  public static final stat_inst_conflict_type C_EXCLUDED_VALUE_CONFLICT = new stat_inst_conflict_type("EXCLUDED_VALUE_CONFLICT", 4);

  /** a value for a cstic that must have none */
  public static final stat_inst_conflict_type C_NIL_VALUE_CONFLICT = new stat_inst_conflict_type("NIL_VALUE_CONFLICT", 5);

  /** a cstic both required and to have no value */
  public static final stat_inst_conflict_type C_NIL_REQUIRED_CONFLICT = new stat_inst_conflict_type("NIL_REQUIRED_CONFLICT", 6);

  /** an instance type narrowed to nothing */
  public static final stat_inst_conflict_type C_EMPTY_TYPE_CONFLICT = new stat_inst_conflict_type("EMPTY_TYPE_CONFLICT", 7);

  /** a part position outside its domain */
  public static final stat_inst_conflict_type C_POS_DOMAIN_CONFLICT = new stat_inst_conflict_type("POS_DOMAIN_CONFLICT", 8);

  /** a position domain narrowed to nothing */
  public static final stat_inst_conflict_type C_EMPTY_POS_DOMAIN_CONFLICT = new stat_inst_conflict_type("EMPTY_POS_DOMAIN_CONFLICT", 9);

  /** a violated constraint */
  public static final stat_inst_conflict_type C_CSTR_CONFLICT = new stat_inst_conflict_type("CSTR_CONFLICT", 10);

  private final String m_name;
  private final int m_value;

  protected stat_inst_conflict_type(String name, int value) {
    m_name = name;
    m_value = value;
  }

  /** Returns the integer code of this kind. */
  public int get_value() {
    return m_value;
  }

  /** Returns the name of this kind. */
  public String get_name() {
    return m_name;
  }

  /** A deserialized kind is replaced by the constant with the same code. */
  protected Object readResolve() {
    stat_inst_conflict_type[] all = { C_VALUE_CONFLICT, C_STATIC_DOMAIN_CONFLICT, C_RESTR_DOMAIN_CONFLICT,
        C_EXCLUDED_VALUE_CONFLICT, C_NIL_VALUE_CONFLICT, C_NIL_REQUIRED_CONFLICT, C_EMPTY_TYPE_CONFLICT,
        C_POS_DOMAIN_CONFLICT, C_EMPTY_POS_DOMAIN_CONFLICT, C_CSTR_CONFLICT };
    for (int i = 0; i < all.length; i++) {
      if (all[i].m_value == m_value)
        return all[i];
    }
    return this;
  }

  public String toString() {
    return "#[stat_inst_conflict_type " + m_name + "]";
  }
}
