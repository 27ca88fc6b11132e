package com.sap.spe.pricing.customizing.dao.advanced.localdb;

/**
 * Local database variant of the pricing type DAO; all behaviour is inherited.
 */
public class PricingTypeDAOImpl extends com.sap.spe.pricing.customizing.dao.advanced.PricingTypeDAOImpl {


}
