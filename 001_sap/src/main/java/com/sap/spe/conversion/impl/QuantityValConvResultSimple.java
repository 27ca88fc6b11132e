package com.sap.spe.conversion.impl;

import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * The result of a conversion of an alternative quantity to the base unit: the value and the
 * fraction used.
 */
public class QuantityValConvResultSimple {

	private final BigDecimal value;
	private final Fraction fraction5;
	private final double offset;

	public QuantityValConvResultSimple(BigDecimal value, Fraction fraction5, double offset) {
		this.value = value;
		this.fraction5 = fraction5;
		this.offset = offset;
	}

	public BigDecimal getValue() {
		return value;
	}

	public Fraction getFraction5() {
		return fraction5;
	}

	public double getOffset() {
		return offset;
	}
}
