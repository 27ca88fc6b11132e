/*
 * Checks PricingType.copyCondition, which decides whether a condition is copied or left to be
 * redetermined. The helper builds a type that copies conditions but redetermines class "D". The
 * tests show the first argument is matched against the redetermined categories and the second
 * against the redetermined classes.
 */
package com.sap.spe.pricing.customizing.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.spe.pricing.customizing.to.PricingTypeTO;
import org.junit.jupiter.api.Test;

class PricingTypeTest {

    private static PricingTypeTO redeterminingTaxes() {
        PricingTypeTO to = new PricingTypeTO();
        to.name = 'G';
        to.copyConditions = true;
        to.redeterminedClasses = "D";
        return to;
    }

    @Test
    void conditionsAreCopiedUnlessAnAttributeIsRedetermined() {
        PricingType pricingType = new PricingType(redeterminingTaxes());
        assertTrue(pricingType.copyCondition(' ', 'B', 'C', ' ', false, false));
        // The second argument 'D' is one of the redetermined classes, so the condition is not
        // copied.
        assertFalse(pricingType.copyCondition(' ', 'D', ' ', ' ', false, false));
    }

    @Test
    void blankAttributesMatchNoRule() {
        PricingTypeTO to = redeterminingTaxes();
        // The blank in " F" does not match a blank category, as the first call shows; 'F' does and
        // blocks the copy.
        to.redeterminedCategories = " F";
        assertTrue(new PricingType(to).copyCondition(' ', 'A', 'B', ' ', false, false));
        assertFalse(new PricingType(to).copyCondition('F', 'A', 'B', ' ', false, false));
    }

    @Test
    void groupAndVariantConditionsAreRedeterminedOnRequest() {
        PricingTypeTO to = redeterminingTaxes();
        to.redetermineVariantConditions = true;
        // With redetermineVariantConditions set, the sixth flag blocks copying while the fifth
        // flag on its own does not.
        assertTrue(new PricingType(to).copyCondition(' ', 'A', 'B', ' ', true, false));
        assertFalse(new PricingType(to).copyCondition(' ', 'A', 'B', ' ', false, true));
    }

    @Test
    void nothingIsCopiedWhenThePricingTypeCopiesNoConditions() {
        PricingTypeTO to = redeterminingTaxes();
        // Without copyConditions nothing is copied, even a condition that no redetermination rule
        // matches.
        to.copyConditions = false;
        assertFalse(new PricingType(to).copyCondition(' ', 'B', 'C', ' ', false, false));
    }
}
