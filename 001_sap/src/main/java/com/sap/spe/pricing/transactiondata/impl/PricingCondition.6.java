package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.condmgnt.customizing.CustomizingConstants;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionIllegalArgumentException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PricingCondition extends Condition implements IPricingCondition,
IPricingConditionUserExit, IPricingConditionSAPExit, Cloneable,
Serializable {

    /**
     * Additional ID for logging purposes
     */
    private static final ILoggingHandle LOCATION =
    LoggingServiceFactory.getLoggingHandle(PricingCondition.class);

    protected String usage;

    protected PricingDocument m_pricingDocument;

    protected PricingItem m_pricingItem;

    protected IPricingConditionType m_conditionType;

    protected String m_description;

    protected char m_calculationType;

    protected IDimensionalValue m_conditionBase;

    protected ICurrencyValue m_conditionRate;

    protected IPhysicalValue m_pricingUnit;

    protected boolean m_statistical;

    protected char m_origin;

    protected BigDecimal m_conditionValue;

    protected char m_inactive;

    protected char[] _scaleTypes;   // scale type per scale dimension; an interval
                               // scale is reset to 'B' if the condition record
                               // does not use interval scales

    /**
     * Scale base type per scale dimension.
     */
    protected String[] _scaleBaseIndicators = new String[1];

    /**
     * Scale base value per scale dimension.
     */
    protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];


    /**
     * Number of scale dimensions.
     */
    protected int _numScaleDimensions = 0;


    /**
     * <code>true</code>, if condition is a groupcondition (i.e. a header condition),
     * <code>false</code> otherwise.
     */
    protected boolean m_isGroupCondition; // false default

    /* For Variant condition type: */
    protected String m_varcondKey;
    protected String m_varcondDescription;

    /* accruals indicator */
    protected boolean m_accruals;

    /**
     * <code>true</code> if condition has been changed manually,
     * <code>false</code> otherwise.
     */
    protected boolean m_manuallyChanged;

    protected GroupCondition m_groupCondition;

    protected char m_manual;

    protected boolean m_changeOfRateAllowed;

    protected boolean m_changeOfUnitAllowed;

    protected boolean m_changeOfValueAllowed;

    protected boolean m_changeOfCalcTypeAllowed;

    /**
     * Alternative currency unit.
     */
    protected ICurrencyUnit m_alternativeCurrencyUnit;

    protected String m_dataSource;
    /**
     * When false, updateConditionFromExternalDataSource changes nothing.
     */
    protected boolean m_updateConditionFromExternalDataSource = true;

    protected String m_paymentTerm;

    protected boolean m_conditionRecordDetermined = false;

    @Override
    public final void setScaleBase(BigDecimal scaleBaseValue,
    IDimensionalUnit scaleBaseUnit) {
        IConversionEngine conversionEngine = getConversionEngine();
        // This overload works on dimension 1 only, without a range check, and needs
        // _scaleBaseIndicators[0] to be non-null. initializeMultiDimensionalScales sets it to ""
        // or to the scale base type.
        if (_scaleBaseIndicators[0].equals("B")
        || _scaleBaseIndicators[0].equals("TC1")) {
            // scale in currency unit
            _conditionScales[0] = conversionEngine.getCurrencyValue(scaleBaseValue,
            (ICurrencyUnit) scaleBaseUnit);
            _conditionScales[0] = _conditionScales[0];

        } else if (_scaleBaseIndicators[0].equals("C")) {
            // scale in physical unit, looked up by unit name
            try {
                _conditionScales[0] = conversionEngine.getPhysicalValue(scaleBaseValue,
                scaleBaseUnit.getUnitName());
                _conditionScales[0] = _conditionScales[0];
            } catch (ConversionMissingDataException e) {
                // On missing conversion data, the failure is logged and the old value of dimension
                // 1 is kept.
                Configuration.CATEGORY
                .logThrowable(
                300,
                LOCATION,
                "PRC_PRI",
                137,
                "Call of getCurrencyUnit() failed.",
                new Object[] { scaleBaseValue }, e);
            }
        } else if (PricingCustomizingConstants.ScaleBaseType.isPhysicalUnitScale(_scaleBaseIndicators[0])
        || PricingCustomizingConstants.ScaleBaseType.isTimeScale(_scaleBaseIndicators[0])) {
            _conditionScales[0] = conversionEngine.getPhysicalValue(scaleBaseValue,
            (IPhysicalUnit) scaleBaseUnit);
        }
        return;
    }

    @Override
    public final void setScaleBaseValue(int dimNo, BigDecimal scaleBaseValue) {
        // Dimension numbers are 1-based and valid from 1 to _numScaleDimensions; with no scale
        // dimensions, every number is rejected.
        if ((dimNo <= 0)||(dimNo > _numScaleDimensions)) {
            throw new PricingRuntimeException("Dimension no. " + dimNo
            + " for condition type "
            + m_conditionType.getName()
            + " does not exist!");
        }
        // Converts to the 0-based index used by the scale arrays.
        dimNo--;
        // The existing unit of this dimension is reused; a null value, or a dimension that has no
        // scale value yet, leaves the entry null.
        if ((scaleBaseValue != null) && (this._conditionScales[dimNo] != null)) {
            setScaleBase(dimNo+1, scaleBaseValue,_conditionScales[dimNo].getUnit());
        }
        else {this._conditionScales[dimNo] = null; }
    }

    @Override
    public final void setScaleBase(int dimNo, BigDecimal scaleBaseValue,
    IDimensionalUnit scaleBaseUnit) {
        // Same 1-based range check as setScaleBaseValue; setScaleBaseValue passes dimNo+1 back in,
        // so the check passes again.
        if ((dimNo <= 0)||(dimNo > _numScaleDimensions)) {
            throw new PricingRuntimeException("Dimension no. " + dimNo
            + " for condition type "
            + m_conditionType.getName()
            + " does not exist!");
        }
        dimNo--;
        IConversionEngine conversionEngine = getConversionEngine();

        // Indicators "B" and "TC1" need a currency unit and "C" resolves the unit by name;
        // physical and time scales cast the unit, so a unit of the wrong kind throws
        // ClassCastException. Any other indicator, including "", leaves the scale value unchanged.
        if (_scaleBaseIndicators[dimNo].equals("B")
        || _scaleBaseIndicators[dimNo].equals("TC1")) {
            // scale in currency unit
            _conditionScales[dimNo] = conversionEngine.getCurrencyValue(scaleBaseValue,
            (ICurrencyUnit) scaleBaseUnit);

        } else if (_scaleBaseIndicators[dimNo].equals("C")) {
            // scale in physical unit, looked up by unit name
            try {
                _conditionScales[dimNo] = conversionEngine.getPhysicalValue(scaleBaseValue,
                scaleBaseUnit.getUnitName());
            } catch (ConversionMissingDataException e) {
                // On missing conversion data, the failure is only logged and the previous scale
                // value of this dimension stays in place.
                Configuration.CATEGORY
                .logThrowable(
                300,
                LOCATION,
                "PRC_PRI",
                134,
                "Call of getPhysicalValue() failed.",
                new Object[] { scaleBaseValue,
                scaleBaseUnit.getUnitName() }, e);
            }

        } else if (PricingCustomizingConstants.ScaleBaseType.isPhysicalUnitScale(_scaleBaseIndicators[dimNo])
        || PricingCustomizingConstants.ScaleBaseType.isTimeScale(_scaleBaseIndicators[dimNo])) {
            _conditionScales[dimNo] = conversionEngine.getPhysicalValue(scaleBaseValue,
            (IPhysicalUnit) scaleBaseUnit);
        }
        return;
    }


    @Override
    public final void setConditionRateValue(BigDecimal rate) {
        // The new rate keeps the unit of the current rate, so m_conditionRate must already be set.
        m_conditionRate = getConversionEngine().getCurrencyValue(rate,
            (ICurrencyUnit) m_conditionRate.getUnit());
    }
    
    @Override
    public final void setConditionRate(BigDecimal rate, ICurrencyUnit curUnit) {
        m_conditionRate = getConversionEngine().getCurrencyValue(rate, curUnit);
    }

     /* This will be called when currency unit as string given (UI)
     */
    @Override
    public final void setConditionRate(BigDecimal rate, String curUnit)
                                throws ConversionMissingDataException, ConversionIllegalArgumentException {
        try {
            // Missing currency data is logged rather than thrown, and the old rate is kept;
            // ConversionIllegalArgumentException still reaches the caller.
            m_conditionRate = getConversionEngine().getCurrencyValue(rate, curUnit);
        } catch (ConversionMissingDataException ex) {
            Configuration.CATEGORY.logThrowable(
                                            300,
                                            LOCATION,
                                            "PRC_PRI",
                                            143,
                                            "Call of getCurrencyValue() failed.",
                                            new Object[] {m_conditionRate }, ex);
        }
   }


    void setManualEntryFlag(char manual) {
        this.m_manual = manual;
    }


    /* determines, if a change of condition rate manually is allowed or not */
    void setChangeOfRateAllowed(boolean b) {
        this.m_changeOfRateAllowed = b;
    }

    void setChangeOfUnitAllowed(boolean b) {
        this.m_changeOfUnitAllowed = b;
    }

    void setChangeOfValueAllowed(boolean b) {
        this.m_changeOfValueAllowed = b;
    }

    void setChangeOfCalculationTypeAllowed(boolean b) {
        this.m_changeOfCalcTypeAllowed = b;
    }

    @Override
    public final void setConditionValue(BigDecimal value) {
        m_conditionValue = value;
    }

    // ----------------- User Exit Methods ---------------------

    @Override
    public final void setGroupConditionIndicator(boolean b) {

        m_isGroupCondition = b;

        // Clearing the indicator also drops the group condition, so a non-group condition never
        // keeps one.
        if (!b) {
            m_groupCondition = null;    // a condition that is no group condition keeps no group condition
        }

    }

    @Override
    public final IPricingConditionType getPricingConditionType() {
        return m_conditionType;
    }

    // For Variant condition type:
    @Override
    public final String getVariantConditionKey() {
        return m_varcondKey;
    }

    @Override
    public final BigDecimal getVariantConditionFactor() {
      return m_varFactor.getFactor();
    }

    /**
     * Returns the variant condition description.
     * @return the variant condition description
     */
    @Override
    public final String getVariantConditionDescription() {
        // A null or empty variant description falls back to the condition description.
        return (m_varcondDescription != null && m_varcondDescription.length() > 0 ? m_varcondDescription : m_description);
    }

    public final void setVariantConditionKey(String varcondKey) {
        m_varcondKey = varcondKey;
    }

    /* the shared FACTOR is replaced by an own factor on the first set */
    private boolean varfactorNonInitialValueSet = false;
    /**
     * Every condition starts out sharing the FACTOR instance, so getVariantConditionFactor returns
     * the shared factor until setVariantConditionFactor is called for the first time.
     */
    private PricingConditionFactor m_varFactor = FACTOR;

    @Override
    public final void setVariantConditionFactor(BigDecimal factor) {
        // The first call swaps in a private factor, so setFactor never writes into the shared
        // FACTOR that other conditions still read.
        if (!varfactorNonInitialValueSet) {
            m_varFactor = new PricingConditionFactor();
            varfactorNonInitialValueSet = true;
        }

        m_varFactor.setFactor(factor);
    }

    /**
     * Sets the variant condition description.
     * @param varcondDescription the variant condition description
     */
    public final void setVariantConditionDescription(String varcondDescription) {
        m_varcondDescription = varcondDescription;
    }


    /**
     * Unlike setManuallyChanged(boolean), this also sets the origin to 'C'.
     */
    public final void setManuallyChanged() {
        m_origin    = 'C';
        m_manuallyChanged       = true;
    }

    // -----------  Public Methods from IPricingConditionUserExit ---------------

    /**
     * Sets the manually changed indicator.
     */
    @Override
    public void setManuallyChanged(boolean isManuallyChanged) {

        m_manuallyChanged = isManuallyChanged;

      }



    // ------------------ convenience methods -----------------------------------

    /** fills StatusEvent into the PricingItem */
    protected void setStatusMessage(StatusEvent s){
      m_pricingItem.setStatusMessage(s);
    }

    /** Clears StatusEvent from the Pricing Item */
    protected void clearStatusMessage(StatusEvent s){
      m_pricingItem.clearStatusMessage(s);
    }

    /** takes rate, pricing unit and calculation type from the external data source and activates the condition */
    private void updateConditionFromExternalDataSource(IExternalDataSource externalDataSource){
        // The update runs only when it is enabled, a data source other than the initial string and
        // "A" is set, and an external source is given.
        if (m_updateConditionFromExternalDataSource && m_dataSource != null && !m_dataSource.equals(SAPString.C_INITIAL_STRING)
                    && !m_dataSource.equals("A") && externalDataSource != null) {
        // Rate and pricing unit are taken over as delivered, while a blank calculation type from
        // the source keeps the current one.
        m_conditionRate = externalDataSource.getConditionRate();
        m_pricingUnit = externalDataSource.getPricingUnit();
        if (externalDataSource.getCalculationType() != ' '){
          m_calculationType = externalDataSource.getCalculationType();
        }
        // A blank inactive indicator makes the condition active again.
        setInactive(' ');
      }
    }

    /* External tax conditions........................................................ */

    private List m_externalTTEConditions;

    boolean isTTETriggerCondition() {
        return m_isTTETriggerCondition;
    }
    private boolean m_isTTETriggerCondition;

    void setTTETriggerCondition(boolean b) {
        m_isTTETriggerCondition = b;
    }

    void addExternalTTECondition(PricingConditionTO tteCondition) {
        // The list is created on the first added condition.
        if (m_externalTTEConditions == null) {
            m_externalTTEConditions = new ArrayList();
        }
        m_externalTTEConditions.add(tteCondition);
    }

    @Override
    public IExternalPricingCondition[] getExternalTaxConditions() {
        // Each call wraps the stored transfer objects in new ExternalPricingCondition objects, so
        // changes to the returned array never reach the stored list.
        if (m_externalTTEConditions != null) {
            List tteConditions = new ArrayList(m_externalTTEConditions.size());
            for (Iterator iter = m_externalTTEConditions.iterator(); iter.hasNext();) {
                PricingConditionTO ttePricingConditionTO = (PricingConditionTO)iter.next();
                tteConditions.add(new ExternalPricingCondition(ttePricingConditionTO));
            }
            ExternalPricingCondition[] array = new ExternalPricingCondition[tteConditions.size()];
            tteConditions.toArray(array);
            return (array);
        }
        // With no tax conditions added, the result is an empty array, never null.
        return (new IExternalPricingCondition[0]);
    }


    @Override
    public String getPaymentTerm() {
        return m_paymentTerm;
    }

    public boolean isConditionRecordDetermined() {
        return m_conditionRecordDetermined;
    }


    private void initializeMultiDimensionalScales(IPricingScale scale) {
        // creating multi dimensional condition scales
        if (scale != null) {
            // All scale arrays are rebuilt with one entry per scale dimension, so they stay
            // parallel and are indexed by the 0-based dimension.
            _numScaleDimensions = scale.getScaleDimensions().length;
            _scaleTypes = new char[_numScaleDimensions];
            _conditionScales = new IDimensionalValue[_numScaleDimensions];
            _scaleBaseIndicators = new String[_numScaleDimensions];

            // Every indicator starts as "", so the equals calls below and in setScaleBase never
            // see null.
            for (int dimsn = 0; dimsn < _numScaleDimensions; dimsn++) {
                  _scaleBaseIndicators[dimsn] = "";
            }

            // More than one scale dimension forces a non-group condition, which also drops
            // m_groupCondition.
            if (_numScaleDimensions > 1) {
                setGroupConditionIndicator(false);
            }

            // ensure that scale base indicator for scale dimension 01 is set:
            _scaleBaseIndicators[0] = scale.getScaleBaseType(scale
            .getScaleDimensions()[0]);

            // if scales exist for the pricing condition
            // initialize _conditionScales
            for (int dimsn = 0; dimsn < scale.getScaleDimensions().length; dimsn++) {
                _scaleBaseIndicators[dimsn] = scale
                .getScaleBaseType(scale.getScaleDimensions()[dimsn]);

                // An empty base type leaves this dimension's scale value null; setScaleBaseValue
                // then treats the dimension as having no value.
                if (!_scaleBaseIndicators[dimsn].equals("")) {
                    IConversionEngine conversionEngine = getConversionEngine();
                    // Each used dimension starts at zero in the scale unit: a currency value for
                    // "B" and "TC1", and a physical value for every other type.
                    if (_scaleBaseIndicators[dimsn].equals("B")) {
                        _conditionScales[dimsn] = conversionEngine.getCurrencyValue(PricingConstants.ZERO,
                        (ICurrencyUnit) scale.getScaleUnit(dimsn));
                    } else if (_scaleBaseIndicators[dimsn].equals("C")) {
                        _conditionScales[dimsn] = conversionEngine.getPhysicalValue(PricingConstants.ZERO,
                        (IPhysicalUnit) scale.getScaleUnit(dimsn));
                    } else if (PricingCustomizingConstants.ScaleBaseType.isTimeScale(_scaleBaseIndicators[dimsn])) {
                        _conditionScales[dimsn] = conversionEngine.getPhysicalValue(PricingConstants.ZERO,
                        (IPhysicalUnit) scale.getScaleUnit(dimsn));
                    } else if (_scaleBaseIndicators[dimsn].equals("TC1")) {
                        _conditionScales[dimsn] = conversionEngine.getCurrencyValue(PricingConstants.ZERO,
                        (ICurrencyUnit) scale.getScaleUnit(dimsn));
                    } else {
                        _conditionScales[dimsn] = conversionEngine.getPhysicalValue(PricingConstants.ZERO,
                        (IPhysicalUnit) scale.getScaleUnit(dimsn));
                    }
                }
                _scaleTypes[dimsn] = scale.getScaleType(dimsn);

                // check if condition record is using interval scales or not
                // if not using interval scales then change interval scales to base
               IPricingConditionRecord prCondRecord = (IPricingConditionRecord)conditionRecord;
                // An interval scale falls back to 'B' only when a condition record is present and
                // does not use interval scales; with no record, the interval type is kept.
                if (CustomizingConstants.ScaleType
                .isIntervalScale(_scaleTypes[dimsn])
                && prCondRecord != null
                && !prCondRecord.isUsingIntervalScales()) {
                    _scaleTypes[dimsn] = 'B';
                }
            }
        } else {
            // Without a scale, only dimension 1 is reset, and the arrays keep their current
            // length; with zero dimensions, both numbered setScaleBase methods reject every call.
            _numScaleDimensions = 0;
            _scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY;
            _scaleTypes[0] = ' ';
            _scaleBaseIndicators[0] = "";
        }

    }
 /*------------------------------------------------------------------------------------*/

    @Override
    public String getConditionTableName() {
        return m_conditionTableName;
    }

    private String m_conditionTableName;

    /**
     * Appends a String padded to 20 characters and a column separator;
     * Strings of 20 or more characters are skipped.
     *
     * @param str the buffer to append to
     * @param s the String to append
     */
    private void formatAppend(StringBuffer str, String s) {

        // Each column is 22 characters wide; for example, "ABC" gets 17 spaces and then "| ". A
        // longer string drops its whole column, which shifts the columns after it.
        if (s != null && s.length() < 20) {

            char[] spaces = "                    ".toCharArray();

            str.append(s);
            str.append(spaces, 0, 20 - s.length());
            str.append("| ");
        }
    }

    @Override
    public String toString() {

        StringBuffer str = new StringBuffer(90);

        formatAppend(str, m_conditionType != null ? m_conditionType.getName()
            : m_description);
        // m_conditionRate and m_pricingDocument must be non-null here; a null condition value
        // prints as "null".
        formatAppend(str, m_conditionRate.toString());

        formatAppend(str, m_conditionBase != null ? m_conditionBase.toString()
            : " ");
        formatAppend(str, m_conditionValue + " " + m_pricingDocument.getDocumentCurrencyUnit());

        // A blank indicator means active, so only inactive conditions get this column.
        if (m_inactive != ' ')
            formatAppend(str, " inactive " + m_inactive);

        return str.append('\n').toString();
    }

    /**
     * The engine is fetched from the factory on every call and is not kept in a field.
     */
    protected final IConversionEngine getConversionEngine() {
        return ConversionEngineFactory.getFactory().getConversionEngine();
    }

    @Override
    public void setAlternativeCurrencyUnit(String alternativeCurrencyUnit){
      try {
        m_alternativeCurrencyUnit = getConversionEngine().getCurrencyUnit(alternativeCurrencyUnit);
      } catch (ConversionMissingDataException e) {
        // Logged only when warnings are enabled; after a failed lookup, the previous alternative
        // currency unit is kept.
        if (Configuration.CATEGORY.beWarning(LOCATION)){
          Configuration.CATEGORY.logThrowable(
            400, LOCATION, "PRC_PRI",
            116,
            "Currency " + alternativeCurrencyUnit + " does not exist",
            new String[] {alternativeCurrencyUnit}, e);
        }
      }
    }

    @Override
    public ICurrencyUnit getAlternativeCurrencyUnit(){
      return m_alternativeCurrencyUnit;
    }

    @Override
    public void setAccrual(boolean accrualFlag){
      m_accruals = accrualFlag;
      // An accrual is always statistical; clearing the flag falls back to the step's setting,
      // which requires step to be an IPricingStep.
      m_statistical = m_accruals ? true : ((IPricingStep)step).isStatistical();
    }

    /**
     * Returns the usage.
     *
     * @return usage
     */
    @Override
    public String getUsage() {
      return usage;
    }

    /**
     * Sets the payment term.
     * @param paymentTerm
     */
   @Override
   public void setPaymentTerm(String paymentTerm) {
      m_paymentTerm = paymentTerm;
   }

   /**
    * Checks for manual changes are performed only in process mode 'N'
    * and for conditions whose origin is not 'D'.
    * @return whether the checks are to be performed
    */
   private  boolean performChecksForManualChanges(){
   return ( m_pricingDocument.getProcessMode() == 'N' && m_origin != 'D');
   }
}
