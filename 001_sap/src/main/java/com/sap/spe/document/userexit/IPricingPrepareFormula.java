package com.sap.spe.document.userexit;

/**
 * TODO
 */
public interface IPricingPrepareFormula {
}
