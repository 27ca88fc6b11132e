/*
 * Wraps one int as an integer value that compares, hashes, prints and persists by that number.
 * Comparisons with other numeric values widen the int to double. util_save writes a binding tag
 * and then the int, but util_load reads only the int, so the tag must already have been read when
 * util_load is called.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.util_api;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * @see int_value
 */
public class int_value_imp extends bdt_value_imp implements int_value
{
  private final int m_value;

  protected int_value_imp(int value)
  {
    m_value = value;
  }

  public static int_value_imp get_int_value(int i)
  {
    return new int_value_imp(i);
  }

  /** Parses the text; commas are taken as grouping separators and dropped. */
  public static int_value_imp get_int_value(String ext_string)
  {
    // Whitespace is trimmed after the commas are removed, so " 1,234 " gives 1234; text that is
    // still not an int makes Integer.parseInt throw NumberFormatException.
    return get_int_value(Integer.parseInt(util_api.util_remove(',', ext_string).trim()));
  }

  public int get_value()
  {
    return m_value;
  }

  public double util_get_value_as_float()
  {
    return m_value;
  }

  public int get_type_code()
  {
    return -3;
  }

  public int get_type_int()
  {
    return -3;
  }

  /** Less than another number (compared as numbers). */
  public boolean lt(Object y)
  {
    if (y instanceof int_value_imp) {
      return lt((int_value_imp) y);
    }
    if (y instanceof numeric_value) {
      // The int is widened to double, so 3 < 3.5 is true; an argument that is not numeric gives
      // false.
      return m_value < ((numeric_value) y).util_get_value_as_float();
    }
    return false;
  }

  protected boolean lt(int_value_imp y)
  {
    return m_value < y.m_value;
  }

  public sys_variant make_sys_variant()
  {
    return new sys_variant(m_value);
  }

  public String to_ext_string()
  {
    return String.valueOf(m_value);
  }

  public String toString()
  {
    return String.valueOf(m_value);
  }

  /** Equal to an integer value of the same number. */
  public boolean equals(Object other)
  {
    // Any int_value with the same number is equal, and hashCode returns the number itself, so
    // equal values hash alike.
    return other instanceof int_value && ((int_value) other).get_value() == m_value;
  }

  public int hashCode()
  {
    return m_value;
  }

  public void util_save(ObjectOutputStream out) throws IOException
  {
    // The tag comes first so that the reader can choose this class's util_load.
    out.writeInt(util_object_input_stream.C_BINDING_INT_VALUE_INT);
    out.writeInt(m_value);
  }

  public static int_value_imp util_load(util_object_input_stream in) throws IOException
  {
    return get_int_value(in.readInt());
  }
}
