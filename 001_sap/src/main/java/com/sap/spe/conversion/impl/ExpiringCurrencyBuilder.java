/*
 * Builds, on a cache miss, one of three raw data sets for expiring currencies, chosen by the
 * object-kind entry in the cache key. Object types become a map used as a set, warning periods a
 * list of string arrays, and expiring currencies a map of string arrays. Warning periods are
 * filtered through the conversion engine's expiring-currency object manager, so that manager must
 * be reachable when this list is built.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.dao.ExpiringCurrencyDAO;
import com.sap.spe.conversion.dao.standard.ExpiringCurrencyDAOImpl;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.spe.conversion.to.ExpiringCurrenciesObjectTypeTO;
import com.sap.spe.conversion.to.ExpiringCurrenciesWarningDatesTO;
import com.sap.spe.conversion.to.ExpiringCurrencyTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ExpiringCurrencyBuilder implements the Builder interface which supports the
 * generic cache. It will be called by the cache when the object is not in the cache.
 * The purpose of this Builder is to create the object types, warning periods and
 * expiring currencies which are stored enclosed in the cached object.
 */
public class ExpiringCurrencyBuilder extends BuilderAdapter {

    /**
     * The builder id and the expiring-currency kind share the value "EC"; only keys[1] is read to
     * pick the data set.
     */
    static final String BUILDER_ID      = "EC";
    static final String OBJECT_TYPES	= "OT";
    static final String WARNING_PERIODS = "WP";
    static final String EXPIRING_CURRENCIES = "EC";

    /** See superclass */
    @Override
    public Object create(String[] keys) {
    // Keys need at least two entries, or indexing fails before any data is read.
    String objectType = keys[1];
    if(objectType.equals(OBJECT_TYPES)) {
      return getObjectTypes();
    }else if(objectType.equals(WARNING_PERIODS)) {
      return getWarningPeriods();
    }else if(objectType.equals(EXPIRING_CURRENCIES)) {
        return getExpiringCurrencies();
    }else {
        // Any unrecognised kind raises error 701 with "EC|kind" as its argument, e.g. "EC|XX".
        throw new ConversionRuntimeException(
                701,
                new Object[] {BUILDER_ID + '|' + objectType}, null);
    }
    }

    private Map getObjectTypes() {
    Map objectTypes = new HashMap();
    ExpiringCurrenciesObjectTypeTO[] objectTypeTOs 
    	= new ExpiringCurrencyDAOImpl().getObjectTypes();
    
    for (int i = 0; i < objectTypeTOs.length; i++) {
    	ExpiringCurrenciesObjectTypeTO objectTypeTO = objectTypeTOs[i];
    	// Key and value are both the type string, so the map acts as a set and duplicate types
    	// collapse into one entry.
    	objectTypes.put(objectTypeTO.type, objectTypeTO.type);
    }
    
    return objectTypes;
    }
    
    private List getWarningPeriods() {
    List warningPeriods = new ArrayList();
    //DAO call
    ExpiringCurrencyDAO dao = (ExpiringCurrencyDAO)        
    	DAOManager.get().getDAO(
            "com.sap.spe.conversion",
            "ExpiringCurrency",
            "dao.standard");
    ExpiringCurrenciesWarningDatesTO[] warningPeriodsTOs 
    	= dao.getWarningPeriods();
    
    ConversionEngine convEngine =
        (ConversionEngine)(ConversionEngineFactory.getFactory())
                                                   .getConversionEngine();

    for (int i = 0; i < warningPeriodsTOs.length; i++) {
    	ExpiringCurrenciesWarningDatesTO warningPeriodTO = warningPeriodsTOs[i];
    	// Layout: [0] expiry reason, [1] object type, [2] warning date, [3] error date, with dates
    	// as the DAO's raw strings.
    	String[] warningPeriod 
    		= new String[4];
    	
        warningPeriod[0] = warningPeriodTO.expiryReason;
        warningPeriod[1] = warningPeriodTO.objectTypeForExpiringCurrencies;
        warningPeriod[2] = warningPeriodTO.warningDate;
        warningPeriod[3] = warningPeriodTO.errorDate;
        
        // store only if object type is realy defined
        if (convEngine.getExpiringCurrencyObjectManager().isValidObjectType( warningPeriod[1]))  {
        	warningPeriods.add(warningPeriod);
        }
    }
    
    return warningPeriods;
    }

private Map getExpiringCurrencies() {
    Map expiringCurrencies = new HashMap();
    
    ExpiringCurrencyDAO dao = (ExpiringCurrencyDAO)        
        DAOManager.get().getDAO(
            "com.sap.spe.conversion",
            "ExpiringCurrency",
            "dao.standard");
    ExpiringCurrencyTO[] expiringCurrenciesTOs 
    = dao.getExpiringCurrencies();
    
    for (int i = 0; i < expiringCurrenciesTOs.length; i++) {
        ExpiringCurrencyTO expiringCurrencyTO 
            = expiringCurrenciesTOs[i];
        // Layout: [0] old currency key, [1] expiry reason, [2] new currency key.
        String[] expiringCurrency = new String[3];
        
        expiringCurrency[0] = expiringCurrencyTO.currencyKeyOld;
        expiringCurrency[1] = expiringCurrencyTO.expiryReason;
        expiringCurrency[2] = expiringCurrencyTO.currencyKeyNew;
        
        // Keyed by the old currency, so a later record for the same currency replaces the earlier
        // one.
        expiringCurrencies.put(expiringCurrency[0], expiringCurrency);
    }
    
    return expiringCurrencies;
    }

}
