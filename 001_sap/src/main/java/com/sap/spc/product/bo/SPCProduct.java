package com.sap.spc.product.bo;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductConfigurationData;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.IProductSet;
import com.sap.spc.product.IProductSetTypeReference;
import com.sap.spc.product.IProductUnitEntry;
import com.sap.spc.product.IProductUnits;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductCacheException;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Product backed by master data, an optional set-type reference and unit entries. The base unit,
 * weights and volume are resolved once, at construction. Description, descriptions and
 * configuration data are looked up lazily through the product engine and cached. A not-maintained
 * flag keeps an empty lookup from being repeated.
 */
public class SPCProduct implements ISPCProduct, Serializable {
	private static final long serialVersionUID = -2515731034183383218L;
	private static final ILoggingHandle LOCATION = LoggingServiceFactory
			.getLoggingHandle(SPCProduct.class);

	// the product master data
	private IProductBaseData m_productBaseData = null;
	// the product set type reference
	private IProductSetTypeReference m_productSetTypeReference = null;
	// the product configuration data, describes the extended configuration for
	// an existing product
	private IProductConfigurationData m_productConfigurationData = null;
	// the product unit entries that associate the product with units, units
	// fractions and dimensional
	// values like net-weight, gross-weight and volume
	private IProductUnits m_productUnits = null;
	// the cached description
	private String m_productDescription = null;
	private IProductDescription[] m_productDescriptions = null;
	/**
	 * Selects the product engine. Every engine lookup goes through getProductEngine with this
	 * value.
	 */
	String productParam = null;

	/**
	 * Set when the engine returns no description or no descriptions. The flag is shared by
	 * getDescription and getDescriptions, so a null from either one stops both from asking again.
	 */
	private boolean m_descriptionNotMaintained = false;
	private boolean m_productConfigurationDataNotMaintained = false;

	private IQuantityUnit m_baseUnit = null;
	private IPhysicalValue m_grossWeight = null;
	private IPhysicalValue m_netWeight = null;
	private IPhysicalValue m_volume = null;
	private IQuantityUnit m_salesUnit = null;

	private static final String SYSTEM_SQL_SERVER = "Microsoft SQL Server";

	public SPCProduct(String productParam, IProductBaseData productBaseData,
			IProductSetTypeReference productSetTypeReference,
			IProductSet productTypeData, IProductUnits productUnits) {
		this.m_productBaseData = productBaseData;
		this.m_productSetTypeReference = productSetTypeReference;
		this.m_productUnits = productUnits;
		this.productParam = productParam;

		// Must run after m_productUnits is assigned, since it reads the base unit entry from it.
		initDimensionalValues();
	}

	/**
	 * Weights and volume come only from the base unit's entry. They stay null when unit data or
	 * that entry is missing. If the base unit cannot be resolved, the error is logged and
	 * m_baseUnit stays null rather than failing construction.
	 */
	private void initDimensionalValues() {
		// init dimensional values
		String baseUnit = null;

		if (m_productUnits != null) {
			baseUnit = m_productUnits.getBaseUOM();
			IProductUnitEntry productUnitEntry = m_productUnits
					.getUnitEntry(baseUnit);

			if (productUnitEntry != null) {
				m_grossWeight = productUnitEntry.getGrossWeight();
				m_netWeight = productUnitEntry.getNetWeight();
				m_volume = productUnitEntry.getVolume();
			}
		}

		if (baseUnit != null) {
			try {
				m_baseUnit = getConversionEngine()
						.getQuantityUnit(baseUnit, this);
			} catch (Exception ex) {
				LOCATION.errorT("Exception occured: " + ex.toString());
			}
		}
	}

