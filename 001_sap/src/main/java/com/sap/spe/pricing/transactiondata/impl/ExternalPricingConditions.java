package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of pricing conditions handed in from outside or read from the database, kept as
 * {@link PricingConditionTO}s in the order they were added.
 */
public class ExternalPricingConditions implements IExternalPricingConditions, Serializable {

    private static final long serialVersionUID = 1L;

    private List conditions = new ArrayList();

    public void addPricingCondition(IExternalPricingCondition condition) {
        add(((ExternalPricingCondition) condition).getTO());
    }

    /**
     * Adds the data of one condition.
     */
    void add(PricingConditionTO condition) {
        conditions.add(condition);
    }

    /**
     * @return the conditions (PricingConditionTO), in the order they were added
     */
    List getConditions() {
        return conditions;
    }
}
