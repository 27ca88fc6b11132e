package com.sap.sxe.db;

import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_database_error;

import java.io.InputStream;
import java.math.BigDecimal;

/**
 * The result of a table read: a cursor over its rows. A read that finds no row gives null or a
 * result at its end, which db_empty_results_p tells. A result from a read stands on its first
 * row; db_next_row_p moves to the next one. Columns are counted from 0, in the order of the
 * projection of the read.
 */
public abstract class res
{
  /** Column type codes of db_get_col_type. */
  public static final int C_UNKNOWN_TYPE = 0;
  public static final int C_INT_TYPE = 4;
  public static final int C_FLOAT_TYPE = 6;
  public static final int C_DECIMAL_TYPE = 10;
  public static final int C_STRING_TYPE = 11;
  public static final int C_DATE_TYPE = 14;
  public static final int C_TIME_TYPE = 15;
  public static final int C_TIMESTAMP_TYPE = 16;
  public static final int C_BINARY_TYPE = 17;
  public static final int C_BOOL_TYPE = 23;

  /** The column names, in column order. */
  protected String[] m_column_names;

  /** True if the read found no row: the result is null or at its end. */
  public static boolean db_empty_results_p(res result)
  {
    return result == null || result.db_eof_p();
  }

  /** The index of the column (case is ignored); exc_database_error if there is none. */
  public int db_get_col_idx(String column_name)
  {
    if (m_column_names != null) {
      for (int i = 0; i < m_column_names.length; i++) {
        if (m_column_names[i] != null && m_column_names[i].equalsIgnoreCase(column_name)) {
          return i;
        }
      }
    }
    throw new exc_database_error("column " + column_name + " not in result");
  }

  /** True if the cursor has passed the last row. */
  public abstract boolean db_eof_p() throws exc_database_error;

  /** Releases the result; it is not read after this. */
  public abstract void db_finish();

  /** Moves to the first row; false if there is none. */
  public abstract boolean db_first_row_p() throws exc_database_error;

  /** Moves to the next row; false if there is none. */
  public abstract boolean db_next_row_p() throws exc_database_error;

  public abstract int db_get_col_cnt();

  public abstract String db_get_col_name(int idx);

  /** The type code (C_..._TYPE) of the column. */
  public abstract int db_get_col_type(int idx);

  public abstract String db_get_row_element_as_string(int idx) throws exc_database_error;

  public abstract Boolean db_get_row_element_bool(int column_index) throws exc_database_error;

  /** A flag column: "X" or "T" is true, blank or "F" false. */
  public abstract boolean db_get_row_element_boolChar(int column_index) throws exc_database_error;

  public abstract char db_get_row_element_char(int column_index) throws exc_database_error;

  public abstract SAPDate db_get_row_element_date(int column_index) throws exc_database_error;

  public abstract BigDecimal db_get_row_element_decimal(int column_index, int precision) throws exc_database_error;

  public abstract BigDecimal db_get_row_element_decimal(int column_index) throws exc_database_error;

  public abstract Double db_get_row_element_double(int column_index) throws exc_database_error;

  public abstract Integer db_get_row_element_int(int column_index) throws exc_database_error;

  public abstract InputStream db_get_row_element_stream(int column_index) throws exc_database_error;

  /** The value as a trimmed string, "" for NULL. */
  public abstract String db_get_row_element_string(int column_index) throws exc_database_error;

  /** The value as a trimmed string, "" for NULL. */
  public abstract String db_get_row_element_string_no_nulls(int column_index) throws exc_database_error;

  /** The value as a trimmed string, null for NULL or blanks. */
  public abstract String db_get_row_element_string_nulls(int column_index) throws exc_database_error;

  public abstract SAPTimestamp db_get_row_element_timestamp(int column_index) throws exc_database_error;

  public abstract boolean db_is_null_p(int column_index) throws exc_database_error;
}
