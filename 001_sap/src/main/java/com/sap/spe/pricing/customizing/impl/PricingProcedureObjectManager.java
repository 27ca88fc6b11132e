package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.impl.ConditionObjectManager;
import com.sap.spe.pricing.customizing.to.SubtotalLineKeyTO;

import java.util.Map;

/**
 * Object manager giving access to cached pricing procedure data.
 *
 */
public class PricingProcedureObjectManager extends ConditionObjectManager {

    PricingProcedureObjectManager(String usage) {
        super(usage);
    }

    /**
     * Retrieves the subtotal line description for the given step number and counter.
     * @param application
     * @param name
     * @param stepNumber
     * @param counter
     * @return the subtotal line description for the given step number and counter.
     */
    public String getSubtotalLineDescription(String application, String name, int stepNumber, int counter) {
        // The active language is part of the cache key, so each language caches its own
        // description map.
        String language = SystemInfo.getActiveLanguage();
        String key = Key.create("PR", usage, PricingProcedureBuilder.SUBTOTAL_LINE_DESCRIPTIONS, application, name, language);
        Map map = (Map) cacheFacade.get(key);
        SubtotalLineKeyTO keyTO = new SubtotalLineKeyTO();
        keyTO.stepNumber = stepNumber;
        keyTO.counter = counter;
        // A new key object is used for the lookup. It only finds an entry if SubtotalLineKeyTO
        // matches by step number and counter. A step without a description yields null.
        return (String) map.get(keyTO);
    }

}
