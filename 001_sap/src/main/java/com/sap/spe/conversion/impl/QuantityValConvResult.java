package com.sap.spe.conversion.impl;

import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * The result of the QuantityValueConverter: the converted value and the fractions between the
 * base and the alternative unit.
 */
public class QuantityValConvResult {

	private final BigDecimal value;
	private final Fraction fractionBasToAlt5;
	private final Fraction fractionAltToBas5;
	private final double offset;

	public QuantityValConvResult(BigDecimal value, Fraction fractionBasToAlt5, Fraction fractionAltToBas5,
			double offset) {
		this.value = value;
		this.fractionBasToAlt5 = fractionBasToAlt5;
		this.fractionAltToBas5 = fractionAltToBas5;
		this.offset = offset;
	}

	public BigDecimal getValue() {
		return value;
	}

	public Fraction getFractionBasToAlt5() {
		return fractionBasToAlt5;
	}

	public Fraction getFractionAltToBas5() {
		return fractionAltToBas5;
	}

	public double getOffset() {
		return offset;
	}
}
