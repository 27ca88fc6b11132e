package com.sap.spe.conversion;

import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

/**
 * A unit of measure, with its dimension and its fraction and exponent relative to the SI unit of
 * the dimension.
 */
public interface IPhysicalUnit extends IDimensionalUnit {

    IDimension getDimension() throws ConversionMissingDataException;

    String getSIUnit() throws ConversionMissingDataException;

    String getDimensionName();

    Fraction getFraction();

    int getExponent();

    double getOffset();

    int getNumberOfDecimalsForRounding();
}
