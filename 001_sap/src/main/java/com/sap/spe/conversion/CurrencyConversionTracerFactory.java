package com.sap.spe.conversion;

import com.sap.spe.conversion.impl.CurrencyConversionTracerFactoryImpl;

/**
 * Gives access to the tracer of the currency conversions; one factory,
 * of class {@link CurrencyConversionTracerFactoryImpl}, serves the whole process.
 */
public abstract class CurrencyConversionTracerFactory {

    private static CurrencyConversionTracerFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized CurrencyConversionTracerFactory getFactory() {
        if (factory == null) {
            factory = new CurrencyConversionTracerFactoryImpl();
        }
        return factory;
    }

    /**
     * @return the tracer of the currency conversions
     */
    public abstract ICurrencyConversionTracer getCurrencyConversionTracer();
}
