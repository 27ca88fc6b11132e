/*
 * Declares read access to a traced quantity conversion: sales and base quantity with their units,
 * two integer numerator and denominator pairs, the condition basis, step number and counter.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import java.math.BigDecimal;

/**
 * The trace of a quantity conversion.
 */
public interface IQuantityConversionTrace {

    BigDecimal getBaseQuantity();

    int getBaseToCondDenominator();

    int getBaseToCondNumerator();

    String getBaseUnit();

    BigDecimal getConditionBasis();

    int getCounter();

    BigDecimal getSalesQuantity();

    int getSalesToBaseDenominator();

    int getSalesToBaseNumerator();

    String getSalesUnit();

    int getStepNumber();
}
