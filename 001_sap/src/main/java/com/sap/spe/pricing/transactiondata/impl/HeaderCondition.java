/*
 * HeaderCondition is a pricing condition at document level that keeps a list of item-level
 * conditions and the set of pricing items that own them. It is built in one of two ways. The full
 * constructor derives its settings from a pricing step and a condition type. loadFromLocalDB
 * rebuilds it from stored data and then refreshes its permission flags from customizing.
 * addPricingCondition links an item condition and aligns that condition's calculation type and
 * rate with the header. The change methods first update the header, then repeat the change on
 * every linked condition with the document's process mode set to 'Y' and the document-level
 * pricing flag set, and afterwards restore both.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IHeaderCondition;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Header condition of a pricing document. <br>
 * Changes of its rate, value or calculation type are passed on to the item
 * conditions collected by this header condition.
 * 
 */
public class HeaderCondition extends PricingCondition implements IHeaderCondition, Serializable {

	/**
	 * Logging handle passed to every logThrowable call in this class.
	 */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(HeaderCondition.class);

	/**
	 * Own counter of this header condition; the full constructor and incrementHeaderCounter copy
	 * it into the inherited counter so both always match.
	 */
	private int m_headerCounter;

	/**
	 * Item conditions linked to this header, in the order they were added; every change is pushed
	 * to them, and delete walks them.
	 */
	private List m_pricingConditions;

	/**
	 * Pricing items owning the linked conditions, ordered and de-duplicated by
	 * HeaderConditionPricingItemComparator; containsPricingItem tests membership here.
	 */
	private SortedSet m_pricingItems;

	/**
	 * Minimal constructor for loadFromLocalDB; it leaves both collections null, so conditions can
	 * be added only after loadFromLocalDB has created them.
	 */
	HeaderCondition(int stepNo, int headerCounter) {
		super(stepNo, 1);
		this.m_headerCounter = headerCounter;
	}

