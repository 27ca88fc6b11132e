/*
 * Abstract base that pairs a BigDecimal value with a dimensional unit, formats the value using the
 * unit's decimal count, and copies itself through clone. Equality needs the same runtime class,
 * the same unit name and an equal BigDecimal, and hashCode follows the same fields.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.sxe.sys.SAPLocale;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * This class represents a dimensional value.
 *
 */
abstract public class DimensionalValue implements IDimensionalValue, Cloneable, java.io.Serializable
{
    /**
     * This pattern is extended by one "0" per decimal place of the unit, so a unit with 2 decimals
     * gives "#,##0.00".
     */
    protected final static String c_physical_value_format_pattern = "#,##0." ;
    protected final static String c_dimensional_unit_format_pattern_3 = "#,##0.000";
    protected final static String c_dimensional_unit_format_pattern_0 = "#,##0";    
    
    protected BigDecimal m_value;
    protected IDimensionalUnit m_unit;
    
    public BigDecimal getValue() 
    { 
        return m_value; 
    }
    
    public String getUnitName() 
    { 
        return m_unit.getUnitName(); 
    }
    
    public String getExternalUnitName()
    {
        return m_unit.getExternalUnitName();
    }
    
    public IDimensionalUnit getUnit() 
    { 
        return m_unit; 
    }
    
    public String getValueAsString()
    {
        // The unit must implement IPhysicalUnit, or this cast throws ClassCastException.
        int num = (((IPhysicalUnit)m_unit ).getNumberOfDecimals());
        String pattern = c_physical_value_format_pattern;
        for (int i = 1; i <= num; i++)
        {
          pattern += "0";
        }

        // Whole numbers are formatted without decimal places
        DecimalFormat df = null;
        // The value is compared with its truncated copy, so 5.000 matches 5 and prints as "5" with
        // the integer pattern. A value of 5.25 with 3 decimals uses "#,##0.000" and prints as
        // "5.250".
        if (m_value.compareTo(m_value.setScale(0, BigDecimal.ROUND_DOWN)) == 0 )
            df = new DecimalFormat(c_dimensional_unit_format_pattern_0);
        else
            df = new DecimalFormat(pattern);    
            
        return df.format(m_value.doubleValue());
    }
    
    /**
     * getValueAsString
     *
     * @param locale
     * @return String The value of the DimensionalValue, within the locale formatted as a string.
     */    
    public String getValueAsString(SAPLocale locale)
    {
        int num = (((IPhysicalUnit)m_unit ).getNumberOfDecimals());
        String pattern = c_physical_value_format_pattern;
        for (int i = 1; i <= num; i++)
        {
          pattern += "0";
        }

        DecimalFormat df = null;
        // The same choice as the overload without a locale, but the grouping and decimal
        // separators come from the locale's format symbols.
        if (m_value.compareTo(m_value.setScale(0, BigDecimal.ROUND_DOWN)) == 0 )
            df = new DecimalFormat(c_dimensional_unit_format_pattern_0, locale.getDecimalFormatSymbols());
        else    
            df = new DecimalFormat(pattern, locale.getDecimalFormatSymbols());    
             
        return df.format(m_value.doubleValue());
    }
    
    public String toString()
    {
        return getValueAsString() + " " + getUnit().toString();
    }
	
	public IDimensionalValue copy()
	{
		DimensionalValue result = null;
		try
		{
			// Because the class implements Cloneable, Object.clone does not throw here, and the
			// copy shares the same value and unit references.
			result = (DimensionalValue)clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new ConversionRuntimeException(0, null, e);
		}
		return result;
	}
	
	
	

	@Override
    public boolean equals(Object param) {
		if(this == param) {
			return true;
		}
		
		if ( ( param == null ) || (param.getClass() != this.getClass()) ) {
			return false;
		}
		
		IDimensionalValue dimensionValue = (IDimensionalValue)param;
		
		// BigDecimal.equals also compares scale, so 1.0 and 1.00 are not equal here even though
		// compareTo returns zero.
		return dimensionValue.getUnitName().equals(this.getUnitName()) 
			&& dimensionValue.getValue().equals(this.getValue());
	}


	@Override
    public int hashCode() {
		int hash = 7;
		
		hash = 31 * hash + this.m_unit.hashCode();
		// BigDecimal.hashCode also depends on scale, which keeps it consistent with the
		// scale-sensitive equals.
		hash = 31 * hash + this.m_value.hashCode();
		
		return hash;
	}
}
