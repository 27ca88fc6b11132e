package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if empties definition is available for condition type.
 */
public class Empties extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = 3133015352573901207L;

    /**
     * Returns true when empties indicator is set for corresponding item in pricing document.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return	true when empties indicator is set for corresponding item in pricing document
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // Only uppercase "X" passes; "x", "" or any other value gives false. The attribute must be
        // non-null, since equals is called on it.
        return item.getAttributeValue("EMPTIES_ITEM").equals("X");
    }

}
