package com.sap.spc.product.bo;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.product.IProductDescription;
import com.sap.spc.product.IProductUnitEntry;
import com.sap.spc.product.ISPCDocumentProduct;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Decorator class for objects of type {@link com.sap.spc.product.ISPCProduct}.<br>
 * 
 * The main purpose of this class is to add not persistent data about the product to the data of the persistent parent product.
 * 
 * It adds an additional unit to the set of available units, which exists in the parent product.
 * 
 */
public class SPCDocumentProduct implements ISPCDocumentProduct {
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(SPCDocumentProduct.class);

    /**
     * Empty String to be used in case of errors
     */
    private static final String EMPTY_STRING = "";

    /** parent product */
    private ISPCProduct _product = null;

    /* additional data: */

    /** additional unit */
    protected IQuantityUnit _additionalUnit = null;

    /** name of the additional unit */
    protected String _additionalUnitName = null;

    /** fraction of the additional unit */
    private IAlternativeUnitFraction _additionalUnitFraction = null;

    /** entry of additional unit */
    private IProductUnitEntry _additionalUnitEntry = null;

    /**
     * Base Unit of the Decorated Product
     */
    private IQuantityUnit _baseUnit = null;

    /**
     * Sales Unit of the Decorated Product
     */
    private IQuantityUnit _salesUnit = null;

    /**
     * Initialize a product decorator object with the values provided in input parameters product.
     * 
     * @param product the parent product.
     */
    public SPCDocumentProduct(ISPCProduct product) throws ConversionInconsistentDataException, ConversionMissingDataException {
        // A null product is accepted here, leaving base and sales unit null, but every method that
        // delegates to the parent needs it to be non-null.
        _product = product;
        if (product != null) {
            if (product.getBaseUnit() != null) {
                // The units are fetched again from the engine with this decorator passed in, not
                // taken over from the parent.
                _baseUnit = getConversionEngine().getQuantityUnit(product.getBaseUnit().getUnitName(), this);
            }
            if (product.getSalesUnit() != null) {
                _salesUnit = getConversionEngine().getQuantityUnit(product.getSalesUnit().getUnitName(), this);
            }
        }
    }

    /** only for subclasses */
    protected SPCDocumentProduct() {
    }

    /** returns the alternative unit conversion fraction for the given targetUnit.
     * @param targetUnit
     * @return Fraction
     */
    public Fraction getAlternativeUnitConversionFraction(IQuantityUnit targetUnit) {
        // targetUnit must not be null; units are matched by name, and the additional unit's
        // fraction takes precedence over a parent entry of the same name.
        if (_additionalUnit != null && targetUnit.getUnitName().equals(_additionalUnit.getUnitName()))
            return _additionalUnitFraction.getFraction();
        else
            return _product.getAlternativeUnitConversionFraction(targetUnit);
    }

    /** returns all available conversion entries
     * @return IAlternativeUnitFraction[]
     */
    public IAlternativeUnitFraction[] getAlternativeUnitConversionFractions() {
        // Without an additional unit the parent's array is returned as it is.
        IAlternativeUnitFraction[] fractions = _product.getAlternativeUnitConversionFractions();
        if (_additionalUnit == null)
            return fractions;
        List mergedFractions = new ArrayList();

        // A parent entry with the additional unit's name is dropped and the additional fraction is
        // appended last; for example, parent entries KG and BOX with additional unit BOX give KG,
        // then the additional BOX.
        for (int i = 0; i < fractions.length; ++i) {
            IAlternativeUnitFraction altUnitFraction = fractions[i];
            // replace unit that acts as additional unit
            if (!altUnitFraction.getAlternativeUnitName().equals(_additionalUnit.getUnitName()))
                mergedFractions.add(altUnitFraction);
        }
        mergedFractions.add(_additionalUnitFraction);

        IAlternativeUnitFraction[] ret = new IAlternativeUnitFraction[mergedFractions.size()];

        mergedFractions.toArray(ret);
        return ret;
    }

