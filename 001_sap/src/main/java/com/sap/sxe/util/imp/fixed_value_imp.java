/*
 * Fixed-point value that holds both an exact BigDecimal, used for external strings and saving, and
 * a double, used for comparison, equality and variants. Each factory call creates a new instance,
 * and strings lose their commas before BigDecimal parsing. util_save writes a binding integer and
 * the plain decimal string that util_load reads back.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.util.fixed_value;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.util_api;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

public class fixed_value_imp extends bdt_value_imp implements fixed_value {
  /**
   * Exact form; text output and serialization read this field.
   */
  private BigDecimal m_decimal;
  /**
   * Approximate form, derived once in each constructor; get_value, lt, equals and make_sys_variant
   * read it.
   */
  private double m_double;

  protected fixed_value_imp(double d) {
    m_double = d;
    // The BigDecimal holds the shortest decimal form of d, with a scale of at least 0, so 0.1
    // stays 0.1 and 5 stays 5 in to_ext_string.
    m_decimal = BigDecimal.valueOf(d).stripTrailingZeros();
    m_decimal = m_decimal.setScale(Math.max(m_decimal.scale(), 0));
  }

  protected fixed_value_imp(BigDecimal decimal) {
    m_decimal = decimal;
    // A decimal with more digits than a double holds is rounded here, so equality and ordering
    // work on the rounded value.
    m_double = decimal.doubleValue();
  }

  public static fixed_value_imp get_fixed_value(double d) {
    return new fixed_value_imp(d);
  }

  public static fixed_value_imp get_fixed_value(BigDecimal decimal) {
    return new fixed_value_imp(decimal);
  }

  public static fixed_value_imp get_fixed_value(String ext_string) {
    String norm_string = util_api.util_remove(',', ext_string);
	// "1,000.25" becomes "1000.25" and is kept exactly; a non-numeric string throws
	// NumberFormatException.
	return get_fixed_value(new BigDecimal(norm_string));
  }

  public int get_type_code() {
    return -4;
  }

  public double util_get_value_as_float() {
    return m_double;
  }

  /** The constant hash of float_value_imp, since equality uses a tolerance, also against float values */
  public int hashCode() { return 31; }

  public boolean equals(Object dv) {
    // Any float_value can match, and equivalent on the two doubles decides the result, not the
    // BigDecimal.
    return dv instanceof float_value && float_value_imp.equivalent(get_value(), ((float_value)dv).get_value());
  }

  public String toString() {
    return "#[fixed_value: " + m_decimal.toPlainString() + "]";
  }

  public String to_ext_string() {
    return m_decimal.toPlainString();
  }

  /**
   * Casts to float_value, so ordering works against any float_value and throws ClassCastException
   * otherwise.
   */
  public boolean lt(Object y) { return lt((float_value)y); }
  protected boolean lt(float_value y) { return get_value() < y.get_value(); }

  protected BigDecimal get_internal_value() { return m_decimal; }
  public double get_value() { return m_double; }
  public sys_variant make_sys_variant() { return new sys_variant(m_double); }

  public int get_type_int() {
    return -4;
  }

  public void util_save(ObjectOutputStream out) throws IOException {
    out.writeInt(util_object_input_stream.C_BINDING_FIXED_VALUE_INT);
    // toPlainString keeps the digits without exponent form, so util_load's new BigDecimal
    // reproduces the same value.
    out.writeUTF(get_internal_value().toPlainString());
  }

  public static fixed_value_imp util_load(util_object_input_stream in)
    throws IOException 
  {
    // Reads only the decimal string; the binding integer written first by util_save is not read
    // here.
    String decimal_string = in.readUTF();
    return get_fixed_value(new BigDecimal(decimal_string));
  }
}
