package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.sxe.sys.SAPTimestamp;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Konditionssatz, der unten am Pricing Document h√§ngt, bzw. beim Repricing-Handling aufballert.
 * Er h√§lt alle Konditions-Duplikate, die von diesem Incoming-Item aufgeballert wurden.
 */
public class MainConditionToCopy extends PricingCondition {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory
            .getLoggingHandle(MainConditionToCopy.class);

    /**
     * Keyed by pricing item id, so it holds at most one duplicate per item. Adding a second
     * condition for the same item replaces the first one in the map.
     */
    private Map duplicatedConditions;

	/**
	 * Konstruktor fuer exportierte-Copy-to-Kopf-Konditionen
	 * @param stepNo
	 */
	MainConditionToCopy(int stepNo) {
        // This constructor sets only the step number and no pricing item.
        this.duplicatedConditions = new HashMap();
		this.stepNumber = stepNo;

	}


	/**
	 * Konstruktor fuer Konditionen, die vom Pr√ºfprozess durchgelassen werden sollen.
	 *
	 * @param pricingItem
	 * @param PricingStep
	 * @param ct
	 * @param crec
     * @param repricingTime
     */
    MainConditionToCopy(
        PricingItem pricingItem,
        IPricingStep PricingStep,
        IPricingConditionType ct,
        IPricingConditionRecord crec,
        SAPTimestamp repricingTime) {
		super(pricingItem, PricingStep, null, ct, crec, repricingTime);
        this.duplicatedConditions = new HashMap();
	}

	/**
	 * Konstruktor fuer Kondition, die NUR √ºber Copy to Basic Konditionen (-> Kopfkritt. Konditionen) vom Incoming-Item
	 * aufgeballert werden.
	 *
	 * @param pricingItem
	 * @param step
	 * @param ct
	 */
	MainConditionToCopy(PricingItem pricingItem, IPricingStep step, IPricingConditionType ct) {
		super(pricingItem, step, ct);
        this.duplicatedConditions = new HashMap();

	}


	/**
	 * F√ºgt eine Pricing-Condition zur Liste der "Geballerten"-Konditionen dem Kopfsatz hinzu.
	 * @param prCond
	 */
	void addPricingCondition(PricingCondition prCond) {
		this.duplicatedConditions.put(prCond.getPricingItem().getId(), prCond);
	}


	/**
	 * Entfernt einen ITEM aus der Liste der geballerten Konditionen.
	 * Es handelt sich dann um einen Verursacher, der sich aus der Kopfkondition mit all seinen geballerten
	 * Konditionen "verabschiedet.
	 *
	 * @param prItem
	 */
	void removePricingItem(PricingItem prItem) {

		// If no duplicate is registered for this item, get returns null and that null is passed
		// on.
		IPricingCondition prCond = (IPricingCondition)this.duplicatedConditions.get(prItem.getId());
		prItem.removePricingCondition(prCond);

		this.duplicatedConditions.remove(prItem.getId());
	}


    boolean containsPricingItem(PricingItem prItem) {
		return(this.duplicatedConditions.containsKey(prItem.getId()));
	}


    /**
     * Konditionssatz am Haupt- und allen Unteritems loeschen.
     */
    void delete() {
		Iterator iter = this.duplicatedConditions.values().iterator();
		while (iter.hasNext()) {
			PricingCondition prCond = (PricingCondition)iter.next();
			PricingItem prItem = prCond.getPricingItem();
			// Duplicates on unchangeable items stay on their item. They are still dropped from the
			// map below, so they are no longer tracked here.
			if (!prItem.isUnchangeable())  {
				prItem.deletePricingCondition(prCond);
			}
		}
		this.duplicatedConditions.clear();
	}



	/**
	 * Changes the condition rate of this condition and passes the resulting rate data on to all
	 * duplicated conditions, then recalculates the document.
	 *
	 * @param rateParam the new rate value
	 * @param unitNameParam the unit name of the rate value
	 * @param prUnitValueParam the value of the unit the condition should be priced with
	 * @param prUnitNameParam the name of the unit the condition should be priced with
	 *
	 * @throws ManualChangeNotAllowedException if the rate of this condition must not be changed
	 *
	 */
	public void changeConditionRate(
            BigDecimal rateParam,
            String unitNameParam,
            BigDecimal prUnitValueParam,
            String prUnitNameParam) throws ManualChangeNotAllowedException {
		BigDecimal rate = rateParam;
		String unitName = unitNameParam;
		BigDecimal prUnitValue = prUnitValueParam;
		String prUnitName = prUnitNameParam;

		// The document-level flag is set before the own rate changes and cleared after every
		// duplicate is updated, or as soon as the own rate change is refused.
		this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(true);
		try {
			super.changeConditionRate(rate, unitName, prUnitValue, prUnitName);
		} catch (ManualChangeNotAllowedException e) {
			this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(false);
			throw e;
		}
		this.m_pricingDocument.setPricingCompleteRequired();
		// The rate, unit and pricing unit are read back from this condition after the change, so
		// the duplicates receive the values as stored here rather than the raw parameters.
		rate = this.getConditionRateValue();
		unitName = this.getConditionRateUnitName();
		IDimensionalValue pricingUnit = this.getPricingUnit();
		if (pricingUnit == null) {
			prUnitValue = null;
			prUnitName = null;
		} else {
			prUnitValue = pricingUnit.getValue();
			prUnitName = pricingUnit.getUnitName();
		}

		char processModeOfDocument = this.m_pricingDocument.getProcessMode();

		// The document process mode is switched to 'Y' only while the duplicates change and is
		// then restored to its earlier value.
		this.m_pricingDocument.setProcessMode('Y');


		Iterator iter = this.duplicatedConditions.values().iterator();
		while (iter.hasNext()) {
			PricingCondition prCond = (PricingCondition)iter.next();
			try {
				prCond.changeConditionRate(rate, unitName, prUnitValue, prUnitName);
			} catch (ManualChangeNotAllowedException e) {
				// One duplicate that refuses the change is logged and skipped, and the remaining
				// duplicates are still updated.
				Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 132, "Call of changeConditionRate() failed", new Object[0], e);
			}
		}
		this.m_pricingDocument.setProcessMode(processModeOfDocument);
		this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(false);

		// The document is calculated once, after this condition and all duplicates carry the new
		// rate.
		this.m_pricingDocument.calculate();
	}


	public Object clone() throws CloneNotSupportedException {
		Object o = super.clone();
		((MainConditionToCopy)o).duplicatedConditions = new HashMap(this.duplicatedConditions);
		return o;
	}
}
