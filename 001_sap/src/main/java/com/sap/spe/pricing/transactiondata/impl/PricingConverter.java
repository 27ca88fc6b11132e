package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;

import java.math.BigDecimal;

/*
 * The class PricingConverter contains in a high-level abstract way the dependencies between
 * the objects which are concerned with pricing-specific currency conversion.
 * Specifically this concerns:
 * - an object which provides the currency conversion functionality as such: the CURRENCY CONVERTING OBJECT.
 * - an object which provides the local currency symbol;
 *   the object which has the local currency; this is a document. This dependency
 *   appears implicitely through a given exchange rate type. For this implicit
 *   dependency the pricing engine is responsible.
 * - an object which provides the foreign currency symbol; this could be
 *   the document as well as the string property of a pricing condition.
 *   This dependency is realised by associate classes (PricingItem and PricingDocument).
 * - an object which contains the currency conversion traces; this is only
 *   the pricing engine, which itselfs is responsible for storing traces.
 */
abstract public class PricingConverter
{
   private static final com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle LOCATION = com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle(PricingConverter.class);

   // ------------------------------------------------------------------------

   public static PricingCurrencyConversionTracer prCurrConvTracer = new PricingCurrencyConversionTracer();
   public static java.math.BigDecimal intermediateLocalCurrencyValue = null;

