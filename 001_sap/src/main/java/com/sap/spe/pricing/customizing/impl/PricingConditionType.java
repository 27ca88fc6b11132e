package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.bo.ConditionType;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.IPricingConditionLimits;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;

import java.io.Serializable;
import java.util.Map;

/**
 * Business object for pricing condition types.
 */
public class PricingConditionType extends ConditionType implements Serializable, IPricingConditionType {
    /**
     * Data transfer object containing pricing-specific attributes of the condition
     * type.
     */
    protected PricingConditionTypeTO pricingConditionTypeTO;
    
    /** Condition purpose. */
    private IConditionPurpose purpose;
    
    /** Scale base unit in which the scale base value is maintained. */
    private IDimensionalUnit scaleBaseUnit;
    
    /** Condition for duplication. */
    private boolean conditionForDuplication;
    
    /** Condition for cumulation. */
    private boolean conditionForCumulation;
    
    /** Limits defined for this condition type. */
    private Map limits;

    /** User exit formula for scale base value. */
    private IUserExitFormula scaleBaseFormula;
    
    /** Group condition key formula. */
    private IUserExitFormula groupConditionKeyFormula;

  /**
   * Constructs a new pricing condition type with references to the
   * condition type without access sequence and the access sequence.
   * @param   conditionTypeTO            Object containing all attributes of the
   *                                     condition type without access
   *                                     sequence
   * @param   referenceConditionType     Reference to condition type without
   *                                     access sequence
   * @param   accessSequence             Reference to access sequence
   * @param   pricingConditionTypeTO     Object containing all attributes of a
   *                                     pricing condition
   * @param   purpose                    Condition purpose
   * @param   scaleBaseUnit              Dimensional unit of scale
   * @param   limits                     Pricing-specific condition limits for
   *                                     specific calculation types
   * @param   scaleBaseFormula           Scale base formula
   * @param   groupConditionKeyFormula   Group condition key formula
   */
    public PricingConditionType(
            ConditionTypeTO           conditionTypeTO,
            IConditionType            referenceConditionType,
            IAccessSequence           accessSequence,
            PricingConditionTypeTO    pricingConditionTypeTO,
            IConditionPurpose         purpose,
            IDimensionalUnit          scaleBaseUnit,
            Map                       limits,
            IUserExitFormula                scaleBaseFormula,
            IUserExitFormula                groupConditionKeyFormula) {
    // The base condition type holds the attributes without access sequence. Pricing-specific
    // attributes are read from pricingConditionTypeTO, which must not be null because the
    // constructor dereferences it below.
    super(conditionTypeTO, referenceConditionType, accessSequence);
        
        // Only the reference is stored, and most getters read the transfer object on each call.
        // The two structure flags below are different: they are fixed here.
        this.pricingConditionTypeTO = pricingConditionTypeTO;
        this.purpose = purpose;
        this.scaleBaseUnit = scaleBaseUnit;
        this.limits = limits;
        // Structure condition is compared case-insensitively: 'b' or 'B' sets cumulation, and 'a'
        // or 'A' sets duplication. The two flags never hold together, and any other value leaves
        // both false.
        this.conditionForCumulation = Character.toUpperCase(pricingConditionTypeTO.structureCondition) =='B';
        this.conditionForDuplication = Character.toUpperCase(pricingConditionTypeTO.structureCondition) =='A';
    this.scaleBaseFormula = scaleBaseFormula;
    this.groupConditionKeyFormula = groupConditionKeyFormula;
    }
    
  /**
   * Returns the manual entry flag.
   */
  public char getManualEntryFlag() {
    return pricingConditionTypeTO.manualEntryFlag;
  }
    
    /**
   * Indicates whether the rate can be changed in the sales document.
   */
    public boolean isChangeOfRateAllowed() {
		return pricingConditionTypeTO.changeOfRateAllowed;
    }

