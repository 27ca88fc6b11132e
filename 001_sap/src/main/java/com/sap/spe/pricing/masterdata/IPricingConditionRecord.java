/*
 * Adds to the general condition record the read-only pricing data of one record, such as its rate
 * with lower and upper limits, the units the rate refers to, and tax and payment codes. The
 * interface only declares getters, so how the values are filled is left to each implementation.
 */
package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.sxe.util.math.Fraction;

/**
 * A condition record with the pricing data.
 */
public interface IPricingConditionRecord extends IConditionRecord {

    char getCalculationType();

    ICurrencyValue getConditionRate();

    Fraction getFractionForConversionToBaseUnit();

    ICurrencyValue getLowerLimit();

    String getPaymentTerm();

    IPhysicalValue getPricingUnit();

    String getSalesTaxCode();

    ICurrencyValue getUpperLimit();

    String getWithholdingTaxCode();

    boolean isUsingIntervalScales();

    IPhysicalUnit getBaseUnit();

    char getExclusionFlag();
}
