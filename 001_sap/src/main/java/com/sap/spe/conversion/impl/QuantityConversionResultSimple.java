/*
 * Holds a converted physical value together with the fraction and offset used. The value is fixed,
 * while the fraction and offset may be set after construction.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.sxe.util.math.Fraction;

/**
 * The result of a conversion of a value to another unit: the value and the fraction used.
 */
public class QuantityConversionResultSimple implements IPhysicalConversionResult {

	private final IPhysicalValue value;
	private Fraction fraction5;
	private double offset;

	/**
	 * Leaves the fraction null and the offset 0.0 until the setters are called.
	 */
	public QuantityConversionResultSimple(IPhysicalValue value) {
		this.value = value;
	}

	public QuantityConversionResultSimple(IPhysicalValue value, Fraction fraction5, double offset) {
		this.value = value;
		this.fraction5 = fraction5;
		this.offset = offset;
	}

	public IPhysicalValue getValue() {
		return value;
	}

	public Fraction getFraction5() {
		return fraction5;
	}

	public void setFraction5(Fraction fraction5) {
		this.fraction5 = fraction5;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}
}
