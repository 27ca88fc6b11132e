package com.sap.spc.document.impl;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.PricingConnectable;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.userexit.ICsticValueSurchargeFormula;
import com.sap.spc.document.userexit.ICsticValueSurchargeUserExitAccess;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.ICurrencyConversionResult;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.exc.ConversionException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IDocumentEngine;
import com.sap.spe.document.IItem;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.exception.CacheException;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Determines 1:1 characteristic value surcharges for variant condition keys.
 * Prices are taken from the condition record cache and from the prices already determined
 * since the last call of initVariantConditions. For the remaining keys a pricing call is
 * triggered on a copy of the item and the last formula registered for user exit 'CVS' is called.
 * Rates passed back by the formula are converted to the document currency and buffered
 * in the condition cache.
 */
public class CsticValueSurcharge implements PricingConnectable, ICsticValueSurchargeUserExitAccess, Serializable
{
    /**
     * Both the cache lookups and the buffer writes use this region, so prices written here are
     * seen by every instance that reads the region.
     */
    private static String PRC_COND_RECORD_CACHE_REGION = "/AP/PRC/Conditions/ConditionRecords";
    private Map pricesForVariantKeys = new HashMap();
    private IItem variantItem = null;
    private String productId = null;
    /**
     * Static and looked up lazily, so one region is shared by all instances.
     */
    private static CacheRegion region = null;

    private static final String JARM_PREFIX = "AP:SPC:";
    private static final String JARM_CSTIC_VALUE_SURCHARGE = JARM_PREFIX + "Determine Cstic Value Surcharges";
    /** Standard logging.*/
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(CsticValueSurcharge.class.getName());

    public boolean isAvailable()
    {
        return true;
    }

    public void initVariantConditions(Object item)
    {
        variantItem = null;
        productId = null;
    	
        if (item != null && item instanceof ISPCItem)
        {
            ISPCItem spcItem = (ISPCItem)item;
            ISPCDocument spcDocument = spcItem.getSPCDocument();
            if (spcItem.isRelevantForPricing())
            {
                IDocumentEngine documentEngine = DocumentEngineFactory.getFactory().getDocumentEngine();
                IDocument variantDocument = documentEngine.createDocument(spcDocument.getApplication(), spcDocument.getUsage(), spcDocument.getDocumentCurrency().getUnitName());
                try
                {
                    // A conversion failure is only logged, and the variant document stays without
                    // a local currency.
                    variantDocument.setLocalCurrency(spcDocument.getLocalCurrency().getUnitName());
                }
                catch (ConversionException e)
                {
                    logging.traceThrowableT(logging.getSeverityFatal(), "Couldn't create variant document", e);
                }
                variantDocument.setBusinessObjectType(spcDocument.getBusinessObjectType());
                variantDocument.setUnitToBeRoundedTo(spcDocument.getUnitToBeRoundedTo());

				try
				{
					variantDocument.addPricingProcedure(spcDocument.getPricingProcedure().getName());
				}
				catch (ConditionInconsistentDBException e1) {
                    logging.traceThrowableT(logging.getSeverityFatal(), "Couldn't create variant document", e1);
				}

				variantDocument.setExpiringCheckDate(spcDocument.getExpiringCheckDate());

                // Pricing for variant keys runs on this separate document and item, never on
                // spcItem. The item data copied below must therefore match spcItem for the prices
                // to match.
                variantItem = variantDocument.addItem(spcItem.getSPCProduct());
                variantItem.setExchangeRate(spcItem.getExchangeRate());
                IConditionAccessTimestamp[] accessTimestamps = spcItem.getConditionAccessTimestampEnvironment();
                for (int i= 0; i<accessTimestamps.length; i++)
                {
                    variantItem.setConditionAccessTimestamp(accessTimestamps[i].getName(), accessTimestamps[i].getValue());
                }
                IAttributeBinding[] attributes = spcItem.getAttributeEnvironment();
                for (int i= 0; i<attributes.length; i++)
                {
                    variantItem.setAttributeBinding(attributes[i].getApplicationField().getName(), attributes[i].getValues());
                }

                variantItem.setGrossWeight(spcItem.getGrossWeight());
                variantItem.setNetWeight(spcItem.getNetWeight());
                variantItem.setVolume(spcItem.getVolume());
                variantItem.setPoints(spcItem.getPoints());
                variantItem.setBaseQuantity(spcItem.getBaseQuantity());
                productId = variantItem.getProduct().getId();
            }
        }
        // Runs on every call, even when the item is not an ISPCItem or is not relevant for
        // pricing. In that case variantItem and productId stay null.
        pricesForVariantKeys.clear();
    }

