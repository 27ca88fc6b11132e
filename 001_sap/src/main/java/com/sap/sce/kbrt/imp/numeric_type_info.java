package com.sap.sce.kbrt.imp;

import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;

/**
 * The type data of a numeric (integer, float, fixed point, currency, date or time)
 * characteristic; its domain is the global interval domain, if the knowledge base defines one.
 */
public class numeric_type_info
  extends bdt_type_info_with_domain
{
  private static final long serialVersionUID = 1L;

  public numeric_type_info (cstic_type_descriptor type, String template, domain dom)
  {
    super(type, template, dom);
  }
}
