package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;

/**
 * The type data of a characteristic whose values are instances (ADT): its type descriptor is the
 * class of the values.
 */
public class adt_type_info
  extends kb_cstic_type_info
{
  private static final long serialVersionUID = 1L;

  private static final vector C_NO_VALUES = new vector(0);

  private final oo_class m_value_class;

  public adt_type_info (oo_class value_class)
  {
    m_value_class = value_class;
  }

  public cstic_type_descriptor kb_get_type_descriptor ()
  {
    return m_value_class;
  }

  public boolean kb_has_bdt_type_descriptor_p ()
  {
    return false;
  }

  public String kb_get_template ()
  {
    return "";
  }

  /**
   * Instances have no domain of basic values.
   */
  public domain kbrtx_get_domain ()
  {
    return null;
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
