/*
 * Write-only carrier for the stored data of one condition. It declares setters only, so no value
 * can be read back through this type. Instances come from IPricingEngine.createExternalCondition
 * and are collected through IExternalPricingConditions.addPricingCondition, whose comment requires
 * that origin. Amounts are passed as BigDecimal and units and currencies as plain String names, so
 * resolving a name to a unit object is up to the implementing class.
 */
package com.sap.spe.pricing.transactiondata;

import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * One pricing condition handed in from outside, e.g. loaded from a stored document. The setters
 * fill the data of the condition, which the pricing document turns into a pricing condition.
 */
public interface IExternalPricingCondition {

    void setAccountKey(String accountKey);

    void setAccountKeyAccrualsOrProvisions(String accountKeyAccrualsOrProvisions);

    void setAccruals(boolean accruals);

    /**
     * The alternative base and value are separate BigDecimals, and the currency they refer to is
     * set by name through setAlternativeConditionCurrency.
     */
    void setAlternativeConditionBase(BigDecimal alternativeConditionBaseValue);

    void setAlternativeConditionCurrency(String alternativeConditionCurrency);

    void setAlternativeConditionValue(BigDecimal alternativeConditionValue);

    void setApplication(String application);

    void setCalculationType(char calculationType);

    void setCategory(char category);

    void setChangedManually(boolean changedManually);

    void setConditionBaseValue(BigDecimal conditionBaseValue);

    void setConditionBaseValueFactor(BigDecimal conditionBaseValueFactor);

    void setConditionBaseValueFactorPeriod(BigDecimal conditionBaseValueFactorPeriod);

    void setConditionClass(char conditionClass);

    void setConditionControl(char conditionControl);

    void setConditionCurrency(String conditionCurrency);

    void setConditionRate(BigDecimal conditionRate);

    void setConditionRecordId(String conditionRecordId);

    void setConditionTable(String conditionTable);

    void setConditionType(String conditionType);

    void setConditionUpdate(boolean conditionUpdate);

    void setConditionValue(BigDecimal conditionValue);

    void setConfiguration(boolean configuration);

    /**
     * The conversion from condition unit to base unit is passed as three separate ints:
     * denominator, exponent and numerator. No setter takes the ratio as one value, so a caller has
     * to set all three.
     */
    void setConversionDenominatorConditionUnit2BaseUnit(int conversionDenominatorConditionUnit2BaseUnit);

    void setConversionExponentConditionUnit2BaseUnit(int conversionExponentConditionUnit2BaseUnit);

    void setConversionNumeratorConditionUnit2BaseUnit(int conversionNumeratorConditionUnit2BaseUnit);

    /**
     * This item-level counter is distinct from setHeaderConditionCounter, which carries the
     * counter of the header condition.
     */
    void setCounter(int counter);

    void setDataSource(String dataSource);

    void setDocumentId(String documentId);

    void setExchangeRate(BigDecimal exchangeRate);

    void setGroupCondition(boolean groupCondition);

    /**
     * Together with setStepNumber, this gives the step number and header counter pair that
     * IPricingDocument.findHeaderCondition takes.
     */
    void setHeaderConditionCounter(int headerConditionCounter);

    void setInactive(char inactive);

    void setInterCompanyBilling(boolean interCompanyBilling);

    void setInvoiceList(boolean invoiceList);

    void setItemId(String itemId);

    void setOrigin(char origin);

    void setPricingDate(SAPDate pricingDate);

    /**
     * The pricing unit is split into a unit name here and a quantity in setPricingUnitValue.
     */
    void setPricingUnitUnit(String pricingUnitUnit);

    void setPricingUnitValue(BigDecimal pricingUnitValue);

    void setRoundingDifference(BigDecimal roundingDifference);

    /**
     * Scale data comes in five parts: base type and type as codes, base value as a number, and
     * currency and unit as names.
     */
    void setScaleBaseType(String scaleBaseType);

    void setScaleBaseValue(BigDecimal scaleBaseValue);

    void setScaleCurrency(String scaleCurrency);

    void setScaleType(char scaleType);

    void setScaleUnit(String scaleUnit);

    void setStatistical(boolean statistical);

    void setStepNumber(int stepNumber);

    void setStructureCondition(char structureCondition);

    void setTaxCode(String taxCode);

    void setVariantCondition(String variantCondition);

    void setWithholdingTaxCode(String withholdingTaxCode);
}
