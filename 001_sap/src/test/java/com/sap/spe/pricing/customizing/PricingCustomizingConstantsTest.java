/*
 * Checks the predicates that sort one-character or short string customizing codes into groups. The
 * groups overlap, so a code can fall into a wider group while missing a narrower one, and an
 * unknown or blank code falls into none of the groups tried.
 */
package com.sap.spe.pricing.customizing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PricingCustomizingConstantsTest {

    @Test
    void calculationTypesFallIntoTheirGroups() {
        // 'U' is a percentage and 'B' is not, yet 'B' belongs to the wider group of fixed amounts
        // or percentages.
        assertTrue(PricingCustomizingConstants.CalculationType.isPercentage('U'));
        assertFalse(PricingCustomizingConstants.CalculationType.isPercentage('B'));
        assertTrue(PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage('B'));
        // Each wider group adds one more kind: 'G' is accepted once formulas count, 'T' once
        // multidimensional types count.
        assertTrue(PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentageOrFormula('G'));
        assertTrue(PricingCustomizingConstants.CalculationType.isFixedAmountOrMultidimensional('T'));
        // 'F' is not weight dependent but is physical-unit dependent, so the physical-unit group
        // reaches beyond the weight group.
        assertTrue(PricingCustomizingConstants.CalculationType.isWeightDependent('E'));
        assertFalse(PricingCustomizingConstants.CalculationType.isWeightDependent('F'));
        assertTrue(PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent('F'));
        assertTrue(PricingCustomizingConstants.CalculationType.isTimeDependent('M'));
        // 'C' is relative while 'A' is not.
        assertTrue(PricingCustomizingConstants.CalculationType.isRelative('C'));
        assertFalse(PricingCustomizingConstants.CalculationType.isRelative('A'));
        // A blank code is not a percentage.
        assertFalse(PricingCustomizingConstants.CalculationType.isPercentage(' '));
    }

    @Test
    void controlsFixingTheValue() {
        // 'H' is fixed through cost or billed item while 'E' is not, yet 'E' is in the wider set
        // that also covers a fixed value, and 'C' is outside that set.
        assertTrue(PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem('H'));
        assertFalse(PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem('E'));
        assertTrue(PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled('E'));
        assertFalse(PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled('C'));
    }

    @Test
    void printIdsForHeaderAndItem() {
        // Print ids are case sensitive: upper-case 'C' is a new header id while lower-case 'c' is
        // not, and lower-case 'd' is a new item id.
        assertTrue(PricingCustomizingConstants.PrintID.isNewHeaderPrintID('C'));
        assertFalse(PricingCustomizingConstants.PrintID.isNewHeaderPrintID('c'));
        assertTrue(PricingCustomizingConstants.PrintID.isNewItemPrintID('d'));
        assertFalse(PricingCustomizingConstants.PrintID.isNewItemPrintID('X'));
    }

    @Test
    void scaleBaseTypes() {
        // Scale base types are compared as strings, not chars.
        assertTrue(PricingCustomizingConstants.ScaleBaseType.isUnitScale("C"));
        assertTrue(PricingCustomizingConstants.ScaleBaseType.isPhysicalUnitScale("L"));
        assertFalse(PricingCustomizingConstants.ScaleBaseType.isUnitScale("B"));
        assertTrue(PricingCustomizingConstants.ScaleBaseType.isTimeScale("P"));
        // "TC1" is not a time scale, and null gives false instead of an exception.
        assertFalse(PricingCustomizingConstants.ScaleBaseType.isTimeScale("TC1"));
        assertFalse(PricingCustomizingConstants.ScaleBaseType.isTimeScale(null));
    }

    @Test
    void inactiveFlagsThatStillCount() {
        // Of the three codes tried, 'X' is the only one the predicate rejects.
        assertTrue(PricingCustomizingConstants.InactiveFlag.isNotInactiveOrInactiveDueToExclusionOrInactiveDueToSubsequentPrice(' '));
        assertTrue(PricingCustomizingConstants.InactiveFlag.isNotInactiveOrInactiveDueToExclusionOrInactiveDueToSubsequentPrice('Y'));
        assertFalse(PricingCustomizingConstants.InactiveFlag.isNotInactiveOrInactiveDueToExclusionOrInactiveDueToSubsequentPrice('X'));
    }
}
