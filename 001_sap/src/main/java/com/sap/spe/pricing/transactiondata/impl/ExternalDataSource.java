/*
 * Carries a rate, a pricing unit, a calculation type and a raw base value supplied from outside
 * pricing, and returns the first three exactly as given. getConditionBase turns the raw base into
 * a physical value in the pricing unit's unit through the conversion engine. It does this again on
 * each call, with no caching.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Pricing-external data source for a pricing condition.
 */
public class ExternalDataSource implements IExternalDataSource, Serializable {

    private final static ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ExternalDataSource.class);
    
	private ICurrencyValue m_conditionRate;
	private IPhysicalValue m_pricingUnit;
	private char m_calculationType;
	private BigDecimal m_conditionBaseValue;

	public ExternalDataSource(ICurrencyValue rate,IPhysicalValue pricingUnit,char calculationType,
		BigDecimal conditionBaseValue) {
		m_conditionRate = rate;
		m_pricingUnit = pricingUnit;
		m_calculationType = calculationType;
		m_conditionBaseValue = conditionBaseValue;
	}

	public ICurrencyValue getConditionRate() {
		return m_conditionRate;
	}
	
	public IPhysicalValue getPricingUnit() {
		return m_pricingUnit;
	}

	public char getCalculationType() {
		return m_calculationType;
	}

	public IDimensionalValue getConditionBase() {
	
		IDimensionalValue conditionBase = null;
		
		// A base is built only when there is a non-null value and a non-empty unit name; otherwise
		// the method returns null. Because && short-circuits, a null value skips the unit, but a
		// non-null value with a null pricing unit throws NullPointerException here.
		if (	m_conditionBaseValue != null &&
			m_pricingUnit.getUnitName() != null &&
			m_pricingUnit.getUnitName().length() > 0) 
		{
		
			IConversionEngine conversionEngine = 
					ConversionEngineFactory.getFactory().getConversionEngine();        
			
			try {
				conditionBase = conversionEngine.getPhysicalValue(m_conditionBaseValue, m_pricingUnit
						.getUnitName());
			} catch (ConversionMissingDataException e) {
                // When conversion data is missing, the error is logged and the method returns
                // null, so callers must handle a null base.
                Configuration.CATEGORY.logThrowable(
                    500,
                    LOCATION,
                    "PRC_PRI", 
                    137,
                    "Call of getCurrencyUnit() failed.", 
                    new Object[]{conditionBase}, 
                    e);
                
			}
		}

		return conditionBase;
	}
}