    /** Returns the product's available alternative quantity unit set. 
     * @return IPhysicalUnit[]
     */
    public IPhysicalUnit[] getAvailableQuantityUnits() {
        IPhysicalUnit[] units = _product.getAvailableQuantityUnits();
        Vector newUnits = new Vector();

        for (int i = 0; i < units.length; ++i) {
            // The cast requires the parent to return only quantity units.
            IQuantityUnit unit = (IQuantityUnit) units[i];
            // replace unit that acts as additional unit
            if ((_additionalUnit == null) || (!(unit.getUnitName().equals(_additionalUnit.getUnitName())))) {
                try {
                    // Each parent unit is fetched again with this decorator passed in; a unit that
                    // fails is logged and left out, so the result can be shorter than the parent's
                    // list.
                    newUnits.addElement(getConversionEngine().getQuantityUnit(unit.getUnitName(), this));
                } catch (Exception e) {
                    LOCATION.errorT("Error in getting quantity Units: " + e.toString());
                }
            }
        }
        if (_additionalUnit != null) {
            // The additional unit always comes last, replacing any parent unit of the same name.
            newUnits.addElement(_additionalUnit);
        }

        IQuantityUnit ret[] = new IQuantityUnit[newUnits.size()];
        newUnits.copyInto(ret);
        return ret;

    }

    /** returns true, if the product has an alternative unit that is equal to unit.
     * @param unit
     * @return boolean
     */
    public boolean containsUnit(IPhysicalUnit unit) {
        // A null unit or a non-matching name is passed on to the parent.
        if (unit != null && unit.getUnitName().equals(_additionalUnitName))
            return true;
        return _product.containsUnit(unit);
    }
    /**
     * Returns the product's id.
     * @return String
     */
    public String getId() {
        return _product.getId();
    }

    /** 
     * Returns the product's description in the current logon language.
     * @return String
     */
    public String getDescription() {
        return _product.getDescription();
    }
    
    /** Returns a IQuantityUnit object of the physical unit associated with the product's base unit of measure. 
     * @return IQuantityUnit
     */
    public IQuantityUnit getBaseUnit() {
        return _baseUnit;
    }

    /**
     * Returns an IPhysicalValue object of the product's gross weight including packaging in the base unit of measure of the product..
     * @return IPhysicalValue
     */
    public IPhysicalValue getGrossWeight() {
        return _product.getGrossWeight();
    }

    /**
     * Returns an IPhysicalValue object of the product's net weight excluding packaging in the base unit of measure of the product
     * @return IPhysicalValue
     */
    public IPhysicalValue getNetWeight() {
        return _product.getNetWeight();
    }

    /**
     * Returns an IPhysicalValue object of the product's volume in the base unit of measure of the product.
     * @return IPhysicalValue
     */
    public IPhysicalValue getVolume() {
        return _product.getVolume();
    }

    /**
     * Returns an IPhysicalValue object of the product's gross weight in the alternative unit of measure which is one of the types provided with IPhysicalUnit::getAvailableQuantityUnits().
     * @param unit the physical unit
     * @return IPhysicalValue
     */
    public IPhysicalValue getGrossWeight(String unit) {
        // Only the additional unit is answered here; its entry is built without weight data, so
        // the result for it is null.
        if (_additionalUnitName != null && _additionalUnitName.equals(unit)) {
            return _additionalUnitEntry.getGrossWeight();
        }
        return _product.getGrossWeight(unit);
    }

    /** Returns an IPhysicalValue object of the product's net weight excluding packaging for the given alternative unit
     * @param altUnit the physical unit
     * @return IPhysicalValue
     */
    public IPhysicalValue getNetWeight(String altUnit) {
        // Same rule as getGrossWeight(String): null for the additional unit, otherwise the
        // parent's value.
        if (_additionalUnitName != null && _additionalUnitName.equals(altUnit)) {
            return _additionalUnitEntry.getNetWeight();
        }
        return _product.getNetWeight(altUnit);
    }

    /**
     * Returns an IPhysicalValue object of the product's volume for the given alternative unit.
     * @param altUnit the physical unit
     * @return IPhysicalValue
     */
    public IPhysicalValue getVolume(String altUnit) {
        // Same rule as getGrossWeight(String): null for the additional unit, otherwise the
        // parent's value.
        if (_additionalUnitName != null && _additionalUnitName.equals(altUnit)) {
            return _additionalUnitEntry.getVolume();
        }
        return _product.getVolume(altUnit);
    }

    /**
     * Returns an IQuantityUnit object of the physical unit associated with the product's sales unit of measure
     * @return IQuantityUnit
     */
    public IQuantityUnit getSalesUnit() {
        return _salesUnit;
    }

    /**
     * Returns true in case this is a configurable product for which a product variant can be created.
     * @return boolean
     */
    public boolean isConfigurable() {
        return _product.isConfigurable();
    }

