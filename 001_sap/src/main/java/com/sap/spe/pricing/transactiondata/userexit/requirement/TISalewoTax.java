package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if the item is a sale without included tax.
 */
public class TISalewoTax extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = 2738969080801869647L;

    /**
     * Returns false when both the inventory location and the tax departure country are empty,
     * or when departure and destination country are the same and the business partner tax group is FULL.
     * Returns true otherwise.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return	false when inventory location and departure country are empty, or when departure
     *          and destination country match and the tax group is FULL; true otherwise
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // The countries are compared ignoring case, so "de" matches "DE". Two empty countries also
        // count as equal. With an inventory location set, both countries empty and tax group
        // "full", the result is false.
        if ((item.getAttributeValue("INVENT_LOC").equals("")
                && item.getAttributeValue("TAX_DEPT_CTY").equals(""))
                || (item.getAttributeValue("TAX_DEPT_CTY").equalsIgnoreCase(item.getAttributeValue("TAX_DEST_CTY"))
                    && item.getAttributeValue("TAX_GROUP_BP_01").equalsIgnoreCase("FULL"))) {
            return false;
        } else {
            return true;
        }
    }

}
