/*
 * Holds the trace of one scale step evaluation for a pricing step, kept serializable with the rest
 * of the calculation trace. The pricing step and dynamic counter are fixed by the constructor and
 * form the key ScaleTracer sorts and looks traces up by. Every other value starts unset and is
 * filled in through setters. Amount and rate details of the scale level live in an inner holder,
 * and two methods turn stored codes into readable labels.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.customizing.IPricingStep;

import java.io.Serializable;
import java.math.BigDecimal;

/** ScaleStep trace information. This is internal.
 */
public class ScaleStepTrace implements Serializable, IScaleStepTrace
{
  private static final long serialVersionUID = 1L;

  /**
   * Compared by value in getScaleBaseTypeWithText, so it must be set to a non-null string before
   * that method is called.
   */
  private String scaleBaseType;
	/**
	 * Stays the char zero until setScaleType runs; getScaleTypeWithText then returns that
	 * character unchanged.
	 */
	private char scaleType;
	private int scaleBaseFormulaNumber = 0;
	private IDimensionalValue scaleBaseValue = null;
	private boolean isUsedInGroupProcessing = false;
	/**
	 * The initial 1 is always replaced by the constructor argument, and with no setter the counter
	 * cannot change after construction.
	 */
	private int dynamicCounter = 1;
	/**
	 * Set only by the constructor; ScaleTracer reads its step number to build the map key, so it
	 * must not be null when the trace is added there.
	 */
	private IPricingStep pricingStep = null;
	private String scaleLevelInfoText = null;

	
	/**
	 * Groups the amount and rate values of the scale level; as a non-static inner class, each
	 * instance belongs to one ScaleStepTrace and is serialized along with it.
	 */
	private class ScaleLevelInfo implements Serializable
	{
	  private static final long serialVersionUID = 1L;

		public BigDecimal amountValue = null;
		public String amountCurr = null;
		public BigDecimal amountQuant = null;
		public String amountUnit = null;
		public BigDecimal rateValue = null;
		public String rateCurr = null;
	}
	
	/**
	 * Created eagerly so the scale level setters can write its fields without a null check.
	 */
	private ScaleLevelInfo scaleLevelInfo = new ScaleLevelInfo();
	private BigDecimal conditionFactor = null;
	private BigDecimal adjustedScaleBaseValue = null;
		  
  // constructor
  
	public ScaleStepTrace(IPricingStep pricingStep, int dynamicCounter)
	{
		// These two values are what ScaleTracer uses as the sorted key; the rest of the trace is
		// filled in later through setters.
		this.pricingStep = pricingStep;
		this.dynamicCounter = dynamicCounter;

	}
 
  // accessor methods
  
	public IPricingStep getPricingStep()
	{
		return pricingStep;
	}
	
	public String getScaleBaseType()
	{
		return this.scaleBaseType;
	}

	public void setScaleBaseType(String scaleBaseType)
	{
		this.scaleBaseType = scaleBaseType;
	}

	public char getScaleType()
	{
		return this.scaleType;
	}

	public void setScaleType(char scaleType)
	{
		 this.scaleType = scaleType;
	}

	public int getScaleBaseFormulaNumber()
	{
		return this.scaleBaseFormulaNumber;
	}

	public void setScaleBaseFormulaNumber(int scaleBaseFormulaNumber)
	{
		this.scaleBaseFormulaNumber = scaleBaseFormulaNumber;
	}
 

	public void setScaleLevelInfoText(String scaleLevelInfoText)
	{
		this.scaleLevelInfoText = scaleLevelInfoText;
	}
	
	public String getScaleLevelInfoText()
	{
		return scaleLevelInfoText;
	}

	public IDimensionalValue getScaleBaseValue()
	{
		return scaleBaseValue;
	}

 
	public void setScaleBaseValue(IDimensionalValue scaleBaseValue)
	{
		this.scaleBaseValue = scaleBaseValue;
	}

	public boolean isUsedInGroupProcessing()
	{
		return isUsedInGroupProcessing;
	}
	
	/**
	 * The setter name differs from the getter isUsedInGroupProcessing, but both access the same
	 * flag.
	 */
	public void setGroupProcessing(boolean isUsedInGroupProcessing)
	{
		this.isUsedInGroupProcessing = isUsedInGroupProcessing;
	}

 public String getScaleTypeWithText()
	{
		// Only codes A, B and D get a label, for example 'B' gives "B - TO_SCALE"; any other code
		// falls through to the plain character.
		switch(scaleType){
			case 'A':
				return "A - FROM_SCALE";
			case 'B':
				return "B - TO_SCALE";
			case 'D':
				return "D - TO_INTERVAL_SCALE";
		}
		
		// For a code such as 'C' this yields just "C".
		return Character.toString(scaleType);
	}