    /**
     * Tells if this product is only variant matching
     * A product for which only variant matching is allowed has two differences to a "normal"
     * configurable product:<br/>
     * - configurable cannot be used to create configurations, only to scroll and match;<br/>
     * - display of product variant is done in the update mode of configurable instead of creation mode 
     * @return boolean
     */
    public boolean isOnlyVariantMatching() {
        return _product.isOnlyVariantMatching();
    }
    
    /** Returns the product id of the product this variant depends on. 
     * @return String
     * @throws ProductInconsistentDBException
     */
    public String getStandardProductId() throws ProductInconsistentDBException {
        return _product.getStandardProductId();
    }
    
    /**
     * Presents the product in a human-readable, presentation-friendly format.
     * @return String
     */
    public String toString() {
        return _product.toString();
    }

    /**
     * Returns the external id of the parent product.
     * @return String
     */
    public String getExternalId() {
        return _product.getExternalId();
    }

    /**
     * Returns the external id of the parent product in the "database format"
     * @return String
     */
    public String getDbExternalId() {
        return _product.getDbExternalId();
    }

    /**
     * Returns a LogicalSystem
     * @return String
     */
    public String getLogicalSystem() {
        return _product.getLogicalSystem();
    }

    /**
     * Returns an Object Family
     * @return String
     */
    public String getObjectFamily() {
        return _product.getObjectFamily();
    }
    
    /** Returns the product type value
     * @return String
     */
    public String getProductType() {
        return _product.getProductType();
    }
    /**
     * Returns the additional unit's own entry for its name, otherwise the parent's entry.
     */
    public IProductUnitEntry getUnitEntry(String altUnit) {
        if (_additionalUnitName != null && _additionalUnitName.equals(altUnit)) {
            return _additionalUnitEntry;
        }
        return _product.getUnitEntry(altUnit);
    }

    /** Returns an array of all available languages with their short text
     * @return IProductDescription[]
     */
    public IProductDescription[] getDescriptions() {
        return _product.getDescriptions();
    }


    /**
     * Returns an IConversionEngine to access conversion methods
     * @return IConversionEngine
     */
    public IConversionEngine getConversionEngine() {
        // Looked up on every call; this object keeps no reference to the engine.
        return ConversionEngineFactory.getFactory().getConversionEngine();
    }

    /**
     * Sets an additional alternative unit.
     * 
     * @param alternativeUnitFraction the additonal unit and its fraction
     * 
     * @throws ProductInconsistentDBException
     * @throws ConversionMissingDataException if the quantity unit or the unit entry can't be created
     * @throws ConversionInconsistentDataException if the quantity unit can't be created
     */
    public void setAdditionalAlternativeUnitFraction(IAlternativeUnitFraction alternativeUnitFraction) throws ProductInconsistentDBException,
        ConversionMissingDataException, ConversionInconsistentDataException {
        // The fields are set one after another; if getQuantityUnit or the ProductUnitEntry
        // constructor throws, fraction and name are already replaced while unit and entry keep
        // their previous values.
        _additionalUnitFraction = alternativeUnitFraction;
        _additionalUnitName = alternativeUnitFraction.getAlternativeUnitName();
        _additionalUnit = getConversionEngine().getQuantityUnit(alternativeUnitFraction.getAlternativeUnitName(), this);

        // Weights, volume and their units are passed as null, so the entry carries only the
        // fraction.
        _additionalUnitEntry =
            new ProductUnitEntry(_additionalUnitName,
                _additionalUnitFraction.getFraction().getNumerator(),
                _additionalUnitFraction.getFraction().getDenominator(),
                _additionalUnitFraction.getFraction().getExponent(),
                null,
                null,
                null,
                null,
                null);
    }

    /** 
     * Sets an additional alternative unit. 
     * 
     * @param unitName unit name storage format 
     * @param numerator numerator value
     * @param denominator denominator value
     * @param exponent10 exponent value
     * 
     * @throws ConversionInconsistentDataException
     * @throws ConversionMissingDataException
     * @throws ProductInconsistentDBException
     */
    public void setAdditionalAlternativeUnitFraction(String unitName, int numerator, int denominator, int exponent10)
        throws ConversionMissingDataException, ConversionInconsistentDataException, ProductInconsistentDBException {

        // The engine builds the fraction from the three integers; its exceptions propagate
        // unchanged.
        IAlternativeUnitFraction fraction =
            getConversionEngine().getAlternativeUnitFraction(unitName, new Fraction(numerator, denominator, exponent10));
        setAdditionalAlternativeUnitFraction(fraction);
    }

