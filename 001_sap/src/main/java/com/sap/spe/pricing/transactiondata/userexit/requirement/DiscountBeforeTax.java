package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if discount is given before tax.
 */
public class DiscountBeforeTax extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = -7194197454633764073L;

    /**
     * Returns true when cash discount is set and the tax base is net.
     * Returns false otherwise.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return  true when the cash discount setting in pricing procedure is Cash discount before tax,
     *          false otherwise    
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // Both attributes must be exactly "X", and lowercase "x" fails. When CASH_DISCOUNT is "X"
        // and TAX_BASE_IS_NET is neither "" nor "X", both this and CashDiscountAfterTax return
        // false. Both values must be non-null.
        if (item.getAttributeValue("CASH_DISCOUNT").equals("X")
                && item.getAttributeValue("TAX_BASE_IS_NET").equals("X")) {
            return true;
        } else {
            return false;
        }
    }

}
