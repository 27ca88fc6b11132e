package com.sap.spe.condmgnt.finding.userexit;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * A requirement: decides whether a step or an access of a procedure is taken for an item.
 */
public interface IRequirement extends IFormula {

    /**
     * @param item the item whose conditions are found
     * @param step the step of the procedure
     * @param access the access of the step's access sequence, or null for the step itself
     * @return whether the step or access is taken
     */
    boolean checkRequirement(IConditionFindingManagerUserExit item, IStep step, IAccess access);
}
