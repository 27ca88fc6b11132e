package com.sap.spe.pricing.transactiondata.dao;

import java.util.List;

/**
 * Reads the stored pricing conditions of a document.
 */
public interface PricingConditionDAO {

    /**
     * Returns the stored pricing conditions (PricingConditionTO) of a document.
     */
    List getPricingConditions(String documentId);

    /**
     * Returns the stored pricing conditions (PricingConditionTO) of the items; documentIds[i] is the
     * document of itemIds[i].
     */
    List getPricingConditions(String[] documentIds, String[] itemIds);
}
