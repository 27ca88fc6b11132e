/*
 * Declares read access to how the formulas of one pricing step acted on a condition. It covers the
 * step and dynamic counter, the base, value and scale base formulas, old and new base, value and
 * scale base, and two untyped maps of attribute changes.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.pricing.customizing.IPricingStep;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The trace of the formulas of one pricing step.
 */
public interface IFormulaStepTrace {

    IUserExitFormula getBaseFormula();

    int getDynamicCounter();

    Map getGenericDeltaForBaseFormulaAttributes();

    Map getGenericDeltaForValueFormulaAttributes();

    BigDecimal getNewCondBase();

    BigDecimal getNewCondValue();

    BigDecimal getNewScaleBase();

    BigDecimal getOldCondBase();

    BigDecimal getOldCondValue();

    BigDecimal getOldScaleBase();

    IPricingStep getPricingStep();

    IUserExitFormula getScaleBaseFormula();

    IUserExitFormula getValueFormula();
}
