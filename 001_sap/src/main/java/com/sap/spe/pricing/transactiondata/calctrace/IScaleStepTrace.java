/*
 * Declares read access to the scale determination of one pricing step and dynamic counter. It
 * covers the scale type and base type, the scale base value and an adjusted BigDecimal base, a
 * condition factor, and level info split into amount value, quantity, unit and currency, plus rate
 * value and currency.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.customizing.IPricingStep;

import java.math.BigDecimal;

/**
 * The trace of the scale determination of one pricing step.
 */
public interface IScaleStepTrace {

    BigDecimal getAdjustedScaleBaseValue();

    BigDecimal getConditionFactor();

    int getDynamicCounter();

    IPricingStep getPricingStep();

    String getScaleBaseType();

    IDimensionalValue getScaleBaseValue();

    String getScaleLevelInfoAmountCurr();

    BigDecimal getScaleLevelInfoAmountQuant();

    String getScaleLevelInfoAmountUnit();

    BigDecimal getScaleLevelInfoAmountValue();

    String getScaleLevelInfoRateCurr();

    BigDecimal getScaleLevelInfoRateValue();

    char getScaleType();
}
