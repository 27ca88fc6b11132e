package com.sap.spe.condmgnt.finding;

import com.sap.spe.condmgnt.finding.impl.ConditionFindingEngineFactoryImpl;

/**
 * Gives access to the condition finding engines, one per usage; one factory,
 * of class {@link ConditionFindingEngineFactoryImpl}, serves the whole process.
 */
public abstract class ConditionFindingEngineFactory {

    private static ConditionFindingEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized ConditionFindingEngineFactory getFactory() {
        if (factory == null) {
            factory = new ConditionFindingEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @param usage the usage of the conditions
     * @return the condition finding engine of the usage
     */
    public abstract IConditionFindingEngine getConditionFindingEngine(String usage);
}
