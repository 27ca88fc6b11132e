/*
 * Represents a quantity as a BigDecimal amount paired with a physical unit, in the fields m_value
 * and m_unit from DimensionalValue. Each public constructor rounds the amount half-up to the
 * engine's global number of decimals for units of measure. The string constructor first resolves
 * an external unit name and parses a locale-formatted number. Conversions delegate the arithmetic
 * to PhysicalValueConverter and wrap a PhysicalValue in the target unit in a
 * QuantityConversionResultSimple that also carries the offset and, for convertTo, the conversion
 * fraction.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.ConversionParseException;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

public class PhysicalValue extends DimensionalValue implements IPhysicalValue, Serializable{
    /**
     * Leaves value and unit unset and applies no rounding.
     */
    protected PhysicalValue() {
        super();
    }
    public PhysicalValue(BigDecimal value, IPhysicalUnit unit){
		ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
		m_value = value;
		m_unit = unit;
		// Rounding example: with 3 engine decimals, 1.23456 becomes 1.235 and 2.0005 becomes
		// 2.001.
		m_value = m_value.setScale( convEng.getNumberOfDecimalsForUnitsOfMeasure( ),BigDecimal.ROUND_HALF_UP); 
	}
	public PhysicalValue(BigDecimal value, String unitName) throws ConversionMissingDataException{
		ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
		m_value = value;
		// The unit is found by internal name, so an unknown name raises error 132.
		m_unit = (PhysicalUnit) convEng.getPhysicalUnitObjectManager().getPhysicalUnit(unitName);
		m_value = m_value.setScale( convEng.getNumberOfDecimalsForUnitsOfMeasure( ),BigDecimal.ROUND_HALF_UP); 
	}

	public PhysicalValue(String value, String externalUnitName)
    throws ConversionMissingDataException, ConversionParseException{

        ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
		double d;
		int num = 0, i = 0;
		String pattern = c_physical_value_format_pattern, internalUnitName;
        SAPLocale locale = SystemInfo.defaultlocale;
        // value must not be null; surrounding blanks are removed before parsing.
        value = value.trim();
        DecimalFormat df;
        PhysicalUnitObjectManager physUnitObjMgr = convEng.getPhysicalUnitObjectManager();
        // Two lookups that can fail: external to internal name (error 200), then internal name to
        // unit (error 132).
        internalUnitName = physUnitObjMgr.getInternalUnitName(externalUnitName); 

		m_unit = (PhysicalUnit) physUnitObjMgr.getPhysicalUnit(internalUnitName);
		// Here the unit's own display decimals are used, for example two decimals append "00"; the
		// final scale at 618 uses the engine-wide setting instead.
		num = ( (PhysicalUnit) m_unit ).getNumberOfDecimals();
		// one '0' per decimal place of the unit
		for(i=1; i<=num; i++)
            pattern += "0";
		
        // Format decimal value for given locale
        df = new DecimalFormat(pattern, locale.getDecimalFormatSymbols());
        try
        {
            // DecimalFormat.parse reads the longest valid prefix, so trailing text is ignored.
            // Going through double can add binary noise, for example 0.1 becomes
            // 0.1000000000000000055…, which the setScale at 618 rounds away.
            d = df.parse(value).doubleValue();
            m_value = new BigDecimal(d);
        }
        catch(ParseException ex)
        {
            // Error 201 reports both the input and the pattern it failed to match.
            throw new ConversionParseException(201, new Object[]{value, pattern}, ex);
        }
		m_value = m_value.setScale( convEng.getNumberOfDecimalsForUnitsOfMeasure( ),BigDecimal.ROUND_HALF_UP); 
	}

    public IPhysicalConversionResult convertTo(String unitName)
    throws ConversionMissingDataException, 
			ConversionInconsistentDataException,
			ConversionArithmeticException{
	
		ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
		// The target unit is looked up by internal name, so an unknown name raises error 132
		// before any arithmetic.
		IPhysicalUnit newUnit = convEng.getPhysicalUnitObjectManager().getPhysicalUnit(unitName);
		return convertTo(newUnit);

	}
	
	/**
	 * Converts this value to the given unit and attaches the conversion
	 * fraction and offset to the result.
	 */
	public IPhysicalConversionResult convertTo(IPhysicalUnit unit)
	  throws ConversionArithmeticException{
        
		ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();

		// The converter returns the converted amount plus the numerator, denominator, fraction5
		// and offset of the conversion.
		PhysValConvResult result = PhysicalValueConverter.convert(m_value, (IPhysicalUnit)m_unit, unit);

		// The numerator and denominator are reduced to a fraction5 form; its exponent is then
		// taken from the converter's own fraction5.
		Fraction fraction5 =     
     		PhysicalValueConverter.convertToFraction5(result.getNumerator(), result.getDenominator());

		// The converted amount is wrapped through the engine as a value in the target unit.
		IPhysicalConversionResult res = new QuantityConversionResultSimple(
			convEng.getPhysicalValue(result.getResult(), unit) );

		((QuantityConversionResultSimple)res).setFraction5( new Fraction(fraction5.getNumerator(),  // numerator
                                                                          fraction5.getDenominator(),// denominator  
                                                                          result.getFraction5().getExponent()) );                                                   
		((QuantityConversionResultSimple)res).setOffset( result.getOffset() );

		return res;
	}
	
    /**
     * Does the same conversion as convertTo but never calls setFraction5, so only the offset is
     * attached to the result.
     */
    public IPhysicalConversionResult convertToWithoutFraction5(IPhysicalUnit unit)
      throws ConversionArithmeticException{
      
		ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();

		PhysValConvResult result = PhysicalValueConverter.convert(m_value, (IPhysicalUnit)m_unit, unit);

        IPhysicalConversionResult res = new QuantityConversionResultSimple(
       		convEng.getPhysicalValue(result.getResult(), unit) );

		((QuantityConversionResultSimple)res).setOffset( result.getOffset() );

		return res;
    }
      
}
