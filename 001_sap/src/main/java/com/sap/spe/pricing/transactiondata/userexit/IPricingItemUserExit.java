package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.IPricingProduct;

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
    BigDecimal getNetValueAsBigDecimal();

    Object getObjectForUserExits(String key);

    ICurrencyValue getSubtotal(char subtotalFlag);

    BigDecimal getSubtotalAsBigDecimal(char subtotalFlag);

    /**
     * Returns the sum of the subtotals of all taxes.
     * The tax value is returned in cent precision.
     * @return the tax value decimal places
     */
    BigDecimal getTaxValueAsBigDecimal();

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

    /**
     * Returns true if the pricing item is set to unchangeable
     */
    boolean isUnchangeable();

    BigDecimal getMultiplicity();

    /**
     * Returns the pricing product of this pricing item
     * @return pricing product
     */
    IPricingProduct getProduct();

    IPricingConditionUserExit[] getUserExitConditions(int from, int to);

    String getExternalId();

    /**
     * Returns the subtotal of the accumulator.
     * The sub total is returned in cent precision
     * @return the sub total in cent precision
     */
    BigDecimal getSubtotalAsBigDecimal();

    /**
     * Returns the quantity of this or a compatible unit of measure from which the condition
     * is calculated.
     */
    IQuantityValue getProductQuantity();

    /**
     * Returns the base quantity of this or a compatible unit of measure from which the condition
     * is calculated.
     */
    IQuantityValue getBaseQuantity();

    /**
     * Returns the gross weight of the product quantity
     */
    IPhysicalValue getGrossWeight();

    /**
     * Returns the product's net weight
     */
    IPhysicalValue getNetWeight();

    /**
     * Returns the product's volume
     */
    IPhysicalValue getVolume();

    /**
     * Returns if the item is statistical
     */
    boolean isStatistical();

    /**
     * Returns the exchange rate of the document currency
     * to the group currency.
     */
    IExchangeRate getExchangeRate();

    String getExchangeRateType();

    ILastPrice getLastPrice();
}
