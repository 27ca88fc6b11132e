package com.sap.spe.pricing.transactiondata.impl;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.CustomizingConstants;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.condmgnt.masterdata.IScaleDimensionAmount;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.spe.pricing.masterdata.impl.PricingScaleLevel;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleStepTrace;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

public class PricingCondition extends Condition implements IPricingCondition, IPricingConditionUserExit,
    IPricingConditionSAPExit, Cloneable, Serializable {
	
  protected PricingDocument m_pricingDocument;
  protected PricingItem m_pricingItem;
  protected IPricingConditionType m_conditionType;
  protected char m_calculationType;
  protected IDimensionalValue m_conditionBase;
  protected ICurrencyValue m_conditionRate;
  protected IExchangeRate m_exchangeRate;
  protected IPhysicalValue m_pricingUnit;
  protected char m_origin;
  protected char m_control;
  protected BigDecimal m_conditionValue;
  protected String[] _scaleBaseIndicators = new String[1];
  protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];
  protected int _numScaleDimensions = 0;
  protected boolean m_variant;
  protected boolean m_manuallyChanged;
  /**
   * Fixation group & fixed rate
   */
  protected char m_fixationGroupFixRate = ' ';
  /**
   * true, if the condition rate was taken over from the group condition
   */
  protected boolean m_rateDeterminedFromGroupCondition;
  protected BigDecimal m_incScaleBegin;
  protected BigDecimal m_incScaleEnd;
  protected int m_fromStep;
  protected int m_toStep;
  protected char m_manual;
  protected boolean m_changeOfRateAllowed;
  protected boolean m_changeOfUnitAllowed;
  protected boolean m_changeOfValueAllowed;
  protected boolean m_headerCond;
  protected boolean m_itemCond;
  protected ICurrencyUnit m_alternativeCurrencyUnit;
  protected IDimensionalValue m_alternativeConditionBase;
  protected String m_conditionRecordId;

  /**
   * Factor of the pricing condition. Set during pricing condition processing.
   */
  private PricingConditionFactor m_factor = FACTOR;

  /**
   * Takes over the adjusted scale base if the factor value is determined from an interval scale,
   * else null.
   */
  private BigDecimal m_adjustedScaleBaseValue = null;

  /**
   * Traces interval scales (type 'D') only, for active conditions with calculation tracing on.
   */
  protected void createIntervalScaleTrace(String scaleBaseType, ICurrencyValue scaleRate) {
    if (m_pricingItem == null) {
      return;
    }
    if (!m_pricingItem.isCalcTracing()) {
      return;
    }
    if (getInactive() != ' ') {
      return;
    }
    if (getScaleType() != 'D') {
      return;
    }
    ScaleStepTrace scaleStepTrace = m_pricingItem.getScaleTracer().getScaleStepTrace((IPricingStep) step, counter);
    scaleStepTrace.setScaleBaseType(scaleBaseType);
    scaleStepTrace.setScaleType('D');
    scaleStepTrace.setScaleBaseValue(getConditionScale());
    scaleStepTrace.setScaleBaseFormulaNumber(getScaleBaseFormulaNumber());
    IDimensionalValue amount = null;
      // getConditionRecord loads the record into conditionRecord; without a record there is
      // nothing to trace.
      if (conditionRecord == null) {
          getConditionRecord();
          if (conditionRecord == null) {
              return;
          }
      }
    IPricingScale scale = (IPricingScale) conditionRecord.getScale();
    IPricingScaleLevel[] scaleLevels = (IPricingScaleLevel[]) (IPricingScaleLevel[]) scale.getScaleLevels();
    for (int i = 0; i < scaleLevels.length; i++) {
      // The shown amount is the scale level that ends this interval; if no level matches, it is
      // built from m_incScaleEnd in the scale base unit.
      if (scaleLevels[i].getAmount().getValue().equals(m_incScaleEnd)) {
        amount = scaleLevels[i].getAmount();
        break;
      }
    }
    if (amount == null)
      try {
        amount = getConversionEngine().getPhysicalValue(m_incScaleEnd, getConditionScale().getUnitName());
      } catch (ConversionMissingDataException cme) {
      }
    String scaleLevelInfo = null;
    if (scaleRate == null) {
      scaleLevelInfo = "No scale rate maintained for scale base value: " + amount.toString();
      scaleStepTrace.setScaleLevelInfoText(scaleLevelInfo);
      m_pricingItem.getScaleTracer().addScaleStepTrace(scaleStepTrace);
      return;
    }
    scaleLevelInfo = amount.toString() + " -> " + scaleRate.toString();
    if (scaleBaseType.equals("B")) {
      scaleStepTrace.setScaleLevelInfoAmountValue(amount.getValue());
      scaleStepTrace.setScaleLevelInfoAmountCurr(amount.getUnitName());
    } else {
      scaleStepTrace.setScaleLevelInfoAmountQuant(amount.getValue());
      scaleStepTrace.setScaleLevelInfoAmountUnit(amount.getUnitName());
    }
    scaleStepTrace.setScaleLevelInfoRateValue(scaleRate.getValue());
    scaleStepTrace.setScaleLevelInfoRateCurr(scaleRate.getUnitName());
    scaleStepTrace.setScaleLevelInfoText(scaleLevelInfo);
    scaleStepTrace.setAdjustedScaleBaseValue(m_adjustedScaleBaseValue);
    // Scale trace is only created for interval scale base => set factor
    scaleStepTrace.setConditionFactor(m_factor.getFactor());
    m_pricingItem.getScaleTracer().addScaleStepTrace(scaleStepTrace);
  }

  /**
   * The user exit may overwrite the calculated base, and the alternative base is derived
   * afterwards so it follows the overwritten value.
   */
  void calculateConditionBase() {
    m_conditionBase = calcConditionBase(m_calculationType);
    overwriteConditionBase();
    calcAlternativeConditionBase();
  }

  /**
   * The status context holds step number and counter, so clearing removes only this condition's
   * messages about the alternative base.
   */
  private void calcAlternativeConditionBase() {
    String contextAlternativeConditionBase = null;
    if (!SystemInfo.isPDAInstallation) {
      // Delete all status messages concerning alternative condition base
      contextAlternativeConditionBase = new StringBuffer("PricingCondition.calcAlternativeConditionBase")
        .append(getStepNumber())
        .append(getCounter())
        .toString();
      clearStatusMessage(new ClearAllStatusEvent(this, contextAlternativeConditionBase));
    }
    // Is alternative base currency maintained?
    if (m_alternativeCurrencyUnit == null) {
      // No - no alternative condition base
      m_alternativeConditionBase = null;
      return;
    }
    // Only the listed calculation types are converted, and only when the alternative currency
    // differs from the document currency; otherwise the base is taken as it is.
    if (!m_pricingDocument.getDocumentCurrencyUnit().equals(m_alternativeCurrencyUnit)
      && (m_calculationType == 'A'
        || m_calculationType == 'W'
        || m_calculationType == 'U'
        || m_calculationType == 'H'
        || m_calculationType == 'I'
        || m_calculationType == 'B')) {
      // Alternative currency differs from document currency
      try {
        IPricingCurrencyConversionResult convResult =
          PricingConverter.convertTo(
            m_conditionType.getName(),
            false,
            (ICurrencyValue) m_conditionBase,
            this.getConditionFindingTimestamp(),
            m_exchangeRate.getResultingRate11Decimals(),
            m_pricingDocument.getLocalCurrencyUnit(),
            m_pricingItem.getExchangeRateDate(),
            null,
            m_alternativeCurrencyUnit,
            m_pricingItem.getExchangeRateType());
        m_alternativeConditionBase = convResult.getValue();
      } catch (Exception exc) {
        if (!SystemInfo.isPDAInstallation) {
          setStatusMessage(new WarningStatusEvent(this, exc.getMessage(), contextAlternativeConditionBase));
        }
      }
    } else {
      // No conversion needed - use the condition base as it is
      m_alternativeConditionBase = m_conditionBase;
    }
  }

  /**
   * For an interval scale, stores as factor the share of the scale base that falls into this
   * condition's interval [m_incScaleBegin, m_incScaleEnd]. lowerLimit stays zero, so the base is
   * treated as the range 0 to upperLimit. Example: base 150, interval 100 to 200 gives length 150
   * - 100 = 50, factor 50 / 150 = 0.333333333333333 and adjusted scale base 50.
   */
  protected void calculateFactor() {
    final BigDecimal ZERO = PricingConstants.ZERO;
    BigDecimal lowerLimit = ZERO;
    BigDecimal upperLimit = ZERO;
    BigDecimal length = ZERO;
    // Reset first so an adjusted base from an earlier run never reaches the trace when this run
    // sets no factor.
    m_adjustedScaleBaseValue = null;
    if (CustomizingConstants.ScaleType.isIntervalScale(getScaleType())
      && !getScaleBaseIndicator().equals("")) {
      // Time scales leave upperLimit at zero, so they never get a factor here.
      if (!PricingCustomizingConstants.ScaleBaseType.isTimeScale(getScaleBaseIndicator())) {
        upperLimit = getConditionScale().getValue();
      }
      if (m_incScaleBegin != null && m_incScaleEnd != null) {
        // The whole base lies at or below the interval start, so none of it belongs to this
        // interval.
        if (upperLimit.compareTo(m_incScaleBegin) <= 0) { // Section 1,2,3
          setInactive('Z');
        } else {
          // The base starts at or above the interval end, so the interval gets nothing.
          if (lowerLimit.compareTo(m_incScaleEnd) >= 0) { // Section 13,14,15
            setInactive('Z');
          } else {
            if (lowerLimit.compareTo(m_incScaleBegin) >= 0
              && upperLimit.compareTo(m_incScaleEnd) <= 0) { // Section 5
              length = upperLimit.subtract(lowerLimit);
            } else {
              if (lowerLimit.compareTo(m_incScaleBegin) <= 0
                && upperLimit.compareTo(m_incScaleEnd) <= 0) { // Section 4,6
                length = upperLimit.subtract(m_incScaleBegin);
              } else {
                if (lowerLimit.compareTo(m_incScaleBegin) <= 0
                  && upperLimit.compareTo(m_incScaleEnd) >= 0) {
                  // Section 7, 8, 9
                  length = m_incScaleEnd.subtract(m_incScaleBegin);
                } else {
                  if (lowerLimit.compareTo(m_incScaleEnd) <= 0
                    && upperLimit.compareTo(m_incScaleEnd) >= 0) { // Section 10,11,12
                    length = m_incScaleEnd.subtract(lowerLimit);
                  } else {
                    setInactive('X');
                  }
                }
              }
            }
          }
        }
        // The division needs a non-zero upperLimit; it is kept to 15 decimals, rounded half up.
        if (!PricingCustomizingConstants.ScaleBaseType.isTimeScale(getScaleBaseIndicator())
          && upperLimit.signum() != 0) {
          // Save current quantity scale base value
          setFactor(
              length.divide(upperLimit, 15, BigDecimal.ROUND_HALF_UP));
          m_adjustedScaleBaseValue = length;
        } else if (upperLimit.signum() == 0) {
          setInactive('Z');
        }
      } else {
        // if (m_incScaleBegin == null || m_incScaleEnd == null)
        setInactive('X');
      } // end else; intervall scale
    } //if scale type interval scale
  }

  /**
   * Sums the values of the conditions in the step range m_fromStep..m_toStep that come before this
   * condition's step. The range may not start at or beyond this step and may not end after it,
   * else the condition is inactive 'X'. Example: own step 100, from 20, to 0 gives steps 20 to 99.
   */
  ICurrencyValue determineConditionBase() {
    BigDecimal base = PricingConstants.ZERO;
    if (m_fromStep >= this.stepNumber || m_toStep > this.stepNumber) {
      setInactive('X');
    } else {
      int fromStep = m_fromStep;
      int toStep = m_toStep;
      // A range end below the start collapses to the start step alone.
      if (toStep <= fromStep) {
        toStep = fromStep;
      }
      // Zero means "up to the step before this one"; an end equal to this step is cut back by one.
      if (toStep == 0) {
        toStep = this.stepNumber - 1;
      } else if (toStep == this.stepNumber) {
        toStep--;
      }
      Iterator iterator = m_pricingItem.getConditions(fromStep, toStep).iterator();
      while (iterator.hasNext()) {
        PricingCondition condition = (PricingCondition) iterator.next();
        // Only earlier steps count, so the sum never includes this condition or another at the
        // same step.
        if (condition.getStepNumber() < this.getStepNumber()) {
          // Variables for checking condition status
          String nullForCondStatus = "AMXZ";
          // Conditions inactive with A, M, X or Z add nothing to the base.
          if (!SAPString.contains(nullForCondStatus, condition.getInactive())) {
            base = base.add(condition.getConditionValueValue());
          }
        }
      }
    }
    return getConversionEngine().getCurrencyValue(base, m_pricingDocument.getDocumentCurrencyUnit());

  }

  void calculateScaleBase() {
    if (isScaleBaseToBeCalculated()) {
      // Determine the scale base
      calcScaleBase();
      // user exit to overwrite the scale base calculation
      overwriteScaleBase();
    }
  }

  protected boolean isScaleBaseToBeCalculated() {
    return (!getScaleBaseIndicator().equals("")
      && m_conditionRecordId != null
      && getConditionRecord() != null
      && getConditionRecord().getScale() != null);
  }

  /**
   * The rate is redetermined from the scale only when it was not taken from the group condition,
   * was not changed manually and the control is 'A'. oldScaleBases runs parallel to
   * _scaleBaseIndicators and _conditionScales, so both must be at least as long.
   */
  void calculateConditionValue(BigDecimal[] oldScaleBases, boolean secondPricingComplete) {
    if (!m_rateDeterminedFromGroupCondition) {
      if (!isManuallyChanged() && m_control == 'A') { // manually changed -> no rate determination
        // Let's try to determine the condition rate from the scale
        boolean determineRateFromScale = false;
        if (!isGroupCondition()
          || !m_pricingItem.isStatisticalFlagChanged()
          || secondPricingComplete) { // normal conditions

          // A normal condition looks at the scale again only when a scale base with an indicator
          // differs from its old value.
          for (int i = 0; i < oldScaleBases.length; i++) {
            if (!_scaleBaseIndicators[i].equals("")
              && _conditionScales[i].getValue().compareTo(oldScaleBases[i]) != 0) {
              determineRateFromScale = true;
              break;
            }
          }
        } else { // group conditions
          // A group condition on an item whose statistical flag changed always redetermines, until
          // second pricing is complete.
          determineRateFromScale = true;
        }
        if (m_pricingItem.isStatisticalFlagChanged() && m_pricingItem.isStatistical() && isGroupCondition()) {
          // correct the rounding difference
          setRoundingDifference(PricingConstants.ZERO);
        }
        if (determineRateFromScale) {
          determineConditionRateFromScale(m_pricingItem.isUnchangeable());
        }
      }
    }
    // For group conditions with calculation type 'B' the value starts at zero and the dummy
    // condition's value formula may overwrite it. An existing value is kept for unchangeable
    // items, rates from the group condition or a completed second pricing.
    if (getCalculationType() == 'B' && isGroupCondition()) {
      // formula processing for group conditions
      if ((!m_pricingItem.isUnchangeable() && !m_rateDeterminedFromGroupCondition && !secondPricingComplete)
        || m_conditionValue == null) {
        // Set an initial condition value
        m_conditionValue = PricingConstants.ZERO;
      }
      // here the condition value may be overwritten by the value formula of the dummy condition
      getDummyCondition().processConditionValueFormula();
    } else {
      calcConditionValue();
    }
  }

  /*
   * Determines the condition rate from the scale of the condition record.
   * If no scale rate is maintained, the rate is set to zero.
   */
  protected void determineConditionRateFromScale(boolean itemIsUnchangeable) {
    boolean recordExist = getConditionRecord() != null;
    if (m_conditionRecordId != null
      && SAPString.contains(" AB", getScaleType())
      && !itemIsUnchangeable
      && recordExist
      && getConditionRecord().getScale() != null
      && m_fixationGroupFixRate == ' ') {
      BigDecimal value = PricingConstants.ZERO;
      // get the condition rate from the result of the scale interpolation
      IPricingConditionRecord pricingConditionRecord = (IPricingConditionRecord) getConditionRecord();
      if (pricingConditionRecord != null && pricingConditionRecord.getScale() != null) {
        // _conditionScales must hold one scale base per dimension of the record's scale.
        _numScaleDimensions = pricingConditionRecord.getScale().getScaleDimensions().length;
      }
      IPricingScale scale = (IPricingScale) pricingConditionRecord.getScale();
      if (scale.getScaleType(0) == 'A'
        || scale.getScaleType(0) == 'B') {
        IScaleDimensionAmount[] scaleDimensionAmounts = new IScaleDimensionAmount[_numScaleDimensions];
        for (int dimsn = 0; dimsn < _numScaleDimensions; dimsn++) {
          scaleDimensionAmounts[dimsn] = scale.getScaleDimensionAmount(dimsn, _conditionScales[dimsn]);
        }
        IPricingScaleRate prScaleRate = scale.getScaleRate(scaleDimensionAmounts);
        if (prScaleRate == null) { //No scale rate maintained
          value = PricingConstants.ZERO;
        } else {
          value = prScaleRate.getConditionRate().getValue();
        }
        createScaleTrace(scale, scaleDimensionAmounts, prScaleRate);
      }
      setConditionRateValue(value);
    }
  }

  protected void createScaleTrace(
    IPricingScale scale,
    IScaleDimensionAmount[] scaleDimensionAmounts,
    IPricingScaleRate prScaleRate) {
    if (m_pricingItem == null) {
      return;
    }
    if (!m_pricingItem.isCalcTracing()) {
      return;
    }
    // Only the first dimension's level is traced; without one no trace is written.
    if (scaleDimensionAmounts[0].getLevel() == null) {
      return; // No scale level found
    }
    ScaleStepTrace scaleStepTrace = m_pricingItem.getScaleTracer().getScaleStepTrace((IPricingStep) step, counter);
    scaleStepTrace.setScaleBaseType(scale.getScaleBaseType());
    scaleStepTrace.setScaleType(scale.getScaleType(0));
    scaleStepTrace.setScaleBaseFormulaNumber(getScaleBaseFormulaNumber());
    scaleStepTrace.setScaleBaseValue(m_conditionBase);
    String scaleLevelInfo = null;
    if (prScaleRate == null) {
      scaleLevelInfo =
        "No scale rate maintained for scale base value: "
          + ((PricingScaleLevel) scaleDimensionAmounts[0].getLevel()).getAmount().toString();
    } else {
      scaleLevelInfo =
        ((PricingScaleLevel) scaleDimensionAmounts[0].getLevel()).getAmount().toString()
          + " -> "
          + prScaleRate.getConditionRate().toString();
      if (scale.getScaleBaseType().equals("B")) {
        scaleStepTrace.setScaleLevelInfoAmountValue(
          ((PricingScaleLevel) scaleDimensionAmounts[0].getLevel()).getAmount().getValue());
        scaleStepTrace.setScaleLevelInfoAmountCurr(
          ((PricingScaleLevel) scaleDimensionAmounts[0].getLevel()).getAmount().getUnitName());
      } else {
        scaleStepTrace.setScaleLevelInfoAmountQuant(
          ((PricingScaleLevel) scaleDimensionAmounts[0].getLevel()).getAmount().getValue());
        scaleStepTrace.setScaleLevelInfoAmountUnit(
          ((PricingScaleLevel) scaleDimensionAmounts[0].getLevel()).getAmount().getUnitName());
      }
      scaleStepTrace.setScaleLevelInfoRateValue(prScaleRate.getConditionRate().getValue());
      scaleStepTrace.setScaleLevelInfoRateCurr(prScaleRate.getConditionRate().getUnitName());
    }
    scaleStepTrace.setScaleLevelInfoText(scaleLevelInfo);
    m_pricingItem.getScaleTracer().addScaleStepTrace(scaleStepTrace);
  }

  protected final void initializeConditionRate() {
    m_conditionRate = null;
  }

  protected final void initializePricingUnit() {
    m_pricingUnit = null;
  }

  protected final void initalizeScaleBase() {
    for (int i = 0; i < _conditionScales.length; i++) {
      _conditionScales[i] = null;
    }
  }

  protected final void initializeConditionBase() {
    m_conditionBase = null;
    m_alternativeConditionBase = null;
  }

  @Override
  public final int getStepNumber() {
    return stepNumber;
  }

  /**
   * Checks run before anything changes: the unchangeable item first, then the manual-change rules,
   * then authorization and header or item permission. A value of zero or one equal to the current
   * value changes nothing.
   */
  @Override
  public void changeConditionValue(BigDecimal value) throws ManualChangeNotAllowedException {
    if (m_pricingItem.isUnchangeable()) {
      throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object[] {
      }, null);
    } else {
      if (performChecksForManualChanges()) {
        // Manual setting 'D' always blocks; 'B' allows a change only for conditions whose origin
        // is 'C'.
        if (m_manual == 'D'
          || !m_changeOfValueAllowed
          || (m_manual == 'B'
            && m_origin != 'C')) {
          throw new ManualChangeNotAllowedException("PRC_PRI", 130, new Object[] {
            getConditionTypeName() }, null);
        }
      }
    }
    manualChangeAllowed();
    if (value.signum() != 0 && value.compareTo(m_conditionValue) != 0) {
      // Rounded to the document currency decimals, e.g. 10.005 with 2 decimals becomes 10.01.
      m_conditionValue = value.setScale(m_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
      // Set control kind to 'E'
      m_control = 'E';
      m_manuallyChanged = true;
      m_changeOfRateAllowed = false;
      m_changeOfUnitAllowed = false;
      // Force document to update pricing item
      m_pricingDocument.updatePricingItem(m_pricingItem, this);
    }
    // Set origin to 'Conditions entered manually'
    if (this.m_variant && !isConditionForDuplication() && !SAPString.contains("BDG", m_origin)) {
      m_origin = 'C';
    }
  }

  /**
   * Header conditions need m_headerCond and all others need m_itemCond, after the step
   * authorization check.
   */
  void manualChangeAllowed() throws ManualChangeNotAllowedException {
    if (!m_pricingDocument.isAuthorizedForEdit((PricingStep) getStep())) {
      throw new ManualChangeNotAllowedException("PRC_PRI", 207, new Object[] {
        getConditionTypeName()
      }, null);
    }
    if (!(this instanceof HeaderCondition) && !m_itemCond) {
      throw new ManualChangeNotAllowedException("PRC_PRI", 214, new Object[] {
        getConditionTypeName() }, null);
    } else
      if (this instanceof HeaderCondition && !m_headerCond) {
        throw new ManualChangeNotAllowedException("PRC_PRI", 213, new Object[] {
          getConditionTypeName() }, null);
      }
  }
}
