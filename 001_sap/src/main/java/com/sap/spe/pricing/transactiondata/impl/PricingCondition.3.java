package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingConditionCurrencyConversionTraceResult;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One pricing condition of a pricing document item. It keeps the condition rate, base, value and
 * scales, and the exchange rates used to bring the rate into the document currency. The read-only
 * views are exposed through the condition and user-exit interfaces.
 */
public class PricingCondition extends Condition implements IPricingCondition, IPricingConditionUserExit, IPricingConditionSAPExit, Cloneable, Serializable {

  /**
   * Logging handle used when an identity exchange rate cannot be built.
   */
  private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);

  /**
   * Reference to the pricing document.
   */
  protected PricingDocument m_pricingDocument;

  /**
   * Reference to the pricing item.
   */
  protected PricingItem m_pricingItem;

  /**
   * Condition type.
   */
  protected IPricingConditionType m_conditionType;

  /**
   * Application - used for the condition record.
   */
  protected String m_application;

  /**
   * Condition description.
   */
  protected String m_description;

  /**
   * Condition calculation type.
   */
  protected char m_calculationType;

  /**
   * Raw data record condition base value and unit
   */
  protected IDimensionalValue m_conditionBase;

  /**
   * Condition currency amount and unit
   */
  protected ICurrencyValue m_conditionRate;

  /**
   * Determined exchange rate.
   */
  protected IExchangeRate m_exchangeRate;

  /**
   * Direct exchange rate, if currency conversion is only possible via reference currency.
   */
  protected IExchangeRate m_directExchangeRate;

  /**
   * Condition pricing unit.
   */
  protected IPhysicalValue m_pricingUnit;

  /**
   * Condition fraction.
   */
  protected Fraction m_fraction;

  /**
   * Condition category.
   */
  protected char m_conditionCategory;

  /**
   * Print indicator.
   */
  protected char m_printID;

  /**
   * Condition statistical.
   */
  protected boolean m_statistical;

  /**
   * Condition origin.
   */
  protected char m_origin;

  /**
   * Condition control.
   */
  protected char m_control;

  /**
   * Condition value.
   */
  protected BigDecimal m_conditionValue;

  /**
   * Condition is inactive.
   */
  protected char m_inactive;

  /**
   * Condition class
   */
  protected char m_conditionClass;

  /**
   * Scale types per scale dimension.
   */
  protected char[] _scaleTypes;

  /**
   * Scale base indicators per scale dimension.
   */
  protected String[] _scaleBaseIndicators = new String[1];

  /**
   * Condition scales per scale dimension.
   */
  protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];

  /**
   * Number of scale dimensions
   */
  protected int _numScaleDimensions = 0;

  /**
   * Group condition.
   */
  protected boolean m_isGroupCondition;

  /**
   * Condition update.
   */
  protected boolean m_update;

  /**
   * Refers to intercompany billing data.
   */
  protected boolean m_interCompany;

  /**
   * Variant condition
   */
  protected boolean m_variant;

  /**
   * Is an accrual condition
   */
  protected boolean m_accruals;

  /**
   * Refers to invoice list
   */
  protected boolean m_invoiceList;

  /**
   * Condition is manually changed.
   */
  protected boolean m_manuallyChanged;

  /**
   * Account key.
   */
  protected String m_accountKey1;

  /**
   * Second account key.
   */
  protected String m_accountKey2;

  /**
   * Fix rate indicator of the fixation group.
   */
  protected char m_fixationGroupFixRate = ' ';

  /**
   * Reference to the header condition.
   */
  protected HeaderCondition m_headerCondition;

  /**
   * Group condition rate is determined from header or item group condition (not from document).
   */
  protected boolean m_rateDeterminedFromGroupCondition;

  /**
   * Rounding rule.
   */
  protected char m_roundingRule;

  //======================================================================
  // Flags for the condition type
  //======================================================================

  /**
   * Currency conversion of the condition value.
   */
  protected boolean m_currencyConversionOfValue;

  /**
   * Manual entry flag.
   */
  protected char m_manual;

  /**
   * Change of rate allowed.
   */
  protected boolean m_changeOfRateAllowed;

  /**
   * Change of unit allowed.
   */
  protected boolean m_changeOfUnitAllowed;

  /**
   * Change of value allowed.
   */
  protected boolean m_changeOfValueAllowed;

  /**
   * Change of conversion factor allowed.
   */
  protected boolean m_changeOfConvFactAllowed;

  /**
   * Change of calculation type allowed.
   */
  protected boolean m_changeOfCalcTypeAllowed;

  /**
   * Deletion allowed.
   */
  protected boolean m_deletionAllowed;

  /**
   * Header condition.
   */
  protected boolean m_headerCond;

  /**
   * Item condition.
   */
  protected boolean m_itemCond;

  //======================================================================
  // Alternative currency
  //======================================================================

  protected ICurrencyUnit m_alternativeCurrencyUnit;

  /**
   * Condition base in the alternative currency; see m_alternativeCurrencyUnit.
   */
  protected IDimensionalValue m_alternativeConditionBase;

  /**
   * Condition value as a bare amount in m_alternativeCurrencyUnit.
   */
  protected BigDecimal m_alternativeConditionValue;

  /**
   * Rounding difference calculation
   */
  protected boolean m_roundingDifferenceCalculation;
  /**
   * Indicator Condition Structure
   */
  protected char m_indicatorStructureCondition;

  /**
   * Sales tax code; getTaxCode turns null into an empty string.
   */
  protected String m_salesTaxCode;
  /**
   * The Withholding Taxcode assigned to this condition - if any.
   */
  protected String m_withholdingTaxCode;

  /**
   * Data Source of the condition
   */
  protected String m_dataSource;


  /**
   * Id of the condition record used for determination.
   */
  protected String m_conditionRecordId;

  /**
   * Starts as the shared FACTOR instance; getFactor reads its value.
   */
  private PricingConditionFactor m_factor = FACTOR;

