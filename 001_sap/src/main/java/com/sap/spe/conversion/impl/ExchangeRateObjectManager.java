package com.sap.spe.conversion.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionFactor;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IExchangeRateType;
import com.sap.spe.conversion.exc.ConversionCacheException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;

import java.util.HashMap;
import java.util.Map;

/**
 * Creation and buffering of currency conversion rates
 */
public class ExchangeRateObjectManager extends ConversionObjectManager {

    // C_EXPONENTS:  power of ten for each possible fraction length;
    //               used by other classes
    public static final Map         C_EXPONENTS = new HashMap(20);

    // IDENTITY_EXCHANGE_RATE is used as a buffer in order to not built every time
    // a new identity exchangeRate
    private static HashMap          IDENTITY_EXCHANGE_RATE = null;

    // initialization
    static {
      // Maps each power of ten to its exponent, for example 1 to 0, 100 to 2 and 1000 to 3. The
      // loop stops at 10^18 because that is the largest power of ten a long can hold.
      long factor = 1;
      for (int i = 0; i < 19; ++i) {
        C_EXPONENTS.put(new Long(factor), new Integer(i));
        // After the last pass this multiplication overflows, but that value is never stored.
        factor *= 10;
      }
    }

    /**
     * Finds a currency conversion rate.<br>
     *
     * This is done by searching the cache.
     *
     * @param  exRateTypeName      the exchange rate type
     * @param  fromCurrency        the source currency
     * @param  toCurrency          the target currency
     * @param  date                the exchange rate date
     * @param  exactDate           the flag to indicate, whether the exchange rate should be retrieved
     *                             for the date given being identical or if the
     *                             last rate valid for that date is to be retrieved
     *
     * @return  If an exchange rate was found, then a copy of it is returned.
     *
     * @throws ConversionMissingDataException if no exchange rate exists.
     */
    public IExchangeRate getExchangeRate(
                                          String exRateTypeName,
                                          String fromCurrency,
                                          String toCurrency,
                                          SAPDate date,
                                          boolean exactDate)
                           throws ConversionMissingDataException {
        ConversionEngine convEngine =
            (ConversionEngine) (ConversionEngineFactory.getFactory())
                                                                                 .getConversionEngine();
        // The lookup goes through the cache under the "_" key variant. The result is shared with
        // other callers until it is copied below.
        ExchangeRate exchangeRate =
            getExchangeRateImpl (exRateTypeName,
                                                fromCurrency,
                                                toCurrency,
                                                date,
                                                exactDate);
        // trace
        if (convEngine.currencyConversionEngineIsTracing()) {
          printExchangeRateSelectionAndResult(exRateTypeName,
                                              fromCurrency,
                                              toCurrency,
                                              date,
                                              exchangeRate,
                                              0);
        }
        // A copy is returned so callers can change it without altering the cached rate.
        // determineCrossRate relies on this when it sets the conversion factors.
        return exchangeRate.copy();
    }

