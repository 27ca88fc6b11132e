package com.sap.sxe.util;

import com.sap.sxe.util.imp.bdt_value_imp;
import com.sap.sxe.util.imp.float_value_imp;
import com.sap.sxe.util.imp.int_value_imp;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.imp.util_conversion_engine_imp;
import com.sap.sxe.util.imp.util_conversion_engine_simple_imp;

/**
 * Entry points of the util package: values and the conversion engine.
 */
public final class util_api
{
  private util_api()
  {
  }

  public static float_value util_get_float_value(double d)
  {
    return float_value_imp.get_float_value(d);
  }

  public static int_value util_get_int_value(int i)
  {
    return int_value_imp.get_int_value(i);
  }

  public static symbol_value util_get_symbol_value(String s)
  {
    return symbol_value_imp.get_symbol_value(s);
  }

  /** The value of the type code (as bdt_value.get_type_code()) from its text. */
  public static bdt_value bdt_value_from_ext_string(int bdt_type_code, String ext_string)
  {
    return bdt_value_imp.from_ext_string(bdt_type_code, ext_string);
  }

  /** The text without the character: util_remove(',', "1,234") gives "1234". */
  public static String util_remove(char c, String s)
  {
    if (s == null || s.indexOf(c) < 0) {
      return s;
    }
    StringBuffer result = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) != c) {
        result.append(s.charAt(i));
      }
    }
    return result.toString();
  }

  /**
   * The conversion engine: the one over the pricing conversion engine if that is available, else
   * the simple one over the unit tables of the database.
   */
  public static util_conversion_engine util_create_conversion_engine()
  {
    util_conversion_engine engine = util_conversion_engine_imp.create_engine();
    if (engine == null) {
      engine = util_conversion_engine_simple_imp.create_engine();
    }
    return engine;
  }
}
