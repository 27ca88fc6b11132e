/*
 * Converts an amount between two currency units for a given date and exchange rate type, and
 * returns the converted amount together with the ExchangeRate that was applied. Both public
 * methods follow the same path. Equal units return the amount unchanged with a rate of one.
 * Otherwise the db rate comes from the shared ConversionEngine's exchange rate manager, and an
 * optional non-zero external rate is wrapped as a second ExchangeRate. When the rate type carries
 * the EMU indicator and the external rate is absent or matches the db rate, convertAccordingToEMU
 * converts through the rate type's base currency; otherwise a direct formula with the rate and its
 * factors runs, preceded by checkOverflowForeignCurrency when the engine enables it. Tracing goes
 * through the same engine, whose write step is raised by 3 and lowered by 3 around nested lookups;
 * the static intermediateDBExchangeRate is the only state shared between calls.
 */
package com.sap.spe.conversion.impl;

import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionFactor;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.runtime.RuntimeInformation;

import java.math.BigDecimal;

/**
 * Declared abstract and holding only static members, so callers use it through the class name and
 * never build an instance.
 */
public abstract class CurrencyValueConverter {


    /**
     * Written only by convertToForeignCurrency, which stores the db rate's getResultingRate in it
     * just before an external rate takes its place. Being static, it keeps the value of the most
     * recent such call for every caller and is left untouched by calls without an external rate.
     */
    public static BigDecimal intermediateDBExchangeRate = null;

    /**
     * Converts a foreign amount into the local currency.
     *
     * @param convDate       date for which the exchange rate will be determined
     * @param foreignAmountParam  foreign amount in foreign currency
     * @param foreignCurrency    foreign currency unit
     * @param localCurrency      local currency unit
     * @param exRateTypeName name of the exchange rate type
     * @param externalRateBigDecimal exchange rate which can be set externally (0 if none)
     *
     * @return the converted local amount together with the exchange rate used
     *
     * @exception  ConversionMissingDataException if a conversion factor or rate is missing
     * @exception  CurrencyConversionException if the conversion fails
     *
     */

