package com.sap.spe.conversion;

import com.sap.sxe.util.math.Fraction;

/**
 * The result of a conversion between quantity units: the converted value and the fractions
 * between the base and the alternative unit, to five digits.
 */
public interface IQuantityConversionResult {

    IPhysicalValue getValue();

    Fraction getFractionBaseToAlternative5();

    Fraction getFractionAlternativeToBase5();

    double getOffset();
}
