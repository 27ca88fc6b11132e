/*
 * Checks that ExternalPricingConditions returns its conditions in a fixed order whatever the
 * insertion order, and that copy gives a list that can change without touching the original.
 */
package com.sap.spe.pricing.transactiondata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import org.junit.jupiter.api.Test;

import java.util.Iterator;

class ExternalPricingConditionsTest {

    /**
     * Every condition is in document "DOC", so the order below is decided by item id, step and
     * counter alone.
     */
    private static PricingConditionTO condition(String itemId, int stepNumber, int counter) {
        PricingConditionTO to = new PricingConditionTO();
        to.documentId = "DOC";
        to.itemId = itemId;
        to.stepNumber = stepNumber;
        to.counter = counter;
        return to;
    }

    @Test
    void headerConditionsComeFirstAndEachItemsConditionsStayTogether() {
        ExternalPricingConditions conditions = new ExternalPricingConditions();
        // The insertion order differs from the expected order in every position, so a list that
        // kept insertion order would fail.
        PricingConditionTO item2 = condition("ITEM2", 10, 1);
        PricingConditionTO item1Late = condition("ITEM1", 20, 1);
        PricingConditionTO header = condition("", 30, 1);
        PricingConditionTO item1Early = condition("ITEM1", 10, 2);
        conditions.add(item2);
        conditions.add(item1Late);
        conditions.add(header);
        conditions.add(item1Early);

        Iterator iter = conditions.getConditions().iterator();
        // The header, with an empty item id, comes first despite step 30, and ITEM1 precedes
        // ITEM2. Within ITEM1, step 10 precedes step 20 even though its counter is larger.
        assertSame(header, iter.next());
        assertSame(item1Early, iter.next());
        assertSame(item1Late, iter.next());
        assertSame(item2, iter.next());
    }

    @Test
    void aCopyCanBeEmptiedWithoutChangingTheOriginal() {
        ExternalPricingConditions conditions = new ExternalPricingConditions();
        conditions.add(condition("ITEM1", 10, 1));
        ExternalPricingConditions copy = conditions.copy();
        // Clearing the copy's list leaves the original with its one condition, so the two do not
        // share a list.
        copy.getConditions().clear();
        assertEquals(1, conditions.getConditions().size());
    }
}
