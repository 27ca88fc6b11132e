package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ICalculationResult;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * The result of the PhysicalValueConverter: the converted value, the numerator and denominator
 * of the factor used, the fraction holding its power of ten, and the offset added.
 */
public class PhysValConvResult implements ICalculationResult {

	private final BigDecimal result;
	private final double numerator;
	private final double denominator;
	private final Fraction fraction5;
	private final BigDecimal offset;

	public PhysValConvResult(BigDecimal result, double numerator, double denominator, Fraction fraction5,
			BigDecimal offset) {
		this.result = result;
		this.numerator = numerator;
		this.denominator = denominator;
		this.fraction5 = fraction5;
		this.offset = offset;
	}

	public BigDecimal getResult() {
		return result;
	}

	public double getNumerator() {
		return numerator;
	}

	public double getDenominator() {
		return denominator;
	}

	public Fraction getFraction5() {
		return fraction5;
	}

	/**
	 * @return the offset added, 0 if there is none
	 */
	public double getOffset() {
		return offset == null ? 0.0 : offset.doubleValue();
	}
}
