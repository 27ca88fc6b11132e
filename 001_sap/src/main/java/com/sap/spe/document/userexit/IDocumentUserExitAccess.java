/*
 * Declares the narrow view of a document given to user exits, as
 * IPricingInitFormula.initializeDocument receives it. It allows reading the currencies, id,
 * rounding unit, attribute bindings and pricing procedure, and setting the rounding unit, a
 * formula, attribute bindings and a few flags.
 */
package com.sap.spe.document.userexit;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.pricing.customizing.IPricingProcedure;

/**
 * What a user exit may read and set on a document.
 */
public interface IDocumentUserExitAccess {

    int getUnitToBeRoundedTo();

    ICurrencyUnit getLocalCurrency();

    ICurrencyUnit getDocumentCurrency();

    String getId();

    IAttributeBinding[] getAttributeEnvironment();

    IAttributeBinding getAttributeBinding(String attributeName);

    IAttributeBinding addAttributeBinding(String attributeName, String[] attributeValues);

    void setUnitToBeRoundedTo(int unitToBeRoundedTo);

    boolean isAttributeRelevantForPricing(String attributeName);

    void setFormula(IUserExitFormula formula);

    IUserExitFormula getFormula();

    IPricingProcedure getPricingProcedure();

    void setPricingCompleteRequiredDuringLoad(boolean required);

    /**
     * Takes no argument, unlike setNetPricePositiveForReturns of IDocument, which takes a boolean.
     */
    void setNetPricePositiveForReturns();
}
