/*
 * A plain serializable record of one counter entry of an exclusion condition: its pricing step
 * number, counter and condition value.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import java.math.BigDecimal;

/**
 * Stores IExclusionCondition info for the trace.
 *
 */
public class ExclusionConditionTrace implements java.io.Serializable
{
  private static final long serialVersionUID = 1L;

  //--------------------------------------------------------------------------
  public int pricingStepNumber;
  public int counter;
  public BigDecimal conditionValue;
}
