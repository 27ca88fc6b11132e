package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.i_case;
import com.sap.sce.kbrt.i_case_seq;
import com.sap.sxe.sys.seq.vector;

import java.util.HashMap;
import java.util.Map;

/**
 * Product variants in the order they were read, found by the key they were pushed with (product
 * or configuration id).
 */
public class c_case_seq_imp extends vector implements i_case_seq
{
  private static final long serialVersionUID = 1L;

  /**
   * The empty sequence; it is shared, so nothing may be pushed onto it.
   */
  public static final c_case_seq_imp C_EMPTY = new c_case_seq_imp();

  private final Map m_by_key = new HashMap();

  public c_case_seq_imp()
  {
  }

  public void push(String key, i_case product_variant)
  {
    addElement(product_variant);
    m_by_key.put(key, product_variant);
  }

  /**
   * @return the variant pushed under the key, or null
   */
  public i_case find(String key)
  {
    return (i_case) m_by_key.get(key);
  }
}