    private ExchangeRate getExchangeRateImpl(
                                        String exRateTypeName,
                                        String fromCurrency,
                                        String toCurrency,
                                        SAPDate date,
                                        boolean exactDate
                                       )
                                       throws ConversionMissingDataException {
        // A null date is keyed as a single blank, so all lookups without a date share one cache
        // entry.
        String dateKey = date == null ? " " : date.formatInvertedYYYYMMDD();
        // Exact-date lookups and at-or-before lookups get different keys, so they are cached
        // separately.
        String exactKey = exactDate ? "X" : "_";
        ExchangeRate exchangeRate = null;
        try {
            // The trailing "_" keeps these entries apart from the "determined" entries that
            // newExchangeRate stores under the same type, currencies and date.
            exchangeRate =
                (ExchangeRate)this.getCacheFacade().get(
                    Key.create(
                            "ER",
                            exRateTypeName,
                            fromCurrency,
                            toCurrency,
                            dateKey,
                            exactKey,
                            "_"),
                        false);
            return exchangeRate;
        } catch (ConversionCacheException ex) {
            // A missing-data failure inside the cache is unwrapped so callers get the declared
            // exception. Any other cache failure is rethrown unchanged.
            if (ex.getNestedException() instanceof ConversionMissingDataException) {
                throw (ConversionMissingDataException) ex.getNestedException();
            }
            throw ex;
        }
    }
    /**
     * Returns an identity exchange rate.<br>
     *
     * This rate is used for currency conversion, if the
     * fromCurrency equals the toCurrency.<br>
     *
     * The rate value is set to C_ONE_SCALE_5;
     * the from factor and the to factor are both 1.
     * If the identity buffer is active, the rate is buffered per name, currency and date.
     *
     * @param  exRateName           the exchangeRateName
     * @param  fromAndToCurrency    the currency from and to
     * @param  date                 the rate date
     *
     */
    public IExchangeRate newIdentityExchangeRate(String exRateName, String fromAndToCurrency, SAPDate date) {

      // The date must not be null here, because it is formatted before the buffer is checked. The
      // key combines the rate name, the currency and the date.
      String key = Key.create(exRateName,fromAndToCurrency,date.formatYYYYMMDD());

      // The buffer is static and shared by all instances. It stays null, and identity rates are
      // built fresh, until useIdentityExchangeRateBuffer(true) is called.
      if (IDENTITY_EXCHANGE_RATE!=null)  {
        IExchangeRate exRate = (ExchangeRate) IDENTITY_EXCHANGE_RATE.get(key);
        if (exRate == null) {
          exRate = new ExchangeRate (exRateName,
                                     fromAndToCurrency,
                                     fromAndToCurrency,
                                     date,
                                     ConversionConstants.C_ONE_SCALE_5,
                                     1,
                                     1);
          IDENTITY_EXCHANGE_RATE.put(key, exRate);
        }
        // Every hit returns the same buffered instance, so callers must not modify it.
        return exRate;
      }
      else {
        // With buffering off, each call returns a new instance, with a rate of C_ONE_SCALE_5 and
        // both factors set to 1.
        return new ExchangeRate (exRateName,
                                 fromAndToCurrency,
                                 fromAndToCurrency,
                                 date,
                                 ConversionConstants.C_ONE_SCALE_5,
                                 1,
                                 1);
      }
    }
    /**
     * Returns a zero exchange rate.<br>
     *
     * The date has no meaning and therefore that of C_OLDEST_DATE is used.
     *
     * The rate value is set to C_ZERO;
     * The from and to factor are equal to 'one'.
     *
     * @param  exRateName           the exchangeRateName
     * @param  fromAndToCurrency    the currency from and to
     *
     */
    public ExchangeRate newZeroExchangeRate(String exRateName, String fromAndToCurrency) {
      // A zero rate is the value determineCrossRate treats as "no usable rate" and reports with
      // return code 1.
      return new ExchangeRate (exRateName,
                               fromAndToCurrency,
                               fromAndToCurrency,
                               ConversionConstants.C_OLDEST_DATE,
                               ConversionConstants.C_ZERO,
                               1,
                               1);
    }
    /**
     * Returns a currency exchange rate for the derived exchange rate type.<br>
     *
     * The derived exchange rate type is determined first, then the rate is read from the cache.
     *
     * @param exRateTypeName        the exchangeRateName
     * @param fromCurrency          the currency from
     * @param toCurrency            the currency to
     * @param date                  the rate date
     * @param exactDate             the flag, whether we do want to have exchange rates for this exact,
     *                              date or at or before this date
     *
     * @return exRate
     */
    public IExchangeRate newExchangeRate(String exRateTypeName,
                                         String fromCurrency,
                                         String toCurrency,
                                         SAPDate date,
                                         boolean exactDate)
                           throws ConversionMissingDataException, CurrencyConversionException {

      // This uses the same exact/at-or-before encoding as getExchangeRateImpl, so the two kinds of
      // cache key line up.
      String exactKey = exactDate?"X":"_";
      ConversionEngine convEngine =
          (ConversionEngine) (ConversionEngineFactory.getFactory())
                                                                               .getConversionEngine();

      // When both currencies are the same, derived-type resolution is skipped and the requested
      // type name is used directly. That path returns a copy.
      if (fromCurrency.equals(toCurrency)) {
        return getExchangeRate(exRateTypeName,fromCurrency, toCurrency, date, exactDate);
      }
      else {
        // get the derived exchange rate type
        if (convEngine.currencyConversionEngineIsTracing()) {
          convEngine.writeQuantityConversionTrace(" ",0);
          convEngine.writeQuantityConversionTrace("- find derived exchange rate type ",0);
          // The trace indent is raised by 3 for the derived-type search. It is lowered again after
          // the search, and the two changes must stay paired or later trace lines shift.
          convEngine.setWriteStep(convEngine.getWriteStep()+3);
        }
        IExchangeRateType exRateType =
                          convEngine.getExchangeRateTypeObjectManager()
                          .getDerivedExchangeRateType(exRateTypeName, fromCurrency, toCurrency, date);
        // trace
        if (convEngine.currencyConversionEngineIsTracing()) {
          convEngine.setWriteStep(convEngine.getWriteStep()-3);
          convEngine.writeQuantityConversionTrace(" ",0);
          convEngine.writeQuantityConversionTrace("==> resulting exchange rate type " +
                                                  exRateType.getName(),
                                                  0);
        }
        // An EMU type without a base currency cannot be used. Error 25 reports the requested type
        // name, not the derived one.
        if (exRateType.isPartOfEMU())  {
          if (exRateType.getBaseCurrencyName() == null) {
            throw new CurrencyConversionException (25,
                                                   new Object[] {exRateTypeName},
                                                   null);
          }
        }

        // determine exchange rate of exchange rate type
        if (convEngine.currencyConversionEngineIsTracing()) {
          convEngine.writeQuantityConversionTrace(" ",0);
          convEngine.writeQuantityConversionTrace("- find exchange rate ",0);
          convEngine.setWriteStep(convEngine.getWriteStep()+3);
        }
        ExchangeRate exRate;
        try {
            // The lookup is keyed by the derived type's name and the suffix "determined". Unlike
            // getExchangeRateImpl, the date is formatted directly, so it must not be null. The
            // cached instance is returned here without a copy.
            exRate =
                (ExchangeRate)this.getCacheFacade().get(
                    Key.create(
                            "ER",
                            exRateType.getName(),
                            fromCurrency,
                            toCurrency,
                            date.formatInvertedYYYYMMDD(),
                            exactKey,
                            "determined"),
                        false);
        } catch (ConversionCacheException ex) {
            // Known causes are unwrapped in order: first a currency-conversion error, then missing
            // data. Anything else is rethrown as the cache exception.
            Throwable root = ex.getNestedException();
            if (root instanceof CurrencyConversionException) {
                throw (CurrencyConversionException)root;
            }
            if (root instanceof ConversionMissingDataException) {
                throw (ConversionMissingDataException)root;
            }
            throw ex;
        }

        // trace
        if (convEngine.currencyConversionEngineIsTracing()) {
          convEngine.setWriteStep(convEngine.getWriteStep()-3);
          convEngine.writeQuantityConversionTrace(" ",0);
          convEngine.writeQuantityConversionTrace("==> resulting exchange rate " +
                                                  J2SECompatibilityUtils.bigDecimalToString(
                                                  exRate.getResultingRate11Decimals()),
                                                  0);
        }
        return exRate;          // different currencies
      }
    }