	/**
	 * @param prDocument
	 *            the pricing document
	 * @param step
	 *            the pricing step
	 * @param conditionType
	 *            the condition type
	 */
	HeaderCondition(PricingDocument prDocument, IPricingStep step, IPricingConditionType conditionType) {
		// Most settings are copied from the step and condition type; m_pricingItem stays null
		// until the anchor item is set further down.
		super(step.getStepNumber(), 1);

		m_pricingDocument = prDocument;
		m_pricingItem = null;
		this.step = step;
		m_conditionType = conditionType;
		m_application = prDocument.getApplication();

		m_toStep = step.getToStep();
		m_statistical = step.isStatistical();
		m_accountKey1 = step.getAccountKey1();
		m_accountKey2 = step.getAccountKey2();
		m_mandatory = step.isMandatory();
		m_baseFormulaNo = step.getBaseFormulaNumber();
		m_valueFormulaNo = step.getValueFormulaNumber();
		m_scaleBaseFormulaNo = conditionType.getScaleBaseFormulaNumber();
		m_origin = 'C';
		m_control = 'C';
		m_conditionClass = conditionType.getConditionClass();
		m_conditionCategory = conditionType.getConditionCategory();
		m_calculationType = conditionType.getCalculationType();
		m_roundingRule = conditionType.getRoundingRule();
		m_currencyConversionOfValue = conditionType.isCurrencyConversion();
		m_isGroupCondition = conditionType.isGroupCondition();
		m_indicatorStructureCondition = conditionType.getStructureCondition();
		m_interCompany = conditionType.isInterCompanyBilling();
		m_variant = conditionType.isVariantCondition();
		m_accruals = conditionType.isAccrual();
		m_invoiceList = conditionType.isInvoiceList();
		m_manual = conditionType.getManualEntryFlag();
		m_changeOfRateAllowed = conditionType.isChangeOfRateAllowed();
		m_changeOfUnitAllowed = conditionType.isChangeOfRateAllowed(); // this copies the setting from rate !!!

		m_plusminus = conditionType.getPlusMinus();
		// Fixed-amount and percentage calculation types never allow a unit change, whatever the
		// condition type says.
		if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType))
			m_changeOfUnitAllowed = false;
		// Value change starts disabled and is taken from the condition type only for calculation
		// type 'B', the only type changeConditionValue accepts.
		m_changeOfValueAllowed = false;
		if (m_calculationType == 'B')
			m_changeOfValueAllowed = conditionType.isChangeOfValueAllowed();
		m_changeOfConvFactAllowed = conditionType.isChangeOfConversionFactorAllowed();
		m_changeOfCalcTypeAllowed = conditionType.isChangeOfCalculationTypeAllowed();
		m_deletionAllowed = conditionType.isDeletionAllowed();
		m_headerCond = conditionType.isHeaderCondition();
		m_itemCond = conditionType.isItemCondition();

		m_changeOfConvFactAllowed = false;
		m_subtotalFlag = step.getSubtotalFlag();
		_scaleBaseIndicators[0] = "";
		// _scaleTypes may still be null here, so a clone of the shared initial array is taken
		// before slot 0 is written; the clone leaves the constant itself unchanged.
		if (_scaleTypes == null)
			_scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY.clone();
		_scaleTypes[0] = ' ';

		m_accessCounter = 0;
		m_fraction = new Fraction(0, 0);
		m_manuallyChanged = false;
		m_rateDeterminedFromGroupCondition = false;
		m_conditionValue = PricingConstants.ZERO;
		m_roundingDifferenceCalculation = conditionType.isRoundingDifferenceCalculationRequired();
		m_roundingDifference = PricingConstants.ZERO;
		m_conditionValue = PricingConstants.ZERO;
		m_inactive = ' ';
		// Conditions whose category or class is reserved for IS-Oil start inactive ('X'); all
		// others start active (' ').
		if (PricingCustomizingConstants.Category.isReservedForISOil(m_conditionCategory)
				|| PricingCustomizingConstants.ConditionClass.isReservedForISOil(m_conditionClass))
			m_inactive = 'X';
		m_description = conditionType.getDescription();

		// A newly built header condition always starts with counter 1, mirrored into the inherited
		// counter.
		m_headerCounter = 1;
		this.counter = m_headerCounter;
		m_dataSource = conditionType.getDataSource();

		try {
			// The zero rate's unit depends on the calculation type: 'U' uses "%7", 'W' uses "%6",
			// and other percentage types use "%". Relative, time-dependent and 'B' types get the
			// document's zero rate. Any other type keeps the inherited rate.
			if (PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
				if ('U' == m_calculationType) {
					m_conditionRate = m_pricingDocument.getConversionEngine().getCurrencyValue(
							PricingConstants.ZERO, "%7");
				} else if ('W' == m_calculationType) {
					m_conditionRate = m_pricingDocument.getConversionEngine().getCurrencyValue(
							PricingConstants.ZERO, "%6");
				} else {
					m_conditionRate = m_pricingDocument.getConversionEngine().getCurrencyValue(
							PricingConstants.ZERO, "%");
				}
			} else if (PricingCustomizingConstants.CalculationType.isRelative(m_calculationType)
					|| PricingCustomizingConstants.CalculationType.isTimeDependent(m_calculationType)
					|| m_calculationType == 'B') {
				m_conditionRate = m_pricingDocument.getZeroRate();
			}

			// The SI units for mass and volume are fetched up front because calculation types 'D',
			// 'E' and 'F' need them for the condition base.
			IPhysicalUnit baseUnitForMass = m_pricingDocument.getConversionEngine().getSiUnitForDimension(
					"MASS");
			IPhysicalUnit baseUnitForVolume = m_pricingDocument.getConversionEngine().getSiUnitForDimension(
					"VOLUME");

			//
			// We take here the 0-th pricing item as an anchor pricing item (refers this header condition)
			//
			m_pricingItem = (PricingItem) prDocument.getItems()[0];

			// Both exchange rates start at zero, built from item 0's rate type and the unit of the
			// rate set above.
			m_exchangeRate = m_pricingDocument.getConversionEngine().getZeroExchangeRate(
					m_pricingItem.getExchangeRateType(), m_conditionRate.getUnitName());
			m_directExchangeRate = m_pricingDocument.getConversionEngine().getZeroExchangeRate(
					m_pricingItem.getExchangeRateType(), m_conditionRate.getUnitName());

			// The base is a zero rate for fixed, percentage and formula types. For quantity ('C')
			// and time-dependent types it is zero in item 0's quantity unit; a conversion failure
			// there is only logged and leaves the base unset. 'D' and 'E' use zero in the mass
			// unit and 'F' zero in the volume unit.
			if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentageOrFormula(m_calculationType)) {
				m_conditionBase = m_pricingDocument.getZeroRate();
			} else if ((m_calculationType == 'C')
					|| (PricingCustomizingConstants.CalculationType.isTimeDependent(m_calculationType))) {
				try {
					m_pricingUnit = null;
					m_conditionBase = m_pricingDocument.getConversionEngine().getPhysicalValue(PricingConstants.ZERO,
							m_pricingItem.getProductQuantity().getUnitName());
				} catch (ConversionMissingDataException e) {
					Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI",
							134, "Call of getPhysicalValue() failed",
							new Object[] {}, e);
				}
			} else if (m_calculationType == 'D') {
				m_pricingUnit = null;
				m_conditionBase = m_pricingDocument.getConversionEngine().getPhysicalValue(PricingConstants.ZERO, baseUnitForMass);
			} else if (m_calculationType == 'E') {
				m_pricingUnit = null;
				m_conditionBase = m_pricingDocument.getConversionEngine().getPhysicalValue(PricingConstants.ZERO, baseUnitForMass);
			} else if (m_calculationType == 'F') {
				m_pricingUnit = null;
				m_conditionBase = m_pricingDocument.getConversionEngine().getPhysicalValue(PricingConstants.ZERO, baseUnitForVolume);
			}
		} catch (ConversionMissingDataException e) {
			throw new exc_internal_error(e.toString(), e);
		}
		m_pricingConditions = new ArrayList();
		m_pricingItems = new TreeSet(new HeaderConditionPricingItemComparator());
		// The finding timestamp is the creation day; getConditionFindingTimestamp returns it.
		this.conditionFindingTimestamp = SAPTimestamp.today();
	}


	/* (non-Javadoc)
	 * @see com.sap.spe.pricing.transactiondata.IHeaderCondition#getConditionFindingTimestamp()
	 */
	@Override
	public SAPTimestamp getConditionFindingTimestamp() {
		return conditionFindingTimestamp;
	}

	/**
	 * Keeps both counters equal; for example, a header at 1 moves to 2 in both fields.
	 */
	void incrementHeaderCounter() {
		m_headerCounter += 1;
		this.counter = m_headerCounter;
	}

	/**
	 * The header reads its process mode from the document; the change methods switch that mode to
	 * 'Y' while they propagate.
	 */
	protected char getProcessMode() {
		return m_pricingDocument.getProcessMode();
	}

	/**
	 * Status events go to the document instead of to an item.
	 */
	@Override
	protected void setStatusMessage(StatusEvent s) {
		m_pricingDocument.setStatusMessage(s);
	}

	@Override
	protected void clearStatusMessage(StatusEvent s) {
		m_pricingDocument.clearStatusMessage(s);
	}

	/**
	 * @return Returns the headerCounter.
	 */
	@Override
	public int getHeaderCounter() {
		return m_headerCounter;
	}

	/**
	 * Loads the header condition from the head data and selection data from the
	 * database.
	 * 
	 * @param prDoc
	 *            the pricing document
	 * @param data
	 *            the header condition data returned by the query
	 * @return the newly created header condition
	 * @throws ConversionMissingDataException
	 */
	static HeaderCondition loadFromLocalDB(PricingDocument prDoc, PricingConditionTO data)
			throws ConversionMissingDataException, PricingRuntimeException {
		// Loading order: the minimal constructor, then loadAttributes fills the stored fields,
		// then the step and condition type are looked up in customizing for the document's usage
		// and application.
		HeaderCondition headerCond = new HeaderCondition(data.stepNumber, data.headerConditionCounter);
		headerCond.m_pricingDocument = prDoc;
		PricingCondition.loadAttributes(prDoc, headerCond, data);

		IPricingProcedure procedure = prDoc.getPricingProcedure();
		IPricingStep step = (IPricingStep) procedure.determineStepOfConditionType(data.conditionType);

		IPricingConditionType conditionType = null;
		try {
			conditionType = (IPricingConditionType) PricingCustomizingEngineFactory.getFactory()
					.getPricingCustomizingEngine(prDoc.getUsage()).getConditionType(prDoc.getApplication(),
							data.conditionType);
		} catch (ConditionInconsistentDBException e) {
			Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI",
					133, "Call of getPricingCustomizingEngine() failed.",
					new Object[] {}, e);
			// A customizing failure is logged and rethrown as PricingRuntimeException 133, so no
			// half-loaded header is returned.
			throw new PricingRuntimeException("PRC_PRI", 133, new Object[] {}, e);
		}

		// The step is checked after the condition type is read so that error 206 can name the
		// condition type, usage, application and procedure.
		if (step == null) {
			throw new PricingRuntimeException("PRC_PRI", 206,
					new Object[] { conditionType.getName(), prDoc.getUsage(), prDoc.getApplication(),
							procedure.getName() }, null);
		}

		headerCond.m_pricingDocument = prDoc;

		headerCond.step = step;

		headerCond.m_conditionType = conditionType;
		// The permission flags come from current customizing, not from the stored data. The unit
		// check uses the calculation type loaded by loadAttributes, and value change stays false
		// here for every calculation type.
		headerCond.m_manual = conditionType.getManualEntryFlag();
		headerCond.m_changeOfRateAllowed = conditionType.isChangeOfRateAllowed();
		headerCond.m_changeOfUnitAllowed = conditionType.isChangeOfRateAllowed();
		headerCond.m_plusminus = conditionType.getPlusMinus();
		if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(headerCond.m_calculationType))
			headerCond.m_changeOfUnitAllowed = false;
		headerCond.m_changeOfValueAllowed = false;
		headerCond.m_changeOfConvFactAllowed = conditionType.isChangeOfConversionFactorAllowed();
		headerCond.m_changeOfCalcTypeAllowed = conditionType.isChangeOfCalculationTypeAllowed();
		headerCond.m_deletionAllowed = conditionType.isDeletionAllowed();
		headerCond.m_headerCond = conditionType.isHeaderCondition();
		headerCond.m_itemCond = conditionType.isItemCondition();
		headerCond.m_changeOfConvFactAllowed = false;
		// The collections are created here because the minimal constructor does not create them.
		headerCond.m_pricingConditions = new ArrayList();
		headerCond.m_pricingItems = new TreeSet(new HeaderConditionPricingItemComparator());
		return headerCond;
	}

	/**
	 * The list accepts repeated conditions; the item set ignores an item the comparator already
	 * holds. Conditions whose item is loading from an external source are only registered and not
	 * aligned.
	 */
	void addPricingCondition(PricingCondition prCond) {
		m_pricingConditions.add(prCond);
		m_pricingItems.add(prCond.getPricingItem());

		if (!prCond.getPricingItem().isLoadingFromExternal()) {
			IDimensionalValue pricingUnit = getPricingUnit();
			boolean pricingOnDocumentLevel = m_pricingDocument.isPricingOnDocumentLevelProcessed();
			// The document-level flag is forced on during alignment and then restored to its
			// earlier value, not reset to false.
			m_pricingDocument.setPricingOnDocumentLevelIsProcessed(true);

			BigDecimal prUnitValue;
			String prUnitName;
			// With no header pricing unit, a null value and a null name go to the item condition.
			if (pricingUnit == null) {
				prUnitValue = null;
				prUnitName = null;
			} else {
				prUnitValue = pricingUnit.getValue();
				prUnitName = pricingUnit.getUnitName();
			}

			// The calculation type is pushed only when the header's type differs from the
			// customizing default; if the item refuses, the refusal is logged and adding
			// continues.
			if (m_calculationType != m_conditionType.getCalculationType()) {
				try {
					prCond.changeCalculationType(m_calculationType);
				} catch (ManualChangeNotAllowedException e) {
					Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI",
							132, "Call of changeConditionRate() failed.",
							new Object[] {}, e);
				}
			}
			// The rate is pushed only when the header rate is nonzero, and only if the item's
			// control is not 'A' or its origin is 'D'. Example: header rate 5 with an item of
			// control 'A' and origin 'C' leaves that item's rate untouched.
			if (getConditionRateValue().compareTo(PricingConstants.ZERO) != 0) {
				if (prCond.getConditionControl() != 'A') {
					updatePricingConditionRate(getConditionRateValue(), getConditionRateUnitName(), prUnitValue,
							prUnitName, prCond);
				} else if (prCond.getOrigin() == 'D') {
					updatePricingConditionRate(getConditionRateValue(), getConditionRateUnitName(), prUnitValue,
							prUnitName, prCond);
				}
			}
			m_pricingDocument.setPricingOnDocumentLevelIsProcessed(pricingOnDocumentLevel);
		}
	}

	IPricingStep getPricingStep() {
		return (IPricingStep) step;
	}

	boolean containsPricingItem(PricingItem prItem) {
		return m_pricingItems.contains(prItem);
	}

	/**
	 * @see com.sap.spe.pricing.transactiondata.IPricingCondition#changeCalculationType(char)
	 */
	@Override
	public void changeCalculationType(char calcType) throws ManualChangeNotAllowedException {
		// The finally block restores the process mode and sets the flag to false even if the
		// header or an item rejects the change. The document is recalculated only if no exception
		// was thrown, and an item's exception stops the loop.
		this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(true);
		char processMode = m_pricingDocument.getProcessMode();
		try {
			super.changeCalculationType(calcType);
			m_pricingDocument.setProcessMode('Y');
			for (Iterator iter = m_pricingConditions.iterator(); iter.hasNext();) {
				PricingCondition pricingCondition = (PricingCondition) iter.next();
				pricingCondition.changeCalculationType(calcType);
			}
		} finally {
			this.m_pricingDocument.setProcessMode(processMode);
			this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(false);
		}
		m_pricingDocument.calculate();
	}

	/**
	 * Changes the rate of this condition, and changes also the condition rate
	 * for all item conditions.
	 * 
	 * @param rateParam
	 *            rate value
	 * @param unitNameParam
	 *            currency unit or percent
	 * @param prUnitValueParam
	 * @param prUnitNameParam
	 * @throws ManualChangeNotAllowedException
	 *             if change not allowed according to pricing procedure
	 *             definitions
	 */
	@Override
	public void changeConditionRate(BigDecimal rateParam, String unitNameParam, BigDecimal prUnitValueParam,
			String prUnitNameParam) throws ManualChangeNotAllowedException {
		// The parameters are copied into locals so the original pricing-unit value remains
		// available as a fallback below.
		BigDecimal rate = rateParam;
		String unitName = unitNameParam;
		BigDecimal prUnitValue = prUnitValueParam;
		String prUnitName = prUnitNameParam;

		// If the header itself rejects the change, the flag is reset and the exception is rethrown
		// before any item condition is touched.
		m_pricingDocument.setPricingOnDocumentLevelIsProcessed(true);
		try {
			super.changeConditionRate(rate, unitName, prUnitValue, prUnitName);
		} catch (ManualChangeNotAllowedException e) {
			m_pricingDocument.setPricingOnDocumentLevelIsProcessed(false);
			throw e;
		}
		// The rate and unit are re-read after the super call, so items receive what the header
		// actually stored rather than the raw arguments.
		rate = getConditionRateValue();
		unitName = getConditionRateUnitName();

		// The header's pricing unit overrides the arguments only where it is set. Example: a unit
		// value of 0 named "KG" with argument 10 passes 10 and "KG". With no pricing unit, the
		// argument value and a null name are passed.
		IDimensionalValue pricingUnit = getPricingUnit();
		if (pricingUnit == null) {
			prUnitValue = prUnitValueParam;
			prUnitName = null;
		} else {
			if (pricingUnit.getValue().signum() != 0)
				prUnitValue = pricingUnit.getValue();
			if (!"".equals(pricingUnit.getUnitName()))
				prUnitName = pricingUnit.getUnitName();
		}

		char processMode = m_pricingDocument.getProcessMode();
		m_pricingDocument.setProcessMode('Y');
		// Each item condition is updated separately, and a refusal by one is logged without
		// stopping the others.
		for (Iterator iter = m_pricingConditions.iterator(); iter.hasNext();) {
			PricingCondition pricingCondition = (PricingCondition) iter.next();
			updatePricingConditionRate(rate, unitName, prUnitValue, prUnitName, pricingCondition);
		}
		this.m_pricingDocument.setProcessMode(processMode);
		this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(false);
		// Recalculation runs here only if the document is set to always perform calculation.
		if (m_pricingDocument.isAlwaysPerformingCalculation()) {
			m_pricingDocument.calculate();
		}
	}

	/**
	 * Sets the rate of this condition, and changes also the condition rate for
	 * all item conditions.
	 * 
	 * @param value
	 *            condition value in document currency unit
	 * @throws ManualChangeNotAllowedException
	 *             if change not allowed according to pricing procedure
	 *             definitions
	 */
	@Override
	public void changeConditionValue(BigDecimal value) throws ManualChangeNotAllowedException {
		// For type 'B', the value becomes the header rate in document currency and is passed to
		// every item condition with no pricing unit.
		if (getCalculationType() == 'B') {
			m_pricingDocument.setPricingOnDocumentLevelIsProcessed(true);
			this.setConditionRate(value, m_pricingDocument.getDocumentCurrencyUnit());
			char processMode = m_pricingDocument.getProcessMode();
			m_pricingDocument.setProcessMode('Y');
			for (Iterator iter = m_pricingConditions.iterator(); iter.hasNext();) {
				PricingCondition pricingCondition = (PricingCondition) iter.next();
				updatePricingConditionRate(value, m_pricingDocument.getDocumentCurrencyUnit().getUnitName(), null,
						null, pricingCondition);
				// Rate and unit change on the header are disabled once at least one item condition
				// has been updated; with no linked conditions the flags stay as they were.
				m_changeOfRateAllowed = false;
				m_changeOfUnitAllowed = false;
			}
			this.m_pricingDocument.setProcessMode(processMode);
			this.m_pricingDocument.setPricingOnDocumentLevelIsProcessed(false);
			if (m_pricingDocument.isAlwaysPerformingCalculation()) {
				m_pricingDocument.calculate();
			}
		} else {
			// Any calculation type other than 'B' is rejected with message 130 naming the
			// condition type.
			throw new ManualChangeNotAllowedException("PRC_PRI", 130,
					new Object[] { getConditionTypeName() }, null);
		}
	}

	/**
	 * A refusal by one item condition is logged under message 132 and swallowed, so the calling
	 * loops go on to the remaining conditions.
	 */
	private void updatePricingConditionRate(BigDecimal rate, String unitName, BigDecimal prUnitValue, String prUnitName,
			PricingCondition pricingCondition) {
		try {
			pricingCondition.changeConditionRate(rate, unitName, prUnitValue, prUnitName);
		} catch (ManualChangeNotAllowedException e) {
			Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI",
					132, "Call of changeConditionRate() failed.",
					new Object[] {}, e);
		}
	}

	/**
	 * Deletes this header condition. This also deletes all corresponding item
	 * conditions of this header condition.
	 */
	public void delete() {
		// Each condition is deleted through its own pricing item, not directly from the list.
		for (Iterator iter = m_pricingConditions.iterator(); iter.hasNext();) {
			PricingCondition pricingCondition = (PricingCondition) iter.next();
			PricingItem pricingItem = pricingCondition.getPricingItem();
			pricingItem.deletePricingCondition(pricingCondition);
		}
	}

	/**
	 * A condition that is not in the list causes no change. A removed condition is unlinked from
	 * this header, and its item is dropped from the item set.
	 */
	void removePricingCondition(PricingCondition prCondition) {
		if (m_pricingConditions.remove(prCondition)) {
			prCondition.removeHeaderCondition();
			PricingItem pricingItem = prCondition.getPricingItem();
			m_pricingItems.remove(pricingItem);
		}
	}

	/**
	 * Drops the item and the item's condition matching this header's step number, condition type
	 * name and rate unit. The header link on that condition is not cleared here.
	 */
	void removePricingItem(PricingItem prItem) {
		m_pricingItems.remove(prItem);
		PricingCondition prCond = prItem.findPricingCondition(getStepNumber(), getConditionTypeName(),
				getConditionRateUnitName());
		if (prCond != null) {
			m_pricingConditions.remove(prCond);
		}
	}

	/**
	 * Return Enumeration of associated <code>PricingCondition</code>s.
	 * 
	 * @return Enumeration of associated item conditions
	 */
	Enumeration enumeratePricingConditions() {
		// The enumeration walks the live list, so changing the list during enumeration affects it.
		return Collections.enumeration(m_pricingConditions);
	}

	/**
	 * @return always an id consisting of zeros
	 */
	@Override
	public String getItemId() {
		// Every header condition reports the same NULL_GUID item id.
		return PricingConstants.NULL_GUID;
	}

	/**
	 * @return cloned copy of the Header condition object
	 * @throws <code>CloneNotSupportedException</code>
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to PricingCondition.clone; no header-specific field is handled here.
		return super.clone();
	}
}
