package com.sap.spe.conversion;

/**
 * A unit of measure of a product: a physical unit, or an alternative unit that only the product's
 * conversion fractions relate to its base unit.
 */
public interface IQuantityUnit extends IPhysicalUnit {

    IConversionProduct getProduct();
}
