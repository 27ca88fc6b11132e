/*
 * Declares a product quantity that converts to another unit in two ways. It can use explicit input
 * and output fractions, optionally given a base unit and a value in it. It can also convert
 * between the product's base and alternative units. Results carry the converted value and the
 * fractions used. Failures appear as missing-data, inconsistent-data or arithmetic exceptions.
 */
package com.sap.spe.conversion;

import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;
import java.math.BigDecimal;

/**
 * A quantity of a product in one of its quantity units.
 */
public interface IQuantityValue extends IPhysicalValue {

    IQuantityConversionResult convertTo(Fraction fractionIn, IPhysicalUnit unitOut, Fraction fractionOut, IQuantityUnit baseUnit, BigDecimal baseValue) throws ConversionMissingDataException, ConversionInconsistentDataException, ConversionArithmeticException;

    IQuantityConversionResult convertTo(Fraction fractionIn, IPhysicalUnit unitOut, Fraction fractionOut) throws ConversionMissingDataException, ConversionInconsistentDataException, ConversionArithmeticException;

    IPhysicalConversionResult convertBaseToAlternativeQuantity(IPhysicalUnit unitOut) throws ConversionMissingDataException, ConversionInconsistentDataException, ConversionArithmeticException;

    IPhysicalConversionResult convertAlternativeToBaseQuantity() throws ConversionMissingDataException, ConversionInconsistentDataException, ConversionArithmeticException;
}
