/*
 * Fixed-point BDT type with a scale and a unit, interned in a set so that equal length, scale and
 * unit give one shared instance. Its values are fixed values built from BigDecimal, Integer,
 * Double or a string. They are stored in a string database column one wider than the length.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.fixed_type;
import com.sap.sxe.util.fixed_value;
import com.sap.sxe.util.unit;

import java.math.BigDecimal;

public class fixed_type_imp extends dimensioned_numeric_type_imp implements fixed_type {
  private Integer m_scale;
  /**
   * Used only by this class's get_fixed_type; currency_type_imp keeps its own set.
   */
  private static final hash_set m_types = new hash_set();

  protected fixed_type_imp(Integer length, Integer scale, unit u) {
    super(length, u);
    m_scale = scale;
  }

  public static fixed_type get_fixed_type(Integer length, Integer scale, unit u) {
    if (scale == null) throw new IllegalArgumentException("scale");
    // Built only to serve as a lookup key, and discarded when an equal type is already stored.
    fixed_type type = new fixed_type_imp(length, scale, u);
    fixed_type oldtype = (fixed_type_imp)m_types.find(type);
    if (oldtype != null) return oldtype;
    m_types.push(type);
    return type;
  }

  public boolean equals(Object rhs) {
    if (!super.equals(rhs)) return false;
    // The cast assumes the inherited equals has already rejected objects of other classes.
    Integer rhs_scale = ((fixed_type_imp)rhs).m_scale;
    // Null-tolerant: two null scales are equal, while a null and a non-null scale are not.
    return m_scale == rhs_scale || m_scale != null && m_scale.equals(rhs_scale);
  }

  /**
   * Mixes scale into the inherited hash so it stays consistent with equals, which also compares
   * scale.
   */
  public int hashCode() { return 31 * super.hashCode() + (m_scale == null ? 0 : m_scale.hashCode()); }

  public Integer get_scale() {
    return m_scale;
  }

  public String toString() {
    return "[fixed_type " + m_scale + " " + get_unit() + "]";
  }

  public cstic_single_value get_value(Object raw_value) {
    // Checked in the order BigDecimal, Integer, Double; any other type, including String and Long,
    // throws.
    if (raw_value instanceof BigDecimal)
      return fixed_value_imp.get_fixed_value((BigDecimal)raw_value);
    if (raw_value instanceof Integer)
      return fixed_value_imp.get_fixed_value(((Integer)raw_value).intValue());
    if (raw_value instanceof Double)
      return fixed_value_imp.get_fixed_value(((Double)raw_value).doubleValue());
    else
    throw new IllegalArgumentException("raw_value not Double");
  }

  public bdt_value bdt_value_from_string(String ext_string) {
    return fixed_value_imp.get_fixed_value(ext_string);
  }

  public boolean satisfies_value_p(bdt_value val) {
    return val instanceof fixed_value;
  }

  public int get_type_code() { return -4; }

  public int get_db_column_type() {
    return res.C_STRING_TYPE;
  }

  public int get_db_column_size() {
    // Length 10 gives a column of 11.
    return get_length().intValue() + 1;
  }
}
