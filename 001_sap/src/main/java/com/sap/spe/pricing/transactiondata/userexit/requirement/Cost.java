package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if No intercompany billing.
 */
public class Cost extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = 2731784277977767755L;

    /**
     * Returns true when the intercompany indicator of the item is not set to "X".
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return	true when the item is not marked as intercompany
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // Any value other than exactly "X" passes, including "" and "Y", while Intercompany treats
        // "Y" as intercompany. The attribute must be non-null, since equals is called on it.
        return !item.getAttributeValue("IS_INTERCOMPANY").equals("X");

    }

}
