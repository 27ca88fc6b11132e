package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.dao.ExchangeRateTypeDAO;
import com.sap.spe.conversion.exc.ConversionRuntimeException;
import com.sap.spe.conversion.to.ExchangeRateTypeTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ExchangeRateTypeBuilder implements the Builder interface which supports the
 * generic cache. It will be called by the cache when the object is not in the cache.
 * The purpose of this Builder is to create the whole map of all exchange rate types
 * which are stored enclosed in the cached object.
 */
public class ExchangeRateTypeBuilder extends BuilderAdapter {


  /** identifies the builder */
  static final String BUILDER_ID = "ET";

  /** identifies the key for the exchange rate type */
  static final String TYPES       = "TY";

  /** See superclass */
  @Override
  public Object create(String[] keys) {
    // keys must have at least two entries. Only "TY" is supported; any other value fails with
    // error 701 and the text "ET|<value>".
    String objectType = keys[1];
    if(objectType.equals(TYPES)) {
      return getExchangeRateTypes();
    }else {
      throw new ConversionRuntimeException(
        701,
        new Object[] {ExchangeRateTypeBuilder.BUILDER_ID + '|' + objectType}, null);
    }
  }

  /** Map: name of Exchangerate Type -> ExchangeRateType */
  private Map getExchangeRateTypes() {

    // The full map of all exchange rate types is rebuilt from the DAO on each call, that is, on
    // each cache miss.
    Map exchangeRateTypes = new HashMap();
    ExchangeRateTypeDAO dao = (ExchangeRateTypeDAO)
      DAOManager.get().getDAO(
        "com.sap.spe.conversion",
        "ExchangeRateType",
        "dao.standard");

    Collection exchangeRateTypeTOs = dao.getExchangeRateTypes();

    for (Iterator iter = exchangeRateTypeTOs.iterator();
         iter.hasNext();) {
      ExchangeRateTypeTO exchangeRateTypeTO = (ExchangeRateTypeTO)iter.next();

      boolean baseCurrInd = false;
      char baseCurrIndChar = exchangeRateTypeTO.indicatorBaseCurrencyFrom;
      // Only 'X' or 'x' sets the base-currency-from flag. Any other character, including a blank,
      // leaves it false.
      if (baseCurrIndChar == 'X' || baseCurrIndChar == 'x') {
          baseCurrInd = true;
      }
      ExchangeRateType
        exchangeRateType = new ExchangeRateType(
          exchangeRateTypeTO.name,
          exchangeRateTypeTO.indicatorInvertedCalculationAllowed,
          exchangeRateTypeTO.baseCurrency,
          baseCurrInd,
          exchangeRateTypeTO.exchangeBuyingAverageRateType,
          exchangeRateTypeTO.exchangeSellingAverageRateType,
          exchangeRateTypeTO.indicatorFixedExchangeRates,
          exchangeRateTypeTO.indicatorSpecialTranslationModel);

      // If two entries share a name, the later one replaces the earlier one.
      exchangeRateTypes.put(exchangeRateTypeTO.name, exchangeRateType);
    }

    return exchangeRateTypes;
  }
}
