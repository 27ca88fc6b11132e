package com.sap.spe.pricing.transactiondata.dao.advanced.localdb;

/**
 * Reads the stored pricing conditions of documents as the advanced data model does; both keep them
 * in the same tables.
 */
public class PricingConditionDAOImpl extends com.sap.spe.pricing.transactiondata.dao.advanced.PricingConditionDAOImpl {
}
