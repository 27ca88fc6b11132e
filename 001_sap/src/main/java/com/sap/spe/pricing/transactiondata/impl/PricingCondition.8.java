package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.ICalculationResult;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

public class PricingCondition
	extends Condition
	implements
		IPricingCondition,
		IPricingConditionUserExit,
		IPricingConditionSAPExit,
		Cloneable,
		Serializable {

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);

	protected PricingDocument m_pricingDocument;
	protected PricingItem m_pricingItem;
	protected IPricingConditionType m_conditionType;
	protected char m_calculationType;
	protected ICurrencyValue m_conditionRate;
	protected IExchangeRate m_exchangeRate;
	protected IPhysicalValue m_pricingUnit;	// qty in pricing unit
	protected Fraction m_fraction;
	/**
	 * Parallel arrays: the indicator at index i says how the scale base at index i is filled. Each
	 * scale entry already holds a value in the scale unit before calcScaleBase replaces it.
	 */
	protected String[] _scaleBaseIndicators = new String[1];
	protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];
	protected int m_fromStep;
	protected int m_toStep;

	private IExternalDataSource m_externalDataSource;

	/**
	 * Determines the scale base value for each scale dimension.
	 */
	protected void calcScaleBase() {
		// Stays null on PDA installations, where no status messages are cleared or set;
		// handleT100Error still receives this null context.
		String contextScaleBase = null;

		if (!SystemInfo.isPDAInstallation) {
			// create context info
			contextScaleBase =
				new StringBuffer("PricingCondition.calcScaleBase").append(getStepNumber()).append(
					getCounter()).toString();
			// clear status messages for this condition
			clearStatusMessage(new ClearAllStatusEvent(this, contextScaleBase));
		}

		IConversionEngine conversionEngine = getConversionEngine();

		int dimsn = 0;
		// _scaleBaseIndicators must be at least as long as _conditionScales, and every entry must
		// be non-null, because each indicator is read with equals. An indicator matching no branch
		// leaves its scale entry unchanged.
		while (dimsn < _conditionScales.length) {
			String scaleUnitName = _conditionScales[dimsn].getUnitName();
			if (_scaleBaseIndicators[dimsn].equals("B")) {
				// determine condition base
				if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
					_conditionScales[dimsn] = (ICurrencyValue) getConditionBase();
				} else {
					// Passing 'B' routes the switch in calcConditionBase to the step-range branch,
					// giving the subtotal or the step total. The subtotal-line test there still
					// reads m_calculationType, not this argument.
					_conditionScales[dimsn] = calcConditionBase('B');
				}

				// for returns the scale base value gets the opposite sign
				if (this.m_pricingItem.isReturn()) {
					// Returns carry negative values, so the scale base is negated, e.g. 150.00
					// becomes -150.00.
					_conditionScales[dimsn] =
						conversionEngine.getCurrencyValue(
							_conditionScales[dimsn].getValue().multiply(PricingConstants.MINUS_ONE),
							(ICurrencyUnit) _conditionScales[dimsn].getUnit());
				}

				// convert to the scale currency
				try {
					ICurrencyUnit targetUnit = conversionEngine.getCurrencyUnit(scaleUnitName);

					IPricingCurrencyConversionResult res =
						PricingConverter.convertTo(
							getConditionTypeName(),
							m_pricingDocument.getTryDirectCurrencyConversionFlag(),
							(ICurrencyValue) _conditionScales[dimsn],
							m_pricingItem.getExchangeRateDate(),
							m_exchangeRate.getResultingRate11Decimals(),
							m_pricingDocument.getLocalCurrencyUnit(),
							m_pricingItem.getExchangeRateDate(),
							PricingConstants.ZERO,
							targetUnit,
							m_pricingItem.getExchangeRateType());

					_conditionScales[dimsn] = conversionEngine.getCurrencyValue(res.getValue().getValue(), targetUnit);

					// The rate from the conversion is adopted only when it converts from the
					// condition rate's own currency; any other rate leaves m_exchangeRate as it
					// was.
					if (res.getLocalExchangeRate() != null
						&& res.getLocalExchangeRate().getFromCurrency().equals(m_conditionRate.getUnitName())) {
						m_exchangeRate = res.getLocalExchangeRate();
					}
				} catch (ConversionMissingDataException e) {
					if (!SystemInfo.isPDAInstallation) {
						// display warning message
						setStatusMessage(new WarningStatusEvent(this, e.getMessage(), contextScaleBase));
					}
				} catch (CurrencyConversionException e) {
					if (!SystemInfo.isPDAInstallation) {
						// display warning message
						setStatusMessage(new WarningStatusEvent(this, e.getMessage(), contextScaleBase));
					}
				} catch (Throwable e) {
					if (!SystemInfo.isPDAInstallation) {
						// display warning message
						setStatusMessage(new WarningStatusEvent(this, e.getMessage(), contextScaleBase));
					}
				}
			} else if (_scaleBaseIndicators[dimsn].equals("C")) {
				// When the item quantity is already in the scale unit it is used directly.
				// Otherwise the base quantity is converted to the scale unit as an alternative
				// unit of the product.
				if (m_pricingItem.getProductQuantity().getUnit().equals(_conditionScales[dimsn].getUnit())) {
					try {
						_conditionScales[dimsn] =
							conversionEngine.getPhysicalValue(
								m_pricingItem.getProductQuantity().getValue(),
								m_pricingItem.getProductQuantity().getUnitName());
					} catch (ConversionMissingDataException e) {
						Configuration.CATEGORY.logThrowable(
							300,
							LOCATION,
							"PRC_PRI",
							134,
							"Call of getPhysicalValue() failed.",
							new Object[] {
								m_pricingItem.getProductQuantity().getValue(),
								m_pricingItem.getProductQuantity().getUnitName()},
							e);
					}
				} else {
					try {
						// the scale unit is not the base quantity unit
						// search for an alternative conversion factor for scale quantity
						IQuantityUnit unitOut = conversionEngine.getQuantityUnit(scaleUnitName, m_pricingItem.getProduct());

						IPhysicalConversionResult res = m_pricingItem.getBaseQuantity().convertBaseToAlternativeQuantity(unitOut);

						// scaleUnitName was read before the entry was overwritten, so it is still
						// the scale's unit.
						_conditionScales[dimsn] = conversionEngine.getPhysicalValue(res.getValue().getValue(), scaleUnitName);

					} catch (ConversionMissingDataException e) {
						// 14 Conversion factor missing for product &P1, &P2, &P3
						handleT100Error(
							14,
							m_pricingItem.getProduct().getDescription(),
							m_conditionType.getName(),
							_conditionScales[dimsn].getUnitName(),
							this,
							contextScaleBase);
					} catch (ConversionInconsistentDataException e) {
						// 14 Conversion factor missing for product &P1, &P2, &P3
						handleT100Error(
							14,
							m_pricingItem.getProduct().getDescription(),
							m_conditionType.getName(),
							_conditionScales[dimsn].getUnitName(),
							this,
							contextScaleBase);
					} catch (ConversionArithmeticException e1) {
						// 14 Conversion factor missing for product &P1, &P2, &P3
						handleT100Error(
							14,
							m_pricingItem.getProduct().getDescription(),
							m_conditionType.getName(),
							_conditionScales[dimsn].getUnitName(),
							this,
							contextScaleBase);
					} catch (Throwable e) {
						// 14 Conversion factor missing for product &P1, &P2, &P3
						handleT100Error(
							14,
							m_pricingItem.getProduct().getDescription(),
							m_conditionType.getName(),
							_conditionScales[dimsn].getUnitName(),
							this,
							contextScaleBase);
					}
				}
			} else if (_scaleBaseIndicators[dimsn].equals("D")) {
				try {
					// A missing gross weight yields a zero scale base in the scale unit. The same
					// applies to net weight, volume and points below.
					if (m_pricingItem.getGrossWeight() != null) {
						try {
							_conditionScales[dimsn] =
								m_pricingItem.getGrossWeight().convertToWithoutFraction5(
									(IPhysicalUnit) _conditionScales[dimsn].getUnit())
									.getValue();
						} catch (ConversionMissingDataException e) {
							// 14 Conversion factor missing for product &P1, &P2, &P3
							handleT100Error(
								14,
								m_pricingItem.getProduct().getDescription(),
								m_conditionType.getName(),
								_conditionScales[dimsn].getUnitName(),
								this,
								contextScaleBase);
						} catch (ConversionArithmeticException e) {
							// 14 Conversion factor missing for product &P1, &P2, &P3
							handleT100Error(
								14,
								m_pricingItem.getProduct().getDescription(),
								m_conditionType.getName(),
								_conditionScales[dimsn].getUnitName(),
								this,
								contextScaleBase);
						}
					} else {
						_conditionScales[dimsn] =
							conversionEngine.getPhysicalValue(
								PricingConstants.ZERO,
								(IPhysicalUnit) _conditionScales[dimsn].getUnit());
					}
				} catch (Exception e) {
					// 14 Conversion factor missing for product &P1, &P2, &P3
					handleT100Error(
						14,
						m_pricingItem.getProduct().getDescription(),
						m_conditionType.getName(),
						_conditionScales[dimsn].getUnitName(),
						this,
						contextScaleBase);
				}
			} else if (_scaleBaseIndicators[dimsn].equals("E")) {
				try {
					if (m_pricingItem.getNetWeight() != null) {
						_conditionScales[dimsn] =
							m_pricingItem.getNetWeight().convertToWithoutFraction5(
								(IPhysicalUnit) _conditionScales[dimsn].getUnit())
								.getValue();
					} else {
						_conditionScales[dimsn] =
							conversionEngine.getPhysicalValue(
								PricingConstants.ZERO,
								(IPhysicalUnit) _conditionScales[dimsn].getUnit());
					}
				} catch (Exception e) {
					// 14 Conversion factor missing for product &P1, &P2, &P3
					handleT100Error(
						14,
						m_pricingItem.getProduct().getDescription(),
						m_conditionType.getName(),
						_conditionScales[dimsn].getUnitName(),
						this,
						contextScaleBase);
				}
			} else if (_scaleBaseIndicators[dimsn].equals("F")) {
				try {
					if (m_pricingItem.getVolume() != null) {
						_conditionScales[dimsn] =
							m_pricingItem.getVolume().convertToWithoutFraction5(
								(IPhysicalUnit) _conditionScales[dimsn].getUnit())
								.getValue();
					} else {
						_conditionScales[dimsn] =
							conversionEngine.getPhysicalValue(
								PricingConstants.ZERO,
								(IPhysicalUnit) _conditionScales[dimsn].getUnit());
					}
				} catch (Exception e) {
					// 14 Conversion factor missing for product &P1, &P2, &P3
					handleT100Error(
						14,
						m_pricingItem.getProduct().getDescription(),
						m_conditionType.getName(),
						_conditionScales[dimsn].getUnitName(),
						this,
						contextScaleBase);
				}
			} else if (_scaleBaseIndicators[dimsn].equals("L")) {
				try {
					if (m_pricingItem.getPoints() != null) {
						_conditionScales[dimsn] =
							m_pricingItem.getPoints().convertToWithoutFraction5(
								(IPhysicalUnit) _conditionScales[dimsn].getUnit())
								.getValue();
					} else {
						_conditionScales[dimsn] =
							conversionEngine.getPhysicalValue(
								PricingConstants.ZERO,
								(IPhysicalUnit) _conditionScales[dimsn].getUnit());
					}
				} catch (Exception e) {
					// 650 Cond.force scale unit &1 differ. from CS transp.cond.unit &2 &3
					handleT100Error(
						650,
						m_pricingItem.getPoints().getUnitName(),
						_conditionScales[dimsn].getUnitName(),
						"",
						this,
						contextScaleBase);
				}
			} else if (
				PricingCustomizingConstants.ScaleBaseType.isTimeScale(_scaleBaseIndicators[dimsn])
					&& m_pricingItem.getScaleBaseTimePeriod() != null) {

				TimePeriod timePeriod = m_pricingItem.getScaleBaseTimePeriod();

				if (_scaleBaseIndicators[dimsn].equals("O")) {
					_conditionScales[dimsn] =
						conversionEngine.getPhysicalValue(
							new BigDecimal(timePeriod.getNumberOfDays()).setScale(3, BigDecimal.ROUND_HALF_UP),
							(IPhysicalUnit) _conditionScales[dimsn].getUnit());
				}

				if (_scaleBaseIndicators[dimsn].equals("P")) {
					_conditionScales[dimsn] =
						conversionEngine.getPhysicalValue(
							new BigDecimal(timePeriod.getNumberOfWeeks()).setScale(3, BigDecimal.ROUND_HALF_UP),
							(IPhysicalUnit) _conditionScales[dimsn].getUnit());
				}

				if (_scaleBaseIndicators[dimsn].equals("M")) {
					_conditionScales[dimsn] =
						conversionEngine.getPhysicalValue(
							new BigDecimal(timePeriod.getNumberOfMonths()).setScale(3, BigDecimal.ROUND_HALF_UP),
							(IPhysicalUnit) _conditionScales[dimsn].getUnit());
				}

				if (_scaleBaseIndicators[dimsn].equals("N")) {
					_conditionScales[dimsn] =
						conversionEngine.getPhysicalValue(
							new BigDecimal(timePeriod.getNumberOfYears()).setScale(3, BigDecimal.ROUND_HALF_UP),
							(IPhysicalUnit) _conditionScales[dimsn].getUnit());
				}

			} else if (
			_scaleBaseIndicators[dimsn].equals("TC1")
				&& m_pricingItem.getScaleBaseTimestamp() != null) {

				// The timestamp's string form is parsed as a number, so it must be purely numeric;
				// a NumberFormatException is not caught here.
				_conditionScales[dimsn] =
					conversionEngine.getCurrencyValue(
						new BigDecimal(m_pricingItem.getScaleBaseTimestamp().toString()),
						(ICurrencyUnit) _conditionScales[dimsn].getUnit());
			}

			dimsn++;
		}
	}

	/**
	 * Method calcConditionBase.<br>
	 *  
	 * This method calculates the condition base value following the 
	 * calculation type.
	 * @return IDimensionalValue
	 */
	private IDimensionalValue calcConditionBase(char calculationType) {
		// create context info
		String contextConditionBase = null;
		if (!SystemInfo.isPDAInstallation) {
			contextConditionBase =
				new StringBuffer("PricingCondition.calcConditionBase").append(getStepNumber()).append(getCounter()).toString();
			// clear status messages for this condition
			clearStatusMessage(new ClearAllStatusEvent(this, contextConditionBase));
		}
		
		// result variable for storing the condition base value
		IDimensionalValue condBase = null;
		
		// Fill the condition base field according to the calculation type

		if (isSubtotalLine()
			&& m_calculationType != 'A'
			&& m_calculationType != 'W'
			&& m_calculationType != 'U') {
			// for subtotal lines, except for calculation types A, W and U,
			// the condition base value is taken from the last price

			ILastPrice lastPrice = m_pricingItem.getLastPrice();

			// Both steps zero means no step range, so the last price's base is used as is; any
			// other range sums the condition values of those steps.
			if (m_fromStep == 0 && m_toStep == 0) {
				condBase = lastPrice.getBase();
			} else {
				condBase = determineConditionBase();
			}
			m_pricingUnit = lastPrice.getPricingUnit();
			m_fraction = lastPrice.getFraction();
			// Overwrites the condition's own pricing unit, fraction and calculation type with
			// those of the last price, so later steps see the last price's calculation type.
			m_calculationType = lastPrice.getCalculationType();

			return condBase;
		}

		IDimensionalValue extCondBase = null;
		// The external base is used only for calculation type C.
		if (m_externalDataSource != null) {
			extCondBase = m_externalDataSource.getConditionBase();
		}

		switch (calculationType) {
			// For formulas no base is computed and null is returned.
			case ' ' :
				// formula
				break;
			case 'A' :
				// sum of selected values
			case 'B' :
				// percentage stepwise
			case 'H' :
				// total step price per step
			case 'I' :
				// weighted price
			case 'U' :
				// sum of selected values for overwriting
			case 'W' :
				// sum of selected accruals
				if (m_fromStep == 0 && m_toStep == 0) {
					// .. in this case the whole price, i.e. the total of the item
					condBase = m_pricingItem.getSubtotal();
				}
				// Complements the check above: exactly one of the two assignments runs.
				if (m_fromStep != 0 || m_toStep != 0) {
					// .. otherwise it is the total of the condition values from step (from-> to e.g. 10->70)
					condBase = determineConditionBase();
				}
				break;
			case 'C' :
				// quantity-dependent
				if (extCondBase == null) {
					condBase = determineQuantityDependentConditionBase();
				} else {
					condBase = extCondBase;
				}
				break;
			case 'D' :
				// gross weight-dependent
				condBase = determinePhysicalUnitDependentConditionBase(m_pricingItem.getGrossWeight());
				break;
			case 'E' :
				// net weight-dependent
				condBase = determinePhysicalUnitDependentConditionBase(m_pricingItem.getNetWeight());
				break;
			case 'F' :	
				// volume-dependent
				condBase = determinePhysicalUnitDependentConditionBase(m_pricingItem.getVolume());
				break;
			case 'G' :
				// Rate/qty, manual entry
			case 'Q' :
				// quantity, manual entry
				condBase = m_pricingItem.getLastPrice().getBase();
				// Base and pricing unit come from the last price; m_fraction is left as it is.
				m_pricingUnit = m_pricingItem.getLastPrice().getPricingUnit();
				break;
			case 'L' :
				// points-dependent
				condBase = determinePhysicalUnitDependentConditionBase(m_pricingItem.getPoints());
				break;
			case 'M' :
				// monthly
				{
					// quantity-dependent
					condBase = determineQuantityDependentConditionBase();
	
					// known length of time (months)
					BigDecimal numberOfMonths = null;
					
					TimePeriod timePeriod = m_pricingItem.getConditionBaseTimePeriod();
	
					if (timePeriod != null) {
						double numberOfMonthsD = timePeriod.getCalculatedNumberOfMonths(m_conditionType.isUsingHolidays());
						// The double is converted exactly, so 1.5 stays 1.5 while 0.1 becomes a
						// long binary expansion. With no time period the factor is set to null.
						numberOfMonths = new BigDecimal(numberOfMonthsD);
					}
	
					setFactor(numberOfMonths);
	
					break;
				}
				
			case 'N' :
				// yearly
				{
					// quantity-dependent
					condBase = determineQuantityDependentConditionBase();
	
					// known length of time (years)
					BigDecimal numberOfYears = null;
					
					TimePeriod timePeriod = m_pricingItem.getConditionBaseTimePeriod();
	
					if (timePeriod != null) {
						double numberOfYearsD = timePeriod.getCalculatedNumberOfYears(m_conditionType.isUsingHolidays());
						numberOfYears = new BigDecimal(numberOfYearsD);
					}
	
					setFactor(numberOfYears);
	
					break;
				}
				
			case 'O' :
				// daily
				{
					// quantity-dependent
					condBase = determineQuantityDependentConditionBase();
	
					// known length of time (days)
					BigDecimal numberOfDays = null;
					
					TimePeriod timePeriod = m_pricingItem.getConditionBaseTimePeriod();
	
					if (timePeriod != null) {
						double numberOfDaysD = timePeriod.getCalculatedNumberOfDays(m_conditionType.isUsingHolidays());
						numberOfDays = new BigDecimal(numberOfDaysD);
					}
	
					setFactor(numberOfDays);
	
					break;
				}
				
			case 'P' :
				// weekly
				{
					// quantity-dependent
					condBase = determineQuantityDependentConditionBase();
	
					// known length of time (weeks)
					BigDecimal numberOfWeeks = null;
					
					TimePeriod timePeriod = m_pricingItem.getConditionBaseTimePeriod();
	
					if (timePeriod != null) {
						double numberOfWeeksD = timePeriod.getCalculatedNumberOfWeeks(m_conditionType.isUsingHolidays());
						numberOfWeeks = new BigDecimal(numberOfWeeksD);
					}
	
					setFactor(numberOfWeeks);
	
					break;
				}
				
			default :
				// unknown calculation type: deactivate the condition and
				// continue with a zero condition base
				setInactive('X');

				if(Configuration.CATEGORY.beWarning(LOCATION)) {
					Configuration.CATEGORY.log(400, LOCATION, "PRC_PRI", 151, "The calculation type " + calculationType + " is not permitted", new Object[] {new Character(calculationType)});
				}

				condBase =
					getConversionEngine().getPhysicalValue(
						PricingConstants.ZERO,
						(IPhysicalUnit) m_pricingItem.getProductQuantity().getUnit());
				m_pricingUnit =
					getConversionEngine().getPhysicalValue(
						PricingConstants.ONE,
						(IPhysicalUnit) m_pricingItem.getProductQuantity().getUnit());
				break;
		}

		return condBase;
	}

	/**
	 * Requires m_pricingUnit; m_fraction must also be set when the units differ. Sets m_fraction
	 * as a side effect.
	 */
	private IPhysicalValue determineQuantityDependentConditionBase() {
		// qty-dependent or monthly, yearly, weekly or daily
		IPhysicalValue condBase = null;
		if (m_pricingItem.getProductQuantity().getUnitName().equals(m_pricingUnit.getUnitName())) {
			condBase = m_pricingItem.getProductQuantity();
			// Same unit: the item quantity is the base and the sales fraction applies.
			m_fraction = m_pricingItem.getSalesFraction();
		} else {
			IConversionEngine conversionEngine = getConversionEngine();
			try {
				// A fraction with a zero numerator or denominator is treated as unknown, and the
				// alternative unit is looked up instead.
				if (m_fraction.getDenominator() != 0 && m_fraction.getNumerator() != 0) {

					ICalculationResult convResult =
						conversionEngine.convertWithFactorsAndExponent(
							m_pricingItem.getBaseQuantity().getValue().doubleValue(),
							m_fraction.getDenominator(),
							m_fraction.getNumerator(),
							-m_fraction.getExponent(),
							0.0);

					condBase =
						conversionEngine.getPhysicalValue(
							convResult.getResult(),
							m_pricingItem.getBaseQuantity().getUnitName());

				} else {
					// there could be another quantity unit of measure for this product
					// So get this unit and check its conversion
					IQuantityUnit unitOut = conversionEngine.getQuantityUnit(m_pricingUnit.getUnitName(), m_pricingItem.getProduct());

					IPhysicalConversionResult res = m_pricingItem.getBaseQuantity().convertBaseToAlternativeQuantity(unitOut);

					condBase = res.getValue();
					// Storing the found fraction lets later calls take the fraction path when it
					// is non-zero.
					m_fraction = res.getFraction5();

				}

			} catch (Exception e) {
				// On failure the fraction is reset and the base is zero in the base quantity unit.
				// Message 14 is raised even on PDA installations.
				m_fraction = PricingConstants.NULL_FRACTION;

				// Set the value explicitly to 0
				condBase =
					conversionEngine.getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) m_pricingItem.getBaseQuantity().getUnit());

				String contextConditionBase =
					new StringBuffer("PricingCondition.calcConditionBase").append(getStepNumber()).append(getCounter()).toString();

				// 14	Conversion factor missing for product &1, &2, &3
				handleT100Error(
					14,
					m_pricingItem.getProduct().getDescription(),
					m_conditionType.getName(),
					m_pricingUnit.getUnitName(),
					this,
					contextConditionBase);
			}
		}
		return condBase;
	}

	/**
	 * physicalValue must be non-null, since the fallback below reads its unit.
	 */
	private IPhysicalValue determinePhysicalUnitDependentConditionBase(IPhysicalValue physicalValue) {
		// weight-, volume- or points-dependent
		IPhysicalValue condBase = null;
		try {
			IPhysicalConversionResult res = physicalValue.convertTo((IPhysicalUnit) m_pricingUnit.getUnit());
			condBase = res.getValue();
			m_fraction = res.getFraction5();
		} catch (Exception e) {
			m_fraction = PricingConstants.NULL_FRACTION;

			// Set the value explicitly to 0
			condBase = getConversionEngine().getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) physicalValue.getUnit());

			String contextConditionBase =
				new StringBuffer("PricingCondition.calcConditionBase").append(getStepNumber()).append(getCounter()).toString();

			// 14	Conversion factor missing for product &1, &2, &3
			handleT100Error(
				14,
				m_pricingItem.getProduct().getDescription(),
				m_conditionType.getName(),
				m_pricingUnit.getUnitName(),
				this,
				contextConditionBase);
		}
		return condBase;
	}
}
