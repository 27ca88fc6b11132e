package com.sap.spc.document.userexit;

/** SKELETON */
public class CsticValueSurchargeFormulaAdapter implements ICsticValueSurchargeFormula {
}