   /**
    * Converting pricing specific currency.
    * Providing currency conversion results.
    */
   public static com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult convertTo(String condTypeName,
                                                                      boolean directConversionParam,
                                                                      com.sap.spe.conversion.ICurrencyValue fromCurrencyValue,
                                                                      com.sap.sxe.sys.SAPDate fromConvDate,
                                                                      java.math.BigDecimal fromExRate,
                                                                      com.sap.spe.conversion.ICurrencyUnit localCurrency,
                                                                      com.sap.sxe.sys.SAPDate toConvDate,
                                                                      java.math.BigDecimal toExRate,
                                                                      com.sap.spe.conversion.ICurrencyUnit toCurrency,
                                                                      String exRateTypeName
                                                                     )
      throws com.sap.spe.conversion.exc.CurrencyConversionException
   {
      // evaluate direct conversion indicator
      boolean directConversion = directConversionParam;

      com.sap.spe.conversion.IConversionEngine convEng =
         com.sap.spe.conversion.ConversionEngineFactory.getFactory().getConversionEngine();
      PricingCurrencyConversionResult prCurrResult = null;
      com.sap.spe.conversion.ICurrencyConversionResult currResult = null;
      com.sap.spe.conversion.ICurrencyValue currValue = null;

      // The currency comparisons below use unit names, not object identity.
      com.sap.spe.conversion.ICurrencyUnit fromCurrency = (com.sap.spe.conversion.ICurrencyUnit) fromCurrencyValue.getUnit();

      // exceptional case: from currency = to currency
      if( toCurrency.getUnitName().equals(fromCurrency.getUnitName()) ) {
         // Same unit name: the given value is returned as it is, with identity rates as local and
         // foreign rate and no direct rate. If an identity rate is missing, this is only logged
         // and that rate stays unset.
         prCurrResult = new PricingCurrencyConversionResult(fromCurrencyValue);

         try {
            prCurrResult.setLocalExchangeRate(convEng.
               getIdentityExchangeRate(exRateTypeName, fromCurrency.getUnitName(), toConvDate));
            prCurrResult.setForeignExchangeRate(convEng.
               getIdentityExchangeRate(exRateTypeName, fromCurrency.getUnitName(), toConvDate));
         }
         catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
            // This should never happen!! If so, this is an error situation!
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 147,
                       "Call of set(Local||Foreign)ExchangeRate() failed.", new Object[0], e);
            // not giving an exception here is OK
         }
         return prCurrResult;
      }

      // exceptional case: from currency and to currency are EMU currencies ("Euro only"):
      // convert directly
      if (fromCurrency.isEMUCurrency() && toCurrency.isEMUCurrency()) {
         // Both units are EMU currencies: one step straight to toCurrency, which is passed as the
         // target of convertToLocalCurrency. Only the direct rate is filled. Any failure becomes
         // exception 778.
         try {
            currResult = fromCurrencyValue.convertToLocalCurrency(toConvDate, toCurrency, exRateTypeName);
            prCurrResult = new PricingCurrencyConversionResult(currResult.getValue());
            prCurrResult.setForeignExchangeRate(null);
            prCurrResult.setDirectExchangeRate(currResult.getExchangeRate());
            prCurrResult.setLocalExchangeRate(null);
            return prCurrResult;
         }
         catch (Exception e) {
            throw new com.sap.spe.conversion.exc.CurrencyConversionException("PRC_PRI", 778,
                 new Object[] {condTypeName, fromCurrency.getUnitName(),
                                              toCurrency.getUnitName()},
                 e);
         }
      }

      // These flags choose the route. Any path that gets past the direct-conversion block has
      // directConversion set to false. So the conversion through the local currency below always
      // runs on those paths. Only the same-currency, EMU and successful one-step cases return
      // earlier.
      boolean fromCurrencyDiffersFromLocalCurrency =
              (! fromCurrency.getUnitName().equals(localCurrency.getUnitName()) );
      boolean localCurrencyDiffersFromToCurrency =
              (! localCurrency.getUnitName().equals(toCurrency.getUnitName()) );

      // case handling for direct conversion
      if( directConversion ) {
         if( fromCurrencyDiffersFromLocalCurrency &&
             localCurrencyDiffersFromToCurrency
           ) {
            // Tried only when from, local and to currency all differ. Any failure is dropped, and
            // the code falls back to the route through the local currency.
            try {
               // make a conversion in one step
               // to identify the exchange rate from the specified exchange rate type
               currResult = fromCurrencyValue.convertToLocalCurrency(toConvDate, toCurrency, exRateTypeName);
               prCurrResult = new PricingCurrencyConversionResult(currResult.getValue());
               prCurrResult.setForeignExchangeRate(null);
               prCurrResult.setDirectExchangeRate(currResult.getExchangeRate());
               prCurrResult.setLocalExchangeRate(null);
               return prCurrResult;
            }
            catch (Exception e) {
              // make exchange rate type-independent currency conversion through
              // the local currency!!

              directConversion = false;
            }
         }
         else {
            // direct conversion through only one intermediate currency is not possible
            directConversion = false;
         }
      }

      // conversion through the local currency!!
      // if not from currency may not directly be converted to the to currency in one step
      if( !directConversion || !fromCurrencyDiffersFromLocalCurrency ||                   // may not directly
          !localCurrencyDiffersFromToCurrency                                             // be converted!
        ) {
         // if the from currency differs from the local currency,
         // convert from the from currency to the local currency (compare exchange rates!)
         if( fromCurrencyDiffersFromLocalCurrency ) {
            try {
               // First leg, from currency to local currency, on fromConvDate with fromExRate. For
               // example, with from USD, local EUR and to GBP, this converts USD to EUR, and the
               // step below converts EUR to GBP on toConvDate with toExRate.
               currResult = fromCurrencyValue.
                              convertToLocalCurrency(fromConvDate, localCurrency, exRateTypeName, fromExRate);

               prCurrResult = new PricingCurrencyConversionResult(currResult.getValue());
               prCurrResult.setLocalExchangeRate(currResult.getExchangeRate());
            }
            catch (Exception e) {
               throw new com.sap.spe.conversion.exc.CurrencyConversionException("PRC_PRI", 208,
                    new Object[] {condTypeName, fromCurrency.getUnitName(),
                    localCurrency.getUnitName() + ": " + e.getMessage()},
                    e);
            }
         }
         else { // !fromCurrencyDiffersFromLocalCurrency
            // The from currency already is the local currency, so the value is kept. The local
            // rate is the identity rate for the from unit on toConvDate.
            prCurrResult = new PricingCurrencyConversionResult(fromCurrencyValue);
            try {
               prCurrResult.setLocalExchangeRate(convEng.
                    getIdentityExchangeRate(exRateTypeName, fromCurrency.getUnitName(), toConvDate) );
            }
            catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
               // This should never happen!! If so, this is an error situation!
               Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 147,
                                "Call of setLocalExchangeRate() failed.", new Object[0], e);
               // not giving an exception here is OK
            }
         }

         // only if the local currency differs from the to currency
         // convert from the local currency to the to currency (compare exchange rates!)
         try {
            // Wraps the local-currency amount as a new currency value for the second step. If this
            // fails, currValue stays null. With a second step, the call below then throws and ends
            // as exception 208. Without one, the shared intermediate value is not updated.
            currValue = convEng.
                 getCurrencyValue(prCurrResult.getValue().getValue(), prCurrResult.getValue().getUnitName() );
         }
         catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
            // This should never happen!! If so, this is an error situation!
            Configuration.CATEGORY.logThrowable(300, LOCATION, "PRC_PRI", 148, "Call of getCurrencyValue() failed.",
               new Object[] {prCurrResult.getValue().getValue(), prCurrResult.getValue().getUnitName() }, e);
               // not giving an exception here is OK
         }
         if( localCurrencyDiffersFromToCurrency ) {
            try {
               currResult = currValue.convertToForeignCurrency(toConvDate, toCurrency, exRateTypeName, toExRate);


               // From here on prCurrResult holds the to-currency amount. The local-currency amount
               // remains only in currValue, which is why currValue is built before this step.
               prCurrResult.setValue(currResult.getValue());

               prCurrResult.setForeignExchangeRate(currResult.getExchangeRate());
            }
            catch (Exception e) {
               throw new com.sap.spe.conversion.exc.CurrencyConversionException("PRC_PRI", 208,
                    new Object[] {condTypeName, localCurrency.getUnitName(),
                    toCurrency.getUnitName() + ": " + e.getMessage()},
                    e);
            }
         }
         else { // !localCurrencyDiffersFromToCurrency
            // Local currency equals the to currency, so there is no second step. The value already
            // is the to-currency amount, and only a foreign identity rate is recorded.
            try {
               prCurrResult.setForeignExchangeRate(convEng.
                    getIdentityExchangeRate(exRateTypeName, localCurrency.getUnitName(), toConvDate) );
            }
            catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
               // This should never happen!! If so, this is an error situation!
               Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 147,
                                "Call of setForeignExchangeRate() failed.", new Object[0], e);
               // not giving an exception here is OK
            }
         }
      }

      // intermediateLocalCurrencyValue is a shared static field, set only here and only when
      // currValue was built. The same-currency, EMU and one-step direct returns leave it
      // unchanged, so after them it still holds the amount from an earlier call.
      if (currValue != null) {
         intermediateLocalCurrencyValue = currValue.getValue();
      }
      return prCurrResult;
   }

   /**
    * Providing currency conversion results.
    */
   protected static com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult convertTo(String condTypeName,
                                                                      boolean directConversion,
                                                                      com.sap.sxe.sys.SAPDate convDate,
                                                                      com.sap.spe.conversion.ICurrencyValue fromCurrencyValue,
                                                                      com.sap.spe.conversion.ICurrencyUnit localCurrency,
                                                                      com.sap.spe.conversion.ICurrencyUnit toCurrency,
                                                                      String exRateTypeName)
      throws com.sap.spe.conversion.exc.CurrencyConversionException
   {
      // Same conversion with one date for both legs and PricingConstants.ZERO for both explicit
      // rates. This overload writes no trace.
      return convertTo(condTypeName, directConversion, fromCurrencyValue,
         convDate, PricingConstants.ZERO,
         localCurrency,
         convDate, PricingConstants.ZERO,
         toCurrency,
         exRateTypeName);
   }



   /**
    * Converting the conditions (pricing engine) and tracing currency conversion.
    * Providing currency conversion results (1).
    */
   public static IPricingCurrencyConversionResult convertTo(IPricingCondition pricingCondition,
                                                              boolean directConversionParam,
                                                              com.sap.spe.conversion.ICurrencyValue fromCurrencyValue,
                                                              com.sap.sxe.sys.SAPDate fromConvDate,
                                                              java.math.BigDecimal fromExRate,
                                                              com.sap.spe.conversion.ICurrencyUnit localCurrency,
                                                              com.sap.sxe.sys.SAPDate toConvDate,
                                                              java.math.BigDecimal toExRate,
                                                              com.sap.spe.conversion.ICurrencyUnit toCurrency,
                                                              String exRateTypeName
                                                             )
      throws  CurrencyConversionException
   {

          // Every exception is rewrapped as exception 778 with the original as cause, including a
          // CurrencyConversionException such as 208 from the conversion above.
          try {
          intermediateLocalCurrencyValue = null;
          PricingCurrencyConversionResult prCurrResult = (PricingCurrencyConversionResult) convertTo(
          pricingCondition.getConditionTypeName(), directConversionParam,
          fromCurrencyValue, fromConvDate, fromExRate, localCurrency, toConvDate, toExRate, toCurrency,
          exRateTypeName);

          // ---------------- Pricing Trace (Startcode) -----------------*/

          // fill the trace structure (determine IExchangeRate objects from prCurrResult!!)

          BigDecimal localAmount = intermediateLocalCurrencyValue;
          // localAmount comes from the shared static field, so it belongs to this call only when
          // the local-currency route ran. Foreign and direct amount are both the final result
          // value.
          BigDecimal foreignAmount = prCurrResult.getValue().getValue();
          // take value from the conversion result
          BigDecimal directAmount = prCurrResult.getValue().getValue();

          // The DB rate in the trace prefers the foreign rate over the direct rate, rounded to
          // five decimals. It stays null when neither is set.
          BigDecimal dbExchangeRate = null;
          if (prCurrResult.getForeignExchangeRate() != null ) {
             // there is an explicit foreign exchange rate:
             // use this for DB table
             dbExchangeRate = prCurrResult.getForeignExchangeRate().getResultingRate5Decimals();
          }
          else if (prCurrResult.getDirectExchangeRate() != null ) {
             // there is an explicit direct exchange rate:
             // use this for DB table
             dbExchangeRate = prCurrResult.getDirectExchangeRate().getResultingRate5Decimals();
          }

          // prCurrConvTracer is one static instance for all callers, and each traced conversion
          // replaces the previous trace.
          prCurrConvTracer.setTrace(pricingCondition, prCurrResult.getLocalExchangeRate(),
                           prCurrResult.getForeignExchangeRate(),
                           prCurrResult.getDirectExchangeRate(), dbExchangeRate,
                           fromConvDate, toConvDate, exRateTypeName,
                           fromCurrencyValue,
                           localCurrency, toCurrency,
                           localAmount, foreignAmount, directAmount);

          // ---------------- Pricing Trace (Endcode) -----------------*/
          return prCurrResult;
          }
          catch (Exception e) {
             throw new com.sap.spe.conversion.exc.CurrencyConversionException("PRC_PRI", 778,
                  new Object[] {pricingCondition.getConditionTypeName(), fromCurrencyValue.getUnitName(),
                                               toCurrency.getUnitName()},
                  e);
          }

   } // convertTo



}
