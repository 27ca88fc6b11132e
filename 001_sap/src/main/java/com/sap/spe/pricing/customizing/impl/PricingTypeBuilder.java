package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.pricing.customizing.dao.PricingTypeDAO;
import com.sap.spe.pricing.customizing.to.PricingTypeTO;

/**
 * Builds a pricing type: keys[1] is the usage and keys[2] the name of the pricing type.
 */
public class PricingTypeBuilder extends BuilderAdapter {

    static final String BUILDER_ID = "PT";

    public Object create(String[] keys) {
        String usage = keys[1];
        PricingTypeDAO dao = (PricingTypeDAO) DAOManager.get().getDAO(usage, this);
        PricingTypeTO pricingTypeTO = dao.getPricingType(keys[2].charAt(0));
        return pricingTypeTO == null ? null : new PricingType(pricingTypeTO);
    }
}
