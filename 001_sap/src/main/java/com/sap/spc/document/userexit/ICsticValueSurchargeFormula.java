package com.sap.spc.document.userexit;

/** SKELETON */
public interface ICsticValueSurchargeFormula {
}