    public static CurrValConvResult convertToLocalCurrency(SAPDate convDate,
                                                         BigDecimal foreignAmountParam,
                                                         ICurrencyUnit foreignCurrency,
                                                         ICurrencyUnit localCurrency,
                                                         String exRateTypeName,
                                                         BigDecimal externalRateBigDecimal) throws ConversionMissingDataException, CurrencyConversionException {

        // Working copy of the amount; on the conventional path it is reassigned from the array
        // returned by the overflow check, which hands the same amount back.
        BigDecimal foreignAmount = foreignAmountParam;
        // -----------------
        // tracing variables
        // -----------------
        ConversionEngine convEng = (ConversionEngine) (ConversionEngineFactory.getFactory().getConversionEngine());
        // The engine is fetched from the factory twice, and all later lookups (exchange rates,
        // conversion factors, currency units, the overflow setting) use convEng. The trace flag
        // only gates the trace writes, so results are the same whether tracing is on or off.
        boolean traceIsActive = ((ConversionEngine) (ConversionEngineFactory.getFactory().getConversionEngine())).currencyConversionEngineIsTracing();

        // Parameter header of the trace; convDate.format() is called here and again when building
        // error messages, so convDate must be non-null on those paths.
        if (traceIsActive) {
          convEng.writeCurrencyConversionTrace(" ", 0);
          convEng.writeCurrencyConversionTrace("CurrencyValueConverter.convertToLocalCurrency ", 0);
          convEng.writeCurrencyConversionTrace("--------------------------------------------- ", 0);
          convEng.writeCurrencyConversionTrace("parameters", 1);
          convEng.writeCurrencyConversionTrace(exRateTypeName+"  "+convDate.format()+"  "+foreignCurrency+" -> "+localCurrency, 2);
          convEng.writeCurrencyConversionTrace("foreignAmount   "+J2SECompatibilityUtils.bigDecimalToString(foreignAmount), 2);
          convEng.writeCurrencyConversionTrace("externalRate    "+J2SECompatibilityUtils.bigDecimalToString(externalRateBigDecimal), 2);
          convEng.writeCurrencyConversionTrace(" ", 2);
        }

        // Factors start at 1:1 so the same-currency rate below carries neutral factors; on the
        // conventional path they are replaced by the factors of the rate actually applied.
        int localFactor = 1;
        int foreignFactor = 1;

        // ---------------------------------
        // initialize localAmount
        // ---------------------------------
        BigDecimal localAmount = foreignAmount;

        // Get currency unit names
        String foreignCurrencyUnitName = foreignCurrency.getUnitName();
        // The unit names, not the unit objects, are the keys for every rate and factor lookup that
        // follows, while the early exit compares the unit objects with equals.
        String localCurrencyUnitName = localCurrency.getUnitName();

        // exchange rate built from the external rate, if one was entered
        ExchangeRate exRateExternal = null;


        if (traceIsActive) {
            convEng.writeCurrencyConversionTrace("- determine exchange rate", 1);
            convEng.writeCurrencyConversionTrace(" ", 1);
        }

        // -----------------------------------------------
        // handling i.e. foreign currency equals local currency
        // Begin branch
        // -----------------------------------------------
        if (localCurrency.equals(foreignCurrency)) {

             if (traceIsActive) {
                convEng.writeCurrencyConversionTrace("localCurrency == foreignCurrency", 1);
                convEng.writeCurrencyConversionTrace(" ", 1);
                convEng.writeCurrencyConversionTrace("==> return exRate = 1.00000/ localAmount = foreignAmount", 0);
             }

             // Equal units need no lookup: a fresh rate of one at scale five with 1:1 factors is
             // built, and the amount is returned as given, without rounding to the local
             // currency's decimals; for example 12.345 stays 12.345.
             ExchangeRate exRate = convEng.newExchangeRate(exRateTypeName, // exchange rate type
                                                     foreignCurrencyUnitName, // from currency
                                                     localCurrencyUnitName,   // to currency
                                                     convDate,                // conversion date
                                                     ConversionConstants.C_ONE_SCALE_5,         // exchange rate
                                                     localFactor,             // from factor
                                                     foreignFactor);          // to factor
             return new CurrValConvResult(localAmount, exRate);
        }
        // -----------------------------------------------
        // End branch
        // Begin branch
        // -----------------------------------------------
        else {

            // adjust level for trace messages
            if (traceIsActive) {
                // Raises the trace indentation while the manager may write its own trace lines; it
                // is lowered again right after the lookup, and both steps sit under the same flag
                // so the step stays balanced.
                convEng.setWriteStep(convEng.getWriteStep() + 3);
            }

            // go and get the exchange rate

            ExchangeRateObjectManager exRateFactory = convEng.getExchangeRateObjectManager();
            // The db rate is quoted from foreign to local for convDate; its rate type, its factors
            // and its 5- and 11-decimal resulting rates drive every later decision in this method.
            ExchangeRate exRate = (ExchangeRate) exRateFactory.newExchangeRate(exRateTypeName,         // exchange rate type
                                                              foreignCurrencyUnitName, // from currency
                                                              localCurrencyUnitName,   // to currency
                                                              convDate,                 // conversion date
                                                              false);


            // obtain exchange rate settings
            ExchangeRateType exRateType = (ExchangeRateType) exRate.getExchangeRateType();

            // reset trace level and trace exchange rate
            if (traceIsActive) {
               // Restores the write step raised before the lookup, then traces the rate type and
               // the full 11-decimal rate that was found.
               convEng.setWriteStep(convEng.getWriteStep() - 3);
               convEng.writeCurrencyConversionTrace(" ", 0);
               convEng.writeCurrencyConversionTrace("==> found exchange rate type = "+exRateType.getName(), 1);
               convEng.writeCurrencyConversionTrace("==> found exchange rate      = "+ J2SECompatibilityUtils.bigDecimalToString(exRate.getResultingRate11Decimals()), 1);
               convEng.writeCurrencyConversionTrace(" ", 1);
            }

            // create the second (external) exchange rate if external was entered

            if (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) != 0) {

                // A non-zero external rate becomes its own ExchangeRate from foreign to local,
                // borrowing the db rate's factors, so that it can later stand in for the db rate.
                // externalRateBigDecimal must be non-null; zero means no external rate, and
                // exRateExternal then stays null, which later tests read as that signal.
                exRateExternal = convEng.newExchangeRate(exRateTypeName,          // exchange rate type
                                                           foreignCurrencyUnitName,  // from currency
                                                           localCurrencyUnitName,    // to currency
                                                           convDate,                 // conversion date
                                                           externalRateBigDecimal,  // exchange rate
                                                           exRate.getFromFactor(),   // from factor
                                                           exRate.getToFactor());    // to factor
            }


            //=====================================================
            // I. conversion according to EMU
            //=====================================================

            if (traceIsActive) {
                // From here the method decides between the EMU route through the base currency and
                // the conventional route with a single rate.
                convEng.writeCurrencyConversionTrace("- determine conversion method", 1);
                convEng.writeCurrencyConversionTrace(" ", 1);
            }

            // The EMU indicator comes from the rate type attached to the db rate; without it the
            // method always converts conventionally, even with an external rate equal to the db
            // rate.
            if (exRateType.isPartOfEMU()) {

              // trace that EMU rule is used
              if (traceIsActive) {
                  convEng.writeCurrencyConversionTrace("European Monetary Union Indicator is set", 2);
              }

              // create helper variable for external rate to calculate inverted rate
              BigDecimal exRateExternalInverted = externalRateBigDecimal;
              // True only when the external rate is non-zero and its sign is opposite to the db
              // rate's 5-decimal rate, for example a db rate of 2.00000 against an external -0.5.
              // In the final formulas a negative rate is used as a divisor of its absolute value,
              // so opposite signs mean the two rates are written in opposite forms and must be
              // brought to one form before they are compared.
              if (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) != 0 &&
                    (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1 &&
                    externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) == -1) ||
                    ((exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == -1) &&
                    (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) == 1))) {

                  // The inverted value is -1 divided by the external rate, shifted by factor
                  // exponents; an external -0.5 becomes 2.00000 before the shift and can then be
                  // compared digit for digit with a db rate of 2.00000.
                  exRateExternalInverted = InvertExchangeRate(exRateExternal, convDate);
              }
              //=====================================================
              // conversion according to EMU or conventional way ?
              //=====================================================
              if (exRateExternal == null ||
                  exRateExternalInverted.compareTo(exRate.getResultingRate5Decimals()) == 0 ||
                 (exRateExternalInverted.scale() == 11 && exRateExternalInverted.compareTo(exRate.getResultingRate11Decimals()) == 0)) {

                //=====================================================
                // conversion according to EMU
                //=====================================================

                if (traceIsActive) {
                    if (exRateExternal == null) {
                        convEng.writeCurrencyConversionTrace("external Rate == 0", 2);
                    } else {
                    convEng.writeCurrencyConversionTrace("external Rate == first 5 digits of db rate", 1);
                    }
                    convEng.writeCurrencyConversionTrace("==> conversion will be carried out according to EMU", 1);
                    convEng.writeCurrencyConversionTrace(" ", 1);
                    convEng.writeCurrencyConversionTrace("- convert foreign amount according to EMU", 1);

                    // adjust level for trace messages
                    if (traceIsActive) {
                       convEng.setWriteStep(convEng.getWriteStep() + 3);
                    }
                }


                 // EMU is chosen when no external rate exists, when the external value (inverted
                 // if needed) equals the db rate at five decimals, or when that value has scale 11
                 // and equals the db rate at eleven decimals. The amount then goes foreign to base
                 // to local through cross rates, and the result carries the db rate exRate, not
                 // the external rate, even if one was entered.
                 localAmount = convertAccordingToEMU(exRateType,
                                             foreignAmount,
                                             foreignCurrencyUnitName,
                                             localCurrencyUnitName,
                                             convDate);

                CurrValConvResult result = new CurrValConvResult(localAmount, exRate);

                // reset level for trace and the trace the result
                if (traceIsActive) {
                    // Lowers the write step raised before the EMU conversion; the raise and this
                    // reset both run only when tracing, so the step is unchanged afterwards.
                    convEng.setWriteStep(convEng.getWriteStep() - 3);
                    convEng.writeCurrencyConversionTrace(" ", 0);
                    convEng.writeCurrencyConversionTrace("==> resulting local amount = "+J2SECompatibilityUtils.bigDecimalToString(result.getAmount()), 0);
                    convEng.writeCurrencyConversionTrace(" ", 0);

                }


                return result;
              }
              else {
                //====================================================
                // conversion in conventional way, since external rate
                // and first 5 digits of db rate are different (not 0)
                //====================================================

                if (traceIsActive) {
                    // The external rate differs from the db rate, so the EMU route is left and the
                    // conventional calculation below runs with the external rate.
                    convEng.writeCurrencyConversionTrace("external Rate <> null && external Rate <> first 5 digits of db Rate", 2);
                    convEng.writeCurrencyConversionTrace("==> conversion in conventionell way", 1);
                    convEng.writeCurrencyConversionTrace(" ", 1);
                }
              }
          }
          else {
              //====================================================
              // conversion in conventional way, since EMU indicator
              // is not set
              //====================================================

              if (traceIsActive) {
                    // Rate types without the EMU indicator fall straight through to the
                    // conventional calculation.
                    convEng.writeCurrencyConversionTrace("European Monetary Union Indicator is NOT set", 2);
                    convEng.writeCurrencyConversionTrace("==> conversion in conventionell way", 1);
                    convEng.writeCurrencyConversionTrace(" ", 1);
              }
          }


          //=====================================================
          // conversion according to conventional rate
          //=====================================================
          //=====================================================
          // check which rate to use
          //=====================================================


          if (traceIsActive) {
              convEng.writeCurrencyConversionTrace("- decision whether external rate or db rate will be used for conversion", 1);
              convEng.writeCurrencyConversionTrace(" ", 1);
          }


          // A non-zero external rate here always means exRateExternal was created above, so its
          // getters can be used without a null test.
          if (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) != 0) {

              // exchange rate input by user is the same as db rate(first 5 digits), then we take the resultingRate11decimal
              if (exRate.getResultingRate5Decimals().compareTo(exRateExternal.getResultingRate5Decimals()) == 0) {

                 // An external rate that equals the db rate to five decimals takes over the db
                 // rate's full 11 decimals, so a rate entered with five places, such as 1.23457
                 // against a stored 1.2345678901, gives exactly the amount the stored rate would.
                 exRateExternal.setResultingRate(exRate.getResultingRate11Decimals());
                 if (traceIsActive) {
                     convEng.writeCurrencyConversionTrace("external Rate == first 5 digits of db rate ", 2);
                     convEng.writeCurrencyConversionTrace("==> exchange Rate for conversion = db rate", 1);
                 }
              }
              else {
                 if (traceIsActive) {
                     convEng.writeCurrencyConversionTrace("external Rate != first 5 digits of db rate ", 2);
                     convEng.writeCurrencyConversionTrace("==> exchange Rate for conversion = external rate", 1);
                 }


              }

              // check whether signs of  db rate and external rate are different
              // then we have to determine the new conversion factors

              if (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == -1 &&
                  exRateExternal.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1) {

                  if (traceIsActive) {
                      convEng.writeCurrencyConversionTrace("sign of external rate and db rate differ ", 2);
                      convEng.writeCurrencyConversionTrace("==> determine new conversion factors", 1);

                      // adjust level for trace messages
                      if (traceIsActive) {
                        convEng.setWriteStep(convEng.getWriteStep() + 3);
                      }
                  }

                  // Db rate negative and external rate positive: the external rate is applied in
                  // the other form at the final step, so it receives factors looked up for foreign
                  // to local from the conversion factor manager instead of those copied from the
                  // db rate.
                  IConversionFactor convFactor = convEng.getConversionFactorObjectManager().getConversionFactor(exRateTypeName, foreignCurrencyUnitName, localCurrencyUnitName, convDate);

                  // reset level
                  if (traceIsActive) {
                     convEng.setWriteStep(convEng.getWriteStep() - 3);
                  }

                  if (convFactor == null) {
                       RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();

                       // No factor for the pair on convDate stops the conversion with message 111,
                       // naming the from and to currency, the rate type and the formatted date.
                       throw new ConversionMissingDataException(111,
                                                                new Object[]{foreignCurrencyUnitName,
                                                                             localCurrencyUnitName,
                                                                             exRateTypeName,
                                                                             convDate.format()}, null);
                  }

                  // Factors are copied in their own orientation, since this lookup ran foreign to
                  // local, the same direction as the external rate.
                  exRateExternal.setFromFactor(convFactor.getFromFactor());
                  exRateExternal.setToFactor(convFactor.getToFactor());

              }

              // check whether signs of  db rate and external rate are different
              // then we have to determine the new conversion factors

              if (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1 &&
                  exRateExternal.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == -1) {

                  if (traceIsActive) {
                      convEng.writeCurrencyConversionTrace("sign of external rate and db rate differ ", 2);
                      convEng.writeCurrencyConversionTrace("==> determinen new conversion factors", 1);

                      // adjust level for trace messages
                      if (traceIsActive) {
                         convEng.setWriteStep(convEng.getWriteStep() + 3);
                      }
                  }

                  // Db rate positive and external rate negative: the factors are looked up in the
                  // reverse direction, local to foreign, for the same reason as the case above.
                  IConversionFactor convFactor = convEng.getConversionFactorObjectManager().getConversionFactor(exRateTypeName, localCurrencyUnitName, foreignCurrencyUnitName, convDate);

                  // reset level
                  if (traceIsActive) {
                     convEng.setWriteStep(convEng.getWriteStep() - 3);
                  }

                  if (convFactor == null) {
                       RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();

                       // Missing reverse factor gives message 111 with the currencies in
                       // local-to-foreign order, the order of the lookup.
                       throw new ConversionMissingDataException(111,
                                                                new Object[]{localCurrencyUnitName,
                                                                             foreignCurrencyUnitName,
                                                                             exRateTypeName,
                                                                             convDate.format()}, null);
                  }


                  // The reverse lookup's factors are swapped: its from-factor becomes the external
                  // rate's to-factor and its to-factor the from-factor, so a lookup returning
                  // 1:100 leaves the external rate at from 100, to 1.
                  exRateExternal.setToFactor(convFactor.getFromFactor());
                  exRateExternal.setFromFactor(convFactor.getToFactor());

              }

              //------------------------------------------
              // end checking signs of conversion rates
              //------------------------------------------

          } else {

              // Without an external rate the db rate and its factors are used as found.
              if (traceIsActive) {
                  convEng.writeCurrencyConversionTrace("no input of external rate", 2);
                  convEng.writeCurrencyConversionTrace("==> db rate will be used for conversion ", 1);
                  convEng.writeCurrencyConversionTrace(" ", 1);
              }

          }

          //-----------------------------------------------------------
          // set exRate to the exchange rate object which will be used
          // because of the potential external rate entered
          //
          // - externalRateBigDecimal == 0 -> db rate and exRate agree
          // - externalRateBigDecimal != 0 -> db rate and exchange rate can be different
          //-----------------------------------------------------------

          if (exRateExternal != null) {
              // From here exRate is the rate applied and returned; it remains the db rate when no
              // external rate was entered.
              exRate = exRateExternal;
          }

          //---------------------------------
          // overflow check
          //---------------------------------
          BigDecimal[] bigDecArray = new BigDecimal[2];

          // The rate is quoted foreign to local, so its to-factor scales the local side and its
          // from-factor the foreign side of the formulas below.
          localFactor = exRate.getToFactor();
          foreignFactor = exRate.getFromFactor();
          BigDecimal exRateForCalculation;


          // With the engine's overflow check on, checkOverflowForeignCurrency either throws or
          // returns the amount and the 11-decimal rate unchanged; with it off the 11-decimal rate
          // is taken directly, so both branches compute with the same values.
          if (convEng.isOverflowCheckEnabled()) {

              bigDecArray = checkOverflowForeignCurrency(exRate, foreignCurrency, foreignFactor, foreignAmount);

              foreignAmount = bigDecArray[0];
              exRateForCalculation = bigDecArray[1];
          }
          else {
              exRateForCalculation = exRate.getResultingRate11Decimals();
          }

          if (traceIsActive) {
              convEng.writeCurrencyConversionTrace(" ", 1);
              convEng.writeCurrencyConversionTrace("exchange Rate used for conversion: "+J2SECompatibilityUtils.bigDecimalToString(exRateForCalculation), 1);
              convEng.writeCurrencyConversionTrace(" ", 1);
          }



          // The sign of getResultingRate picks the formula. Positive: local = foreign × rate ×
          // localFactor / foreignFactor, rounded with mode 4 (ROUND_HALF_UP) to the local
          // currency's decimals; for example 100 at 1.5 with factors 1:1 and two decimals gives
          // 150.00.
          if (exRate.getResultingRate().compareTo(ConversionConstants.C_ZERO) == 1)
          {
                  localAmount = foreignAmount.multiply(exRateForCalculation);
                  localAmount = localAmount.multiply(new BigDecimal(new Integer(localFactor).longValue()));
                  localAmount = localAmount.divide(new BigDecimal(new Integer(foreignFactor).longValue()), localCurrency.getNumberOfDecimals(), 4);
          }
          else
          {
                  // Non-positive rate: the amount is negated and divided by the negative rate,
                  // giving foreign / |rate| as a positive value held at 15 decimals before the
                  // final rounding. For example rate -2, factors 1:1, amount 100: -100 / -2 = 50,
                  // then 50.00 at two decimals. A zero resulting rate also lands in this branch.
                  localAmount = foreignAmount.multiply(ConversionConstants.C_MINUS_ONE);
                  localAmount = localAmount.multiply(new BigDecimal(new Integer(localFactor).longValue()));
                  localAmount = localAmount.divide(exRateForCalculation, 15, 4);
                  localAmount = localAmount.divide(new BigDecimal(new Integer(foreignFactor).longValue()), localCurrency.getNumberOfDecimals(), 4);                  
          }


          // The result pairs the rounded amount with the rate object actually applied, which may
          // be the external one carrying factors replaced above.
          CurrValConvResult result = new CurrValConvResult(localAmount, exRate);

          if (traceIsActive) {
              convEng.writeCurrencyConversionTrace("==> result of currency conversion: "+J2SECompatibilityUtils.bigDecimalToString(result.getAmount()), 0);
              convEng.writeCurrencyConversionTrace("=========================================================", 0);
              convEng.writeCurrencyConversionTrace(" ", 0);
          }

          return result;

      } // currency conversion via conversion rate object
      //-----------------------------------------------
      // End branch
      //-----------------------------------------------

    }


    /**
     * Converts a local currency amount into a foreign currency.
     *
     * @param convDate          date for which the exchange rate will be determined
     * @param localAmount       local currency amount in the local currency
     * @param localCurrency     local currency unit
     * @param foreignCurrency   foreign currency unit
     * @param exRateTypeName    name of the exchange rate type
     * @param externalRateBigDecimal exchange Rate which can be entered externally (0 if none)
     * @return the converted foreign amount together with the exchange rate used
     *
     * @exception CurrencyConversionException if the conversion fails
     * @exception ConversionMissingDataException if a rate is missing
     */
    public static CurrValConvResult convertToForeignCurrency(SAPDate convDate,
                                                           BigDecimal localAmount,
                                                           CurrencyUnit localCurrency,
                                                           CurrencyUnit foreignCurrency,
                                                           String exRateTypeName,
                                                           BigDecimal externalRateBigDecimal) throws CurrencyConversionException, ConversionMissingDataException {

        // tracing variables
        ConversionEngine convEng = (ConversionEngine) (ConversionEngineFactory.getFactory().getConversionEngine());
        // Same engine and trace handling as convertToLocalCurrency; only the direction of the
        // formulas differs.
        boolean traceIsActive = ((ConversionEngine) (ConversionEngineFactory.getFactory().getConversionEngine())).currencyConversionEngineIsTracing();

        if (traceIsActive) {
           convEng.writeCurrencyConversionTrace(" ", 0);
           convEng.writeCurrencyConversionTrace("CurrencyValueConverter.convertToForeignCurrency ", 0);
           convEng.writeCurrencyConversionTrace("----------------------------------------------- ", 0);
           convEng.writeCurrencyConversionTrace("parameters      ", 1);
           convEng.writeCurrencyConversionTrace(exRateTypeName+"  "+convDate.format()+"  "+localCurrency+"  "+foreignCurrency, 2);
           convEng.writeCurrencyConversionTrace("localAmount     "+J2SECompatibilityUtils.bigDecimalToString(localAmount), 2);
           convEng.writeCurrencyConversionTrace("externalRate    "+J2SECompatibilityUtils.bigDecimalToString(externalRateBigDecimal), 2);
           convEng.writeCurrencyConversionTrace(" ", 2);
       }

       // local variables
       int localFactor = 1;
       // Factors again start at 1:1 for the same-currency rate and are replaced by the applied
       // rate's factors later on.
       int foreignFactor = 1;
       // Starts as the local amount, so the EMU route converts the local amount; the conventional
       // route sets it back to localAmount before the overflow check.
       BigDecimal foreignAmount = localAmount;

       String localCurrencyUnitName = localCurrency.getUnitName();
       String foreignCurrencyUnitName = foreignCurrency.getUnitName();

       // exchange rate built from the external rate, if one was entered
       ExchangeRate exRateExternal = null;

       if (traceIsActive) {
           convEng.writeCurrencyConversionTrace("- determine exchange rate", 1);
           convEng.writeCurrencyConversionTrace(" ", 1);
       }

       //-----------------------------------------------
       // handling i.e. foreign currency equals local currency
       // Begin branch
       //-----------------------------------------------
       if (localCurrency.equals(foreignCurrency)) {

          if (traceIsActive) {
             convEng.writeCurrencyConversionTrace("localCurrency == foreignCurrency", 1);
             convEng.writeCurrencyConversionTrace(" ", 1);
             convEng.writeCurrencyConversionTrace("==> return exRate = 1.00000/ localAmount = foreignAmount", 0);
          }

          // Equal units: a rate of one at scale five from local to foreign with 1:1 factors is
          // built, and localAmount is returned unrounded.
          ExchangeRate exRate = convEng.newExchangeRate(exRateTypeName, // exchange rate type
                                                  localCurrencyUnitName,   // from currency
                                                  foreignCurrencyUnitName, // to currency
                                                  convDate,                // conversion date
                                                  ConversionConstants.C_ONE_SCALE_5,         // exchange rate
                                                  localFactor,             // from factor
                                                  foreignFactor);          // to factor
                                                  
          return new CurrValConvResult(localAmount, exRate);
       }
       //-----------------------------------------------
       // End branch
       // Begin branch
       //-----------------------------------------------
       else {

          // adjust level for trace messages
          if (traceIsActive) {
              // Indents trace lines written during the rate lookup; it is lowered again right
              // after the lookup under the same flag.
              convEng.setWriteStep(convEng.getWriteStep()+3);
          }
          
          // go and get the excange rate

          ExchangeRateObjectManager exRateFactory = convEng.getExchangeRateObjectManager();
          // The db rate is looked up foreign to local, the same direction as in
          // convertToLocalCurrency, which is why the final formulas here divide by a positive rate
          // where the other method multiplies.
          ExchangeRate exRate = (ExchangeRate) exRateFactory.newExchangeRate(exRateTypeName,          // exchange rate type
                                                            foreignCurrencyUnitName,  // from currency
                                                            localCurrencyUnitName,    // to currency
                                                            convDate,                 // conversion date
                                                            false);

          
          
          // The rate type attached to the db rate supplies the EMU indicator and, for the EMU
          // route, the base currency.
          ExchangeRateType exRateType = (ExchangeRateType) exRate.getExchangeRateType();
          
          if (traceIsActive) {
              convEng.setWriteStep(convEng.getWriteStep()-3);
              convEng.writeCurrencyConversionTrace(" ", 1);
              convEng.writeCurrencyConversionTrace("==> found exchange rate type = "+exRateType.getName(), 1);
              convEng.writeCurrencyConversionTrace("==> found exchange rate\t\t = "+ J2SECompatibilityUtils.bigDecimalToString(exRate.getResultingRate11Decimals()), 1);
              convEng.writeCurrencyConversionTrace(" ", 1);
          }

          // create the second (external) exchange rate if external was entered
          if (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) != 0) {

              // A non-zero external rate is wrapped with local as from-currency and foreign as
              // to-currency, borrowing the db rate's factors; zero leaves exRateExternal null.
              exRateExternal = convEng.newExchangeRate(exRateTypeName,          // exchange rate type
                                                         localCurrencyUnitName,    // from currency
                                                         foreignCurrencyUnitName,  // to currency
                                                         convDate,                 // conversion date
                                                         externalRateBigDecimal,  // exchange rate
                                                         exRate.getFromFactor(),   // from factor
                                                         exRate.getToFactor());    // to factor
          }


          //=====================================================
          // I. conversion according to EMU
          //=====================================================
          if (traceIsActive) {
              convEng.writeCurrencyConversionTrace("- determine conversion method", 1);
              convEng.writeCurrencyConversionTrace(" ", 1);
          }

          // Only rate types with the EMU indicator may take the route through the base currency.
          if (exRateType.isPartOfEMU()) {

              // trace the EMU indicator
              if (traceIsActive) {
                 convEng.writeCurrencyConversionTrace("European Monetary Union Indicator is set", 2);
              }


              // create helper variable for external rate to calculate inverted rate
              BigDecimal exRateExternalInverted = externalRateBigDecimal;
              // Same test as in convertToLocalCurrency: the external rate is inverted only when it
              // is non-zero and its sign is opposite to the db rate's 5-decimal rate.
              if (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) != 0 &&
                    (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1 &&
                    externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) == -1) ||
                    ((exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == -1) &&
                    (externalRateBigDecimal.compareTo(ConversionConstants.C_ZERO) == 1))) {

                  // InvertExchangeRate reads the currencies from exRateExternal, which here runs
                  // local to foreign, so its factor lookups run in that orientation.
                  exRateExternalInverted = InvertExchangeRate(exRateExternal, convDate);
              }



              //=====================================================
              // conversion according to EMU or conventional way ?
              //=====================================================
              if (exRateExternal == null ||
                  exRateExternalInverted.compareTo(exRate.getResultingRate5Decimals())== 0 ||
                 (exRateExternalInverted.scale() == 11 && exRateExternalInverted.compareTo(exRate.getResultingRate11Decimals()) == 0)) {

                //=====================================================
                // conversion according to EMU
                //=====================================================

                if (traceIsActive) {
                    if (exRateExternal == null) {
                       convEng.writeCurrencyConversionTrace("external Rate == 0", 2);
                    } else {
                       convEng.writeCurrencyConversionTrace("external Rate == first 5 digits of db rate", 1);
                    }
                    convEng.writeCurrencyConversionTrace("==> conversion will be carried out according to EMU", 1);
                    convEng.writeCurrencyConversionTrace(" ", 1);
                    convEng.writeCurrencyConversionTrace("- convert foreign amount according to EMU", 1);

                    if (traceIsActive) {
                       convEng.setWriteStep(convEng.getWriteStep() + 3);
                    }
                }

                // EMU route with local as from-currency and foreign as to-currency; foreignAmount
                // still equals localAmount at this point, and the result is returned with the db
                // rate.
                foreignAmount = convertAccordingToEMU(exRateType,
                                                      foreignAmount,
                                                      localCurrencyUnitName,
                                                      foreignCurrencyUnitName,
                                                      convDate);

                CurrValConvResult result = new CurrValConvResult(foreignAmount, exRate);

                if (traceIsActive) {
                   // Lowers the write step raised before the EMU conversion, then traces the
                   // resulting foreign amount.
                   convEng.setWriteStep(convEng.getWriteStep() - 3);
                   convEng.writeCurrencyConversionTrace(" ", 0);
                   convEng.writeCurrencyConversionTrace("==>"+"resulting foreign amount = "+J2SECompatibilityUtils.bigDecimalToString(result.getAmount()), 0);
                   convEng.writeCurrencyConversionTrace(" ", 0);
                }

                return result;
              }
              else {
                //====================================================
                // conversion in conventional way, since external rate
                // and first 5 digits of db rate are different (not 0)
                //====================================================

                if (traceIsActive) {
                    convEng.writeCurrencyConversionTrace("external Rate <> null && external Rate <> first 5 digits of db Rate", 2);
                    convEng.writeCurrencyConversionTrace("==> conversion in conventionell way", 1);
                    convEng.writeCurrencyConversionTrace(" ", 1);
                }
              }
          }
          else {

              //====================================================
              // conversion in conventional way, since EMU indicator
              // is not set
              //====================================================

              if (traceIsActive) {
                 convEng.writeCurrencyConversionTrace("European Monetary Union Indicator is NOT set", 2);
                 convEng.writeCurrencyConversionTrace("==> conversion in conventionell way", 1);
                 convEng.writeCurrencyConversionTrace(" ", 1);

              }
          }


          //=====================================================
          // II. conversion according to conventional rate
          //=====================================================

          //=====================================================
          // check which rate to use
          //=====================================================

          if (traceIsActive) {
              // Trace heading for the choice between the external rate and the db rate.
              convEng.writeCurrencyConversionTrace("- decision whether external rate or db rate will be used for conversion", 1);
              convEng.writeCurrencyConversionTrace(" ", 1);
          }


          // Non-null here is equivalent to the non-zero test on externalRateBigDecimal used in
          // convertToLocalCurrency.
          if (exRateExternal != null) {


              // exchange rate input by user is the same as db rate(first 5 digits), then we take the resultingRate11decimal

              if (exRate.getResultingRate5Decimals().compareTo(exRateExternal.getResultingRate5Decimals()) == 0) {

                 // A match to five decimals makes the external rate take the db rate's 11
                 // decimals, so an external rate rounded to five places does not change the
                 // result.
                 exRateExternal.setResultingRate(exRate.getResultingRate11Decimals());
                 if (traceIsActive) {
                    convEng.writeCurrencyConversionTrace("external Rate == first 5 digits of db rate ", 2);
                    convEng.writeCurrencyConversionTrace("==> exchange Rate for conversion = db rate", 1);
                 }
              }
              else {
                 if (traceIsActive) {
                    convEng.writeCurrencyConversionTrace("external Rate != first 5 digits of db rate ", 2);
                    convEng.writeCurrencyConversionTrace("==> exchange Rate for conversion = external rate", 1);
                 }
              }

              // check whether signs of  db rate and external rate are different
              // then we have to determine the new conversion factors

              if (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == -1 &&
                  exRateExternal.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1) {

                  if (traceIsActive) {
                      convEng.writeCurrencyConversionTrace("sign of external rate and db rate differ ", 2);
                      convEng.writeCurrencyConversionTrace("==> determine new conversion factors", 1);
                      if (traceIsActive) {
                         convEng.setWriteStep(convEng.getWriteStep() + 3);
                      }

                  }

                  // Db rate negative and external positive: the factors for foreign to local are
                  // looked up and later copied unchanged into the external rate.
                  IConversionFactor convFactor = convEng.getConversionFactorObjectManager().getConversionFactor(exRateTypeName, foreignCurrencyUnitName, localCurrencyUnitName, convDate);

                  if (traceIsActive) {
                     convEng.setWriteStep(convEng.getWriteStep() - 3);
                  }


                  if (convFactor == null) {
                       RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();

                       // Unlike the local direction, a missing factor raises
                       // CurrencyConversionException here, with message 111 and the same four
                       // arguments.
                       throw new CurrencyConversionException(111,
                                                                new Object[]{foreignCurrencyUnitName,
                                                                             localCurrencyUnitName,
                                                                             exRateTypeName,
                                                                             convDate.format()}, null);
                  }

                  // Factors are copied in their lookup orientation, foreign to local.
                  exRateExternal.setFromFactor(convFactor.getFromFactor());
                  exRateExternal.setToFactor(convFactor.getToFactor());

              }

              // check whether signs of  db rate and external rate are different
              // then we have to determine the new conversion factors

              if (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1 &&
                  exRateExternal.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == -1) {


                  if (traceIsActive) {
                     convEng.writeCurrencyConversionTrace("sign of external rate and db rate differ ", 2);
                     convEng.writeCurrencyConversionTrace("==> determine new conversion factors", 1);
                     if (traceIsActive) {
                        convEng.setWriteStep(convEng.getWriteStep() + 3);
                     }
                  }

                  // Db rate positive and external negative: factors are looked up local to foreign
                  // and swapped below.
                  IConversionFactor convFactor = convEng.getConversionFactorObjectManager().getConversionFactor(exRateTypeName, localCurrencyUnitName, foreignCurrencyUnitName, convDate);

                  if (traceIsActive) {
                     convEng.setWriteStep(convEng.getWriteStep() - 3);
                  }

                  if (convFactor == null) {
                       RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();

                       // Missing reverse factor: CurrencyConversionException 111 with the
                       // currencies in local-to-foreign order.
                       throw new CurrencyConversionException(111,
                                                                new Object[]{localCurrencyUnitName,
                                                                             foreignCurrencyUnitName,
                                                                             exRateTypeName,
                                                                             convDate.format()}, null);
                  }


                  // Swapped copy: the lookup's from-factor becomes the to-factor and its to-factor
                  // the from-factor.
                  exRateExternal.setToFactor(convFactor.getFromFactor());
                  exRateExternal.setFromFactor(convFactor.getToFactor());

              }

          } else {

              // Without an external rate the db rate is applied as found.
              if (traceIsActive) {
                 convEng.writeCurrencyConversionTrace("no input of external rate", 2);
                 convEng.writeCurrencyConversionTrace("==> db rate will be used for conversion ", 1);
                 convEng.writeCurrencyConversionTrace(" ", 1);
              }

          }

          //-----------------------------------------------------------
          // set exRate to the exchange rate object which will be used
          // because of the potential external rate entered
          //-----------------------------------------------------------

          if (exRateExternal != null) {

               if (exRate != null) {

                  // Keeps the db rate in the static field before the external rate replaces
                  // exRate, so that value stays available after this call has returned the
                  // external rate.
                  intermediateDBExchangeRate = exRate.getResultingRate();
               }

               // From here exRate is the external rate, so the returned result names the external
               // rate and its factors.
               exRate = exRateExternal;
          }


          //---------------------------------
          // check for overflow
          //---------------------------------
          foreignAmount = localAmount;
          BigDecimal[] bigDecArray = new BigDecimal[2];
          BigDecimal exRateForCalculation;

          //---------------------------------------------
          // set factors for potential conversion factors
          //---------------------------------------------
          localFactor = exRate.getToFactor();
          // Same mapping as the other direction: the applied rate's to-factor scales the local
          // side and its from-factor the foreign side.
          foreignFactor = exRate.getFromFactor();

          // The check receives the local amount, the foreign currency and the from-factor; it
          // either throws or returns the amount and the 11-decimal rate unchanged.
          if (convEng.isOverflowCheckEnabled()) {

             bigDecArray = checkOverflowForeignCurrency(exRate, foreignCurrency, foreignFactor, foreignAmount);

             foreignAmount = bigDecArray[0];
             exRateForCalculation = bigDecArray[1];
          }
          else {
              exRateForCalculation = exRate.getResultingRate11Decimals();
          }

          if (traceIsActive) {
              convEng.writeCurrencyConversionTrace(" ", 1);
              convEng.writeCurrencyConversionTrace("exchange Rate used for conversion: "+J2SECompatibilityUtils.bigDecimalToString(exRateForCalculation), 1);
              convEng.writeCurrencyConversionTrace(" ", 1);
          }


          //---------------------------------------------
          // conversion
          //---------------------------------------------

          if (exRate.getResultingRate().compareTo(ConversionConstants.C_ZERO) == 1)
          {
              // Positive rate: foreign = local × foreignFactor / (rate × localFactor), rounded
              // half-up to the foreign currency's decimals, the inverse of the local formula; for
              // example local 150 at 1.5 with 1:1 factors gives 100.00.
              foreignAmount = localAmount.multiply(new BigDecimal(new Integer(foreignFactor).longValue()));
              foreignAmount = foreignAmount.divide(exRateForCalculation.multiply(new BigDecimal(new Integer(localFactor).longValue()))
                                  , foreignCurrency.getNumberOfDecimals(), 4);
          }
          else
          {
              // Non-positive rate: foreign = -(local × rate) × foreignFactor / localFactor, so the
              // rate's absolute value becomes a multiplier; rate -2 turns local 50 into -(50 × -2)
              // = 100, then 100.00.
              foreignAmount = localAmount.multiply(exRateForCalculation);
              foreignAmount = foreignAmount.negate();
              foreignAmount = foreignAmount.multiply(new BigDecimal(new Integer(foreignFactor).longValue()));
              foreignAmount = foreignAmount.divide(new BigDecimal(new Integer(localFactor).longValue())
                     ,foreignCurrency.getNumberOfDecimals(), 4);
          }

          
          // The result carries the rate applied, which is the external rate when one was entered.
          CurrValConvResult result = new CurrValConvResult(foreignAmount, exRate);

          if (traceIsActive) {
              convEng.writeCurrencyConversionTrace("==> result of currency conversion: "+J2SECompatibilityUtils.bigDecimalToString(result.getAmount()), 0);
              convEng.writeCurrencyConversionTrace("=========================================================", 0);
              convEng.writeCurrencyConversionTrace(" ", 0);
          }
          return result;
      } // currency conversion via conversion rate object
      //------------------------------------
      // End branch
      //------------------------------------
  }

    /**
     * Converts through the rate type's base currency in up to two legs: from-currency to base with
     * a cross rate quoted from-to-base, then base to to-currency with a cross rate quoted
     * to-to-base and applied inversely. Cross-rate lookups report failure through ReturnCode: 1
     * raises message 105, 2 raises 111 with the currency before the base, and 3 raises 111 with
     * the pair reversed.
     */
    private static BigDecimal convertAccordingToEMU(ExchangeRateType exRateType,
                                                    BigDecimal fromAmount,
                                                    String fromCurrency,
                                                    String toCurrency,
                                                    SAPDate date) throws ConversionMissingDataException {

        // -------------------------------------
        // take care of resulting exchange
        // rate and roundings
        // -------------------------------------

        ConversionEngine convEng = (ConversionEngine) (ConversionEngineFactory.getFactory().getConversionEngine());
        // Same engine and trace flag as the public methods; the engine also supplies the cross
        // rates and the currency units that set the decimals.
        boolean traceIsActive = ((ConversionEngine) (ConversionEngineFactory.getFactory().getConversionEngine())).currencyConversionEngineIsTracing();


        // The base currency is the hub of both legs; when it equals neither name, the amount is
        // converted twice.
        String baseCurrency = exRateType.getBaseCurrencyName();
        boolean directConversion = false;

        // Decimals for the intermediate base amount: 3 in a two-leg conversion, or the base
        // currency's own decimals when one side is the base and the first leg is the last.
        int noOfDecimals = 3;
        
        // declare result variable to hold the local amount until result
        BigDecimal euroAmount = fromAmount;
        BigDecimal result;

        // direct conversion (no cross calculation) if one side is the base currency
        if (baseCurrency.equals(fromCurrency) || baseCurrency.equals(toCurrency)) {
            // Direct means one of the two names is the base currency, so at most one leg runs;
            // when fromCurrency is the base, the first leg is skipped entirely.
            directConversion = true;
        }

        // only go for first conversion if from currency is not the base currency
        if (!baseCurrency.equals(fromCurrency)) {

            if (traceIsActive) {
                convEng.writeCurrencyConversionTrace("- conversion from "+fromCurrency+" to "+baseCurrency, 0);

                // adjust level for trace messages
                if (traceIsActive) {
                    convEng.setWriteStep(convEng.getWriteStep() + 3);
                }
            }

            ReturnCode retCode = new ReturnCode();
            // The cross rate runs from-currency to base for the rate type and date; errors come
            // back in retCode instead of as an exception.
            ExchangeRate crossRate1 = (ExchangeRate) convEng.getExchangeRateObjectManager().determineCrossRate(exRateType.getName(), fromCurrency, baseCurrency, date, retCode);

            if (traceIsActive) {
                convEng.setWriteStep(convEng.getWriteStep() - 3);
            }

            // Codes 1, 2 and 3 are turned into ConversionMissingDataException with the currencies,
            // rate type name and formatted date as message arguments.
            if (retCode.getReturnCode() != 0) {
                RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();

                if (retCode.getReturnCode() == 1) {
                    throw new ConversionMissingDataException(105,
                                                                      new Object[]{fromCurrency,
                                                                                   baseCurrency,
                                                                                   exRateType.getName(),
                                                                                   date.format()}, null);
                }
                if (retCode.getReturnCode() == 2) {
                    throw new ConversionMissingDataException(111,
                                                                      new Object[]{fromCurrency,
                                                                                   baseCurrency,
                                                                                   exRateType.getName(),
                                                                                   date.format()}, null);
                }
                if (retCode.getReturnCode() == 3) {
                    throw new ConversionMissingDataException(111,
                                                                      new Object[]{baseCurrency,
                                                                                   fromCurrency,
                                                                                   exRateType.getName(),
                                                                                   date.format()}, null);
                }

            }


            if (directConversion) {
                // In a direct conversion the first leg ends in the base currency, so its result is
                // rounded to the base currency's decimals instead of 3.
                noOfDecimals = convEng.getCurrencyUnitObjectManager().getCurrencyUnit(baseCurrency).getNumberOfDecimals();
            }

            // determine sign
            if (crossRate1.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1)
            {
                // Positive cross rate: amount × rate × toFactor / fromFactor, rounded half-up; 100
                // at 0.5 with 1:1 factors gives 50.000 as the 3-decimal interim value of a two-leg
                // conversion.
                euroAmount = euroAmount.multiply(crossRate1.getResultingRate11Decimals());
                euroAmount = euroAmount.multiply(new BigDecimal(new Integer(crossRate1.getToFactor()).longValue()));
                euroAmount = euroAmount.divide(new BigDecimal(new Integer(crossRate1.getFromFactor()).longValue()), noOfDecimals, 4);
            }
            else
            {
                // Negative cross rate: amount × toFactor divided by rate × fromFactor, then
                // negated so the sign returns to that of the input; 100 at -2 gives -50, negated
                // to 50.
                euroAmount = euroAmount.multiply(new BigDecimal(new Integer(crossRate1.getToFactor()).longValue()));
                euroAmount = euroAmount.divide(crossRate1.getResultingRate11Decimals().multiply(new BigDecimal(new Integer(crossRate1.getFromFactor()).longValue())), noOfDecimals, 4).negate();
            }

            if (directConversion) {

                if (traceIsActive) {
                   convEng.writeCurrencyConversionTrace("==> resulting local amount = "+J2SECompatibilityUtils.bigDecimalToString(euroAmount), 0);
                }

                // Here fromCurrency is not the base and the conversion is direct, so toCurrency is
                // the base and the first leg's result is final.
                return euroAmount;
            }
        }



        // now we have to convert from the base currency to the target currency (toCurrency)
        if (traceIsActive) {
                convEng.writeCurrencyConversionTrace("==> interim result [EUR] = " +J2SECompatibilityUtils.bigDecimalToString(euroAmount), 0);
        }

        // When fromCurrency is the base, euroAmount is still the unrounded input amount when the
        // second leg starts.
        result = euroAmount;
        
        if (!baseCurrency.equals(toCurrency)) {
            if (traceIsActive) {
                convEng.writeCurrencyConversionTrace("- conversion from "+baseCurrency+" to "+toCurrency, 0);

                // adjust level for trace messages
                if (traceIsActive) {
                    convEng.setWriteStep(convEng.getWriteStep() + 3);
                }

            }
            ReturnCode retCode = new ReturnCode();
            // The second cross rate is quoted to-currency to base, the opposite of this leg's
            // direction, so the formulas below apply it inversely.
            ExchangeRate crossRate2 = (ExchangeRate) convEng.getExchangeRateObjectManager().determineCrossRate(exRateType.getName(),
                                                                                   toCurrency, baseCurrency, date, retCode);

            if (traceIsActive) {
                convEng.setWriteStep(convEng.getWriteStep() - 3);
            }

            // Same mapping of return codes to messages as for the first leg, with toCurrency in
            // place of fromCurrency.
            if (retCode.getReturnCode() != 0) {
                RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();

                if (retCode.getReturnCode() == 1) {
                    throw new ConversionMissingDataException(105,
                                                             new Object[]{toCurrency,
                                                                          baseCurrency,
                                                                          exRateType.getName(),
                                                                          date.format()}, null);
                }
                if (retCode.getReturnCode() == 2) {
                    throw new ConversionMissingDataException(111,
                                                             new Object[]{toCurrency,
                                                                          baseCurrency,
                                                                          exRateType.getName(),
                                                                          date.format()}, null);
                }
                if (retCode.getReturnCode() == 3) {
                    throw new ConversionMissingDataException(111,
                                                             new Object[]{baseCurrency,
                                                                          toCurrency,
                                                                          exRateType.getName(),
                                                                          date.format()}, null);
                }

            }

            // The second leg rounds to the target currency's decimals.
            noOfDecimals = convEng.getCurrencyUnitObjectManager().getCurrencyUnit(toCurrency).getNumberOfDecimals();

            if (crossRate2.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1)
            {
                // Positive rate: amount × fromFactor / (rate × toFactor); a base amount of 50 at
                // rate 2 with 1:1 factors becomes 25.00 with two decimals.
                result = result.multiply(new BigDecimal(new Integer(crossRate2.getFromFactor()).longValue()));
                result = result.divide(crossRate2.getResultingRate11Decimals().multiply(new BigDecimal(new Integer(crossRate2.getToFactor()).longValue())), noOfDecimals, 4);
            }
            else
            {
                // Negative rate: -(amount × rate) × fromFactor / toFactor; 50 at -0.5 gives -(50 ×
                // -0.5) = 25, then 25.00.
                result = result.multiply(crossRate2.getResultingRate11Decimals()).negate();
                result = result.multiply(new BigDecimal(new Integer(crossRate2.getFromFactor()).longValue()));
                result = result.divide(new BigDecimal(new Integer(crossRate2.getToFactor()).longValue()), noOfDecimals, 4);
            }
        } else {
            // Reached only when both names are the base currency, because a from-currency other
            // than the base with a base target already returned above; the amount is only rounded
            // half-up to that currency's decimals.
            result = result.setScale(convEng.getCurrencyUnitObjectManager().getCurrencyUnit(toCurrency).getNumberOfDecimals(),
                                     4);
        }


        if (traceIsActive) {
            convEng.writeCurrencyConversionTrace("==> resulting local amount = "+J2SECompatibilityUtils.bigDecimalToString(result), 0);
        }

        return result;


    }



    /**
     * Estimates the digit length of the product amount × rate × factor from string lengths and
     * throws CurrencyConversionException with code 2 when it reaches the limit; otherwise it
     * returns a two-element array of the amount and the 11-decimal rate, both unchanged, which the
     * callers then compute with.
     */
    private static BigDecimal[] checkOverflowForeignCurrency(ExchangeRate exRate,
                                                             ICurrencyUnit foreignCurrency,
                                                             int foreignFactor,
                                                             BigDecimal faktor1) throws CurrencyConversionException {

        BigDecimal foreignFactorBigDecimal = new BigDecimal(new Integer(foreignFactor).longValue());
        // Digits of the absolute amount: string length minus one, and minus one more for the
        // decimal point when the scale is non-zero; for a plain form such as 123.45 that is 6 - 1
        // - 1 = 4.
        int lengthOfFakto1String = J2SECompatibilityUtils.bigDecimalToString(faktor1.abs()).length() - 1;
        if (faktor1.scale() != 0)
          lengthOfFakto1String--;

        int lengthOfFakto2String;

        if (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1) {
            if (foreignFactor > 1) {
                // Positive rate: a fixed 16 plus the factor's digit count minus one when the
                // factor exceeds 1, so factor 100 gives 16 + 3 - 1 = 18; factor 1 gives 16.
                lengthOfFakto2String = 16 + J2SECompatibilityUtils.bigDecimalToString(foreignFactorBigDecimal).length() - 1;
            } else {
                lengthOfFakto2String = 16;
            }
        } else {
            // Non-positive rate: the length comes from the rate's own digits, its absolute value
            // moved 11 places right; -0.50000000000 becomes 50000000000, 11 characters, length 10.
            // setScale(0) without a rounding mode throws ArithmeticException if non-zero digits
            // remain beyond the eleventh decimal.
            BigDecimal exRateForTesting = exRate.getResultingRate11Decimals();
            exRateForTesting = exRateForTesting.abs();
            exRateForTesting = exRateForTesting.movePointRight(11);
            exRateForTesting = exRateForTesting.setScale(0);

            lengthOfFakto2String = J2SECompatibilityUtils.bigDecimalToString(exRateForTesting).length() - 1;

            if (foreignFactor > 1) {
                // The factor's extra digits and the foreign currency's decimals are added; with
                // factor 1 and two decimals the example rate reaches 10 + 2 = 12.
                lengthOfFakto2String += (J2SECompatibilityUtils.bigDecimalToString(foreignFactorBigDecimal).length() - 1) + foreignCurrency.getNumberOfDecimals();
            } else {
                lengthOfFakto2String += foreignCurrency.getNumberOfDecimals();
            }

        }

        // Positive rates pass while the sum stays below 29, others while it stays below 28; the
        // amount 123.45 with factor 100 gives 4 + 18 = 22 and passes, and with the negative
        // example 4 + 12 = 16 passes.
        if ((exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) == 1 && (lengthOfFakto1String + lengthOfFakto2String) < 29) ||
            (exRate.getResultingRate5Decimals().compareTo(ConversionConstants.C_ZERO) != 1 && (lengthOfFakto1String + lengthOfFakto2String) < 28)) {
            BigDecimal[] result = new BigDecimal[2];

            result[0] = faktor1;
            result[1] = exRate.getResultingRate11Decimals();

            return result;
        }
        else {

            // Exceeding the limit stops the conversion with message code 2 and no message
            // arguments.
            throw new CurrencyConversionException(2, null,null);
        }
    }
	/*
	* Returns the inverted exchange rate, shifted by the exponents of the
	* conversion factors of both directions.
	* This is needed in a special case for the EMU
	* <p>
	* @exception CurrencyConversionException
	*
	*/
	private static BigDecimal InvertExchangeRate(ExchangeRate exchangeRate, SAPDate convDate)
	throws CurrencyConversionException {

	     // Inverts the rate's 5-decimal value as -1 / rate and shifts the decimal point by the
	     // exponents of the conversion factors of both directions, so an external rate in one form
	     // can be compared with a db rate in the other. Both factor pairs must exist for the
	     // rate's type and convDate, otherwise message 111 is raised; the result must be non-zero
	     // and not above C_999999999 in absolute value, otherwise message 127.
	     ConversionEngine convEng =
		 (ConversionEngine)
		 (ConversionEngineFactory.getFactory().getConversionEngine());
		 IConversionFactor convFactor1;
		 IConversionFactor convFactor2;

		 BigDecimal resRate = exchangeRate.getResultingRate11Decimals();

		// Factors for the reverse direction, to-currency to from-currency; they feed both products
		// used for the shift.
		convFactor1 = convEng.getConversionFactorObjectManager().getConversionFactor(exchangeRate.getExchangeRateTypeName(), exchangeRate.getToCurrency(), exchangeRate.getFromCurrency(), convDate);
		if (convFactor1 == null) {

				RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();
				// The message arguments include the rate type object itself, not its name, after
				// the two currencies in lookup order.
				throw new CurrencyConversionException(111,
				new Object[]{exchangeRate.getToCurrency(), exchangeRate.getFromCurrency(), exchangeRate.getExchangeRateType(), convDate.format()}, null);
	    }

    // Factors for the rate's own direction, from-currency to to-currency.
    convFactor2 = convEng.getConversionFactorObjectManager().getConversionFactor(exchangeRate.getExchangeRateTypeName(), exchangeRate.getFromCurrency(), exchangeRate.getToCurrency(), convDate);
    if (convFactor2 == null) {


      RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();
      // Missing forward factor: message 111 with the currencies in from-to order.
      throw new CurrencyConversionException(111,
      														new Object[]{exchangeRate.getFromCurrency(),
      																	 exchangeRate.getToCurrency(),
      																	 exchangeRate.getExchangeRateType(),
      																	 convDate.format()}, null);
    }

    // Both products must be keys of C_EXPONENTS; the long cast on the first operand makes the
    // multiplication run in long, so large factors do not wrap as they would in int arithmetic.
    // From-factors 1 and 100, for example, look up key 100.
    int shiftNominator = ((Integer)ExchangeRateObjectManager.C_EXPONENTS.get(new Long((long)convFactor1.getFromFactor()* convFactor2.getFromFactor()))).intValue();
    int shiftDenominator = ((Integer)ExchangeRateObjectManager.C_EXPONENTS.get(new Long((long)convFactor1.getToFactor()* convFactor2.getToFactor()))).intValue();


    // Uses the 5-decimal rate, rounded half-up to five places; -0.50000 becomes 2.00000 and
    // 3.00000 becomes -0.33333, so the sign always flips.
    resRate = ConversionConstants.C_ONE.negate().divide(exchangeRate.getResultingRate5Decimals(),5,4);

    // A positive difference of exponents moves the point right and a negative one moves it left;
    // 2.00000 shifted by 2 becomes 200.000.
    resRate = resRate.movePointRight(shiftNominator-shiftDenominator);

    // A zero result or one above C_999999999 in absolute value cannot be used as a rate, so
    // message 127 is raised with both currencies, the rate type and the date.
    if (resRate.abs().compareTo(ConversionConstants.C_999999999) == 1 || resRate.compareTo(ConversionConstants.C_ZERO) == 0) {
		RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getDateFormat();
		throw new CurrencyConversionException(127,
		new Object[]{exchangeRate.getFromCurrency(), exchangeRate.getToCurrency(), exchangeRate.getExchangeRateType(), convDate.format()}, null);
    }
    // The returned value is compared by the callers with the db rate's 5-decimal value, and with
    // its 11-decimal value when its scale is 11.
    return resRate;
} // Inverting Rate
}
