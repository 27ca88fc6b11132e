package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

import java.math.BigDecimal;

/**
 * Converts quantities of a product between its units. One alternative unit is numerator /
 * denominator * 10^exponent base units, as the product's fraction of the unit gives; units
 * without a fraction of the product are converted through their physical dimension.
 */
public abstract class QuantityValueConverter {

	/**
	 * Converts a quantity to another unit of the product, through the base unit.
	 *
	 * @param product the product
	 * @param unitIn the unit of the quantity
	 * @param valueIn the quantity
	 * @param fractionIn the fraction of unitIn to the base unit, or null for the product's
	 * @param unitOut the unit to convert to
	 * @param fractionOut the fraction of unitOut to the base unit, or null for the product's
	 * @param baseUnit the base unit when baseValue is the quantity in it, else null
	 * @param baseValue the quantity in the base unit, used when baseUnit is given
	 * @return the converted quantity with the fractions between the base unit and unitOut
	 */
	public static QuantityValConvResult convert(IConversionProduct product, QuantityUnit unitIn, BigDecimal valueIn,
			Fraction fractionIn, IPhysicalUnit unitOut, Fraction fractionOut, QuantityUnit baseUnit,
			BigDecimal baseValue) throws ConversionMissingDataException, ConversionInconsistentDataException,
			ConversionArithmeticException {
		IQuantityUnit productBaseUnit = product.getBaseUnit();
		BigDecimal quantityInBase;
		if (baseUnit != null && baseValue != null) {
			quantityInBase = baseValue;
		} else {
			quantityInBase = toBase(product, productBaseUnit, unitIn, valueIn, fractionIn);
		}
		Fraction altToBase = fractionOf(product, productBaseUnit, unitOut, fractionOut);
		BigDecimal valueOut;
		Fraction basToAlt;
		if (altToBase != null) {
			valueOut = quantityInBase.divide(factor(altToBase), 20, BigDecimal.ROUND_HALF_UP);
			basToAlt = invert(altToBase);
		} else {
			valueOut = PhysicalValueConverter.convert(quantityInBase, productBaseUnit, unitOut).getResult();
			basToAlt = null;
		}
		return new QuantityValConvResult(valueOut, basToAlt, altToBase, 0.0);
	}

	/**
	 * Converts a quantity in an alternative unit of the product to its base unit.
	 *
	 * @param fraction the fraction of the unit to the base unit, or null for the product's
	 */
	public static QuantityValConvResultSimple convertAlternativeToBaseQuantity(IConversionProduct product,
			BigDecimal value, QuantityUnit unit, Fraction fraction) throws ConversionMissingDataException,
			ConversionInconsistentDataException, ConversionArithmeticException {
		IQuantityUnit baseUnit = product.getBaseUnit();
		Fraction altToBase = fractionOf(product, baseUnit, unit, fraction);
		return new QuantityValConvResultSimple(toBase(product, baseUnit, unit, value, fraction), altToBase, 0.0);
	}

	private static BigDecimal toBase(IConversionProduct product, IQuantityUnit baseUnit, IPhysicalUnit unit,
			BigDecimal value, Fraction fraction) throws ConversionArithmeticException {
		Fraction altToBase = fractionOf(product, baseUnit, unit, fraction);
		if (altToBase != null) {
			return value.multiply(factor(altToBase));
		}
		return PhysicalValueConverter.convert(value, unit, baseUnit).getResult();
	}

	/**
	 * @return the fraction of the unit to the base unit: the given one, the product's one, 1 for
	 *         the base unit itself; null if the unit is converted through its dimension
	 */
	private static Fraction fractionOf(IConversionProduct product, IQuantityUnit baseUnit, IPhysicalUnit unit,
			Fraction given) {
		if (given != null && given.getDenominator() != 0) {
			return given;
		}
		if (unit.getUnitName().equals(baseUnit.getUnitName())) {
			return new Fraction(1, 1, 0);
		}
		if (unit instanceof IQuantityUnit) {
			Fraction fraction = product.getAlternativeUnitConversionFraction((IQuantityUnit) unit);
			if (fraction != null && fraction.getDenominator() != 0) {
				return fraction;
			}
		}
		return null;
	}

	private static BigDecimal factor(Fraction fraction) {
		return new BigDecimal(String.valueOf(fraction.getNumerator()))
				.divide(new BigDecimal(String.valueOf(fraction.getDenominator())), 20, BigDecimal.ROUND_HALF_UP)
				.movePointRight(fraction.getExponent());
	}

	private static Fraction invert(Fraction fraction) {
		return new Fraction(fraction.getDenominator(), fraction.getNumerator(), -fraction.getExponent());
	}
}
