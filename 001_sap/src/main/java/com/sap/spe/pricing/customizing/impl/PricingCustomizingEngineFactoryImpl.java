package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.EngineManager;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory of the pricing customizing engines. The pricing customizing engine of a usage is its
 * condition customizing engine (engine id "CUS"), which the configuration of a pricing usage sets
 * to {@link PricingCustomizingEngine}.
 */
public class PricingCustomizingEngineFactoryImpl extends PricingCustomizingEngineFactory {

    /**
     * Engines cached per usage for the lifetime of this factory.
     */
    private Map engines = new HashMap();

    public synchronized IPricingCustomizingEngine getPricingCustomizingEngine(String usage) {
        IPricingCustomizingEngine engine = (IPricingCustomizingEngine) engines.get(usage);
        if (engine == null) {
            engine = (IPricingCustomizingEngine) EngineManager.getInstance().getEngine(usage, "CUS");
            engines.put(usage, engine);
        }
        return engine;
    }
}
