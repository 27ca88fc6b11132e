/*
 * Builds the physical-unit cache entries, choosing what to build from the object-type element of
 * the cache key. It builds a map of units by internal name from the PhysicalUnitDAO that
 * DAOManager supplies, ISO-code lookup tables derived from those units, and per-language
 * description maps keyed by internal or by external name. getIsoUnits reads the units back through
 * the engine's PhysicalUnitObjectManager, so it depends on the unit entry being obtainable from
 * the cache. PhysicalUnitObjectManager builds its cache keys from the constants below, so a change
 * to them must match on both sides.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.dao.PhysicalUnitDAO;
import com.sap.spe.conversion.dao.standard.PhysicalUnitDAOImpl;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.spe.conversion.to.PhysicalUnitDescriptionTO;
import com.sap.spe.conversion.to.PhysicalUnitTO;
import com.sap.sxe.util.math.Fraction;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PhysicalUnitBuilder extends BuilderAdapter 
{
	/**
	 * BUILDER_ID is the first key element; the other constants are object types passed as the
	 * second element, with the language as a third element for the two description types.
	 */
	static final String BUILDER_ID            = "PU";
	static final String UNITS                 = "UN";
    static final String ISO_UNITS             = "IU";
	static final String DESCRIPTIONS_INT_KEY  = "DI";
	static final String DESCRIPTIONS_EXT_KEY  = "DE";
    

    public Object create(String[] keys)
    {
        // keys[1] picks the object type and keys[2] carries the language for description maps;
        // keys[0] is not read here.
        String objectType = keys[1];

        // UN and IU must match exactly, while DI and DE only need to be prefixes; any other type
        // raises error 701 with the text "PU|" plus the type.
        if (objectType.equals(UNITS))
           return getUnits();
        else
        if (objectType.equals(ISO_UNITS))
           return getIsoUnits();
        else
        if(objectType.startsWith(DESCRIPTIONS_INT_KEY))
           return (getDescriptionsIntKey( keys[2]));
        else
        if(objectType.startsWith(DESCRIPTIONS_EXT_KEY))
           return (getDescriptionsExtKey( keys[2]));
        else
           throw new ConversionRuntimeException(701, new Object[]{ BUILDER_ID + "|" + objectType }, null);
    }

    /**
     * Builds the map from internal unit name to PhysicalUnit; every unit gets the engine's global
     * number of decimals for units of measure, not a per-unit value.
     */
    public Map getUnits()
    {
        ConversionEngine convEngine = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        Map map = new HashMap();

        // add dummy unit ""
        map.put("", new PhysicalUnit("", 
                                     convEngine.getNumberOfDecimalsForUnitsOfMeasure(),	       
                                     "AAAADL",
                                     new Fraction(0, 0, 0),    // fraction
                                     0.0,                      // offset
                                     0,                        // exponent
                                     null,                     // iso code
                                     false,
                                     0));


        PhysicalUnitDAO dao = (PhysicalUnitDAO)DAOManager.get().getDAO
                                                    (  "com.sap.spe.conversion",
                                                        "PhysicalUnit",
                                                        "dao.standard");

        // Every transfer object supplies name, dimension, fraction parts, offset, exponent, ISO
        // code, primary flag and rounding decimals.
        PhysicalUnitTO[] physicalUnitTOs = dao.getPhysicalUnits();

        for(int i=0; i<physicalUnitTOs.length; i++){

            Fraction fraction = new Fraction( physicalUnitTOs[i].fractionNumerator,
                                             physicalUnitTOs[i].fractionDenominator,
                                             physicalUnitTOs[i].fractionExponent );

            // Rows without a name are skipped; for duplicate names the later row replaces the
            // earlier one, and a row named "" would replace the dummy unit.
            if(physicalUnitTOs[i].name != null){

                IPhysicalUnit physicalUnit = new PhysicalUnit
                                    (physicalUnitTOs[i].name,   
				     convEngine.getNumberOfDecimalsForUnitsOfMeasure( ),  // number of decimals
                                     physicalUnitTOs[i].dimension, 
                                     fraction,                         
                                     physicalUnitTOs[i].offset,        
                                     physicalUnitTOs[i].exponent,      
                                     physicalUnitTOs[i].isoCode,
                                     physicalUnitTOs[i].isPrimaryUnitForIsoCodeConversion,
                                     physicalUnitTOs[i].numberOfDecimalsForRounding    );	   
   
                // fill the units map with key internal unit name
                map.put(physicalUnit.getUnitName(), physicalUnit);
            }
        }

        return map;
    }


    /**
     * Returns a map with two entries: "UnambiguousUnits" maps an ISO code to the one unit to use,
     * and "AmbiguousUnits" maps an ISO code to Boolean.TRUE. It returns null when no units are
     * available.
     */
    public Map getIsoUnits()
    {
        ConversionEngine convEngine = (ConversionEngine) ConversionEngineFactory.getFactory().getConversionEngine();
        Collection allPhysicalUnits = convEngine.getPhysicalUnitObjectManager().getPhysicalUnits();

	if ((allPhysicalUnits == null) || (allPhysicalUnits.isEmpty()))
	    return null;

        Map allIsoUnits = new HashMap();

        Iterator iterator = allPhysicalUnits.iterator();  

        // first, put the 1:n iso code to unit(s) mapping
        while( iterator.hasNext()){

            IDimensionalUnit unit = (IDimensionalUnit) iterator.next();
            
            // Units without an ISO code never appear in either table, which is why the dummy ""
            // unit is absent.
            if (unit.getIsoCode() == null)
               continue;
            
            // put replaces the previous value, so a second unit with the same code turns the entry
            // into a Vector; for example, units A, B and C all with code X end as Vector [A, B,
            // C].
            Object old = allIsoUnits.put(unit.getIsoCode(), unit);
            if (old == null)
               continue;

            if (old instanceof IDimensionalUnit) {
                Vector units = new Vector(4);
                units.add(old);
                units.add(unit);
                // The put at 235 overwrote the old entry with the new unit, so the Vector has to
                // be put back under the code.
                allIsoUnits.put(unit.getIsoCode(), units);
            } else if (old instanceof Vector) {
               ((Vector)old).add(unit);
               // Same reason: the Vector was replaced by the single unit at 235 and must be
               // restored after appending.
               allIsoUnits.put(unit.getIsoCode(), old);
            }
        }

        Map unambiguousIsoUnits = new HashMap();
        Map ambiguousIsoUnits = new HashMap();

        // now, calculate the unambiguous keys 
        iterator = allIsoUnits.values().iterator();  
        // A code held by a single unit is unambiguous whatever its primary flag; for a Vector,
        // exactly one primary unit wins. For example, [A primary, B not] yields A, while [A
        // primary, B primary] or [A, B] with no primary is ambiguous.
        while( iterator.hasNext()){
            Object obj = iterator.next();

            if (obj instanceof IDimensionalUnit) {
               unambiguousIsoUnits.put(((IDimensionalUnit)obj).getIsoCode(), obj);
    	    } else if (obj instanceof Vector) {
                Vector units = (Vector)obj;

                IDimensionalUnit primaryUnit = null;
                boolean moreThanOnePrimaryUnits = false;
                String isoCode = null;
                Enumeration unitsEnum = units.elements();
                while (unitsEnum.hasMoreElements()) {
                	IDimensionalUnit unit = (IDimensionalUnit)unitsEnum.nextElement();
                    // Every unit in the Vector shares the same code, so the first one supplies it.
                    if (isoCode == null)
                       isoCode = unit.getIsoCode();
                    if (unit.isPrimaryUnitForIsoCodeConversion()) {
                        if (primaryUnit == null)
                           primaryUnit = unit;
                        else
                           moreThanOnePrimaryUnits = true;
                    }
                }
                if ((primaryUnit == null) || (moreThanOnePrimaryUnits))
                   ambiguousIsoUnits.put(isoCode, Boolean.TRUE);
                else
                   unambiguousIsoUnits.put(isoCode, primaryUnit);
            }
        }


		Map retval = new HashMap();
		retval.put("UnambiguousUnits", unambiguousIsoUnits);
		retval.put("AmbiguousUnits", ambiguousIsoUnits);
		return retval;
    }


    /**
     * Maps internal unit name to the full description record for the language; for duplicate
     * internal names, the last record wins.
     */
    public Map getDescriptionsIntKey( String language){

        Map map = new HashMap();

        PhysicalUnitDAO dao = new PhysicalUnitDAOImpl();
        PhysicalUnitDescriptionTO[] physicalUnitDescriptionTOs = dao.getDescriptions(language);

        for(int i=0; i<physicalUnitDescriptionTOs.length; i++){
            map.put(physicalUnitDescriptionTOs[i].internalName,
                                        physicalUnitDescriptionTOs[i]);
        }
        return map;
    }

    /**
     * Reverse map from commercial external name to internal name, used to resolve user-entered
     * unit names; when two units share an external name, the last one read wins.
     */
    public Map getDescriptionsExtKey( String language){

        Map map = new HashMap();

        PhysicalUnitDAO dao = new PhysicalUnitDAOImpl();
        PhysicalUnitDescriptionTO[] physicalUnitDescriptionTOs = dao.getDescriptions(language);

        for(int i=0; i<physicalUnitDescriptionTOs.length; i++){
            map.put(physicalUnitDescriptionTOs[i].externalUnitCommercialFormat,
                                        physicalUnitDescriptionTOs[i].internalName);
        }
        return map;
    }
}
