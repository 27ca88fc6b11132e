package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;

/**
 * The type data of a characteristic with a basic data type.
 */
public class bdt_type_info
  extends kb_cstic_type_info
{
  private static final long serialVersionUID = 1L;

  private static final vector C_NO_VALUES = new vector(0);

  private cstic_type_descriptor m_type;

  private String m_template;

  protected bdt_type_info (cstic_type_descriptor type, String template)
  {
    m_type = type;
    m_template = (template == null) ? "" : template;
  }

  public cstic_type_descriptor kb_get_type_descriptor ()
  {
    return m_type;
  }

  public boolean kb_has_bdt_type_descriptor_p ()
  {
    return true;
  }

  public String kb_get_template ()
  {
    return m_template;
  }

  /**
   * Without a domain of its own the characteristic may take any value of its type.
   */
  public domain kbrtx_get_domain ()
  {
    return ((bdt_type_imp) m_type).make_unconstrained_domain();
  }

  public read_only_sequence kbrtx_get_val_sequence ()
  {
    return C_NO_VALUES;
  }

  public kb_cstic_value kbrtx_get_cstic_value_key (bdt_value value)
  {
    return null;
  }
}
