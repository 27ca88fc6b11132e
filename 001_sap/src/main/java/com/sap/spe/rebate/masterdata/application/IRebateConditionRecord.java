package com.sap.spe.rebate.masterdata.application;

import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;

/**
 * A rebate condition record: its state, its accrual and bonus rates and the base of its scale.
 */
public interface IRebateConditionRecord extends IPricingConditionRecord {

    char getRebateState();

    ICurrencyUnit getAlternativeCurrency();

    ICurrencyValue getAccrualRate();

    ICurrencyValue getBonusRate();

    String getRebateScaleBaseIndicator();

    ICurrencyUnit getRebateScaleCurrency();

    IPhysicalUnit getRebateScaleUnit();
}
