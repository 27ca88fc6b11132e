package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the condition types of the exclusion groups as the advanced data model does; both keep them
 * in the same tables.
 */
public class ExclusionGroupDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.ExclusionGroupDAOImpl {
}
