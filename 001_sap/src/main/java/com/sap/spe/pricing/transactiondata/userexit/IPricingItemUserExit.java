package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.conversion.ICurrencyValue;
import java.math.BigDecimal;

/**
 * The pricing item as the user exits see it.
 */
public interface IPricingItemUserExit extends IConditionFindingManagerUserExit {

    ICurrencyValue getCashDiscountBasis();

    /**
     * Returns the sum of the subtotals of all non-statistical pricing conditions.
     * The net value is returned in cent precision.
     * @return the net value decimal places
     */
    java.math.BigDecimal getNetValueAsBigDecimal();

    Object getObjectForUserExits(String key);

    ICurrencyValue getSubtotal(char subtotalFlag);

    BigDecimal getSubtotalAsBigDecimal(char subtotalFlag);

    /**
     * Returns the sum of the subtotals of all taxes.
     * The tax value is returned in cent precision.
     * @return the tax value decimal places
     */
    java.math.BigDecimal getTaxValueAsBigDecimal();

    IPricingConditionUserExit[] getUserExitConditions();

    IPricingDocumentUserExit getUserExitDocument();

    /**
     * Returns the last price of the pricing item's accumulator
     */
    ILastPriceUserExit getUserExitLastPrice();

    /**
     * Returns if the item is a return
     */
    boolean isReturn();

    Object setObjectForUserExits(String key, Object obj);

    void setSubtotal(char subtotalFlag, BigDecimal value);
}
