package com.sap.spe.text;

import com.sap.spe.text.impl.TextEngineFactoryImpl;

/**
 * Gives access to the text engine; one factory,
 * of class {@link TextEngineFactoryImpl}, serves the whole process.
 */
public abstract class TextEngineFactory {

    private static TextEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized TextEngineFactory getFactory() {
        if (factory == null) {
            factory = new TextEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @return the text engine of the process
     */
    public abstract ITextEngine getTextEngine();
}
