package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.impl.PricingProcedure;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.sxe.sys.SAPString;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains all Subtotals, accumulated values, i.e.
 * cumulative conditions etc. for one pricing run.
 * 
 * An instance of this class is owned by a PricingItem instance.
 */

public class PricingAccumulator implements Serializable {
    /**
     * Each constant is a one-character subtotal flag, used as a key of m_subtotals and matched by
     * the switch in accumulateValues.
     */
    public static final String SUBTOTAL_1       = String.valueOf('1');
    public static final String SUBTOTAL_2       = String.valueOf('2');
    public static final String SUBTOTAL_3       = String.valueOf('3');
    public static final String SUBTOTAL_4       = String.valueOf('4');
    public static final String SUBTOTAL_5       = String.valueOf('5');
    public static final String SUBTOTAL_6       = String.valueOf('6');
    public static final String SUBTOTAL_D       = String.valueOf('D');
    public static final String SUBTOTAL_E       = String.valueOf('E');
    public static final String SUBTOTAL_F       = String.valueOf('F');
    public static final String SUBTOTAL_G       = String.valueOf('G');
    public static final String SUBTOTAL_H       = String.valueOf('H');
    public static final String SUBTOTAL_I       = String.valueOf('I');
    public static final String SUBTOTAL_J       = String.valueOf('J');
    public static final String SUBTOTAL_K       = String.valueOf('K');
    public static final String SUBTOTAL_L       = String.valueOf('L');
    public static final String SUBTOTAL_M       = String.valueOf('M');
    public static final String CREDIT_PRICE     = String.valueOf('A');
    public static final String COST             = String.valueOf('B');
    public static final String STATISTICAL_VALUE= String.valueOf('C');
    public static final String EFFECTIVE_VALUE  = String.valueOf('S');
    public static final String REBATE_BASIS     = String.valueOf('7');
    public static final String PREFERENCE_VALUE = String.valueOf('8');
    public static final String GROSS_VALUE      = String.valueOf('9');
    public static final String RESERVED_IS_OIL_1= String.valueOf('Q');
    public static final String RESERVED_IS_OIL_2= String.valueOf('Y');
    public static final String RESERVED_IS_OIL_3= String.valueOf('Z');

