package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if different payer defined for sold-to party.
 */
public class DifferentPayer extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = -4819310538805147786L;

    /**
     * Returns true when there is different payer defined for sold-to party.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return	true when there is different payer
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // SOLD_TO_PARTY must be non-null. A null PAYER makes the check true, because equals
        // returns false for null. The comparison is case-sensitive, so "a1" and "A1" count as
        // different.
        return !item.getAttributeValue("SOLD_TO_PARTY").equals(item.getAttributeValue("PAYER"));
    }

}
