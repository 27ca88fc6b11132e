package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the pricing procedures, their steps and descriptions as the advanced data model does; both
 * keep them in the same tables.
 */
public class PricingProcedureDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.PricingProcedureDAOImpl {
}