	/**
	 * This function returns the Conversion Ratio Fraction of the specified
	 * unit to the base Unit, or 0/0 if no fraction is maintained.
	 */
	public Fraction getAlternativeUnitConversionFraction(
			IQuantityUnit targetUnit) {
		if (m_productUnits != null) {

			// The target unit's name is the lookup key, so targetUnit must not be null.
			Fraction fraction = m_productUnits.getUnitFraction(targetUnit
					.getUnitName());
			if (fraction != null) {
				return fraction;
			}
		}
		return new Fraction(0, 0);
	}

	/**
	 * This function returns the all alternative unit fractions of the product.
	 */
	public IAlternativeUnitFraction[] getAlternativeUnitConversionFractions() {
		// Returns null when the product has no unit data. Returns an empty array when it has units
		// but none of them convert.
		if (m_productUnits != null) {
			Vector unitConvFractions = new Vector(10);

			Enumeration availableQuantitiyUnits = m_productUnits.getUnits();

			while (availableQuantitiyUnits.hasMoreElements()) {
				String unitName = (String) availableQuantitiyUnits
						.nextElement();
				try {
					unitConvFractions
							.addElement(getConversionEngine()
									.getAlternativeUnitFraction(
											unitName,
											this.m_productUnits
													.getUnitFraction(unitName)));
				} catch (ConversionMissingDataException ex) {
					// The unit is logged and left out, so the result can be shorter than the
					// product's unit list.
					LOCATION.errorT("Conversion Missing: " + ex.toString());
				}
			}

			IAlternativeUnitFraction[] ret = new IAlternativeUnitFraction[unitConvFractions
					.size()];
			unitConvFractions.copyInto(ret);

			return ret;
		}
		return null;
	}

	/**
	 * This function returns a list of available quantity units for a certain
	 * product.
	 */
	public IPhysicalUnit[] getAvailableQuantityUnits() {
		if (m_productUnits != null) {
			Vector quantityUnits = new Vector(10);

			Enumeration availableQuantitiyUnits = m_productUnits.getUnits();

			while (availableQuantitiyUnits.hasMoreElements()) {
				String unitName = (String) availableQuantitiyUnits
						.nextElement();
				try {
					quantityUnits.addElement(getConversionEngine()
							.getQuantityUnit(unitName, this));
				} catch (Exception ex) {
					// Any exception for one unit is logged and that unit is skipped. The remaining
					// units are still returned.
					LOCATION.errorT("Exception occured: " + ex.toString());
				}
			}

			// Typed as IQuantityUnit[] to match the elements added above, and returned through the
			// IPhysicalUnit[] signature.
			IQuantityUnit[] ret = new IQuantityUnit[quantityUnits.size()];
			quantityUnits.copyInto(ret);

			return ret;
		}
		return null;
	}

	public boolean containsUnit(IPhysicalUnit unit) {
		if (m_productUnits != null) {

			String dimension = unit.getDimensionName();
			// Units outside dimension AAAADL match by dimension. The product contains the unit if
			// any of its own units has the same dimension name, even under a different unit name.
			if (!dimension.equals("AAAADL")) {
				Enumeration unitNames = m_productUnits.getUnits();

				while (unitNames.hasMoreElements()) {
					String internalUnitName = (String) unitNames.nextElement();
					try {
						IPhysicalUnit physUnit = getConversionEngine()
								.getPhysicalUnit(internalUnitName);
						if (physUnit.getDimensionName().equals(dimension)) {
							return true;
						}
					} catch (ConversionMissingDataException ex) {
						// A product unit the conversion engine does not know is logged and
						// skipped, and the search continues with the next one.
						LOCATION.errorT("Conversion is missing: "
								+ ex.toString());
					}
				}
				return false;
			} else {
				// dimension-less quantity units are checked against the
				// product's own units
				return m_productUnits.containsUnit(unit.getUnitName());
			}
		}
		// Without unit data, no unit is contained.
		return false;
	}

	/**
	 * This function returns the internal identifier (GUID) of a product.
	 * 
	 * @returns product id
	 */
	public String getId() {
		return m_productBaseData.getProductGUID();
	}

