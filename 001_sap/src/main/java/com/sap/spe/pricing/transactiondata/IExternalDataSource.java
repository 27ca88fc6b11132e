package com.sap.spe.pricing.transactiondata;

import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalValue;

/**
 * Condition data handed in from outside, which overrides the data of the condition record.
 */
public interface IExternalDataSource {

    char getCalculationType();

    /**
     * Returns null when the base value is null, when the unit name is null or empty, or when the
     * conversion fails. If a base value is present, m_pricingUnit must not be null, or this throws
     * NullPointerException.
     */
    IDimensionalValue getConditionBase();

    ICurrencyValue getConditionRate();

    IPhysicalValue getPricingUnit();
}