    /**
   * Indicates whether the value can be changed in the sales document.
   */
    public boolean isChangeOfValueAllowed() {
		return pricingConditionTypeTO.changeOfValueAllowed;

    }
    
    /**
   * Indicates whether the conversion factor can be changed in
   * the sales document.
   */
    public boolean isChangeOfConversionFactorAllowed() {
		return pricingConditionTypeTO.changeOfConversionFactorAllowed;

    }
    
    /**
   * Indicates whether the calculation type can be changed in the
   * sales document.
   */
    public boolean isChangeOfCalculationTypeAllowed() {
		return pricingConditionTypeTO.changeOfCalculationTypeAllowed;

    }
    
    /**
   * Indicates whether the condition can be deleted in the sales
   * document.
   */    
    public boolean isDeletionAllowed() {
		return pricingConditionTypeTO.deletionAllowed;

    }
    
    /**
   * Indicates whether the condition can be maintained in the
   * header of the document.
   */
    public boolean isHeaderCondition() {
		return pricingConditionTypeTO.headerCondition;

    }
    
    /**
   * Indicates whether the condition can be specified at item level in
   * the sales document.
   */
    public boolean isItemCondition() {
		return pricingConditionTypeTO.itemCondition;
    }

    /**
     * Returns the rounding rule used for amounts.
     * @return               Rounding rule
     */
    public char getRoundingRule() {
		return pricingConditionTypeTO.roundingRule;

    }
    
    /**
   * Returns the condition category.
   */
    public char getConditionCategory() {
		return pricingConditionTypeTO.conditionCategory;

    }

    /**
     * Returns the condition class.
     * @return               Condition class
     */
    public char getConditionClass() {
		return pricingConditionTypeTO.conditionClass;
    }
    
    /**
   * Indicates whether the system converts the condition amount
   * into the local currency.
   */
    public boolean isCurrencyConversion() {
		return pricingConditionTypeTO.currencyConversion;
    }

    /**
   * Returns the calculation type of the condition.
   */
    public char getCalculationType() {
		return pricingConditionTypeTO.calculationType;

    }
    
    /**
   * Indicates whether the conditions are added in a group and
   * the total is used for the condition basis.
   */
    public boolean isGroupCondition() {
		return pricingConditionTypeTO.groupCondition;

    }

    /**
   * Indicates whether condition update is set for the condition type.
   */
    public boolean isConditionUpdate() {
		return pricingConditionTypeTO.conditionUpdate;
    }
    
    /**
   * Indicates whether variant condition may be used for the condition type.
   * Condition category 'O' is treated as variant condition as well.
   */
    public boolean isVariantCondition() {
		// Category 'O' makes this true even when the variantCondition flag is false.
		return pricingConditionTypeTO.variantCondition 
                    || getConditionCategory() == 'O';
    }
    
    /**
   * Indicates whether the category for inter-company billing is active.
   */
    public boolean isInterCompanyBilling() {
		return pricingConditionTypeTO.interCompanyBilling;

    }
    
    /**
   * Indicates that the condition is an accrual.
   */
    public boolean isAccrual() {
		return pricingConditionTypeTO.accrual;

    }
    
    /**
   * Indicates that the condition is relevant for the invoice list.
   */
    public boolean isInvoiceList() {
		return pricingConditionTypeTO.invoiceList;
    }
    
    /**
   * Indicates whether the condition value is a positive or negative value.
   */
    public char getPlusMinus() {
		return pricingConditionTypeTO.plusMinus;
    }
    
    /**
     * Returns the pricing date flag for the condition.
     * @return               Pricing date flag for condition
     */
    public char getPricingDateFlag() {
		return pricingConditionTypeTO.pricingDateFlag;

    }

    /**
     * @return <code>true</code>, if the structure condition is 'A' (duplication)
     */
    public boolean isConditionForDuplication() {
        // Fixed at construction, so it matches getStructureCondition only while structureCondition
        // stays unchanged. A lowercase 'a' also counts.
        return conditionForDuplication;
    }
    
