/*
 * Abstract base for units that store an internal name, a decimal count, an ISO code and a flag for
 * ISO code conversion, all set once in the constructor, while subclasses supply the external names
 * and the description. Equality and hashing depend only on the runtime class and the internal
 * name, so units with the same name but different decimals or ISO codes count as equal.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IDimensionalUnit;

/**
 * This class represents a dimensional unit.
 */
abstract public class DimensionalUnit implements IDimensionalUnit
{
    protected int m_noOfDecimalPlaces;
    protected String m_internalName;
    protected String m_isoCode;
    protected boolean m_isPrimaryUnitForIsoCodeConversion;

    public DimensionalUnit(String internalUnitName, int noOfDecimalPlaces, String isoCode, boolean isPrimaryUnitForIsoCodeConversion)
    {
        m_internalName = internalUnitName;
        m_noOfDecimalPlaces = noOfDecimalPlaces;
        m_isoCode = isoCode;
        m_isPrimaryUnitForIsoCodeConversion = isPrimaryUnitForIsoCodeConversion;
    }
    
    public String getUnitName()
    {
        return m_internalName;
    }
    
    public String toString()
    {
        return m_internalName;
    }
    
    
    
    abstract public String getExternalUnitName();
    
    abstract public String getExternalUnitNameTech();
    
    abstract public String getLongDescription();
    
    
    public int getNumberOfDecimals()
    {
        return m_noOfDecimalPlaces;
    }
    
    /**
     * Two units are equal if they are of the same class and have the same internal name.
     */
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Checking the exact runtime class means that a unit of another subclass never equals this
        // one, even when the names match.
        if ( ( other == null ) || (other.getClass() != this.getClass()) )
        {
            return false;
        }

        IDimensionalUnit dimUnit = (IDimensionalUnit)other;
        // Only the internal name is compared, so the decimal count, ISO code and primary flag play
        // no part in equality.
        return this.m_internalName.equals(dimUnit.getUnitName());
    }
	
    @Override
    public int hashCode() {
    	int hash = 7;
	    final String name = this.m_internalName;
	    // Hashes only the name, to match equals, and a null name gives 31 * 7 = 217.
	    hash = 31 * hash + ( null == name ? 0 : name.hashCode() );
	    
	    return hash;
    }

    public String getIsoCode()
    {
    	return this.m_isoCode;
    }    
    
    public boolean isPrimaryUnitForIsoCodeConversion()
    {
    	return this.m_isPrimaryUnitForIsoCodeConversion;
    }    
}
