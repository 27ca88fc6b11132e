package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.sxe.util.math.Fraction;

/**
 * The fraction that converts an alternative unit of a product to its base unit.
 */
public class AlternativeUnitFraction implements IAlternativeUnitFraction {

	private static final long serialVersionUID = 1L;

	private final String alternativeUnitName;
	private final Fraction fraction;

	public AlternativeUnitFraction(String alternativeUnitName, Fraction fraction) {
		this.alternativeUnitName = alternativeUnitName;
		this.fraction = fraction;
	}

	public String getAlternativeUnitName() {
		return alternativeUnitName;
	}

	public Fraction getFraction() {
		return fraction;
	}
}
