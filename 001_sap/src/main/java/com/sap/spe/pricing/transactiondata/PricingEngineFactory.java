package com.sap.spe.pricing.transactiondata;

import com.sap.spe.pricing.transactiondata.impl.PricingEngineFactoryImpl;

/**
 * Gives access to the pricing engines, one per usage; one factory,
 * of class {@link PricingEngineFactoryImpl}, serves the whole process.
 */
public abstract class PricingEngineFactory {

    private static PricingEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized PricingEngineFactory getFactory() {
        if (factory == null) {
            factory = new PricingEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @param usage the usage of the conditions, e.g. PR
     * @return the pricing engine of the usage
     */
    public abstract IPricingEngine getPricingEngine(String usage);
}
