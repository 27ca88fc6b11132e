package com.sap.spe.conversion.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>This class is the implementation of the product interface in conversion</p>
  */
public class ConversionProduct implements IConversionProduct
{
  private static final ILoggingHandle LOCATION            = LoggingServiceFactory.getLoggingHandle(ConversionProduct.class);
  private String m_ID;
  private String m_externalId;
  private String m_logicalSystem;
  private String m_productType;
  private String m_objectFamily;
  private String m_description;
  private IPhysicalUnit m_baseUnit;
  /**
   * Maps internal unit name to its Fraction. After construction the base unit is always present
   * with 1/1 and exponent 0, unless a later add under the same name replaces it.
   */
  private Hashtable m_alternativeUnitToFractionMapping;

  public ConversionProduct(String productID, 
							  String externalProductId,
							  String logicalSystem,
							  String productType,
							  String objectFamily,
							  String description,
							  String internalBaseUnitName) throws ConversionMissingDataException
  {
    m_ID = productID;
	m_externalId = externalProductId;
	m_logicalSystem = logicalSystem;
	m_productType = productType;
	m_objectFamily = objectFamily;
	m_description = description;
    m_alternativeUnitToFractionMapping = new Hashtable(3);
    // The base unit enters the mapping before it is resolved, so containsUnit and the unit
    // listings always include it.
    this.addAlternativeUoMToFractionMapping(internalBaseUnitName,1,1,0);
    ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
    m_baseUnit = convEng.getPhysicalUnit(internalBaseUnitName);
  }
  
  /**
   * Only the base unit is set here. ID, external ID, logical system, product type, object family
   * and description stay null.
   */
  public ConversionProduct(String internalBaseUnitName) throws ConversionMissingDataException
  {
    m_alternativeUnitToFractionMapping = new Hashtable(3);
    this.addAlternativeUoMToFractionMapping(internalBaseUnitName,1,1,0);
    ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
    m_baseUnit = convEng.getPhysicalUnit(internalBaseUnitName);
  }

  /**
   * Returns the product ID
   * @return Product UID
   */
  public String getId()
  {
    return m_ID;
  }
  
  /**
   * Returns external object ID
   * @return External ID of product
   */
  public String getExternalId()
  {
	return m_externalId;
  }
  
  /**
   * Returns Logical System in which external ID is defined
   * @return Logical System of product
   */
  public String getLogicalSystem()
  {
	return m_logicalSystem;
  } 
  
  /**
   * Returns Product Type
   * @return Product type of product
   */
  public String getProductType()
  {
	return m_productType;
  }
  
  /**
   * Returns object family of Product
   * @return Object family of product
   */
  public String getObjectFamily()
  {
	return m_objectFamily;
  }
  
  /**
   * Returns product description
   * @return Description of product
   */
  public String getDescription()
  {
	return m_description;
  }
  
  /**
   * Returns the base unit for the product
   * @return base unit
   * @throws ConversionMissingDataException
   * @throws ConversionInconsistentDataException
   */
  public IQuantityUnit getBaseUnit() throws ConversionMissingDataException, ConversionInconsistentDataException
  {
    ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
    // Resolved by name on each call so the unit is returned in the context of this product rather
    // than as the stored physical unit.
    return convEng.getQuantityUnit(m_baseUnit.getUnitName(),this);
  }
  
  /**
   * Stores a quantity unit in the physical unit field. getBaseUnit reads only its name.
   */
  protected void setBaseUnit(IQuantityUnit baseUnit) 
  {
  	m_baseUnit = baseUnit;
  }
  
  public IQuantityUnit getSalesUnit() throws ConversionMissingDataException, ConversionInconsistentDataException
  {
  	return this.getBaseUnit(); //default implementation
  }
    
  /**
   * Returns the conversion fraction for specified
   * alternative unit
   * @param targetUnit
   * @return alternative unit fraction
   */
  public Fraction getAlternativeUnitConversionFraction(IQuantityUnit targetUnit)
  {
  	// Lookup is by unit name only. A unit without a mapping yields Fraction(0,0) instead of null.
  	Fraction fraction = (Fraction) m_alternativeUnitToFractionMapping.get(targetUnit.getUnitName());
  	if(fraction != null) return fraction;
  	else return new Fraction(0,0);
  }
  
