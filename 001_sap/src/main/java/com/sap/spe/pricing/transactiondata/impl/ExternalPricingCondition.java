/*
 * Wraps a PricingConditionTO so that a caller can fill a condition field by field through the
 * IExternalPricingCondition setters. Each setter assigns one public field of the wrapped object
 * with no validation or conversion. The package-private getTO hands that same object on, so the
 * wrapper keeps no state of its own. Every field written here is one the advanced DAO also fills
 * when it loads rows, so a condition built this way has the same shape as a stored one.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pricing condition handed in from outside. It holds the data in a {@link PricingConditionTO},
 * the form in which stored conditions are loaded.
 */
public class ExternalPricingCondition implements IExternalPricingCondition, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the wrapped transfer object. It is assigned only in the constructor, and every
     * setter writes into it.
     */
    private PricingConditionTO to;

    /**
     * Creates an empty external condition.
     */
    public ExternalPricingCondition() {
        // Delegates to the other constructor with a newly created transfer object, so this path
        // never leaves to null.
        this(new PricingConditionTO());
    }

    /**
     * Creates an external condition on the data of the transfer object; the setters write into it.
     */
    public ExternalPricingCondition(PricingConditionTO to) {
        // The reference is kept as given, with no copy, so later setter calls change the caller's
        // object. A null argument makes every setter throw NullPointerException.
        this.to = to;
    }

    /**
     * @return the data of the condition
     */
    PricingConditionTO getTO() {
        // Returns the wrapped object itself, so code in this package reads exactly what the
        // setters wrote.
        return to;
    }

    public void setAccountKey(String accountKey) {
        to.accountKey = accountKey;
    }

    public void setAccountKeyAccrualsOrProvisions(String accountKeyAccrualsOrProvisions) {
        to.accountKeyAccrualsOrProvisions = accountKeyAccrualsOrProvisions;
    }

    /**
     * The boolean indicators correspond to the columns the DAO reads with the boolChar getter.
     */
    public void setAccruals(boolean accruals) {
        to.accruals = accruals;
    }

    /**
     * This setter writes alternativeConditionBaseValue, which the DAO sets to null when the stored
     * column is null. A null passed here is kept the same way.
     */
    public void setAlternativeConditionBase(BigDecimal alternativeConditionBaseValue) {
        to.alternativeConditionBaseValue = alternativeConditionBaseValue;
    }

    public void setAlternativeConditionCurrency(String alternativeConditionCurrency) {
        to.alternativeConditionCurrency = alternativeConditionCurrency;
    }

    public void setAlternativeConditionValue(BigDecimal alternativeConditionValue) {
        to.alternativeConditionValue = alternativeConditionValue;
    }

    public void setApplication(String application) {
        to.application = application;
    }

    /**
     * Char codes are stored unchanged; nothing here limits them to known values.
     */
    public void setCalculationType(char calculationType) {
        to.calculationType = calculationType;
    }

    public void setCategory(char category) {
        to.category = category;
    }

    public void setChangedManually(boolean changedManually) {
        to.changedManually = changedManually;
    }

    public void setConditionBaseValue(BigDecimal conditionBaseValue) {
        to.conditionBaseValue = conditionBaseValue;
    }

    public void setConditionBaseValueFactor(BigDecimal conditionBaseValueFactor) {
        to.conditionBaseValueFactor = conditionBaseValueFactor;
    }

    public void setConditionBaseValueFactorPeriod(BigDecimal conditionBaseValueFactorPeriod) {
        to.conditionBaseValueFactorPeriod = conditionBaseValueFactorPeriod;
    }

    public void setConditionClass(char conditionClass) {
        to.conditionClass = conditionClass;
    }

    public void setConditionControl(char conditionControl) {
        to.conditionControl = conditionControl;
    }

    public void setConditionCurrency(String conditionCurrency) {
        to.conditionCurrency = conditionCurrency;
    }

    public void setConditionRate(BigDecimal conditionRate) {
        to.conditionRate = conditionRate;
    }

    public void setConditionRecordId(String conditionRecordId) {
        to.conditionRecordId = conditionRecordId;
    }

    public void setConditionTable(String conditionTable) {
        to.conditionTable = conditionTable;
    }

    public void setConditionType(String conditionType) {
        to.conditionType = conditionType;
    }

    public void setConditionUpdate(boolean conditionUpdate) {
        to.conditionUpdate = conditionUpdate;
    }

    public void setConditionValue(BigDecimal conditionValue) {
        to.conditionValue = conditionValue;
    }

    public void setConfiguration(boolean configuration) {
        to.configuration = configuration;
    }

    /**
     * The three conversion setters fill separate int fields. Nothing here keeps the denominator
     * non-zero or ties the three values together.
     */
    public void setConversionDenominatorConditionUnit2BaseUnit(int conversionDenominatorConditionUnit2BaseUnit) {
        to.conversionDenominatorConditionUnit2BaseUnit = conversionDenominatorConditionUnit2BaseUnit;
    }

    public void setConversionExponentConditionUnit2BaseUnit(int conversionExponentConditionUnit2BaseUnit) {
        to.conversionExponentConditionUnit2BaseUnit = conversionExponentConditionUnit2BaseUnit;
    }

    public void setConversionNumeratorConditionUnit2BaseUnit(int conversionNumeratorConditionUnit2BaseUnit) {
        to.conversionNumeratorConditionUnit2BaseUnit = conversionNumeratorConditionUnit2BaseUnit;
    }

    /**
     * The counter and the step number are stored as given; no range or uniqueness check is made.
     */
    public void setCounter(int counter) {
        to.counter = counter;
    }

    public void setDataSource(String dataSource) {
        to.dataSource = dataSource;
    }

    /**
     * Document id and item id are the keys the DAO filters on when loading stored conditions.
     */
    public void setDocumentId(String documentId) {
        to.documentId = documentId;
    }

    /**
     * Object-typed values, including null, are stored as given. A loaded row also carries null
     * here when the exchange rate column is null.
     */
    public void setExchangeRate(BigDecimal exchangeRate) {
        to.exchangeRate = exchangeRate;
    }

    public void setGroupCondition(boolean groupCondition) {
        to.groupCondition = groupCondition;
    }

    public void setHeaderConditionCounter(int headerConditionCounter) {
        to.headerConditionCounter = headerConditionCounter;
    }

    public void setInactive(char inactive) {
        to.inactive = inactive;
    }

    public void setInterCompanyBilling(boolean interCompanyBilling) {
        to.interCompanyBilling = interCompanyBilling;
    }

    public void setInvoiceList(boolean invoiceList) {
        to.invoiceList = invoiceList;
    }

    public void setItemId(String itemId) {
        to.itemId = itemId;
    }

    public void setOrigin(char origin) {
        to.origin = origin;
    }

    /**
     * The SAPDate reference itself is stored.
     */
    public void setPricingDate(SAPDate pricingDate) {
        to.pricingDate = pricingDate;
    }

    public void setPricingUnitUnit(String pricingUnitUnit) {
        to.pricingUnitUnit = pricingUnitUnit;
    }

    public void setPricingUnitValue(BigDecimal pricingUnitValue) {
        to.pricingUnitValue = pricingUnitValue;
    }

    public void setRoundingDifference(BigDecimal roundingDifference) {
        to.roundingDifference = roundingDifference;
    }

    public void setScaleBaseType(String scaleBaseType) {
        to.scaleBaseType = scaleBaseType;
    }

    public void setScaleBaseValue(BigDecimal scaleBaseValue) {
        to.scaleBaseValue = scaleBaseValue;
    }

    public void setScaleCurrency(String scaleCurrency) {
        to.scaleCurrency = scaleCurrency;
    }

    public void setScaleType(char scaleType) {
        to.scaleType = scaleType;
    }

    public void setScaleUnit(String scaleUnit) {
        to.scaleUnit = scaleUnit;
    }

    public void setStatistical(boolean statistical) {
        to.statistical = statistical;
    }

    public void setStepNumber(int stepNumber) {
        to.stepNumber = stepNumber;
    }

    public void setStructureCondition(char structureCondition) {
        to.structureCondition = structureCondition;
    }

    public void setTaxCode(String taxCode) {
        to.taxCode = taxCode;
    }

    /**
     * Like every setter here, this one overwrites any earlier value, so calling it twice keeps
     * only the second value.
     */
    public void setVariantCondition(String variantCondition) {
        to.variantCondition = variantCondition;
    }

    public void setWithholdingTaxCode(String withholdingTaxCode) {
        to.withholdingTaxCode = withholdingTaxCode;
    }
}
