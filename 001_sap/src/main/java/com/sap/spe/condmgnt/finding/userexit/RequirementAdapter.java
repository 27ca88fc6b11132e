package com.sap.spe.condmgnt.finding.userexit;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;

/**
 * Base of the requirements; the user exit type of requirements names it as the adapter their
 * classes extend. A requirement overrides the check; this one takes every step and access.
 */
public abstract class RequirementAdapter implements IRequirement {

    public boolean checkRequirement(IConditionFindingManagerUserExit item, IStep step, IAccess access) {
        return true;
    }
}
