package com.sap.spe.condmgnt.finding.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.bo.RelevantAttributes;

/**
 * Builder for the relevant attributes of the procedures.
 */
public class RelevantAttributesBuilder extends BuilderAdapter {

    protected static final String BUILDER_ID = "RA";

    /**
     * Key layout (RelevantAttributesObjectManager): keyParts[1] is the usage, [2] the application
     * and [3] the procedure name. A procedure that does not exist gives null.
     */
    @Override
    public Object create(String[] keyParts) {
        String usage = keyParts[1];
        try {
            IProcedure procedure = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage)
                    .getProcedure(keyParts[2], keyParts[3]);
            return procedure == null ? null : new RelevantAttributes(procedure);
        } catch (ConditionInconsistentDBException ex) {
            throw new ConditionCacheException(203, new Object[] { keyParts[3], usage }, ex);
        }
    }
}
