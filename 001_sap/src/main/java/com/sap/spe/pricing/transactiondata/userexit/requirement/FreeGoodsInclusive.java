package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;
import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Checks if the item is relevant for pricing, is not a return and a nonzero free quantity is available.
 */
public class FreeGoodsInclusive extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = 2311019621249117569L;

    /**
     * Returns true when the item is relevant for pricing, is not a return and a nonzero
     * free quantity is available.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return  true when the item is relevant for pricing, is not a return and a nonzero
     *          free quantity is available
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {

        // The cast requires item to be an IPricingItemUserExit, otherwise a ClassCastException is
        // thrown. The empty check must come before the parse below, since new BigDecimal("")
        // throws NumberFormatException.
        if (item.getAttributeValue("PRICING_INDICATOR").equals("X")
                && !((IPricingItemUserExit) item).isReturn()
                && !item.getAttributeValue("FREE_QUANTITY").equals("")) {
            // compareTo ignores scale, so "0.000" counts as zero while "0.001" passes. A
            // non-numeric value throws NumberFormatException.
            if (new BigDecimal(item.getAttributeValue("FREE_QUANTITY")).compareTo(PricingTransactiondataConstants.ZERO) != 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

}
