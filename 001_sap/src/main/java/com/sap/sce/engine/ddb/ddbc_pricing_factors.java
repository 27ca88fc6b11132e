package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_pricing_factors;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.symbol_value;

/**
 * The pricing factors of a pricing variable: variant condition key (symbol_value) -> factor
 * (float_value). A factor set again for the same key replaces the old one.
 */
public class ddbc_pricing_factors extends hashtable implements ddb_pricing_factors {

  static final long serialVersionUID = 1L;

  public ddbc_pricing_factors() {
  }

  /** Returns the factor of the variant condition, or null. */
  public float_value get_factor(symbol_value var_cond) {
    return (float_value) find(var_cond);
  }
}
