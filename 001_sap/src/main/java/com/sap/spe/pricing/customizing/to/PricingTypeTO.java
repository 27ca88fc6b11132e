package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of a pricing type. The redetermined attributes hold the codes of the condition
 * categories, classes, calculation types and manual entry flags whose conditions are determined
 * anew.
 */
public class PricingTypeTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public char name;

    /** Whether manual conditions are copied. */
    public boolean copyManualConditions;

    /** Whether conditions are copied at all; false determines all conditions anew. */
    public boolean copyConditions;

    public String redeterminedCategories;

    public String redeterminedClasses;

    public String redeterminedCalculationTypes;

    public String redeterminedManualEntryFlags;

    public boolean redetermineGroupConditions;

    public boolean redetermineVariantConditions;
}
