package com.sap.sce.kbrt;

/**
 * The configuration profile data of a product that names its design.
 */
public interface kb_conf_profile
{
  public kb_design get_design();
}
