/*
 * Floating-point BDT type with an optional scale and a unit, interned in a set so that equal
 * length, scale and unit share one instance. It builds float values from Integer, BigDecimal,
 * Double or String inputs. It reports a float database column with size 0.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.float_type;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.unit;

import java.math.BigDecimal;

public class float_type_imp extends dimensioned_numeric_type_imp implements float_type {
  /**
   * May be null, since get_float_type does no check; equals and hashCode treat null as its own
   * scale value.
   */
  private Integer m_scale;
  private static final hash_set m_types = new hash_set();

  private float_type_imp(Integer length, Integer scale, unit u) {
    super(length, u);
    m_scale = scale;
  }

  public static float_type get_float_type(Integer length, Integer scale, unit u) {
    // Serves as a lookup key; a stored equal instance wins when present, so repeated calls with
    // the same arguments return one object.
    float_type type = new float_type_imp(length, scale, u);
    float_type oldtype = (float_type_imp)m_types.find(type);
    if (oldtype != null) return oldtype;
    m_types.push(type);
    return type;
  }

  public boolean equals(Object rhs) {
    if (!super.equals(rhs)) return false;
    Integer rhs_scale = ((float_type_imp)rhs).m_scale;
    // Two null scales are equal; null against a number is not.
    return m_scale == rhs_scale || m_scale != null && m_scale.equals(rhs_scale);
  }

  /**
   * Scale enters the hash so that it agrees with equals.
   */
  public int hashCode() { return 31 * super.hashCode() + (m_scale == null ? 0 : m_scale.hashCode()); }

  public Integer get_scale() {
    return m_scale;
  }

  public String toString() {
    return "[float_type " + m_scale + " " + get_unit() + "]";
  }

  public cstic_single_value get_value(Object raw_value) {
    // Tried in the order Integer, BigDecimal, Double, String. "2.5" gives 2.5, a non-numeric
    // string throws NumberFormatException, and any other type, such as Long, throws
    // IllegalArgumentException.
    if (raw_value instanceof Integer)
    {
      int value = ((Integer)raw_value).intValue();
      return float_value_imp.get_float_value(value);
    }
    if (raw_value instanceof BigDecimal)
    {
      // A large or very precise BigDecimal is rounded to the nearest double here.
      return float_value_imp.get_float_value(((BigDecimal)raw_value).doubleValue());
    }
    if (raw_value instanceof Double)
      return float_value_imp.get_float_value(((Double)raw_value).doubleValue());
    if (raw_value instanceof String)
      return float_value_imp.get_float_value(Double.valueOf((String)raw_value).doubleValue());
    else
    throw new IllegalArgumentException("raw_value not Double");
  }

  public bdt_value bdt_value_from_string(String ext_string) {
    // Parsing, including any handling of separators, is left wholly to
    // float_value_imp.get_float_value.
    return float_value_imp.get_float_value(ext_string);
  }

  public boolean satisfies_value_p(bdt_value val) {
    return val instanceof float_value;
  }

  public int get_type_code() { return -2; }

  public int get_db_column_type() {
    return res.C_FLOAT_TYPE;
  }

  public int get_db_column_size() {
    return 0;
  }
}
