package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.pricing.customizing.IPricingType;

/**
 * Gives access to the cached pricing types.
 */
public class PricingTypeObjectManager extends PricingObjectManager {

    PricingTypeObjectManager(String usage) {
        super(usage);
    }

    /**
     * @return the pricing type with the name, or null if there is none
     */
    public IPricingType getPricingType(char name) {
        String key = Key.create(PricingTypeBuilder.BUILDER_ID, usage, String.valueOf(name));
        return (IPricingType) cacheFacade.get(key, false);
    }
}
