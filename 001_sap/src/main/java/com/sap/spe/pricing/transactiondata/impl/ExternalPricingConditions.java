package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;

import java.io.Serializable;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A set of pricing conditions handed in from outside or read from the database, kept as
 * {@link PricingConditionTO}s sorted by document, item, step number, counter and header counter.
 * The conditions of the header (item id empty or the initial GUID) come before those of the items,
 * and the conditions of one item are adjacent.
 */
public class ExternalPricingConditions implements IExternalPricingConditions, Serializable {

    private static final long serialVersionUID = 1L;

    private SortedSet conditions = new TreeSet(new ConditionComparator());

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
     * @return the conditions (PricingConditionTO), sorted; removing from the set removes them
     *         from this container
     */
    SortedSet getConditions() {
        return conditions;
    }

    /**
     * @return a container with the same conditions, which the caller may remove from without
     *         changing this one
     */
    ExternalPricingConditions copy() {
        ExternalPricingConditions copy = new ExternalPricingConditions();
        copy.conditions.addAll(conditions);
        return copy;
    }

    /**
     * Orders the conditions by document id, item id, step number, counter and header counter; a
     * missing id counts as empty.
     */
    private static class ConditionComparator implements Comparator, Serializable {

        private static final long serialVersionUID = 1L;

        public int compare(Object obj1, Object obj2) {
            PricingConditionTO cond1 = (PricingConditionTO) obj1;
            PricingConditionTO cond2 = (PricingConditionTO) obj2;
            int result = nonNull(cond1.documentId).compareTo(nonNull(cond2.documentId));
            if (result != 0) {
                return result;
            }
            result = nonNull(cond1.itemId).compareTo(nonNull(cond2.itemId));
            if (result != 0) {
                return result;
            }
            result = cond1.stepNumber - cond2.stepNumber;
            if (result != 0) {
                return result;
            }
            result = cond1.counter - cond2.counter;
            if (result != 0) {
                return result;
            }
            return cond1.headerConditionCounter - cond2.headerConditionCounter;
        }

        private static String nonNull(String id) {
            return id == null ? "" : id;
        }
    }
}
