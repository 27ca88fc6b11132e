package com.sap.spe.document.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * A formula that prepares an item for its pricing by binding attributes.
 */
public interface IPricingPrepareFormula extends IFormula {

    void addAttributeBindings(IItemUserExitAccess item);
}
