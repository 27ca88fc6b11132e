package com.sap.spe.pricing.transactiondata.calctrace;

import java.math.BigDecimal;

/** Trace information about quantity conversion.
 */
public class QuantityConversionTrace implements com.sap.spe.pricing.transactiondata.calctrace.IQuantityConversionTrace
{
	/**
	 * Int fields read 0 and object fields read null until their setters are called.
	 */
	private int stepNumber;
	private int counter;
	/**
	 * Quantities and condition basis are stored as BigDecimal as given. Unit strings are stored
	 * beside them with no check that they match.
	 */
	private BigDecimal baseQuantity;
	private BigDecimal salesQuantity;
	/**
	 * The two conversion ratios are each kept as an int numerator and denominator, not as a single
	 * decimal. Nothing here checks them against the quantities or guards against a zero
	 * denominator, so keeping them consistent is up to the caller.
	 */
	private int baseToCondDenominator;
	private int baseToCondNumerator;
	private String baseUnit;
	private BigDecimal conditionBasis;
	private String conditionUnit;
	private int salesToBaseDenominator;
	private int salesToBaseNumerator;
	private String salesUnit;
  
  // accessor methods

	/**
	 * Determines the number of the pricing step associated with this condition record.
	 *
	 * @return the number of the pricing step.
	 * 
	 */
	public int getStepNumber() {
		return stepNumber;
	}

	/**
	 *  Sets the number of the pricing step associated with this condition record.
	 *
         *  @param stepNumber the number of the pricing step for this condition record.
	 */
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}


	/**
	 * Determines the counter associated with a condition record.
	 *
	 * @return the counter for this condition step.
	 * 
	 */
	public int getCounter() {
		return counter;
	}

	/**
	 *  Sets the counter associated with a condition for this condition step.
	 *
         *  @param counter counter for this condition step.
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}
	public BigDecimal getBaseQuantity() {
		return baseQuantity;
	}
	
	public int getBaseToCondDenominator() {
		return baseToCondDenominator;
	}
	
	public int getBaseToCondNumerator() {
		return baseToCondNumerator;
	}
	
	public String getBaseUnit() {
		return baseUnit;
	}

	public BigDecimal getConditionBasis() {
		return conditionBasis;
	}

	public String getConditionUnit() {
		return conditionUnit;
	}

	public BigDecimal getSalesQuantity() {
		return salesQuantity;
	}

	public int getSalesToBaseDenominator() {
		return salesToBaseDenominator;
	}

	public int getSalesToBaseNumerator() {
		return salesToBaseNumerator;
	}

	public String getSalesUnit() {
		return salesUnit;
	}

	public void setBaseQuantity(BigDecimal baseQuantity) {
		this.baseQuantity = baseQuantity;
	}
	
	public void setBaseToCondDenominator(int nenominator) {
		this.baseToCondDenominator = nenominator;
	}
	
	public void setBaseToCondNumerator(int numerator) {
		this.baseToCondNumerator = numerator;
	}
	
	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public void setConditionBasis(BigDecimal condBasis) {
		this.conditionBasis = condBasis;
	}

	public void setConditionUnit(String conditionUnit) {
		this.conditionUnit = conditionUnit;
	}

	public void setSalesQuantity(BigDecimal salesQuantity) {
		this.salesQuantity = salesQuantity;
	}

	public void setSalesToBaseDenominator(int denominator) {
		this.salesToBaseDenominator = denominator;
	}

	public void setSalesToBaseNumerator(int numerator) {
		this.salesToBaseNumerator = numerator;
	}

	public void setSalesUnit(String salesUnit) {
		this.salesUnit = salesUnit;
	}
}
