/*
 * Records the currency conversion trace for one pricing condition. A generic currency conversion
 * tracer is filled first, and its trace is then copied into a pricing-specific result. That result
 * also gets the condition, EMU flags for the local, foreign and from currencies, the from value
 * and a rate for the database table. Both objects are created once, in the constructor, and every
 * setTrace call overwrites them. getTrace therefore always reflects the most recent call.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.conversion.ICurrencyUnit;

/**
 * PricingConverter holds a single instance in a static field, so every traced conversion writes
 * into the same trace objects.
 */
public class PricingCurrencyConversionTracer
{

   /**
    * getTrace hands out this same instance, so a caller that keeps it will see the values written
    * by later setTrace calls.
    */
   private com.sap.spe.pricing.transactiondata.IPricingConditionCurrencyConversionTraceResult m_PricingConditionCurrencyConversionTraceResult;      
   /**
    * Package-private tracer taken from the factory; setTrace fills it first, and the pricing
    * result reads back from its trace.
    */
   com.sap.spe.conversion.ICurrencyConversionTracer m_CurrencyConversionTracer; 

public PricingCurrencyConversionTracer()
    {
      m_PricingConditionCurrencyConversionTraceResult = new PricingConditionCurrencyConversionTraceResult();
      m_CurrencyConversionTracer = com.sap.spe.conversion.CurrencyConversionTracerFactory
                                        .getFactory().getCurrencyConversionTracer();
    
    }

   public com.sap.spe.pricing.transactiondata.IPricingConditionCurrencyConversionTraceResult getTrace()
   {
      return m_PricingConditionCurrencyConversionTraceResult;
   }

   /**
    * Called after a conversion has finished. For the database rate, an intermediate rate in the
    * generic trace takes precedence. Otherwise dbExchangeRate is used, which the converter takes
    * from the foreign rate, else the direct rate, else null.
    */
   public void setTrace (com.sap.spe.pricing.transactiondata.IPricingCondition pricingCondition, com.sap.spe.conversion.IExchangeRate localExchangeRate,
                                 com.sap.spe.conversion.IExchangeRate foreignExchangeRate,
                                 com.sap.spe.conversion.IExchangeRate directExchangeRate,
                                 java.math.BigDecimal dbExchangeRate,
                                 com.sap.sxe.sys.SAPDate conditionToLocalExchangeRateDate, 
                                 com.sap.sxe.sys.SAPDate localToForeignExchangeRateDate,
                                 String exchangeRateType,
                                 com.sap.spe.conversion.ICurrencyValue fromCurrencyValue, 
                                 com.sap.spe.conversion.ICurrencyUnit localCurrency,
                                 com.sap.spe.conversion.ICurrencyUnit foreignCurrency,
                                 java.math.BigDecimal localAmount,
                                 java.math.BigDecimal foreignAmount,
                                 java.math.BigDecimal directAmount
                                 )
   {                          

      // Dates, rate type, currencies and amounts are passed on unchanged; in this call the foreign
      // currency and amount come before the local ones.
      m_CurrencyConversionTracer.setTrace (localExchangeRate,
                                           foreignExchangeRate,
                                           directExchangeRate,
                                           conditionToLocalExchangeRateDate, 
                                           localToForeignExchangeRateDate,
                                           exchangeRateType,
                                           foreignCurrency,
                                           localCurrency, 
                                           foreignAmount,
                                           localAmount,
                                           directAmount);

    // Links the result to the condition and to the generic trace just built.
    m_PricingConditionCurrencyConversionTraceResult.setCondType(pricingCondition);
    m_PricingConditionCurrencyConversionTraceResult.setCurrencyConversionTraceResult(m_CurrencyConversionTracer.getTrace());
             
        
    // The EMU flags come from the currencies stored in the generic trace, so they can only be read
    // after that trace has been filled.
    m_PricingConditionCurrencyConversionTraceResult.setLocalEMU(
                               m_CurrencyConversionTracer.getTrace().getLocalCurrency().isEMUCurrency());
    m_PricingConditionCurrencyConversionTraceResult.setForeignEMU(
                               m_CurrencyConversionTracer.getTrace().getForeignCurrency().isEMUCurrency());

        // always add the 'from currency unit'
    m_PricingConditionCurrencyConversionTraceResult.setFromCurrencyValue(fromCurrencyValue);
      // set the indicator whether the 'from currency' is an EMU currency
    m_PricingConditionCurrencyConversionTraceResult.setFromEMU(
               ((ICurrencyUnit)fromCurrencyValue.getUnit() ).isEMUCurrency() );
        // set the dbExchangeRate
    if (m_CurrencyConversionTracer.getTrace().getIntermediateExchangeRate() != null) {
       // an explicit intermediate exchange rate was given as a parameter:
       // use this for the table
       m_PricingConditionCurrencyConversionTraceResult.setDBExchangeRate
          (m_CurrencyConversionTracer.getTrace().getIntermediateExchangeRate());
    }
    else {
       // an intermediate explicit exchange rate was the result from the previous conversion step:
       // use this for the table
       m_PricingConditionCurrencyConversionTraceResult.setDBExchangeRate(dbExchangeRate);
    }

   }//setTrace
    
}