    /**
     * @return <code>true</code>, if the structure condition is 'B' (cumulation)
     */
    public boolean isConditionForCumulation() {
        return conditionForCumulation;
    }
    
    /**
     * Returns the structure condition (group type).
     * @return               Structure condition
     *                       A     = Group condition (duplication)
     *                       B     = Group condition (cumulation)
     */
    public char getStructureCondition() {
		// Returns the raw character, so a lowercase 'a' or 'b' comes back unchanged even though
		// the flags treat it like uppercase.
		return pricingConditionTypeTO.structureCondition;
    }

    /**
   * Returns <code>true</code>, if rounding difference calculation is
   * required for the condition type.
   */
    public boolean isRoundingDifferenceCalculationRequired() {
		return pricingConditionTypeTO.roundingDifferenceCalculationRequired;

    }
    
    /**
   * Returns the number of the group condition key formula to be used.
   */
    public int getGroupConditionKeyFormulaNumber() {
		return pricingConditionTypeTO.groupConditionKeyFormulaNumber;

    }
    
    /**
   * Returns the number of the scale base formula to be used.
   */
    public int getScaleBaseFormulaNumber() {
		return pricingConditionTypeTO.scaleBaseFormulaNumber;

    }
    
    /**
   * Returns the scale base unit.
   */
    public IDimensionalUnit getScaleBaseUnit() {
		return scaleBaseUnit;

    }
    
    /**
     * Returns the data source.
     * @return               Data source
     */
    public String  getDataSource() {
		return pricingConditionTypeTO.dataSource;

    }
    
    /**
   * Returns the condition purpose.
   */
    public IConditionPurpose getPurpose() {
		return purpose;
    }

    /**
   * Returns <code>true</code>, if the condition uses holidays.
   */
    public boolean isUsingHolidays() {
		return pricingConditionTypeTO.useHolidays;
    }
    
    /**
   * Returns the scale type.
   */
    public char getScaleType() {
		return pricingConditionTypeTO.scaleType;

    }

    /**
     * Returns the scale base type.
     * @return               Scale base type
     */
    public String getScaleBaseType() {
		return pricingConditionTypeTO.scaleBaseType;

    }

    /**
     * Returns the condition limits for the specified calculation type and
     * condition currency unit.
     */
    public IPricingConditionLimits getPricingConditionLimits(char calculationType, String conditionCurrencyUnitName) {
        // Limits are keyed by calculation type and currency unit name. For example, 'C' with "USD"
        // looks up Key.create("C", "USD"). The limits map must be non-null, and a combination with
        // no entry returns null.
        return (IPricingConditionLimits) limits.get(Key.create(String.valueOf(calculationType), conditionCurrencyUnitName));
    }

    /**
     * @return Returns the groupConditionKeyFormula.
     * @throws FormulaIsMissingException
     */
    public IUserExitFormula getGroupConditionKeyFormula()
        throws FormulaIsMissingException {
        // The formula may be null at construction but is required here. A null formula raises
        // FormulaIsMissingException tagged "GRP" with the configured formula number, so callers
        // never receive null.
        if (groupConditionKeyFormula == null) {
            throw new FormulaIsMissingException(
                20,
                getApplication(),
                getUsage(),
                "GRP",
                getGroupConditionKeyFormulaNumber());
        }
        return groupConditionKeyFormula;
    }
    
    /**
     * @return Returns the scaleBaseFormula.
     * @throws FormulaIsMissingException
     */
    public IUserExitFormula getScaleBaseFormula()
        throws FormulaIsMissingException {
        // Same rule for the scale base formula: it is tagged "SCL" and reports
        // getScaleBaseFormulaNumber().
        if (scaleBaseFormula == null) {
            throw new FormulaIsMissingException(
                20,
                getApplication(),
                getUsage(),
                "SCL",
                getScaleBaseFormulaNumber());
        }
        return scaleBaseFormula;
    }
}