    /**
     * Sets an additional alternative unit.
     * 
     * @param unitName unit in external format or storage format; if empty, the base unit is used
     * @param numeratorString numerator value or null; if null, the value of the current additional unit is taken
     * @param denominatorString denominator value or null; if null, the value of the current additional unit is taken
     * @param exponent10String exponent value or null; if null, the value of the current additional unit is taken
     * @param isExternalFormat true if unitName is in external format
     * 
     * @throws ProductInconsistentDBException
     * @throws ConversionMissingDataException
     * @throws ConversionInconsistentDataException
     */
    public void setAdditionalAlternativeUnitFraction(
        String unitName,
        String numeratorString,
        String denominatorString,
        String exponent10String,
        boolean isExternalFormat) throws ConversionMissingDataException, ConversionInconsistentDataException, ProductInconsistentDBException {

        // For each part a null string takes the current additional unit's value, or 0 if none is
        // set; a string is trimmed and parsed, and an unparseable one is logged and refused with a
        // ConversionInconsistentDataException. For example, " 12 " gives 12 and "1.5" is refused.
        int numerator = 0;
        if (numeratorString == null) {
            if (_additionalUnitFraction != null) {
                numerator = _additionalUnitFraction.getFraction().getNumerator();
            }
        } else {
            try {
                numerator = Integer.valueOf(numeratorString.trim()).intValue();
            } catch (NumberFormatException ex) {
                LOCATION.errorT("Number Format Exception: " + ex.toString());
                throw new ConversionInconsistentDataException(201, new Object[] {numeratorString, unitName}, ex);
            }
        }
        int denominator = 0;
        if (denominatorString == null) {
            if (_additionalUnitFraction != null) {
                denominator = _additionalUnitFraction.getFraction().getDenominator();
            }
        } else {
            try {
                denominator = Integer.valueOf(denominatorString.trim()).intValue();
            } catch (NumberFormatException ex) {
                LOCATION.errorT("Number Format Exception: " + ex.toString());
                throw new ConversionInconsistentDataException(201, new Object[] {denominatorString, unitName}, ex);
            }
        }
        int exponent10 = 0;
        if (exponent10String == null) {
            if (_additionalUnitFraction != null) {
                exponent10 = _additionalUnitFraction.getFraction().getExponent();
            }
        } else {
            try {
                exponent10 = Integer.valueOf(exponent10String.trim()).intValue();
            } catch (NumberFormatException ex) {
                LOCATION.errorT("Number Format Exception: " + ex.toString());
                throw new ConversionInconsistentDataException(201, new Object[] {exponent10String, unitName}, ex);
            }
        }

        String alternativeUnitName = null;
        // unitName must not be null; a blank name selects the base unit, which must have been set
        // by the constructor.
        if (unitName.trim().equals(EMPTY_STRING)) {
            alternativeUnitName = getBaseUnit().getUnitName();
        } else if (isExternalFormat) {
            // Get internal name via external name
            alternativeUnitName = getConversionEngine().getQuantityUnit(unitName, this).getUnitName();
        } else {
            // The name is already in storage format
            alternativeUnitName = unitName; 
        }
        // All three number parts are resolved by this point, so the integer overload can build the
        // fraction.
        setAdditionalAlternativeUnitFraction(alternativeUnitName, numerator, denominator, exponent10);
    }

    /**
     * Sets an additional alternative unit; inconsistency errors are logged instead of thrown.
     * 
     * @param alternativeUnitName name of alternative unit
     * @param numerator numerator of fraction
     * @param denominator denominator of fraction
     * @param exponent exponent of fraction
     * @throws ConversionMissingDataException
     */
    public void addAlternativeUnitToFractionMapping(String alternativeUnitName, int numerator, int denominator, int exponent)
        throws ConversionMissingDataException {

        // Only the two inconsistency exceptions are logged and swallowed;
        // ConversionMissingDataException still propagates. After a swallowed exception the
        // additional unit can be partly updated.
        try {
            setAdditionalAlternativeUnitFraction(alternativeUnitName, numerator, denominator, exponent);
        } catch (ConversionInconsistentDataException ex) {
            LOCATION.errorT("Product is inconsistent: " + ex.toString());
        } catch (ProductInconsistentDBException ex) {
            LOCATION.errorT("Product is inconsistent: " + ex.toString());
        }
    }
}
