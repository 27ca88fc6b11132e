package com.sap.spe.base.util;

/**
 * Constants used in Pricing, e.g. Interface names for implementations
 *
 */
public interface PricingConstants
{
  // data model for pricing
  public static final String DEF_DATAMODEL_PRICING = "PRICING_DATA_MODEL";
}
