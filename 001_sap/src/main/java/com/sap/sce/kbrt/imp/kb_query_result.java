package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.util.binding;

/**
 * An element of a table call's query that receives a value from the found rows (an output
 * column) instead of restricting them.
 */
public interface kb_query_result
{
  /**
   * Single result: the call must find one row.
   */
  public static final int C_SINGLE = 1;

  /**
   * Multiple results: the values of all found rows are collected.
   */
  public static final int C_MULTI = 2;

  public kb_cstic kb_get_cstic();

  public binding kb_get_binding();

  public void kb_set_binding(binding value);

  /**
   * @return C_SINGLE or C_MULTI
   */
  public int kb_get_result_type();
}
