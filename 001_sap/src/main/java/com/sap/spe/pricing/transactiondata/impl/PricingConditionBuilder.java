package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.transactiondata.dao.PricingConditionDAO;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;

import java.util.Iterator;
import java.util.List;

/**
 * Builder for pricing conditions. Creates pricing conditions for a document or
 * items of a document.
 */
public class PricingConditionBuilder extends BuilderAdapter {

	private static final ILoggingHandle LOCATION =
		LoggingServiceFactory.getLoggingHandle(PricingConditionBuilder.class);

	/**
	 * Holds the same value as PricingConstants.NULL_GUID; a condition record id equal to it is
	 * cleared to null before the condition is returned.
	 */
	private static final String NULL_GUID = "00000000000000000000000000000000";

	/* Builder id of the PricingConditionBuilder. */
	static final String BUILDER_ID = "PD";

	/* Reference type to build the pricing conditions of a document. */
	static final String DOCUMENT = "DO";

	/* Reference type to build the pricing conditions of item. */
	static final String ITEMS = "IT";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.spe.base.cache.BuilderAdapter#create(java.lang.String[])
	 */
	public Object create(String[] refObjKeys) {

		// Layout read here: index 1 selects the DAO and index 2 the reference type. The remaining
		// entries depend on the reference type.
		String docType = refObjKeys[1];

		String refType = refObjKeys[2];

		PricingConditionDAO pricingConditionDAO =
			((PricingConditionDAO) DAOManager.get().getDAO(
				docType,
				this));

		Object pricingConditions = null;

		// A reference type other than DOCUMENT or ITEMS builds nothing, and null is returned.
		if (refType.equals(DOCUMENT)) {
			// For DOCUMENT, index 3 is the document id and index 4 the currency the values are
			// converted to.
			pricingConditions =
				getPricingConditions(
					pricingConditionDAO,
					refObjKeys[3],
					refObjKeys[4]);
		} else if (refType.equals(ITEMS)) {
			pricingConditions =
				getPricingConditions(pricingConditionDAO, refObjKeys);
		}

		return pricingConditions;
	}

	/**
	 * Creates the pricing conditions of an document.
	 * 
	 * @param pricingConditionDAO
	 *            DAO for persistent pricing condition transfer objects.
	 * @param documentId
	 *            Identifier of a document.
	 * @param currencyUnit
	 *            The currency unit.
	 * @return The pricing conditions of the document.
	 */
	private ExternalPricingConditions getPricingConditions(
		PricingConditionDAO pricingConditionDAO,
		String documentId,
		String currencyUnit) {

		List conditionList =
			pricingConditionDAO.getPricingConditions(documentId);

		return getPricingConditions(conditionList, currencyUnit);
	}

	/**
	 * Creates the pricing conditions of items.
	 * 
	 * @param pricingConditionDAO
	 *            DAO for persistent pricing condition transfer objects.
	 * @param refObjKeys
	 *            Identifiers of items belonging to a document.
	 * @return The pricing conditions of document.
	 */
	private ExternalPricingConditions getPricingConditions(
		PricingConditionDAO pricingConditionDAO,
		String[] refObjKeys) {

		// For ITEMS, index 3 holds the count n, followed by n document ids and then n item ids.
		// Example: n = 2 puts document ids at 4 and 5 and item ids at 6 and 7.
		int indexOfAmount = 3;

		// A count that is not a number throws NumberFormatException here, outside the try block of
		// the conversion step.
		int amount = Integer.parseInt(refObjKeys[indexOfAmount]);

		String[] documentIdArray = new String[amount];

		String[] itemIdArray = new String[amount];

		System.arraycopy(
			refObjKeys,
			indexOfAmount + 1,
			documentIdArray,
			0,
			amount);

		System.arraycopy(
			refObjKeys,
			indexOfAmount + 1 + amount,
			itemIdArray,
			0,
			amount);

		List conditionList =
			pricingConditionDAO.getPricingConditions(
				documentIdArray,
				itemIdArray);

		// The currency is always read from the last array element, not from position 4 + 2n.
		int index = refObjKeys.length - 1;

		return getPricingConditions(conditionList, refObjKeys[index]);
	}

