/*
 * Read-only snapshot of a price taken from one condition. It holds the rate, value, base,
 * quantity, pricing unit and fraction, the step number and counter that locate the condition, and
 * a timestamp.
 */
package com.sap.spe.pricing.transactiondata;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * The last price of an item: the condition rate of the last price condition.
 */
public interface ILastPrice {

    IDimensionalValue getBase();

    char getCalculationType();

    char getConditionControl();

    int getCounter();

    Fraction getFraction();

    boolean getManuallyChanged();

    IPhysicalValue getPricingUnit();

    IDimensionalValue getQuantity();

    ICurrencyValue getRate();

    int getStepNumber();

    SAPTimestamp getTimestamp();

    ICurrencyValue getValue();

    BigDecimal getVariantConditionFactor();
}
