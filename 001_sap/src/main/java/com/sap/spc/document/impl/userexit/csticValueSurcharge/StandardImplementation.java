package com.sap.spc.document.impl.userexit.csticValueSurcharge;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spc.document.userexit.CsticValueSurchargeFormulaAdapter;
import com.sap.spc.document.userexit.ICsticValueSurchargeUserExitAccess;
import com.sap.spe.base.cache.Key;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.document.IItem;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.spe.pricing.transactiondata.IPricingCondition;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *  value Surcharge Formula has the following assumptions.
 *  There are pricing condition records and to each of the condition record belongs to 
 *  a mutually exclusive characteristic value pair
 *  (Characteristic, Value).
 *  For any given combination of (product, Characteristic, Value) exactly one mutually
 *  exclusive pricing condition record exists.
 * 
 */
public class StandardImplementation extends CsticValueSurchargeFormulaAdapter {
	
	
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(StandardImplementation.class.getName());

	/**
	 * This is paired with the condition record id to build the buffer key for that record.
	 */
	public static final String ONETOONE = "onetoone";
	/**
	 * The formula determines mutually exclusive condition rates each exactly
	 * associated to one characteristic value pair.
	 * 
	 * The formula has to fulfill the following contract
	 * It has to return for all characteristic value pair id's specified in the
	 * the characterisic value pairs respective pricing condition rates, which
	 * specify the prices and quantities for the respective characteristic value pair.
	 * The pricing condition rate has to be characteristic value pair mutually
	 * exclusive.
	 * 
	 * It can be no or more pricing condition rates returned for a single characteri-
	 * stic value pair. 
	 * 
	 * A pricing condition rate is normally determined on basis of pricing condition
	 * records available. In case the pricing condition rate returned is not
	 * directly associated with a condition record buffer fields have to be filled
	 * on basis of which the user exit linking the transaction to the creation of
	 * sales order items will choose appropriate condition records as condition rates.
	 * 
	 * A characterisic value pair identifier is identical to the main keys of the
	 * characteristic and value identifiers (see: ICharacteristicAllocation and
	 * IAllocatableValue:).
	 * 
	 * @param oneToOneKeyConnection access receiving the determined condition rates
	 * @param variantKeys variant keys a rate has to be provided for
	 * @param variantPricingConditions variant pricing conditions of the item
	 * 
	 */
	public void determinePricingConditionRates(
		ICsticValueSurchargeUserExitAccess oneToOneKeyConnection,
		String[] variantKeys,
		IPricingCondition[] variantPricingConditions) {
			
		Map pricesForVariantKeys = new HashMap();
		IItem variantItem = oneToOneKeyConnection.getItem();
		
		// If the item is missing or not relevant for pricing, no rates are derived from
		// conditions, and every variant key gets the dummy rate further down.
		if (variantItem != null && variantItem.isRelevantForPricing()) {
		Set variantKeysWithMoreThanOneCondRecord = null;
		for (int i = 0; i < variantPricingConditions.length; i++) {
			String variantKey = variantPricingConditions[i].getVariantConditionKey();
			// At point of time of executing the pricing procedure
			//registered, the conditions
			// can be assumed to always have a condition record.
			IPricingConditionRecord prCondRecord =
				(IPricingConditionRecord) variantPricingConditions[i].getConditionRecord();
			IQuantityValue itemQuantity = variantItem.getBaseQuantity();
			BigDecimal itemQuantityValue = itemQuantity.getValue();
			// The condition record can also be
			// a dummy. In that case we ignore it for
			// building
			// exting pricing condition rates.

			if (prCondRecord != null && !variantPricingConditions[i].isStatistical()) {
				ICsticValueSurchargeUserExitAccess.IPricingConditionRate price =
					oneToOneKeyConnection.createPricingConditionRate();

				IPricingScale scale =
					(IPricingScale) variantPricingConditions[i].getConditionRecord().getScale();
					
				// The levels are walked in the order given, which assumes ascending amounts. Take
				// levels 10, 20 and 30. A quantity of 20 takes the rate of 20, 25 takes the rate
				// of 20, 5 takes the rate of 10, and 40 takes the rate of 30.
				if (scale != null) {
					IPricingScaleLevel[] prcScaleLvl = (IPricingScaleLevel[]) scale.getScaleLevels();
					// This stays true only when the quantity is above every level, and then the
					// last level's rate is used below.
					boolean scaleOutOfRange = Boolean.TRUE;
					IPricingScaleRate prcScaleRate = null;
					for (int j = 0; j < prcScaleLvl.length; j++) {
						BigDecimal scaleQuantity = prcScaleLvl[j].getAmount().getValue();
						prcScaleRate = scale.getScaleRate(prcScaleLvl[j]);
						if (itemQuantityValue.compareTo(scaleQuantity) == 0) {
						   price.setRate(prcScaleRate.getConditionRate());
						   scaleOutOfRange = Boolean.FALSE;
						   break;
						} else if (itemQuantityValue.compareTo(scaleQuantity) == 1) {
							scaleOutOfRange = Boolean.TRUE;						   
							continue;
						} else {
							// A quantity below the first level still takes the first level's rate.
							if(j == 0) {
								prcScaleRate = scale.getScaleRate(prcScaleLvl[j]);
						        price.setRate(prcScaleRate.getConditionRate());
							} else {
								prcScaleRate = scale.getScaleRate(prcScaleLvl[j - 1]);
						        price.setRate(prcScaleRate.getConditionRate());
							}
							scaleOutOfRange = Boolean.FALSE;
							break;
						}

					}
					    		if (scaleOutOfRange) {
							prcScaleRate = scale.getScaleRate(prcScaleLvl[prcScaleLvl.length - 1]);
							price.setRate(prcScaleRate.getConditionRate());
						    }    	
			    }else {
					// Without a scale, the record's flat rate is used.
					price.setRate(prCondRecord.getConditionRate());
				}

				price.setPricingUnit(prCondRecord.getPricingUnit());
				price.setCalculationType(prCondRecord.getCalculationType());
				// The record is buffered for each kept condition, even if its rate is later
				// dropped as a duplicate.
				oneToOneKeyConnection.buffer(
					Key.create(prCondRecord.getId(), ONETOONE),
					Key.create(variantItem.getProduct().getId(), variantKey));

				// A variant key with a second record is marked, and all rates for that key are
				// dropped below, not just the later ones.
				if (pricesForVariantKeys.put(variantKey, price) != null) {
					if (variantKeysWithMoreThanOneCondRecord == null) {
						variantKeysWithMoreThanOneCondRecord = new HashSet();
					}
					variantKeysWithMoreThanOneCondRecord.add(variantKey);
				}

			}

		}
		// Dropped keys are no longer in the map, so they receive the dummy rate below.
		if (variantKeysWithMoreThanOneCondRecord != null) {
			Iterator iterator = variantKeysWithMoreThanOneCondRecord.iterator();
			while (iterator.hasNext()) {
				String variantKey = (String) iterator.next();
				pricesForVariantKeys.remove(variantKey);
				if (LOCATION.beWarning()) {

					String msg =
						"More than one condition record found for the variant key which is not allowed "
							+ variantKey;
					LOCATION.warningT(msg);
				}
			}

		}

		Iterator iter = pricesForVariantKeys.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			oneToOneKeyConnection.addPricingConditionRate(
				(String) entry.getKey(),
				(ICsticValueSurchargeUserExitAccess.IPricingConditionRate) entry.getValue());

		}
		}
		

		// We look whether there are variant keys without a local variant surcharge 
		//formula rate
		if (pricesForVariantKeys.size() < variantKeys.length) {
			//We create a dummy rate 

			ICsticValueSurchargeUserExitAccess
				.IPricingConditionRate dummyRate =
				oneToOneKeyConnection.createPricingConditionRate();
			// All variant keys without a rate share this one dummy rate instance, so every
			// requested key always gets some rate.
			for (int i = 0; i < variantKeys.length; i++) {
				if (!pricesForVariantKeys.containsKey(variantKeys[i])) {
					oneToOneKeyConnection.addPricingConditionRate(variantKeys[i], dummyRate);
				}
			}
		}
	}

}
