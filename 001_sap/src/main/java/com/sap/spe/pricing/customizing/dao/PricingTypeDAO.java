package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.pricing.customizing.to.PricingTypeTO;

/**
 * Reads the pricing types.
 */
public interface PricingTypeDAO {

    /**
     * @return the pricing type with the name, or null if there is none
     */
    PricingTypeTO getPricingType(char name);
}
