package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.ICurrencyUnit;

/**
 * <p>This class is the implementation of the currency unit interface in conversion</p>
 *
  */

public class CurrencyUnit extends DimensionalUnit implements ICurrencyUnit {

  /**
   * Constructor
   * @param String Currency Internal Format (Ex, INR, USD)
   * @param int No. of Decimal Places
   * @param String ISO Code (Ex. INR, USD)
   * @param boolean Primary Unit ?
   */
  public CurrencyUnit(String internalUnitName,
                      int noOfDecimalPlaces,
                      String isoCode,
                      boolean isPrimaryUnitForIsoCodeConversion) {
    super(internalUnitName,noOfDecimalPlaces,isoCode,isPrimaryUnitForIsoCodeConversion);
  }
  
  /**
   * Returns the external unit name of the object
   * @return String
   */
  public String getExternalUnitName()
  {
  	// For currencies the internal name also serves as the external name, both plain and technical.
  	return m_internalName;
  }

  public String getExternalUnitNameTech()
  {
  	return m_internalName;
  }  
  
   /**
   * Returns the long textual unit description of unit of measure
   * @return String
   */
  public String getLongDescription() {
  	ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
  	// The byte argument selects which text is returned. This method and getShortDescription differ
  	// only in that value.
  	return convEng.getCurrencyUnitObjectManager().getExternalUnitName(this, (byte) 4);  	
  }

  /**
   * Returns the short textual unit description of unit of measure
   * @return String
   */  
  public String getShortDescription(){
  	ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
  	return convEng.getCurrencyUnitObjectManager().getExternalUnitName(this, (byte) 3);  	
  }

  /** Is this an EMU Currency
   * @return boolean
   */  
  public boolean isEMUCurrency(){
  	ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
  	// The engine's currency object manager decides EMU membership from the unit name on every
  	// call.
  	return convEng.getCurrencyUnitObjectManager().isEMUCurrency(getUnitName());  	
  }

  public boolean equals(Object o) {
    if(this == o) return true;
    if ((o == null) || (!(o instanceof ICurrencyUnit))) return false;
    ICurrencyUnit unit = (ICurrencyUnit) o;
    // Equal to any ICurrencyUnit with the same unit name, whatever its class or number of decimal
    // places.
    return (m_internalName.equals(unit.getUnitName()));
  }

  public int hashCode() {
      return super.hashCode();
  }

}
