/*
 * Builds, on demand, the objects cached under keys whose third part picks the kind: one condition
 * type, the list of condition type names for an application, or a description map. create reads
 * the usage from keyParts[1] and the kind from keyParts[2], fetches the DAO for that usage and
 * dispatches on the kind. For a condition type, getConditionType loads its transfer object,
 * resolves its access sequence and reference condition type through the customizing engine of the
 * same usage, then passes them to createUsageSpecificConditionType, which subclasses can override.
 * Database inconsistencies leave create wrapped in a ConditionCacheException with message 203.
 */
package com.sap.spe.condmgnt.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.Configuration;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.bo.ConditionType;
import com.sap.spe.condmgnt.customizing.dao.ConditionTypeDAO;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;

/**
 * Builder for condition type related objects.
 */
public class ConditionTypeBuilder extends BuilderAdapter {
    private static final ILoggingHandle LOCATION = LoggingServiceFactory
            .getLoggingHandle(ConditionTypeBuilder.class);
    /**
     * ConditionTypeObjectManager builds its keys as this id, then the usage, then one of the kind
     * codes below, then the kind's own parts.
     */
    protected static final String BUILDER_ID = "TY";

    protected static final String CONDITION_TYPE = "CT";

    protected static final String DESCRIPTIONS = "DE";

    protected static final String CONDITION_TYPE_NAMES = "AC";

    /**
     * constructor.
     */
    public ConditionTypeBuilder() {
        super();
    }

    /**
     * To create an domain object due to the key and the dao object
     * 
     * @param keyParts -
     *            particular parts of a key
     * 
     * @return object.
     */
    @Override
    public Object create(String[] keyParts) {

        // the usage of the pricing schema
        String usage = keyParts[1];

        // kind of object requested
        String objectType = keyParts[2];

        ConditionTypeDAO conditionTypeDAO = (ConditionTypeDAO) DAOManager.get().getDAO(usage, ConditionTypeBuilder.class);

        Object object = null;

        try {
            if (objectType.equals(CONDITION_TYPE)) {
                // keyParts[3] is the application and keyParts[4] the condition type name; a
                // shorter key fails with an index exception.
                object = getConditionType(usage, keyParts[3], keyParts[4]);
            } else {
                if (objectType.equals(CONDITION_TYPE_NAMES)) {
                    // The names key ends after the application, so only keyParts[3] is read here.
                    object = conditionTypeDAO.getAllConditionTypeNames(keyParts[3], usage);
                } else {
                    if (objectType.equals(DESCRIPTIONS)) {
                        // keyParts[4] is the language that
                        // ConditionTypeObjectManager.getDescription puts into the key.
                        object = conditionTypeDAO.getDescriptions(keyParts[3], usage, keyParts[4]);
                    }
                }
            }
        } catch (ConditionInconsistentDBException ex) {
            // ConditionTypeObjectManager.createConditionType unwraps the nested exception and
            // rethrows it as the original ConditionInconsistentDBException.
            throw new ConditionCacheException(203,
                    new Object[] { CONDITION_TYPE, usage }, ex);
        }

        // An unrecognised kind code yields null rather than an exception.
        return object;
    }

    /**
     * To create the condition type due to the application and the condition type name
     * 
     * @param usage -
     *            pricing schema usage
     * @param application -
     *            pricing schema application
     * @param conditionTypeName -
     *            conditiontype name
     * @return condition type
     */
    protected ConditionType getConditionType(String usage, String application, String conditionTypeName)
            throws ConditionInconsistentDBException {
        ConditionTypeDAO conditionTypeDAO = (ConditionTypeDAO) DAOManager.get().getDAO(usage, ConditionTypeBuilder.class);
        ConditionCustomizingEngine customizingEngine = (ConditionCustomizingEngine) ConditionCustomizingEngineFactory
                .getFactory().getCustomizingEngine(usage);

        ConditionTypeTO conditionTypeTO = conditionTypeDAO.getConditionType(application, usage, conditionTypeName);
        ConditionType conditionType = null;
        if (conditionTypeTO == null) {
            Object[] args = new Object[] { conditionTypeName, application, usage };
            // Message 15 is the code ProcedureBuilder.getStep catches to record the problem and
            // skip the step instead of failing the whole procedure.
            throw new ConditionInconsistentDBException(15, args);
        } else {
            IAccessSequence accessSequence = null;
            if (conditionTypeTO.accessSequence != null) {
                accessSequence = customizingEngine.getAccessSequence(application, conditionTypeTO.accessSequence);
                if (accessSequence == null) {
                    // the access sequence of the condition type is missing
                    Object[] args = new Object[] { conditionTypeName, application, usage, conditionTypeTO.accessSequence };

                    Configuration.CATEGORY.warning(LOCATION, "com.sap.spe.condmgnt.PricingTrace", 19, args);

                    // Message 19 is also caught by ProcedureBuilder.getStep and turned into a
                    // skipped step, after this warning has already been logged.
                    throw new ConditionInconsistentDBException(19, args);
                } else if (conditionTypeTO.accessTimestamp == null) {
                    // The default timestamp marker is set only when an access sequence exists and
                    // was found; a type without an access sequence keeps a null timestamp.
                    conditionTypeTO.accessTimestamp = "DET_DEFAULT_TIMESTAMP";
                }
            }
            IConditionType referenceConditionType = null;

            // The case-insensitive self-check means a type naming itself, for example "PR00"
            // referencing "pr00", is not looked up again while it is still being built.
            if ((conditionTypeTO.referenceConditionType != null)
                    && !conditionTypeTO.referenceConditionType.equalsIgnoreCase(conditionTypeTO.name)) {
                referenceConditionType = customizingEngine.getConditionType(application,
                        conditionTypeTO.referenceConditionType);
            }
            conditionType = createUsageSpecificConditionType(conditionTypeTO, referenceConditionType, accessSequence);
        }

        return conditionType;
    }

    /**
     * Override point for usages that need their own ConditionType subclass; the default just wraps
     * the three inputs.
     */
    protected ConditionType createUsageSpecificConditionType(ConditionTypeTO conditionTypeTO,
            IConditionType referenceConditionType, IAccessSequence accessSequence) {
        return new ConditionType(conditionTypeTO, referenceConditionType, accessSequence);

    }
}