	public String getScaleBaseTypeWithText()
	{
		// Checks codes in order and returns the first match with its label; "TC1" is the only
		// multi-character code, and an unknown code such as "X" comes back unchanged. Throws
		// NullPointerException if scaleBaseType was never set.
		if (scaleBaseType.equals("B"))
			return "B - VALUE_SCALE";
		else if (scaleBaseType.equals("C"))
			return "C - QUANTITY_SCALE";
		else if (scaleBaseType.equals("D"))
			return "D - GROSSWEIGHT_SCALE";
		else if (scaleBaseType.equals("E"))
			return "E - NETWEIGHT_SCALE";
		else if (scaleBaseType.equals("F"))
			return "F - VOLUME_SCALE";
		else if (scaleBaseType.equals("L"))
			return "L - NUMBER_OF_POINTS";
		else if (scaleBaseType.equals("M"))
			return "M - NUMBER_OF_MONTHS";
		else if (scaleBaseType.equals("N"))
			return "N - NUMBER_OF_YEARS";
		else if (scaleBaseType.equals("O"))
			return "O - NUMBER_OF_DAYS";
		else if (scaleBaseType.equals("P"))
			return "P - NUMBER_OF_WEEKS";
		else if (scaleBaseType.equals("R"))
			return "R - DISTANCE";
		else if (scaleBaseType.equals("TC1"))
			return "TC1 - TIME_STAMP";
		else return scaleBaseType;
	}

	public int getDynamicCounter()
	{
		return dynamicCounter;
	}

	// scalelevelinfo stuff
	
	public java.math.BigDecimal getScaleLevelInfoAmountQuant()
	{
		return scaleLevelInfo.amountQuant;
	}
	
	/**
	 * These accessors read and write the scaleLevelInfo holder rather than fields of this class.
	 */
	public void setScaleLevelInfoAmountQuant(java.math.BigDecimal scaleLevelInfoAmountQuant)
	{
		this.scaleLevelInfo.amountQuant = scaleLevelInfoAmountQuant;
	}

	
	public String getScaleLevelInfoAmountUnit()
	{
		return scaleLevelInfo.amountUnit;
	}
	
	public void setScaleLevelInfoAmountUnit(String scaleLevelInfoAmountUnit)
	{
		this.scaleLevelInfo.amountUnit = scaleLevelInfoAmountUnit;
	}
	
	
	public java.math.BigDecimal getScaleLevelInfoAmountValue()
	{
		return scaleLevelInfo.amountValue;
	}
	
	public void setScaleLevelInfoAmountValue(java.math.BigDecimal scaleLevelInfoAmountValue)
	{
		this.scaleLevelInfo.amountValue = scaleLevelInfoAmountValue;
	}
	
	public String getScaleLevelInfoAmountCurr()
	{
		return scaleLevelInfo.amountCurr;
	}
	
	public void setScaleLevelInfoAmountCurr(String scaleLevelInfoAmountCurr)
	{
		this.scaleLevelInfo.amountCurr = scaleLevelInfoAmountCurr;
	}
	
	
	public java.math.BigDecimal getScaleLevelInfoRateValue()
	{
		return scaleLevelInfo.rateValue;
	}
	
	public void setScaleLevelInfoRateValue(java.math.BigDecimal scaleLevelInfoRateValue)
	{
		this.scaleLevelInfo.rateValue = scaleLevelInfoRateValue;
	}
	

	public String getScaleLevelInfoRateCurr()
	{
		return scaleLevelInfo.rateCurr;
	}
	
	public void setScaleLevelInfoRateCurr(String scaleLevelInfoRateCurr)
	{
		this.scaleLevelInfo.rateCurr = scaleLevelInfoRateCurr;
	}
	
	public void setConditionFactor(BigDecimal factor)
	{
		this.conditionFactor = factor;
	}
	
	public BigDecimal getConditionFactor() {
		return this.conditionFactor;
	}
	
	/**
	 * Kept apart from scaleBaseValue, which is an IDimensionalValue; this value is a plain
	 * BigDecimal.
	 */
	public void setAdjustedScaleBaseValue(BigDecimal scaleBaseValue)
	{
		this.adjustedScaleBaseValue = scaleBaseValue;
	}
	
	public BigDecimal getAdjustedScaleBaseValue() {
		return this.adjustedScaleBaseValue;
	}
}
