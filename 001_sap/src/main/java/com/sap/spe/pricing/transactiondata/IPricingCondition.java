package com.sap.spe.pricing.transactiondata;

import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * A pricing condition of a pricing item.
 */
public interface IPricingCondition extends ICondition {

    void changeCalculationType(char calcType) throws ManualChangeNotAllowedException;

    void changeConditionBaseValue(BigDecimal baseValue) throws ManualChangeNotAllowedException;

    /**
     * Changes rate, rate unit and pricing unit; a null argument keeps the current one.
     *
     * @throws ConversionMissingDataException if a unit is unknown
     */
    void changeConditionRate(BigDecimal rateParam, String unitNameParam, BigDecimal prUnitValueParam,
                             String prUnitNameParam)
        throws ManualChangeNotAllowedException, ConversionMissingDataException;

    void changeConditionValue(BigDecimal value) throws ManualChangeNotAllowedException;

    String getAccountKey1();

    String getAccountKey2();

    IDimensionalValue getAlternativeConditionBase();

    ICurrencyValue getAlternativeConditionValue();

    ICurrencyUnit getAlternativeCurrencyUnit();

    String getApplication();

    char getCalculationType();

    boolean getChangeOfCalculationTypeAllowed();

    boolean getChangeOfConversionFactorAllowed();

    boolean getChangeOfRateAllowed();

    boolean getChangeOfUnitAllowed();

    boolean getChangeOfValueAllowed();

    IDimensionalValue getConditionBase();

    char getConditionCategory();

    char getConditionClass();

    char getConditionControl();

    ICurrencyValue getConditionRate();

    /**
     * Returns the condition record id of the condition record used for determination.
     * @return the condition record id of the condition record used for determination.
     */
    String getConditionRecordId();

    IDimensionalValue getConditionScale();

    String getConditionTableName();

    String getConditionTypeName();

    ICurrencyValue getConditionValue();

    String getDataSource();

    /**
     * Returns the description of the condition.
     * @return Condition description.
     */
    String getDescription();

    IExchangeRate getExchangeRate();

    BigDecimal getFactor();

    char getFixationGroupFixRate();

    Fraction getFraction();

    IHeaderCondition getHeaderCondition();

    int getHeaderCounter();

    char getInactive();

    char getManualEntryFlag();

    /**
     * Returns an indicator with the origin of the condition.
     * @return an indicator with the origin of the condition.
     */
    char getOrigin();

    IPricingConditionType getPricingConditionType();

    IPhysicalValue getPricingUnit();

    IConditionPurpose getPurpose();

    BigDecimal getRoundingDifference();

    String getScaleBaseIndicator();

    char getScaleType();

    char getStructureConditionFlag();

    String getTaxCode();

    /**
     * Returns the usage.
     *
     * @return usage
     */
    String getUsage();

    /**
     * Returns the variant condition description.
     * @return the variant condition description
     */
    String getVariantConditionDescription();

    BigDecimal getVariantConditionFactor();

    String getVariantConditionKey();

    /**
     * Gets the Withholding Taxcode for this condition - if any.
     */
    String getWithholdingTaxCode();

    boolean isAccrual();

    boolean isConditionUpdate();

    boolean isDeletionAllowed();

    boolean isGroupCondition();

    boolean isInterCompanyBilling();

    boolean isInvoiceList();

    /**
     * Returns whether the condition was changed manually.
     *
     * @return <code>true</code> if the condition was changed manually. Otherwise <code>false</code>.
     */
    boolean isManuallyChanged();

    boolean isStatistical();

    boolean isVariantCondition();

    void setAccrual(boolean accrualFlag);

    void setAlternativeCurrencyUnit(String alternativeCurrencyUnit);

    void setConditionRecordId(String conditionRecordId);

    void setConditionTableName(String conditionTableName);

    boolean isCurrencyConversion();
}
