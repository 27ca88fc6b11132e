package com.sap.spe.document.userexit;

import com.sap.spe.condmgnt.customizing.userexit.IFormula;

/**
 * A formula that initializes a document before its pricing, such as by binding attributes.
 */
public interface IPricingInitFormula extends IFormula {

    void initializeDocument(IDocumentUserExitAccess document);
}
