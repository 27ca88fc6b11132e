package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimension;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IExpiringCurrency;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionLimits;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Pricing Condition class
 */
public class PricingCondition extends Condition implements IPricingCondition, IPricingConditionUserExit, IPricingConditionSAPExit, Cloneable, Serializable {
    
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);
    
    /**
     * Pricing document the condition belongs to.
     */
    protected PricingDocument m_pricingDocument;
    /**
     * Pricing item the condition belongs to.
     */
    protected PricingItem m_pricingItem;    
    /**
     * Condition type.
     */    
    protected IPricingConditionType m_conditionType;
    protected char m_calculationType;
    protected ICurrencyValue m_conditionRate;
    protected IExchangeRate m_exchangeRate;
    protected IPhysicalValue m_pricingUnit;
    /**
     * Pricing unit fraction.
     */
    protected Fraction m_fraction;    
    protected char m_origin;
    protected char m_control;
    protected boolean m_manuallyChanged;
    /**
     * Fixed rate flag of the fixation group; blank if the rate is not fixed.
     */
    protected char m_fixationGroupFixRate = ' ';
    protected char m_plusminus;
    protected char m_manual;
    protected boolean m_changeOfRateAllowed;
    protected boolean m_changeOfUnitAllowed;

    @Override
    public void changeConditionRate(
        BigDecimal rateParam,
        String unitNameParam,
        BigDecimal prUnitValueParam,
        String prUnitNameParam)
        throws ManualChangeNotAllowedException {
        
        BigDecimal rate = rateParam;
        String unitName = unitNameParam;
        BigDecimal prUnitValue = prUnitValueParam;
        String prUnitName = prUnitNameParam;
        String contextConditionRate = null;
        if (!SystemInfo.isPDAInstallation) {
        	// The context groups this condition's status messages so they can be cleared together.
        	// On PDA installations no messages are used and the context stays null.
        	contextConditionRate = new StringBuffer("PricingCondition.changeConditionRate").append(getStepNumber()).append(getCounter()).toString();
        	clearStatusMessage(new ClearAllStatusEvent(this, contextConditionRate));
        }
            
        boolean isCreationModeForConditions = m_pricingDocument.isCreationModeForConditions();
        
        // At creation there is nothing to do if a condition record exists and no new values are given.
        if (isCreationModeForConditions 
            && getConditionRecord() != null
            && rate == null
            && unitName == null
            && prUnitValue == null
            && prUnitName == null) {
        	
            return;
        }    

		boolean pricUnitHasChanged = false;

        //-- header conditions are not checked against the item being unchangeable
        if (!(this instanceof HeaderCondition)) {
		  // Header conditions are exempt because they may not have a changeable item.
		  if (m_pricingItem.isUnchangeable()) {
            throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object[0], null);
          }
        }
        char processMode = m_pricingDocument.getProcessMode();
        if (performChecksForManualChanges()) {
            // Manual flag 'D' always blocks changes. Other rules are skipped in creation mode; 'B'
            // only allows changes to conditions of origin 'C'.
            if (m_manual == 'D'
                || ((
                    // Do not perform checking when calculating prices for the document!
                isCreationModeForConditions == false
                ) && (
                (m_changeOfRateAllowed == false && (rate != null || unitName != null))
                    || (m_changeOfUnitAllowed == false && (prUnitValue != null || prUnitName != null))
                    || (m_manual == 'B' && m_origin != 'C')))) {
                throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object[] { getConditionTypeName()}, null);
            }
            // A rate fixed by a fixation group cannot be changed manually.
            if (m_fixationGroupFixRate != ' ') {
                throw new ManualChangeNotAllowedException(
                    "PRC_PRI",
                    230,
                    new Object[] { getConditionTypeName(), m_pricingItem.getFixationGroupName()},
                    null);
            }
		   }
            
        if (unitName != null) {
            // "%" and "%7" are only valid for percentage calculation types, and percentage types
            // accept nothing else.
            if (!unitName.equals("%") && !unitName.equals("%7") && PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
                throw new ManualChangeNotAllowedException("PRC_PRI", 250, new Object[] { unitName, getConditionTypeName()}, null);
            } else if ((unitName.equals("%") || unitName.equals("%7")) && !PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
                throw new ManualChangeNotAllowedException("PRC_PRI", 250, new Object[] { unitName, getConditionTypeName()}, null);
            }
            // Check whether the currency unit can be found!
            try {
                IConversionEngine conversionEngine = getConversionEngine();
                // Called only to check that the unit exists; the engine's message is passed on.
                conversionEngine.getCurrencyUnit(unitName);
            } catch (ConversionMissingDataException ex) {
                throw new ManualChangeNotAllowedException(ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments(), ex);
            }
        }
        // The pricing unit value must not have decimal places
        if (prUnitValue != null && prUnitValue.compareTo(prUnitValue.setScale(0, BigDecimal.ROUND_DOWN)) != 0) {
            throw new ManualChangeNotAllowedException(
                "PRC_PRI",
                227,
                new Object[] { getConditionTypeName(), J2SECompatibilityUtils.bigDecimalToString(prUnitValue)},
                null);
        }
        // Finally check whether a manual change is allowed
        if (performChecksForManualChanges()) {
            // Runs after the format checks, so invalid input is reported first.
            manualChangeAllowed();
        }
        
        try {
            IConversionEngine conversionEngine = getConversionEngine();

            // The pricing unit is only handled for types that use one, and only if it differs from
            // the current one. This requires an existing pricing unit.
            if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType) == false 
                && ((prUnitValue != null && getPricingUnit() != null && prUnitValue.compareTo(getPricingUnit().getValue()) != 0) 
                || (prUnitName != null && getPricingUnit() != null && prUnitName.equals(getPricingUnit().getUnitName()) == false))) {
                
                // Only one half of the pricing unit may be given; the other half is taken from the
                // current pricing unit.
                if (prUnitValue == null) {
                    prUnitValue = getPricingUnit().getValue();
                }
                if (prUnitName == null) {
                    prUnitName = getPricingUnit().getUnitName();
                }
                // A zero pricing unit is replaced by one, with a warning.
                if (prUnitValue.signum() == 0) {
                    if (!SystemInfo.isPDAInstallation) {
                    	setStatusMessage(new WarningStatusEvent(this, getErrorMessage("PRC_PRI", 0), contextConditionRate));
                    }
                    prUnitValue = PricingConstants.ONE;
                }
				// This forces the rate block below to run even if rate and currency are unchanged.
				pricUnitHasChanged = true;
                // Quantity and time units are taken without a dimension check.
                if ('C' == m_calculationType || PricingCustomizingConstants.CalculationType.isTimeDependent(m_calculationType)) {
                    // quantity depending condition
                    m_pricingUnit = (IPhysicalValue) conversionEngine.getPhysicalValue(prUnitValue, prUnitName);
                }
                else if (PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent(m_calculationType)) {
                    IPhysicalValue newPricingUnit = conversionEngine.getPhysicalValue(prUnitValue, prUnitName);
                    switch (m_calculationType) {
                        case 'D' : // condition depending on weight
                        case 'E' :
                            {
                                // Weight unit
                                IDimension dimension = ((IPhysicalUnit) newPricingUnit.getUnit()).getDimension();
                                IDimension massDimension = conversionEngine.getMassDimension();
                                // If the engine has no mass dimension, no check is made. The same
                                // applies to volume and points below.
                                if (massDimension != null && massDimension.getName().equals(dimension.getName()) == false) {
                                    throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object[] { getConditionTypeName()}, null);                                        
                                }
                            }
                            break;
                        case 'F' : // condition depending on volume
                            {
                                // Volume unit
                                IDimension dimension = ((IPhysicalUnit) newPricingUnit.getUnit()).getDimension();
                                IDimension volumeDimension = conversionEngine.getVolumeDimension();
                                if (volumeDimension != null && volumeDimension.getName().equals(dimension.getName()) == false) {
                                    throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object[] { getConditionTypeName()}, null);                                        
                                }
                            }
                            break;
                        case 'L' : // points depending condition
                            // Check whether the point unit type matches.
                            {
                                // Get conversion engine, request points dimension and check
                                // whether the unit to be assigned as the pricing unit belongs to it!
                                IDimension dimension = ((IPhysicalUnit) newPricingUnit.getUnit()).getDimension();
                                IDimension pointsDimension = conversionEngine.getPointsDimension();
                                if (pointsDimension != null && pointsDimension.getName().equals(dimension.getName()) == false) {
                                    throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object[] { getConditionTypeName()}, null);
                                }
                            }
                            break;
                    }
                    // Assigned only after the dimension check, so a rejected unit leaves the old
                    // one in place.
                    m_pricingUnit = newPricingUnit;
                }
                // The fraction belonged to the previous pricing unit.
                this.m_fraction = PricingConstants.NULL_FRACTION;
            }

            // In creation mode this block always runs, so the rate is checked against limits
            // again.
            if ((
                rate != null && (m_conditionRate == null || rate != getConditionRate().getValue()))
                    || (unitName != null && (m_conditionRate == null 
                        || unitName.equals(getConditionRate().getUnitName()) == false))
                    || pricUnitHasChanged 
                    || isCreationModeForConditions) {
				//-- if rate or unit is not given, the old value is used
				if((unitName == null || unitName.length() == 0) && m_conditionRate != null){
				  // An empty or missing currency keeps the current one.
				  unitName = getConditionRate().getUnitName();
				}
				ICurrencyUnit currencyUnit = conversionEngine.getCurrencyUnit(unitName);
                
                //-- check if expiring currencies are used and if they may be used
                _checkExpiringCurrency(currencyUnit, contextConditionRate);
                
                // A missing rate keeps the current value, so a currency-only change converts
                // nothing.
                if (rate == null && m_conditionRate != null) {
                    rate = getConditionRate().getValue();
                }
                if (performChecksForManualChanges()) {
                    // The checked rate may differ in sign or be clamped to a limit.
                    rate = checkConditionRate(rate, currencyUnit, getPricingUnit(), contextConditionRate);
                }
                // The exchange rate is kept only when the currency stays the same.
                if (m_conditionRate != null && unitName.equals(getConditionRate().getUnitName())) {
                    // Same currency: only the value changes.
                    setConditionRateValue(rate);
                } else {
                    setConditionRate(rate, currencyUnit);
                    // Reset the exchange rate for the new currency
                    m_exchangeRate = m_pricingItem.getZeroExchange(m_pricingItem.getDocument().getDocumentCurrencyUnit().getUnitName());
                }
                // Control 'E' is never overwritten. In process mode 'A' the change does not count
                // as manual.
                if (m_control != 'E') {
                    if (processMode != 'A') {
                        m_control = 'C';
                        m_manuallyChanged = true;
                    } else {
                        m_manuallyChanged = false;
                    }
                }
                // Recalculate the pricing item
                m_pricingDocument.updatePricingItem(m_pricingItem, this);
            }
        } catch (ConversionMissingDataException e) {
            // Missing conversion data is reported as a change that is not allowed for this
            // condition type.
            throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object[] { getConditionTypeName()}, e);
        }
    }

	/**
	 * controls the usage of expiring currencies: creates a warning or throws an
	 * exception depending on the warning interval the check date belongs to
	 * @param currUnit the currency unit to check for being an expiring currency; 
	 * null objects are possible, therefore instanceof is used
	 * @param context the context for the message creation
	 */
	private void _checkExpiringCurrency(ICurrencyUnit currUnit, String context) {
		String objectType = m_pricingDocument.getBusinessObjectType();
		// instanceof also rejects null. Without a business object type, no check is made.
		if (currUnit instanceof IExpiringCurrency && objectType != null) {
			// use the expiring check date of the document if set, otherwise the
			// condition finding timestamp
			SAPDate date = m_pricingDocument.getExpiringCheckDate();
			if(date == null) date = getConditionFindingTimestamp();
			String result = ((IExpiringCurrency)currUnit).dateBelongsToWarningIntervall(
				objectType, date);
			if (result != null) {
				SAPDate messageDate = null;
				// A "W" result reports the warning date; any other result reports the error date.
				if (result.equals("W")) messageDate = 
					((IExpiringCurrency)currUnit).getWarnDate(objectType);
				else messageDate = 
					((IExpiringCurrency)currUnit).getErrorDate(objectType);

				String message = getErrorMessage("E!", 101, currUnit.getExternalUnitName(), 
					messageDate.format(), ((IExpiringCurrency)currUnit).getSubsequentCurrency()
					.getExternalUnitName());
				// "W" only warns and "E" stops the change; any other non-null result has no
				// effect.
				if (result.equals("W")) {
					setStatusMessage(new WarningStatusEvent(this, message, context));
				}
				else if (result.equals("E")) {
					throw new PricingRuntimeException(message);
				}
			}
		}
	}


    /**
     * Returns the factor by which a limit defined for fromUnit is scaled to the condition's
     * current pricing unit. It stays 1.0 for calculation types that are neither physical-unit
     * dependent nor 'C'.
     */
    private double _determineConversionFactor(IDimensionalValue fromUnit, IDimensionalValue toUnit)
        throws ConversionMissingDataException, ConversionArithmeticException {
        //-- determine the difference (conversion factor) between the pricing unit for which
        //-- a limit has been defined and the one for which it has to be used!
        double factor = 1.0;
        IConversionEngine conversionEngine = getConversionEngine();

        if (PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent(getCalculationType())) {
            // Consider 10.000 unit for maximum precision purposes ONLY at conversion!
            IPhysicalValue phyVal = conversionEngine.getPhysicalValue(fromUnit.getValue().multiply(PricingConstants.TEN_THOUSAND), (IPhysicalUnit)fromUnit.getUnit());
            IPhysicalConversionResult result = phyVal.convertTo((IPhysicalUnit)toUnit);
            factor = (getPricingUnit().getValue().doubleValue() * 10000) / result.getValue().getValue().doubleValue();

        }
        else if ('C' == getCalculationType()) {
            // Quantity unit: 
            // Get quantity values first. Consider 10.000 unit for maximum precision 
            // purposes ONLY at conversion!
        	IQuantityValue quaVal = null;
        	IQuantityUnit tempPrUnit = null;
			try {
				quaVal = 
					(IQuantityValue)(conversionEngine.getQuantityValue(
					fromUnit.getValue().multiply(PricingConstants.TEN_THOUSAND), 
					fromUnit.getUnitName(), m_pricingItem.getProduct()));
			} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
                    "PRC_PRI",
                    144,
                    "Call of getQuantityValue() failed.",
                    new Object[0],
                    e);
			} catch (ConversionInconsistentDataException e) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
                    "PRC_PRI",
                    144,
                    "Call of getQuantityValue() failed.",
                    new Object[0],
                    e);
			}
			try {
				tempPrUnit = 
					(IQuantityUnit)(conversionEngine.getQuantityUnit(
					toUnit.getUnitName(), m_pricingItem.getProduct()));
			} catch (ConversionMissingDataException e1) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
					"PRC_PRI",
					144,
					"Call of getQuantityValue() failed.",
					new Object[0],
					e1);
			} catch (ConversionInconsistentDataException e1) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
					"PRC_PRI",
					144,
					"Call of getQuantityValue() failed.",
					new Object[0],
					e1);
			}
        	IPhysicalConversionResult result = quaVal.convertTo((IQuantityUnit)tempPrUnit);
            factor = (getPricingUnit().getValue().doubleValue() * 10000) / result.getValue().getValue().doubleValue();
        }
        return factor;
    }    
    
    protected BigDecimal checkConditionRate(BigDecimal rateParam, ICurrencyUnit curUnit, IDimensionalValue prUnit, String context) {
    	
    	BigDecimal rate = rateParam;
        IConversionEngine conversionEngine = getConversionEngine();
        // Built from the rate as passed in, before any sign change, so the warnings show the
        // entered value.
        ICurrencyValue curRate = conversionEngine.getCurrencyValue(rate, curUnit);
        // Open bounds used wherever a limit is missing or cannot be scaled or converted.
        ICurrencyValue maxValue = conversionEngine.getCurrencyValue(PricingConstants.POS_INFINITY_FOR_MANUAL_CHANGES,curUnit);
        ICurrencyValue minValue = conversionEngine.getCurrencyValue(PricingConstants.NEG_INFINITY_FOR_MANUAL_CHANGES,curUnit);
        ICurrencyValue upperLimit = null;
        ICurrencyValue lowerLimit = null;
        
        // No limit check for calculation type G
            if (getCalculationType() == 'G') {
              return rate;
            }
	
        // 'A' turns a negative rate positive and 'X' turns a positive rate negative; zero is left
        // as is.
        if ((m_plusminus == 'A' && rate.signum() == -1) || (m_plusminus == 'X' && rate.signum() == 1)) {
            rate = rate.negate();
        }
	
        // Applied after the plus/minus rule, so a rate may be negated twice.
        if(isDocTypeBasedRateNegationRequired(rate))
        {
        	rate = rate.negate();
        }
	
        // Check condition record limits!
        if (getConditionRecord() != null) {
            upperLimit = ((IPricingConditionRecord) getConditionRecord()).getUpperLimit();
            lowerLimit = ((IPricingConditionRecord) getConditionRecord()).getLowerLimit();
			
			// A zero limit counts as not set. Record limits only apply if at least one is
			// non-zero; the missing side is replaced by the open bound.
			if((upperLimit != null && upperLimit.getValue().signum() != 0) || (lowerLimit != null && lowerLimit.getValue().signum() != 0)){
				if(upperLimit == null || upperLimit.getValue().signum() == 0){
					upperLimit = maxValue;
				}
				if(lowerLimit == null || lowerLimit.getValue().signum() == 0){
					lowerLimit = minValue;
				}
	            
	            //-- determine the difference (conversion factor) between the pricing unit for which
	            //-- a limit has been defined and the one for which it has to be used!
				if(
					PricingCustomizingConstants.CalculationType.isPercentage(getCalculationType()) == false 
				) {
		            try {
						double factor = _determineConversionFactor(((IPricingConditionRecord) getConditionRecord()).getPricingUnit(), prUnit);
						upperLimit = conversionEngine.getCurrencyValue(upperLimit.getValue().multiply(new BigDecimal(factor)), (ICurrencyUnit)upperLimit.getUnit());
						lowerLimit = conversionEngine.getCurrencyValue(lowerLimit.getValue().multiply(new BigDecimal(factor)), (ICurrencyUnit)lowerLimit.getUnit());
					} catch (ConversionMissingDataException e) {
						upperLimit = maxValue;
						lowerLimit = minValue;
					} catch (ConversionArithmeticException e) {
						upperLimit = maxValue;
						lowerLimit = minValue;
					}
	            }
	            
	            // Convert limits into currency of condition rate!
	            if (curUnit.equals(((IPricingConditionRecord) getConditionRecord()).getConditionRate().getUnit()) == false) {
	            	try {
	                IPricingCurrencyConversionResult convResult =
	                    PricingConverter.convertTo(
	                        m_conditionType.getName(),
	                        m_pricingDocument.getTryDirectCurrencyConversionFlag(),
	                        upperLimit,
	                        conditionFindingTimestamp,
	                        PricingConstants.ZERO,
	                        m_pricingDocument.getLocalCurrencyUnit(),
	                        m_pricingItem.getExchangeRateDate(),
	                        PricingConstants.ZERO,
	                        curUnit,
	                        m_pricingItem.getExchangeRateType());
	                upperLimit = (ICurrencyValue) convResult.getValue();
	                convResult =
	                    PricingConverter.convertTo(
	                        m_conditionType.getName(),
	                        m_pricingDocument.getTryDirectCurrencyConversionFlag(),
	                        lowerLimit,
	                        conditionFindingTimestamp,
	                        PricingConstants.ZERO,
	                        m_pricingDocument.getLocalCurrencyUnit(),
	                        m_pricingItem.getExchangeRateDate(),
	                        PricingConstants.ZERO,
	                        curUnit,
	                        m_pricingItem.getExchangeRateType());
	                lowerLimit = (ICurrencyValue) convResult.getValue();
				} catch (CurrencyConversionException e) {
					upperLimit = maxValue;
					lowerLimit = minValue;
				}
	            }
	
	            // Clamping to a record limit returns at once, so condition type limits are not
	            // checked afterwards.
	            if (rate.compareTo(lowerLimit.getValue()) < 0) {
	                // output warning
                    if (!SystemInfo.isPDAInstallation) {
                        setStatusMessage(
                            new WarningStatusEvent(
                                this,
                                "PRC_PRI",
                                711,
                                new String[] { curRate.getValueAsString(), lowerLimit.getValueAsString()},
                                curRate.getValueAsString()
                                    + " falls below the limit "
                                    + lowerLimit.getValueAsString()
                                    + " in condition record",
                                context,
                                true));
                    }
	                rate = (BigDecimal) lowerLimit.getValue();
	                return rate;
	            } else if (rate.compareTo(upperLimit.getValue()) > 0) {
	                // output warning
                    if (!SystemInfo.isPDAInstallation) {
                        setStatusMessage(
                            new WarningStatusEvent(
                                this,
                                "PRC_PRI",
                                712,
                                new String[] { curRate.getValueAsString(), upperLimit.getValueAsString()},
                                curRate.getValueAsString()
                                    + " exceeds limit "
                                    + upperLimit.getValueAsString()
                                    + " in condition record",
                                context,
                                true));
                    }
	                rate = (BigDecimal) upperLimit.getValue();
	                return rate;
	            }
			}
        }	
	
        // Condition type limits depend on calculation type and currency; null means no limits
        // exist.
        IPricingConditionLimits prLimits = m_conditionType.getPricingConditionLimits(getCalculationType(), curUnit.getUnitName());

        if (prLimits == null) {
            return rate;
        }
        lowerLimit = prLimits.getLowerLimit();
        upperLimit = prLimits.getUpperLimit();
	
        //-- determine the difference (conversion factor) between the pricing unit for which
        //-- a limit has been defined and the one for which it has to be used!
        if (PricingCustomizingConstants.CalculationType.isPercentage(getCalculationType()) == false) {
        	try {
				double factor = _determineConversionFactor(prLimits.getPricingUnit(), prUnit);
				upperLimit = conversionEngine.getCurrencyValue(upperLimit.getValue().multiply(new BigDecimal(factor)), 
					(ICurrencyUnit)upperLimit.getUnit());
				lowerLimit = conversionEngine.getCurrencyValue(lowerLimit.getValue().multiply(new BigDecimal(factor)), 
					(ICurrencyUnit)lowerLimit.getUnit());
			} catch (ConversionMissingDataException e) {
				upperLimit = maxValue;
				lowerLimit = minValue;
			} catch (ConversionArithmeticException e) {
				upperLimit = maxValue;
				lowerLimit = minValue;
			}
        }
	
        // The rate is clamped to the limit and only a warning is issued, not an exception.
        if (rate.compareTo(lowerLimit.getValue()) < 0) {
            // output Warning
            // Message: Rate lower than the permitted value for condition type
            if (!SystemInfo.isPDAInstallation) {
                setStatusMessage(
                    new WarningStatusEvent(
                        this,
                        "PRC_PRI",
                        713,
                        new String[] {
                            curRate.getValueAsString(),
                            lowerLimit.getValueAsString(),
                            getConditionTypeName()},
                        curRate.getValueAsString()
                            + " falls below the l "
                            + lowerLimit.getValueAsString()
                            + " for condition type "
                            + getConditionTypeName(),
                        context,
                        true));
            }
            rate = (BigDecimal) lowerLimit.getValue();
        } else if (rate.compareTo(upperLimit.getValue()) > 0) {
            // output Warning
            // Message: Rate higher than the permitted value for condition type
            if (!SystemInfo.isPDAInstallation) {
                setStatusMessage(
                    new WarningStatusEvent(
                        this,
                        "PRC_PRI",
                        714,
                        new String[] {
                            curRate.getValueAsString(),
                            upperLimit.getValueAsString(),
                            getConditionTypeName()},
                        curRate.getValueAsString()
                            + " exceeds the limit "
                            + upperLimit.getValueAsString()
                            + " for condition type "
                            + getConditionTypeName(),
                        context,
                        true));
            }
            rate = (BigDecimal) upperLimit.getValue();
        }
        return rate;
    }

}
