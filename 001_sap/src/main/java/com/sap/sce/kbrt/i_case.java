package com.sap.sce.kbrt;

import com.sap.sxe.sys.SAPDate;

/**
 * A product variant: a product whose configuration is fixed, with the configurable product
 * (KMAT) it is a variant of.
 */
public interface i_case
{
  public String get_product_id();

  /**
   * @return the configurable product the variant is made from
   */
  public String get_standard_product_id();

  public SAPDate get_valid_from();

  public SAPDate get_valid_to();

  public ext_configuration get_ext_config();
}