    public String getPriceValue(String variantKey)
    {
        // Single-key wrapper: each call runs the full cache, session and pricing lookup.
        return getSingleRate(variantKey).getConditionRateValueAsString();
    }

    private com.sap.sce.front.base.PricingConditionRate getSingleRate(String variantKey)
    {
        com.sap.sce.front.base.PricingConditionRate rate = getPricingConditionRate(new String[] {variantKey})[0];
        return rate != null ? rate : new PricingConditionRate();
    }

    public String getPriceCurrency(String variantKey)
    {
        return getSingleRate(variantKey).getConditionRateUnitName();
    }

    public double getPriceValueAsDouble(String variantKey)
    {
        BigDecimal value = getSingleRate(variantKey).getConditionRateValue();
        // A rate with no value yields 0.0.
        return value != null ? value.doubleValue() : 0.0;
    }

    public String getPriceUnitValue(String variantKey)
    {
        return getSingleRate(variantKey).getPricingUnitValueAsString();
    }

    public double getPriceUnitValueAsDouble(String variantKey)
    {
        BigDecimal value = getSingleRate(variantKey).getPricingUnitValue();
        return value != null ? value.doubleValue() : 0.0;
    }

    public String getPriceUnitName(String variantKey)
    {
        return getSingleRate(variantKey).getPricingUnitName();
    }

