package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionIllegalArgumentException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.sxe.util.math.Fraction;
import java.math.BigDecimal;

/**
 * The pricing condition as the user exits see it.
 */
public interface IPricingConditionUserExit {

    char getCalculationType();

    IDimensionalValue getConditionBase();

    char getConditionCategory();

    char getConditionClass();

    char getConditionControl();

    ICurrencyValue getConditionRate();

    IDimensionalValue getConditionScale();

    String getConditionTypeName();

    ICurrencyValue getConditionValue();

    IExchangeRate getExchangeRate();

    BigDecimal getFactor();

    Fraction getFraction();

    char getInactive();

    char getManualEntryFlag();

    /**
     * Returns an indicator with the origin of the condition.
     * @return an indicator with the origin of the condition.
     */
    char getOrigin();

    String getPaymentTerm();

    IPhysicalValue getPricingUnit();

    IConditionPurpose getPurpose();

    BigDecimal getVariantConditionFactor();

    String getVariantConditionKey();

    boolean isGroupCondition();

    boolean isStatistical();

    boolean isVariantCondition();

    void setCalculationType(char calcType);

    void setConditionBaseValue(BigDecimal baseValue);

    void setConditionControl(char control);

    void setConditionRate(BigDecimal rate, ICurrencyUnit curUnit);

    void setConditionRate(BigDecimal rate, String curUnit) throws ConversionMissingDataException, ConversionIllegalArgumentException;

    void setConditionValue(BigDecimal value);

    void setGroupConditionIndicator(boolean b);

    void setInactive(char inactive);

    void setOrigin(char origin);

    void setPricingUnitValue(BigDecimal prUnitValue);

    void setScaleBaseValue(BigDecimal scaleBaseValue);

    int getCounter();
}
