package com.sap.spc.product;

import com.sap.sxe.util.math.Fraction;

import java.util.Enumeration;

/**
 * The units of measure of a product: its base unit and its alternative units, each with its
 * conversion fraction and its dimensional values.
 */
public interface IProductUnits {

	/**
	 * Returns the name of the base unit.
	 */
	String getBaseUOM();

	/**
	 * Returns the names of all units of the product.
	 */
	Enumeration getUnits();

	boolean containsUnit(String unitName);

	/**
	 * Returns the entry of the unit, or null if the product has no such unit.
	 */
	IProductUnitEntry getUnitEntry(String unitName);

	/**
	 * Returns the conversion fraction of the unit to the base unit, or null if the product has no
	 * such unit.
	 */
	Fraction getUnitFraction(String unitName);
}