	/**
	 * @see com.sap.sce.front.base.PricingConnectable#getPricingConditionRate(String[])
	 */
	public com.sap.sce.front.base.PricingConditionRate[] getPricingConditionRate(String[] variantKeys)
	{
        final IMonitor monitor = TaskMonitor.getCurrentRequestMonitor(JARM_CSTIC_VALUE_SURCHARGE);
        monitor.startComponent(1,JARM_CSTIC_VALUE_SURCHARGE);
	

        // Each variant condition is added with factor 1.0.
        double one = 1.0;
        com.sap.sce.front.base.PricingConditionRate[] prices = new PricingConditionRate[variantKeys.length];
        // Without a successful initVariantConditions, every entry of the returned array stays
        // null.
        if (variantItem != null)
        {
            List variantKeyListToSearchFor = null;
            for (int i = 0; i < variantKeys.length; i++)
            {
                Object cachedPrice = getVariantKeyPrice(productId, variantKeys[i]);
                Object sessionPrice = pricesForVariantKeys.get(variantKeys[i]);
                // FALSE in the shared cache records that no price exists for this product and key,
                // so pricing is not run again.
                if (cachedPrice == Boolean.FALSE)
                {
                    // cachedPrice is a boolean
                    // if Boolean.FALSE is returned then there is no record for this product and variant key
                    // so simply return an empty price
                    prices[i] = new PricingConditionRate();
                }
                // determine the pricing only if the price has not been been obtained during the current
                // session
                else if ((cachedPrice == null) || (sessionPrice == null))
                {
                    if (variantKeyListToSearchFor == null)
                    {
                        variantKeyListToSearchFor = new ArrayList(variantKeys.length);
                    }
                    // Null or blank keys are not priced, so their positions in the returned array
                    // stay null.
                    if(variantKeys[i] != null && variantKeys[i].trim().length() != 0)
                    {
                    	variantKeyListToSearchFor.add(variantKeys[i]);
                    }
                }
                else
                {
                    // sessionPrice is either Boolean.FALSE or a condition price
                    if (sessionPrice instanceof com.sap.sce.front.base.PricingConditionRate)
                    {
                        prices[i] = (com.sap.sce.front.base.PricingConditionRate)sessionPrice;
                    }
                    else
                    {
                        prices[i] = new PricingConditionRate();
                    }
                }
            }
            // search for all variant keys that have not been found in the cache or in previous
            // requests for the same variant key during the current session
            if (variantKeyListToSearchFor != null)
            {
            	// Create all variant conditions and determine pricing
                IPricingCondition[] variantPricingCondition = null;
                // Variant conditions from earlier calls are removed so that only the keys still
                // missing are priced.
                variantItem.removeAllVariantConditions();
				for (Iterator iter = variantKeyListToSearchFor.iterator(); iter.hasNext();)
				{
					String variantKey = (String) iter.next();
					variantItem.addVariantCondition(variantKey, one, variantKey);
				}
				try
				{
					variantItem.pricing(true);
				}
				catch (ConversionMissingDataException ex)
				{
					// A missing conversion is only logged, and the conditions priced so far are
					// still passed to the formula.
					logging.traceThrowableT(logging.getSeverityError(), "Pricing of variant item failed", ex);
				}

				// Get the pricing conditions for all variant conditions
				variantPricingCondition = getVariantConditions(variantItem.getPricingItem());
				// prevent NullPointerException later because there are no variant conditions
				if (variantPricingCondition == null)
				{
					variantPricingCondition = new IPricingCondition[0];
				}
				
				// Prepare object for formula. It has to take variant condition keys and retrieved prices
				String[] variantKeysToSearchFor = new String[variantKeyListToSearchFor.size()];
				variantKeyListToSearchFor.toArray(variantKeysToSearchFor);
				// The formula reports results through addPricingConditionRate. That method fills
				// pricesForVariantKeys and the cache, which the loop below reads.
				processFormula(variantKeysToSearchFor, variantPricingCondition);
				

                    // set prices
                for (int i = 0; i < variantKeysToSearchFor.length; i++)
                {
                    Object price = pricesForVariantKeys.get(variantKeysToSearchFor[i]);
                    com.sap.sce.front.base.PricingConditionRate rate;
                    // The formula reported no rate, so an empty rate is stored in the session map
                    // and served from there on later calls.
                    if (price == Boolean.FALSE)
                    {
                        rate = new PricingConditionRate();
                        if (logging.beWarning())
                        {
                            logging.warningT("Could not find price for 1:1 variant condition key " + variantKeysToSearchFor[i]);
                        }
                        //register that no price was found for this variant key in the session
                        pricesForVariantKeys.put(variantKeysToSearchFor[i], rate);
                    }
                    else if (price instanceof com.sap.sce.front.base.PricingConditionRate)
                    {
                        rate = (com.sap.sce.front.base.PricingConditionRate)price;
                    }
                    else
                    {
                        rate = new PricingConditionRate();
                        logging.errorT("Could not find price for 1:1 variant condition key " + variantKeysToSearchFor[i]);
                    }
                    // put the rate at the positions of the requested keys it belongs to
                    for (int j = 0; j < variantKeys.length; j++)
                    {
                        // The null check keeps positions already filled from the cache or session.
                        // A key requested twice gets the same rate at each position.
                        if (prices[j] == null && variantKeysToSearchFor[i].equals(variantKeys[j]))
                        {
                            prices[j] = rate;
                        }
                    }
                }
            }
        }
		// fire monitoring information
		monitor.endComponent(1,JARM_CSTIC_VALUE_SURCHARGE);
		// Closes the request started at the top. Both calls are needed for the monitor to record
		// the measurement.
		monitor.endRequest(JARM_CSTIC_VALUE_SURCHARGE);
        return prices;
	}

	/**
	 * Return the price found in the condition cache for a variant key
	 * @param  productId  The product for which the price is retrieved
	 * @param  variantKey The variant condition key
	 * @return The price in the cache, Boolean.FALSE if no record exists, or null if nothing is cached
	 */
	private Object getVariantKeyPrice(String productId, String variantKey)
	{
        // The same key is built in addPricingConditionRate, so writes and lookups address the same
        // cache entry.
        String keyForCache = Key.create(productId, variantKey);
		return getCacheFacade().get(keyForCache);
	}

