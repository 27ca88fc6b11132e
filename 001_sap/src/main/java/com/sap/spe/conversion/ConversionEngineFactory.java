package com.sap.spe.conversion;

import com.sap.spe.conversion.impl.ConversionEngineFactoryImpl;

/**
 * Gives access to the conversion engine; one factory,
 * of class {@link ConversionEngineFactoryImpl}, serves the whole process.
 */
public abstract class ConversionEngineFactory {

    private static ConversionEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized ConversionEngineFactory getFactory() {
        if (factory == null) {
            factory = new ConversionEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @return the conversion engine of the process
     */
    public abstract IConversionEngine getConversionEngine();
}
