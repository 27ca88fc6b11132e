package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.userexit.ILastPriceUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPString;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A pricing item holding quantities, weights and conditions. Net, tax and subtotal values live in
 * its accumulator.
 */
public class PricingItem extends ConditionFindingManager
		implements IPricingItem, Cloneable, Serializable, IPricingItemUserExit, IPricingItemSAPExit {

	private PricingDocument _pricingDocument;
	private com.sap.spe.pricing.transactiondata.IItemBase _item;
	private SAPDate _exchangeRateDate;

	// Item number
	private String _itemNumber;
	/**
     * Product quantity of the pricing item for the
     * determination of prices.
     */
	private IQuantityValue m_salesQuantity;

	private Fraction _salesFraction;

	/**
     * Product quantity of the pricing item for the
     * determination of statistical conditions.
     */
	private IQuantityValue m_baseQuantity;

	private Fraction _baseFraction;

	/**
     * Gross weight of the pricing item for the
     * determination of condition records.
     */
	private IPhysicalValue m_grossWeight;

	/**
     * Net weight of the pricing item for the
     * determination of condition records.
     */
	private IPhysicalValue m_netWeight;

	/** Volume of the pricing item for the
     * determination of condition records.
     */
	private IPhysicalValue m_volume;

    /** Points of the pricing item for the
     * determination of condition records.
     */
    private IPhysicalValue m_points;
            
    /** Return flag for the pricing item */
	private boolean m_isReturn;

	/**
     * If this flag is set the item is statistical and is only used
     * to determine statistical conditions.
     */
	private boolean m_isStatistical;

	/**
     * Exchange rate (of the document currency to
     * group currency one)
     *
     */
	private IExchangeRate m_exchangeRate;

	/**
     * Exchange rate type
     *
     */
	private String m_exchangeRateType;

	/**
     * Stores the mandatory conditions found
     * for this pricing item.
     */
	protected Map m_mandatoryConditions;

	/**
     * Holds a pricing product object which has all relevant info
     * needed for the pricing engine.
     */
	private IPricingProduct m_product;

	/**
	 * When set, deletion and reactivation of conditions are refused and condition control is
	 * fixed.
	 */
	protected boolean m_pricingItemIsUnchangeable;

	/**
	 * Set by initializeConditions whenever an inactive condition is reactivated.
	 */
	private boolean m_exclusionRequired;
	private BigDecimal multiplicityOrNull;
	/**
	 * Tax pricing conditions that are kept aside to be added to the item again.
	 */
	private List taxPricingConditionToBeAdded = new ArrayList();
	/**
     * Only accumulator has permission to change
     * PricingItem's subtotal and net-value (for example).
     */
	private PricingAccumulator accumulator;
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingItem.class);

	/**
	* Sets an error or a warning status message for each entry of the
	* mandatory conditions map.
	*/
	protected void checkMandatoryConditions() {
		// PDA installations skip the check entirely, and existing statuses are not cleared.
		if (SystemInfo.isPDAInstallation)
			return;
		final String CONTEXT_MANDATORY_CONDITIONS = "PricingItem.CheckMandatoryConditions";
		// All statuses of this context are cleared before re-issuing, so conditions no longer
		// missing lose their message. This must precede the loop.
		clearStatusMessage(new ClearAllStatusEvent(this, CONTEXT_MANDATORY_CONDITIONS));

		if (m_mandatoryConditions.size() > 0) {
			Iterator iterator = m_mandatoryConditions.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Key is the pricing condition type
				String condTypeName = (String) entry.getKey();
				// Value is the Pricing Step object
				PricingStep pricingStep = (PricingStep) entry.getValue();
				IPricingConditionType condType = pricingStep.getConditionType();
				String description = condType.getDescription();
				String defaultMessage = "Pricing error: Mandatory condition " + description + " (" + condTypeName
						+ ") is missing";
				char mandatoryType = pricingStep.getMandatoryType();
				// Mandatory type blank or 'E' raises an error; any other value raises a warning.
				// Both use message 801.
				if ((mandatoryType == ' ') || (mandatoryType == 'E'))
					setStatusMessage(
							new ErrorStatusEvent(this, "PRC_PRI", new String[] { description, condTypeName }, 801,
									defaultMessage, CONTEXT_MANDATORY_CONDITIONS));
				else
					setStatusMessage(new WarningStatusEvent(this, "PRC_PRI", 801,
							new String[] { description, condTypeName }, defaultMessage, CONTEXT_MANDATORY_CONDITIONS));
			}
		}
	}

	/**
	 * Returns true if the pricing item is set to unchangeable
	 */
	@Override
	public boolean isUnchangeable() {
		return m_pricingItemIsUnchangeable;
	}

	/**
     * Returns the sum of the subtotals of all non-statistical pricing conditions
     */
	@Override
	public ICurrencyValue getNetValue() {
		// Values are owned by the accumulator; the item only delegates.
		return accumulator.getNetValue();
	}

	/**
     * Returns the sum of the subtotals of all non-statistical pricing conditions.
     * The net value is returned in cent precision.
     * @return the net value decimal places
     */
	@Override
	public java.math.BigDecimal getNetValueAsBigDecimal() {
		return accumulator.getNetValueAsBigDecimal();
	}

	/**
     * Returns the net price of the accumulator.
     *
     * @return  net price (value)
     */
	@Override
	public ICurrencyValue getNetPrice() {
		return accumulator.getNetPrice();
	}

	@Override
	public java.math.BigDecimal getMultiplicity() {
		return _item.getMultiplicity();
	}

	/**
	 * Returns the field as it stands, possibly null, whereas getMultiplicity reads from the item.
	 */
	public java.math.BigDecimal getMultiplicityOrNull() {
		return multiplicityOrNull;
	}

	@Override
	public IDimensionalValue getNetPricePricingUnit() {
		// The pricing unit comes from the accumulator's last price.
		return getLastPrice().getPricingUnit();
	}

	/**
     * Returns the sum of the subtotals of all taxes
     */
	@Override
	public ICurrencyValue getTaxValue() {
		return accumulator.getTaxValue();
	}

	/**
     * Returns the sum of the subtotals of all taxes.
     * The tax value is returned in cent precision.
     * @return the tax value decimal places
     */
	@Override
	public java.math.BigDecimal getTaxValueAsBigDecimal() {
		return accumulator.getTaxValueAsBigDecimal();
	}

	/**
     * Returns the pricing product of this pricing item
     * @return pricing product
     */
	@Override
	public IPricingProduct getProduct() {
		return m_product;
	}

	@Override
	public IPricingConditionUserExit[] getUserExitConditions(int from, int to) {
		SortedSet subSet = getConditions(from, to);
		// The conditions in the step range are copied in set order into an array of exactly their
		// count.
		IPricingConditionUserExit[] conditionArray = new IPricingConditionUserExit[subSet.size()];
		subSet.toArray(conditionArray);
		return conditionArray;

	}

	/**
	 * Initialize conditions for further processing
	 * @param calculationMode
	 * @return External step number beginning from which the processing must begin
	 */
	int initializeConditions(char calculationMode, boolean isGroupConditionProcessing) {
		// Sentinel returned when no condition was reactivated, so no step needs reprocessing.
		int smallestStepNo = 99999999;

		// Reset on every call; only a reactivation above sets it again.
		m_exclusionRequired = false;

		// Recreate map of mandatory conditions (needed for each processing)
		determineMandatoryConditions();

		for (Iterator iter = conditions.iterator(); iter.hasNext();) {
			PricingCondition condition = (PricingCondition) iter.next();
			// Only conditions whose inactive flag is not blank are examined; active ones are left
			// untouched.
			if (!SAPString.contains(" ", condition.getInactive())) {
				// condition is currently inactive
				if ((calculationMode == 'E') || isGroupConditionProcessing) {
					// In calculation mode 'E' or group processing, inactive conditions stay
					// inactive. The one exception is group processing on a changeable item, where
					// flags 'A' and 'Y' are cleared. The continue below skips the general
					// reactivation.
					if (isGroupConditionProcessing && !m_pricingItemIsUnchangeable) {
						if (SAPString.contains("AY", condition.getInactive())) {
							condition.setInactive(' ');
							m_exclusionRequired = true;
							if (condition.getStepNumber() < smallestStepNo) {
								smallestStepNo = condition.getStepNumber();
							}
						}
					}
					continue;
				}
				// Otherwise a condition is reactivated unless the item is unchangeable, or it is
				// inactive with 'M'/'X' while its control is 'E'/'F'/'H', or its category or class
				// is reserved for IS-Oil.
				if (!m_pricingItemIsUnchangeable
						&& (!SAPString.contains("MX", condition.getInactive())
								|| !SAPString.contains("EFH", condition.getConditionControl()))
						&& !PricingCustomizingConstants.Category.isReservedForISOil(condition.getConditionCategory())
						&& !PricingCustomizingConstants.ConditionClass.isReservedForISOil(condition.getConditionClass())) {
					condition.setInactive(' ');
					m_exclusionRequired = true;
					// Keeps the lowest reactivated step, e.g. reactivations at steps 30 and 20
					// return 20.
					if (condition.getStepNumber() < smallestStepNo) {
						smallestStepNo = condition.getStepNumber();
					}
				}
			}
		}

		return smallestStepNo;
	}

	/**
	 * Adopts the condition-control of the modified condition in the case of
	 * unchangeable items.
	 * @param prCondition  the modified condition
	 */
	void modifyConditionsDueToUnchangeableItems(PricingCondition prCondition, boolean isGroupConditionProcessing) {
		// Group processing and edit mode 'B' leave condition control as it is.
		if (isGroupConditionProcessing || _pricingDocument.getEditMode() == 'B') {
			return;
		}
		// Change fixed condition
		if ((!SAPString.contains("DG", prCondition.getOrigin()))
				&& (SAPString.contains("AF", prCondition.getConditionControl()))) {
			if (m_pricingItemIsUnchangeable && (prCondition.getConditionControl() == 'A'
					|| prCondition.isManuallyChanged())) {
				prCondition.setConditionControl('F');
			} else if (!m_pricingItemIsUnchangeable && prCondition.getConditionControl() == 'F') {
				prCondition.setConditionControl('A');
			}
		}
	}

	/**
	 * Processes all exclusions for this pricing item
	 * @param externalStepNo
	 * @param calculationMode
	 */
	void exclusion(int externalStepNo, char calculationMode) {
		exclusion(externalStepNo, calculationMode, false, null);
	}

	/**
	 * Processes exclusions of one and only condition record for this pricing item
	 * @param externalStepNo
	 * @param calculationMode
	 * @param pricingConditionPointer
	 */
	int exclusionGroupConditionProcessing(int externalStepNo, char calculationMode,
			PricingCondition pricingConditionPointer) {
		return exclusion(externalStepNo, calculationMode, true, pricingConditionPointer);
	}

	/**
	 * Returns the pricing conditions of this pricing item, without the invisible ones.
	 *
	 * @return	array with pricing conditions, non-existing one in an empty array
	 */
	@Override
	public IPricingCondition[] getPricingConditions() {
		return getPricingConditions(true, false);
	}

	/**
	 * Returns the pricing conditions of this pricing item, without the invisible ones.
	 * If requested, only conditions the document is authorized to display are returned.
	 *
	 * @param	checkAuthority true if authority should be checked
	 * @return	array with pricing conditions, non-existing one is an empty array
	 */
	@Override
	public IPricingCondition[] getPricingConditions(boolean checkAuthority) {
		return getPricingConditions(true, checkAuthority);
	}

	public IPricingCondition[] getPricingConditions(boolean suppressInvisible, boolean checkAuthority) {
		// Never returns null; no condition set gives an empty array.
		if (conditions == null)
			return new IPricingCondition[0];

		IPricingCondition[] pricingConditions = new IPricingCondition[conditions.size()];

		if ((suppressInvisible == true) || (checkAuthority == true)) {
			int j = 0;
			for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
				PricingCondition prCond = (PricingCondition) iterator.next();
				// Conditions with inactive flag 'Z' are the invisible ones.
				if ((suppressInvisible == true) && (prCond.getInactive() == 'Z'))
					continue;
				if ((checkAuthority == true) && !_pricingDocument.isAuthorizedForDisplay((PricingStep) prCond.getStep()))
					continue;
				pricingConditions[j++] = prCond;
			}
			// When nothing was skipped, the full-size array is returned without copying. Otherwise
			// it is trimmed to the j entries filled.
			if (conditions.size() == j)
				return pricingConditions;
			else {
				IPricingCondition[] validPricingConditions = new IPricingCondition[j];
				System.arraycopy(pricingConditions, 0, validPricingConditions, 0, j);
				return validPricingConditions;
			}
		}
		// Without filtering, all conditions are copied in set order.
		conditions.toArray(pricingConditions);
		return pricingConditions;
	}

	@Override
	public String getId() {
		return _itemNumber;
	}

	@Override
	public String getExternalId() {
		return _item.getExternalId();
	}

	/**
     * Returns the subtotal of the accumulator.
     */

	public ICurrencyValue getSubtotal() {
		return accumulator.getSubtotal();
	}

	/**
     * Returns the subtotal of the accumulator.
     * The sub total is returned in cent precision
	 * @return the sub total in cent precision
     */
	@Override
	public java.math.BigDecimal getSubtotalAsBigDecimal() {
		return accumulator.getSubtotalAsBigDecimal();
	}

	/**
     * Returns the quantity of this or a compatible unit of measure from which the condition
     * is calculated.
     */
	@Override
	public IQuantityValue getProductQuantity() {
		return m_salesQuantity;
	}

	/**
	 * Returns the fraction of the product quantity of this or a compatible unit of measure from which
	 * the condition is calculated. numerator is product quantity in numerator units, denominator is product quantity in
	 * denominator units
	 */
	public Fraction getSalesFraction() {
		return _salesFraction;
	}

	/**
	 * Returns the fraction of the base quantity of this or a compatible unit of measure from which
	 * the condition is calculated. numerator is products base quantity in numerator units, denominator is
	 * products base quantity in denominator units
	 */
	public Fraction getBaseFraction() {
		return _baseFraction;
	}

	public List getTaxPricingConditionToBeAdded() {
		return taxPricingConditionToBeAdded;
	}

	/**
     * Returns the base quantity of this or a compatible unit of measure from which the condition
     * is calculated.
     */
	@Override
	public IQuantityValue getBaseQuantity() {
		return m_baseQuantity;
	}

	@Override
	public IPricingDocument getDocument() {
		return _pricingDocument;
	}

	@Override
	public IPricingDocumentUserExit getUserExitDocument() {
		return _pricingDocument;
	}

	/**
     * Returns the gross weight of the product quantity
     */
	@Override
	public IPhysicalValue getGrossWeight() {
		return m_grossWeight;
	}

	/**
     * Returns the product's net weight
     */
	@Override
	public IPhysicalValue getNetWeight() {
		return m_netWeight;
	}

	/**
     * Returns the product's volume
     */
	@Override
	public IPhysicalValue getVolume() {
		return m_volume;
	}

	/**
     * Returns the product's points
     */
	public IPhysicalValue getPoints() {
		return m_points;
	}

	/**
     * Returns if the item is a return
     */
	@Override
	public boolean isReturn() {
		return m_isReturn;
	}

	/**
     * Returns if the item is statistical
     */
	@Override
	public boolean isStatistical() {
		return m_isStatistical;
	}

	/**
     * Returns the exchange rate of the document currency
     * to the group currency.
     */
	@Override
	public IExchangeRate getExchangeRate() {
		return m_exchangeRate;
	}
	
	/**
     * Returns the exchange Rate Date
     */
	@Override
	public SAPDate getExchangeRateDate() {
		return _exchangeRateDate;
	}

	@Override
	public String getExchangeRateType() {
		return m_exchangeRateType;
	}

	void setExchangeRate(IExchangeRate rate) {
		m_exchangeRate = rate;
	}

	/**
	 * Sets the pricing item's id and registers the item again at the document
	 * under the new id.
	 */
	@Override
	public void setId(java.lang.String newId) {
		// Removal runs while the item still carries the old id. It is then added back under the
		// new id without pricing.
		_pricingDocument.removePricingItem(this);
		_itemNumber = newId;
		_pricingDocument.addItemWithoutPricing(this);
	}

	@Override
	public ILastPrice getLastPrice() {
		return accumulator.getLastPrice();
	}

	/**
     * Returns the last price of the pricing item's accumulator
     */
	@Override
	public ILastPriceUserExit getUserExitLastPrice() {
		return accumulator.getLastPrice();
	}

	/**
	 * Return the condition in the condition table with the requested step number
	 * and counter, null if the pricing condition is not found.
	 * @param stepNo 	step no
	 * @param counter 	counter
	 * @return the condition
	 */
	@Override
	public IPricingCondition findPricingCondition(int stepNo, int counter) {
		PricingConditionSearchCritera searchCondn = PricingConditionSearchCritera.getInstance();
		searchCondn.setSearchStep(stepNo);
		searchCondn.setSearchCounter(counter);
		PricingCondition prCondition = (com.sap.spe.pricing.transactiondata.impl.PricingCondition) find(conditions,
				searchCondn);
		// The search criteria come from a shared instance, so they are reset after use to leave no
		// stale step or counter behind.
		searchCondn.reset();
		// find may hand back a neighbouring condition, so only an exact step and counter match is
		// returned; anything else yields null.
		return (((prCondition != null) && (prCondition.getStepNumber() == stepNo)
				&& (prCondition.getCounter() == counter)) ? prCondition : null);
	}

	PricingCondition findPricingCondition(int stepNo, String condTypeName, String conditionRateUnitName) {
		PricingConditionSearchCritera searchCondn = PricingConditionSearchCritera.getInstance();
		searchCondn.setSearchStep(stepNo);
		searchCondn.setSearchCounter(1);
		// Starts at counter 1 of the step and stops at the first condition of another step. This
		// relies on the set order keeping one step's conditions together.
		for (Iterator iter = conditions.tailSet(searchCondn).iterator(); iter.hasNext();) {
			PricingCondition prCondition = (PricingCondition) iter.next();
			if (prCondition.getStepNumber() != stepNo) {
				// No more conditions of this step
				break;
			}
			// The first condition matching both the type name and the rate unit name wins.
			if (prCondition.getConditionTypeName().equals(condTypeName)) {
				if (prCondition.getConditionRateUnitName().equals(conditionRateUnitName))
					return prCondition;
			}
		}
		return null;
	}

	/**
	 * Returns true if the condition can delete either automatically or manually
	 * @return true if the condition can delete
	 */
	@Override
	public boolean canDeletePricingCondition(IPricingCondition cond) {
		// pc is unchangeable : no changes at all allowed!
		if (cond == null) {
			return false;
		}
		// No deletion on unchangeable items or for manual entry flag 'D'; a null condition is
		// never deletable.
		if ((m_pricingItemIsUnchangeable) || (cond.getManualEntryFlag() == 'D')) {
			return false;
		}
		// check ConditionControl(can be delete automatically or manually)
		if (!cond.isDeletionAllowed()) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes the requested condition.
	 * @param stepNo 	step no
	 * @param counter 	counter
	 */
	@Override
	public void deletePricingCondition(int stepNo, int counter) throws ManualChangeNotAllowedException {
		IPricingCondition cond = this.findPricingCondition(stepNo, counter);
		if (cond == null) // pricing condition is unknown
		{
			// An unknown step and counter is ignored silently.
			return;
		}
		deletePricingCondition(cond);
	}

	/**
	 * Checks run in a fixed order, and the first failure throws. An unchangeable item fails with
	 * 129. In process mode 'N', a manual entry flag 'D' or a disallowed deletion fails with 226
	 * (origin 'C' is exempt from the deletion rule), and a non-blank fixation group fix rate fails
	 * with 230. Missing edit authority fails with 207.
	 */
	final void deletePricingCondition(IPricingCondition cond) throws ManualChangeNotAllowedException {
		if (m_pricingItemIsUnchangeable) {
			throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object[] {}, null);
		}
		if (_pricingDocument.getProcessMode() == 'N') {
			if ((cond.getManualEntryFlag() == 'D') || ((!cond.isDeletionAllowed()) && (cond.getOrigin() != 'C'))) {
				throw new ManualChangeNotAllowedException("PRC_PRI", 226,
						new Object[] { cond.getConditionTypeName() }, null);
			}
			if (cond.getFixationGroupFixRate() != ' ') {
				throw new ManualChangeNotAllowedException("PRC_PRI", 230,
						new Object[] { cond.getConditionTypeName(), this.getFixationGroupName() }, null);
			}
		}
		if (!this._pricingDocument.isAuthorizedForEdit((PricingStep) cond.getStep())) {
			throw new ManualChangeNotAllowedException("PRC_PRI", 207, new Object[] { cond.getConditionTypeName() },
					null);
		}
		// The cast is required: it selects the package-private overload that removes the condition
		// and updates the document. Without it the call resolves to this same method and recurses.
		this.deletePricingCondition((PricingCondition) cond);
	}

	/**
	* @param addedConditionsParam  contains condition that are already added but not yet saved
	*                            in the accumulator of the document
	*/
	protected IPricingCondition addHeaderCondition(HeaderCondition headerCondition, SortedSet addedConditionsParam) {
		SortedSet addedConditions = addedConditionsParam;
		// An item already linked to the header condition gets nothing added, and null is returned.
		if (headerCondition.containsPricingItem(this))
			return null;

		IPricingStep step = headerCondition.getPricingStep();
		IPricingConditionType condType = headerCondition.getPricingConditionType();
		try {
			// Added conditions are merged into the caller's set when one is given, so the caller
			// sees them too. A refused manual change is only logged, and processing goes on.
			if (addedConditions != null)
				addedConditions.addAll(addPricingCondition(step, condType));
			else
				addedConditions = addPricingCondition(step, condType);
		} catch (ManualChangeNotAllowedException manualChangeNotAllowedException) {
			// log error
			if (Configuration.CATEGORY.beWarning(LOCATION))
				LOCATION.traceThrowableT(400, "Manual change not allowed",
						manualChangeNotAllowedException);
		}

		PricingCondition pricingCondition = null;
		for (Iterator iter = addedConditions.iterator(); iter.hasNext();) {
			PricingCondition condition = (PricingCondition) iter.next();
			// return pricing condition for display
			if (condType.getName().equals(condition.getConditionTypeName())) {
				condition.setHeaderCondition(headerCondition);
				headerCondition.addPricingCondition(condition);
				condition.disableManualChanges();
				pricingCondition = condition;
			}
		}

		if (pricingCondition != null) {

			return pricingCondition;
		}
		return null;
	}

	SortedSet addHeaderCondition(HeaderCondition headerCondition) {
		SortedSet addedConditions = new TreeSet(createConditionComparator());
		IPricingCondition addedCondition = addHeaderCondition(headerCondition, addedConditions);
		// The document is told about the item only when a condition was actually linked.
		if (addedCondition != null) {
			this._pricingDocument.updatePricingItem(this, addedCondition);
		}
		return addedConditions;

	}

	final void deletePricingCondition(PricingCondition pricingCondition) {

		removePricingCondition(pricingCondition);
		// The document is updated after removal so it sees the item without the condition.
		_pricingDocument.updatePricingItem(this, pricingCondition);

	}

	/**load the pricing conditions from external
	 * @param sourceSalesQuantity sales quantity of the source item
	 * @param pricingTypeName pricing type
	 * @param copyTypeName copy type, may be null
	 * @param sourceNetValue
	 * @param targetNetValue
	 * @param extConditions external pricing conditions
	 */
	@Override
	public void loadFromExternal(IQuantityValue sourceSalesQuantity, char pricingTypeName, String copyTypeName,
			BigDecimal sourceNetValue, BigDecimal targetNetValue, IExternalPricingConditions extConditions) {
		ICopyType copyType = null;
		IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory()
				.getPricingCustomizingEngine(_pricingDocument.getUsage());
		IPricingType pricingType = pricingCustomizingEngine.getPricingType(pricingTypeName);

		// Without a copy type name, a null copy type is passed on.
		if (copyTypeName != null) {
			copyType = pricingCustomizingEngine.getCopyType(copyTypeName);
		}

		// This entry point passes true as the final flag; the item transaction data variant passes
		// false.
		loadFromExternal(((ExternalPricingConditions) extConditions).getConditions().iterator(), sourceSalesQuantity,
				null, null, pricingType, copyType, sourceNetValue, targetNetValue, true);
	}

	private int determineConditions(IItemBase item, boolean redetermineConditions) {
		int smallestStepNo = 99999999;

		// Returns 0 when no conditions existed before determination, so processing starts from the
		// beginning. Otherwise it returns the 99999999 sentinel.
		if (conditions == null)
			smallestStepNo = 0;

		determineConditions(redetermineConditions);

		return smallestStepNo;
	}

	/**load the pricing conditions from the given item transaction data
	 * @param itemTransactionData list of external pricing conditions
	 */
	public void loadFromExternal(List itemTransactionData) {
		loadFromExternal(itemTransactionData.iterator(), null, null, null, null, null, null, null, false);
	}

}
