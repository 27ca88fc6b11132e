package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_cstic;

/**
 * An output column of a table call: the characteristic whose value the found rows give, received
 * in the binding of the query.
 */
public class kb_query_result_imp extends kb_class_query implements kb_query_result
{
  private static final long serialVersionUID = 1L;

  private final int m_result_type;

  /**
   * @param result_type C_SINGLE or C_MULTI
   */
  public kb_query_result_imp(kb_cstic cstic, int result_type)
  {
    super(cstic, null);
    m_result_type = result_type;
  }

  public int kb_get_result_type()
  {
    return m_result_type;
  }
}
