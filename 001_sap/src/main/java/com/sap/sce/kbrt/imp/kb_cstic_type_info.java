package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;

import java.io.Serializable;

/**
 * The type data of a characteristic as read from the knowledge base: the type descriptor, the
 * entry template and the global domain.
 */
public abstract class kb_cstic_type_info implements Serializable
{
  private static final long serialVersionUID = 1L;

  public abstract cstic_type_descriptor kb_get_type_descriptor();

  /**
   * @return true if the characteristic has a basic data type (no object reference)
   */
  public abstract boolean kb_has_bdt_type_descriptor_p();

  /**
   * @return the entry template, "" if there is none
   */
  public abstract String kb_get_template();

  /**
   * @return the global domain of the characteristic
   */
  public abstract domain kbrtx_get_domain();

  /**
   * @return the values in their defined order; empty if the values have no order
   */
  public abstract read_only_sequence kbrtx_get_val_sequence();

  /**
   * @return the value object registered for the value, or null
   */
  public abstract kb_cstic_value kbrtx_get_cstic_value_key(bdt_value value);
}