	/**
	 * Obtain the description from the product engine
	 * 
	 * @return description
	 */
	public String getDescription() {
		if ((m_productDescription == null) && (!m_descriptionNotMaintained)) {
			try {
				// With a set-type reference, the referenced GUID is used for the lookup instead of
				// this product's ID.
				if (m_productSetTypeReference != null) {
					m_productDescription = getProductEngine().getDescription(
							m_productBaseData.getReferencedGUID());
				} else {
					m_productDescription = getProductEngine().getDescription(
							getId());
				}
				if (m_productDescription == null) {
					m_descriptionNotMaintained = true;
				}
			} catch (ProductInconsistentDBException ex) {
				// The checked database exception is rethrown unchecked and carries this product's
				// ID.
				throw new ProductCacheException(
						7,
						new Object[] { getId() }, ex);
			}
		}
		/*
		 * The description will be returned as a "" if no description has been
		 * maintained for this product rather than null value
		 */
		return (m_productDescription != null) ? m_productDescription : "";
	}

	/**
	 * This function returns the base unit of the product.
	 */
	public IQuantityUnit getBaseUnit() {
		return m_baseUnit;
	}

	/**
	 * This function returns the gross weight of the base unit of the product.
	 */
	public IPhysicalValue getGrossWeight() {
		return m_grossWeight;
	}

	/**
	 * This function returns the net weight of the base unit of the product.
	 */
	public IPhysicalValue getNetWeight() {
		return m_netWeight;
	}

	/**
	 * This function returns the volume of the base unit of the product.
	 */
	public IPhysicalValue getVolume() {
		return m_volume;
	}

	/**
	 * This function returns the gross weight of the specified unit.
	 */
	public IPhysicalValue getGrossWeight(String unit) {
		// The containsUnit check keeps unknown unit names away from getUnitEntry. Unknown units
		// and missing unit data both give null.
		if ((m_productUnits != null) && m_productUnits.containsUnit(unit)) {
			return m_productUnits.getUnitEntry(unit).getGrossWeight();
		}
		return null;
	}

	/**
	 * This function returns the net weight of the specified unit
	 */
	public IPhysicalValue getNetWeight(String unit) {
		if ((m_productUnits != null) && m_productUnits.containsUnit(unit)) {
			return m_productUnits.getUnitEntry(unit).getNetWeight();
		}
		return null;
	}

	/**
	 * This function returns the volume of the specified unit.
	 */
	public IPhysicalValue getVolume(String unit) {
		if ((m_productUnits != null) && m_productUnits.containsUnit(unit)) {
			return m_productUnits.getUnitEntry(unit).getVolume();
		}
		return null;
	}

	/**
	 * Returns the sales unit
	 */
	public IQuantityUnit getSalesUnit() {
		return m_salesUnit;
	};

	public String getExternalId() {
		return m_productBaseData.getDbProductID();
	}

	/**
	 * 
	 * @return isConfigurable mode
	 */
	public boolean isConfigurable() {
		return m_productBaseData.isConfigurable();
	}

	public boolean isOnlyVariantMatching() {
		return m_productBaseData.isOnlyVariantMatching();
	}

	/**
	 * This function returns the ID of the configuration template product of a
	 * configurable product, or null if none is maintained.
	 * 
	 * @return String SatNr
	 */

