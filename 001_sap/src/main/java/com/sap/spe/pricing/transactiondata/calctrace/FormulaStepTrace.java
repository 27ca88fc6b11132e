/*
 * Records what the formulas of one pricing step did during a calculation: the condition base,
 * condition value and scale base before and after, plus maps of generic deltas for base and value
 * formula attributes. A trace is tied to one IPricingStep and a dynamic counter given at
 * construction. These two also define equality, so traces for the same step and counter compare
 * equal whatever values they hold. The base, value and requirement formulas are read from the
 * pricing step on each call, while the scale base formula is stored here through its setter.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.vmc.logging.Location;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Store formula step trace information
 *
 */
public class FormulaStepTrace
  implements java.io.Serializable, IFormulaStepTrace
{
  /**
   * Category used to log a missing base or value formula.
   */
  private static final long serialVersionUID = 1L;

  //--------------------------------------------------------------------------
  private static final Location LOCATION = Location.getLocation(FormulaStepTrace.class);

  //--------------------------------------------------------------------------
  private IPricingStep pricingStep = null;
  /**
   * The initializer of 1 is always overwritten by the constructor's argument.
   */
  private int dynamicCounter = 1;
  private BigDecimal oldCondBase = null;
  private BigDecimal newCondBase = null;
  /**
   * Created empty in the constructor and handed out live by its getter, so callers fill it
   * directly; it is never replaced afterwards.
   */
  private Map genericDeltaConditionBase = null;
  private BigDecimal oldCondValue = null;
  private BigDecimal newCondValue = null;
  /**
   * Same lifecycle as genericDeltaConditionBase, for the value formula's attributes.
   */
  private Map genericDeltaConditionValue = null;
  private BigDecimal oldScaleBase = null;
  private BigDecimal newScaleBase = null;

  //--------------------------------------------------------------------------
  private IUserExitFormula scaleBaseFormula = null;

  //--------------------------------------------------------------------------
  /**
   * Constructor
   */
  public FormulaStepTrace(IPricingStep pricingStep, int dynamicCounter)
  {
    // The step is stored without a null check, and the formula getters and equals call methods on
    // it.
    this.pricingStep = pricingStep;
    this.dynamicCounter = dynamicCounter;
    this.genericDeltaConditionBase = new HashMap();
    this.genericDeltaConditionValue = new HashMap();
  }

  //--------------------------------------------------------------------------
  /**
   * Get pricing step
   */
  public IPricingStep getPricingStep()
  {
    return pricingStep;
  }

  //--------------------------------------------------------------------------
  /**
   * Get the dynamic counter
   */
  public int getDynamicCounter()
  {
    return dynamicCounter;
  }

  //--------------------------------------------------------------------------
  /**
   * Get base formula
   */
  public IUserExitFormula getBaseFormula()
  {
    try
    {
      // If the step reports its base formula as missing, the exception is logged at severity 400
      // and null is returned, so callers must be ready for null.
      return pricingStep.getBaseFormula();
    }
    catch (FormulaIsMissingException formulaIsMissingException)
    {
      LOCATION.traceThrowableT(400, "Base formula is missing",
        formulaIsMissingException);
    }
    return null;
  }

  //--------------------------------------------------------------------------
  /**
   * Get value formula
   */
  public IUserExitFormula getValueFormula()
  {
    try
    {
      // A missing value formula is handled the same way as the base formula: it is logged and null
      // is returned.
      return pricingStep.getValueFormula();
    }
    catch (FormulaIsMissingException formulaIsMissingException)
    {
      LOCATION.traceThrowableT(400, "Value formula is missing",
        formulaIsMissingException);
    }
    return null;
  }

  //--------------------------------------------------------------------------
  /**
   * Get requirement formula
   */
  public IUserExitFormula getRequirementFormula()
  {
    // Passed straight through from the step, with no exception handling here.
    return pricingStep.getRequirement();
  }

  //--------------------------------------------------------------------------
  /**
   * Scale base formula
   */
  public void setScaleBaseFormula(IUserExitFormula scaleBaseFormula)
  {
    this.scaleBaseFormula = scaleBaseFormula;
  }

  //--------------------------------------------------------------------------
  /**
   * Get scale base formula
   */
  public IUserExitFormula getScaleBaseFormula()
  {
    return scaleBaseFormula;
  }

  //--------------------------------------------------------------------------
  /**
   * Get old condition base value
   */
  public BigDecimal getOldCondBase()
  {
    return oldCondBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Set old condition base value
   */
  public void setOldCondBase(BigDecimal oldCondBase)
  {
    this.oldCondBase = oldCondBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Get new condition base value
   */
  public BigDecimal getNewCondBase()
  {
    return newCondBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Set new condition base value
   */
  public void setNewCondBase(BigDecimal newCondBase)
  {
    this.newCondBase = newCondBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Get old condition value
   */
  public BigDecimal getOldCondValue()
  {
    return oldCondValue;
  }

  //--------------------------------------------------------------------------
  /**
   * Set old condition value
   */
  public void setOldCondValue(BigDecimal oldCondValue)
  {
    this.oldCondValue = oldCondValue;
  }

  //--------------------------------------------------------------------------
  /**
   * Get new condition value
   */
  public BigDecimal getNewCondValue()
  {
    return newCondValue;
  }

  //--------------------------------------------------------------------------
  /**
   * Set new condition value
   */
  public void setNewCondValue(BigDecimal newCondValue)
  {
    this.newCondValue = newCondValue;
  }

  //--------------------------------------------------------------------------
  /**
   * Set old scale base value
   */
  public void setOldScaleBase(BigDecimal oldScaleBase)
  {
    this.oldScaleBase = oldScaleBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Get old scale base value
   */
  public BigDecimal getOldScaleBase()
  {
    return oldScaleBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Get new scale base value
   */
  public BigDecimal getNewScaleBase()
  {
    return newScaleBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Set new scale base value
   */
  public void setNewScaleBase(BigDecimal newScaleBase)
  {
    this.newScaleBase = newScaleBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Get generic delta condition base
   */
  public Map getGenericDeltaForBaseFormulaAttributes()
  {
    return genericDeltaConditionBase;
  }

  //--------------------------------------------------------------------------
  /**
   * Get generic delta condition value
   */
  public Map getGenericDeltaForValueFormulaAttributes()
  {
    return genericDeltaConditionValue;
  }

  //--------------------------------------------------------------------------
  /**
   * Equal if step number and dynamic counter match.
   */
  public boolean equals(Object obj)
  {
    // Compares the step numbers of the two pricing steps, not the step objects. For example, two
    // traces for step 20 with counter 2 are equal even if their old and new values differ.
    FormulaStepTrace fst = (FormulaStepTrace)obj;

    // Both traces' pricing steps are dereferenced here.
    if (pricingStep.getStepNumber() == fst.getPricingStep().getStepNumber())
    {
      if (dynamicCounter == fst.getDynamicCounter())
      {
        return true;
      }
    }

    return false;
  }
}
