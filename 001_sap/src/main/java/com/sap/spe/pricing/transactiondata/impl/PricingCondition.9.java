package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.condmgnt.masterdata.ConditionMasterDataEngineFactory;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.ISupplementaryPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PricingCondition extends Condition
    implements IPricingCondition,
               IPricingConditionUserExit,
               IPricingConditionSAPExit,
               Cloneable,
               Serializable {

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);

	protected String usage;
	protected PricingDocument m_pricingDocument;
	protected PricingItem m_pricingItem;
	protected IPricingConditionType m_conditionType;
	protected String m_application;
	protected String m_description;

	protected char m_calculationType;
	protected IDimensionalValue m_conditionBase;
	protected ICurrencyValue m_conditionRate;
	protected IExchangeRate m_exchangeRate;
	protected IPhysicalValue m_pricingUnit;
	protected Fraction m_fraction;
	protected BigDecimal m_conditionValue;
	/**
	 * Slot 0 holds the scale from value, which determineConditionRecord keeps across scale
	 * initialization.
	 */
	protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];
	protected int m_fromStep;
	protected char m_roundingRule;
	protected boolean m_currencyConversionOfValue;
	protected ICurrencyUnit m_alternativeCurrencyUnit;
	protected IDimensionalValue m_alternativeConditionBase;
	protected BigDecimal m_alternativeConditionValue;
	protected String m_conditionRecordId;
	private String m_conditionTableName;

	/**
	 * State of the record search. Only 0 starts it, so the default 1 leaves it off. 3 means
	 * running, 1 means found and 2 means not found.
	 */
	protected int m_determineConditionRecord = 1;

	private PricingConditionFactor m_varFactor = FACTOR;
	private PricingConditionFactor m_factor = FACTOR;

	/**
	 * Determines the condition record and the access of this pricing condition from its condition record id.
	 * If the condition table name is known, the record is read from that table; otherwise the tables of the
	 * accesses of the condition type are searched, and after that the supplementary condition records of the
	 * other pricing conditions of the pricing item.
	 * <p>
	 * If a condition record was found, m_determineConditionRecord is set to 1 and the name of its table is
	 * stored in m_conditionTableName. Otherwise, m_determineConditionRecord is set to 2.
	 */
	private void determineConditionRecord() {
		if (m_determineConditionRecord != 0 ||
			m_conditionRecordId == null) {
			/* determination of condition record is inactive. */
			return;
		}
		// Marks the search as running so a nested call for this condition returns at the check
		// above instead of searching again. Value 3 never survives this method: it becomes 1 or 2
		// below.
		m_determineConditionRecord = 3; /* set to the result of the search below */

		IConditionRecord cr = null;

		IAccess accessConditionRecordFound = null;

		// get customizing, master data engine and execute search process
		IConditionMasterDataEngine masterDataEngine = ConditionMasterDataEngineFactory.getFactory().getMasterDataEngine(usage);
		if (m_conditionTableName != null) {
			// condition table is known, therefore get condition record directly
			IPricingCustomizingEngine customizingEngine =
				PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(usage);
			IConditionTable conditionTable = customizingEngine.getConditionTableByName(m_application, m_conditionTableName);
			if (conditionTable != null) {
				List ids = new ArrayList(1);
				ids.add(m_conditionRecordId);
				IConditionRecord[] conditionRecords = masterDataEngine.getConditionRecords(conditionTable, ids);
				if (conditionRecords.length == 1) {
					cr = conditionRecords[0];
				}
			}
		} else if (m_conditionType != null && m_conditionType.getAccessSequence() != null) {
			// condition table is unknown, therefore search for condition record within all tables referenced by access
			IAccess[] accesses = m_conditionType.getAccessSequence().getAccesses();
			for (int i = 0; i < accesses.length; i++) {
				List ids = new ArrayList(1);
				ids.add(m_conditionRecordId);
				IConditionRecord[] conditionRecords =
					masterDataEngine.getConditionRecords(accesses[i].getConditionTable(), ids);
				if (conditionRecords.length == 1) {
					cr = conditionRecords[0];
				}

				if (cr != null) {
					accessConditionRecordFound = accesses[i];
					break;
				}
			}

			if (cr == null && m_pricingItem != null) {
				// condition record within a condition table has not been found,
				// therefore search for supplementary condition records within pricing item
				IPricingCondition[] prConds = m_pricingItem.getPricingConditions();
				for (int i = 0; (i < prConds.length) && (cr == null); i++) {
					if (prConds[i] != this) /* only search within the other pricing conditions */ {
						// get main condition record of pricing condition
						IConditionRecord mainConditionRecord = prConds[i].getConditionRecord();
						if (mainConditionRecord != null) {
							// The break further down only leaves this loop. The outer loop stops
							// because cr is no longer null.
							for (int j = 0; j < mainConditionRecord.getSupplementaryConditionRecords().length; j++) {
								if (mainConditionRecord.getSupplementaryConditionRecords()[j].getId().equals(
									m_conditionRecordId)) {
									cr =
										(ISupplementaryPricingConditionRecord) mainConditionRecord
											.getSupplementaryConditionRecords()[j];

									IConditionType mainCondType =
										((ISupplementaryPricingConditionRecord) cr).getMainConditionRecord().getConditionType();
									if (mainCondType.getAccessSequence() != null) {
										IAccess[] mainCondTypeAccesses = mainCondType.getAccessSequence().getAccesses();
										for (int k = 0; k < mainCondTypeAccesses.length; k++) {
											List ids = new ArrayList(1);
											ids.add(m_conditionRecordId);
											// Only finds the access of the supplementary record.
											// cr stays the supplementary record taken from the
											// main record.
											IConditionRecord[] conditionRecords =
												masterDataEngine.getConditionRecords(mainCondTypeAccesses[k].getConditionTable(), ids);
											IConditionRecord scr = null;
											if (conditionRecords.length == 1) {
												scr = conditionRecords[0];
											}
											if (scr != null) {
												accessConditionRecordFound = mainCondTypeAccesses[k];
												break;
											}
										}
									}
									break;
								}
							}
						}
					}
				}
			}
		}

		if (cr != null) {
			conditionRecord = cr;
			m_conditionTableName = cr.getConditionTable().getNamePart();
			if (conditionRecord.getScale() != null) {
				// Scale initialization rewrites every slot. The from value in slot 0 does not come
				// from the condition record, so it is kept here and put back.
				IDimensionalValue[] save = _conditionScales;
				initializeMultiDimensionalScales((IPricingScale) conditionRecord.getScale());
				/* the from value is not in the condition record and would be overwritten by the initialization */
				if (save[0] != null) {
					_conditionScales[0] = save[0];
				}
			}
			m_determineConditionRecord = 1;
		} else {
			m_determineConditionRecord = 2;
		}

		if (accessConditionRecordFound != null) {
			access = accessConditionRecordFound;
		}
	}

	/**
	 *  Determine the Access for this Condition.
	 */
	private void determineAccess() {
		IAccess accessConditionRecordFound = null;
		IConditionMasterDataEngine masterDataEngine = ConditionMasterDataEngineFactory.getFactory().getMasterDataEngine(usage);
		if (m_conditionTableName != null && m_conditionType != null && m_conditionType.getAccessSequence() != null) {
			// Use the condition table name, if it is known, to find the access
			IAccess[] accesses = m_conditionType.getAccessSequence().getAccesses();
			// Find a unique access which has the given condition table
			int count = 0;
			for (int i = 0; i < accesses.length; i++) {
				// Several accesses can share one table. The record is then looked up in each to
				// choose the access.
				if (accesses[i].getConditionTable().equals(m_conditionTableName)) {
					accessConditionRecordFound = accesses[i];
					count++;
				}
			}

			if (count > 1) {
				// > 1 access for this condition table found,
				// search for condition record in each table referenced by access to determine access
				accessConditionRecordFound = null;
				for (int i = 0; i < accesses.length; i++) {
					if (accesses[i].getConditionTable().equals(m_conditionTableName)) {
						List ids = new ArrayList(1);
						ids.add(m_conditionRecordId);
						IConditionRecord[] conditionRecords =
							masterDataEngine.getConditionRecords(accesses[i].getConditionTable(), ids);
						if (conditionRecords.length == 1) {
							accessConditionRecordFound = accesses[i];
							break;
						}
					}
				}
			}
		}
		// The access is changed only when one was determined. Otherwise the current one stays.
		if (accessConditionRecordFound != null) {
			access = accessConditionRecordFound;
		}
	}

	void calcConditionValue() {
		// Order matters: the alternative pass reuses the exchange rate and the subtotal fields set
		// by the first pass. Its overflow check also tests m_conditionValue from the first pass.
		calcConditionValue(false);
		calcConditionValue(true);
	}

	/**
	 * Calculates the alternative condition value.<br>
	 * The alternative condition value is the condition
	 * value in the alternative currency set by the application.
	 */
	void calcAlternativeConditionValue() {
		String contextAlternativeConditionValue = null;
		if (!SystemInfo.isPDAInstallation) {
			// retrieve contexts and remove messages from previous runs
			contextAlternativeConditionValue = new StringBuffer("PricingCondition.calcAlternativeConditionValue")
                    .append(getStepNumber()).append(getCounter()).toString();
			// Same context string as the alternative pass of calcConditionValue, so clearing here
			// also clears that pass's messages.
			clearStatusMessage(new ClearAllStatusEvent(this, contextAlternativeConditionValue));
		}

		if (m_alternativeCurrencyUnit == null) {
			m_alternativeConditionValue = null;
			return;
		}

		// Same unit object means no conversion: the document value is copied.
		if (m_pricingDocument.getDocumentCurrencyUnit() == m_alternativeCurrencyUnit) {
			m_alternativeConditionValue = m_conditionValue;
			return;
		}

		try {
			IConversionEngine conversionEngine = getConversionEngine();
			ICurrencyValue condValue =
				conversionEngine.getCurrencyValue(m_conditionValue, m_pricingDocument.getDocumentCurrencyUnit());

			// On failure a warning is raised and the previous alternative value stays.
			m_alternativeConditionValue = performCurrencyConversion(condValue, m_alternativeCurrencyUnit, true).getValue();

		} catch (Exception exc) {
			if (!SystemInfo.isPDAInstallation) {
				setStatusMessage(new WarningStatusEvent(this, exc.getMessage(), contextAlternativeConditionValue));
			}
		}
	}


	/** 
	 * Calculates the condition value.
	 */
	private void calcConditionValue(boolean forAlternativeCurrency) {
		// retrieve context and remove messages from previous runs
		String contextConditionValue = null;
		if (!SystemInfo.isPDAInstallation) {
			contextConditionValue = forAlternativeCurrency
				? new StringBuffer("PricingCondition.calcAlternativeConditionValue").append(getStepNumber()).append(getCounter()).toString()
				: new StringBuffer("PricingCondition.calcConditionValue").append(getStepNumber()).append(getCounter()).toString();
			clearStatusMessage(new ClearAllStatusEvent(this, contextConditionValue));
		}

		// The alternative pass stops here when no alternative currency is set. Its old messages
		// are already cleared.
		if (forAlternativeCurrency && m_alternativeCurrencyUnit == null) {
			return;
		}

		ICurrencyUnit targetCurrencyUnit;
		if (forAlternativeCurrency) {
			targetCurrencyUnit = m_alternativeCurrencyUnit;
		} else {
			targetCurrencyUnit = m_pricingDocument.getDocumentCurrencyUnit();
		}

		IConversionEngine conversionEngine = getConversionEngine();

		// the values of subtotal lines are filled further below
		if (!isSubtotalLine() && !isConditionForCumulation()) {
			ICurrencyValue xkbetr;

			// For returns, absolute rates change sign. Percentage rates keep theirs.
			if (isReturn() && !PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
				xkbetr =
					conversionEngine.getCurrencyValue(m_conditionRate.getValue().negate(), (ICurrencyUnit) m_conditionRate.getUnit());
			} else {
				xkbetr = m_conditionRate;
			}
			// Only non-percentage rates in a currency other than the target's need conversion.
			boolean isCurrencyConversionRequired =
				(!PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)
					&& !m_conditionRate.getUnitName().equals(targetCurrencyUnit.getUnitName()));

			boolean isCurrencyConversionAlreadyPerformed = false;

			/*
			 * If both the condition unit and the target currency unit are EMU
			 * currencies, the rate is only converted when the document says
			 * that the currency conversion flag has to be taken into account.
			 */
			if (isCurrencyConversionRequired
				&& !m_currencyConversionOfValue
				&& ((((ICurrencyUnit) m_conditionRate.getUnit()).isEMUCurrency()
					&& targetCurrencyUnit.isEMUCurrency()) == false
					|| m_pricingDocument.getTakeCurrencyConversionFlagIntoAccount())) {

				isCurrencyConversionAlreadyPerformed = true;
				xkbetr = performCurrencyConversion(xkbetr, targetCurrencyUnit, forAlternativeCurrency);
			} else {
				// No conversion of the rate here, so a trace entry from an earlier run under the
				// same key is dropped.
				if (m_pricingItem != null && m_pricingItem.isCalcTracing()) {
					String key = stepNumber + "_" + counter;
					m_pricingItem.m_prCurrConvTraceResult.remove(key);
				}
			}

			BigDecimal workfield = null;

			switch (m_calculationType) {
				// Blank calculation type always yields 0 with two decimals.
				case ' ' :
					workfield = PricingConstants.ZERO.setScale(2);
					break;
				case 'A' :
				case 'H' :
				case 'I' :
				case 'U' :
				case 'W' :

					// Without an alternative base, the alternative value becomes 0 and the
					// condition inactive. The early return skips the exchange-rate, subtotal and
					// overflow steps.
					if (forAlternativeCurrency) {
						if (m_alternativeConditionBase != null) {
							workfield = m_alternativeConditionBase.getValue().multiply(xkbetr.getValue());
						} else {
							m_alternativeConditionValue = new BigDecimal("0");
							setInactive('X');
							if (!SystemInfo.isPDAInstallation) {
								setStatusMessage(
									new WarningStatusEvent(
										this,
										"PRC_PRI",
										149,
										null,
										"No alternative condition basis available",
										contextConditionValue,
										true));
							}
							return;
						}
					} else {
						workfield = m_conditionBase.getValue().multiply(xkbetr.getValue());
					}

					// Both factors are applied before the percentage division.
					workfield = m_varFactor.nonZeroMultiply(workfield);
					workfield = m_factor.nonZeroMultiply(workfield);

					switch (m_calculationType) {
						case 'A' :
						case 'U' :
						case 'W' :
							// Rounding mode 4 is BigDecimal.ROUND_HALF_UP. The scale is the
							// character length of the product, so large products keep many digits
							// until the rounding below. Example for type A: base 200 and rate 5
							// give 1000 / 100 = 10.
							workfield = workfield.divide(PricingConstants.HUNDRED, workfield.toString().length(), 4);
							break;
						case 'H' :
							// Rate is included in the base: base 119 and rate 19 give 119 * 19 /
							// (100 + 19) = 19. A divisor of zero makes the condition inactive with
							// value 0.
							if (PricingConstants.HUNDRED.add(xkbetr.getValue()).compareTo(PricingConstants.ZERO) != 0) {
								workfield =
									workfield.divide(
										PricingConstants.HUNDRED.add(xkbetr.getValue()),
										workfield.toString().length(),
										4);
							} else {
								workfield = PricingConstants.ZERO;
								setInactive('X');
							}
							break;
						case 'I' :
							// Rate is deducted from the base: base 81 and rate 19 give 81 * 19 /
							// (100 - 19) = 19. A divisor of zero makes the condition inactive with
							// value 0.
							if (PricingConstants.HUNDRED.subtract(xkbetr.getValue()).compareTo(PricingConstants.ZERO) != 0) {
								workfield =
									workfield.divide(
										PricingConstants.HUNDRED.subtract(xkbetr.getValue()),
										workfield.toString().length(),
										4);
							} else {
								workfield = PricingConstants.ZERO;
								setInactive('X');
							}
							break;
					}
					workfield = round(workfield, m_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), m_roundingRule);
					break;
				case 'B' :
					// A fixed amount is the rate itself, and it is not rounded here.
					workfield = xkbetr.getValue();

					workfield = m_varFactor.nonZeroMultiply(workfield);
					workfield = m_factor.nonZeroMultiply(workfield);
					break;
				default :
					if (forAlternativeCurrency) {
						if (m_alternativeConditionBase != null) {
							workfield = m_alternativeConditionBase.getValue().multiply(xkbetr.getValue());
						} else {
							m_alternativeConditionValue = new BigDecimal("0");
							setInactive('X');
							if (!SystemInfo.isPDAInstallation) {
								setStatusMessage(
									new WarningStatusEvent(
										this,
										"PRC_PRI",
										149,
										null,
										"No alternative condition basis available",
										contextConditionValue,
										true));
							}
							return;
						}
					} else {
						workfield = m_conditionBase.getValue().multiply(xkbetr.getValue());
					}

					// Quantity-based rate per pricing unit: base 10 and rate 25 per 5 give 50.
					// With no pricing unit, or a zero one, the condition goes inactive and the
					// product stays undivided.
					if (m_pricingUnit == null || m_pricingUnit.getValue().signum() == 0) {
						/*
						 * Should never happen if condition record was checked for
						 * validity
						 */
						Configuration.CATEGORY.log(
							500,
							LOCATION,
							"PRC_PRI",
							6,
							"ConditionRecord is inconsistent. "
								+ "ConditionPricingUnitValue is null or \"0\""
								+ ": Condition Record Id:"
								+ getConditionRecordId()
								+ " Condition Type:"
								+ getConditionTypeName()
								+ " Condition Table:"
								+ getConditionTableName(),
							new String[] { "" });
						setInactive('X');
					} else {
						workfield = workfield.divide(m_pricingUnit.getValue(), workfield.toString().length(), 4);
					}

					workfield = m_varFactor.nonZeroMultiply(workfield);
					workfield = m_factor.nonZeroMultiply(workfield);
					
					// If the rate was already converted, round to document currency decimals.
					// Otherwise round to the rate currency's decimals, because the total is
					// converted below.
					if (isCurrencyConversionAlreadyPerformed) {
						workfield =
							round(
								workfield,
								m_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(),
								m_roundingRule);
					}
					else {
						workfield = round(workfield, m_conditionRate.getUnit().getNumberOfDecimals(), m_roundingRule);
					}
				}
				

			// perform currency conversion on total if it wasnt already done
			if (isCurrencyConversionRequired && !isCurrencyConversionAlreadyPerformed) {
				xkbetr = conversionEngine.getCurrencyValue(workfield, (ICurrencyUnit) m_conditionRate.getUnit());
				workfield = performCurrencyConversion(xkbetr, targetCurrencyUnit, forAlternativeCurrency).getValue();
			}

			// set condition value
			xkbetr = conversionEngine.getCurrencyValue(workfield, targetCurrencyUnit);
			if (forAlternativeCurrency) {
				m_alternativeConditionValue = xkbetr.getValue();
			} else {
				m_conditionValue = xkbetr.getValue();
			}
		}

		// The exchange rate from the rate currency to local currency is fetched only when missing
		// or zero, so the second pass reuses it. If the lookup fails, the error is reported and
		// the identity rate of the local currency is used. If that fails too, the failure is only
		// logged and the old value stays.
		if (!PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)
			&& (m_exchangeRate == null || m_exchangeRate.getResultingRate5Decimals().signum() == 0)) {

			try {
				m_exchangeRate =
					conversionEngine.getExchangeRate(
						getExchangeRateTypeLocalToDocumentCurrency(),
						m_conditionRate.getUnitName(),
						m_pricingDocument.getLocalCurrencyUnit().getUnitName(),
						getExchangeRateDateLocalToDocumentCurrency(),
						null);
			} catch (Exception e) {
				handleT100Error(e.getMessage(), this, contextConditionValue);
				try {
					m_exchangeRate =
						conversionEngine.getIdentityExchangeRate(
							getExchangeRateTypeLocalToDocumentCurrency(),
							m_pricingDocument.getLocalCurrencyUnit().getUnitName(),
							getExchangeRateDateLocalToDocumentCurrency());
				} catch (ConversionMissingDataException e1) {
					Configuration.CATEGORY.logThrowable(
						300,
						LOCATION,
						"PRC_PRI",
						142,
						"Call of getIdentityExchangeRate() failed.",
						new Object[] {  },
						e);
				}
			}

		}
		if (isSubtotalLine()) {
			// A subtotal with a from step takes its value from determineConditionBase(). Otherwise
			// it takes the item subtotal.
			if (this.m_fromStep != 0) {
				if (forAlternativeCurrency) {
					m_alternativeConditionValue = this.determineConditionBase().getValue();
				} else {
					m_conditionValue = this.determineConditionBase().getValue();
				}
			} else {
				if (forAlternativeCurrency) {
					m_alternativeConditionValue = this.m_pricingItem.getSubtotalAsBigDecimal();
				} else {
					m_conditionValue = this.m_pricingItem.getSubtotalAsBigDecimal();
				}
			}
		}
		// Only the document-currency value can be overwritten.
		if (!forAlternativeCurrency) {
			overwriteConditionValue();
		}

		// Values beyond plus or minus the database maximum are set to zero and the condition is
		// made inactive. With a maximum of 100, a value of -150 gives 0.
		if (m_conditionValue.compareTo(m_pricingDocument.getMaximumDBConditionValue()) > 0
			|| m_conditionValue.compareTo(m_pricingDocument.getMaximumDBConditionValue().negate()) < 0) {
			// condition exceeds maximum value - make it inactive
			m_conditionValue = PricingConstants.ZERO;
			setInactive('X');

			String parameter = m_conditionType == null ? m_description : m_conditionType.getName();

			if (!SystemInfo.isPDAInstallation) {
				setStatusMessage(
					new ErrorStatusEvent(
						this,
						"PRC_PRI",
						new String[] { parameter },
						802,
						"Field overflow while calculating condition " + parameter,
						contextConditionValue));
			}
		}

		// for subtotal lines, take rate, pricing unit, base and calculation type from the last price
		if (isSubtotalLine()
			&& !forAlternativeCurrency
			&& m_calculationType != 'A'
			&& m_calculationType != 'W'
			&& m_calculationType != 'U') {

			ILastPrice lastPrice = m_pricingItem.getLastPrice();

			IPhysicalValue pricingUnitOfLastPrice = lastPrice.getPricingUnit();

			BigDecimal quantityOfLastPrice = lastPrice.getQuantity().getValue();
			// With a zero quantity the rate is left as it was, but the pricing unit, fraction,
			// base and type below are still copied.
			if (quantityOfLastPrice.signum() != 0) {
				// calculate rate based on the last price
				BigDecimal workfield = null;
				// The last price's rate is reused only if its value equals this value, it is in
				// the target currency, and it is not a manually changed condition with control
				// 'E'. Otherwise the rate is derived from the value.
				if ((lastPrice.getValue().getValue().compareTo(m_conditionValue) == 0)
					&& lastPrice.getRate().getUnitName().equals(targetCurrencyUnit.getUnitName())
					&& ((lastPrice.getConditionControl() != 'E')
						|| ((lastPrice.getConditionControl() == 'E')
							&& !lastPrice.getManuallyChanged()))) {
					workfield = lastPrice.getRate().getValue();
					if (!m_pricingDocument.getVarFactorForSubtotal()) {
						setVariantConditionFactor(lastPrice.getVariantConditionFactor());
						workfield = m_varFactor.nonZeroMultiply(workfield);
					}
				} else {
					BigDecimal pricingUnitValueOfLastPrice = pricingUnitOfLastPrice.getValue();
					// compareTo ignores scale, so a pricing unit of 1 at any scale skips the
					// multiply. Example: value 30, pricing unit 10 and quantity 3 give a rate of
					// 100 per 10.
					if (pricingUnitValueOfLastPrice.compareTo(PricingConstants.ONE_SCALE_3) != 0) {
						workfield = m_conditionValue.multiply(pricingUnitValueOfLastPrice);
					} else {
						workfield = m_conditionValue;
					}
					if (quantityOfLastPrice.compareTo(PricingConstants.ONE_SCALE_3) != 0) {
						workfield = workfield.divide(quantityOfLastPrice, targetCurrencyUnit.getNumberOfDecimals(), 4);
					}
					if (isReturn()) {
						// if return, then reverse calculated rate
						workfield = workfield.negate();
					}
					// remove VarFactor from document conditionValue
					// to get the correct rate (without VarFactor)
					if (m_pricingDocument.getVarFactorForSubtotal()) {
						setVariantConditionFactor(lastPrice.getVariantConditionFactor());
						// The variant factor is removed only when it is set and nonzero, which
						// avoids dividing by zero.
						if ((m_varFactor.getFactor() != null) && (m_varFactor.getFactor().compareTo(BigDecimal.ZERO) != 0)) {
							workfield =
								workfield.divide(m_varFactor.getFactor(), targetCurrencyUnit.getNumberOfDecimals(), 4);
						}
					}
				}

				// for some ConditionTypes the calculated rate gets too large or too small
				if (workfield.compareTo(PricingConstants.MAX_RATE) > 0 || workfield.compareTo(PricingConstants.MIN_RATE) < 0) {
					// A derived rate outside MIN_RATE..MAX_RATE is replaced by zero.
					workfield = PricingConstants.ZERO;
				}

				m_conditionRate = conversionEngine.getCurrencyValue(workfield, targetCurrencyUnit);
			}
			m_pricingUnit = pricingUnitOfLastPrice;
			m_fraction = lastPrice.getFraction();
			m_conditionBase = lastPrice.getBase();
			// Overwritten at the end of the document-currency pass. The alternative-currency pass
			// that follows in calcConditionValue() sees the last price's calculation type, rate,
			// unit and base.
			m_calculationType = lastPrice.getCalculationType();
		}
	}




}
