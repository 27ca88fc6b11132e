package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IHeaderCondition;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pricing condition of one item: calculation type, rate, base, pricing unit, scale data and the
 * flags that control whether it may be changed manually. The change methods check these flags,
 * write the new values and then ask the document to update the item.
 */
public class PricingCondition
                        extends Condition
                        implements IPricingCondition, IPricingConditionUserExit,
                                                     IPricingConditionSAPExit, Cloneable, Serializable {
    private static final ILoggingHandle LOCATION = LoggingServiceFactory
            .getLoggingHandle(PricingCondition.class);

    protected PricingDocument m_pricingDocument;

    protected PricingItem m_pricingItem;

    protected IPricingConditionType m_conditionType;

    protected char m_calculationType;

    protected IDimensionalValue m_conditionBase;

    protected ICurrencyValue m_conditionRate;

    protected IExchangeRate m_exchangeRate;

    protected IPhysicalValue m_pricingUnit;

    protected Fraction m_fraction;

    protected char m_conditionCategory;

    protected boolean m_statistical;

    protected char m_origin;

    protected char m_control;

    protected BigDecimal m_roundingDifference;

    protected char m_inactive;

    protected char m_conditionClass;

    protected char[] _scaleTypes;

    protected String[] _scaleBaseIndicators = new String[1];

    protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];
    protected int _numScaleDimensions = 0;

    protected boolean m_manuallyChanged; // describes if the calculation type was manually changed

    protected char m_fixationGroupFixRate = ' '; // is set, if a condition belongs to a

    // fixation group with fixed price
    protected GroupCondition m_groupCondition;
    protected HeaderCondition m_headerCondition;
    protected BigDecimal m_incScaleBegin; // Staggel-Felder

    protected BigDecimal m_incScaleEnd; // Staggel-Felder

    protected char m_manual;

    protected boolean m_changeOfRateAllowed;

    protected boolean m_changeOfUnitAllowed;

    protected boolean m_changeOfValueAllowed;

    protected boolean m_changeOfCalcTypeAllowed;

    protected boolean m_deletionAllowed;

    private boolean mfactorNonInitialValueSet = false;

    /**
     * Starts as the shared FACTOR instance. setFactor swaps in a private PricingConditionFactor on
     * its first call, so FACTOR itself is never modified through this condition.
     */
    private PricingConditionFactor m_factor = FACTOR;

    protected final com.sap.spe.pricing.transactiondata.impl.GroupCondition getGroupCondition() {
        return m_groupCondition;
    }

    protected final void setGroupCondition (GroupCondition groupCondition) {
        m_groupCondition = groupCondition;
    }

    protected final void setRoundingDifference (BigDecimal roundingDifference) {
        m_roundingDifference = roundingDifference;
    }

    /**
     * A condition tied to a header condition gets fixed origin and control values and loses all
     * manual change permissions.
     */
    protected final void setHeaderCondition (HeaderCondition headerCondition) {

        m_headerCondition = headerCondition;
        m_origin = 'D';
        m_control = 'A';
        disableManualChanges();
    }

    /** used to disable manual changes of the condition; e.g. if the condition is a header or group condition
     */
    final void disableManualChanges() {
        m_manual = 'D';

        m_changeOfRateAllowed = false;
        m_changeOfUnitAllowed = false;
        m_changeOfValueAllowed = false;
        m_changeOfCalcTypeAllowed = false;
        m_deletionAllowed = false;
    }

    @Override
    public final IHeaderCondition getHeaderCondition() {
        return m_headerCondition;
    }

    /**
     * A non-blank value locks the condition like a header condition does. A blank value restores
     * the manual flag and the rate, value and unit permissions from the condition type. That
     * happens only when a condition type is set; without one, nothing is restored. The calculation
     * type and deletion permissions are not restored here.
     */
    public final void setFixationGroupFixRate (char fixationGroupFixRate) {
        m_fixationGroupFixRate = fixationGroupFixRate;
        if (fixationGroupFixRate != ' ') {
            disableManualChanges();
        }
        else if (m_conditionType != null)
        {
            m_manual = m_conditionType.getManualEntryFlag();
            m_changeOfRateAllowed = m_conditionType.isChangeOfRateAllowed();
            m_changeOfValueAllowed = m_conditionType.isChangeOfValueAllowed();
            // Fixed-amount and percentage types have no pricing unit, so their unit can never be
            // changed. For all other types the unit follows the rate permission.
            if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
              m_changeOfUnitAllowed = false;
              }
            else {
              m_changeOfUnitAllowed = m_conditionType.isChangeOfRateAllowed();
            }
        }
    }


    /**
     * Only the reference is cleared. Origin, control and the permissions set by setHeaderCondition
     * stay as they are.
     */
    void removeHeaderCondition() {
        m_headerCondition = null;
    }


    @Override
    public final void setFactor(BigDecimal factor) {
        // The flag makes the swap happen only once. Later calls reuse the private instance.
        if (!mfactorNonInitialValueSet) {
            m_factor = new PricingConditionFactor();
            mfactorNonInitialValueSet = true;
        }
        m_factor.setFactor(factor);
    }


    void setIncScaleBegin(BigDecimal incScaleBegin) {
      m_incScaleBegin = incScaleBegin;
    }


    void setIncScaleEnd(BigDecimal incScaleEnd) {
      m_incScaleEnd = incScaleEnd;
    }


    /**
     * The checks run in this order: unchangeable item (129), then manual flag 'D' in process mode
     * 'N' (205), then a forbidden calculation type change for manual flags blank, 'B' or 'C' in
     * mode 'N' (203). Outside mode 'N', only the item check applies.
     */
    @Override
    public void changeCalculationType(char calcType) throws ManualChangeNotAllowedException {

        char processMode = m_pricingDocument.getProcessMode();

        if (m_pricingItem.isUnchangeable())
            throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object  [0], null)  ;

        if (m_pricingDocument.getProcessMode()=='N'
            && getManualEntryFlag() == 'D')
            throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object  [] {getConditionTypeName()}, null)  ;

        if (m_pricingDocument.getProcessMode()=='N'
            && !m_changeOfCalcTypeAllowed
            && (getManualEntryFlag() == ' '
            || getManualEntryFlag() == 'B'
            || getManualEntryFlag() == 'C')
           )
            throw new ManualChangeNotAllowedException("PRC_PRI", 203, new Object  [] {getConditionTypeName()}, null)  ;

        // The new type is stored before the rate and base are adapted. An unknown type therefore
        // stays set, together with the control change below, when the adaptation throws 151.
        m_calculationType = calcType;

        // Control 'E' marks a manually changed base (see changeConditionBaseValue). It is kept as
        // it is, and m_manuallyChanged is left untouched in that case.
        if (m_control != 'E')
        {
            // in process mode 'A' the change is not marked as a manual one
            if (processMode != 'A'){
                m_control = 'C';
                m_manuallyChanged = true;
            }
            else{
                m_manuallyChanged = false;
            }
        }

      if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
        m_changeOfUnitAllowed = false;
        }
      else
      {
        // m_conditionType must not be null here.
        m_changeOfUnitAllowed = m_conditionType.isChangeOfRateAllowed();
      }

      // The adaptation must come before updatePricingItem, so the item is recalculated with a
      // rate, base and unit that fit the new type.
      adaptRateAndBaseToCalculationType();

      m_pricingDocument.updatePricingItem(m_pricingItem, this);
    }


    /** this method is called from within <code>changeCalculationType()</code> and implements
     * the adaptations of the condition rate and base to the new calculation type.
     */
    private void adaptRateAndBaseToCalculationType()
        throws ManualChangeNotAllowedException
    {
      IConversionEngine conversionEngine = getConversionEngine();

        switch (m_calculationType) {
            case 'A':
            case 'H':
            case 'I':
                // percentage
                try {

                    // If the conversion fails, the old rate stays and the failure is only logged.
                    // The pricing unit and base below are reset anyway.
                    if (m_conditionRate == null) {
                        m_conditionRate = conversionEngine.getCurrencyValue(PricingConstants.ZERO,
                            "%");
                    }
                    else {
                        m_conditionRate = conversionEngine.getCurrencyValue(m_conditionRate.getValue(),
                            "%");
                    }
                }
                catch (ConversionMissingDataException e) {
                    Configuration.CATEGORY.logThrowable(300, LOCATION,  "PRC_PRI", 143, "Call of getCurrencyValue(" + PricingConstants.ZERO + ", %) failed.", new String[] { J2SECompatibilityUtils.bigDecimalToString(PricingConstants.ZERO) + "%"},e);

                }
                m_pricingUnit = null;
                m_conditionBase = m_pricingDocument.getZeroRate();
                break;
            case 'B':
                // fixed amount
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                }
                m_pricingUnit = null;
                m_conditionBase = m_pricingDocument.getZeroRate();
                break;
            case 'C':
            case 'M':
            case 'N':
            case 'O':
            case 'P':
                // quantity-dependent
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                }
                // Without a previous pricing unit, the default is 1 of the item's quantity unit.
                // The item quantity must be present and its unit must be physical.
                if (m_pricingUnit == null) {
                    m_pricingUnit = conversionEngine.getPhysicalValue(PricingConstants.ONE, (IPhysicalUnit) m_pricingItem.getProductQuantity().getUnit());
                }
                else {
                    m_pricingUnit = conversionEngine.getPhysicalValue(m_pricingUnit.getValue(), (IPhysicalUnit) m_pricingItem.getProductQuantity().getUnit());
                }
                m_conditionBase = conversionEngine.getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) m_pricingUnit.getUnit());
                break;
            case 'D':
                // weight-dependent
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                }
                if (m_pricingUnit == null) {
                    m_pricingUnit = conversionEngine.getPhysicalValue(PricingConstants.ONE, (IPhysicalUnit) m_pricingItem.getGrossWeight().getUnit());
                }
                else {
                    m_pricingUnit = conversionEngine.getPhysicalValue(m_pricingUnit.getValue(), (IPhysicalUnit) m_pricingItem.getGrossWeight().getUnit());
                }
                m_conditionBase = conversionEngine.getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) m_pricingUnit.getUnit());
                break;
            case 'E':
                // weight-dependent
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                }
                if (m_pricingUnit == null) {
                    m_pricingUnit = conversionEngine.getPhysicalValue(PricingConstants.ONE, (IPhysicalUnit) m_pricingItem.getNetWeight().getUnit());
                }
                else {
                    m_pricingUnit = conversionEngine.getPhysicalValue(m_pricingUnit.getValue(), (IPhysicalUnit) m_pricingItem.getNetWeight().getUnit());
                }
                m_conditionBase = conversionEngine.getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) m_pricingUnit.getUnit());
                break;
            case 'F':
                // volume-dependent
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                }
                if (m_pricingUnit == null) {
                    m_pricingUnit = conversionEngine.getPhysicalValue(PricingConstants.ONE, (IPhysicalUnit) m_pricingItem.getVolume().getUnit());
                }
                else {
                    m_pricingUnit = conversionEngine.getPhysicalValue(m_pricingUnit.getValue(), (IPhysicalUnit) m_pricingItem.getVolume().getUnit());
                }
                m_conditionBase = conversionEngine.getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) m_pricingUnit.getUnit());
                break;
            case 'G':
                // formula-based condition
                adaptRateAndBaseOfFormulaBasedCondn();
                break;
            case 'L':
                // point-dependent
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                }
                if (m_pricingUnit == null) {
                    m_pricingUnit = conversionEngine.getPhysicalValue(PricingConstants.ONE, (IPhysicalUnit) m_pricingItem.getPoints().getUnit());
                }
                else
                {
                    m_pricingUnit = conversionEngine.getPhysicalValue(m_pricingUnit.getValue(), (IPhysicalUnit) m_pricingItem.getPoints().getUnit());
                }
                m_conditionBase = conversionEngine.getPhysicalValue(PricingConstants.ZERO, (IPhysicalUnit) m_pricingUnit.getUnit());
                break;
            // Unlike the other amount types, a rate that already has a currency keeps it.
            case 'Q':
                if (m_conditionRate == null) {
                    m_conditionRate = m_pricingDocument.getZeroRate();
                }
                else {
                    if (m_conditionRate.getUnit() == null || m_conditionRate.getUnitName().equals("")) {
                        // only if the rate has no unit yet, the document currency is used
                        setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
                    }
                }
                m_pricingUnit = null;
                m_conditionBase = m_pricingDocument.getZeroRate();
                break;
            case 'R':
            case 'S':
            case 'T':
                // These types are not rejected. The condition is switched off and a warning is
                // attached to the item, while rate, base and pricing unit stay unchanged.
                setInactive('X'); // Conditions of this calculation type are
                // turned off
                m_pricingItem.setStatusMessage(new WarningStatusEvent(this, getErrorMessage("PRC_PRI", 150, String.valueOf(m_calculationType))));
                break;
            // Same handling as the percentage branch, only with the unit name "%7" ("%6" for 'W').
            case 'U':
                try {

                    if (m_conditionRate == null) {
                        m_conditionRate = conversionEngine.getCurrencyValue(PricingConstants.ZERO,
                            "%7");
                    }
                    else {
                        m_conditionRate = conversionEngine.getCurrencyValue(m_conditionRate.getValue(),
                            "%7");
                    }
                }
                catch (ConversionMissingDataException e) {
                    Configuration.CATEGORY.logThrowable(300, LOCATION,  "PRC_PRI", 143, "Call of getCurrencyValue() failed.", new String[] { J2SECompatibilityUtils.bigDecimalToString(PricingConstants.ZERO) + "%7"},e);
                }
                m_pricingUnit = null;
                m_conditionBase = m_pricingDocument.getZeroRate();
                break;
            case 'W':
                try {

                    if (m_conditionRate == null) {
                        m_conditionRate = conversionEngine.getCurrencyValue(PricingConstants.ZERO,
                            "%6");
                    }
                    else {
                        m_conditionRate = conversionEngine.getCurrencyValue(m_conditionRate.getValue(),
                            "%6");
                    }
                }
                catch (ConversionMissingDataException e) {
                    Configuration.CATEGORY.logThrowable(300, LOCATION,  "PRC_PRI", 143, "Call of getCurrencyValue(" + PricingConstants.ZERO + ", %6) failed.", new String[] { J2SECompatibilityUtils.bigDecimalToString(PricingConstants.ZERO) + "%6"},e);
                }

                m_pricingUnit = null;
                m_conditionBase = m_pricingDocument.getZeroRate();
                break;
            default:
                // Any type without a branch is rejected. At this point m_calculationType already
                // holds it.
                throw new ManualChangeNotAllowedException("PRC_PRI", 151, new Object  [] {String.valueOf(m_calculationType)}, null);
        }

    }


    @Override
    public final void setCalculationType(char calcType) {
        m_calculationType = calcType;
    }


    @Override
    public final void setCategory(char category) { m_conditionCategory = category; }


    @Override
    public final void setConditionClass(char condClass) { m_conditionClass = condClass; }


    @Override
    public final void setStatistical(boolean statistical) { m_statistical = statistical; }


    @Override
    public final void setOrigin(char origin) { m_origin = origin; }


    @Override
    public final void setConditionControl(char control) { m_control = control; }


    /**
     * Writes dimension 1 directly, without the dimension check of the indexed variant.
     */
    @Override
    public final void setScaleBaseIndicator(String scaleBaseIndicator) { _scaleBaseIndicators[0] = scaleBaseIndicator; }


    @Override
    public final void setScaleType(char scaleType) {
        // _scaleTypes is first replaced by the array returned from getScaleTypesForModification(),
        // and only that array is written.
        this._scaleTypes = getScaleTypesForModification();
        _scaleTypes[0] = scaleType;
    }


    @Override
    public final void setScaleBaseIndicator(int dimNo, String scaleBaseIndicator) {
        // dimNo is 1-based and valid from 1 to _numScaleDimensions. While the count is 0, every
        // call throws.
        if ( (dimNo <= 0) || (dimNo > this._numScaleDimensions) )
            // unknown dimension
            throw new PricingRuntimeException("Dimension no. " + dimNo + " for condition type " + m_conditionType.getName() + " does not exist!");

        dimNo--; //array starts with 0

        // A non-null indicator is stored only if the slot already has one. Otherwise, or for a
        // null argument, the slot is cleared.
        if ((scaleBaseIndicator != null) && (_scaleBaseIndicators[dimNo] != null) ) {
            _scaleBaseIndicators[dimNo] = scaleBaseIndicator;
        }
        else {
            _scaleBaseIndicators[dimNo] = null;
        }
    }


    @Override
    public final void setScaleType(int dimNo, char scaleType) {

        if ( (dimNo <= 0) || (dimNo > this._numScaleDimensions) )
            // unknown dimension
            throw new PricingRuntimeException("Dimension no. " + dimNo + " for condition type " + m_conditionType.getName() + " does not exist!");

        dimNo--; //array starts with 0

        // After the decrement, dimension 1 (index 0) accepts any scale type. Higher dimensions
        // accept only 'A' and 'B'.
        if ( (scaleType != 'A') && (scaleType != 'B') && (dimNo != 0) )
            throw new PricingRuntimeException("ScaleType " + scaleType + "for condition type" + m_conditionType.getName() + " is not allowed!");

        this._scaleTypes = getScaleTypesForModification();

        _scaleTypes[dimNo] = scaleType;
    }


    /**
     * Sets the number of scale dimensions depending on the current condition record: if the
     * condition record contains a scale, the number of dimensions is taken from it.<br>
     */
    public final void setNumScaleDimensions() {
        // retrieve dimensions from condition record
        if ( (this.conditionRecord != null) && (this.conditionRecord.getScale() != null) ) {
            // Without a record or a scale, the previous count is kept.
            _numScaleDimensions = this.conditionRecord.getScale().getScaleDimensions().length;
        }
    }


    @Override
    public final void setInactive(char inactive) { m_inactive = inactive; }


    @Override
    public final void setFraction(Fraction fraction) { m_fraction = fraction; }


    @Override
    public final void setExchangeRate(IExchangeRate exchangeRate) { m_exchangeRate = exchangeRate; }


    /**
     * Keeps the current unit and replaces only the value. For types with a pricing unit,
     * m_pricingUnit must already be set.
     */
    @Override
    public final void setPricingUnitValue(BigDecimal prUnitValue) {

      if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType))
      {
        m_pricingUnit = null;
      }
      else
      {
        setPricingUnit(prUnitValue,(IPhysicalUnit) m_pricingUnit.getUnit());
      }

    }


    @Override
    public final void setPricingUnit(BigDecimal prUnitValue, IPhysicalUnit prUnit) {
      // Fixed-amount and percentage types never carry a pricing unit, whatever is passed in.
      if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType))
        m_pricingUnit = null;
      else
        m_pricingUnit = getConversionEngine().getPhysicalValue(prUnitValue, prUnit);
    }


    /**
     * In process mode 'N', a base change is always rejected, whatever the manual flag or change
     * permissions say.
     */
    @Override
    public final void changeConditionBaseValue(BigDecimal baseValue)
        throws ManualChangeNotAllowedException
    {
        if (m_pricingItem.isUnchangeable())
            throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object  [0], null)  ;

        if (m_pricingDocument.getProcessMode()=='N')
            throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object  [] {getConditionTypeName()}, null)  ;

            // The base keeps its current unit, so m_conditionBase must not be null. Control 'E'
            // later stops changeCalculationType from overwriting the control value.
            setConditionBase(baseValue, m_conditionBase.getUnit());
            m_control = 'E';

            m_pricingDocument.updatePricingItem(m_pricingItem, this);

    }


    @Override
    public final void setConditionBaseValue(BigDecimal baseValue) { setConditionBase(baseValue, m_conditionBase.getUnit()); }


    @Override
    public final void setConditionBase(BigDecimal baseValue, IDimensionalUnit baseUnit) {
        IConversionEngine conversionEngine = getConversionEngine();

        // The branches are checked in this order, and types that match none leave the base
        // unchanged. 'G' chooses currency or physical value by the class of the unit. 'C' and
        // time-dependent types resolve the unit by name; if that lookup fails, only a log entry is
        // written and the old base stays.
        if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType))
          m_conditionBase = conversionEngine.getCurrencyValue(baseValue, (ICurrencyUnit) baseUnit);
        else if (m_calculationType == 'G') {
            if (baseUnit instanceof ICurrencyUnit)
              m_conditionBase = conversionEngine.getCurrencyValue(baseValue, (ICurrencyUnit) baseUnit);
            else
              m_conditionBase = conversionEngine.getPhysicalValue(baseValue, (IPhysicalUnit) baseUnit);
        }
        else if (m_calculationType == 'C'
            || PricingCustomizingConstants.CalculationType.isTimeDependent(m_calculationType))
        {
            try {
                m_conditionBase = conversionEngine.getPhysicalValue(baseValue, baseUnit.getUnitName());
            }
            catch (ConversionMissingDataException e) {
              Configuration.CATEGORY.logThrowable(300, LOCATION,  "PRC_PRI", 134, "Call of getPhysicalValue() failed.",
                new Object[] {baseValue, baseUnit.getUnitName()}, e);
            }
        }
        else if (PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent(m_calculationType)) {
          m_conditionBase = conversionEngine.getPhysicalValue(baseValue, (IPhysicalUnit) baseUnit);
        }
    }


    /**
     * Otherwise the new value takes the unit of the current first scale.
     */
    @Override
    public final void setScaleBaseValue(BigDecimal scaleBaseValue) {
        // without a value or a first scale dimension the first scale is cleared
        if( scaleBaseValue == null
         || _conditionScales == null
         || _conditionScales[0] == null )
            _conditionScales[0] = null;
        else
          setScaleBase(scaleBaseValue, _conditionScales[0].getUnit());
    }
}
