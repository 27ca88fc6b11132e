/*
 * Defines what a formula may read and change on a pricing condition. It extends ICondition with
 * getters for the condition's amounts, units, flags and customizing numbers, and with setters that
 * write them back. Several values can be set in more than one form, with a unit or as the bare
 * number. Scale data is addressed either without a dimension or by an int dimension number. The
 * interface declares no order in which these calls must be made.
 */
package com.sap.spe.pricing.transactiondata.userexit;

import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * The pricing condition as the user exits see it: its data, and the setters by which a formula
 * changes it.
 */
public interface IPricingConditionUserExit extends ICondition {

    String getAccountKey1();

    String getAccountKey2();

    IDimensionalValue getAlternativeConditionBase();

    ICurrencyValue getAlternativeConditionValue();

    ICurrencyUnit getAlternativeCurrencyUnit();

    String getApplication();

    char getCalculationType();

    /**
     * These allowed flags are plain getters. Nothing in the interface's signatures links them to
     * the setters below, so a formula that wants to respect them has to read them itself.
     */
    boolean getChangeOfCalculationTypeAllowed();

    boolean getChangeOfConversionFactorAllowed();

    boolean getChangeOfRateAllowed();

    boolean getChangeOfValueAllowed();

    /**
     * getConditionBase and getAlternativeConditionBase return dimensional values, so the unit
     * travels with the number. setConditionBase takes both the number and the unit, while
     * setConditionBaseValue takes only the number.
     */
    IDimensionalValue getConditionBase();

    int getConditionBaseFormulaNumber();

    char getConditionCategory();

    char getConditionClass();

    char getConditionControl();

    ICurrencyValue getConditionRate();

    String getConditionRecordId();

    /**
     * The no-argument scale getter and the one taking dimNo exist side by side. The same pairing
     * recurs for the scale base indicator, scale base, scale base value and scale type setters.
     */
    IDimensionalValue getConditionScale();

    IDimensionalValue getConditionScale(int dimNo);

    int getConditionScaleDimension();

    String getConditionTableName();

    String getConditionTypeName();

    ICurrencyValue getConditionValue();

    int getConditionValueFormulaNumber();

    String getDataSource();

    String getDescription();

    IExchangeRate getDirectExchangeRate();

    String getDocumentCurrencyUnitName();

    String getErrorMessage();

    IExchangeRate getExchangeRate();

    /**
     * getFactor and getVariantConditionFactor are declared as separate values, each with its own
     * setter.
     */
    BigDecimal getFactor();

    char getFixationGroupFixRate();

    Fraction getFraction();

    int getHeaderCounter();

    /**
     * Several states are char codes rather than booleans. Inactive, origin and print id have
     * matching char setters, while getManualEntryFlag and getPlusMinus have no setter here.
     */
    char getInactive();

    BigDecimal getIncScaleBegin();

    BigDecimal getIncScaleEnd();

    String getItemId();

    char getManualEntryFlag();

    char getOrigin();

    String getPaymentTerm();

    char getPlusMinus();

    IPhysicalValue getPricingUnit();

    char getPrintId();

    IConditionPurpose getPurpose();

    BigDecimal getRoundingDifference();

    char getRoundingRule();

    int getScaleBaseFormulaNumber();

    String getScaleBaseIndicator();

    String getScaleBaseIndicator(int dimNo);

    char getScaleType();

    char getStructureConditionFlag();

    String getTaxCode();

    String getUsage();

    String getVariantConditionDescription();

    BigDecimal getVariantConditionFactor();

    String getVariantConditionKey();

    String getWithholdingTaxCode();

    boolean isAccrual();

    boolean isConditionUpdate();

    boolean isCurrencyConversion();

    boolean isDeletionAllowed();

    boolean isGroupCondition();

    boolean isHeaderCondition();

    boolean isInterCompanyBilling();

    boolean isInvoiceList();

    boolean isItemCondition();

    boolean isManuallyChanged();

    boolean isStatistical();

    boolean isSubtotalLine();

    boolean isVariantCondition();

    void setCalculationType(char calcType);

    void setCategory(char category);

    void setConditionBase(BigDecimal baseValue, IDimensionalUnit baseUnit);

    void setConditionBaseValue(BigDecimal baseValue);

    void setConditionClass(char condClass);

    void setConditionControl(char control);

    /**
     * Of the three rate setters, only the form with a String unit declares the checked
     * ConversionMissingDataException, so a formula using it must catch or declare that exception.
     * The ICurrencyUnit form and setConditionRateValue declare none.
     */
    void setConditionRate(BigDecimal rate, ICurrencyUnit curUnit);

    void setConditionRate(BigDecimal rate, String curUnit) throws ConversionMissingDataException;

    void setConditionRateValue(BigDecimal rate);

    void setConditionValue(BigDecimal value);

    void setExchangeRate(IExchangeRate exchangeRate);

    void setFactor(BigDecimal factor);

    void setFraction(Fraction fraction);

    void setGroupConditionIndicator(boolean b);

    void setInactive(char inactive);

    void setManuallyChanged(boolean isManuallyChanged);

    void setOrigin(char origin);

    void setPaymentTerm(String paymentTerm);

    /**
     * setPricingUnit takes the value with an IPhysicalUnit, while setPricingUnitValue takes only
     * the number, matching the IPhysicalValue that getPricingUnit returns.
     */
    void setPricingUnit(BigDecimal prUnitValue, IPhysicalUnit prUnit);

    void setPricingUnitValue(BigDecimal prUnitValue);

    void setPrintId(char printID);

    void setScaleBase(BigDecimal scaleBaseValue, IDimensionalUnit scaleBaseUnit);

    void setScaleBase(int dimNo, BigDecimal scaleBaseValue, IDimensionalUnit scaleBaseUnit);

    void setScaleBaseIndicator(String scaleBaseIndicator);

    void setScaleBaseIndicator(int dimNo, String scaleBaseIndicator);

    void setScaleBaseValue(BigDecimal scaleBaseValue);

    void setScaleBaseValue(int dimNo, BigDecimal scaleBaseValue);

    void setScaleType(char scaleType);

    void setScaleType(int dimNo, char scaleType);

    void setStatistical(boolean statistical);

    void setVariantConditionFactor(BigDecimal factor);

    void setDescription(String description);

    boolean getChangeOfUnitAllowed();
}
