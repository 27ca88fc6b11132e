package com.sap.spe.conversion;

import java.io.Serializable;

/**
 * Interface types implementing the IDimensionalUnit interface
 * represent a physical quantity which can be measured.
 * IPhysicalUnit and ICurrencyUnit are subinterfaces of 
 * IDimensionalUnit. In addition to the methods defined in 
 * IDimensionalUnit, IPhysicalUnit offers a general description 
 * of the unit of the measured quatity. The interface code
 * is a reference to that description.
 *
 * @see IDimensionalValue
 * @see IPhysicalUnit
 * @see ICurrencyUnit
 * @see ICurrencyConversionContext
 */
public interface IDimensionalUnit extends Serializable {
	
	/**
	 * Returns the system internal name of the unit.
	 * The system internal name corresponds for example
	 * to the SAP CODE used to identify a physical unit.
	 */
	public String getUnitName();
	
	/**
	 * Returns the name of the unit as exposed to the external
	 * appearance. The external name of the unit is used when 
	 * displaying values in the USER interface and when reading 
	 * values from input fields which have a dropdown box for 
	 * selecting the unit. The external name of a unit corresponds
	 * for example to the SAP INI CODE which is exposed to the unit.
	 *
	 * In most cases there is no difference between the internal
	 * unit name ({@link #getUnitName()}) and the external name of a unit.
	 * Only systems where the unit names have changed in the past, 
	 * the old (internal)unit name 
	 * should be used to identify the unit (e.g. for a conversion), 
	 * whereas the new (external) unit name should be displayed to 
	 * the USER
	 *
	 * If there is no separate external unit name, unitName should be
	 * returned.
	 * 
	 * 
	 * @see #getExternalUnitNameTech
	 */
	public String getExternalUnitName();
	
	/**
	 * The same as {@link #getExternalUnitName()} for <b>unitNameTech</b> 
	 */
	public String getExternalUnitNameTech();
		
	/**
	 * Returns the iso code of the unit or null if there is no
	 * corresponding iso code.
	 */
	public String getIsoCode();
	
	/**
	 * Returns whether the unit is a primary unit for conversion 
	 * to or from its iso code
	 */
	public boolean isPrimaryUnitForIsoCodeConversion();
		
	/**
	 * Returns the long description of this unit in the language
	 * of the caller or null if there is no such description.
	 * This is a human readable description, which should be 
	 * displayed to the USER on request.
	 */
	public String getLongDescription();
	
	/**
	 * Returns the short description of this unit in the language
	 * of the caller or null if there is no such description. 
	 * This is a human readable description, which should be 
	 * displayed to the USER on request.
	 */
	public String getShortDescription();
	
	/**
	 * Returns true if the object parameter represents the same physical unit 
	 * as this unit. In particular the unit names on both sides have to be equal.
	 * 
	 * NOTE: This is not true 'semantic equality' but equality 
	 * of the unit names only. In particular, two units corresponding to 
	 * different iso codes may have the same unun name. This is j.e. the case
	 * for iso codes 'EEK' and 'EUR' and physical unit 'EUR' corresponding to it.
	 * equals returns true in this cases.
	 */
	@Override
	public boolean equals(final Object unit);
	
	/**
	 * Returns the number of decimal places which is associated with this unit
	 */
	public int getNumberOfDecimals();
}
