package com.sap.spe.conversion;

import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;

/**
 * This is the interface of a value measuring a distance or weight.
 * A physical value is characterized by its amount and the corresponding
 * physical unit. Together with the unit, the physical value 
 * describes the object measured.
 * 
 * In addition to the generic dimensional value methods, quntities 
 * which have a physical extension may be converted into another
 * physical unit.
 *   
 *   @see IDimensionalValue
 *   @see IPhysicalUnit
 *    
 */
public interface IPhysicalValue extends IDimensionalValue {
		
	/**
	 * Takes the given value and converts it from unit
	 * of the value to the unit named <code>targetUnitName</code>.
	 *
	 * @param	targetUnitName	name of the unit to which value will be converted
	 *
	 * @return	the converted value
	 *
	 * @exception	ConversionMissingDataException
	 *				if no decimal conversion rule was defined  for converting between 
	 *				units of value and <code>targetUnitName</code>
	 * @exception	ConversionInconsistentDataException
	 *				if a decimal conversion rule was defined  for converting between 
	 *				units of value and <code>targetUnitName</code>, which has multiple
	 *				occurences in the underlying data base.
	 * @exception	ConversionArithmeticException
	 *				if an arithmetic exception occurs while performing the 
	 *				conversion
	 */
	public IPhysicalConversionResult convertTo(final String targetUnitName)
							throws 	ConversionMissingDataException,
									ConversionInconsistentDataException, 
									ConversionArithmeticException;
					
	/**
	 * Takes the given value and converts it from unit
	 * of the value to <code>targetUnit</code>.
	 *
	 * @param	targetUnit	unit to which value will be converted
	 *
	 * @return	the converted value
	 *
	 * @exception	ConversionMissingDataException
	 *				if no decimal conversion rule was defined  for converting between 
	 *				units of value and <code>targetUnit</code>
	 * @exception	ConversionArithmeticException
	 *				if an arithmetic exception occurs while performing the 
	 *				conversion
	 */
	public IPhysicalConversionResult convertTo(final IPhysicalUnit targetUnit)
							throws 	ConversionMissingDataException,
									ConversionArithmeticException;
								
	/**
	 * Takes the given value and converts it from unit
	 * of the value to <code>targetUnit</code>.
	 *
	 * @param	targetUnit	unit to which value will be converted
	 *
	 * @return	the converted value
	 *
	 * @exception	ConversionMissingDataException
	 *				if no decimal conversion rule was defined  for converting between 
	 *				units of value and <code>targetUnit</code>
	 * @exception	ConversionArithmeticException
	 *				if an arithmetic exception occurs while performing the 
	 *				conversion
	 */
	public IPhysicalConversionResult convertToWithoutFraction5(final IPhysicalUnit targetUnit)
							throws 	ConversionMissingDataException,
									ConversionArithmeticException;					
}
