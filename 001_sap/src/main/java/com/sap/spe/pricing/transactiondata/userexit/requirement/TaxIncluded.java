package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if tax is included in the price of the item.
 */
public class TaxIncluded extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = 2738969080801869647L;

    /**
     * Returns true when inventory location or tax departure country is set, departure and
     * destination country are the same and the business partner tax group is FULL.
     * Returns false otherwise.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return  true when inventory location or departure country is set, departure and destination
     *          country match and the tax group is FULL; false otherwise
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // If the inventory location and the departure country are both empty, both this check and
        // TISalewoTax return false. Otherwise this returns true exactly when TISalewoTax returns
        // false. The tax group also matches ignoring case, so "Full" passes.
        if ((item.getAttributeValue("INVENT_LOC").equals("")
                && item.getAttributeValue("TAX_DEPT_CTY").equals(""))
                || (!item.getAttributeValue("TAX_DEPT_CTY").equalsIgnoreCase(item.getAttributeValue("TAX_DEST_CTY"))
                    || !item.getAttributeValue("TAX_GROUP_BP_01").equalsIgnoreCase("FULL"))) {
            return false;
        } else {
            return true;
        }
    }

}
