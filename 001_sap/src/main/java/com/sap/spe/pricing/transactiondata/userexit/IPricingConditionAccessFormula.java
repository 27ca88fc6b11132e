package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.sxe.sys.SAPTimestamp;

import java.util.List;

/**
 * Condition access formula: replaces the standard access of a condition type to its condition
 * records.
 */
public interface IPricingConditionAccessFormula extends IFormula {

    /**
     * Does the access.
     *
     * @param conditionType the condition type
     * @param timestamp the date of the access
     * @param access the access of the access sequence
     * @param pricingItem the item
     * @param releaseStatus the release status of the records to read
     * @param resultRecordIds takes the ids of the condition records found
     * @return true if the formula did the access, false to do the standard access
     */
    boolean performAccess(IConditionType conditionType, SAPTimestamp timestamp, IAccess access,
                          IPricingItemUserExit pricingItem, char[] releaseStatus, List resultRecordIds);
}
