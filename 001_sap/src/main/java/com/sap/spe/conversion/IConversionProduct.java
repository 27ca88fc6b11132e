/*
 * Declares the product view used by quantity conversion. It exposes identifying strings, a base
 * unit and a sales unit, and fractions that relate alternative units to the base unit. The unit
 * getters declare exceptions for missing or inconsistent data. A mapping is added by unit name
 * with numerator, denominator and exponent, and can be read back for one unit or as an array.
 */
package com.sap.spe.conversion;

import java.io.Serializable;

import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

/**
 * A product as the quantity conversion sees it: its base unit and the fractions of its alternative units.
 */
public interface IConversionProduct extends Serializable {

    String getId();

    String getExternalId();

    String getLogicalSystem();

    String getProductType();

    String getObjectFamily();

    String getDescription();

    IQuantityUnit getBaseUnit() throws ConversionMissingDataException, ConversionInconsistentDataException;

    IQuantityUnit getSalesUnit() throws ConversionMissingDataException, ConversionInconsistentDataException;

    Fraction getAlternativeUnitConversionFraction(IQuantityUnit targetUnit);

    IAlternativeUnitFraction[] getAlternativeUnitConversionFractions();

    boolean containsUnit(IPhysicalUnit unit);

    IPhysicalUnit[] getAvailableQuantityUnits();

    /**
     * The alternative unit is given by name, not as a unit object, and the declared exception
     * covers missing data.
     */
    void addAlternativeUnitToFractionMapping(String alternativeUnitName, int numerator, int denominator, int exponent)
            throws ConversionMissingDataException;
}
