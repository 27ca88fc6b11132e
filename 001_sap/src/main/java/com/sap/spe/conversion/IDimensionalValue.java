package com.sap.spe.conversion;

import com.sap.sxe.sys.SAPLocale;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Interface of a measured dimensional value. A value corresponding
 * to a physical quantity which can be measured physically or 
 * economically, is described by a physical object or a value.
 * the physical or economical value only makes sense, if it can be 
 * presented in relation to the unit wich was used to measure it.  
 * IDimensionalValue describes such a quantity. A IDimensionalValue is
 * characterized by its amount value and its (measured) unit. The 
 * semantic and corresponding operations of the unit depend on the
 * kind of physical quantity it represents. 
 * 
 * * Physical unit (@link IPhysicalUnit): A physical unit
 *   describes a measured distance or weight. It contains an 
 *   internal code and short and long descriptions.
 * * Currency unit: (@link ICurrencyUnit): A currency unit 
 *   describes a currency like EUR or USD.
 *   
 * IDimensionalValue is the supertype of the interfaces
 *   
 *   @see IDimensionalUnit
 *   @see IPhysicalValue
 *   
 */
public interface IDimensionalValue extends Serializable {
	
	/**
	 * Returns the value amount.
	 */
	public BigDecimal getValue();
	
	/**
	 * Returns the unit of the measured quantity.
	 */
	public IDimensionalUnit getUnit();
		
	/**
	 * The same as calling <code>this.getUnit().getUnitName()</code>.
	 */
	public String getUnitName();
	
	/**
	 * The same as calling <code>this.getUnit().getExternalUnitName()</code>.
	 * @see IDimensionalUnit#getExternalUnitName()
	 */
	public String getExternalUnitName();
	
	/**
	 * Returns the value as a string according to the default formatting patter
	 */
	public String getValueAsString( );
	
	/**
	 * Returns the value as a string according to the default formatting patter
	 * of the given locale
	 */
	public String getValueAsString(SAPLocale loc);
}
