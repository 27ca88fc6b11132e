package com.sap.spc.product;

import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.sxe.util.math.Fraction;

/**
 * A product as SPC documents use it: the pricing product with its master data (logical system,
 * type, units, weights and descriptions) and its configuration settings.
 */
public interface ISPCProduct extends IPricingProduct {

	String getId();

	String getDescription();

	String getExternalId();

	/**
	 * The product id as it is stored in the database.
	 */
	String getDbExternalId();

	String getLogicalSystem();

	String getProductType();

	String getObjectFamily();

	boolean isConfigurable();

	/**
	 * True if the product may only be matched to a variant and not configured freely.
	 */
	boolean isOnlyVariantMatching();

	/**
	 * Returns the id of the configurable product this product is a variant of.
	 */
	String getStandardProductId() throws ProductInconsistentDBException;

	IQuantityUnit getSalesUnit();

	IPhysicalValue getGrossWeight();

	IPhysicalValue getNetWeight();

	IPhysicalValue getVolume();

	/**
	 * The gross weight of one piece of the given alternative unit.
	 */
	IPhysicalValue getGrossWeight(String unit);

	IPhysicalValue getNetWeight(String unit);

	IPhysicalValue getVolume(String unit);

	IProductUnitEntry getUnitEntry(String unit);

	IProductDescription[] getDescriptions();

	Fraction getAlternativeUnitConversionFraction(IQuantityUnit targetUnit);

	IAlternativeUnitFraction[] getAlternativeUnitConversionFractions();

	IPhysicalUnit[] getAvailableQuantityUnits();

	boolean containsUnit(IPhysicalUnit unit);

	void addAlternativeUnitToFractionMapping(String alternativeUnitName, int numerator, int denominator, int exponent)
			throws ConversionMissingDataException;
}
