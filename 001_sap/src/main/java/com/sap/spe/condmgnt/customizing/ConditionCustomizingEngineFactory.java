package com.sap.spe.condmgnt.customizing;

import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngineFactoryImpl;

/**
 * Gives access to the condition customizing engines, one per usage; one factory,
 * of class {@link ConditionCustomizingEngineFactoryImpl}, serves the whole process.
 */
public abstract class ConditionCustomizingEngineFactory {

    private static ConditionCustomizingEngineFactory factory;

    /**
     * @return the factory of the process
     */
    public static synchronized ConditionCustomizingEngineFactory getFactory() {
        if (factory == null) {
            factory = new ConditionCustomizingEngineFactoryImpl();
        }
        return factory;
    }

    /**
     * @param usage the usage of the conditions
     * @return the customizing engine of the usage
     */
    public abstract IConditionCustomizingEngine getCustomizingEngine(String usage);
}