    /**
     * Writes the search parameters and either the 5-decimal result or "no exchange rate found".
     * The date is formatted, so it must not be null.
     */
    private void printExchangeRateSelectionAndResult(String exchangeRateType,
                                                     String fromCurrency,
                                                     String toCurrency,
                                                     SAPDate date,
                                                     ExchangeRate exRate,
                                                     int indent) {
      ConversionEngine convEngine =
          (ConversionEngine) (ConversionEngineFactory.getFactory())
                                                                               .getConversionEngine();

      convEngine.writeCurrencyConversionTrace(" ",indent);
      convEngine.writeCurrencyConversionTrace("search exchange rate "
                                              + exchangeRateType
                                              + "  "
                                              + date.format()
                                              + "  "
                                              + fromCurrency
                                              + " - "
                                              + toCurrency,
                                              indent);
      if (exRate == null) {
        convEngine.writeCurrencyConversionTrace("no exchange rate found",indent);
      }
      else {
        convEngine.writeCurrencyConversionTrace("==> exchangeRate = " +
                                                exRate.getResultingRate5Decimals(),
                                                indent);
      }
    }

    /** Find and return cross rate together with its conversion factors.
     *
     *  If no corresponding exchange rate or conversion factor is found, then null is returned.
     *  @param  exRateTypeName      the exchange rate type
     *  @param  fromCurrency        the currency from
     *  @param  toCurrency          the currency to
     *  @param  date                the date to search for
     *  @param  returnCode          the return code to explain, why null is returned
     *  @return the exchange rate
     */
    public IExchangeRate determineCrossRate(String exRateTypeName,
                                            String fromCurrency,
                                            String toCurrency,
                                            SAPDate date,
                                            ReturnCode returnCode)
                           throws ConversionMissingDataException {
      ConversionEngine convEngine =
          (ConversionEngine) (ConversionEngineFactory.getFactory())
                                                                               .getConversionEngine();

      // When both currencies are the same, the date passed in is ignored. The lookup uses
      // C_OLDEST_DATE with an at-or-before search, and returnCode is left untouched.
      if (fromCurrency.equals(toCurrency)) {
        IExchangeRate exRate = (ExchangeRate) convEngine.getExchangeRateObjectManager()
                                             .getExchangeRate (exRateTypeName,
                                                               fromCurrency, toCurrency,
                                                               ConversionConstants.C_OLDEST_DATE,
                                                               false);
        if (convEngine.currencyConversionEngineIsTracing()) {
          convEngine.writeQuantityConversionTrace("fromCurrency == toCurrency ==> exRate = 1.0000",0);
        }
        return exRate;
      }
      else {
        // This is an at-or-before lookup. Because getExchangeRate returns a copy, setting the
        // factors below leaves the cached rate unchanged.
        ExchangeRate exRate = (ExchangeRate)
                                          convEngine.getExchangeRateObjectManager()
                                          .getExchangeRate (exRateTypeName,
                                                            fromCurrency,
                                                            toCurrency,
                                                            date,
                                                            false);
        // Return codes: 1 means no rate or a zero rate, 2 means no factor for from to to, and 3
        // means no factor for the inverted direction.
        if ((exRate == null) ||
            exRate.getResultingRate().compareTo(ConversionConstants.C_ZERO) == 0) { // zero indicates error
          returnCode.setReturnCode(1);
          return null;
        }
        else if (exRate.getResultingRate().compareTo(ConversionConstants.C_ZERO) == 1)  {
          IConversionFactor convFactor =
                            convEngine.getConversionFactorObjectManager()
                            .getConversionFactor(exRateTypeName, fromCurrency, toCurrency, date);
          // check for existence of conversion factor
          if (convFactor == null) {
            returnCode.setReturnCode(2);
            return null;
          }
          else {
            // set the conversion factor from the exchange rate type
            exRate.setFromFactor(convFactor.getFromFactor());
            exRate.setToFactor(convFactor.getToFactor());
          }
        }
        else {  // exRate.getResultingRate() < 0 ==> get inverted rate
          // A negative rate marks an inverted rate. The factor is read for to to from, and its two
          // sides are swapped onto the rate.
          IConversionFactor convFactor =
                            convEngine.getConversionFactorObjectManager()
                            .getConversionFactor(exRateTypeName, toCurrency, fromCurrency, date);
          // check for existence of conversion factor
          if (convFactor == null) {
            returnCode.setReturnCode(3);
            return null;
          }
          else {
            // set the conversion factor from the exchange rate type
            exRate.setFromFactor(convFactor.getToFactor());
            exRate.setToFactor(convFactor.getFromFactor());
          }
        }
        return exRate;
      }
    }

    /**
     * Switch use of buffer for identity exchange rates for simple conversion
     * @param useIdExRateBuffer if true, a new buffer is created
     */
    public void useIdentityExchangeRateBuffer(boolean useIdExRateBuffer) {
      // Passing true always replaces the buffer with an empty one, which drops any rates already
      // buffered. Passing false does not switch off a buffer that already exists.
      if (useIdExRateBuffer) {
        IDENTITY_EXCHANGE_RATE = new HashMap(4);
      }
    }
    /**
     * Clears the complete buffer for identity exchange rates for simple conversion
     */
    public void clearIdentityExchangeRateBuffer() {
      // This does nothing when the buffer was never switched on.
      if (IDENTITY_EXCHANGE_RATE!=null) IDENTITY_EXCHANGE_RATE.clear();
    }
}
