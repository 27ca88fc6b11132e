/*
 * Base for the BDT type implementations: it holds a non-null length that drives equality and
 * hashing, and turns database cells and strings into values. bdt_value_from_db reads one column of
 * the current row through string_from_db_value, which picks a getter by the column's reported
 * type. It then hands the resulting string to the subclass's bdt_value_from_string, so every
 * column type goes through the same string parsing path.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain_element;

abstract public class bdt_type_imp implements bdt_type {
  private Integer m_length;

  protected bdt_type_imp(Integer length) {
    // Rejecting null here keeps m_length non-null, which hashCode and equals dereference without
    // checks.
    if (length == null)
      throw new IllegalArgumentException("length is null in bdt_type constructor");
    m_length = length;
  }

  public Integer get_length() {
    return m_length;
  }

  abstract public domain make_empty_domain();
  abstract public domain make_unconstrained_domain();

  public abstract cstic_single_value get_value(Object raw_value);

  abstract public boolean satisfies_value_p(bdt_value val);

  public abstract bdt_value bdt_value_from_string(String ext_string);

  public abstract atomic_sequence_domain create_atomic_domain();

  public abstract int get_db_column_type();
  public abstract int get_db_column_size();

  public bdt_value bdt_value_from_db(res result, int column_index)
    throws IllegalArgumentException, exc_database_error
  {
    String value_string = string_from_db_value(result, column_index);
    return bdt_value_from_string(value_string);
  };

  //
  // bdt_type_imp::string_from_db_value
  //
  //   Return a string representation of the value of the specified column of the current row of a given result iterator
  //   (Intended for use by bdt_type_imp::bdt_value_from_db)
  //
  public static String string_from_db_value(res result, int column_index)
    throws IllegalArgumentException, exc_database_error
  {
    String rep;
    // The column type decides the getter: a boolean true becomes "T" and false becomes "F", and
    // dates are formatted as year, month and day digits. Any type not listed throws
    // IllegalArgumentException.
    switch (result.db_get_col_type(column_index)) {
      case res.C_INT_TYPE:
        rep = String.valueOf(result.db_get_row_element_int(column_index));
        break;
      case res.C_FLOAT_TYPE:
        rep = String.valueOf(result.db_get_row_element_double(column_index));
        break;
      case res.C_DECIMAL_TYPE:
        rep = String.valueOf(result.db_get_row_element_decimal(column_index));
        break;
      case res.C_STRING_TYPE:
        rep = result.db_get_row_element_string_no_nulls(column_index);
        break;
      case res.C_DATE_TYPE:
        rep = (result.db_get_row_element_date(column_index)).formatYYYYMMDD();
        break;
      case res.C_BOOL_TYPE:
        rep = (result.db_get_row_element_bool(column_index)).booleanValue() ? "T" : "F";
        break;
      default:
        throw new IllegalArgumentException("Bad type conversion.");
    }
    return rep;
  }

  public int hashCode() { return m_length.hashCode(); }

  public boolean equals(Object rhs) {
    if (this == rhs) return true;
    // Comparing getClass rather than using instanceof means two types of different classes with
    // the same length are never equal.
    if (rhs == null || getClass() != rhs.getClass()) return false;
    return ((bdt_type_imp)rhs).m_length.equals(m_length);
  }

  public sequence_domain_element bdt_domain_element_from_string(String value_from,
                                                                String value_to,
                                                                int  valcode
                                                                ) throws IllegalArgumentException
  {
    // Only value_from is parsed; value_to and valcode do not affect the result, so the element is
    // a single value, not a range.
    return bdt_value_from_string(value_from);
  };
}
