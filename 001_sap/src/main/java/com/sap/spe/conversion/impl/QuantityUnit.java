/*
 * Pairs a physical unit of measure with a conversion product. Each unit property is read from the
 * wrapped IPhysicalUnit, while identity comes from the unit name together with the product id. The
 * first constructor builds a new PhysicalUnit from raw unit data, and the second wraps a unit that
 * already exists.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IDimension;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

public class QuantityUnit implements IQuantityUnit, IPhysicalUnit {

	/**
	 * The product this unit is attached to; its id is half of the unit's identity in equals and
	 * hashCode.
	 */
	IConversionProduct m_product;
	/**
	 * Every unit-data getter below reads from this object.
	 */
	IPhysicalUnit m_physicalUnit;	

	public QuantityUnit(
			String unitOfMeasurement, 
			int numberOfDecimals,
			String dimension, 
			Fraction fraction, 
			double offset, 
			int exponent, 
			String isoCode,
			boolean isMainUnitWithinIsoCode,
			int numberOfDecimalsForRounding,
			IConversionProduct product ) {
		// Every argument except the product is passed on to build the wrapped PhysicalUnit.
		m_physicalUnit = new PhysicalUnit(
				unitOfMeasurement,
				numberOfDecimals,
				dimension, 
				fraction,
				offset,
				exponent,
				isoCode,
				isMainUnitWithinIsoCode,
				numberOfDecimalsForRounding
		);
		m_product = product;
	}

	/**
	 * Stores the given physical unit by reference instead of building a new one.
	 */
	public QuantityUnit(IPhysicalUnit physicalUnit, IConversionProduct product) {
		m_physicalUnit = physicalUnit;
		m_product = product;
	}

	public IConversionProduct getProduct() {
		return m_product;
	}

    /**
     * Two quantity units are equal if they have the same unit name
     * and belong to products with the same id.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Accepts any IQuantityUnit implementation, so two units match on unit name and product id
        // alone.
        if(o == null || !(o instanceof IQuantityUnit) ) {
            return false;
        }
        IQuantityUnit unit = (IQuantityUnit)o;
        return  m_physicalUnit.getUnitName().equals( unit.getUnitName() ) && 
                getProduct().getId().equals( unit.getProduct().getId() );
    }


    /**
     * see <code>equals</code> in <code>java.lang.Object</code>
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal units hash alike; a null id or name counts
        // as 0. For example, the seed 7 becomes 217 plus the id's hash, which is then multiplied
        // by 31 and has the name's hash added.
        String id = getProduct().getId();
        String name = m_physicalUnit.getUnitName();
        int hashcode = 7;
        hashcode = 31 * hashcode + (null == id ? 0 : id.hashCode());
        hashcode = 31 * hashcode + (null == name ? 0 : name.hashCode());
        return hashcode;
    }
	
	public String getUnitName() {
		return m_physicalUnit.getUnitName();
	}

	public String getExternalUnitName() {
		return m_physicalUnit.getExternalUnitName();
	}

	public String getExternalUnitNameTech() {
		return m_physicalUnit.getExternalUnitNameTech();
	}

	public String getIsoCode() {
		return m_physicalUnit.getIsoCode();
	}

	public boolean isPrimaryUnitForIsoCodeConversion() {
		return m_physicalUnit.isPrimaryUnitForIsoCodeConversion();
	}

	public String getLongDescription() {
		return m_physicalUnit.getLongDescription();
	}

	public String getShortDescription() {
		return m_physicalUnit.getShortDescription();
	}

	public int getNumberOfDecimals() {
		return m_physicalUnit.getNumberOfDecimals();
	}

	public String getSIUnit() throws ConversionMissingDataException {
		return m_physicalUnit.getSIUnit();
	}

	public String getDimensionName() {
		return m_physicalUnit.getDimensionName();
	}

	public IDimension getDimension() throws ConversionMissingDataException {
		return m_physicalUnit.getDimension();
	}

	public Fraction getFraction() {
		return m_physicalUnit.getFraction();
	}

	public double getOffset() {
		return m_physicalUnit.getOffset();
	}

	public int getExponent() {
		return m_physicalUnit.getExponent();
	}

	public int getNumberOfDecimalsForRounding() {
		return m_physicalUnit.getNumberOfDecimalsForRounding();
	}

}
