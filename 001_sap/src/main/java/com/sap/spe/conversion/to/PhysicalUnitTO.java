/*
 * Carries the data of one unit of measure as serializable public fields, with no behaviour of its
 * own.
 */
package com.sap.spe.conversion.to;

import java.io.Serializable;

/**
 * A unit of measure.
 */
public class PhysicalUnitTO implements Serializable {
	public String name;
	public String dimension;
	public int fractionNumerator;
	public int fractionDenominator;
	public int fractionExponent;
	public double offset;
	public int exponent;
	public String isoCode;
	public boolean isPrimaryUnitForIsoCodeConversion;
	public int numberOfDecimalsForRounding;
}
