package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain;

/**
 * A characteristic with a basic data type as attached to a class: its domains, values and
 * defaults in the class.
 */
public interface kbrti_bdt_class_cstic_internal extends kbrti_class_cstic_internal
{
  public domain kbrtx_get_domain();

  public domain kbrtx_get_local_domain();

  public domain kbrtx_get_typical_domain();

  /**
   * @return the local domain, to which the loader adds the elements of the class's domain
   */
  public sequence_domain kbrtx_get_localized_domain();

  public bdt_value kbrtx_get_value();

  public bdt_value kbrtx_get_local_value();

  public cstic_value_set kbrtx_get_values(boolean single_valued_p);

  public cstic_value_set kbrtx_get_local_values(boolean single_valued_p);

  public cstic_value kbrtx_get_default();

  public boolean kbrtx_is_local_default();

  public void kbrtx_add_local_default(cstic_single_value value, boolean defaultp, String table_name);

  public void kbrtx_add_prioritized_default(String default_value);

  public Object kbrtx_get_prioritized_defaults();
}
