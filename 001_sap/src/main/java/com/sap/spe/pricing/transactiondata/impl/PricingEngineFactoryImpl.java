package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.base.cache.EngineManager;
import com.sap.spe.pricing.transactiondata.IPricingEngine;
import com.sap.spe.pricing.transactiondata.PricingEngineFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory of the pricing engines. The pricing engine of a usage is its condition finding
 * engine (engine id "FIN"), which the configuration of a pricing usage sets to
 * {@link PricingEngine}.
 */
public class PricingEngineFactoryImpl extends PricingEngineFactory {

    /**
     * Engines cached per usage for the lifetime of this factory.
     */
    private Map engines = new HashMap();

    public synchronized IPricingEngine getPricingEngine(String usage) {
        IPricingEngine engine = (IPricingEngine) engines.get(usage);
        if (engine == null) {
            engine = (IPricingEngine) EngineManager.getInstance().getEngine(usage, "FIN");
            engines.put(usage, engine);
        }
        return engine;
    }
}
