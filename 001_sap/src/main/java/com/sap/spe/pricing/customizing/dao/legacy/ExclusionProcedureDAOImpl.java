package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the steps of the exclusion procedures as the advanced data model does; both keep them in
 * the same tables.
 */
public class ExclusionProcedureDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.ExclusionProcedureDAOImpl {
}
