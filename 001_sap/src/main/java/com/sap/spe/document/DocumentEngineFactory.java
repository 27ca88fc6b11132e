package com.sap.spe.document;

import com.sap.spe.document.impl.DocumentEngineFactoryImpl;

/**
 * Gives access to the document engine; one factory,
 * of class {@link DocumentEngineFactoryImpl}, serves the whole process.
 */
public abstract class DocumentEngineFactory {

    private static DocumentEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized DocumentEngineFactory getFactory() {
        if (factory == null) {
            factory = new DocumentEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @return the document engine of the process
     */
    public abstract IDocumentEngine getDocumentEngine();
}