/**
 * Converts an amount from the condition currency through the local currency into
 * targetCurrencyUnit. It uses the condition's own rate (condition to local) and the item's rate
 * (local to document). On failure it reports a message and returns the amount unchanged in value,
 * labelled with the document currency. Reads m_pricingItem for the local-to-document rate, type
 * and date whether or not tracing is on.
 */
private ICurrencyValue performCurrencyConversion(ICurrencyValue currencyValueParam, ICurrencyUnit targetCurrencyUnit, boolean forAlternativeCurrency) {
        ICurrencyValue currencyValue = currencyValueParam;
        try {

          IPricingCurrencyConversionResult convResult;
          // convert condition currency to pricing document currency
          // calculate condition value in document currency
          if (m_pricingItem != null && m_pricingItem.isCalcTracing()) {
              // With calc tracing on, the condition itself is passed so the converter can record a
              // trace for it; otherwise only the condition type name is passed.
              convResult = PricingConverter.convertTo(
                      this,
                      m_pricingDocument.getTryDirectCurrencyConversionFlag(),
                      currencyValue,
                      getConditionFindingTimestamp(),
                      this.m_exchangeRate.getResultingRate11Decimals(), // exchange rate: conditionCurrency->lcurr
                      m_pricingDocument.getLocalCurrencyUnit(),
                      this.getExchangeRateDateLocalToDocumentCurrency(), // exchangerate: lcurr->pcurr
                      forAlternativeCurrency ? null : this.getExchangeRateLocalToDocumentCurrency().getResultingRate5Decimals(),
                      targetCurrencyUnit,
                      this.getExchangeRateTypeLocalToDocumentCurrency()
                  );
              // The trace key joins step number and counter with an underscore, e.g. step 20,
              // counter 3 gives "20_3". A second conversion of the same condition overwrites the
              // earlier trace entry.
              String key = stepNumber + "_" + counter;
              // The tracer is a static shared by all conditions, so a clone is stored rather than
              // the tracer's own trace object.
              IPricingConditionCurrencyConversionTraceResult traceResult = (IPricingConditionCurrencyConversionTraceResult) PricingConverter.prCurrConvTracer.getTrace().clone();
              this.m_pricingItem.m_prCurrConvTraceResult.put(key,traceResult);
          }
          else {
              convResult = PricingConverter.convertTo(
                      m_conditionType.getName(),
                      m_pricingDocument.getTryDirectCurrencyConversionFlag(),
                      currencyValue,
                      getConditionFindingTimestamp(),
                      this.m_exchangeRate.getResultingRate11Decimals(), // exchange rate: conditionCurrency->lcurr
                      m_pricingDocument.getLocalCurrencyUnit(),
                      this.getExchangeRateDateLocalToDocumentCurrency(), // exchangerate: lcurr->pcurr
                      forAlternativeCurrency ? null : this.getExchangeRateLocalToDocumentCurrency().getResultingRate5Decimals(),
                      targetCurrencyUnit,
                      this.getExchangeRateTypeLocalToDocumentCurrency()
                  );
          }
          // Each rate is replaced only when the converter returned one, so rates from an earlier
          // call stay in place otherwise.
          if (convResult.getLocalExchangeRate() != null) {
              this.m_exchangeRate = convResult.getLocalExchangeRate();
          }
          // The foreign rate is stored on the item, not on the condition, so it becomes the
          // local-to-document rate for every condition of that item.
          if (convResult.getForeignExchangeRate() != null && m_pricingItem != null) {
              m_pricingItem.setExchangeRate(convResult.getForeignExchangeRate());
          }
          if (convResult.getDirectExchangeRate() != null) {
              this.m_directExchangeRate = convResult.getDirectExchangeRate();
          }
          currencyValue = convResult.getValue();

}
        catch (Exception e) {
            // The context string is built only outside PDA installations; on PDA the error is
            // reported with a null context. Step and counter are appended without a separator,
            // e.g. step 20, counter 3 gives "PricingCondition.calcConditionValue203".
            String contextConditionValue = null;
            if (!SystemInfo.isPDAInstallation) {
                contextConditionValue = forAlternativeCurrency ? (new StringBuffer("PricingCondition.calcAlternativeConditionValue")).append(this.getStepNumber()).append(this.getCounter()).toString() : (new StringBuffer("PricingCondition.calcConditionValue")).append(this.getStepNumber()).append(this.getCounter()).toString();
            }
            this.handleT100Error(e.getMessage(), this, contextConditionValue);
                // replace current rate by 1:1 and restore value
                // and continue calculation
                IConversionEngine conversionEngine = this.getConversionEngine();
                // Fallback: the condition rate becomes the 1:1 identity rate in the local
                // currency, so the calculation can go on after the error. If the identity rate
                // cannot be built either, only a log entry is written and m_exchangeRate keeps its
                // previous value.
                try {
                  m_exchangeRate = conversionEngine.getIdentityExchangeRate(getExchangeRateTypeLocalToDocumentCurrency(),
                                                                            m_pricingDocument.getLocalCurrencyUnit().getUnitName(),
                                                                            getExchangeRateDateLocalToDocumentCurrency());
                }
                catch (ConversionMissingDataException ex) {
                  Configuration.CATEGORY.logThrowable(300, LOCATION, "PRC_PRI", 142,
                                "Call of getIdentityExchangeRate() failed.", new Object[0], ex);
                }
                // The amount keeps its number and is relabelled in the document currency, i.e.
                // converted 1:1. This is also the case when targetCurrencyUnit was the alternative
                // currency.
                currencyValue =
                    conversionEngine.getCurrencyValue(currencyValue.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
        } // catch
        return currencyValue;
    }
	    /**
     * Determines the exchange rate from the condition currency to the local currency,
     * unless the calculation type is a percentage or an exchange rate is already set.
     * If no exchange rate is found, an identity exchange rate is used and an error is reported.
     */
    void determineExchangeRate(PricingItem prItem) {

      // clear status messages of this condition
      String contextExchangeRate = null;
      // Status messages are cleared only outside PDA installations, where the context string
      // exists.
      if (!SystemInfo.isPDAInstallation) {
          contextExchangeRate = (new StringBuffer("PricingCondition.determineExchangeRate")).append(this.getStepNumber()).append(this.getCounter()).toString();
          this.clearStatusMessage(new ClearAllStatusEvent(this, contextExchangeRate));
      }

      // Step 1: do we have to determine the exchange rate
      if (PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
          // no exchange rate required - perhaps an exchange rate
          //        is already set and would be overwritten without need
        return;
      }
      // This check comes after the percentage check, so percentage conditions return early whether
      // or not a rate is set. A rate found once is never looked up again, even if currencies
      // change.
      if (m_exchangeRate != null) {
          // we already have a rate, accept this
        return;
      }

      // Step 2: get the exchange rate from the condition currency to the local currency
      SAPTimestamp exRateTimestamp = this.getConditionFindingTimestamp();
      // The condition finding timestamp is used as the rate date; an SAPTimestamp is accepted
      // where an SAPDate is expected.
      SAPDate exRateDate = exRateTimestamp;
      // When the condition currency equals the document currency, no lookup is made and the item's
      // exchange rate is taken over as it is.
      if (m_conditionRate.getUnit().getUnitName().equals(prItem.getDocument().getDocumentCurrencyUnit().getUnitName())) {
        m_exchangeRate = prItem.getExchangeRate();
      } else {
        IConversionEngine conversionEngine = getConversionEngine();
        try {
          // Looks up the rate from the condition currency to the local currency with the item's
          // rate type.
          m_exchangeRate = conversionEngine.getExchangeRate(prItem.getExchangeRateType(),
                                                            m_conditionRate.getUnit().getUnitName(),
                                                            prItem.getDocument().getLocalCurrencyUnit().getUnitName(),
                                                            exRateDate,
                                                            null
                                                            );
        } catch (Exception e) {
          // Fallback when no rate exists: an identity rate in the condition currency, so later
          // conversions still have a rate. If this also fails, m_exchangeRate stays null and the
          // next call tries the lookup again.
          try {
            m_exchangeRate = conversionEngine.getIdentityExchangeRate(prItem.getExchangeRateType(),
                                                                      m_conditionRate.getUnit().getUnitName(),
                                                                      exRateDate);
          } catch (ConversionMissingDataException ex) {
            Configuration.CATEGORY.logThrowable(300, LOCATION, "PRC_PRI", 142,
                                  "Call of getIdentityExchangeRate() failed.", new Object[0], ex);
          }
          // Message 208 is raised in both fallback outcomes, with condition type, condition
          // currency and local currency as parameters.
          this.handleT100Error(208,
                               m_conditionType.getName(),
                               m_conditionRate.getUnit().getUnitName(),
                               prItem.getDocument().getLocalCurrencyUnit().getUnitName(),
                               this,
                               contextExchangeRate
                               );
        }
      }
      return;
    }


    /* (Interface description in super interface) */
    @Override
    public final char getCalculationType() {
        return m_calculationType;
    } // getCalculationType()

    /* (Interface description in super interface) */
    @Override
    public final IDimensionalValue getConditionBase() {
        return m_conditionBase;
    } // getConditionBase()

    /* (Interface description in super interface) */
    @Override
    public final IDimensionalValue getAlternativeConditionBase() {
        return m_alternativeConditionBase;
    } // getAlternativeConditionBase()

    /**
     * Returns null when no condition base is set.
     */
    public final String getConditionBaseUnit() {
        if (m_conditionBase == null) {
            return null;
        }
        return m_conditionBase.getUnitName();
    } // getConditionBaseUnit()

    /**
     * Returns zero, not null, when no condition base is set, so callers can calculate with it
     * directly.
     */
    public final BigDecimal getConditionBaseValue() {
        if (m_conditionBase == null) {
            return PricingConstants.ZERO;
        }
        return m_conditionBase.getValue();
    } // getConditionBaseValue()

    /* (Interface description in super interface) */
    @Override
    public final ICurrencyValue getConditionRate() {
        return m_conditionRate;
    } // getConditionRate()

    /**
     * Returns null when no condition rate is set.
     */
    public final String getConditionRateUnitName() {
        if (m_conditionRate == null) {
            return null;
        }
        return m_conditionRate.getUnitName();
    } // getConditionRateUnitName()

    /**
     * Returns zero, not null, when no condition rate is set.
     */
    public final BigDecimal getConditionRateValue() {
        if (m_conditionRate == null) {
            return PricingConstants.ZERO;
        }
        return m_conditionRate.getValue();
    } // getConditionRateValue()

    /**
     * Returns the condition record id of the condition record used for determination.
     * @return the condition record id of the condition record used for determination.
     */
    @Override
    public final String getConditionRecordId() {
        return m_conditionRecordId;
    } // getConditionRecordId()

    /* (Interface description in super interface) */
    @Override
    public final IExchangeRate getExchangeRate() {
        return m_exchangeRate;
    } // getExchangeRate()

    @Override
    public final IExchangeRate getDirectExchangeRate() {
        return m_directExchangeRate;
    } // getDirectExchangeRate()

    /**
     * Requires m_pricingItem; after clearPricingItem this call fails.
     */
    protected boolean isReturn() {
        return m_pricingItem.isReturn();

    } // isReturn()

    /**
     * Convenience method for getting the document exchange rate.
    * @return the document exchange rate for converting local to pricing document currency
     */
    protected IExchangeRate getExchangeRateLocalToDocumentCurrency() {
      return m_pricingItem.getExchangeRate();
    }// getExchangeRateLocalToDocumentCurrency()

    /**
    * Convenience method for getting the document exchange rate type.
    * @return the document exchange rate type for converting local to pricing document currency
    */
    protected String getExchangeRateTypeLocalToDocumentCurrency() {
      return m_pricingItem.getExchangeRateType();
    }// getExchangeRateTypeLocalToDocumentCurrency()

    /**
     * Convenience method for getting the exchange rate date.
     * @return the document exchange rate date for converting local to pricing document currency
     */
    protected SAPDate getExchangeRateDateLocalToDocumentCurrency() {
      return m_pricingItem.getExchangeRateDate();
    }

    /* (Interface description in super interface) */
    @Override
    public final IPhysicalValue getPricingUnit() {
        return m_pricingUnit;
    } // getPricingUnit()


    /* (Interface description in super interface) */
    @Override
    public final Fraction getFraction() {
        return m_fraction;
    } // getFraction()

    /* (Interface description in super interface) */
    @Override
    public final char getConditionCategory() {
        return m_conditionCategory;
    } // getConditionCategory()

   /**
    * Structure condition indicator 'A' marks a condition for duplication.
    */
   public final boolean isConditionForDuplication () {
        return m_indicatorStructureCondition=='A';
    } // isConditionForDuplication()

   /**
    * Structure condition indicator 'B' marks a condition for cumulation.
    */
   public final boolean isConditionForCumulation () {
        return m_indicatorStructureCondition=='B';
    } // isConditionForCumulation()

    @Override
    public final char getStructureConditionFlag() {
        return m_indicatorStructureCondition;
    } // getStructureConditionFlag()



    /* (Interface description in super interface) */
    @Override
    public final char getScaleType() {
        // Reads only the first scale dimension; a blank is returned when no scale types are set.
        return _scaleTypes == null ? ' ' : _scaleTypes[0];
    } // getScaleType()

    /**
     * Returns an indicator with the origin of the condition.
     * @return an indicator with the origin of the condition.
     */
    @Override
    public final char getOrigin() {
        return m_origin;
    } // getOrigin()

    /* (Interface description in super interface) */
    @Override
    public final ICurrencyValue getConditionValue() {
      // The value is kept as a bare BigDecimal in the document currency and wrapped in a new
      // currency value on each call; null means it has not been calculated.
      if(m_conditionValue == null){
        return null;
      }
      return getConversionEngine().getCurrencyValue(m_conditionValue,m_pricingDocument.getDocumentCurrencyUnit());
    } // getConditionValue()

    @Override
    public final ICurrencyValue getAlternativeConditionValue() {
        // The alternative value is held in m_alternativeCurrencyUnit, not the document currency.
        if(m_alternativeConditionValue == null) {
            return null;
        }
        return getConversionEngine().getCurrencyValue(m_alternativeConditionValue,m_alternativeCurrencyUnit);
    } // getAlternativeConditionValue()

    /**
     * Raw value in the document currency; may be null.
     */
    public final BigDecimal getConditionValueValue() {
        return m_conditionValue;
    } // getConditionValueValue()

    /* (Interface description in super interface) */
    @Override
    public final char getConditionControl() {
        return m_control;
    } // getConditionControl()

    /* (Interface description in super interface) */
    @Override
    public final char getInactive() {
        return m_inactive;
    } // getInactive()

    /* (Interface description in super interface) */
    @Override
    public final char getConditionClass() {
        return m_conditionClass;
    } // getConditionClass()

    /* (Interface description in super interface) */
    @Override
    public final String getScaleBaseIndicator() {
      // The dimension-free accessors read only index 0 and guard only against a null array, not
      // against an empty one.
      return _scaleBaseIndicators == null ? null : _scaleBaseIndicators[0];
    } // getScaleBaseIndicator()

    /* (Interface description in super interface) */
    @Override
    public final IDimensionalValue getConditionScale() {
        return _conditionScales == null ? null : _conditionScales[0];
    } // getConditionScale()

    public final String getConditionScaleUnitName() {
      return _conditionScales == null ? null : _conditionScales[0] == null ? null : _conditionScales[0].getUnitName();
    }

    public final BigDecimal getConditionScaleValue() {
      return _conditionScales == null ? null : _conditionScales[0] == null ? null : _conditionScales[0].getValue();
    }

    /* (Interface description in super interface) */
    @Override
    public final String getApplication() {
        return m_application;
    } // getApplication()

    /* (Interface description in super interface) */
    @Override
    public final boolean isGroupCondition() {
        return m_isGroupCondition;
    } // isGroupCondition()

    /**
     * Tells the rate of a condition that was determined as a group condition
     * (i.e. "isGroupCondition()" returns "true"), whether the document item or
     * the item of a group condition was used to obtain the condition rate.
     *
     * @return "true", if an item of a group condition was used, "false" otherwise
     */
    boolean getRateDeterminedFromGroupCondition() {
        return m_rateDeterminedFromGroupCondition;
    } // getRateDeterminedFromGroupCondition()

    /** Sets the flag "rateDeterminedFromGroupCondition", cf. the documentation of "getRateDeterminedFromGroupCondition".
     */
    void setRateDeterminedFromGroupCondition(boolean value) {
        m_rateDeterminedFromGroupCondition = value;
    } // setRateDeterminedFromGroupCondition()

    /* (Interface description in super interface) */
    @Override
    public final boolean isConditionUpdate() {
        return m_update;
    } // isConditionUpdate()

    /* (Interface description in super interface) */
    @Override
    public final boolean isInterCompanyBilling() {
        return m_interCompany;
    } // isInterCompanyBilling()

    /* (Interface description in super interface) */
    @Override
    public final boolean isVariantCondition() {
        return m_variant;
    } // isVariantCondition()

    /* (Interface description in super interface) */
    @Override
    public final boolean isAccrual() {
        return m_accruals;
    } // isAccrual()

    /* (Interface description in super interface) */
    @Override
    public final boolean isInvoiceList() {
        return m_invoiceList;
    } // isInvoiceList()

    /* (Interface description in super interface) */
    @Override
    public final String getAccountKey1() {
        return m_accountKey1;
    } // getAccountKey1()

    /* (Interface description in super interface) */
    @Override
    public final String getAccountKey2() {
        return m_accountKey2;
    } // getAccountKey2()

    /* (Interface description in super interface) */
    @Override
    public final BigDecimal getFactor() {
        return m_factor.getFactor();
    } // getFactor()

    /* (Interface description in super interface) */
    @Override
    public final String getTaxCode() {
      // A null tax code is replaced by an empty string and stored, so this getter never returns
      // null and changes the field on first call.
      if (m_salesTaxCode==null) {
        m_salesTaxCode="";
      }
        return m_salesTaxCode;

    }

    /**
     * Gets the Withholding Taxcode for this condition - if any.
     */
    @Override
    public final String getWithholdingTaxCode() {
        return m_withholdingTaxCode;

    }
    @Override
    public final String getDataSource() {
        return m_dataSource;

    }
    /**
     * Returns the rounding rule that is valid for this condition.
     * @return A rounding rule.
     */
    @Override
    public final char getRoundingRule() {
      return m_roundingRule;
    }// getRoundingRule

    /* (Interface description in super interface) */
    @Override
    public int getConditionScaleDimension() {
      return _numScaleDimensions;
    } // getConditionScaleDimension()

    /* (Interface description in super interface) */
    @Override
    public final IDimensionalValue getConditionScale(int dimNo) {
      // dimNo is one-based: it must lie in 1.._numScaleDimensions and is then shifted to the array
      // index. For example, dimension 2 reads element 1. With zero dimensions every call throws.
      checkDimensionNumber(dimNo);
      dimNo--;
      return _conditionScales[dimNo];
    } // getConditionScale(int dimNo)

    /* (Interface description in super interface) */
    @Override
    public final String getScaleBaseIndicator(int dimNo) {
      checkDimensionNumber(dimNo);
      dimNo--;
      return _scaleBaseIndicators[dimNo];
    } // getScaleBaseIndicator(int dimNo)

    public final char getScaleType(int dimNo) {
      checkDimensionNumber(dimNo);
      dimNo--;
      // A null scale type array is replaced by the shared initial array before it is indexed.
      if (_scaleTypes == null) {
        _scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY;
      }
      return _scaleTypes[dimNo];
    } // getScaleType(int dimNo)

    public final String getConditionScaleUnitName(int dimNo) {
      checkDimensionNumber(dimNo);
      dimNo--;
      return _conditionScales[dimNo] == null ? null : _conditionScales[dimNo].getUnitName();
    }

    @Override
    public final char getFixationGroupFixRate() {
      return m_fixationGroupFixRate;
    } // getFixationGroupFixRate()

    public final BigDecimal getConditionScaleValue(int dimNo) {
      checkDimensionNumber(dimNo);
      dimNo--;
      return _conditionScales[dimNo] == null ? null : _conditionScales[dimNo].getValue();
    }

    /**
     * Throws PricingRuntimeException for any dimension number outside 1.._numScaleDimensions,
     * including zero and negatives.
     */
    private void checkDimensionNumber(int dimNo) {
      if (dimNo <= 0 || dimNo > _numScaleDimensions) {
        throw new PricingRuntimeException("Dimension no. " + dimNo + " for condition type "
            + m_conditionType.getName() + " does not exist!");
      }
    } // checkDimensionNumber()

    /**
     * Identifies whether the condition has to be converted into a different currency.
     *
     * @return true if currency conversion of the value is to be performed, otherwise false.
     */
    @Override
    public final boolean isCurrencyConversion() {
      return m_currencyConversionOfValue;
    } // isCurrencyConversion()

    /**
     * Returns the transaction currency of the current pricing document.
     * @return The transaction currency of the current pricing document.

     */
    @Override
    public final String getDocumentCurrencyUnitName() {
      return m_pricingDocument.getDocumentCurrencyUnit().getUnitName();
    } // getDocumentCurrencyUnitName()

    public final ICurrencyUnit getDocumentCurrency() {
      return m_pricingDocument.getDocumentCurrencyUnit();
    } // getDocumentCurrency()

    @Override
    public String getItemId() {
        // Without an item, a fixed id of 32 zeros is returned, e.g. after clearPricingItem.
        if(m_pricingItem == null) {
            return "00000000000000000000000000000000";
        }
        return m_pricingItem.getId();
    }

    /**
     * After this, the methods that read the item's exchange rate data, and isReturn, can no longer
     * be used.
     */
    void clearPricingItem() {
        m_pricingItem = null;
    }

    /**
     * Returns the reference to the pricing item.
     *
     * <b>Avoid using the item object whenever possible. It may cause cross
     * dependencies.</b>
     * @return the reference to the pricing item.
     */
    PricingItem getPricingItem() {
      return m_pricingItem;
    } // getPricingItem()

    /**
     * Retrieves the statistical indicator.
     */
    @Override
    public final boolean isStatistical() {
      return m_statistical;
    } // isStatistical()

    /**
     * Returns the print indicator.
     */
    @Override
    public final char getPrintId() {
      return m_printID;
    } // getPrintId()

    @Override
    public final void setPrintId(char cIn) {
      m_printID = cIn;
    } // setPrintId()

    /**
     * Returns the description of the condition.
     * @return Condition description.
     */
    @Override
    public final String getDescription() {
      return m_description;
    } // getDescription()

    @Override
    public void setDescription(String description) {
      m_description = description;
    } // setDescription()

    /**
     * Returns whether the condition was changed manually.
     *
     * @return <code>true</code> if the condition was changed manually. Otherwise <code>false</code>.
     */
    @Override
    public final boolean isManuallyChanged() {
      return m_manuallyChanged;
    } // isManuallyChanged()

	    /* (Interface description in super interface) */
    @Override
    public String getConditionTypeName() {
      // Returns null when no condition type is set.
      return m_conditionType != null ? m_conditionType.getName() : null;
    } // getConditionTypeName()

    @Override
    public IConditionPurpose getPurpose() {
      // Returns null when no condition type is set.
      return m_conditionType != null ? m_conditionType.getPurpose() : null;
    } // getPurpose()

    /* (Interface description in super interface) */
    @Override
    public final char getManualEntryFlag() {
      return m_manual;
    } // getManualEntryFlag()

    /* (Interface description in super interface) */
    @Override
    public final boolean getChangeOfRateAllowed() {
      return m_changeOfRateAllowed;
    } // getChangeOfRateAllowed()

    /* (Interface description in super interface) */
    @Override
    public final boolean getChangeOfUnitAllowed() {
      return m_changeOfUnitAllowed;
    } // getChangeOfUnitAllowed()

    /* (Interface description in super interface) */
    @Override
    public final boolean getChangeOfValueAllowed() {
      return m_changeOfValueAllowed;
    } // getChangeOfValueAllowed()

    /* (Interface description in super interface) */
    @Override
    public final boolean getChangeOfConversionFactorAllowed() {
      return m_changeOfConvFactAllowed;
    } // getChangeOfConversionFactorAllowed()

    /* (Interface description in super interface) */
    @Override
    public final boolean getChangeOfCalculationTypeAllowed() {
      return m_changeOfCalcTypeAllowed;
    } // getChangeOfCalculationTypeAllowed()

    /* (Interface description in super interface) */
    @Override
    public final boolean isDeletionAllowed() {
      // Conditions with origin 'C' can always be deleted, whatever the deletion flag says.
      return m_origin == 'C' || m_deletionAllowed;
    } // isDeletionAllowed()

    /**
     * Returns whether the condition is a header condition.
     * @return <code>true</code> if the condition is a header condition. Otherwise <code>false</code>.
     */
    @Override
    public final boolean isHeaderCondition() {
      return m_headerCond;
    } // isHeaderCondition()

    @Override
    public int getHeaderCounter() {
      // Returns 0 when the condition has no header condition.
      return m_headerCondition == null ? 0 : m_headerCondition.getHeaderCounter();
    }

    /**
     * Returns whether the condition is an item condition.
     * @return <code>true</code> if the condition is an item condition. Otherwise <code>false</code>.
     */
    @Override
    public final boolean isItemCondition() {
      return m_itemCond;
    } // isItemCondition()

    /**
     * Returns true, if the condition is a rounding difference calculation.
     *
     * @return true, if the condition is a rounding difference calculation. Otherwise false.
     */
    public final boolean isRoundingDifferenceCalculation() {
      return m_roundingDifferenceCalculation;
    } // isRoundingDifferenceCalculation()

    void setRoundingDifferenceCalculation(boolean isRoundingDifferenceCalculation) {
        this.m_roundingDifferenceCalculation = isRoundingDifferenceCalculation;
    }
} // end class PricingCondition
