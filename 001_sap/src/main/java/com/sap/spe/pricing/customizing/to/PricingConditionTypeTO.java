package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of a pricing condition type.
 */
public class PricingConditionTypeTO implements Serializable {

    /**
     * Changing this value makes instances serialized earlier unreadable by this class.
     */
    private static final long serialVersionUID = 1L;

    public String application;

    public String usage;

    public String name;

    public char calculationType;

    public String scaleBaseType;

    public char conditionCategory;

    public char manualEntryFlag;

    public int groupConditionKeyFormulaNumber;

    public String scaleBaseUnit;

    public boolean currencyConversion;

    public boolean groupCondition;

    public boolean invoiceList;

    public char structureCondition;

    public boolean accrual;

    public int scaleBaseFormulaNumber;

    public char conditionClass;

    public boolean headerCondition;

    public boolean itemCondition;

    public char plusMinus;

    public char roundingRule;

    public boolean changeOfRateAllowed;

    public boolean changeOfValueAllowed;

    public boolean changeOfConversionFactorAllowed;

    public boolean changeOfCalculationTypeAllowed;

    public boolean deletionAllowed;

    public char pricingDateFlag;

    public char scaleType;

    public boolean roundingDifferenceCalculationRequired;

    public boolean interCompanyBilling;

    public boolean variantCondition;

    public char quantityConversion;

    public String dataSource;

    public String purposeName;

    public boolean conditionUpdate;

    public boolean useHolidays;
}
