package com.sap.sxe.util;

import com.sap.sxe.sys.comparable;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A value of a basic data type: a symbol, a number (integer, float, fixed point, currency), a
 * date, a time or a truth value. Values of one type are ordered (lt).
 */
public interface bdt_value extends cstic_single_value, sequence_domain_element, comparable
{
  /** The code of the type: -1 symbol, -2 float, -3 integer, -4 fixed, -5 currency, -6 date, -7 time, -8 boolean. */
  public int get_type_code();

  /** The value as text, as it is read back by the type's bdt_value_from_string. */
  public String to_ext_string();

  /** Writes the value, preceded by its type tag. */
  public void util_save(ObjectOutputStream out) throws IOException;
}
