package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the pricing types as the advanced data model does; both keep them in the same tables.
 */
public class PricingTypeDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.PricingTypeDAOImpl {
}
