/*
 * Holds one physical unit of measure: its dimension name, conversion fraction, exponent, additive
 * offset and rounding decimals, with the name, display decimals and ISO data passed up to
 * DimensionalUnit. The dimension, SI unit and the four display texts are not stored; each call
 * looks them up again through the conversion engine from ConversionEngineFactory. Text lookups go
 * to the engine's PhysicalUnitObjectManager with a text type byte from 1 to 4. Two units are equal
 * when their internal names are equal.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IDimension;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.util.math.Fraction;

public class PhysicalUnit extends DimensionalUnit implements IPhysicalUnit {

    private double              m_addConst;
    private Fraction            m_fraction;
    private String              m_dimension;
    private int                 m_expon;
    private int                 m_numberOfDecimalsForRounding;
    
    
    public PhysicalUnit(String  unitOfMeasurement, 
    		            int     noOfDecimalPlaces,
                        String  dimension,     
                        Fraction         fraction,   
                        double      addConst,          
                        int         expon, 
                        String      isoCode,
                        boolean     isPrimaryUnitForIsoCodeConversion, 
                        int         noOfDecimalPlacesForRounding) {

        super(unitOfMeasurement, noOfDecimalPlaces, isoCode, isPrimaryUnitForIsoCodeConversion);
        m_dimension                   = dimension;
        m_fraction                    = fraction;
        m_addConst                    = addConst;
        m_expon                    = expon;
        m_numberOfDecimalsForRounding = noOfDecimalPlacesForRounding;
    }

    /**
     * Resolves the stored dimension name through the engine on every call, so a dimension the
     * engine does not know surfaces here as ConversionMissingDataException, not at construction.
     */
    public IDimension getDimension() throws ConversionMissingDataException{

        IConversionEngine convEngine = ConversionEngineFactory.getFactory().getConversionEngine();
        return convEngine.getDimension(m_dimension);
    }

    public String getSIUnit() throws ConversionMissingDataException  {
        return getDimension().getSIUnit();
    }

    /**
     * Text type 1 selects the commercial external format; when no description exists for the
     * active language, the object manager returns the internal unit name instead.
     */
    public String getExternalUnitName(){
        ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
        return convEng.getPhysicalUnitObjectManager().getExternalUnitName(this, (byte)1);
    }

    /**
     * Text type 2 selects the technical external format, with the same fallback to the internal
     * name.
     */
    public String getExternalUnitNameTech(){
        ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
        return convEng.getPhysicalUnitObjectManager().getExternalUnitName(this, (byte)2);
    }

    /**
     * Text type 4 maps to index 3 in the object manager, which is the long description.
     */
    public String getLongDescription(){
        ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
        return convEng.getPhysicalUnitObjectManager().getExternalUnitName(this, (byte)4);
    }

    /**
     * Text type 3 maps to index 2, the short description, so the byte values here are not in
     * method order.
     */
    public String getShortDescription(){
        ConversionEngine convEng = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();
        return convEng.getPhysicalUnitObjectManager().getExternalUnitName(this, (byte)3);
    }

    public String getDimensionName() {
        return m_dimension;
    }

    public Fraction getFraction(){
        return m_fraction;
    }

    public int getExponent(){
        return m_expon;
    }

    public double getOffset(){
        return m_addConst;
    }

    public int getNumberOfDecimalsForRounding(){
      return m_numberOfDecimalsForRounding;
    }

	/**
	 * A <code>PhysicalUnit</code> equals another <code>PhysicalUnit</code> 
	 * if their internal unit names are equal.
	 */
    public boolean equals(Object o){
   
        if (this == o)
        {
            return true;
        }
        else if (o == null || !(o instanceof IPhysicalUnit) )
        {
            return false;
        }
        
        // Any IPhysicalUnit implementation can match, not only PhysicalUnit, because only
        // getUnitName is compared.
        IPhysicalUnit unit = (IPhysicalUnit) o;

        // m_internalName is the inherited internal unit name; the dummy unit named "" equals any
        // other unit whose name is "".
        return m_internalName.equals(unit.getUnitName());
    }

    public int hashCode() {
		return super.hashCode();
    }

}
