/*
 * Extends the procedure with lookups of its header and item condition types, of the condition
 * types that carry a data source or purpose, and of its exclusion procedure.
 */
package com.sap.spe.pricing.customizing;

import com.sap.spe.condmgnt.customizing.IProcedure;

/**
 * A pricing procedure: the ordered pricing steps.
 */
public interface IPricingProcedure extends IProcedure {

    IPricingConditionType[] getAvailableHeaderConditionTypes();

    IPricingConditionType[] getAvailableItemConditionTypes();

    IPricingConditionType[] getConditionTypesWithDataSource();

    IPricingConditionType[] getConditionTypesWithPurpose();

    IExclusionProcedure getExclusionProcedure();
}
