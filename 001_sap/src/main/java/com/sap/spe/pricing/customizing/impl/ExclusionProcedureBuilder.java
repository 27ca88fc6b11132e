/*
 * Builds an exclusion procedure for the cache from a key array: the usage picks the DAO, which
 * returns the stored procedure with its steps. Each step is turned into an ExclusionStep by
 * resolving its one or two group names through the customizing engine's exclusion group object
 * manager. Steps that cannot be built are dropped with a warning. A procedure is created only from
 * the steps that remain, and null is returned if none remain or the procedure is not stored.
 * Warnings are formatted only when the logging category has warnings enabled.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IExclusionGroup;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.dao.ExclusionProcedureDAO;
import com.sap.spe.pricing.customizing.to.ExclusionProcedureTO;
import com.sap.spe.pricing.customizing.to.ExclusionStepTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link com.sap.spe.base.cache.BuilderAdapter} implementation for exclusion
 * procedures.
 */
public class ExclusionProcedureBuilder extends BuilderAdapter {
    private static final ILoggingHandle LOCATION =
        LoggingServiceFactory.getLoggingHandle(ExclusionProcedureBuilder.class);

    // Builder identifier
    static final String BUILDER_ID = "EP";

    /**
     * The key layout matches the exclusion group builder: index 1 is the usage, index 2 the
     * application and index 3 the procedure name.
     */
    public Object create(String[] keys) {
        final String usage = keys[1];
        final ExclusionProcedureDAO dao =
            (ExclusionProcedureDAO) DAOManager.get().getDAO(usage, this);

        return getExclusionProcedure(dao, keys[2], usage, keys[3]);
    }

    private ExclusionProcedure getExclusionProcedure(
        ExclusionProcedureDAO dao,
        String application,
        String usage,
        String name) {
        final ExclusionProcedureTO exclusionProcedureTO =
            dao.getExclusionProcedure(application, name);

        // A missing procedure gives null without touching the engine.
        if (exclusionProcedureTO != null) {
            // loop over all exclusion steps
            final List steps =
                new ArrayList(exclusionProcedureTO.exclusionSteps.size());

            for (Iterator iter = exclusionProcedureTO.exclusionSteps.iterator();
                iter.hasNext();
                ) {
                final ExclusionStepTO stepTO = (ExclusionStepTO) iter.next();

                // get exclusion step
                final ExclusionStep step =
                    getExclusionStep(exclusionProcedureTO, stepTO, usage);

                // A null step has already been reported by getExclusionStep. The warning here adds
                // the step counter and the procedure name and application, so both messages appear
                // for one bad step.
                if (step != null) {
                    steps.add(step);
                } else {
                    if (Configuration.CATEGORY.beWarning(LOCATION)) {
                        final String[] args =
                            {
                                String.valueOf(stepTO.counter),
                                name,
                                application };
                        Configuration.CATEGORY.warning(
                            LOCATION,
                            "PRC_PRI",
                            181,
                            args);
                    }
                }
            }

            // If every step was dropped, no procedure is created. Callers receive null, the same
            // as for a procedure that is not stored.
            if (steps.size() == 0)
                return null;

            // create exclusion procedure
            final ExclusionStep[] stepArray = new ExclusionStep[steps.size()];
            // Steps keep the order in which the DAO listed them.
            steps.toArray(stepArray);

            return new ExclusionProcedure(exclusionProcedureTO, stepArray);
        }

        return null;
    }

    /**
     * Returns null and logs a warning in each of four cases, in this order: group 1 is named but
     * not found, group 2 is named but not found, no group 1 is named, or no group 2 is named while
     * the type is C, D or F.
     */
    private ExclusionStep getExclusionStep(
        ExclusionProcedureTO procedureTO,
        ExclusionStepTO stepTO,
        String usage) {
        // get customizing engine
        PricingCustomizingEngine customizingEngine =
            (PricingCustomizingEngine) PricingCustomizingEngineFactory
                .getFactory()
                .getPricingCustomizingEngine(usage);

        // get exclusion group object manager
        final ExclusionGroupObjectManager exclusionGroupObjMgr =
            customizingEngine.getExclusionGroupObjectManager();

        // get exclusion group if it is existing
        IExclusionGroup group1 = null;
        // A null name means the step has no first group. Only a name that is given but cannot be
        // resolved counts as an error here.
        if (stepTO.exclusionGroup1 != null) {
            group1 =
                exclusionGroupObjMgr.getExclusionGroup(
                    procedureTO.application,
                    stepTO.exclusionGroup1);
            if (group1 == null) {
                if (Configuration.CATEGORY.beWarning(LOCATION)) {
                    final String[] args =
                        {
                            stepTO.exclusionGroup1,
                        procedureTO.application
                        };
                    Configuration.CATEGORY.warning(
                        LOCATION,
                        "PRC_PRI",
                        180,
                        args);
                }

                // Returning early means group 2 is not looked up when group 1 already failed.
                return null;
            }
        }

        // get exclusion group if it is existing
        IExclusionGroup group2 = null;
        // This follows the same rule as group 1 and uses the same message number 180.
        if (stepTO.exclusionGroup2 != null) {
            group2 =
                exclusionGroupObjMgr.getExclusionGroup(
                    procedureTO.application,
                    stepTO.exclusionGroup2);
            if (group2 == null) {
                if (Configuration.CATEGORY.beWarning(LOCATION)) {
                    final String[] args =
                        {
                            stepTO.exclusionGroup2,
                        procedureTO.application
                        };
                    Configuration.CATEGORY.warning(
                        LOCATION,
                        "PRC_PRI",
                        180,
                        args);
                }

                return null;
            }
        }

        // check if exclusion group 1 exists
        if (group1 == null) {
            // This is reached when no group 1 name was given. Message 182 gets the group number 1
            // and the exclusion type. Every step needs a first group, whatever its type.
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                final String[] args =
                    {
                        String.valueOf(1),
                        String.valueOf(stepTO.exlusionType)};
                Configuration.CATEGORY.warning(LOCATION, "PRC_PRI", 182, args);
            }

            return null;
        }

        // check if exclusion group 2 is missing for exclusion types that need it
        if (group2 == null
            && (stepTO.exlusionType == 'C'
                || stepTO.exlusionType
                    == 'D'
                || stepTO.exlusionType
                    == 'F')) {
            // Example: a step of type 'C' whose group 1 is found but has no group 2 name returns
            // null here. A step of any type other than C, D or F with only group 1 is built with
            // group2 left null.
            if (Configuration.CATEGORY.beWarning(LOCATION)) {
                final String[] args =
                    {
                        String.valueOf(2),
                        String.valueOf(stepTO.exlusionType)};
                Configuration.CATEGORY.warning(LOCATION, "PRC_PRI", 182, args);
            }

            return null;
        }

        // create and return exclusion step
        return new ExclusionStep(stepTO, group1, group2);
    }
}
