package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.conversion.ICurrencyUnit;

/**
 * The pricing document as the user exits see it.
 */
public interface IPricingDocumentUserExit {

    ICurrencyUnit getDocumentCurrencyUnit();

    void setZeroValuesForExclusionFlag(boolean flag);
}
