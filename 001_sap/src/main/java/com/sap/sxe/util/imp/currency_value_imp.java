/*
 * Currency value built on fixed_value_imp, holding a BigDecimal and its double. Each factory call
 * creates a fresh instance, and strings are stripped of commas before BigDecimal parsing.
 * util_save writes a binding integer and then the plain decimal string, and util_load_currency
 * rebuilds the value from that string.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.util.currency_value;
import com.sap.sxe.util.util_api;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

public class currency_value_imp extends fixed_value_imp implements currency_value {
  protected currency_value_imp(double d) {
    super(d);
  }

  protected currency_value_imp(BigDecimal bd) {
    super(bd);
  }

  public static currency_value_imp get_currency_value(double d) {
    return new currency_value_imp(d);
  }

  public static currency_value_imp get_currency_value(BigDecimal bd) {
    return new currency_value_imp(bd);
  }

  public static currency_value_imp get_currency_value(String ext_string) {
    String norm_string = util_api.util_remove(',', ext_string);
    return get_currency_value(new BigDecimal(norm_string));
  }

  public int get_type_code() { return -5; }
  public String toString() {return "" + get_value();}

  /**
   * Casts the argument, so comparing with a non-currency value throws ClassCastException.
   */
  public boolean lt(Object v) { return lt((currency_value_imp)v); }
  protected boolean lt(currency_value_imp v) { return super.lt(v); }

  public int get_type_int() {
    return -5;
  }

  public void util_save(ObjectOutputStream out) throws IOException {
    out.writeInt(util_object_input_stream.C_BINDING_CURRENCY_VALUE_INT);
    // toPlainString avoids exponent notation, so the string parses back exactly with new
    // BigDecimal.
    out.writeUTF(get_internal_value().toPlainString());
  }

  public static currency_value_imp util_load_currency(util_object_input_stream in)
    throws IOException 
  {
    // Reads only the decimal string; the binding integer that util_save writes ahead of it is not
    // read here.
    String decimal_string = in.readUTF();
    return get_currency_value(new BigDecimal(decimal_string));
  }
}
