package com.sap.spe.condmgnt.masterdata;

import com.sap.spe.condmgnt.masterdata.impl.ConditionMasterDataEngineFactoryImpl;

/**
 * Gives access to the condition master data engines, one per usage; one factory,
 * of class {@link ConditionMasterDataEngineFactoryImpl}, serves the whole process.
 */
public abstract class ConditionMasterDataEngineFactory {

    private static ConditionMasterDataEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized ConditionMasterDataEngineFactory getFactory() {
        if (factory == null) {
            factory = new ConditionMasterDataEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @param usage the usage of the conditions
     * @return the master data engine of the usage
     */
    public abstract IConditionMasterDataEngine getMasterDataEngine(String usage);
}
