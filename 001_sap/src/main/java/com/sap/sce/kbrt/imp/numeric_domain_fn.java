/*
 * Turns one row of class-characteristic numeric domains into an interval and appends it to that
 * class characteristic's localized domain. process reads three columns, turns the two symbol ids
 * into numbers through the symbol mapper, and passes them with the code to kbrtx_create_domain.
 * That method picks the inclusive or exclusive bound types, and kbrtx_bound makes a missing value
 * infinite. The class holds no state, so the one shared instance can serve every row.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.xnumeric_bound;
import com.sap.sxe.util.xnumeric_interval;

/**
 * Reads a row of the numeric domains of class characteristics (COMM_CFGCLNDOM): the lower and
 * upper bound as symbol ids and the interval code, and adds the interval to the local domain of
 * the class characteristic.
 */
public final class numeric_domain_fn implements cstic_data_fn
{
  /**
   * The one instance; with no fields, the same object can process rows of any table and class
   * characteristic.
   */
  public static final numeric_domain_fn C_INSTANCE = new numeric_domain_fn();

  /**
   * Private, so C_INSTANCE is the only instance.
   */
  private numeric_domain_fn()
  {
  }

  /**
   * Builds an interval from its bounds and its code: 1 the single value from, 2 [from, to),
   * 3 [from, to], 4 (from, to), 5 (from, to], 6 below to, 7 up to to, 8 above from, 9 from on.
   * A missing bound is infinite.
   */
  public static xnumeric_interval kbrtx_create_domain(numeric_value from, numeric_value to,
                                                      Integer code)
  {
    // A null code is read as 1, so the interval becomes the single value from; codes outside 2 to
    // 9 also reach the default branch.
    int c = (code == null) ? 1 : code.intValue();
    xnumeric_bound lower;
    xnumeric_bound upper;
    switch (c)
    {
      case 2:
        lower = kbrtx_bound(from, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(to, xnumeric_bound.C_EXCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 3:
        lower = kbrtx_bound(from, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(to, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 4:
        lower = kbrtx_bound(from, xnumeric_bound.C_EXCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(to, xnumeric_bound.C_EXCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 5:
        lower = kbrtx_bound(from, xnumeric_bound.C_EXCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(to, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 6:
        // Code 6 ignores from: the lower bound is minus infinity even when a from value is
        // present.
        lower = new xnumeric_bound(null, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(to, xnumeric_bound.C_EXCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 7:
        lower = new xnumeric_bound(null, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(to, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 8:
        lower = kbrtx_bound(from, xnumeric_bound.C_EXCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        // Code 8 ignores to, so (from, +infinity) is built whatever the row holds there.
        upper = new xnumeric_bound(null, xnumeric_bound.C_PLUS_INFINITY);
        break;
      case 9:
        lower = kbrtx_bound(from, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        upper = new xnumeric_bound(null, xnumeric_bound.C_PLUS_INFINITY);
        break;
      default:
        // The single-value case builds both bounds from from alone, so from 5 gives [5, 5]; with
        // from null both bounds are infinite and the interval spans all numbers.
        lower = kbrtx_bound(from, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_MINUS_INFINITY);
        upper = kbrtx_bound(from, xnumeric_bound.C_INCLUSIVE, xnumeric_bound.C_PLUS_INFINITY);
        break;
    }
    return new xnumeric_interval(lower, upper);
  }

  /**
   * A null value gives an infinite bound of the type the caller passes, minus infinity for lower
   * bounds and plus infinity for upper ones. For example, code 3 with from 1 and to null yields
   * [1, +infinity).
   */
  private static xnumeric_bound kbrtx_bound(numeric_value value, int type, int infinite_type)
  {
    return (value == null) ? new xnumeric_bound(null, infinite_type) : new xnumeric_bound(value, type);
  }

  public void process(res result, kbrti_bdt_class_cstic_internal class_char, String table_name,
                      kbrti_symbol_mapper symbols, int first_column)
  {
    // The columns are read in the order from, to, code, starting at first_column.
    Integer sym_from = result.db_get_row_element_int(first_column);
    Integer sym_to = result.db_get_row_element_int(first_column + 1);
    Integer code = result.db_get_row_element_int(first_column + 2);
    // A null symbol id skips the lookup, and kbrtx_bound makes that side infinite; it does the
    // same if the mapper returns null for an id.
    numeric_value from = (sym_from == null) ? null : (numeric_value) symbols.kbrtx_get_symbol(sym_from);
    numeric_value to = (sym_to == null) ? null : (numeric_value) symbols.kbrtx_get_symbol(sym_to);
    // Each row pushes one more interval, so several rows for one class characteristic give a
    // domain made of several intervals.
    class_char.kbrtx_get_localized_domain().util_push(kbrtx_create_domain(from, to, code));
  }
}
