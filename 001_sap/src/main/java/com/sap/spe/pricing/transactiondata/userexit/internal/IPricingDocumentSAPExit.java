package com.sap.spe.pricing.transactiondata.userexit.internal;

/**
 * The pricing document as the internal exits see it.
 */
public interface IPricingDocumentSAPExit {
}
