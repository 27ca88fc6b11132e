package com.sap.spe.pricing.customizing;

import com.sap.spe.pricing.customizing.impl.PricingCustomizingEngineFactoryImpl;

/**
 * Gives access to the pricing customizing engines, one per usage; one factory,
 * of class {@link PricingCustomizingEngineFactoryImpl}, serves the whole process.
 */
public abstract class PricingCustomizingEngineFactory {

    private static PricingCustomizingEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized PricingCustomizingEngineFactory getFactory() {
        if (factory == null) {
            factory = new PricingCustomizingEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @param usage the usage of the conditions, e.g. PR
     * @return the pricing customizing engine of the usage
     */
    public abstract IPricingCustomizingEngine getPricingCustomizingEngine(String usage);
}
