package com.sap.spe.pricing.transactiondata.userexit;

/**
 * Marks a condition value formula that rounds the net price.
 */
public interface RoundingFormula {
}
