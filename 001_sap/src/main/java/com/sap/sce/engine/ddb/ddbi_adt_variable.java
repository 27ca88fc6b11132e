package com.sap.sce.engine.ddb;

/**
 * A cstic variable of an abstract datatype: its values are instances. Which instances are allowed
 * is narrowed by filters (allowed instances, disallowed instances, allowed types), which its
 * ddbc_adt_filter keeps.
 */
public interface ddbi_adt_variable {

  /** Returns the filter of the variable. */
  public ddbc_adt_filter ddb_get_adt_filter();
}
