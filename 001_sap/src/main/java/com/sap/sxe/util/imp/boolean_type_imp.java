/*
 * Boolean BDT type, kept as one shared instance of length 1. Its values are parsed as symbol
 * values, its unconstrained domain is the shared symbol domain, and it reports a boolean database
 * column with size 0.
 */
package com.sap.sxe.util.imp;

import com.sap.sxe.db.res;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.boolean_domain;
import com.sap.sxe.util.boolean_type;
import com.sap.sxe.util.boolean_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.unconstrained_domain;

public class boolean_type_imp extends bdt_type_imp implements boolean_type {
  private static final Integer C_BOOLEAN_LENGTH = 1;    // the length of boolean elements
  /**
   * Built once at class load; every call to get_boolean_type returns it.
   */
  private static final boolean_type C_TYPE = new boolean_type_imp(C_BOOLEAN_LENGTH);

  private boolean_type_imp(Integer length) {
    super(length);
  }

  /**
   * The length argument is not read, so all callers share C_TYPE.
   */
  public static boolean_type get_boolean_type(Integer length) {
    return C_TYPE;
  }

  public String toString() {
    return "boolean";
  }

  public domain make_empty_domain() {
    return new boolean_domain();
  }

  public domain make_unconstrained_domain() {
    return unconstrained_domain.C_UNCONSTRAINED_SYMBOL_DOMAIN;
  }

  public cstic_single_value get_value(Object raw_value) {
    // A String still ends in exc_unimplemented, so this method never returns a value.
    if (!(raw_value instanceof String))
      throw new IllegalArgumentException("raw_value not String");
    throw new exc_unimplemented("boolean values");
  }

  public boolean util_has_domain_p() {
    return false;  // boolean types never have a domain
  }

  public bdt_value bdt_value_from_string(String ext_string) {
    return symbol_value_imp.get_symbol_value(ext_string);
  }

  public boolean satisfies_value_p(bdt_value val) {
    // Accepts either a boolean_value or a symbol_value, since bdt_value_from_string produces
    // symbol values for this type.
    if (!(val instanceof boolean_value))
      if (!(val instanceof symbol_value))
        return false;
    return true;
  }

  /**
   * Matches slot 7 of the factory table in bdt_value_imp, which holds the boolean parser.
   */
  public int get_type_code() { return -8; }

  public atomic_sequence_domain create_atomic_domain() {
    return new symbol_domain();
  }

      public int get_db_column_type() {
        return res.C_BOOL_TYPE;
      }

      public int get_db_column_size() {
        return 0;
      }

}
