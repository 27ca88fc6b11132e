/*
 * Implements truth values as two shared instances, which the factories, the loader and readResolve
 * each return. Values read and write text as "T" and "F", sort false before true, and save as the
 * int tag 8 followed by the boolean.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.sys_variant;
import com.sap.sxe.util.boolean_value;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * @see boolean_value
 * The two values are shared: C_TRUE and C_FALSE. Their text is "T" and "F"; false is less than
 * true.
 */
public class boolean_value_imp extends bdt_value_imp implements boolean_value
{
  public static final boolean_value_imp C_TRUE = new boolean_value_imp(true);
  public static final boolean_value_imp C_FALSE = new boolean_value_imp(false);

  private final boolean m_value;

  /**
   * The constructor is private, so only the two constants are built here.
   */
  private boolean_value_imp(boolean value)
  {
    m_value = value;
  }

  public static boolean_value_imp get_boolean_value(boolean b)
  {
    return b ? C_TRUE : C_FALSE;
  }

  /** "T", "X", "1" and "true" (any case) are true, anything else false. */
  public static boolean_value_imp get_boolean_value(String ext_string)
  {
    // A null argument becomes blank text and surrounding spaces are trimmed; for example, " x " is
    // true, while null, "yes" or "0" are false.
    String text = ext_string == null ? "" : ext_string.trim();
    return get_boolean_value(text.equalsIgnoreCase("T") || text.equalsIgnoreCase("X")
                             || text.equals("1") || text.equalsIgnoreCase("true"));
  }

  public boolean get_value()
  {
    return m_value;
  }

  public int get_type_code()
  {
    return -8;
  }

  public int get_type_int()
  {
    return -8;
  }

  public boolean lt(Object y)
  {
    // Only false compared with true gives true; every other pair, and any argument that is not a
    // boolean_value, gives false.
    return !m_value && y instanceof boolean_value && ((boolean_value) y).get_value();
  }

  public sys_variant make_sys_variant()
  {
    return new sys_variant(to_ext_string());
  }

  public String to_ext_string()
  {
    return m_value ? "T" : "F";
  }

  public String toString()
  {
    return to_ext_string();
  }

  public boolean equals(Object other)
  {
    return other instanceof boolean_value && ((boolean_value) other).get_value() == m_value;
  }

  public int hashCode()
  {
    return m_value ? 1 : 0;
  }

  public void util_save(ObjectOutputStream out) throws IOException
  {
    // The tag is written before the flag; util_load reads just the boolean that follows it.
    out.writeInt(8);
    out.writeBoolean(m_value);
  }

  public static boolean_value_imp util_load(util_object_input_stream in) throws IOException
  {
    return get_boolean_value(in.readBoolean());
  }

  /**
   * Swaps a deserialized copy for the shared constant of the same value, so identity checks
   * against C_TRUE and C_FALSE still hold.
   */
  private Object readResolve()
  {
    return get_boolean_value(m_value);
  }
}