  /**
   * Returns all alternative unit conversion fractions
   * @return Array of alternative unit conversion fractions
   */
  public IAlternativeUnitFraction[] getAlternativeUnitConversionFractions()
  {
	ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
   	IAlternativeUnitFraction[] altUnitConvFractions = new AlternativeUnitFraction[m_alternativeUnitToFractionMapping.size()];
	String unitName;
	int i=0;
	// Hashtable enumeration order is not defined, so the order of the returned array is not
	// either.
	for(Enumeration enumer = m_alternativeUnitToFractionMapping.keys();enumer.hasMoreElements();)
	{
	  unitName = (String) enumer.nextElement();
	  altUnitConvFractions[i]  = convEng.getAlternativeUnitFraction(unitName,(Fraction) this.m_alternativeUnitToFractionMapping.get(unitName));
	  i++;	
	}
	return altUnitConvFractions;
  }
  
  /**
   * Returns true if at least one available quantity unit belongs to
   * dimension of passed unit
   * @param unit
   * @return true if the unit is available for the product
   */ 
  public boolean containsUnit(IPhysicalUnit unit)
  {
  	String unitName = unit.getUnitName();
  	String dimension = unit.getDimensionName();
  	ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();

    // Units of dimension "AAAADL" match only by exact name. All others match if any mapped unit
    // has the same dimension.
    if(!dimension.equals("AAAADL"))
    {  	
	  IPhysicalUnit physUnit; 	
	  String internalUnitName;  	
      for(Enumeration unitNames = m_alternativeUnitToFractionMapping.keys();unitNames.hasMoreElements();)
      {
        internalUnitName = (String) unitNames.nextElement();
        try
        {		
          physUnit = convEng.getPhysicalUnit(internalUnitName);
          if(physUnit.getDimensionName().equals(dimension))
          {
		    return true;	
          }
        }
        catch(ConversionMissingDataException mde)
		{
		  // A mapped unit the engine cannot resolve is logged and skipped, and the search goes on
		  // with the next one.
		  ConversionConstants.CATEGORY.logThrowable(300,LOCATION,"PRC_CNV",12,
		  "Call of getPhysicalUnit() failed. UnitName: " + internalUnitName,new Object[]{internalUnitName},mde);
		}
      }
      return false;  	
    }
    else
    {//validate undefined units
      return m_alternativeUnitToFractionMapping.containsKey(unitName);  	
    }
  }  
  
  /**
   * Returns the available alternative units of the product
   * @return array of product units
   */
  public IPhysicalUnit[] getAvailableQuantityUnits()
  {
	ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
	// One slot per mapped unit, filled in Hashtable order.
	IQuantityUnit[] units = new QuantityUnit[m_alternativeUnitToFractionMapping.size()];
	Enumeration enumer = this.m_alternativeUnitToFractionMapping.keys();
	int i=0;
	String unitName;
	while(enumer.hasMoreElements())
	{
	  unitName = (String) enumer.nextElement();
	  try
	  {
	    units[i] = convEng.getQuantityUnit(unitName,this);
		i++;
  	  }
      catch(ConversionMissingDataException mde)
      {
        // A unit that cannot be resolved is logged and gets no slot, since i is not advanced.
        ConversionConstants.CATEGORY.logThrowable(300,LOCATION,"PRC_CNV",13,
        "Call of getQuantityUnit() failed. UnitName: " + unitName,new Object[]{unitName},mde);
      }
      catch(ConversionInconsistentDataException ide)
      {
        ConversionConstants.CATEGORY.logThrowable(300,LOCATION,"PRC_CNV",13,
        "Call of getQuantityUnit() failed. UnitName: " + unitName,new Object[]{unitName},ide);        	
      }	  
	}
	if(i < units.length)
	{
	  IQuantityUnit[] resolvedUnits = new QuantityUnit[i];
	  System.arraycopy(units,0,resolvedUnits,0,i);
	  units = resolvedUnits;
	}
	return units;
  }
  
  public void addAlternativeUnitToFractionMapping(String alternativeUnitName, int numerator, int denominator, int exponent)
  {
    this.addAlternativeUoMToFractionMapping(alternativeUnitName,numerator,denominator,exponent);
  }
  
  private void addAlternativeUoMToFractionMapping(String alternativeUnitName, int numerator, int denominator, int exponent)
  {
    Fraction fraction = new Fraction (numerator,denominator,exponent);
    // put replaces any existing fraction for the same name, including the base unit's 1/1.
    m_alternativeUnitToFractionMapping.put(alternativeUnitName,fraction);
  }

}
