/*
 * Reads currency conversion data for the conversion cache, choosing what to load from the object
 * type in keys[1]. Type "EM" returns the EMU currency unit names, found by the euro exchange rate
 * type and euro currency held by the conversion engine's EMU keys manager. Type "FA" loads the
 * conversion factor rows for the exchange rate type and currency pair in keys[2] to keys[4], and
 * wraps each row in a ConversionFactor. Both paths get the same ConversionFactorDAO from
 * DAOManager, and any other type throws.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionFactor;
import com.sap.spe.conversion.dao.ConversionFactorDAO;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.spe.conversion.to.ConversionFactorTO;

import java.util.ArrayList;
import java.util.List;

/**
 * ConversionFactorBuilder is the builder for the conversion factor cache.
 *
  */

public class ConversionFactorBuilder extends BuilderAdapter {

    /**
     * FACTORS also serves as BUILDER_ID, which prefixes the error text for unknown object types.
     */
    static final String FACTORS         = "FA";
    static final String EMU_CURRENCIES  = "EM";
    static final String BUILDER_ID      = FACTORS;


    /** Returns the data that was read from the database.
     */
    public Object create(String[] keys) {
        // keys needs at least two entries here, and at least five for the factor path, or the
        // array access throws.
        String objectType = keys[1];

        //check the object type (Instance has only to handle conversion factor related data)
        if(objectType.equals(EMU_CURRENCIES)){
            return getEMUCurrencyUnits();
        }else if(objectType.equals(FACTORS)){
            return getConversionFactor(keys);
        }else{
            // Error 701 carries the builder ID and the rejected type, so type "XX" gives the
            // argument "FA|XX".
            throw new ConversionRuntimeException(701,
                    new Object[]{BUILDER_ID + "|" + objectType}, null);
        }
    }

    /**
     * The euro rate type and currency are read from the engine on every call, so the result
     * follows the engine's current EMU settings.
     */
    private String[] getEMUCurrencyUnits(){
        ConversionEngine convEngine = (ConversionEngine)ConversionEngineFactory.getFactory().getConversionEngine();

        //exchagne rate type for Euro
        String euroExRateTypeName = convEngine.getEmuKeysObjectManager().getExRate();
        //currency for Euro
        String euroUnitName = convEngine.getEmuKeysObjectManager().getCurrency();

        ConversionFactorDAO dao = (ConversionFactorDAO) DAOManager.get().getDAO("com.sap.spe.conversion",
                "ConversionFactor",
                "dao.standard");

        return dao.getEmuCurrencyUnits(euroExRateTypeName, euroUnitName);
    }

    /**
     * Each database row becomes one ConversionFactor, in the order the DAO returns them. The
     * exchange rate type and currencies come from the request keys, and the date, the two factors
     * and the alternative rate type and date come from the row. An empty result yields an empty
     * array.
     */
    private IConversionFactor[] getConversionFactor(final String[] keys) {
        String exRateTypeName = keys[2];
        String fromCurrency = keys[3];
        String toCurrency = keys[4];

        //get the DAO
        ConversionFactorDAO dao = (ConversionFactorDAO) DAOManager.get().getDAO("com.sap.spe.conversion",
                                                                                "ConversionFactor",
                                                                                "dao.standard");

        //get the conversion factor data from the data base
        ConversionFactorTO[] conversionFactorTOs = dao.getConversionFactors(exRateTypeName, fromCurrency, toCurrency);

        //initialize result
        List list = new ArrayList();

        //convert data to the instance form
        for (int i = 0; i < conversionFactorTOs.length; i++) {
            IConversionFactor conversionFactor = new ConversionFactor(exRateTypeName, fromCurrency, toCurrency,
                                                                     conversionFactorTOs[i].date, conversionFactorTOs[i].fromFactor, conversionFactorTOs[i].toFactor,
                                                                     conversionFactorTOs[i].altExRateTypeName, conversionFactorTOs[i].altDate);
            list.add(conversionFactor);
        }

        //create array
        IConversionFactor[] array = new IConversionFactor[list.size()];
        // The array is sized to the list, so toArray fills it in place.
        list.toArray(array);

        return array;

    }


}
