package com.sap.sce.engine;

/**
 * The pricing factors of a pricing cstic of an instance: a factor per variant condition key.
 */
public interface ddb_pricing_factors {

  /** Returns the number of variant conditions with a factor. */
  public int length();

  /** Returns the factor of the variant condition, or null. */
  public Object find(Object var_cond);
}
