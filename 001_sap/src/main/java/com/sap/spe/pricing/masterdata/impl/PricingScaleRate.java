/*
 * Builds the pricing view of a scale rate from usage fields on the transfer object. The
 * constructor derives a one-character calculation type, a currency-valued condition rate and a
 * physical pricing unit, in that order, and the getters then return them. Any exception in these
 * steps is logged and swallowed, so the object is still created, and every field from the failing
 * step onward keeps its default.
 */
package com.sap.spe.pricing.masterdata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.masterdata.bo.ScaleRate;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;

import java.io.Serializable;
import java.math.BigDecimal;

public class PricingScaleRate extends ScaleRate implements Serializable, IPricingScaleRate
{
	// LOGGING
	private static final ILoggingHandle LOCATION =
					LoggingServiceFactory.getLoggingHandle(PricingScaleRate.class);

	// CUSTOM USAGEFIELDS
	private static final String CONDITION_RATE = "KBETR";
	private static final String CONDITION_CURRENCY = "KONWA";
	private static final String PRICING_UNIT = "KPEIN";
	private static final String UNIT_OF_MEASUREMENT = "KMEIN";
		
	/**
	 * Compared with compareTo rather than equals, so a value of "0.00" also counts as zero despite
	 * its different scale.
	 */
	private static final BigDecimal ZERO = new BigDecimal("0");

	/**
	 * Set to a blank when the evaluation type is missing, so it is never the char default of zero
	 * after construction.
	 */
	private char calculationType;
	private ICurrencyValue conditionRate;
	private IPhysicalValue pricingUnit;
	

	public PricingScaleRate(ScaleRateTO scaleRateTO)
	{
		super(scaleRateTO);

		try
		{
			// The order matters for the catch block below: conditionRate being null means the rate
			// step failed, and pricingUnit being null means the unit step failed.
			initCalculationType();
			initConditionRate();
			initPricingUnit();
		}
		catch (Exception e)
		{
			// log error but continue and do not throw exception
			if(conditionRate == null)
			{
				Configuration.CATEGORY.logThrowable(500,
					LOCATION, "PRC_PRI",
					7, "Inconsistent PricingScaleRate : ConditionRate",
					new Object[] {scaleRateTO.conditionRecordId}, e);
			}
			else if(pricingUnit == null)
			{
				Configuration.CATEGORY.logThrowable(500,
					LOCATION, "PRC_PRI",
					7, "Inconsistent PricingScaleRate : pricingUnit",
					new Object[] {scaleRateTO.conditionRecordId}, e);
			}
			else
			{
				Configuration.CATEGORY.logThrowable(500,
					LOCATION, "PRC_PRI",
					7, "Inconsistent PricingScaleRate",
					new Object[] {conditionRate.getValueAsString(), pricingUnit.getValueAsString()}, e);
			}
		}
	}

	private void initCalculationType()
	{
		if (getEvaluationType() != null && getEvaluationType().length() > 0)
		{
			// Only the first character is kept, so "AB" becomes 'A'; null or "" fall through to a
			// blank.
			calculationType = getEvaluationType().charAt(0);
		}
		else
		{
			calculationType = ' ';
		}
	}

	public char getCalculationType()
	{
		return calculationType;
	}

	private void initConditionRate() throws ConversionMissingDataException
	{
		String conditionRateValue = getUsageFieldValue(CONDITION_RATE);

		String conditionCurrencyUnit = getUsageFieldValue(CONDITION_CURRENCY);

		IConversionEngine conversionEngine =
						ConversionEngineFactory.getFactory().getConversionEngine();

		ICurrencyUnit currencyUnit = conversionEngine.getCurrencyUnit(conditionCurrencyUnit);
		// A null or non-numeric rate string throws here, which the constructor catches, leaving
		// conditionRate null.
		BigDecimal currencyValue = new BigDecimal(conditionRateValue);
		conditionRate = conversionEngine.getCurrencyValue(currencyValue, currencyUnit, true, 2);
	}
	
	
	public ICurrencyValue getConditionRate()
	{
		return (conditionRate);
	}

	private void initPricingUnit() throws ConversionMissingDataException
	{
		String pricingUnitValue = getUsageFieldValue(PRICING_UNIT);

		BigDecimal pricingUnitValueBigDecimal = new BigDecimal(pricingUnitValue);

		String pricingUnitName = getUsageFieldValue(UNIT_OF_MEASUREMENT);

		// A missing unit name or a zero amount such as "0" or "0.000" leaves pricingUnit null with
		// no error logged, so callers must handle a null unit.
		if(pricingUnitName != null && pricingUnitValueBigDecimal.compareTo(ZERO) != 0)
		{
			IConversionEngine conversionEngine =
							ConversionEngineFactory.getFactory().getConversionEngine();

			pricingUnit = conversionEngine.getPhysicalValue(pricingUnitValueBigDecimal,
																		  pricingUnitName);
		}
	}

	public IPhysicalValue getPricingUnit()
	{
		return (pricingUnit);
	}

}