	/**
	 * Creates the external representations of pricing conditions. The
	 * currencies of the pricing conditions are converted to the given currency
	 * unit.
	 * 
	 * @param conditionList
	 *            The list of pricing condition transfer objects.
	 * @param currencyUnitISO
	 *            The currency unit.
	 * @return The external representation of pricing conditions.
	 */
	private ExternalPricingConditions getPricingConditions(
		List conditionList,
		String currencyUnitISO) {

		ExternalPricingConditions pricingConditions =
			new ExternalPricingConditions();
		// Any exception is logged and rethrown as a RuntimeException, so no partial set is
		// returned.
		try {
			IConversionEngine conversionEngine =
				ConversionEngineFactory.getFactory().getConversionEngine();
			ICurrencyUnit currencyUnit =
				conversionEngine.getCurrencyUnit(currencyUnitISO);

			Iterator iterator = conditionList.iterator();
			while (iterator.hasNext()) {
				PricingConditionTO conTO =
					(PricingConditionTO) iterator.next();

				// 1) Verarbeitung der Condition Unit
				if (conTO.calculationType != 'G'){
					if ('U' == conTO.calculationType) {
						conTO.conditionCurrency = "%7";
					} else {
						if (PricingCustomizingConstants.CalculationType.isPercentage(
							conTO.calculationType))
							conTO.conditionCurrency = "%";
					}
				}
				
				// The rate is converted in the condition's own unit. The base value, rounding
				// difference and value use the requested currency instead.
				ICurrencyUnit conditionCurrencyUnit =
					conversionEngine.getCurrencyUnit(conTO.conditionCurrency);
					
				conTO.conditionRate =
					conversionEngine
						.getCurrencyValue(
							conTO.conditionRate,
							conditionCurrencyUnit,
							true,
							2)
						.getValue();


				// 2) Verarbeitung der Currency/Unit
				if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(conTO.calculationType)) {
					// The base value is converted only for fixed amount or percentage types; for
					// every other type it stays as read.
					conTO.conditionBaseValue = conversionEngine.getCurrencyValue(conTO.conditionBaseValue, currencyUnit, true, 5).getValue();
				}
				conTO.roundingDifference =
					conversionEngine
						.getCurrencyValue(
							conTO.roundingDifference,
							currencyUnit,
							true,
							2)
						.getValue();
				conTO.conditionValue =
					conversionEngine
						.getCurrencyValue(
							conTO.conditionValue,
							currencyUnit,
							true,
							2)
						.getValue();

				// 3) Verarbeitung der Scale Currency/Unit
				if (conTO.scaleBaseType.equals("TC1")) {
					ICurrencyUnit noUnit = conversionEngine.getCurrencyUnit("");
					conTO.scaleBaseValue =
						conversionEngine
							.getCurrencyValue(
								conTO.scaleBaseValue,
								noUnit,
								true,
								7)
							.getValue();
				} else if (conTO.scaleBaseType.equals("B")) {
					ICurrencyUnit scaleCurrencyUnit =
						conversionEngine.getCurrencyUnit(conTO.scaleCurrency);
					conTO.scaleBaseValue =
						conversionEngine
							.getCurrencyValue(
								conTO.scaleBaseValue,
								scaleCurrencyUnit,
								true,
								5)
							.getValue();
				}
				if (NULL_GUID.equals(conTO.conditionRecordId)) {
					conTO.conditionRecordId = null;
				}
				pricingConditions.add(conTO);
			}
		} catch (Exception e) {
			Configuration.CATEGORY.logThrowable(
				500,
				LOCATION,
				"PRC_PRI",
				146,
				"Call of getPricingConditions() failed.",
				new Object[] {
				},
				e);
			throw new RuntimeException("Call of getPricingConditions() failed.", e);
		}
		return pricingConditions;
	}
}
