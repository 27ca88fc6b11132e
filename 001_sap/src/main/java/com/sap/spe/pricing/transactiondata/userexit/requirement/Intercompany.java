package com.sap.spe.pricing.transactiondata.userexit.requirement;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;

import java.io.Serializable;

/**
 * Checks if intercompany billing is required and if the condition type takes 
 * part in intercompany pricing.
 */
public class Intercompany extends RequirementAdapter implements Serializable {

    private final static long serialVersionUID = -4837996921604166951L;

    /**
     * Returns true when intercompany billing is required and the condition type takes 
     * part in intercompany pricing.
     *
     * @param item the actual item to check the requirement
     * @param step the pricing step to check the requirement
     * @param access the current access to check the requirement
     * @return	true when intercompany billing is required and the condition type takes 
     * 			part in intercompany pricing.
     */
    @Override
    public boolean checkRequirement(IConditionFindingManagerUserExit item,
                                    IStep step,
                                    IAccess access) {
        // Both "X" and "Y" pass; any other value, including "" and lowercase "x", gives false.
        // Cost also passes "Y", so both can be true for the same item. The attribute must be
        // non-null.
        return (item.getAttributeValue("IS_INTERCOMPANY").equals("X")) ||
                (item.getAttributeValue("IS_INTERCOMPANY").equals("Y"));

    }

}
