/*
 * Holds one product variant as fixed data: the product, the configurable product it is made from,
 * its validity dates and its external configuration. The constructor sets all of them and the
 * getters only read them back.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.i_case;
import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;

/**
 * A product variant read from the database.
 */
public class c_case_imp implements i_case, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_product_id;
  private final String m_standard_product_id;
  private final SAPDate m_valid_from;
  private final SAPDate m_valid_to;
  private final ext_configuration m_ext_config;

  public c_case_imp(String product_id, String standard_product_id, SAPDate valid_from,
                    SAPDate valid_to, ext_configuration ext_config)
  {
    m_product_id = product_id;
    m_standard_product_id = standard_product_id;
    m_valid_from = valid_from;
    m_valid_to = valid_to;
    m_ext_config = ext_config;
  }

  public String get_product_id()
  {
    return m_product_id;
  }

  public String get_standard_product_id()
  {
    return m_standard_product_id;
  }

  public SAPDate get_valid_from()
  {
    return m_valid_from;
  }

  public SAPDate get_valid_to()
  {
    return m_valid_to;
  }

  public ext_configuration get_ext_config()
  {
    return m_ext_config;
  }

  @Override
  public String toString()
  {
    // Only the two product ids are printed, without the dates or the configuration, so product A
    // made from configurable product B gives "case(A, B)".
    return "case(" + m_product_id + ", " + m_standard_product_id + ")";
  }
}