    private final static ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingAccumulator.class);
    
    
	/**
	 * Map with the subtotal Flags as keys and the subtotals (BigDecimal) as values.
     */
	private Map m_subtotals;

    /**
     * The most recently calculated net price
     * `null` means: must be recalculated
     */
    private BigDecimal m_netPrice;
    
	/**
	 * Most recently calculated net value
	 */
	private BigDecimal m_netValue;
	
	/**
	 * Most recently calculated tax value
	 */
	private BigDecimal m_taxValue;
	
	/**
	 * Most recently calculated subtotal
	 */
	private BigDecimal m_subtotal;
	
	/**
	 * cash discount
	 */
	private BigDecimal m_skonto;
	
	/**
	 * cash discount basis
	 */
	private BigDecimal m_skfbp;
	
	/**
	 * Freight value
	 */
	private BigDecimal m_freight;
	
	/**
	 * Net value without freight (and without cash discount!)
	 */
	private BigDecimal m_netValueWithoutFreight;

    /** 
     * For each condition purpose there is an accumulator to which the condition values are added during the cumulative calculation
     */
    private Map m_accumulatedValues;
    
    /**
     * A map with additional return values calculated by the pricing process.
     */
    private Map m_dynamicReturnValues;
    
    /**
     * Data of the last price condition; starts with a zero rate in document currency
     */
    private LastPrice m_lastPrice;
    
    /**
     * Flag, whether the first active condition with a condition class has already been
     * processed. At that point the net values are reset once.
     */
    private char m_yInactive;
    
    /**
     * Constant.
     */
    private BigDecimal ZERO;
    
    private PricingDocument pricingDocument;
    private PricingItem pricingItem;
    private ICurrencyValue zeroCurrencyValue;
    
	/** 
	 * Constructor.
	 */
	protected PricingAccumulator() {
	}
	
    /**
     * Initializes the accumulator for the given pricing item.
     * 
     * @param pi - the pricingItem
     */
    void init(PricingItem pi)
    {
        // init must run before any other method, since all getters and accumulateValues
        // dereference pricingDocument and the maps.
        this.pricingDocument = (PricingDocument)pi.getDocument();
        this.pricingItem = pi;
        
        // initializing helper-variables in this class
        IConversionEngine conversionEngine = pricingDocument.getConversionEngine();
        // ZERO is the value of a document currency zero from the conversion engine and is used as
        // the start value of all accumulators.
        zeroCurrencyValue = conversionEngine.getCurrencyValue(PricingConstants.ZERO,pricingDocument.getDocumentCurrencyUnit());
        ZERO = zeroCurrencyValue.getValue();       
        
        // variables we need for processing
        m_netValue = this.ZERO;
        m_taxValue = this.ZERO;
        m_subtotal = this.ZERO;
        
        PricingProcedure pricingProcedure = (PricingProcedure) pricingDocument.getPricingProcedure();
        Set subtotals = pricingProcedure.getSubtotals();        
        // On a repeated init, the existing maps are cleared and reused rather than replaced.
        if(m_subtotals == null)
        {
            m_subtotals = new Hashtable(subtotals.size());           
        } else {
            m_subtotals.clear();
        }
        
        Iterator iterator = subtotals.iterator();
        while(iterator.hasNext())
        {
            // Every subtotal flag of the procedure starts at zero; the additive cases in
            // accumulateValues depend on these keys being present.
            m_subtotals.put((String)iterator.next(), ZERO);
        }
        
        m_skonto = ZERO;
        m_skfbp = ZERO;
        m_freight = ZERO;
        m_netValueWithoutFreight = ZERO;

        final IPricingConditionType[] condTypes = pricingDocument.getPricingProcedure().getConditionTypesWithPurpose();
        // The purpose map is only created when the procedure has condition types with a purpose;
        // while it is null, getAccumulatedValuesForConditionsWithPurpose returns an empty map.
        if (condTypes != null && condTypes.length > 0)  {
            if (m_accumulatedValues == null) {
                m_accumulatedValues = new HashMap(condTypes.length);
            } else {
                m_accumulatedValues.clear();
            }
        }

        for (int i = 0; condTypes != null && i< condTypes.length; i++) {
            // Condition types with the same cumulation field name share one accumulator.
            m_accumulatedValues.put(condTypes[i].getPurpose().getCumulationFieldName(), ZERO);
        }

        if (m_dynamicReturnValues != null) {
            m_dynamicReturnValues.clear();
        } else {
            m_dynamicReturnValues = new Hashtable();
        }
        // ' ' arms the one-time net value reset in accumulateValues.
        m_yInactive = ' ';
        m_lastPrice = new LastPrice();     
        m_lastPrice.setCalculationType('C');
        // A numerator of 0 marks that no price condition has supplied a fraction yet;
        // accumulateValues tests for this.
        m_lastPrice.setFraction(new Fraction(0, 0));
        
        // A failed lookup is only logged, and the last price keeps no exchange rate from this
        // call.
        try {
            m_lastPrice.setExchangeRate(pricingDocument.getConversionEngine().getZeroExchangeRate(pi.getExchangeRateType(), pricingDocument.getDocumentCurrencyUnit().getUnitName()));
        } catch (ConversionMissingDataException conMiDaExc) {
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI",
                                                139, "Call of getZeroExchangeRate() failed.", new Object[0], conMiDaExc);
        }
        
        m_lastPrice.setStepNo(0);
        m_lastPrice.setCounter(1);
        m_lastPrice.setConditionTypeName("");
        // Without a price condition, the net price is net value / base quantity. For example,
        // 50.00 with base quantity 5 gives 10.00, because the zero last price value rules out the
        // rate shortcut.
        m_lastPrice.setBase(pi.getBaseQuantity());
        m_lastPrice.setQuantity(pi.getBaseQuantity());
        m_lastPrice.setRate(pricingDocument.getZeroRate());
        m_lastPrice.setValue(pricingDocument.getZeroRate());
        m_lastPrice.setPricingUnit(pricingDocument.getConversionEngine().getQuantityValue(PricingConstants.ONE, (IQuantityUnit)pi.getBaseQuantity().getUnit()));
        m_lastPrice.setConditionControl(' ');
    }


	/**
	 * Updates the <code>PricingAccumulator</code> from the condition 
	 * <code>pricingCondition</code>. Possible calculation subtotals, the net value etc.
     * @param condition pricing condition used for the accumulation of its values
     */
	void accumulateValues(PricingCondition condition) 
	{
		 final String aklmxz = "AKLMXZ";
		 BigDecimal conditionValueValue = condition.getConditionValueValue();
		 
		 // Conditions whose inactive flag is one of the letters in aklmxz skip net values, purpose
		 // cumulation, subtotals and cash discount, but they still invalidate the cached net price
		 // below.
		 if(! SAPString.contains(aklmxz, condition.getInactive())) {
			 // On the first active condition with a condition class, reset the net values
			 if (m_yInactive == ' ')
			 {
				 if ((condition.getInactive() == ' ') && (! SAPString.isInitial(condition.getConditionClass())))
				 {
					 m_netValue = ZERO;
					 m_netValueWithoutFreight = ZERO;
					 m_taxValue = ZERO;
					 m_yInactive = 'X';
				 }
			 }
			 // Condition with condition class B?
			 if (condition.getConditionClass() == 'B')
			 {
                 // Class B replaces the running subtotal instead of adding to it.
                 m_subtotal = conditionValueValue;
                   
                 // Update statistical flag, condition rate and the net value with the
				 // values of the last condition which is not statistical
				 if (! condition.isStatistical())
				 {
		             m_lastPrice.setStepNo(condition.getStepNumber());
                     m_lastPrice.setCounter(condition.getCounter());
                     m_lastPrice.setVarnumh(condition.getConditionRecordId());
                     m_lastPrice.setConditionTypeName(condition.getConditionTypeName());
                     m_netValue = conditionValueValue;
                     if (condition.getConditionCategory() != 'F') {
                    	 m_netValueWithoutFreight = conditionValueValue;
                     }

 					// Fixed amount and percentage calculation types leave the last price's base,
 					// rate, unit and fraction unchanged.
 					if (!PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(condition.getCalculationType()))
					{
						// A zero condition base keeps the previous quantity, which starts as the
						// item's base quantity.
						if (condition.getConditionBase().getValue().signum() != 0)
						{
							m_lastPrice.setQuantity(condition.getConditionBase());
						}                            

						m_lastPrice.setPricingUnit(condition.getPricingUnit());
						m_lastPrice.setFraction(condition.getFraction());
						m_lastPrice.setBase(condition.getConditionBase());
						m_lastPrice.setCalculationType(condition.getCalculationType());
						m_lastPrice.setRate(condition.getConditionRate());
						m_lastPrice.setValue(condition.getConditionValue());
						m_lastPrice.setExchangeRate(condition.getExchangeRate());
						m_lastPrice.setFactor(condition.getFactor());
                        m_lastPrice.setManuallyChanged(condition.m_manuallyChanged);

					}
				}                
                 
                else if (!PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(condition.getCalculationType()) 
                        && m_lastPrice.getFraction().getNumerator() == 0) 
                    
                {
                    if (condition.getConditionBase().getValue().signum()!=0) {
                        m_lastPrice.setQuantity(condition.getConditionBase());
                    }

                    m_lastPrice.setPricingUnit(condition.getPricingUnit());
                    m_lastPrice.setFraction(condition.getFraction());
                    m_lastPrice.setBase(condition.getConditionBase());
                    m_lastPrice.setCalculationType(condition.getCalculationType());
                    m_lastPrice.setRate(condition.getConditionRate());
                    m_lastPrice.setValue(condition.getConditionValue());
                    m_lastPrice.setExchangeRate(condition.getExchangeRate());
                    m_lastPrice.setFactor(condition.getFactor());
                    m_lastPrice.setManuallyChanged(condition.m_manuallyChanged);

                }
             
                // Control and timestamp are taken from every class B condition, statistical or
                // not, regardless of calculation type.
                m_lastPrice.setConditionControl(condition.getConditionControl());             
                m_lastPrice.setTimestamp((condition.getConditionFindingTimestamp()));
                
                // Without a variant condition key, the factor from an earlier condition stays in
                // place.
                if (condition.getVariantConditionKey() != null) {
                    m_lastPrice.setVariantConditionFactor(condition.getVariantConditionFactor());
                }
		    }
			else if (!SAPString.isInitial(condition.getConditionClass()) && (conditionValueValue.signum() != 0))
            {	
			   m_subtotal = m_subtotal.add(conditionValueValue);
			 
				// Update net values (do not add fee values)   
				if (!condition.isStatistical())
				{
					if (condition.getConditionClass() == 'D')
					{
						m_taxValue = m_taxValue.add(conditionValueValue);
					} 
					else if (condition.getConditionCategory() != 'g')
					{
						m_netValue = m_netValue.add(conditionValueValue);
	                    if (condition.getConditionCategory() != 'F') {
	                        m_netValueWithoutFreight = m_netValueWithoutFreight.add(conditionValueValue);
	                    }
					}
				}
			 }

	        // Purpose cumulation is independent of the condition class and needs both the
	        // statistical and the inactive check of the purpose to pass.
	        if (condition.getPricingConditionType() != null) {
	            IConditionPurpose purpose = condition.getPricingConditionType().getPurpose();
	            if (purpose != null) {
	                String purposeFieldName = purpose.getCumulationFieldName();
	                if (   purposeFieldName != null
	                    && m_accumulatedValues != null
	                    && purpose.isCumulationRequired(condition.isStatistical())
	                    && purpose.isCumulationRequired(condition.getInactive()))
	                {
	                    
	                    BigDecimal value;
	        
	                    value = (BigDecimal) m_accumulatedValues.get(purposeFieldName);
	                    // A purpose field that was not seeded by init starts from zero.
	                    if (value == null) {
	                        value = PricingConstants.ZERO;
	                    }
	        
	                    value = value.add(conditionValueValue);
	                    m_accumulatedValues.put(purposeFieldName, value);
	                }
	            }
	        }
	       
	         // Update the subtotals
	         switch (condition.getSubtotalFlag())
	         {
	             case ' ': // continue
	             case 'Q':
	             case 'Y':
	             case 'Z':
	                 break;
	             
	             case '7':                 
	             case '8':
	             case '1':
	             case '2':
	             case '3':
	             case '4':
	             case '5':
	             case '6':
	             case 'S':
	             case 'D':
	             case 'E':
	             case 'F':
	             case 'G':
	             case 'H':
	             case 'I':
	             case 'J':
	                 {
	                     if(conditionValueValue.signum() != 0)
	                     {
	                         // get must find the flag seeded by init from the procedure's
	                         // subtotals; an unseeded flag returns null here.
	                         String subtotalString = condition.getSubtotalFlagAsString();
	                         m_subtotals.put(subtotalString,
	                                 ((BigDecimal) m_subtotals.get(subtotalString)).add(conditionValueValue));
	                     }
	                 }
	                 break;
	             case '9':
	             case 'B':
	             case 'C':
	                 {
	                     // A class B condition overwrites the subtotal even when its value is
	                     // zero; any other class adds nonzero values.
	                     String subtotalString = condition.getSubtotalFlagAsString();

	                     if (condition.getConditionClass() == 'B')
	                     {
	                         m_subtotals.put(subtotalString, conditionValueValue);
	                     }
	                     else if(conditionValueValue.signum() != 0)
	                     {
	                         m_subtotals.put(subtotalString,
	                                 ((BigDecimal) m_subtotals.get(subtotalString)).add(conditionValueValue));
	                     }
	                 }
	                 break;
	             // The value is stored per unit of product quantity and replaces the previous
	             // subtotal. For example, 100.00 over quantity 3 with 2 decimals gives 33.33. With
	             // zero quantity, the old subtotal is kept.
	             case 'A':
	                 if (condition.getPricingItem().getProductQuantity().getValue().signum() != 0)
	                 {
	                     m_subtotals.put(condition.getSubtotalFlagAsString(),
	                             conditionValueValue.divide( condition.getPricingItem().getProductQuantity().getValue(), 
	                                                         condition.getPricingItem().getDocument().getDocumentCurrencyUnit().getNumberOfDecimals(),
	                                                         BigDecimal.ROUND_HALF_UP));
	                 }
	                 break;
	             // These flags add the condition rate, not the value, yet they are still guarded
	             // by a nonzero value.
	             case 'K':            
	             case 'L':
	             case 'M':
	             {
	                 if(conditionValueValue.signum() != 0)
	                 {
	                     String subtotalString = condition.getSubtotalFlagAsString();
	                     m_subtotals.put(subtotalString, ((BigDecimal) m_subtotals.get(subtotalString)).add(condition.getConditionRate().getValue()));
	                 }
	                 
	                 break;
	             }
	             // Any subtotal flag without a case above aborts the pricing run.
	             default:
	                 throw new PricingRuntimeException("PRC_PRI",
	                                                   158,
	                                                   new Object[]{String.valueOf(condition.getSubtotalFlag())},
	                                                   null);   
	         }

	         // Cash discount condition?
	       if ((condition.getConditionCategory() == 'E') &&
	           (condition.getInactive() == ' '))
	       {         	
	          	//Update the cash discount 
	          	if (conditionValueValue.signum() != 0)
	              {
	                 m_skonto = m_skonto.add(conditionValueValue);
	              }

	          	//Update the value of the cash discount basis
	          	if ((condition.getCalculationType() == 'A') ||
	                    (condition.getCalculationType() == 'W') ||
	                    (condition.getCalculationType() == 'U'))
	              {
	                  m_skfbp = condition.getConditionBase().getValue();
	              }
	       }
		}	
                 
         // Was freight calculated?
         if ((condition.getConditionCategory() == 'F') &&
      		(condition.getInactive() == ' ') && 
			(!condition.isStatistical()) && 
          (conditionValueValue.signum() != 0))
		 {      
             m_freight = m_freight.add(conditionValueValue);
		 }

       // This runs for every condition, including skipped inactive ones, so the next getNetPrice
       // recalculates.
       m_netPrice = null;
		 
       // Update return values
       String pterm = condition.getPaymentTerm();
       // Once a payment term from a determined condition record has set PTERM_NEW to "X", later
       // non-determined terms no longer overwrite PTERM. A later determined term still does, so
       // the last determined one wins.
       if ((pterm != null) && (!pterm.equals("")
           && (condition.getInactive() == ' ')))
       {
           boolean ptermNewDetermined = condition.isConditionRecordDetermined();
           String oldPTermNewDetermined="";
           
           if (m_dynamicReturnValues.containsKey("PTERM_NEW"))
           {
               oldPTermNewDetermined = (String)m_dynamicReturnValues.get("PTERM_NEW");
           }
            
           if (ptermNewDetermined)
           {
               this.m_dynamicReturnValues.put("PTERM", pterm);
               this.m_dynamicReturnValues.put("PTERM_NEW", "X");
           }
            
           else if (!(oldPTermNewDetermined.equals("X")))
           {
               this.m_dynamicReturnValues.put("PTERM", pterm);
               this.m_dynamicReturnValues.put("PTERM_NEW", "");
           }
       }
     }

    /**
     * Calculates the net price from the last price and the net value.
     */
    private void calculateNetPrice() {
        boolean netPriceAlreadyDetermined = false;
        
        // if condition and net value are the same, can use the rate of the condition directly instead of creating the quotient
        // (exclude conditions with fixed  values/rate => conditionControl = 'E')
        if(m_netValue.compareTo(m_lastPrice.getValue().getValue()) == 0 && m_lastPrice.getValue().getValue().signum() != 0  &&
           m_lastPrice.getConditionControl() != 'E' && (m_lastPrice.getVariantConditionFactor() == null || m_lastPrice.getVariantConditionFactor().compareTo(PricingConstants.ONE) == 0)) {
            
            if(m_lastPrice.getRate().getUnit().equals(pricingDocument.getDocumentCurrencyUnit())) {
                // as value and rate are the same the rate can be used directly as net price if both 
                // have the same currency
                m_netPrice = m_lastPrice.getRate().getValue();
                netPriceAlreadyDetermined = true;
            }
            else {              
                // If conversion fails, the exception is only logged and netPriceAlreadyDetermined
                // stays false, so the quotient path below still produces a price.
                try {
                    IPricingCurrencyConversionResult convResult;
                    
                    convResult = PricingConverter.convertTo("",
                            pricingDocument.getTryDirectCurrencyConversionFlag(), m_lastPrice.getRate(),
                                            m_lastPrice.getTimestamp(), ZERO,
                                                                    pricingDocument.getLocalCurrencyUnit(),
                            pricingItem.getExchangeRateDate(),
                                                                    pricingItem.getExchangeRate().getResultingRate5Decimals(),
                                                                    pricingDocument.getDocumentCurrencyUnit(),
                                                                    pricingItem.getExchangeRateType());                  
                    
                    m_netPrice = convResult.getValue().getValue();
                    netPriceAlreadyDetermined =true;
                }  
                catch(Exception e) {
                    Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI",
                                                        141, "Call of convertTo() failed.", new Object[0], e);
                }
            }
            // Only a rate taken directly is negated for returns; the quotient path takes its sign
            // from m_netValue.
            if(pricingItem.isReturn() && m_netPrice != null) {
                m_netPrice = m_netPrice.negate();
            }
        }
        
        if(! netPriceAlreadyDetermined) {
            // A missing or zero base gives a net price of zero instead of a division by zero.
            if ((m_lastPrice.getBase()==null) || (m_lastPrice.getBase().getValue().signum() == 0))
            {
                m_netPrice = ZERO;
            } 
            else if (PricingCustomizingConstants.CalculationType.isTimeDependent(m_lastPrice.getCalculationType())) {
                // A nonzero factor divides into the base. For example, net value 120.00, pricing
                // unit 1, base 10 and factor 3 give 120.00 * 1 / 30 = 4.00.
                if ((m_lastPrice.getFactor() != null) && (m_lastPrice.getFactor().signum() != 0)) {
                    m_netPrice = m_netValue.multiply(m_lastPrice.getPricingUnit().getValue()).divide(m_lastPrice.getBase().getValue().multiply(m_lastPrice.getFactor()), pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                } else {
                    m_netPrice = m_netValue.multiply(m_lastPrice.getPricingUnit().getValue()).divide(m_lastPrice.getBase().getValue(), pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                }
            } else {
                // For example, net value 250.00, pricing unit 10 and base 3 give 2500.00 / 3 =
                // 833.33, rounded half up with 2 document currency decimals.
                m_netPrice = m_netValue.multiply(m_lastPrice.getPricingUnit().getValue()).divide(m_lastPrice.getBase().getValue(),pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(),BigDecimal.ROUND_HALF_UP);
            }
        }
        
        
        // With this flag set, the price is made non-negative, whichever path produced it.
        if(pricingDocument.isNetPricePositiveForReturns())
        {
            if (m_netPrice.signum()==-1) {
                m_netPrice = m_netPrice.negate();
            }
        }
    }
	
	/**
	 * Returns the net price of the pricing item in document currency. The net price is
	 * recalculated if the accumulated values changed since the last calculation.
	 * 
	 * Note that a new instance is created each time. So, if you want a value from the accumulator
	 * you should call this method once and then remember the instance that was returned.
	 *  
	 * @return net price
	 */    
	public ICurrencyValue getNetPrice() {
        // m_netPrice is set to null by every accumulateValues call, so the price is recalculated
        // lazily on the first read after any change.
        if (m_netPrice==null) this.calculateNetPrice();

        return pricingDocument.getConversionEngine().getCurrencyValue(m_netPrice, pricingDocument.getDocumentCurrencyUnit());
	}

    /**
     * Returns the net value.
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return net value
     */    
    public ICurrencyValue getNetValue() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_netValue, pricingDocument.getDocumentCurrencyUnit());
    }

    public BigDecimal getNetValueAsBigDecimal() {
        return m_netValue;
    }

    /**
     * Returns the tax value.
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return tax value
     */    
    public ICurrencyValue getTaxValue() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_taxValue, pricingDocument.getDocumentCurrencyUnit());
    }

    public BigDecimal getTaxValueAsBigDecimal() {
        return m_taxValue;
    }

    public Map getAccumulatedValuesForConditionsWithPurpose() { 
        Map purposes;       
        IConversionEngine convEng = pricingDocument.getConversionEngine();
        ICurrencyUnit docCurrUnit = pricingDocument.getDocumentCurrencyUnit(); 
        
        if (m_accumulatedValues != null) {
             purposes = new HashMap(m_accumulatedValues.size());
        
             for (Iterator iter = m_accumulatedValues.entrySet().iterator();iter.hasNext();) {
                 Map.Entry entry = (Map.Entry) iter.next();        
                 purposes.put(entry.getKey(), convEng.getCurrencyValue((BigDecimal) entry.getValue(), docCurrUnit));
             }
        } else {
             purposes = new HashMap (1);
        }
        
        return purposes;
   }

    /**
     * Returns the data of the last price condition.
     *  
     * @return last price
     */
    public LastPrice getLastPrice()
    {
        return m_lastPrice;
    }

    public BigDecimal getSubtotalAsBigDecimal() {
        return m_subtotal;
    }

    /**
     * Returns the subtotal.
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return subtotal
     */     
    public ICurrencyValue getSubtotal() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_subtotal, pricingDocument.getDocumentCurrencyUnit());
    }

    /**
     * Sets the subtotal for the given subtotal flag.
     * 
     * @param subtotalFlag subtotal flag 
     * @param value new subtotal value
     */
    public void setSubtotal(char subtotalFlag, BigDecimal value) {
        // m_subtotals is a Hashtable, so a null value throws NullPointerException.
        m_subtotals.put(String.valueOf(subtotalFlag), value);
    }    

    /**
     * Returns the subtotal for a given key.
     * 
     * @param subtotalFlag any subtotal flag 
     * @return subtotal, or zero if there is no subtotal for the key
     */
    public BigDecimal getSubtotalAsBigDecimal(char subtotalFlag) {
        BigDecimal value = (BigDecimal) m_subtotals.get(String.valueOf(subtotalFlag));
        if(value == null) {
            // An unknown flag yields zero in document currency instead of null.
            return zeroCurrencyValue.getValue();
        }
        return value;
    }    


    /**
     * Returns the subtotal for a given key.
     * 
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @param subtotalFlag any subtotal flag 
     * @return subtotal, or zero if there is no subtotal for the key
     */
    public ICurrencyValue getSubtotal(char subtotalFlag) {
        BigDecimal value = (BigDecimal) m_subtotals.get(String.valueOf(subtotalFlag));
        if(value == null) {
            // For a missing key, the shared zeroCurrencyValue instance is returned; otherwise a
            // new instance is created.
            return zeroCurrencyValue;
        }
        return pricingDocument.getConversionEngine().getCurrencyValue(value, pricingDocument.getDocumentCurrencyUnit());
    }

    /**
     * Returns a new map with the subtotals. The keys are the
     * subtotalFlags, the values <code>ICurrencyValue</code> instances.
     *  
     * @return Map 
     */
    public Map getSubtotals() {
        IConversionEngine convEng = pricingDocument.getConversionEngine();
        ICurrencyUnit docCurrUnit = pricingDocument.getDocumentCurrencyUnit();
        
        // The result is a snapshot, so later accumulation does not change the returned map.
        Map subtotals = new HashMap(m_subtotals.size());
        
        for (Iterator iter = m_subtotals.entrySet().iterator();iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            subtotals.put(entry.getKey(), convEng.getCurrencyValue((BigDecimal) entry.getValue(), docCurrUnit));
        }
        
        return subtotals;
    }

    /**
     * Returns the freight value.
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return freight value
     */    
    public ICurrencyValue getFreight() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_freight, pricingDocument.getDocumentCurrencyUnit());
    }

    public BigDecimal getFreightAsBigDecimal() {
        return m_freight;
    }

    /**
     * Returns the cash discount basis.
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return cash discount basis
     */    
    public ICurrencyValue getCashDiscountBasis() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_skfbp, pricingDocument.getDocumentCurrencyUnit());
    }

    /**
     * Returns the cash discount.
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return cash discount
     */    
    public ICurrencyValue getCashDiscount() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_skonto, pricingDocument.getDocumentCurrencyUnit());
    }

    public BigDecimal getCashDiscountAsBigDecimal() {
        return m_skonto;
    }

    /**
     * Returns the net value without freight (and without cash discount!).
     * Note that a new instance is created each time. So, if you want a value from the accumulator
     * you should call this method once and then remember the instance that was returned.
     *  
     * @return net value without freight
     */    
    public ICurrencyValue getNetValueWithoutFreight() {
        return pricingDocument.getConversionEngine().getCurrencyValue(m_netValueWithoutFreight, pricingDocument.getDocumentCurrencyUnit());
    }

    public BigDecimal getNetValueWithoutFreightAsBigDecimal() {
        return m_netValueWithoutFreight;
    }

    /**
     * Gets additional return values calculated by the pricing process.
     * 
     * @return Map dynamicReturnValues dynamic return values 
     * @see #setDynamicReturnValue(String, String)
     */
    public Map getDynamicReturnValues() {
        // The returned map is a read-only view and shows later changes to the return values.
        return Collections.unmodifiableMap(m_dynamicReturnValues);
    }

    /**
     * Sets an additional return value in a map. The key cannot be <code>null</code>,
     * in this case the method does nothing and returns <code>null</code>.
     * 
     * @param key identifies the value that will be put in the map
     * @param value the value that will be put in the map 
     * @return String old value associated with key, or null if there was no mapping for key
     */
    public String setDynamicReturnValue(String key, String value) {
        if(key != null) {
            // m_dynamicReturnValues is a Hashtable, so a null value throws NullPointerException.
            return (String) m_dynamicReturnValues.put(key, value);
        }
        return null;
    }    

   
}
