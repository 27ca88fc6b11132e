/*
 * Builds an exclusion group for the cache from a key array: the usage in the key picks the data
 * access object and the pricing customizing engine, the DAO supplies the stored group, and each
 * condition type name in it is looked up through the engine. The condition types that are found
 * are handed, with the stored data, to a new ExclusionGroup. A group that is not stored yields
 * null.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.dao.ExclusionGroupDAO;
import com.sap.spe.pricing.customizing.to.ExclusionGroupTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExclusionGroupBuilder extends BuilderAdapter {
    private static final ILoggingHandle LOCATION =
        LoggingServiceFactory.getLoggingHandle(ExclusionGroupBuilder.class);

    // Builder identifier
    static final String BUILDER_ID = "EG";

    /**
     * The key array must hold at least four entries: index 1 is the usage, index 2 the application
     * and index 3 the group name. Index 0 is not read here.
     */
    public Object create(String[] keys) {
        final String usage = keys[1];
        final ExclusionGroupDAO dao =
            (ExclusionGroupDAO) DAOManager.get().getDAO(usage, this);

        return getExclusionGroup(dao, keys[2], usage, keys[3]);
    }

    private ExclusionGroup getExclusionGroup(
        ExclusionGroupDAO dao,
        String application,
        String usage,
        String name) {
        final ExclusionGroupTO exclusionGroupTO =
            dao.getExclusionGroup(application, name);
        ExclusionGroup exclusionGroup = null;

        // A null transfer object means the DAO has no such group, so null is returned without
        // asking the engine.
        if (exclusionGroupTO != null) {
            // get customizing engine
            final IPricingCustomizingEngine custEngine =
                PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(
                    usage);

            // get all condition types (without access sequences)
            final List conditionTypes =
                new ArrayList(exclusionGroupTO.conditionTypeNames.size());

            // The try block wraps the whole loop. If one lookup throws, the exception is logged
            // and the remaining names are not looked up. Types resolved before the failure are
            // kept and the group is still built.
            try {
                // get the condition types (without access sequence)
                for (Iterator iter = exclusionGroupTO.conditionTypeNames.iterator();
                    iter.hasNext();
                    ) {
                    String conditionTypeName = (String) iter.next();
                    final PricingConditionType condType =
                        (PricingConditionType) custEngine.getConditionType(
                            exclusionGroupTO.application,
                            conditionTypeName);
                        
                    // A name the engine cannot resolve is skipped without a log entry. The array
                    // can therefore be shorter than the name list, or empty.
                    if (condType != null)
                        conditionTypes.add(condType);
                }
            } catch (ConditionInconsistentDBException e) {
                // log exception
                Configuration.CATEGORY.logThrowable(
                    400,
                    LOCATION,
                    "PRC_PRI",
                    135,
                    "Call of getConditionType() failed.",
                    new Object[0],
                    e);
            }

            // convert ArrayList to array
            final PricingConditionType[] conditionTypeArray =
                new PricingConditionType[conditionTypes.size()];
            // The array was sized from the list, so toArray fills it in list order, which is the
            // order of the stored names.
            conditionTypes.toArray(conditionTypeArray);

            // create exclusion group
            exclusionGroup =
                new ExclusionGroup(exclusionGroupTO, conditionTypeArray);
        }

        // This is null only when the DAO returned nothing. Lookup failures still produce a group.
        return exclusionGroup;
    }
}
