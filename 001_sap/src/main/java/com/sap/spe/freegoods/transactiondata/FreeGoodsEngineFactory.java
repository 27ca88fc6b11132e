package com.sap.spe.freegoods.transactiondata;

import com.sap.spe.freegoods.transactiondata.impl.FreeGoodsEngineFactoryImpl;

/**
 * Gives access to the free goods engines, one per usage; one factory,
 * of class {@link FreeGoodsEngineFactoryImpl}, serves the whole process.
 */
public abstract class FreeGoodsEngineFactory {

    private static FreeGoodsEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized FreeGoodsEngineFactory getFactory() {
        if (factory == null) {
            factory = new FreeGoodsEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @param usage the usage of the free goods conditions
     * @return the free goods engine of the usage
     */
    public abstract IFreeGoodsEngine getEngine(String usage);
}
