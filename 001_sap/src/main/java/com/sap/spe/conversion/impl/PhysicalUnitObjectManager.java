/*
 * Serves physical units and their texts from the cache facade inherited from
 * ConversionObjectManager, using keys made from PhysicalUnitBuilder's constants, so
 * PhysicalUnitBuilder builds each map when it is first requested. Units can be looked up by
 * internal name, ISO code or dimension, or listed as F4 value help. Text lookups use the active
 * language from SystemInfo, either to pick a description field or to map an external name back to
 * an internal one. Missing entries raise ConversionMissingDataException with message numbers 132,
 * 34 or 200; ISO codes with no single primary unit raise ConversionInconsistentDataException 600.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.F4Help;
import com.sap.spe.base.util.F4HelpEntry;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.exc.ConversionCacheException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.to.PhysicalUnitDescriptionTO;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class PhysicalUnitObjectManager extends ConversionObjectManager
{
	private Map getCachedUnits()
	{
		String key = Key.create(PhysicalUnitBuilder.BUILDER_ID, PhysicalUnitBuilder.UNITS);
		return (Map)getCacheFacade().get( key, false );
	}
    
	private Map getCachedIsoUnits()
                     throws ConversionMissingDataException,
                            ConversionInconsistentDataException
	{
         // Exceptions thrown while the builder computes the ISO tables arrive wrapped in
         // ConversionCacheException; the two declared checked types are unwrapped so callers can
         // catch them directly, and any other cause is rethrown still wrapped.
         try 
	 {
    		String key = Key.create(PhysicalUnitBuilder.BUILDER_ID, PhysicalUnitBuilder.ISO_UNITS);
	    	return (Map)getCacheFacade().get( key, false );
         }
         catch (ConversionCacheException ex)
         {
     		Throwable cause = ex.getNestedException();
            if (cause instanceof ConversionMissingDataException)
               throw (ConversionMissingDataException)cause;
            if (cause instanceof ConversionInconsistentDataException)
               throw (ConversionInconsistentDataException)cause;
            throw ex;
         }
    }


	/**
	 * Returns the values view of the cached unit map, which includes the dummy "" unit.
	 */
	public Collection getPhysicalUnits()
	{
		Map map = getCachedUnits();
		return map.values();
	}

	public IPhysicalUnit getPhysicalUnit(String unitName)
							throws ConversionMissingDataException 
	{
	    // A null name gives null rather than an exception, while an unknown name raises error 132;
	    // "" resolves to the dummy unit.
	    if(unitName == null) return null;

		Map units = getCachedUnits();
	    IPhysicalUnit unit = (IPhysicalUnit) units.get(unitName);

	    if( unit == null)
		    throw new ConversionMissingDataException( 132, new Object [] {unitName}, null);
	    else
		    return unit;
	}
	
	public IPhysicalUnit getPhysicalUnitByIsoCode(String isoCodeParam)
			       throws  ConversionMissingDataException,
                               ConversionInconsistentDataException
	{

		String isoCode = isoCodeParam;

		// A null code is looked up as "", which ends in error 34 unless some unit carries "" as
		// its ISO code.
		if (isoCode == null) isoCode = "";

                Map map = getCachedIsoUnits();
                Map isoUnits = (Map) map.get("UnambiguousUnits");
                Map ambiguousIsoUnits = (Map) map.get("AmbiguousUnits");

		// Lookup order: first the unambiguous table, then error 600 if the code is listed as
		// ambiguous, else error 34 for an unknown code.
		IPhysicalUnit unit = (IPhysicalUnit) isoUnits.get(isoCode);

		if ( unit != null )
			return unit;
		else
			if (ambiguousIsoUnits.get(isoCode) != null)
				throw new ConversionInconsistentDataException( 600, new Object [] {isoCode}, null);
                         else
				throw new ConversionMissingDataException( 34, new Object [] {isoCode}, null);
	}

	/**
	 * dimensionName must not be null because it is the receiver of equals; the result is a
	 * HashSet, so its order is undefined.
	 */
	public Collection getPhysicalUnits(String dimensionName)
	{
		Collection set                  = getPhysicalUnits();
		Iterator   iter                 = null;
		Collection unitsOfDimension     = new HashSet();

		iter    = set.iterator();

		while(iter.hasNext())
		{
            IPhysicalUnit physicalUnit = (IPhysicalUnit) iter.next();
            
            if(dimensionName.equals(physicalUnit.getDimensionName()))
                    unitsOfDimension.add(physicalUnit);
        }        
        
        return unitsOfDimension;
    }

	/**
	 * Lists all units except the dummy "", each with internal name, commercial and technical
	 * external names, and long description; each getter call goes through the description cache
	 * again.
	 */
	public IF4Help getF4HelpPhysicalUnits()
	{
        F4Help help   = new F4Help();
        Collection  set            = getPhysicalUnits();
        Iterator    iter           = null;        
        String         internalName   = null;
        String         externalName   = null;        
        String         externalNameTech   = null;        
        String         description= null;
        IPhysicalUnit  physicalUnit   = null;
        
        iter    = set.iterator();
        
        while(iter.hasNext())            
        {
            physicalUnit    = (IPhysicalUnit) iter.next();
            internalName    = physicalUnit.getUnitName();
            externalName    = physicalUnit.getExternalUnitName();
            externalNameTech    = physicalUnit.getExternalUnitNameTech();
            description     = physicalUnit.getLongDescription();
			if (!internalName.equals(""))
				help.addEntry(new F4HelpEntry(internalName, externalName, externalNameTech, description));
        }
        
        return help;
    }

	/**
	 * Unlike the full list, entries here carry no technical name and "" is not filtered; the dummy
	 * unit only matches the dimension "AAAADL".
	 */
	public IF4Help getF4HelpPhysicalUnits( String dimensionName ) 
	{
        F4Help help   = new F4Help();
        Collection  set            = getPhysicalUnits(dimensionName);
        Iterator    iter           = null;        
        String         internalName   = null;
        String         externalName   = null;        
        String         description= null;
        IPhysicalUnit  physicalUnit   = null;
        
        iter    = set.iterator();
        
        while(iter.hasNext())            
        {
            physicalUnit    = (IPhysicalUnit) iter.next();
            internalName    = physicalUnit.getUnitName();
            externalName    = physicalUnit.getExternalUnitName();
            description     = physicalUnit.getLongDescription();
            help.addEntry(new F4HelpEntry(internalName, externalName, description));
        }
        
        return help;
	}


	/**
	 * Text types 1 to 4 select commercial format, technical format, short description and long
	 * description; any other value falls back to the commercial format. For example, textType 4
	 * becomes type 3 and returns longDescription.
	 */
	public String getExternalUnitName(IPhysicalUnit physicalUnit, byte textType)
	{
		// text types 1..4 map to indexes 0..3
		int type = textType-1;
		
		Map desc = null;
		String language = SystemInfo.getActiveLanguage();	    

		String key = Key.create(PhysicalUnitBuilder.BUILDER_ID, PhysicalUnitBuilder.DESCRIPTIONS_INT_KEY, language);
		desc = (Map)getCacheFacade().get( key, false );

		String internalName = physicalUnit.getUnitName();      
        
		PhysicalUnitDescriptionTO physicalUnitDescriptionTO = null;

		if(!desc.isEmpty())
			physicalUnitDescriptionTO = (PhysicalUnitDescriptionTO) desc.get(internalName);

		// If the language has no descriptions or none for this unit, the internal name is returned
		// instead.
		if( physicalUnitDescriptionTO == null ) 
			return internalName;
        
		if( type == 0 )
			return physicalUnitDescriptionTO.externalUnitCommercialFormat;
		else if( type == 1 )
			return physicalUnitDescriptionTO.externalUnitTechnicalFormat;
		else if( type ==2 )
			return physicalUnitDescriptionTO.shortDescription;
		else if( type == 3 )
			return physicalUnitDescriptionTO.longDescription;
		else    
			return physicalUnitDescriptionTO.externalUnitCommercialFormat;
	}

	/**
	 * Maps an external commercial name to its internal name in the active language; an unknown
	 * name raises error 200 rather than returning null.
	 */
	public String getInternalUnitName(String externalUnitName)
                     throws ConversionMissingDataException 
	{
		String language = SystemInfo.getActiveLanguage();

		Map desc = null;

		String key = Key.create(PhysicalUnitBuilder.BUILDER_ID, PhysicalUnitBuilder.DESCRIPTIONS_EXT_KEY, language);
		desc = (Map)getCacheFacade().get(key, false);


		String description = null;
        
        if(!desc.isEmpty())
        	description = (String) desc.get(externalUnitName);
        
        if ( description != null ) 
        	return description;
		else 
        	throw new ConversionMissingDataException( 200, new Object [] {externalUnitName}, null);
    }

	/**
	 * Returns the cached map from internal name to PhysicalUnitDescriptionTO for the active
	 * language.
	 */
	public Map getInternalUnitNames()
	{
		Map desc = null;

		String language = SystemInfo.getActiveLanguage();

		String key = Key.create(PhysicalUnitBuilder.BUILDER_ID, PhysicalUnitBuilder.DESCRIPTIONS_INT_KEY, language);
		desc = (Map)getCacheFacade().get(key, false);

		return desc;
	}
}
