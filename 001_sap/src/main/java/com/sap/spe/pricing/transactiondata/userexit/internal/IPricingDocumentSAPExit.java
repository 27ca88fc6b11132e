package com.sap.spe.pricing.transactiondata.userexit.internal;

import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;

/**
 * The pricing document as the internal exits see it: the user exit view and the process mode.
 */
public interface IPricingDocumentSAPExit extends IPricingDocumentUserExit {

    /**
     * @return the process mode of the document
     */
    char getProcessMode();

    void setProcessMode(char mode);
}
