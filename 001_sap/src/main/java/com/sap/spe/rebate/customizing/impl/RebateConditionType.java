/*
 * Represents a pricing condition type that carries rebate-specific settings. The constructor
 * forwards every customizing object, including the rebate transfer object, unchanged to the
 * pricing superclass. The two getters read rebate fields by casting the inherited
 * pricingConditionTypeTO field to RebateConditionTypeTO.
 */
package com.sap.spe.rebate.customizing.impl;

import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.rebate.customizing.IRebateConditionType;
import com.sap.spe.rebate.customizing.to.RebateConditionTypeTO;

import java.util.Map;

public class RebateConditionType extends PricingConditionType implements IRebateConditionType {

  /**
   * Argument order matters: RebateConditionTypeBuilder passes its resolved purpose, scale unit,
   * limits and formulas in this order.
   */
  public RebateConditionType(
    ConditionTypeTO conditionTypeTO,
    IConditionType referenceConditionType,
    IAccessSequence accessSequence,
    RebateConditionTypeTO rebateConditionTypeTO,
    IConditionPurpose purpose,
    IDimensionalUnit scaleBaseUnit,
    Map limits,
    IUserExitFormula scaleBaseFormula,
    IUserExitFormula groupConditionKeyFormula) {
      super(
        conditionTypeTO,
        referenceConditionType,
        accessSequence,
        rebateConditionTypeTO,
        purpose,
        scaleBaseUnit,
        limits,
        scaleBaseFormula,
        groupConditionKeyFormula);
  }

  /* (non-Javadoc)
   * @see com.sap.spe.rebate.customizing.IRebateConditionType#getRevenueRelevance()
   */
  @Override
  public String getRevenueRelevance() {
    // The cast assumes the inherited transfer object is a RebateConditionTypeTO; any other type
    // would throw ClassCastException.
    return ((RebateConditionTypeTO)pricingConditionTypeTO).revenueRelevance;
  }

  /**
   * Returns the DetermineScaleRelevance for this condition type
   * 
   * @return the DetermineScaleRelevance
    */
  @Override
  public  char getDetermineScaleRelevance(){
    // Returns the raw character stored in the rebate transfer object, with no default or mapping
    // applied.
    return ((RebateConditionTypeTO)pricingConditionTypeTO).determineScaleRelevance;
  }
}
