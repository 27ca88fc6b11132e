package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

/**
 * Gives access to the stored pricing conditions of documents and items, which
 * {@link PricingConditionBuilder} reads into the cache of the pricing transaction data.
 */
public class PricingConditionObjectManager {

    // Unique name of the cache region
    private static final String REGION_NAME = "/AP/PRC/Pricing/TransactionData";

    private static final String CACHECFG_APP_NAME = "AP_PRC_PR";

    private static final String CACHECFG_LOGICAL_NAME = "CACHE";

    private String usage;

    private CacheFacade cacheFacade;

    /**
     * @param usage the usage, e.g. PR; it selects the DAO of the builder
     */
    public PricingConditionObjectManager(String usage) {
        this.usage = usage;
        CacheRegion region = CacheUtil.getCacheRegion(REGION_NAME);
        if (region == null) {
            throw new ConditionCacheException(204, new Object[] {REGION_NAME}, null);
        }
        try {
            CacheUtil.initCacheReader(region, CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME);
        } catch (CacheException e) {
            throw new ConditionCacheException(201, new Object[] {CACHECFG_APP_NAME, CACHECFG_LOGICAL_NAME}, e);
        }
        this.cacheFacade = region.getCacheFacade();
    }

    /**
     * @return the stored conditions of the document, with the values in the currency; empty if
     *         there are none
     */
    public ExternalPricingConditions getPricingConditions(String documentId, String currencyUnit) {
        // The key parts are read by PricingConditionBuilder.create.
        String key = Key.create(PricingConditionBuilder.BUILDER_ID, usage, PricingConditionBuilder.DOCUMENT,
            documentId, currencyUnit);
        return copyOf(cacheFacade.get(key, false));
    }

    /**
     * @param documentIds documentIds[i] is the document of itemIds[i]
     * @return the stored conditions of the items, with the values in the currency
     */
    public ExternalPricingConditions getPricingConditions(String[] documentIds, String[] itemIds, String currencyUnit) {
        // The key parts are read by PricingConditionBuilder.create: the count, the document ids,
        // the item ids and the currency last.
        String key = Key.create(PricingConditionBuilder.BUILDER_ID, usage, PricingConditionBuilder.ITEMS,
            String.valueOf(documentIds.length), documentIds, itemIds, currencyUnit);
        return copyOf(cacheFacade.get(key, false));
    }

    /**
     * The callers remove the conditions they load from the set, so they get a copy of the cached
     * one.
     */
    private static ExternalPricingConditions copyOf(Object cached) {
        return cached == null ? new ExternalPricingConditions() : ((ExternalPricingConditions) cached).copy();
    }
}
