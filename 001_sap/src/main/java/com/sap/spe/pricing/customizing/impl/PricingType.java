/*
 * Decides from a pricing type transfer object whether a condition is carried over or determined
 * anew. copyCondition first checks the master switch of the pricing type. It then matches the
 * category, class, calculation type and manual entry flag of the condition against the code
 * strings of redetermined values, and its group and variant flags against the two redetermine
 * switches. Any single match means the condition is not copied.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.to.PricingTypeTO;

import java.io.Serializable;

/**
 * A pricing type. A condition is copied unless the pricing type copies no conditions at all, or
 * one of the attributes of its condition type is among those the pricing type redetermines.
 */
public class PricingType implements IPricingType, Serializable {

    private static final long serialVersionUID = 1L;

    private final PricingTypeTO pricingTypeTO;

    /**
     * @param pricingTypeTO the data of the pricing type
     */
    public PricingType(PricingTypeTO pricingTypeTO) {
        this.pricingTypeTO = pricingTypeTO;
    }

    public char getName() {
        return pricingTypeTO.name;
    }

    public boolean copyManualCondition() {
        // Manual conditions are governed by this flag alone, because copyCondition never reads it.
        return pricingTypeTO.copyManualConditions;
    }

    public boolean copyCondition(IPricingConditionType conditionType) {
        return copyCondition(conditionType.getConditionCategory(), conditionType.getConditionClass(),
            conditionType.getCalculationType(), conditionType.getManualEntryFlag(),
            conditionType.isGroupCondition(), conditionType.isVariantCondition());
    }

    public boolean copyCondition(char conditionCategory, char conditionClass, char calculationType,
                                 char manualEntryFlag, boolean groupCondition, boolean variantCondition) {
        // With copying switched off, every condition is redetermined, whatever the code strings
        // hold.
        if (!pricingTypeTO.copyConditions) {
            return false;
        }
        // For example, with redeterminedClasses "AB", a condition of class 'B' is not copied. A
        // condition of class 'C' is copied, as long as none of the other five tests matches.
        return !(isRedetermined(pricingTypeTO.redeterminedCategories, conditionCategory)
            || isRedetermined(pricingTypeTO.redeterminedClasses, conditionClass)
            || isRedetermined(pricingTypeTO.redeterminedCalculationTypes, calculationType)
            || isRedetermined(pricingTypeTO.redeterminedManualEntryFlags, manualEntryFlag)
            || (groupCondition && pricingTypeTO.redetermineGroupConditions)
            || (variantCondition && pricingTypeTO.redetermineVariantConditions));
    }

    private static boolean isRedetermined(String codes, char code) {
        // A blank code never counts as redetermined, even if the code string contains a blank. A
        // null code string matches nothing.
        return code != ' ' && codes != null && codes.indexOf(code) >= 0;
    }
}
