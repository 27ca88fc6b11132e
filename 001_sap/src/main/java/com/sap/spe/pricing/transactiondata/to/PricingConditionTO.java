/*
 * Carries one stored pricing condition as plain public fields with no logic of its own.
 * ExternalPricingConditions keeps these objects in a sorted set keyed on the first five fields.
 */
package com.sap.spe.pricing.transactiondata.to;

import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Transfer object of a stored pricing condition.
 */
public class PricingConditionTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * documentId, itemId, stepNumber, counter and headerConditionCounter together form the sort
     * key of ExternalPricingConditions, where a null id sorts as the empty string. A second object
     * that equals one already in that set in all five fields is not added.
     */
    public String documentId;

    public String itemId;

    /**
     * Changing any key field of an object already held in an ExternalPricingConditions set breaks
     * the set's order, so set these fields before the object is added.
     */
    public int stepNumber;

    public int counter;

    public int headerConditionCounter;

    public String application;

    public String conditionType;

    /** Date and time at which the condition was determined. */
    public SAPDate pricingDate;

    /**
     * Nothing here assigns defaults, so an unset char field holds the character zero and an unset
     * BigDecimal or String field holds null.
     */
    public char calculationType;

    public char category;

    public char conditionClass;

    public char origin;

    public char conditionControl;

    public char inactive;

    public BigDecimal conditionBaseValue;

    public BigDecimal conditionRate;

    public String conditionCurrency;

    public BigDecimal conditionValue;

    public BigDecimal roundingDifference;

    public String alternativeConditionCurrency;

    public BigDecimal alternativeConditionBaseValue;

    public BigDecimal alternativeConditionValue;

    public BigDecimal exchangeRate;

    public BigDecimal pricingUnitValue;

    public String pricingUnitUnit;

    public int conversionNumeratorConditionUnit2BaseUnit;

    public int conversionDenominatorConditionUnit2BaseUnit;

    public int conversionExponentConditionUnit2BaseUnit;

    public boolean statistical;

    public boolean accruals;

    public boolean invoiceList;

    public boolean groupCondition;

    public boolean conditionUpdate;

    public boolean interCompanyBilling;

    /** true for a variant condition. */
    public boolean configuration;

    public boolean changedManually;

    public String conditionRecordId;

    public String conditionTable;

    public String accountKey;

    public String accountKeyAccrualsOrProvisions;

    /** Factor of the variant condition. */
    public BigDecimal conditionBaseValueFactor;

    /** Factor of the condition, e.g. for the period. */
    public BigDecimal conditionBaseValueFactorPeriod;

    public String scaleBaseType;

    public char scaleType;

    public BigDecimal scaleBaseValue;

    public String scaleCurrency;

    public String scaleUnit;

    /** Key of the variant condition. */
    public String variantCondition;

    public char structureCondition;

    public String taxCode;

    public String withholdingTaxCode;

    public String dataSource;
}
