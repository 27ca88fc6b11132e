/*
 * Currency BDT type, a fixed type variant interned per length, scale and unit in its own set,
 * separate from the fixed types' set. Its values are float values, built from Double inputs or
 * from strings with commas removed.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.currency_type;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.unit;
import com.sap.sxe.util.util_api;

public class currency_type_imp extends fixed_type_imp implements currency_type {
  private static final hash_set m_types = new hash_set();

  private currency_type_imp(Integer length, Integer scale, unit u) {
    super(length, scale, u);
  }

  public static currency_type get_currency_type(Integer length, Integer scale, unit u) {
    if (length == null) throw new IllegalArgumentException("length");
    if (scale == null) throw new IllegalArgumentException("scale");
    // A candidate is built first so the set can look it up by equality. If an equal type exists,
    // the candidate is dropped and the stored one is returned, so equal parameters yield the same
    // instance.
    currency_type type = new currency_type_imp(length, scale, u);
    currency_type oldtype = (currency_type_imp)m_types.find(type);
    if (oldtype != null) return oldtype;
    m_types.push(type);
    return type;
  }

  public String toString() {
    return "[currency_type " + get_scale() + " " + get_unit() + "]";
  }

  public cstic_single_value get_value(Object raw_value) {
    if (!(raw_value instanceof Double))
      throw new IllegalArgumentException("raw_value not Double");
    // Only Double is accepted, and the result is a float value, not a currency value.
    return float_value_imp.get_float_value(((Double)raw_value).doubleValue());
  }

  public bdt_value bdt_value_from_string(String ext_string) {
    String norm_string = util_api.util_remove(',', ext_string);
    // "1,234.5" becomes "1234.5" and then 1234.5; a string that is still not a number after
    // removal throws NumberFormatException.
    return float_value_imp.get_float_value(Double.valueOf(norm_string).doubleValue());
  }

  public boolean satisfies_value_p(bdt_value val) {
    return val instanceof float_value;
  }

  public int get_type_code() { return -5; }
}