    /**
     * An instance with no rate set reports "" or null from its getters, and callers treat that as
     * "no price". The calculation type defaults to 'C'.
     */
    private class PricingConditionRate implements ICsticValueSurchargeUserExitAccess.IPricingConditionRate,
                                                  com.sap.sce.front.base.PricingConditionRate
    {
        private ICurrencyValue conditionRate;
        private IDimensionalValue pricingUnit;
        private char calculationType = 'C';

        public ICurrencyValue getRate()
        {
            return conditionRate;
        }

        public IDimensionalValue getPricingUnit()
        {
            return pricingUnit;
        }

        public String getConditionRateValueAsString()
        {
            if (conditionRate != null)
                return conditionRate.getValueAsString();
            else
                return "";
        }

        public String getConditionRateValueAsString(SAPLocale locale)
        {
            if (conditionRate != null)
                return conditionRate.getValueAsString(locale);
            else
                return "";
        }

        public BigDecimal getConditionRateValue()
        {
            if (conditionRate != null)
                return conditionRate.getValue();
            else
                return null;
        }

        public String getConditionRateUnitName()
        {
            if (conditionRate != null)
                return conditionRate.getUnitName();
            else
                return "";
        }

        public String getPricingUnitValueAsString()
        {
            if (pricingUnit != null)
                return pricingUnit.getValueAsString();
            else
                return "";
        }

        public String getPricingUnitValueAsString(SAPLocale locale)
        {
            if (pricingUnit != null)
                return pricingUnit.getValueAsString(locale);
            else
                return "";
        }

        public BigDecimal getPricingUnitValue()
        {
            if (pricingUnit != null)
                return pricingUnit.getValue();
            else
                return null;
        }

        public String getPricingUnitName()
        {
            if (pricingUnit != null)
                return pricingUnit.getUnitName();
            else
                return "";
        }

        public String getPricingUnitName(SAPLocale locale)
        {
            // Returns the external unit name; the locale argument is not read.
            if (pricingUnit != null)
                return pricingUnit.getExternalUnitName();
            else
                return "";
        }

        public char getCalculationType()
        {
            return calculationType;
        }

        public void setRate(ICurrencyValue conditionRate)
        {
            this.conditionRate = conditionRate;
        }

        public void setPricingUnit(IDimensionalValue pricingUnit)
        {
            this.pricingUnit = pricingUnit;
        }

        public void setCalculationType(char calculationType)
        {
            this.calculationType = calculationType;
        }
    }

    /**
     * The formula should create rates here so that addPricingConditionRate receives this inner
     * type and can convert its currency.
     */
    public ICsticValueSurchargeUserExitAccess.IPricingConditionRate createPricingConditionRate()
    {
        return new PricingConditionRate();
    }

    public void addPricingConditionRate(String variantKey, IPricingConditionRate pricingConditionRate)
    {
        IPricingConditionRate newPricingConditionRate = pricingConditionRate;
        PricingConditionRate newRate = null;

        // A null rate is replaced by an empty one, which ends up recorded as FALSE below.
        if (newPricingConditionRate == null)
        {
            newPricingConditionRate = createPricingConditionRate();
        }

        // The date and exchange rate type come from the exchange rate copied from the original
        // item in initVariantConditions.
        SAPDate convDate = variantItem.getExchangeRate().getDate();
        ICurrencyUnit toCurrency = variantItem.getDocument().getDocumentCurrency();

        // Rates of another implementation are not converted.
        if (!(newPricingConditionRate instanceof PricingConditionRate))
        {
            logging.warningT("Cannot check if a currency conversion is required.");
        }
        else
        {
            newRate = (PricingConditionRate)newPricingConditionRate;
            ICurrencyValue newRateValue = newRate.getRate();
            // convert the rate to the foreign currency only if the user has not returned a
            // rate = null value
            if (newRateValue != null)
            {
                try
                {
                    // PASS ON CUSTOMISED EXCHANGE RATE TYPE NAME
                    ICurrencyConversionResult convResult = newRateValue.convertToForeignCurrency(convDate,
                                        toCurrency, variantItem.getExchangeRate().getExchangeRateTypeName());
                    newRateValue = convResult.getValue();
                    newRate.setRate(newRateValue);
                    // Without a pricing unit from the formula, the pricing unit is set to the
                    // same converted value as the rate.
                    if (newRate.getPricingUnit() == null)
                    {
                        newRate.setPricingUnit(newRateValue);
                    }
                }
                catch (ConversionMissingDataException e)
                {
                    logging.catching(e);
                    // The rate keeps its original currency and is still buffered below.
                    logging.warningT("Could not convert 1:1 price to the document currency. Keeping original currency.");
                }
                catch (CurrencyConversionException e)
                {
                    logging.catching(e);
                    logging.warningT("Could not convert 1:1 price to the document currency. Keeping original currency.");
                }
            }
        }

        String key = Key.create(productId, variantKey);
        // If a rate has been set, write the price to the condition cache and to the internal
        // data of this instance
        if (newRate != null && newRate.conditionRate != null)
        {
            buffer(key, newRate);
            pricesForVariantKeys.put(variantKey, newRate);
        }
        // If no rate has been set, write the fact that no rate could be determined to the
        // condition cache and to the internal data.
        else
        {
            // Recording FALSE stops later requests for this product and key from triggering
            // pricing again.
            buffer(key, Boolean.FALSE);
            pricesForVariantKeys.put(variantKey, Boolean.FALSE);
        }
    }

