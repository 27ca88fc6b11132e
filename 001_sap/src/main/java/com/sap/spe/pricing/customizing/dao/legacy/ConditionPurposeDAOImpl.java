package com.sap.spe.pricing.customizing.dao.legacy;

/**
 * Reads the purposes of the condition types as the advanced data model does; both keep them in the
 * same tables.
 */
public class ConditionPurposeDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.ConditionPurposeDAOImpl {
}