	public String getStandardProductId() throws ProductInconsistentDBException {

		// Configuration data is resolved at most once. After it is found or marked not maintained,
		// later calls skip the engine.
		if ((m_productConfigurationData == null)
				&& !m_productConfigurationDataNotMaintained) {
			// ProductInconsistentDBException from these lookups propagates to the caller, unlike
			// in getDescription, which wraps it.
			if (m_productSetTypeReference != null) {
				m_productConfigurationData = (IProductConfigurationData) getProductEngine()
						.getProductBaseSet(
								m_productBaseData.getReferencedGUID());
			} else {
				String dbtype = RuntimeInformation.getInstance()
						.getDatabaseInfo().getSystemType();
				// On SQL Server the stored configuration product GUID is looked up as an external
				// ID, within this product's logical system and product type. The found product's
				// internal ID is then cached.
				if ((dbtype != null) && (dbtype.equals(SYSTEM_SQL_SERVER))) {
					String satnrID = ((IProductConfigurationData) getProductEngine()
							.getProductBaseSet(getId()))
							.getConfigProductGUID();
					// A null or empty configuration product reference is cached as not maintained,
					// and null is returned.
					if (satnrID == null || satnrID.equals("")) {
						this.m_productConfigurationDataNotMaintained = true;
						return null;
					}

					// On SQL Server, resolve the configurable product by its
					// external ID
					ISPCProduct configurableProduct = getProductEngine()
							.getSPCProductByExternalID(satnrID,
									getLogicalSystem(), getProductType());
					/*
					 * Create a configuration data entry that only holds the
					 * configurable product's ID
					 */
					m_productConfigurationData = new ProductConfigurationData(
							getId(), configurableProduct.getId());
				} else {
					m_productConfigurationData = (IProductConfigurationData) getProductEngine()
							.getProductBaseSet(getId());
				}
			}
			// A null result from either lookup is cached as not maintained, so later calls return
			// null directly.
			if (m_productConfigurationData == null) {
				this.m_productConfigurationDataNotMaintained = true;
			}
		}

		if (this.m_productConfigurationData != null) {
			return this.m_productConfigurationData.getConfigProductGUID();
		} else {
			return null;
		}
	}

	/**
	 * This function returns the db external id of a product.
	 * 
	 * @returns product id
	 */
	public String getDbExternalId() {
		return m_productBaseData.getDbProductID();
	}

	/**
	 * This function returns the logical system of the persisted product.
	 * 
	 * @returns logical system
	 */
	public String getLogicalSystem() {
		return m_productBaseData.getLogicalSystem();
	}

	/**
	 * This function returns the producttype of the persisted product.
	 * 
	 * @returns product type
	 */
	public String getProductType() {
		return m_productBaseData.getProductType();
	}

	/**
	 * This function returns the object family of a product.
	 * 
	 * @returns object family
	 */
	public String getObjectFamily() {
		return m_productBaseData.getObjectFamily();
	}

	/**
	 * Return the IProductUnitEntry for the product
	 * 
	 * @return IProductUnitEntry
	 */
	public IProductUnitEntry getUnitEntry(String Unit) {
		return m_productUnits.getUnitEntry(Unit);
	}

	/**
	 * Not supported for this product; does nothing.
	 */
	public void addAlternativeUnitToFractionMapping(
			String alternativeUnitName, int numerator, int denominator, int exponent)
			throws ConversionMissingDataException {
	}

	private IConversionEngine getConversionEngine() {
		return ConversionEngineFactory.getFactory().getConversionEngine();
	}

	/**
	 * The engine is looked up on each call, so this serializable object holds no engine reference.
	 */
	private IProductEngine getProductEngine() {
		return IProductEngineFactory.getFactory().getProductEngine(productParam);
	}

	/**
	 * Returns the Descriptions of Products available
	 */
	public IProductDescription[] getDescriptions() {
		// Uses the same caching and reference rules as getDescription and shares its
		// not-maintained flag.
		if ((m_productDescriptions == null) && (!m_descriptionNotMaintained)) {
			try {
				if (m_productSetTypeReference != null) {
					m_productDescriptions = getProductEngine().getDescriptions(
							m_productBaseData.getReferencedGUID());
				} else {
					m_productDescriptions = getProductEngine().getDescriptions(
							getId());
				}
				if (m_productDescriptions == null) {
					m_descriptionNotMaintained = true;
				}
			} catch (ProductInconsistentDBException ex) {
				throw new ProductCacheException(
						7,
						new Object[] { getId() }, ex);
			}
		}
		return (m_productDescriptions != null) ? m_productDescriptions : null;
	}

}
