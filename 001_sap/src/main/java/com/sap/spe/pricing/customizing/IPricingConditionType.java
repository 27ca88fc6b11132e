package com.sap.spe.pricing.customizing;

import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.conversion.IDimensionalUnit;

/**
 * A condition type with the pricing attributes.
 */
public interface IPricingConditionType extends IConditionType {

    /**
     * Returns the calculation type of the condition.
     */
    char getCalculationType();

    /**
     * Returns the condition category.
     */
    char getConditionCategory();

    /**
     * Returns the condition class.
     * @return               Condition class
     */
    char getConditionClass();

    /**
     * Returns the data source.
     * @return               Data source
     */
    String getDataSource();

    IUserExitFormula getGroupConditionKeyFormula() throws FormulaIsMissingException;

    /**
     * Returns the number of the group condition key formula to be used.
     */
    int getGroupConditionKeyFormulaNumber();

    /**
     * Returns the manual entry flag.
     */
    char getManualEntryFlag();

    char getPlusMinus();

    /**
     * Returns the condition purpose.
     */
    IConditionPurpose getPurpose();

    /**
     * Returns the rounding rule used for amounts.
     * @return               Rounding rule
     */
    char getRoundingRule();

    IUserExitFormula getScaleBaseFormula() throws FormulaIsMissingException;

    /**
     * Returns the number of the scale base formula to be used.
     */
    int getScaleBaseFormulaNumber();

    /**
     * Returns the scale base unit.
     */
    IDimensionalUnit getScaleBaseUnit();

    /**
     * Returns the structure condition (group type).
     * @return               Structure condition
     *                       A     = Group condition (duplication)
     *                       B     = Group condition (cumulation)
     */
    char getStructureCondition();

    boolean isAccrual();

    boolean isChangeOfCalculationTypeAllowed();

    boolean isChangeOfConversionFactorAllowed();

    boolean isChangeOfRateAllowed();

    boolean isChangeOfValueAllowed();

    boolean isConditionForDuplication();

    boolean isConditionUpdate();

    boolean isCurrencyConversion();

    boolean isDeletionAllowed();

    boolean isGroupCondition();

    boolean isHeaderCondition();

    boolean isInterCompanyBilling();

    boolean isInvoiceList();

    boolean isItemCondition();

    /**
     * Returns <code>true</code>, if rounding difference calculation is
     * required for the condition type.
     */
    boolean isRoundingDifferenceCalculationRequired();

    /**
     * Returns <code>true</code>, if the condition uses holidays.
     */
    boolean isUsingHolidays();

    boolean isVariantCondition();

    /**
     * Returns the condition limits for the specified calculation type and
     * condition currency unit.
     */
    IPricingConditionLimits getPricingConditionLimits(char calculationType, String conditionCurrencyUnitName);
}
