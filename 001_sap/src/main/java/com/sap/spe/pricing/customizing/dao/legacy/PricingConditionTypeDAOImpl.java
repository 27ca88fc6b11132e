package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the pricing condition types and their limits as the advanced data model does; both keep
 * them in the same tables.
 */
public class PricingConditionTypeDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.PricingConditionTypeDAOImpl {
}
