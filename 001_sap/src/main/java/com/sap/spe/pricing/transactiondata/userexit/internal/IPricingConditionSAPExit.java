package com.sap.spe.pricing.transactiondata.userexit.internal;

import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;

/**
 * The pricing condition as the internal exits see it: the user exit view and the data of the
 * tax conditions.
 */
public interface IPricingConditionSAPExit extends IPricingConditionUserExit {

    IExternalPricingCondition[] getExternalTaxConditions();

    void setAlternativeCurrencyUnit(String alternativeCurrencyUnit);

    void setAsSourceForGroupModeItemCalculation(boolean sourceIndicator);
}
