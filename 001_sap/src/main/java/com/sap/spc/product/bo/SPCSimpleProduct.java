package com.sap.spc.product.bo;

import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductUnitEntry;
import com.sap.spc.product.ISPCProduct;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocumentEngine;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;

/**
 * Works like SPCDummyProduct, but the pricing product is built from caller-supplied ID, external
 * ID, description and base unit name. Master-data queries return null or false. Identity, unit and
 * fraction queries delegate to the pricing product.
 */
public class SPCSimpleProduct implements ISPCProduct, Serializable {

	private IPricingProduct pricingProduct;

	/**
	 * Fails with ConversionMissingDataException when the document engine cannot create the pricing
	 * product from these values.
	 */
	public SPCSimpleProduct(String productID, String externalProductId,
			String description, String internalBaseUnitName)
			throws ConversionMissingDataException {
		IDocumentEngine docEng = DocumentEngineFactory.getFactory()
				.getDocumentEngine();
		pricingProduct = docEng.createPricingProduct(productID,
				externalProductId, description, internalBaseUnitName);
	}

	/** Return if the product is configurable
	 * @return boolean
	 */
	public boolean isConfigurable() {
		// Never configurable, so getStandardProductId returns null as well.
		return false;
	}

	/** Return if only variant matching is allowed
	 * @return boolean
	 */
	public boolean isOnlyVariantMatching() {
		return false;
	}

	/**
	 * Get the token for standard product-id of the configuration template.
	 * 
	 * @return configurationId
	 */
	public String getStandardProductId() {
		return null;
	}

	/**
	 * Get product external id
	 * 
	 * @return dbProductID
	 */
	public String getDbExternalId() {
		return null;
	}

	/**
	 * Get the unit entry
	 * 
	 * @param unit
	 * @return IProductUnitEntry
	 */
	public IProductUnitEntry getUnitEntry(String unit) {
		// There are no unit entries, weights, volume or sales unit here. These getters return null
		// for any unit name.
		return null;
	}

	/**
	 * Return the client of the object
	 * 
	 * @return string client
	 */
	public String getClient() {
		return null;
	}

	/**
	 * @return IPhysicalValue
	 */
	public IPhysicalValue getGrossWeight() {
		return null;
	}

	/**
	 * @return IPhysicalValue
	 */
	public IPhysicalValue getNetWeight() {
		return null;
	}

	/**
	 * @return IPhysicalValue
	 */
	public IPhysicalValue getVolume() {
		return null;
	}

	/**
	 * Returns the sales unit
	 */
	public IQuantityUnit getSalesUnit() {
		return null;
	};

	/**
	 * @param unit
	 *            the unit name
	 * @return IPhysicalValue
	 */
	public IPhysicalValue getGrossWeight(String unit) {
		return null;
	}

	/**
	 * @param unit
	 *            the unit name
	 * @return IPhysicalValue
	 */
	public IPhysicalValue getNetWeight(String unit) {
		return null;
	}

	/**
	 * @param unit
	 *            the unit name
	 * @return IPhysicalValue
	 */
	public IPhysicalValue getVolume(String unit) {
		return null;
	}

	/**
	 * Get product internal id
	 */
	public String getId() {
		return pricingProduct.getId();
	}

	/**
	 * Get the product description
	 */
	public String getDescription() {
		return pricingProduct.getDescription();
	}

	public String getExternalId() {
		return pricingProduct.getExternalId();
	}

	/**
	 * This function returns the Logical System
	 */
	public String getLogicalSystem() {
		return pricingProduct.getLogicalSystem();
	}

	public String getProductType() {
		return pricingProduct.getProductType();
	}

	/**
	 * This function returns the object family
	 */
	public String getObjectFamily() {
		return pricingProduct.getObjectFamily();
	}

	/**
	 * This function returns the base unit of the product.
	 */
	public IQuantityUnit getBaseUnit() throws ConversionMissingDataException,
			ConversionInconsistentDataException {
		// Conversion exceptions are passed to the caller, unlike SPCDummyProduct, which wraps them
		// unchecked.
		return pricingProduct.getBaseUnit();
	}

	/**
	 * This function returns the Conversion Ratio Fraction of the specified
	 * unit to the base Unit.
	 */
	public Fraction getAlternativeUnitConversionFraction(
			IQuantityUnit targetUnit) {
		return pricingProduct.getAlternativeUnitConversionFraction(targetUnit);
	}

	/**
	 * Allows to add an alternative unit to fraction mapping.
	 */
	public void addAlternativeUnitToFractionMapping(
			String alternativeUnitName, int numerator, int denominator, int exponent)
			throws ConversionMissingDataException {
		// Passed straight to the pricing product. Its ConversionMissingDataException reaches the
		// caller.
		pricingProduct.addAlternativeUnitToFractionMapping(
				alternativeUnitName, numerator, denominator, exponent);
	}

	/**
	 * This function returns all alternative unit fractions of the product
	 */
	public IAlternativeUnitFraction[] getAlternativeUnitConversionFractions() {
		return pricingProduct.getAlternativeUnitConversionFractions();
	}

	public IPhysicalUnit[] getAvailableQuantityUnits() {
		return pricingProduct.getAvailableQuantityUnits();
	}

	public boolean containsUnit(IPhysicalUnit unit) {
		return pricingProduct.containsUnit(unit);
	}

	/**
	 * Returns the Descriptions of Products available
	 */
	public IProductDescription[] getDescriptions() {
		// Returns null, not an empty array.
		return null;
	}

}