    public IItem getItem()
    {
        return variantItem;
    }

	/**
	 * Get all pricing conditions that are variant conditions 
	 * @param pricingItem pricing item
	 * @return list of IPricingCondition.
	 */
	public IPricingCondition[] getVariantConditions(IPricingItem pricingItem)
	{
		// Never returns null: a null pricing item yields an empty array.
		List variantConditions = new ArrayList();
		
		if(pricingItem != null)
		{
			IPricingCondition pricingConditions[] = pricingItem.getPricingConditions();
			for(int i=0; i < pricingConditions.length; i++)
			{
				// Conditions whose inactive flag is 'Z' are skipped.
				if(pricingConditions[i].getInactive() != 'Z')
				{
					if(pricingConditions[i].isVariantCondition())
					{
						variantConditions.add(pricingConditions[i]);
					}
				}
			}
		}
		IPricingCondition[] array = new IPricingCondition[variantConditions.size()];
		variantConditions.toArray(array);			
		return array;

	}

    /**
     * Process the formula and set the price
     */
    private void processFormula(String[] variantKeysToSearchFor, IPricingCondition[] variantPricingCondition)
    {
        if (variantItem != null)
        {
            // Get the customizing engine
            IConditionCustomizingEngine customizingEngine =
                ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(
                    variantItem.getDocument().getUsage());
            try
            {
                // Inspect the formulas and check whether the customer has written his own formula.
                String application = variantItem.getDocument().getApplication();
				IUserExitFormulaContainer userExitFormulas =
                    customizingEngine.getUserExitFormulas(application, "CVS");
                IUserExitFormula[] formulas = userExitFormulas.getFormulas();
                if (formulas.length > 0)
                {
                    // Check if a formula is available, if yes, process it.
                    IUserExitFormula formula = formulas[formulas.length - 1];
                    ICsticValueSurchargeFormula oneToOneFormula = (ICsticValueSurchargeFormula)formula.getFormula();
                    
					try
                    {
                        // call user exit to determine pricing condition rates
                        oneToOneFormula.determinePricingConditionRates(this, variantKeysToSearchFor, variantPricingCondition);
                    }
                    catch (Exception ex)
                    {
                        logging.catching(ex);
                    }
					
                }
                else
                {
                    // No formula has been registered for this application and this pricing
                    // transaction. This is an error therefore log it and return.
                    logging.errorT(
                        "No formula registered for application:"
                            + application
                            + ", type:"
                            + "CVS"
                            + " in transaction /n/sapcnd/ueass");
                }
            }
            catch (FormulaIsMissingException ex)
            {
                // No formula has been registered for this application and this pricing
                // transaction. This is an error therefore log it and return.
                logging.catching(ex.getMessageClass(), ex);
                // Without a formula no rates are reported, so every searched key gets an empty
                // rate that is not stored.
                return;
            }
            
        }
        
    }
    
	/**
	 * Write object to the cache
	 <p>
	@param	key	complex key of information to identify the record
	@param	obj	instance data of condition
	*/
	public void buffer(String key, Object obj) {
		try{
			getCacheFacade().put(key, obj);
		} catch(CacheException e){
			// Cache failures are rethrown unchecked with the key as the message argument, so the
			// whole pricing request fails.
			throw new ConditionCacheException(202, new Object[] {key}, e);
		}
	}
	/**
	 * Returns the cache facade of the condition record cache region
	 *
	 *@return the cache facade
	 */
	private CacheFacade getCacheFacade()
	{
		// If the lookup returns null, the next call retries it.
		if (region == null) {
			region = CacheUtil.getCacheRegion(PRC_COND_RECORD_CACHE_REGION);
		}
		CacheFacade cacheFacade = (region != null)? region.getCacheFacade() : null;
		if(cacheFacade == null) {
			// Without a cache facade, every cache read and write of this class fails with this
			// error.
			throw new exc_internal_error("Fatal : Cachefacade " + PRC_COND_RECORD_CACHE_REGION +  " can not be null.");
		}
		return cacheFacade;
	}

}
