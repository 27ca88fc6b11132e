package com.sap.spc.product.bo;

import com.sap.spc.product.IProductUnits;
import com.sap.spc.product.IProductUnitEntry;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The units of measure of one product: the base unit and an entry for each unit, the base unit
 * included, in the order they were added.
 */
public class ProductUnits implements IProductUnits, Serializable {

	private static final long serialVersionUID = 1L;

	private final String baseUOM;

	private final Map<String, IProductUnitEntry> entries = new LinkedHashMap<String, IProductUnitEntry>();

	public ProductUnits(String baseUOM) {
		this.baseUOM = baseUOM;
	}

	/**
	 * Adds a unit: numerator/denominator * 10^exponent base units make one piece of it, and one
	 * piece has the given weights (in the weight unit) and volume (in the volume unit).
	 * 
	 * @throws ConversionMissingDataException if the conversion engine does not know the unit
	 */
	public void addUnitEntry(String unitName, int numerator, int denominator, int exponent, BigDecimal grossWeight,
			BigDecimal netWeight, String weightUnit, BigDecimal volume, String volumeUnit)
			throws ConversionMissingDataException {
		entries.put(unitName, new ProductUnitEntry(unitName, numerator, denominator, exponent, grossWeight, netWeight,
				weightUnit, volume, volumeUnit));
	}

	public String getBaseUOM() {
		return baseUOM;
	}

	public Enumeration getUnits() {
		return Collections.enumeration(entries.keySet());
	}

	public boolean containsUnit(String unitName) {
		return entries.containsKey(unitName);
	}

	public IProductUnitEntry getUnitEntry(String unitName) {
		return entries.get(unitName);
	}

	public Fraction getUnitFraction(String unitName) {
		IProductUnitEntry entry = entries.get(unitName);
		return entry == null ? null : entry.getFraction();
	}
}
