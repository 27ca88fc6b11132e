package com.sap.spe.conversion;

import com.sap.sxe.util.math.Fraction;

/**
 * The result of a conversion between units: the converted value and the fraction used, to five
 * digits.
 */
public interface IPhysicalConversionResult {

    IPhysicalValue getValue();

    Fraction getFraction5();

    double getOffset();
}
