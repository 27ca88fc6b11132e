package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if the tax departure country is set.
 */
public class DepatureCountryIsSet extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = 5830725292631314083L;

    /**
     * Returns true when the Tax Departure (from) country is set.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return  true when the Tax Departure (from) country is set
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // Only the exact empty string counts as not set, so a blank such as " " counts as set. The
        // attribute must be non-null, since equals is called on it.
        return !item.getAttributeValue("TAX_DEPART_CTY").equals("");

    }

}
