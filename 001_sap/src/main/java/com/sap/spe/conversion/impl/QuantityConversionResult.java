/*
 * Immutable carrier of a converted physical value, the fractions from the base unit to the
 * alternative unit and back, and an offset. It only stores and returns what the constructor
 * receives.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityConversionResult;
import com.sap.sxe.util.math.Fraction;

/**
 * The result of a conversion between quantity units: the value and the fractions between the
 * base and the alternative unit.
 */
public class QuantityConversionResult implements IQuantityConversionResult {

	private final IPhysicalValue value;
	/**
	 * The two fractions are passed separately; nothing here checks that one is the inverse of the
	 * other, so callers must keep them consistent.
	 */
	private final Fraction fractionBaseToAlternative5;
	private final Fraction fractionAlternativeToBase5;
	private final double offset;

	public QuantityConversionResult(IPhysicalValue value, Fraction fractionBaseToAlternative5,
			Fraction fractionAlternativeToBase5, double offset) {
		this.value = value;
		this.fractionBaseToAlternative5 = fractionBaseToAlternative5;
		this.fractionAlternativeToBase5 = fractionAlternativeToBase5;
		this.offset = offset;
	}

	public IPhysicalValue getValue() {
		return value;
	}

	public Fraction getFractionBaseToAlternative5() {
		return fractionBaseToAlternative5;
	}

	public Fraction getFractionAlternativeToBase5() {
		return fractionAlternativeToBase5;
	}

	public double getOffset() {
		return offset;
	}
}
