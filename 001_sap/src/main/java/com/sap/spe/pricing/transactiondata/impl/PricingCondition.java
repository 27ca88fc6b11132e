/*
 * Models one pricing condition of a pricing item. At construction it gathers its settings from the
 * procedure step, the condition type, the condition record and an optional external data source.
 * Later it derives its condition base, scale bases, scale rate and condition value, in document
 * currency and in an alternative currency. The item and document drive the calculation through
 * calculateConditionBase, calculateScaleBase, calculateFactor and calculateConditionValue, and
 * user-exit formulas can overwrite base, scale base and value at fixed points. Manual changes are
 * checked against permission flags, process mode and item state, then trigger recalculation
 * through the document; status messages live on the item under context keys built from a method
 * name, step number and counter.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.ISupplementaryPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionInitFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.SAPString;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.CustomizingConstants;
import com.sap.spe.condmgnt.masterdata.IScaleDimensionAmount;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.spe.pricing.masterdata.impl.PricingScaleLevel;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleStepTrace;
import java.util.Iterator;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.transactiondata.IPricingConditionCurrencyConversionTraceResult;
import com.sap.sxe.sys.SAPDate;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.pricing.transactiondata.userexit.IBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IScaleBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IValueFormula;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.vmc.internationalization.ResourceException;
import com.sap.vmc.internationalization.ResourceManagerFactory;
import java.math.RoundingMode;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.pricing.transactiondata.IHeaderCondition;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.exc.ConversionIllegalArgumentException;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import java.util.ArrayList;
import com.sap.spe.conversion.IDimension;
import com.sap.spe.conversion.IExpiringCurrency;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.customizing.IPricingConditionLimits;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.conversion.ICalculationResult;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.masterdata.ConditionMasterDataEngineFactory;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.pricing.customizing.to.PricingStepTO;
import java.util.Vector;

public class PricingCondition extends Condition
	implements
			IPricingCondition,
			IPricingConditionUserExit,
            IPricingConditionSAPExit,
			Cloneable,
			Serializable {

    private static final long serialVersionUID = 1L;

	/*
	 *  attributes
	 */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingCondition.class);

	// Context constants
	private static final String CONTEXT_EXCHANGE_RATE =
		"PricingCondition.determineExchangeRate";

	
	private static final String EMPTY_STRING = "";

	protected final static String INITIAL_SCALE_BASE_TYPE = "";

	/**
	 * Usage taken from the item in basicInitialization; it selects the master-data and customizing
	 * engines in determineConditionRecord, determineAccess and getPricingStep.
	 */
	protected String usage;

	/**
	 * It holds the document in which this condition occurs.
	 */
	protected PricingDocument m_pricingDocument;
	/**
	 * it holds the item in which this condition occurs.
	 */
	protected PricingItem m_pricingItem;
	/**
	 * its condition type
	 */
	protected IPricingConditionType m_conditionType;
	/**
	 * it holds the application to which the document belongs.
	 */
	protected String m_application;
	/**
	 * it holds a short description of the condition type.
	 */
	protected String m_description;
	/**
	 * it describes the calculation type of this condition, e.g. percentage, quantity.
	 */
	protected char m_calculationType;
	/**
	 * it represents the reference value for the condition.
	 */
	protected IDimensionalValue m_conditionBase;
	/**
	 * it represents the amount of the condition.
	 */
	protected ICurrencyValue m_conditionRate;
	/**
	 * it represents the exchange rate if the conditions currency differs the the ones from
	 * its document. It allows an amount to be calculated in the conditions currency and
	 * afterwards translating it into another currency.
	 */
	protected IExchangeRate m_exchangeRate;
	/**
	 * it represents the exchange rate if the conditions currency differs the the ones from
	 * its document. The difference between this excahgne rate anmd the field
	 * m_exchangeRate is, that the directExchangeRate will not be adjusted when the
	 * conversionFactors are changed.
	 */
	protected IExchangeRate m_directExchangeRate;
	/**
	 * it represents the pricing unit of the condition, e.g. percent or kg.
	 */
	protected IPhysicalValue m_pricingUnit;
	/**
	 * it is the fraction to convert the condition unit to condition base unit.
	 */
	protected Fraction m_fraction;
	/**
	 * it describes the categories of the condition type. See
	 * <code>PricingCustomizingConstants.Category</code> for possible values.
	 */
	protected char m_conditionCategory;
	/**
	 * it determines on which prints the condition should be visible
	 */
	protected char m_printID;
	/**
	 * Indicator that tells, if this is a statistical condition or not.
	 */
	protected boolean m_statistical;
	/**
	 * it describes the origin of the condition, e.g. determined automatically.
	 */
	protected char m_origin;
	/**
	 * it reflects the control indicator of the condition.
	 */
	protected char m_control;
	/**
	 * it is the internal number of the condition for a pricing document.
	 */
	protected int m_conditionKopos;
	/**
	 * it represents the rounding difference of the condition, e.g. if only cents are
	 * allowed in a certain currency and the condition computes more digits.
	 */
	protected BigDecimal m_roundingDifference;
	/**
	 * it is the calculated value of this condition, based on the base and the rate.
	 */
	protected BigDecimal m_conditionValue;
	/**
	 * indicates, if a condition has to disregarded from pricing or not.
	 */
	protected char m_inactive;
	/**
	 * it describes the class of the condition type. See
	 * <code>PricingCustomizingConstants.ConditionClass</code> for possible values.
	 */
	protected char m_conditionClass;
	/**
	 * the scale types (F = fixed, C = currency, any other letter = dimension, e.g. weight,
	 * quantity, volume etc.)
	 */
	protected char[] _scaleTypes;
	/**
	 * Scale base indicator (if fixed scale) or scale base value (if henceforth scale) for
	 * each dimension
	 */
	protected String[] _scaleBaseIndicators = new String[1];
	/**
	 * Scales for this condition
	 */
	protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];
	/**
	 * Number of scale dimensions
	 */
	protected int _numScaleDimensions = 0;
	/**
	 * Indicator that tells, if this is a group condition or not.
	 */
	protected boolean m_isGroupCondition;
	/**
	 * Indicator, if condition updated or not
	 */
	protected boolean m_update;
	/**
	 * Indicator if this condition is relevant for inter-company billing.
	 */
	protected boolean m_interCompany;
	/**
	 * Indicator that tells, if this is a variant condition.
	 */
	protected boolean m_variant;
	/**
	 * <qt> The condition key from the variant condition; pre-condition: isVariant is
	 * <code>true</code>. </qt>
	 */
	protected String m_varcondKey;
	/**
	 * <qt>The description of the variant condition key; pre-condition: isVariant is
	 * <code>true</code>.</qt>
	 */
	protected String m_varcondDescription;
	/**
	 * accruals indicator
	 */
	protected boolean m_accruals;
	/**
	 * <qt>Indicator; it determines if the documents are put into a list. </qt>
	 */
	protected boolean m_invoiceList;
	/**
	 * Manual changes occurred at calculation value
	 */
	protected boolean m_manuallyChanged;
	/**
	 * accountKey1 comes from step
	 */
	protected String m_accountKey1;
	/**
	 * accountKey2 comes from step
	 */
	protected String m_accountKey2;
	/**
	 * access number
	 */
	protected int m_accessCounter;
	/**
	 * fixation group fix rate indicator
	 */
	protected char m_fixationGroupFixRate = ' ';
	/**
	 * The reference to the group condition if any.
	 */
	protected GroupCondition m_groupCondition;
	/**
	 * The reference to the header condition (for item conditions), if any.
	 */
	protected HeaderCondition m_headerCondition;
	/**
	 * Indicator if the condition rate was already determined from the group condition
	 */
	protected boolean m_rateDeterminedFromGroupCondition;
	/**
	 * Interval scale start value
	 */
	protected BigDecimal m_incScaleBegin;
	/**
	 * Interval scale end value
	 */
	protected BigDecimal m_incScaleEnd;

	/**
	 * Pricing procedure from step.
	 */
	protected int m_fromStep;
	/**
	 * Pricing procedure to step.
	 */
	protected int m_toStep;
	/**
	 * Subtotal flag from step.
	 */
	protected char m_subtotalFlag;

	/**
	 * Cached string form of m_subtotalFlag, filled on the first getSubtotalFlagAsString call and
	 * never recomputed afterwards.
	 */
	protected String m_subtotalFlagAsString;

	/**
	 * Rounding rule from condition type.
	 */
	protected char m_roundingRule;
	/**
	 * Action according to the sign of the condition.
	 */
	protected char m_plusminus;

	/**
	 * Indicator if currency conversion of value is allowed
	 */
	protected boolean m_currencyConversionOfValue;

	/**
	 * Indicator if the condition is mandatory
	 */
	protected boolean m_mandatory;
	/**
	 * The message number that was determined in formula processing.
	 */
	protected Integer m_errMsgNo;
	/**
	 * manual entry flag of the condition type
	 */
	protected char m_manual;
	/**
	 * change of rate allowed
	 */
	protected boolean m_changeOfRateAllowed;
	/**
	 * change of unit allowed
	 */
	protected boolean m_changeOfUnitAllowed;
	/**
	 * Change of value allowed?
	 */
	protected boolean m_changeOfValueAllowed;
	/**
	 * change of conversion factor allowed
	 */
	protected boolean m_changeOfConvFactAllowed;

	/**
	 * Change of calculation type allowed
	 */
	protected boolean m_changeOfCalcTypeAllowed;
	/**
	 * Indicator if the condition is deletable
	 */
	protected boolean m_deletionAllowed;
	/**
	 * Indicator that tells if this is a header condition.
	 */
	protected boolean m_headerCond;
	/**
	 * Indicator that tells if this is an item condition.
	 */
	protected boolean m_itemCond;
	/**
	 * Formula if not 0
	 */
	protected int m_baseFormulaNo;
	/**
	 * Formula if not 0
	 */
	protected int m_valueFormulaNo;
	/**
	 * Formula if not 0 ( condition type dependent, not step dependent)
	 */
	protected int m_scaleBaseFormulaNo;
	/**
	 * Alternative currency unit for the document header.
	 */
	protected ICurrencyUnit m_alternativeCurrencyUnit;
	/**
	 * Alternative condition base
	 */
	protected IDimensionalValue m_alternativeConditionBase;
	/**
	 * Alternative condition value
	 */
	protected BigDecimal m_alternativeConditionValue;
	/**
	 * Does rounding difference need to be calculated?
	 */
	protected boolean m_roundingDifferenceCalculation;
	/**
	 * structure condition indicator
	 */
	protected char m_indicatorStructureCondition;

	/**
	 * Sales tax code
	 */
	protected String m_salesTaxCode;

	/**
	 * Withholding tax code
	 */
	protected String m_withholdingTaxCode;

	/**
	 * Assigned data source
	 */
	protected String m_dataSource;
	/**
	 * Assigned external data source
	 */
	private IExternalDataSource m_externalDataSource;
	/**
	 * Update condition from the data source flag. Some data sources (like SD material
	 * condition) must do condition update from both item and condition external data
	 * sources. In this case the flag is set to <code>false<code> and the data source
	 * is responsible for doing update itself.
	 */
	protected boolean m_updateConditionFromExternalDataSource = true;

	/**
	 * Payment terms of the condition record (if any)
	 */
	protected String m_paymentTerm;
	/**
	 * Indicator if the condition record has been already determined
	 */
	protected boolean m_conditionRecordDetermined = false;
	/**
	 * A bucket for all external conditions used in pricing creation in TTE.
	 */
	private List m_externalTTEConditions;
	
    // Context constants
    private final String CONTEXT_CONDITION_BASE =
        "PricingCondition.calcConditionBase";
    private final String CONTEXT_CONDITION_RATE =
        "PricingCondition.changeConditionRate";
    private final String CONTEXT_SCALE_BASE =
        "PricingCondition.calcScaleBase";
    private final String CONTEXT_CONDITION_VALUE =
        "PricingCondition.calcConditionValue";
    
    private final String CONTEXT_ALTERNATIVE_CONDITION_BASE =
        "PricingCondition.calcAlternativeConditionBase";
    private final String CONTEXT_ALTERNATIVE_CONDITION_VALUE =
        "PricingCondition.calcAlternativeConditionValue";

	/**
	 * A dummy pricing condition which can be set i.e. for conditions which were loaded
	 * from the database to be used again instead of a full blown adapter condition. This
	 * should only be set by the application developer when it can be ensured that the
	 * object from the DB can be used for rePricing. Thus if the pricing condition remains
	 * an adapter.
	 */
	protected DummyPricingCondition dummyCondition;
	
	/**
	 * The condition record ID
	 */
	protected String m_conditionRecordId;
	/**
	 * 1 (default): the condition record is determined according to access and condition
	 * table 0: the condition record is determined upfront from outside (outListRecord). -1
	 * : no condition record is determined
	 */
	protected int m_determineConditionRecord = 1;
	/**
	 * The name of condition table identified for this condition
	 */
	private String m_conditionTableName;
	/**
	 * A trigger condition in TTE used for triggering pricing condition. Condition trigger
	 * are external conditions which are used for making pricing for a condition type
	 * triggering during creation of a TTE object.
	 */
	private boolean m_isTTETriggerCondition;
			
	/**
	 * Created only by the package-private no-argument constructor; the other constructors shown
	 * here leave it null.
	 */
	protected PricingConditionTO pricingConditionTO;

	/**
	 * Shared default factor held by every condition until setFactor or setVariantConditionFactor
	 * is first called; those setters then swap in a private instance, so the shared object is
	 * never written to.
	 */
	private final static PricingConditionFactor FACTOR = new PricingConditionFactor();
	
	/**
	 * Becomes true once setVariantConditionFactor has replaced m_varFactor by a private instance;
	 * later calls only update that instance.
	 */
	private boolean varfactorNonInitialValueSet = false;
	/**
	 * Becomes true once setFactor has replaced m_factor by a private instance; later calls only
	 * update that instance.
	 */
	private boolean mfactorNonInitialValueSet = false;
	
	/**
	 * Variant condition factor, applied to the value in calcConditionValue and written out as
	 * conditionBaseValueFactor.
	 */
	private PricingConditionFactor m_varFactor = FACTOR;
	/**
	 * Period or interval factor. calcConditionBase sets it for the monthly, yearly, daily and
	 * weekly types, and calculateFactor sets it for interval scales; it is written out as
	 * conditionBaseValueFactorPeriod.
	 */
	private PricingConditionFactor m_factor = FACTOR;
	
	/**
	 * Length of the interval part that calculateFactor counted within the scale base, or null when
	 * no interval scale applies; it is only passed into the interval scale trace.
	 */
	private BigDecimal m_adjustedScaleBaseValue = null;

	protected boolean sourceForGrpModeItemCalc = false;

    /**
     * Default constructor
     */
    PricingCondition() {
    	// Creates an empty condition with no step, access or record and only a fresh transfer
    	// object; all other fields keep Java defaults or their field initializers.
    	super((IPricingStep) null, (IAccess) null, (IPricingConditionRecord) null, null);
    	pricingConditionTO = new PricingConditionTO();
    }  

    /**
     * Passes only step number and counter to the superclass; none of the derivation steps of the
     * other constructors run, so rate, base, units and document links stay unset here.
     */
    protected PricingCondition(int stepNumber, int kopos) { // used by derived classes
    	super(stepNumber, kopos);
    }

    /*
     * Constructors
     */
    /**
     ** PricingCondition constructor without external data source
     ** @param pricingItem              item of the condition
     ** @param step                     step data
     ** @param meffAccessAdapter        access data
     ** @param conditionType            condition type data
     ** @param prCondRecord             condition record data
     ** @param pricingTimestamp         timestamp of the condition finding
     */
    protected PricingCondition(PricingItem pricingItem,
    							   IPricingStep step,
                                   IAccess meffAccessAdapter,
                                   IPricingConditionType conditionType,
                                   IPricingConditionRecord prCondRecord,
                                   SAPTimestamp pricingTimestamp) {
    	// Delegates with no external data source, so the calculation type comes from the condition
    	// type and the record only.
    	this(pricingItem, step, meffAccessAdapter, conditionType, prCondRecord, null, pricingTimestamp);
    }

    /**
     * The order of steps matters. basicInitialization sets the document and item that later steps
     * read. The condition type is applied before the record, so the record's calculation type and
     * rate override the type's. The external data source comes last, so a calculation type it
     * names wins over both.
     */
    protected PricingCondition(PricingItem pricingItem,
			IPricingStep step, IAccess meffAccessAdapter,
			IPricingConditionType conditionType, IPricingConditionRecord prCondRecord,
			IExternalDataSource externalDataSource, SAPTimestamp pricingTimestamp) {
		super(step, meffAccessAdapter, prCondRecord, pricingTimestamp);
		basicInitialization(pricingItem);	
		// Reads the step from the superclass field that the super constructor has just set.
		deriveDataFromStep((IPricingStep) this.step);
        deriveDataFromConditionType(conditionType);
        // An absent access gives access counter 0.
        m_accessCounter = (meffAccessAdapter != null) ? meffAccessAdapter.getCounter() : 0;
        deriveDataFromConditionRecord(prCondRecord);
        if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
            // fixed amount or percentage conditions have no unit
            m_changeOfUnitAllowed = false;
        }
        // Clears the rounding difference and the manual and group-rate flags; it runs after the
        // derivations so nothing derived overwrites them.
        independentInitialization();
        // The value starts at zero until calculateConditionValue runs.
        m_conditionValue = PricingConstants.ZERO;
        getConversionEngine();
        deriveDataFromExternalDataSource(externalDataSource);
        // A zero exchange rate in the rate's currency marks the rate as not yet determined;
        // calcConditionValue later replaces a null or zero rate with one looked up from the
        // conversion engine. m_conditionRate must be set by this point.
        m_exchangeRate = pricingItem.getZeroExchange(m_conditionRate.getUnitName());
        // The direct rate starts equal to the working rate; only performCurrencyConversion and
        // loadAttributes set the two apart.
        m_directExchangeRate = m_exchangeRate;
         
        // Add datainitialization for userexit
        processUserExitConditionInit();
	}

	/**
	 * Builds a condition from explicit values, as loadFromLocalDB does for origin 'J'. Statistical
	 * flag, print id and account keys come from the arguments instead of the step; from and to
	 * steps and formula numbers are reset to 0, and the origin becomes 'J'. Rate, pricing unit,
	 * base and value replace the values derived from the type only where arguments are given.
	 */
	PricingCondition(PricingItem pricingItem, IPricingStep step,
			IPricingConditionType conditionType, boolean statistical, char printId,
			String accountKey1, String accountKey2, BigDecimal conditionRate,
			String conditionRateUnit, BigDecimal conditionPer,
			String conditionPerUnit, 
            BigDecimal conditionBase,
			BigDecimal conditionValue, String description,
			SAPTimestamp pricingTimestamp) {
		
		super(step, (IAccess) null, null, pricingTimestamp);
		basicInitialization(pricingItem);		
		// Without a step, the step-derived fields keep their defaults.
		if (step != null) {
			m_fromStep = 0;
			m_toStep = 0;
			m_mandatory = false;
			m_printID = printId ;
			m_subtotalFlag = ' ' ;
			m_accountKey1 = accountKey1;
			m_accountKey2 = accountKey2;
			m_statistical = statistical;
			m_baseFormulaNo = 0;
			m_valueFormulaNo = 0;
			stepNumber = step.getStepNumber();
		} 
		deriveDataFromConditionType(conditionType);
		m_accessCounter = 0;
		// A null record resets the fraction and shapes rate and base to the type's calculation
		// type through adaptRateAndBaseToCalculationType.
		deriveDataFromConditionRecord(null);
		m_origin = 'J';		// manually entered
		
		IConversionEngine conversionEngine = getConversionEngine();
		// Unlike the main constructor, this placeholder exchange rate is in the document currency,
		// not in the rate currency.
		m_exchangeRate = pricingItem.getZeroExchange(pricingItem.getDocument().getDocumentCurrencyUnit().getUnitName());
		m_directExchangeRate = m_exchangeRate;
		
		independentInitialization();		
		try {
			// The rate is replaced only when both value and unit are given. For calculation type
			// 'W' the given unit is ignored and "%6" is used, the same unit
			// adaptRateAndBaseToCalculationType assigns for 'W'.
			if (conditionRate != null && conditionRateUnit != null ) {
			    if (conditionType.getCalculationType() == 'W')
			        m_conditionRate =
					    conversionEngine.getCurrencyValue(conditionRate, "%6");
			    else
			        m_conditionRate =
						conversionEngine.getCurrencyValue(conditionRate, conditionRateUnit);
			}
			if (conditionPer != null && conditionPerUnit != null) {
				m_pricingUnit = conversionEngine.getPhysicalValue(conditionPer,
																  conditionPerUnit);
			}
		} catch (ConversionMissingDataException e) {
			// A unit unknown to the conversion engine is only logged; the rate or pricing unit
			// then keeps its earlier value.
			Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 134, "Call of getPhysicalValue() failed.", new Object[0], e);
		}

		// The kind of base follows the calculation type. Fixed amount, percentage and formula
		// bases become currency values in the document currency. Quantity, physical-unit and time
		// bases become physical values in the pricing unit's unit, which needs a pricing unit. Any
		// other type keeps the base that adaptRateAndBaseToCalculationType set.
		if (conditionBase != null ) {
	    	if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentageOrFormula (m_calculationType)) {
			    m_conditionBase =
					conversionEngine.getCurrencyValue(conditionBase, m_pricingDocument.getDocumentCurrencyUnit());
			}
			else if (m_calculationType == 'C'
					 || PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent (m_calculationType)
					 || PricingCustomizingConstants.CalculationType.isTimeDependent (m_calculationType)) {
			    m_conditionBase = conversionEngine.getPhysicalValue(conditionBase, (IPhysicalUnit)m_pricingUnit.getUnit());
			}
		}
		// Value and description are taken as given, even when null, and the description replaces
		// the one from the condition type.
		m_conditionValue = conditionValue;
		m_description = description;
		
		// Add datainitialization for userexit
		processUserExitConditionInit();
	}
    
	/**
	 * Builds a condition without access, record or external source; getConditionFindingTimestamp
	 * picks the timestamp from the access timestamp name of the condition type.
	 */
	protected PricingCondition(PricingItem pricingItem, IPricingStep step, IPricingConditionType conditionType) {
		this(pricingItem, step, (IAccess) null, conditionType, null, getConditionFindingTimestamp(conditionType, pricingItem));
	}
    
    /**
     ** Constructor for pricing conditions with external data source
     ** @param conditionType condition type data
     */
    protected PricingCondition(PricingItem pricingItem, IPricingStep step, IPricingConditionType conditionType, IExternalDataSource externalDataSource) {
        // After the main constructor has adopted the source's calculation type,
        // updateConditionFromExternalDataSource also copies rate and pricing unit and reactivates
        // the condition, but only for a type whose data source is set and is not "A".
        this(pricingItem, step, (IAccess) null, conditionType, null, externalDataSource, getConditionFindingTimestamp(conditionType, pricingItem));
        updateConditionFromExternalDataSource(externalDataSource);
    }

	/**
	 ** Constructor for conditions without condition type
	 **/
	protected PricingCondition(PricingItem pricingItem, IPricingStep step) {
		// Used for conditions without a condition type, which isSubtotalLine treats as subtotal
		// lines; deriveDataFromConditionType(null) gives them calculation type 'C' and no manual
		// changes. The null timestamp passed on is replaced right after by the timestamp of the
		// item's last price.
		this(pricingItem, step, (IAccess) null, null, null, null);
		// take the timestamp of the last price of the item
		conditionFindingTimestamp = pricingItem.getLastPrice().getTimestamp();
	}

    /**
     * Runs the document's condition init formula, if one is configured, on this new condition. The
     * formula is registered on the document with setFormula before the call, and the monitor from
     * startJARM is ended in finally even when init throws. Any exception from init is logged and
     * sets the condition inactive with 'X'; a missing formula implementation is logged as a
     * warning when warnings are enabled and has the same effect.
     */
    private void processUserExitConditionInit() {
        IUserExitFormula formulaToBeProcessed = 
            m_pricingDocument.getFormulas().getPricingConditionInitFormula();
        if(formulaToBeProcessed != null){
        	try {
        		IPricingConditionInitFormula initFormula = (IPricingConditionInitFormula)formulaToBeProcessed.getFormula();
	            m_pricingDocument.setFormula(formulaToBeProcessed);
	            IMonitor monitor = formulaToBeProcessed.startJARM();
	            try {
	                    initFormula.init(m_pricingDocument, m_pricingItem, this);
	            } catch (Exception ex) {
	                formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
	                this.setInactive('X');
	            } finally {
	                formulaToBeProcessed.endJARM (monitor);
	            }
	        }
	        catch (FormulaIsMissingException ex) {
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Configuration.CATEGORY.warning(LOCATION,
																					ex.getMessageClass(),	
																					ex.getMessageNr(), 	
																					ex
																						.getNumberedArguments());
				}
				this.setInactive('X');
			}
        }
    }
    
    
    /**
     * Copies the step's from and to steps, mandatory and statistical flags, print id, subtotal
     * flag, account keys, base and value formula numbers and step number. The step's description
     * is used only when the step has no condition type; otherwise deriveDataFromConditionType sets
     * it. A null step leaves these fields unchanged.
     */
    private void deriveDataFromStep(IPricingStep step) { 
        if (step != null) {
            m_fromStep = step.getFromStep();
            m_toStep = step.getToStep();
            m_mandatory = step.isMandatory();
            m_printID = step.getPrintId();
            m_subtotalFlag = step.getSubtotalFlag();
            m_accountKey1 = step.getAccountKey1();
            m_accountKey2 = step.getAccountKey2();
            m_statistical = step.isStatistical();
            m_baseFormulaNo = step.getBaseFormulaNumber();
            m_valueFormulaNo = step.getValueFormulaNumber();
            stepNumber = step.getStepNumber();
            if (step.getConditionType() == null) {
                m_description = step.getDescription();
            }
        }
    }
    
    /**
     * Copies the condition type's settings, including the permission flags for manual changes, and
     * marks the condition as automatically determined with control and origin 'A'. Without a type
     * it falls back to calculation type 'C' with all flags off and manual changes disabled. In
     * both cases, a category or class for which isReservedForISOil returns true makes the
     * condition inactive with 'X'; otherwise m_inactive becomes ' '.
     */
    private void deriveDataFromConditionType(IPricingConditionType type) {
        if (type != null) {
            m_conditionType = type; 
            m_calculationType = type.getCalculationType();
            m_conditionClass = type.getConditionClass();
            m_conditionCategory = type.getConditionCategory();
            m_isGroupCondition = type.isGroupCondition(); 
            m_interCompany = type.isInterCompanyBilling();
            m_variant =  type.isVariantCondition();
            m_accruals = type.isAccrual();
            // Accruals and condition class 'G' are always statistical, overriding the flag that
            // deriveDataFromStep took from the step.
            if (m_accruals || type.getConditionClass() == 'G') {
                m_statistical = true;
            }
            m_invoiceList = type.isInvoiceList();
            m_plusminus = type.getPlusMinus();;
            m_roundingRule = type.getRoundingRule();
            m_scaleBaseFormulaNo = type.getScaleBaseFormulaNumber();
            m_deletionAllowed = type.isDeletionAllowed();
            m_headerCond = type.isHeaderCondition();
            m_itemCond = type.isItemCondition();
            m_dataSource = type.getDataSource();
            m_update = type.isConditionUpdate();
            m_roundingDifferenceCalculation = type.isRoundingDifferenceCalculationRequired();
            m_indicatorStructureCondition = type.getStructureCondition ();
            m_currencyConversionOfValue = type.isCurrencyConversion();
            m_changeOfConvFactAllowed = type.isChangeOfConversionFactorAllowed();
            m_changeOfConvFactAllowed = false;
            m_changeOfCalcTypeAllowed = type.isChangeOfCalculationTypeAllowed();
            m_description = type.getDescription();
            m_manual = type.getManualEntryFlag();
            m_changeOfRateAllowed = type.isChangeOfRateAllowed();
            m_changeOfUnitAllowed = type.isChangeOfRateAllowed();
            m_changeOfValueAllowed = type.isChangeOfValueAllowed();
            m_control = 'A';			// automatically determined
            m_origin = 'A';
        } else {
            m_calculationType = 'C';
            m_conditionClass = ' ';
            m_conditionCategory = ' ';
            m_isGroupCondition = false; 
            m_interCompany = false;
            m_variant =  false;
            m_accruals = false;
            m_invoiceList = false;
            m_plusminus = ' ';
            m_roundingRule = ' ';
            m_scaleBaseFormulaNo = 0;
            m_deletionAllowed = false;
            m_headerCond = false;
            m_itemCond = false;
            m_dataSource = SAPString.C_INITIAL_STRING;
            m_update = false;
            m_roundingDifferenceCalculation = false;
            m_indicatorStructureCondition = ' ';
            m_currencyConversionOfValue = false;
            m_changeOfConvFactAllowed = false;
            m_changeOfCalcTypeAllowed = false;
            disableManualChanges();
            m_control = ' ';
            m_origin =  ' ';
        }
        if (PricingCustomizingConstants.Category.isReservedForISOil(this.m_conditionCategory) || PricingCustomizingConstants.ConditionClass.isReservedForISOil( this.m_conditionClass)) {
            this.m_inactive = 'X';
        } else {
            this.m_inactive = ' ';
        }
    }
    
	/**
	 * With a record, its calculation type, fraction, payment term, rate, tax codes, id, table
	 * name, scale and pricing unit replace the type's values, and m_conditionRecordDetermined
	 * becomes true; a supplementary record also sets origin 'F'. Without a record, the fraction is
	 * reset and rate and base are shaped for the current calculation type. The scale arrays are
	 * initialized in both cases and are cleared when there is no scale.
	 */
	private void deriveDataFromConditionRecord(IPricingConditionRecord conditionRecord) {
		IPricingScale scale = null;
	    if (conditionRecord != null) {
	        m_calculationType = conditionRecord.getCalculationType();
	        if (conditionRecord instanceof ISupplementaryPricingConditionRecord)
		       m_origin = 'F';
	        m_fraction = conditionRecord.getFractionForConversionToBaseUnit();
	        m_paymentTerm = conditionRecord.getPaymentTerm();
	        m_conditionRate = conditionRecord.getConditionRate();
	        m_salesTaxCode = conditionRecord.getSalesTaxCode();
	        m_withholdingTaxCode = conditionRecord.getWithholdingTaxCode();
			m_conditionRecordId = conditionRecord.getId();
            // The record must have a condition table; its name part is kept for later lookups in
            // determineConditionRecord and determineAccess.
            m_conditionTableName = conditionRecord.getConditionTable().getNamePart();
			m_conditionRecordDetermined = true;
	        scale = (IPricingScale) conditionRecord.getScale();
	        m_pricingUnit = conditionRecord.getPricingUnit();

	        // Runs after the record's calculation type has been read, so that a reference
	        // condition type can replace it.
	        adaptCalculationTypeForReferenceConditions();

	        // formula based condition
	        if(m_calculationType == 'G'){
                // Formula-based records get a zero base, no pricing unit and, when their rate has
                // no unit, a rate in document currency.
                adaptRateAndBaseOfFormulaBasedCondn();
            }
	    }
	    else {
	        // The null fraction signals that no conversion to the base unit is known yet.
	        m_fraction = PricingConstants.NULL_FRACTION;
	        try {
	            adaptRateAndBaseToCalculationType();
	        } catch (ManualChangeNotAllowedException ex) {
	            // adaptRateAndBaseToCalculationType throws only for an unknown calculation type;
	            // here the exception is rethrown as the unchecked PricingRuntimeException, so the
	            // constructor fails.
	            throw new PricingRuntimeException(ex.getMessageClass(),
												  ex.getMessageNr(),
												  ex.getNumberedArguments(),
												  ex);
	        }
	    }
	          
	    // A null scale resets the dimension count to 0 and the first scale type and indicator to
	    // blank.
	    initializeMultiDimensionalScales(scale);
	} 

    /**
     * Prepares a formula-based ('G') condition. A missing rate becomes the document's zero rate,
     * and a rate without a unit is relabeled with the document currency while keeping its value.
     * The base becomes the zero rate and the pricing unit is cleared.
     */
    private void adaptRateAndBaseOfFormulaBasedCondn() {
        if (m_conditionRate == null) {	
            m_conditionRate = m_pricingDocument.getZeroRate();
        } else if (m_conditionRate.getUnit() == null || m_conditionRate.getUnitName().equals(""))
        	this.setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
        m_conditionBase = m_pricingDocument.getZeroRate();
        m_pricingUnit = null;
    }

	/**
	 * Remembers the source. When the source names a non-blank calculation type that differs from
	 * the current one, the condition switches to it and reshapes rate and base. A blank type or a
	 * null source leaves the condition as it is.
	 */
	private void deriveDataFromExternalDataSource(IExternalDataSource extDataSource){
	    if (extDataSource == null){
	        return;
	    }

		m_externalDataSource = extDataSource;  
	    char extCalcType = extDataSource.getCalculationType();
	    if(extCalcType != ' ' && m_calculationType != extCalcType){
	        m_calculationType = extCalcType;
	        try {
	    	    adaptRateAndBaseToCalculationType();
            } catch (ManualChangeNotAllowedException ex) {
	            throw new PricingRuntimeException(ex.getMessageClass(),
												  ex.getMessageNr(),
												  ex.getNumberedArguments(),
												  ex);
            }
	    }
	}
    
    /**
     * Resets the rounding difference to zero and clears the manual-change and group-rate flags;
     * both full constructors use it.
     */
    private void independentInitialization(){
        m_roundingDifference = PricingConstants.ZERO;
        m_manuallyChanged = false;
        m_rateDeterminedFromGroupCondition = false;
    }
        
	/**
	 * Links the item, its document, application and usage; the item must not be null, and every
	 * full constructor calls this first.
	 */
	private void basicInitialization(PricingItem pricingItem) {
	    m_pricingDocument = (PricingDocument)pricingItem.getDocument();
	    m_pricingItem = pricingItem;
		m_application = pricingItem.getApplication();
		usage = pricingItem.getUsage();
	}
    
	/**
	 * When the step's condition type refers to a reference condition type, the step type's
	 * calculation type replaces the record's, provided both belong to the same group. The groups
	 * are: both percentages, both 'B', both quantity-or-time dependent ('C' counts with the time
	 * types), or both weight dependent. Example: step type 'D' and record 'E' are both weight
	 * dependent, so 'D' is used; otherwise the record's type stays.
	 */
	private void adaptCalculationTypeForReferenceConditions() {
	    // to identify reference condition we use condition type
	    // (not condition def., because the last one can be absent
	    // if we have CondRec key and application specific step).
	    if (step.getConditionType().getReferenceConditionType() != null) {
	        char referenceConditionCalculationType;
	        referenceConditionCalculationType =
				((IPricingConditionType) step.getConditionType()).getCalculationType();
	        if ((PricingCustomizingConstants.CalculationType.isPercentage (referenceConditionCalculationType) && PricingCustomizingConstants.CalculationType.isPercentage (m_calculationType)) 
	        	|| (referenceConditionCalculationType == 'B' && m_calculationType == 'B')
	            || ((PricingCustomizingConstants.CalculationType.isTimeDependent (referenceConditionCalculationType) || referenceConditionCalculationType == 'C')
	                && (PricingCustomizingConstants.CalculationType.isTimeDependent (m_calculationType) || m_calculationType == 'C'))
	            || (PricingCustomizingConstants.CalculationType.isWeightDependent (referenceConditionCalculationType) && PricingCustomizingConstants.CalculationType.isWeightDependent (m_calculationType))) {
            	m_calculationType = referenceConditionCalculationType; 
			}
	    }
	}

	/**
	 * Stores the interval limits of the scale level supplied by the caller. Only when both limits
	 * are non-null is the rate value replaced by incoRate, keeping the current rate currency. With
	 * a missing limit the old rate stays, and calculateFactor later sets the condition inactive
	 * with 'X'.
	 */
	protected void setIntervalScaleRate(BigDecimal incoScaleBasic, BigDecimal incoScaleQuantity, BigDecimal incoRate) {

	    m_incScaleBegin = incoScaleBasic;
	    m_incScaleEnd = incoScaleQuantity;
	    
	    if(m_incScaleBegin != null && m_incScaleEnd != null){
	        m_conditionRate = getConversionEngine().getCurrencyValue(incoRate, (ICurrencyUnit)m_conditionRate.getUnit());
	    }
	}



  /**
   * Adds an interval-scale step to the item's scale trace; it does nothing unless there is an
   * item, tracing is on, the condition is active and the first scale type is 'D'. The level amount
   * is looked up among the record's scale levels by the interval end. BigDecimal.equals also
   * compares scale, so 100 and 100.00 do not match, and the code then builds the amount from
   * m_incScaleEnd in the scale unit instead.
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
      // getConditionRecord may load a pending record; if there is still none, no trace is written.
      if (conditionRecord == null) {
          getConditionRecord();
          if (conditionRecord == null) {
              return;
          }
      }
    IPricingScale scale = (IPricingScale) conditionRecord.getScale();
    IPricingScaleLevel[] scaleLevels = (IPricingScaleLevel[]) scale.getScaleLevels();
    for (int i = 0; i < scaleLevels.length; i++) {
      if (scaleLevels[i].getAmount().getValue().equals(m_incScaleEnd)) {
        amount = scaleLevels[i].getAmount();
        break;
      }
    }
    // If no level matched, the amount is built from the interval end in the scale unit; if that
    // unit is unknown, the trace is dropped.
    if (amount == null)
      try {
        amount = getConversionEngine().getPhysicalValue(m_incScaleEnd, getConditionScale().getUnitName());
      } catch (ConversionMissingDataException cme) {
        return;
      }
    String scaleLevelInfo = null;
    // Without a scale rate, only an info text is recorded before the trace is added.
    if (scaleRate == null) {
      scaleLevelInfo = "No scale rate maintained for scale base value: " + amount.toString();
      scaleStepTrace.setScaleLevelInfoText(scaleLevelInfo);
      m_pricingItem.getScaleTracer().addScaleStepTrace(scaleStepTrace);
      return;
    }
    scaleLevelInfo = amount.toString() + " -> " + scaleRate.toString();
    // Scale base type "B" is a currency amount and any other type is a quantity, so value and unit
    // go to different trace fields.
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
    // The adjusted base and the factor reflect the last calculateFactor run.
    scaleStepTrace.setAdjustedScaleBaseValue(m_adjustedScaleBaseValue);
    // Scale trace is only created for interval scale base => set factor
    scaleStepTrace.setConditionFactor(m_factor.getFactor());
    m_pricingItem.getScaleTracer().addScaleStepTrace(scaleStepTrace);
  }

  /**
   * Computes the base for the current calculation type and lets the step's base formula overwrite
   * it. Only then is the alternative-currency base derived, so the alternative base always
   * reflects the overwritten value.
   */
  void calculateConditionBase() {
    m_conditionBase = calcConditionBase(m_calculationType);
    overwriteConditionBase();
    calcAlternativeConditionBase();
  }

  /**
   * Clears its earlier messages, then sets the alternative base. It is null when no alternative
   * currency is set. It is a converted currency value when the alternative currency differs from
   * the document currency and the calculation type has a currency base (A, W, U, H, I, B).
   * Otherwise it is the base itself. A failed conversion only adds a warning and keeps the
   * previous alternative base.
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
    if (!m_pricingDocument.getDocumentCurrencyUnit().equals(m_alternativeCurrencyUnit)
      && (m_calculationType == 'A'
        || m_calculationType == 'W'
        || m_calculationType == 'U'
        || m_calculationType == 'H'
        || m_calculationType == 'I'
        || m_calculationType == 'B')) {
      // Alternative currency differs from document currency
      try {
        // The conversion runs from the base through the local currency, using the condition's
        // exchange rate to local currency and the item's rate date and rate type.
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
   * For an interval scale with a scale base indicator, measures how much of the scale base falls
   * into the interval from m_incScaleBegin to m_incScaleEnd and sets the factor to that share. The
   * lower limit is always 0, and the upper limit is the scale base value (0 for time scales).
   * Example: base 150 with interval 100 to 200 gives length 50 and factor 50 / 150 =
   * 0.333333333333333; base 250 gives length 100 and factor 0.4. A base at or below the interval
   * start, or a zero base, sets the condition inactive with 'Z'; missing limits set it inactive
   * with 'X'.
   */
  protected void calculateFactor() {
    final BigDecimal ZERO = PricingConstants.ZERO;
    BigDecimal lowerLimit = ZERO;
    BigDecimal upperLimit = ZERO;
    BigDecimal length = ZERO;
    m_adjustedScaleBaseValue = null;
    if (CustomizingConstants.ScaleType.isIntervalScale(getScaleType())
      && !getScaleBaseIndicator().equals("")) {
      if (!PricingCustomizingConstants.ScaleBaseType.isTimeScale(getScaleBaseIndicator())) {
        upperLimit = getConditionScale().getValue();
      }
      if (m_incScaleBegin != null && m_incScaleEnd != null) {
        // A base not beyond the interval start gets nothing from this interval.
        if (upperLimit.compareTo(m_incScaleBegin) <= 0) { // Section 1,2,3
          setInactive('Z');
        } else {
          // Since lowerLimit is fixed at 0, this only applies to an interval ending at or below 0.
          if (lowerLimit.compareTo(m_incScaleEnd) >= 0) { // Section 13,14,15
            setInactive('Z');
          } else {
            // An interval that starts at or below 0 and covers the base end counts the whole base.
            if (lowerLimit.compareTo(m_incScaleBegin) >= 0
              && upperLimit.compareTo(m_incScaleEnd) <= 0) { // Section 5
              length = upperLimit.subtract(lowerLimit);
            } else {
              // A base ending inside the interval counts only the part above the interval start.
              if (lowerLimit.compareTo(m_incScaleBegin) <= 0
                && upperLimit.compareTo(m_incScaleEnd) <= 0) { // Section 4,6
                length = upperLimit.subtract(m_incScaleBegin);
              } else {
                // A base running past the interval end counts the whole interval length.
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
        // The factor is the counted share of the base at 15 decimals with half-up rounding, and
        // the counted length is kept for the trace.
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
   * Sums the values of the item's earlier conditions between the from and to steps and returns the
   * sum in document currency. When the from step is not below this step, or the to step lies
   * beyond it, the condition is set inactive with 'X' and the base is 0. A to step not above the
   * from step is raised to it; to step 0 means up to the step before this one, and a to step equal
   * to this step stops one step before. Example with step 100: from 0 and to 0 sum steps 0 to 99;
   * from 10 and to 70 sum steps 10 to 70.
   */
  ICurrencyValue determineConditionBase() {
    BigDecimal base = PricingConstants.ZERO;
    if (m_fromStep >= this.stepNumber || m_toStep > this.stepNumber) {
      setInactive('X');
    } else {
      int fromStep = m_fromStep;
      int toStep = m_toStep;
      if (toStep <= fromStep) {
        toStep = fromStep;
      }
      if (toStep == 0) {
        toStep = this.stepNumber - 1;
      } else if (toStep == this.stepNumber) {
        toStep--;
      }
      // The item supplies the conditions of the range; the extra step check keeps out this
      // condition's own step and later ones.
      Iterator iterator = m_pricingItem.getConditions(fromStep, toStep).iterator();
      while (iterator.hasNext()) {
        PricingCondition condition = (PricingCondition) iterator.next();
        if (condition.getStepNumber() < this.getStepNumber()) {
          // Variables for checking condition status
          String nullForCondStatus = "AMXZ";
          // Conditions whose inactive flag is A, M, X or Z add nothing to the sum.
          if (!SAPString.contains(nullForCondStatus, condition.getInactive())) {
            base = base.add(condition.getConditionValueValue());
          }
        }
      }
    }
    return getConversionEngine().getCurrencyValue(base, m_pricingDocument.getDocumentCurrencyUnit());

  }

  /**
   * Recomputes the scale base and runs the scale base formula only for a condition with a loaded
   * record that has a scale and a non-blank first indicator.
   */
  void calculateScaleBase() {
    if (isScaleBaseToBeCalculated()) {
      // Determine the scale base
      calcScaleBase();
      // user exit to overwrite the scale base calculation
      overwriteScaleBase();
    }
  }

  /**
   * Also requires a record id; getConditionRecord may load a pending record as a side effect.
   */
  protected boolean isScaleBaseToBeCalculated() {
    return (!getScaleBaseIndicator().equals("")
      && m_conditionRecordId != null
      && getConditionRecord() != null
      && getConditionRecord().getScale() != null);
  }

  /**
   * Determines the rate from the scale when needed, then computes the value. The scale is
   * consulted only when the rate did not come from the group condition, was not changed manually
   * and has control 'A'. A normal condition re-reads its rate when any scale base differs from
   * oldScaleBases; a group condition does so whenever the item's statistical flag changed before
   * the second pass.
   */
  void calculateConditionValue(BigDecimal[] oldScaleBases, boolean secondPricingComplete) {
    if (!m_rateDeterminedFromGroupCondition) {
      if (!isManuallyChanged() && m_control == 'A') { // manually changed -> no rate determination
        // Let's try to determine the condition rate from the scale
        boolean determineRateFromScale = false;
        if (!isGroupCondition()
          || !m_pricingItem.isStatisticalFlagChanged()
          || secondPricingComplete) { // normal conditions

          // oldScaleBases holds one base per dimension from before the last scale base
          // calculation. Dimensions with a blank indicator are skipped, and the array must not be
          // longer than the indicator and scale arrays.
          for (int i = 0; i < oldScaleBases.length; i++) {
            if (!_scaleBaseIndicators[i].equals("")
              && _conditionScales[i].getValue().compareTo(oldScaleBases[i]) != 0) {
              determineRateFromScale = true;
              break;
            }
          }
        } else { // group conditions
          determineRateFromScale = true;
        }
        // A group condition on an item that just became statistical loses its rounding difference.
        if (m_pricingItem.isStatisticalFlagChanged() && m_pricingItem.isStatistical() && isGroupCondition()) {
          // correct the rounding difference
          setRoundingDifference(PricingConstants.ZERO);
        }
        if (determineRateFromScale) {
          determineConditionRateFromScale(m_pricingItem.isUnchangeable());
        }
      }
    }
    // Fixed-amount group conditions skip calcConditionValue. Their value is reset to 0 only when
    // it is null, or on a changeable item in the first pass when the rate did not come from the
    // group condition. The dummy condition's value formula may then overwrite it.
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
    // Runs only for scale type blank, A or B, on a changeable item with a loaded record that has a
    // scale and no fixation-group fixed rate. The dimension count is refreshed from the record,
    // and one scale amount is looked up per dimension from the current scale bases. The matching
    // scale rate becomes the new rate value in the current rate currency. A missing scale rate
    // sets 0, and so does a scale whose first type is neither A nor B.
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

  /**
   * Adds a scale step to the item's scale trace when tracing is on and the first dimension found a
   * level. The info text reads 'level amount -> rate' or notes the missing rate, and the condition
   * base is recorded as the scale base value.
   */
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

  /**
   * Resets the rate before a new determination; getConditionRateValue then returns 0 and
   * getConditionRateUnitName returns null.
   */
  protected final void initializeConditionRate() {
    m_conditionRate = null;
  }

  protected final void initializePricingUnit() {
    m_pricingUnit = null;
  }

  /**
   * Clears each scale base but keeps the arrays and their size.
   */
  protected final void initalizeScaleBase() {
    for (int i = 0; i < _conditionScales.length; i++) {
      _conditionScales[i] = null;
    }
  }

  /**
   * Clears the base and the alternative base together, so the alternative never outlives the base
   * it came from.
   */
  protected final void initializeConditionBase() {
    m_conditionBase = null;
    m_alternativeConditionBase = null;
  }

  @Override
  public final int getStepNumber() {
    return stepNumber;
  }

  /**
   * Sets a manual condition value. An unchangeable item always refuses. In process mode 'N' with
   * an origin other than 'D', the type must allow value changes, manual entry must not be 'D', and
   * with manual entry 'B' the condition must already be manual ('C'). A value of zero, or equal to
   * the current one, changes nothing. Any other value is rounded half up to the document decimals
   * (10.005 becomes 10.01 with 2 decimals), control becomes 'E', rate and unit changes are locked,
   * and the document recalculates the item.
   */
  @Override
  public void changeConditionValue(BigDecimal value) throws ManualChangeNotAllowedException {
    if (m_pricingItem.isUnchangeable()) {
      throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object[] {
      }, null);
    } else {
      if (performChecksForManualChanges()) {
        if (m_manual == 'D'
          || !m_changeOfValueAllowed
          || (m_manual == 'B'
            && m_origin != 'C')) {
          throw new ManualChangeNotAllowedException("PRC_PRI", 130, new Object[] {
            getConditionTypeName() }, null);
        }
      }
    }
    // Authority and header-or-item checks apply in every process mode, after the mode-dependent
    // checks above.
    manualChangeAllowed();
    if (value.signum() != 0 && value.compareTo(m_conditionValue) != 0) {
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
      // Variant conditions not used for duplication become manual ('C') unless their origin is B,
      // D or G.
      m_origin = 'C';
    }
  }

  /**
   * Throws unless the document grants edit authority for this step and the condition is allowed
   * where it sits. A HeaderCondition object needs the header flag of its type, and any other
   * condition needs the item flag.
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


/**
 * Converts a value from the condition currency through the local currency into the target
 * currency. The rate from condition to local currency is the condition's own; the rate from local
 * to document currency is the item's, except for the alternative currency, where none is passed.
 * With tracing on, the converter's trace is cloned and stored on the item under the key
 * step_counter. Rates returned by the converter replace the condition's local and direct rates and
 * the item's foreign rate.
 */
private ICurrencyValue performCurrencyConversion(ICurrencyValue currencyValueParam, ICurrencyUnit targetCurrencyUnit, boolean forAlternativeCurrency) {
        ICurrencyValue currencyValue = currencyValueParam;
        try {

          IPricingCurrencyConversionResult convResult;
          // convert condition currency to pricing document currency
          // calculate condition value in document currency
          if (m_pricingItem != null && m_pricingItem.isCalcTracing()) {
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
              String key = stepNumber + "_" + counter;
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
          if (convResult.getLocalExchangeRate() != null) {
              this.m_exchangeRate = convResult.getLocalExchangeRate();
          }
          if (convResult.getForeignExchangeRate() != null && m_pricingItem != null) {
              m_pricingItem.setExchangeRate(convResult.getForeignExchangeRate());
          }
          if (convResult.getDirectExchangeRate() != null) {
              this.m_directExchangeRate = convResult.getDirectExchangeRate();
          }
          currencyValue = convResult.getValue();

}
        catch (Exception e) {
            // On any failure the condition is set inactive with 'X' and gets a warning, and the
            // local rate falls back to identity. The number is kept but labeled with the document
            // currency, so the calculation can continue.
            String contextConditionValue = null;
            if (!SystemInfo.isPDAInstallation) {
                contextConditionValue = forAlternativeCurrency ? (new StringBuffer("PricingCondition.calcAlternativeConditionValue")).append(this.getStepNumber()).append(this.getCounter()).toString() : (new StringBuffer("PricingCondition.calcConditionValue")).append(this.getStepNumber()).append(this.getCounter()).toString();
            }
            this.handleT100Error(e.getMessage(), this, contextConditionValue);
                // replace current rate by 1:1 and restore value
                // and continue calculation
                IConversionEngine conversionEngine = this.getConversionEngine();
                try {
                  m_exchangeRate = conversionEngine.getIdentityExchangeRate(getExchangeRateTypeLocalToDocumentCurrency(),
                                                                            m_pricingDocument.getLocalCurrencyUnit().getUnitName(),
                                                                            getExchangeRateDateLocalToDocumentCurrency());
                }
                catch (ConversionMissingDataException ex) {
                  Configuration.CATEGORY.logThrowable(300, LOCATION, "PRC_PRI", 142,
                                "Call of getIdentityExchangeRate() failed.", new Object[0], ex);
                }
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
      // Messages of this method are cleared first, so a rate found now removes an old error.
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
      if (m_exchangeRate != null) {
          // we already have a rate, accept this
        return;
      }

      // Step 2: get the exchange rate from the condition currency to the local currency
      SAPTimestamp exRateTimestamp = this.getConditionFindingTimestamp();
      SAPDate exRateDate = exRateTimestamp;
      // A rate already in the document currency takes the item's exchange rate.
      if (m_conditionRate.getUnit().getUnitName().equals(prItem.getDocument().getDocumentCurrencyUnit().getUnitName())) {
        m_exchangeRate = prItem.getExchangeRate();
      } else {
        IConversionEngine conversionEngine = getConversionEngine();
        try {
          m_exchangeRate = conversionEngine.getExchangeRate(prItem.getExchangeRateType(),
                                                            m_conditionRate.getUnit().getUnitName(),
                                                            prItem.getDocument().getLocalCurrencyUnit().getUnitName(),
                                                            exRateDate,
                                                            null
                                                            );
        } catch (Exception e) {
          // On failure it falls back to an identity rate and reports message 208 through
          // handleT100Error, which also sets the condition inactive with 'X'.
          try {
            m_exchangeRate = conversionEngine.getIdentityExchangeRate(prItem.getExchangeRateType(),
                                                                      m_conditionRate.getUnit().getUnitName(),
                                                                      exRateDate);
          } catch (ConversionMissingDataException ex) {
            Configuration.CATEGORY.logThrowable(300, LOCATION, "PRC_PRI", 142,
                                  "Call of getIdentityExchangeRate() failed.", new Object[0], ex);
          }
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
     * Null base gives a null unit name.
     */
    public final String getConditionBaseUnit() {
        if (m_conditionBase == null) {
            return null;
        }
        return m_conditionBase.getUnitName();
    } // getConditionBaseUnit()

    /**
     * Null base gives zero.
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
     * Null rate gives a null unit name.
     */
    public final String getConditionRateUnitName() {
        if (m_conditionRate == null) {
            return null;
        }
        return m_conditionRate.getUnitName();
    } // getConditionRateUnitName()

    /**
     * Null rate gives zero.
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
    * Structure condition 'A' marks a condition for duplication and 'B' for cumulation;
    * calcConditionValue skips the rate calculation for cumulation conditions.
    */
   public final boolean isConditionForDuplication () {
        return m_indicatorStructureCondition=='A';
    } // isConditionForDuplication()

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
        // Only the first dimension is reported; without scale types the result is blank.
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
      // Wraps the stored number in the document currency on each call; a null value stays null.
      if(m_conditionValue == null){
        return null;
      }
      return getConversionEngine().getCurrencyValue(m_conditionValue,m_pricingDocument.getDocumentCurrencyUnit());
    } // getConditionValue()

    @Override
    public final ICurrencyValue getAlternativeConditionValue() {
        // Wraps the stored number in the alternative currency; a null value stays null.
        if(m_alternativeConditionValue == null) {
            return null;
        }
        return getConversionEngine().getCurrencyValue(m_alternativeConditionValue,m_alternativeCurrencyUnit);
    } // getAlternativeConditionValue()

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
      // First dimension only.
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
      // A null sales tax code is replaced by an empty string and stored, so later reads and the
      // transfer object see the same value.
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
      // Dimension numbers are 1-based and checked against the count; dimension 1 is array index 0.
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
      // Null scale types are replaced by the shared INITIAL_CHAR_ARRAY; writers go through
      // getScaleTypesForModification, so that shared array is not written.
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
     * Valid numbers run from 1 to _numScaleDimensions, so with no scale (count 0) every number is
     * refused.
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
        // Without an item, the null GUID constant is returned.
        if(m_pricingItem == null) {
            return PricingConstants.NULL_GUID;
        }
        return m_pricingItem.getId();
    }

    /**
     * Drops the link to the item; methods that read m_pricingItem, such as getItemId, then see no
     * item.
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
      return m_conditionType != null ? m_conditionType.getName() : null;
    } // getConditionTypeName()

    @Override
    public IConditionPurpose getPurpose() {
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
      // Manually entered conditions (origin 'C') are always deletable, whatever the type says.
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
      // Conditions not linked to a header condition report counter 0.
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


    /**
     * A condition without a type is a subtotal line; calcConditionBase and calcConditionValue then
     * take base and value from the item.
     */
    public final boolean isSubtotalLine() {
        return m_conditionType == null;
    }

    /**
     * Makes this condition a copy of a main condition. Links to group and header are dropped;
     * calculation type, rate and pricing unit are copied; origin becomes 'B' and control 'C';
     * manual changes are disabled, but the source's manual flag is taken over. Only when the
     * source has a record id are its first scale indicator and scale type, its timestamp and its
     * access counter copied as well.
     */
    void copyAttributesFromMainCondition(PricingCondition conditionToCopy) {
        m_groupCondition = null;
        m_headerCondition = null;

        m_rateDeterminedFromGroupCondition = false;

        setCalculationType(conditionToCopy.getCalculationType());

        setConditionRate(
            conditionToCopy.getConditionRateValue(),
            (ICurrencyUnit) conditionToCopy.getConditionRate().getUnit());
        if (conditionToCopy.getPricingUnit() != null)
            setPricingUnit(
                conditionToCopy.getPricingUnit().getValue(),
                (IPhysicalUnit) conditionToCopy.getPricingUnit().getUnit());
        else
            m_pricingUnit = null;
        setOrigin('B');
        disableManualChanges();
        setManuallyChanged(conditionToCopy.isManuallyChanged());
        setConditionControl('C');

        if (conditionToCopy.m_conditionRecordId != null) {
            _scaleBaseIndicators[0] = conditionToCopy._scaleBaseIndicators[0];

            // Gets an own scale-type array before writing, so the shared initial array is never
            // changed.
            _scaleTypes = getScaleTypesForModification();
            _scaleTypes[0] = conditionToCopy._scaleTypes[0];

            conditionFindingTimestamp = conditionToCopy.getConditionFindingTimestamp();
            m_accessCounter = conditionToCopy.getAccessCounter();
        }
    }

    /**
     * Fetches a DummyPricingCondition and binds it to this condition before returning it;
     * calculateConditionValue uses it for fixed-amount group conditions.
     */
    public DummyPricingCondition getDummyCondition() {
        DummyPricingCondition dummyCondition = DummyPricingCondition.get();
        dummyCondition.setPricingCondition(this);
        return dummyCondition;
    }

    /**
     * Shallow clone with its own copies of the three scale arrays, so changing the copy's scales
     * leaves this condition's arrays alone; other referenced objects stay shared. The group-rate
     * flag is cleared on the copy.
     */
    PricingCondition copy() {
        PricingCondition result = null;

        try {
            result = (PricingCondition) this.clone();
            result.m_rateDeterminedFromGroupCondition = false;
            result._conditionScales = result._conditionScales.clone();

            // A null scale-type array is replaced first, because calling clone on null would
            // throw.
            if (result._scaleTypes == null) {
                result._scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY;
            }

            result._scaleTypes = result._scaleTypes.clone();

            result._scaleBaseIndicators = result._scaleBaseIndicators.clone();

            return result;
        }
        catch (CloneNotSupportedException e) {
            throw new exc_internal_error(e.toString(), e);
        }

    }
    /**
     * Rounds to the given decimals by rule: 'A' away from zero, 'B' toward zero, blank half up.
     * Example with 2 decimals: 1.234 gives 1.24 under 'A' and 1.23 under 'B' and blank; -1.234
     * gives -1.24 under 'A' and -1.23 under 'B'. Any other rule throws PricingRuntimeException.
     */
    BigDecimal round(BigDecimal x, int decimals, char roundingRule) {
        BigDecimal result;

               switch (roundingRule) {
                   case 'A' :
                       if (x.signum() == 1)
                           result = x.setScale(decimals, BigDecimal.ROUND_CEILING);
                       else
                           result = x.setScale(decimals, BigDecimal.ROUND_FLOOR);
                       break;

                   case 'B' :
                       if (x.signum() == 1)
                           result = x.setScale(decimals, BigDecimal.ROUND_FLOOR);
                       else
                           result = x.setScale(decimals, BigDecimal.ROUND_CEILING);
                       break;

                   case ' ' :
                       result = x.setScale(decimals, BigDecimal.ROUND_HALF_UP);
                       break;
                  
                   default :
                   throw new PricingRuntimeException(
                            "PRC_PRI",
                            152,
                            new Object[] { String.valueOf(roundingRule) },
                            null);
               }
               return result;
    }

    /**
     * Text of the stored message number m_errMsgNo in message class PRC_PRI.
     */
    public final String getErrorMessage() {
    	return getErrorMessage("PRC_PRI", m_errMsgNo.intValue());
    }

     /**
      * Looks up the message text in the current locale; a missing resource is logged and gives an
      * empty string.
      */
     private String  getErrorMessage( String area, int  msgNo) {
        try {
            return ResourceManagerFactory.createFactory().getMessageResourceManager(area)
                    .getMessageResource(SystemInfo.locale.getLocale()).getMessage(msgNo);
        }
        catch (ResourceException ex) {
			Configuration.CATEGORY.logThrowable(600,
												LOCATION,
												"IPC_BASE",
												1,
												"",
												ex);
            return "";
        }
    }


    private String getErrorMessage(
        String area,
        int msgNo,
        String message1) {
        try {
            return ResourceManagerFactory.createFactory().getMessageResourceManager(area)
                    .getMessageResource(SystemInfo.locale.getLocale()).getMessage(msgNo, new String[] { message1});
        }
        catch (ResourceException ex) {
			Configuration.CATEGORY.logThrowable(600,
												LOCATION,
												"IPC_BASE",
												1,
												"",
												ex);
            return "";
        }
    }

	private String getErrorMessage(String area, int msgNo, String message1, String message2, String message3) {
		try {
			return ResourceManagerFactory.createFactory().getMessageResourceManager(area)
					.getMessageResource(SystemInfo.locale.getLocale()).getMessage(msgNo, new String[] { message1, message2, message3 });
		} catch (ResourceException ex) {
			Configuration.CATEGORY.logThrowable(600, LOCATION, "IPC_BASE", 1, "", ex);
			return "";
		}
	}

    /**
     * Builds the text of a message with three parameters and passes it on to the other
     * handleT100Error.
     */
    void handleT100Error(
        int errMsgNo,
        String message1,
        String message2,
        String message3,
        Object source,
        String factoryCategory) {
        handleT100Error(getErrorMessage("PRC_PRI", errMsgNo, message1, message2, message3), source, factoryCategory);
    }

    /**
     * Every reported error first sets the condition inactive with 'X'; the warning is only posted
     * when SystemInfo.isPDAInstallation is false.
     */
    void handleT100Error(
        String message,
        Object source,
        String factoryCategory) {
        setInactive('X');
        if (!SystemInfo.isPDAInstallation) {
            setStatusMessage(new WarningStatusEvent(source, message, factoryCategory));
        }
    }

    public final BigDecimal getRoundingDifference() {
        return m_roundingDifference;
    }

    /**
     * Formats the rounding difference as a document-currency string; a null difference gives null.
     */
    public final String getRoundingDifference_Locale() {
        if (m_roundingDifference == null) {
            return null;
        }
        return getConversionEngine().getCurrencyValue(m_roundingDifference, m_pricingDocument.getDocumentCurrencyUnit())
            .getValueAsString();
    }

    public final BigDecimal getIncScaleBegin() {
        return m_incScaleBegin;
    }

    public final BigDecimal getIncScaleEnd() {
        return m_incScaleEnd;
    }

    public final int getAccessCounter() {
        return m_accessCounter;
    }

    /**
     * Copies the persistent state into a new transfer object, whose fields loadAttributes reads
     * back; base, rate and fraction must be set. The alternative fields stay null unless an
     * alternative currency exists. The scale value goes to scaleCurrency for indicator "B" and to
     * scaleUnit otherwise, and the table name is taken only from a loaded record.
     */
    PricingConditionTO convertToPricingConditionTransactionData() {
        PricingConditionTO to = new PricingConditionTO();

        to.documentId = m_pricingDocument.getId();
        to.itemId = m_pricingItem.getId();
        to.stepNumber = stepNumber;
        to.counter = counter;
        to.application = m_application;
        to.conditionType = getConditionTypeName();
        to.pricingDate = conditionFindingTimestamp;
        to.calculationType = m_calculationType;
        to.conditionBaseValue = m_conditionBase.getValue();
        to.conditionRate = m_conditionRate.getValue();
        to.conditionCurrency = m_conditionRate.getUnitName();
        to.alternativeConditionCurrency =
            m_alternativeCurrencyUnit == null ? null : m_alternativeCurrencyUnit.getUnitName();
        to.alternativeConditionBaseValue =
            m_alternativeCurrencyUnit == null ? null : m_alternativeConditionBase.getValue();
        to.alternativeConditionValue =
            m_alternativeCurrencyUnit == null ? null : m_alternativeConditionValue;
        to.exchangeRate = m_exchangeRate == null ? null : m_exchangeRate.getResultingRate5Decimals();
        to.pricingUnitValue = m_pricingUnit == null ? null : m_pricingUnit.getValue();
        to.pricingUnitUnit = m_pricingUnit == null ? null : m_pricingUnit.getUnitName();
        to.conversionNumeratorConditionUnit2BaseUnit = m_fraction.getNumerator();
        to.conversionDenominatorConditionUnit2BaseUnit = m_fraction.getDenominator();
        to.conversionExponentConditionUnit2BaseUnit = m_fraction.getExponent();
        to.category = m_conditionCategory;
        to.statistical = m_statistical;
        to.accruals = m_accruals;
        to.invoiceList = m_invoiceList;
        to.origin = m_origin;
        to.groupCondition = m_isGroupCondition;
        to.conditionUpdate = m_update;
        to.conditionRecordId = m_conditionRecordId;
        to.accountKey = m_accountKey1;
        to.accountKeyAccrualsOrProvisions = m_accountKey2;
        to.roundingDifference = m_roundingDifference;
        to.conditionValue = m_conditionValue;
        to.conditionControl = m_control;
        to.inactive = m_inactive;
        to.conditionClass = m_conditionClass;
        to.headerConditionCounter = getHeaderCounter();
        // The variant factor is stored as the base value factor and m_factor as the period factor.
        to.conditionBaseValueFactor = m_varFactor.getFactor();
        to.scaleBaseType = _scaleBaseIndicators == null ? null : _scaleBaseIndicators[0];
        to.scaleBaseValue = null;
        to.scaleCurrency = null;
        to.scaleUnit = null;
        if (_conditionScales != null && _conditionScales[0] != null) {
            to.scaleBaseValue = _conditionScales[0].getValue();
            if ("B".equals(_scaleBaseIndicators[0]))
                to.scaleCurrency = _conditionScales[0].getUnitName();
            else
                to.scaleUnit = _conditionScales[0].getUnitName();
        }
        to.interCompanyBilling = m_interCompany;
        to.configuration = m_variant;
        to.changedManually = m_manuallyChanged;
        to.variantCondition = m_varcondKey;
        to.conditionBaseValueFactorPeriod = m_factor.getFactor();
        to.structureCondition = m_indicatorStructureCondition;
        to.taxCode = m_salesTaxCode;
    	to.withholdingTaxCode = m_withholdingTaxCode;
    	to.dataSource = m_dataSource;
        to.scaleType = _scaleTypes == null ? ' ' : _scaleTypes[0];
        to.conditionTable = conditionRecord == null ? null : conditionRecord.getConditionTable().getNamePart();

        return to;
    }

    char getSubtotalFlag() {
        return m_subtotalFlag;
    }

    /**
     * Built once from m_subtotalFlag and then reused.
     */
    String getSubtotalFlagAsString() {
    	if(m_subtotalFlagAsString == null){
    		m_subtotalFlagAsString = String.valueOf(m_subtotalFlag);
    	}
        return  m_subtotalFlagAsString ;
    }

    public final char getPlusMinus() {
        return m_plusminus;
    }

    boolean getMandatory() {
        return m_mandatory;
    }

    public final int getConditionBaseFormulaNumber() {
        return m_baseFormulaNo;
    }

    public final int getScaleBaseFormulaNumber() {
        return m_scaleBaseFormulaNo;
    }

    public final int getConditionValueFormulaNumber() {
        return m_valueFormulaNo;
    }



	/**
	 * State 0 means setVarnumh gave a record id that has not been looked up yet; the lookup
	 * happens on the first request here. In every other state the record is returned as it stands,
	 * which may be null.
	 */
	@Override
	public IConditionRecord getConditionRecord() {
	    if (m_determineConditionRecord == 0) {
	        determineConditionRecord();
	    }
	  
	    	return this.conditionRecord;

	}

	/**
	 * State 1 means the record came with construction or was found by the lookup.
	 */
	protected boolean isConditionRecordCreated() {		
		return m_determineConditionRecord == 1;
	}

	/**
	 * Runs determineAccess while a record is pending or no access is known; the access stays
	 * unchanged if none is found.
	 */
	@Override
	public IAccess getAccess() {
	    if (m_determineConditionRecord == 0 || this.access == null) {
	        determineAccess();
	       
	    }
	    return this.access;
	}


    /**
     * Sets the condition record and table.
     *
     * @param condRecId The condition record ID in a string encoding.
     * @param condTable The name of the condition table.
     *
     */
    void setVarnumh(String condRecId, String condTable) {
        // A non-empty id makes the record pending (state 0) for a lazy lookup, and a null or empty
        // table name keeps the table name already set. A null or empty id clears id and table and
        // sets state 1, so getConditionRecord returns the current record without searching.
        if (condRecId != null && !condRecId.equals("")) {
            m_conditionRecordId = condRecId;

            if (condTable != null && !condTable.equals("")) {
                m_conditionTableName = condTable;
            }

            m_determineConditionRecord = 0;
        } else {
            m_conditionRecordId = null;
            m_conditionTableName = null;
            m_determineConditionRecord = 1;
        }
    }


/**
     * Sets an indicator stating whether the deletion of this condition is allowed.
     *
     * @param deletionAllowed The indicator stating whether the deletion of this
     *                        condition is allowed
     */
    void setDeletionAllowed(boolean deletionAllowed) {
        m_deletionAllowed = deletionAllowed;
    }

	/**
	 * Equality is object identity: after the class check, only the same instance is equal.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		
		if (o == null || o.getClass() != this.getClass())
		{
			return false;
		}
		
		ICondition cond = (ICondition) o;
		return this == cond;
	}
	
	/**
	 * Built from the identity hash, which matches the identity-based equals.
	 */
	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 31 * hash + (null == this ? 0 : System.identityHashCode(this));       
		return hash;
	}
	
    /**
     * Overwrite the condition base by calling a user exit
     */
    void overwriteConditionBase()
    {
    	overwriteConditionBase(this);
    }
    
    /**
     * Runs the step's base formula, when the step has a formula number, on the given target. The
     * target may be this condition or a wrapper such as the dummy condition. Tracing goes through
     * the item's formula tracer only when the target is a PricingCondition. A throwing formula is
     * logged and sets the target inactive with 'X'; a missing formula does the same after a
     * warning. A non-null result replaces the target's base value, keeping its unit.
     */
    public void overwriteConditionBase(final IPricingConditionUserExit condition)
    {
    	BigDecimal conditionBaseValue = null;
        
        if ( 0 != m_baseFormulaNo )
        {
        	IPricingStep pricingStep = (IPricingStep) step;
            try
            {
            	IUserExitFormula formulaToBeProcessed = pricingStep.getBaseFormula();
                IBaseFormula baseFormula = (IBaseFormula) formulaToBeProcessed.getFormula();
                m_pricingDocument.setFormula(formulaToBeProcessed);
                IMonitor monitor = formulaToBeProcessed.startJARM();
                try
                {
                	if (m_pricingItem.isCalcTracing() && condition instanceof PricingCondition)
                	{
                		conditionBaseValue = m_pricingItem.getFormulaTracer().overwriteConditionBaseWithTrace(m_pricingItem, condition, pricingStep, baseFormula);
                	}
                	else
                	{
                		conditionBaseValue = baseFormula.overwriteConditionBase(m_pricingItem, condition);
                	} // if (m_pricingItem.isCalcTracing() )               	
                }
                catch (Exception ex)
                {
                    formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
                    condition.setInactive('X');
                }
                finally
                {
                    formulaToBeProcessed.endJARM(monitor);
                }
            }
            catch (FormulaIsMissingException ex)
            {
                if (Configuration.CATEGORY.beWarning(LOCATION))
                {
                	// The arguments fill placeholders &1 to &5 of the log text: step/counter,
                	// application, usage, procedure name and condition type name.
                	Object[] args = new String[] { pricingStep.getStepNumber() + "/" + pricingStep.getCounter(),
                        m_pricingDocument.getApplication(),
                        m_pricingDocument.getUsage(),
                        m_pricingDocument.getPricingProcedure().getName(),
                        pricingStep.getConditionType() != null ? pricingStep.getConditionType().getName() : "" };
					Configuration.CATEGORY.log(
						400,
						LOCATION,
						"PRC_PRI",
						ex.getMessageNr(),
						"Baseformula for step/counter &1 in (application &2, usage &3, procedure &4) is not available setting condition type &5 as invalid",
						args);
                }
                condition.setInactive('X');

            } //try
        } //if
        
        if (null != conditionBaseValue)
        {
        	condition.setConditionBaseValue(conditionBaseValue);
        }
    }
    
	/**
	 * Logs an exception.
	 * 
	 * @param t
	 *            The exception
	 */
	protected final void logException(Throwable t)
	{

		Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 1, "Error while processing Pricing Condition", new Object[]
		{ getApplication(), getUsage() }, t);
	}

    /**
     * Overwrite the scale base by calling a user exit
     */
    void overwriteScaleBase()
    {
    	overwriteScaleBase(this);
    }
    
    /**
     * Follows the pattern of overwriteConditionBase, but the formula comes from the condition type
     * rather than the step, and a non-null result goes to the target's setScaleBaseValue.
     */
    public void overwriteScaleBase(final IPricingConditionUserExit condition)
    {
		BigDecimal scaleBaseValue = null;

		if (0 != m_scaleBaseFormulaNo) {
			try {
				IUserExitFormula formulaToBeProcessed = m_conditionType.getScaleBaseFormula();
				IScaleBaseFormula scaleBaseFormula = (IScaleBaseFormula) formulaToBeProcessed.getFormula();
				m_pricingDocument.setFormula(formulaToBeProcessed);
				IMonitor monitor = formulaToBeProcessed.startJARM();
				try {
					if (m_pricingItem.isCalcTracing() && condition instanceof PricingCondition) {
						scaleBaseValue = m_pricingItem.getFormulaTracer().overwriteScaleBaseWithTrace(m_pricingItem, condition, (IPricingStep) step, scaleBaseFormula, formulaToBeProcessed);
					} else {
						scaleBaseValue = scaleBaseFormula.overwriteScaleBase(m_pricingItem, condition, null);
					} // if (m_pricingItem.isCalcTracing())

				} catch (Exception ex) {

					formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
					condition.setInactive('X');

				} finally {
					formulaToBeProcessed.endJARM(monitor);
				}
			} catch (FormulaIsMissingException ex) {
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
				}
				condition.setInactive('X');

			} // try
		} // if

		if (null != scaleBaseValue) {
			condition.setScaleBaseValue(scaleBaseValue);
		}
    }

    /**
     * Overwrite the condition value by calling a user exit
     */
    void overwriteConditionValue()
    {
    	overwriteConditionValue(this);
    }
    
    /**
     * Runs the step's value formula. With an item, it computes an item condition value, with or
     * without trace; without an item, the target is treated as a group condition and the
     * document-level method is called. A non-null result is rounded half up to the document
     * decimals (12.345 becomes 12.35 with 2 decimals) and stored. Errors set the target inactive
     * with 'X', as in overwriteConditionBase.
     */
    public void overwriteConditionValue(IPricingConditionUserExit condition)
    {
    	BigDecimal conditionValue = null;
        IPricingStep pricingStep = (IPricingStep) step;
        if (0 != m_valueFormulaNo)
        {
            try
            {
            	IUserExitFormula formulaToBeProcessed = pricingStep.getValueFormula();
            	IValueFormula valueFormula = (IValueFormula) formulaToBeProcessed.getFormula();
                m_pricingDocument.setFormula(formulaToBeProcessed);
                IMonitor monitor = formulaToBeProcessed.startJARM();
                try
                {
                    if (m_pricingItem != null)
                    {
                    	if (m_pricingItem.isCalcTracing() && condition instanceof PricingCondition)
                    	{
                            conditionValue = m_pricingItem.getFormulaTracer().overwriteConditionValueWithTrace(m_pricingItem, condition, pricingStep, valueFormula);
                    	}
                    	else
                    	{   
							conditionValue = valueFormula.overwriteConditionValue(m_pricingItem, condition);
                    	} // if (m_pricingItem.isCalcTracing() )              	
                    }
                    else
                    {
                        // The cast requires the target to implement IGroupConditionUserExit
                        // whenever no item is linked.
                        conditionValue = valueFormula.overwriteGroupConditionValue(m_pricingDocument, (IGroupConditionUserExit) condition);
                    }    
                } catch (Exception ex)
                {

                	formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
                    condition.setInactive('X');

                } finally
                {
                	formulaToBeProcessed.endJARM(monitor);
                }
            } catch (FormulaIsMissingException ex) {
                if (Configuration.CATEGORY.beWarning(LOCATION))
                {
                	Object[] args = new String[] { pricingStep.getStepNumber() + "/" + pricingStep.getCounter(), 
                        m_pricingDocument.getApplication(),  
                        m_pricingDocument.getUsage(), 
                        m_pricingDocument.getPricingProcedure().getName(),
						condition.getConditionTypeName() };
					Configuration.CATEGORY.log(
						400,
						LOCATION,
						"PRC_PRI",
						ex.getMessageNr(),
						"Valueformula for step/counter &1 in (application &2, usage &3, procedure &4) is not available setting condition type &5 as invalid",
						args);
                }
                condition.setInactive('X'); 
            } //try
        } //if
        
        if ( null != conditionValue)
        {
			conditionValue = conditionValue.setScale(m_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), RoundingMode.HALF_UP);
            condition.setConditionValue(conditionValue);
        }
    }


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
     * Linking to a header condition sets origin 'D' and control 'A' and disables manual changes.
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
        // Sets manual entry to 'D' and clears every change and deletion permission, so
        // changeConditionValue and changeConditionRate refuse in process mode 'N'; the
        // conversion-factor flag is left untouched.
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
     * A non-blank fixation rate locks manual changes. A blank one restores manual entry and the
     * rate, value and unit permissions from the condition type, with unit changes off for
     * fixed-amount and percentage types; deletion and calculation-type permissions are not
     * restored. Without a type, a blank value changes nothing else.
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
            if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
              m_changeOfUnitAllowed = false;
              }
            else {
              m_changeOfUnitAllowed = m_conditionType.isChangeOfRateAllowed();
            }
        }
    }


    void removeHeaderCondition() {
        m_headerCondition = null;
    }


    /**
     * The first call replaces the shared default factor with an own instance before setting the
     * value.
     */
    @Override
    public final void setFactor(BigDecimal factor) {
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
     * Switches the calculation type by hand. It refuses on an unchangeable item. In process mode
     * 'N' it refuses when manual entry is 'D', or when the type forbids the switch and manual
     * entry is blank, B or C. Outside process mode 'A' the condition becomes manually changed with
     * control 'C', unless its control is already 'E'. Rate and base are then reshaped and the
     * document recalculates the item.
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

        m_calculationType = calcType;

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
        // Requires a condition type; unit changes follow the rate-change permission of the type.
        m_changeOfUnitAllowed = m_conditionType.isChangeOfRateAllowed();
      }

      adaptRateAndBaseToCalculationType();

      m_pricingDocument.updatePricingItem(m_pricingItem, this);
    }


    /** this method is called from within <code>changeCalculationType()</code> and implements
     * the adaptations of the condition rate and base to the new calculation type.
     */
    private void adaptRateAndBaseToCalculationType()
        throws ManualChangeNotAllowedException
    {
      // Reshapes rate, pricing unit and base to match m_calculationType, keeping the numeric rate
      // where one exists. Percentage types get a rate in "%" (A, H, I), "%7" (U) or "%6" (W), no
      // pricing unit and a zero base. Types B, G and Q get currency bases. Quantity, weight,
      // volume and point types get a pricing unit in the matching unit of the item (value 1 if
      // none was set) and a zero base in that unit. Types R, S and T set the condition inactive
      // with a warning, and unknown types throw.
      IConversionEngine conversionEngine = getConversionEngine();

        switch (m_calculationType) {
            case 'A':
            case 'H':
            case 'I':
                // percentage
                try {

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
                    // A non-null rate keeps its number but is relabeled with the document
                    // currency, without conversion; for example, 5 in a foreign currency becomes 5
                    // in the document currency.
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
                if (m_pricingUnit == null) {
                    m_pricingUnit = conversionEngine.getPhysicalValue(PricingConstants.ONE, (IPhysicalUnit) m_pricingItem.getProductQuantity().getUnit());
                }
                else {
                    // An existing pricing unit keeps its number but takes the item's quantity
                    // unit, without conversion.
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
                setInactive('X'); // Conditions of this calculation type are
                // turned off
                m_pricingItem.setStatusMessage(new WarningStatusEvent(this, getErrorMessage("PRC_PRI", 150, String.valueOf(m_calculationType))));
                break;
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
                throw new ManualChangeNotAllowedException("PRC_PRI", 151, new Object  [] {String.valueOf(m_calculationType)}, null);
        }

    }


    /**
     * Sets the type without reshaping rate and base, unlike changeCalculationType.
     */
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


    @Override
    public final void setScaleBaseIndicator(String scaleBaseIndicator) { _scaleBaseIndicators[0] = scaleBaseIndicator; }


    /**
     * Writes the first dimension through an own array, so the shared initial array is not changed.
     */
    @Override
    public final void setScaleType(char scaleType) {
        this._scaleTypes = getScaleTypesForModification();
        _scaleTypes[0] = scaleType;
    }


    /**
     * A new indicator is stored only when both the new and the existing one are non-null; a null
     * on either side stores null.
     */
    @Override
    public final void setScaleBaseIndicator(int dimNo, String scaleBaseIndicator) {
        if ( (dimNo <= 0) || (dimNo > this._numScaleDimensions) )
            // unknown dimension
            throw new PricingRuntimeException("Dimension no. " + dimNo + " for condition type " + m_conditionType.getName() + " does not exist!");

        dimNo--; //array starts with 0

        if ((scaleBaseIndicator != null) && (_scaleBaseIndicators[dimNo] != null) ) {
            _scaleBaseIndicators[dimNo] = scaleBaseIndicator;
        }
        else {
            _scaleBaseIndicators[dimNo] = null;
        }
    }


    /**
     * Dimension 1 accepts any scale type; higher dimensions accept only 'A' or 'B'.
     */
    @Override
    public final void setScaleType(int dimNo, char scaleType) {

        if ( (dimNo <= 0) || (dimNo > this._numScaleDimensions) )
            // unknown dimension
            throw new PricingRuntimeException("Dimension no. " + dimNo + " for condition type " + m_conditionType.getName() + " does not exist!");

        dimNo--; //array starts with 0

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
            // With no record or no scale, the count keeps its previous value.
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
     * Fixed-amount and percentage conditions drop the pricing unit; others keep its unit and take
     * the new value, so a pricing unit must already exist.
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


    /**
     * Fixed-amount and percentage conditions never hold a pricing unit, whatever is passed.
     */
    @Override
    public final void setPricingUnit(BigDecimal prUnitValue, IPhysicalUnit prUnit) {
      if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType))
        m_pricingUnit = null;
      else
        m_pricingUnit = getConversionEngine().getPhysicalValue(prUnitValue, prUnit);
    }


    /**
     * Sets a manual base value in the current base unit. Unchangeable items refuse, and process
     * mode 'N' refuses outright. Control becomes 'E' and the document recalculates the item; no
     * permission flags or authority are checked here.
     */
    @Override
    public final void changeConditionBaseValue(BigDecimal baseValue)
        throws ManualChangeNotAllowedException
    {
        if (m_pricingItem.isUnchangeable())
            throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object  [0], null)  ;

        if (m_pricingDocument.getProcessMode()=='N')
            throw new ManualChangeNotAllowedException("PRC_PRI", 205, new Object  [] {getConditionTypeName()}, null)  ;

            setConditionBase(baseValue, m_conditionBase.getUnit());
            m_control = 'E';

            m_pricingDocument.updatePricingItem(m_pricingItem, this);

    }


    @Override
    public final void setConditionBaseValue(BigDecimal baseValue) { setConditionBase(baseValue, m_conditionBase.getUnit()); }


    /**
     * Builds the base by calculation type. Fixed amount and percentage give a currency value. 'G'
     * gives a currency or physical value, depending on the kind of unit. 'C' and the time types
     * give a physical value looked up by unit name, and other physical-unit types give a physical
     * value. Any remaining type leaves the base unchanged, as does an unknown unit name, which is
     * only logged.
     */
    @Override
    public final void setConditionBase(BigDecimal baseValue, IDimensionalUnit baseUnit) {
        IConversionEngine conversionEngine = getConversionEngine();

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


    /**
     * Sets the first scale base according to its indicator. "B" and "TC1" give currency values,
     * "C" a physical value looked up by unit name, and physical-unit and time scales a physical
     * value. Other indicators leave the scale as it is, and the indicator must not be null.
     */
    @Override
    public final void setScaleBase(BigDecimal scaleBaseValue,
    IDimensionalUnit scaleBaseUnit) {
        IConversionEngine conversionEngine = getConversionEngine();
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

    /**
     * 1-based; a null value or an unset scale clears that dimension.
     */
    @Override
    public final void setScaleBaseValue(int dimNo, BigDecimal scaleBaseValue) {
        if ((dimNo <= 0)||(dimNo > _numScaleDimensions)) {
            throw new PricingRuntimeException("Dimension no. " + dimNo
            + " for condition type "
            + m_conditionType.getName()
            + " does not exist!");
        }
        dimNo--;
        if ((scaleBaseValue != null) && (this._conditionScales[dimNo] != null)) {
            setScaleBase(dimNo+1, scaleBaseValue,_conditionScales[dimNo].getUnit());
        }
        else {this._conditionScales[dimNo] = null; }
    }

    /**
     * Same conversion rules as the first-dimension setScaleBase, applied to the given 1-based
     * dimension.
     */
    @Override
    public final void setScaleBase(int dimNo, BigDecimal scaleBaseValue,
    IDimensionalUnit scaleBaseUnit) {
        if ((dimNo <= 0)||(dimNo > _numScaleDimensions)) {
            throw new PricingRuntimeException("Dimension no. " + dimNo
            + " for condition type "
            + m_conditionType.getName()
            + " does not exist!");
        }
        dimNo--;
        IConversionEngine conversionEngine = getConversionEngine();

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


    /**
     * Keeps the current currency, so a rate must already exist.
     */
    @Override
    public final void setConditionRateValue(BigDecimal rate) {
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
        // An unknown currency is only logged and the old rate stays, even though the method
        // declares the checked exceptions.
        try {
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

        // Clearing the indicator also drops the link to the group condition.
        m_isGroupCondition = b;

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
        // Falls back to the condition description when the variant description is null or empty.
        return (m_varcondDescription != null && m_varcondDescription.length() > 0 ? m_varcondDescription : m_description);
    }

    public final void setVariantConditionKey(String varcondKey) {
        m_varcondKey = varcondKey;
    }

    @Override
    public final void setVariantConditionFactor(BigDecimal factor) {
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
     * Marks the condition as manually entered with origin 'C', which also makes it deletable
     * through isDeletionAllowed.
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
        // Applies the source's rate, pricing unit and any non-blank calculation type and
        // reactivates the condition with ' '. This happens only when updating from the source is
        // enabled and the type's data source is set and is not "A". Unlike
        // deriveDataFromExternalDataSource, it does not reshape rate and base.
        if (m_updateConditionFromExternalDataSource && m_dataSource != null && !m_dataSource.equals(SAPString.C_INITIAL_STRING)
                    && !m_dataSource.equals("A") && externalDataSource != null) {
        m_conditionRate = externalDataSource.getConditionRate();
        m_pricingUnit = externalDataSource.getPricingUnit();
        if (externalDataSource.getCalculationType() != ' '){
          m_calculationType = externalDataSource.getCalculationType();
        }
        setInactive(' ');
      }
    }

    boolean isTTETriggerCondition() {
        return m_isTTETriggerCondition;
    }

    void setTTETriggerCondition(boolean b) {
        m_isTTETriggerCondition = b;
    }

    /**
     * The list is created on first use.
     */
    void addExternalTTECondition(PricingConditionTO tteCondition) {
        if (m_externalTTEConditions == null) {
            m_externalTTEConditions = new ArrayList();
        }
        m_externalTTEConditions.add(tteCondition);
    }

    /**
     * Wraps each stored transfer object in a new ExternalPricingCondition on every call; with no
     * stored conditions the result is an empty array.
     */
    @Override
    public IExternalPricingCondition[] getExternalTaxConditions() {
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
        return (new IExternalPricingCondition[0]);
    }


    @Override
    public String getPaymentTerm() {
        return m_paymentTerm;
    }

    public boolean isConditionRecordDetermined() {
        return m_conditionRecordDetermined;
    }


    /**
     * Sizes the three scale arrays to the scale's dimension count. Each dimension gets its base
     * type, a zero value in the scale unit and its scale type. More than one dimension clears the
     * group condition flag, and interval scale types become 'B' when the current record does not
     * use interval scales. Without a scale, the count becomes 0, the scale types become a private
     * copy of the initial array with a blank first entry, and the first indicator becomes empty.
     */
    private void initializeMultiDimensionalScales(IPricingScale scale) {
        // creating multi dimensional condition scales
        if (scale != null) {
            _numScaleDimensions = scale.getScaleDimensions().length;
            _scaleTypes = new char[_numScaleDimensions];
            _conditionScales = new IDimensionalValue[_numScaleDimensions];
            _scaleBaseIndicators = new String[_numScaleDimensions];

            for (int dimsn = 0; dimsn < _numScaleDimensions; dimsn++) {
                  _scaleBaseIndicators[dimsn] = "";
            }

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

                if (!_scaleBaseIndicators[dimsn].equals("")) {
                    IConversionEngine conversionEngine = getConversionEngine();
                    // Zero values by indicator: "B" and "TC1" as currency, "C", time scales and
                    // all other indicators as physical values in the scale unit.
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
                if (CustomizingConstants.ScaleType
                .isIntervalScale(_scaleTypes[dimsn])
                && prCondRecord != null
                && !prCondRecord.isUsingIntervalScales()) {
                    _scaleTypes[dimsn] = 'B';
                }
            }
        } else {
            _numScaleDimensions = 0;
            _scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY.clone();
            _scaleTypes[0] = ' ';
            _scaleBaseIndicators[0] = "";
        }

    }
 /*------------------------------------------------------------------------------------*/

    @Override
    public String getConditionTableName() {
        return m_conditionTableName;
    }

    /**
     * Appends a String padded to 20 characters and a column separator;
     * Strings of 20 or more characters are skipped.
     *
     * @param str the buffer to append to
     * @param s the String to append
     */
    private void formatAppend(StringBuffer str, String s) {

        // Example: "ABC" is written as "ABC" followed by 17 spaces and "| ", forming a
        // 22-character column.
        if (s != null && s.length() < 20) {

            char[] spaces = "                    ".toCharArray();

            str.append(s);
            str.append(spaces, 0, 20 - s.length());
            str.append("| ");
        }
    }

    /**
     * One line per condition with type name or description, rate, base, value with document
     * currency and the inactive flag if set; formatAppend leaves out any field of 20 or more
     * characters. A rate and a document must exist.
     */
    @Override
    public String toString() {

        StringBuffer str = new StringBuffer(90);

        formatAppend(str, m_conditionType != null ? m_conditionType.getName()
            : m_description);
        formatAppend(str, m_conditionRate.toString());

        formatAppend(str, m_conditionBase != null ? m_conditionBase.toString()
            : " ");
        formatAppend(str, m_conditionValue + " " + m_pricingDocument.getDocumentCurrencyUnit());

        if (m_inactive != ' ')
            formatAppend(str, " inactive " + m_inactive);

        return str.append('\n').toString();
    }

    /**
     * The engine is fetched from the factory on each call rather than cached.
     */
    protected final IConversionEngine getConversionEngine() {
        return ConversionEngineFactory.getFactory().getConversionEngine();
    }

    /**
     * An unknown currency is logged as a warning and the previous alternative currency stays in
     * place.
     */
    @Override
    public void setAlternativeCurrencyUnit(String alternativeCurrencyUnit){
      try {
        m_alternativeCurrencyUnit = getConversionEngine().getCurrencyUnit(alternativeCurrencyUnit);
      } catch (ConversionMissingDataException e) {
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

    /**
     * An accrual is always statistical; clearing the accrual flag restores the step's statistical
     * setting.
     */
    @Override
    public void setAccrual(boolean accrualFlag){
      m_accruals = accrualFlag;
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


    /**
     * Changes rate, currency and pricing unit by hand; a null argument means keep the current
     * value. In creation mode, with a record and all arguments null, it returns without change.
     * The checks run in this order: unchangeable item; type permissions and fixation group;
     * percent units only for percentage types; a known currency; a whole-number pricing unit;
     * manual authority. Then a changed pricing unit is checked against its dimension and stored,
     * and a changed rate or currency is limit-checked and stored before the item is recalculated.
     */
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
        // Earlier messages of this method are cleared first, so a valid change removes an old
        // limit warning.
        if (!SystemInfo.isPDAInstallation) {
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
		  if (m_pricingItem.isUnchangeable()) {
            throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object[0], null);
          }
        }
        char processMode = m_pricingDocument.getProcessMode();
        if (performChecksForManualChanges()) {
            // Outside creation mode the type's rate and unit change permissions apply; in creation
            // mode only manual entry 'D' refuses.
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
            if (m_fixationGroupFixRate != ' ') {
                throw new ManualChangeNotAllowedException(
                    "PRC_PRI",
                    230,
                    new Object[] { getConditionTypeName(), m_pricingItem.getFixationGroupName()},
                    null);
            }
		   }
            
        // Units "%" and "%7" belong to percentage types only, and percentage types accept only
        // these units.
        if (unitName != null) {
            if (!unitName.equals("%") && !unitName.equals("%7") && PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
                throw new ManualChangeNotAllowedException("PRC_PRI", 250, new Object[] { unitName, getConditionTypeName()}, null);
            } else if ((unitName.equals("%") || unitName.equals("%7")) && !PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
                throw new ManualChangeNotAllowedException("PRC_PRI", 250, new Object[] { unitName, getConditionTypeName()}, null);
            }
            // Check whether the currency unit can be found!
            try {
                IConversionEngine conversionEngine = getConversionEngine();
                conversionEngine.getCurrencyUnit(unitName);
            } catch (ConversionMissingDataException ex) {
                throw new ManualChangeNotAllowedException(ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments(), ex);
            }
        }
        // The pricing unit value must not have decimal places
        if (prUnitValue != null && prUnitValue.compareTo(prUnitValue.setScale(0, BigDecimal.ROUND_DOWN)) != 0) {
            // Example: 10 and 10.000 pass, while 2.5 is refused.
            throw new ManualChangeNotAllowedException(
                "PRC_PRI",
                227,
                new Object[] { getConditionTypeName(), J2SECompatibilityUtils.bigDecimalToString(prUnitValue)},
                null);
        }
        // Finally check whether a manual change is allowed
        if (performChecksForManualChanges()) {
            manualChangeAllowed();
        }
        
        try {
            IConversionEngine conversionEngine = getConversionEngine();

            // The pricing unit is touched only for types with a unit, and only when its value or
            // unit differs from the current one; a missing part keeps its current value.
            if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType) == false 
                && ((prUnitValue != null && getPricingUnit() != null && prUnitValue.compareTo(getPricingUnit().getValue()) != 0) 
                || (prUnitName != null && getPricingUnit() != null && prUnitName.equals(getPricingUnit().getUnitName()) == false))) {
                
                if (prUnitValue == null) {
                    prUnitValue = getPricingUnit().getValue();
                }
                if (prUnitName == null) {
                    prUnitName = getPricingUnit().getUnitName();
                }
                // A zero pricing unit is replaced by 1 after a warning, because the value
                // calculation divides by it.
                if (prUnitValue.signum() == 0) {
                    if (!SystemInfo.isPDAInstallation) {
                    	setStatusMessage(new WarningStatusEvent(this, getErrorMessage("PRC_PRI", 0), contextConditionRate));
                    }
                    prUnitValue = PricingConstants.ONE;
                }
				pricUnitHasChanged = true;
                if ('C' == m_calculationType || PricingCustomizingConstants.CalculationType.isTimeDependent(m_calculationType)) {
                    // quantity depending condition
                    m_pricingUnit = conversionEngine.getPhysicalValue(prUnitValue, prUnitName);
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
                                // A null dimension from the engine skips the check.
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
                    m_pricingUnit = newPricingUnit;
                }
                // A new pricing unit invalidates the stored conversion fraction.
                this.m_fraction = PricingConstants.NULL_FRACTION;
            }

            // The rate is rewritten when its value or currency changed, when the pricing unit
            // changed, or always in creation mode; missing parts are filled from the current rate.
            if ((
                rate != null && (m_conditionRate == null || rate.compareTo(getConditionRate().getValue()) != 0))
                    || (unitName != null && (m_conditionRate == null 
                        || unitName.equals(getConditionRate().getUnitName()) == false))
                    || pricUnitHasChanged 
                    || isCreationModeForConditions) {
				//-- if rate or unit is not given, the old value is used
				if((unitName == null || unitName.length() == 0) && m_conditionRate != null){
				  unitName = getConditionRate().getUnitName();
				}
				ICurrencyUnit currencyUnit = conversionEngine.getCurrencyUnit(unitName);
                
                //-- check if expiring currencies are used and if they may be used
                _checkExpiringCurrency(currencyUnit, contextConditionRate);
                
                if (rate == null && m_conditionRate != null) {
                    rate = getConditionRate().getValue();
                }
                if (performChecksForManualChanges()) {
                    // Sign rules and limits apply only where manual checks apply, that is, in
                    // process mode 'N' for origins other than 'D'.
                    rate = checkConditionRate(rate, currencyUnit, getPricingUnit(), contextConditionRate);
                }
                if (m_conditionRate != null && unitName.equals(getConditionRate().getUnitName())) {
                    // Same currency: only the value changes.
                    setConditionRateValue(rate);
                } else {
                    // The zero rate set for a new currency makes calcConditionValue look up a
                    // fresh rate, since it replaces null or zero rates.
                    setConditionRate(rate, currencyUnit);
                    // Reset the exchange rate for the new currency
                    m_exchangeRate = m_pricingItem.getZeroExchange(m_pricingItem.getDocument().getDocumentCurrencyUnit().getUnitName());
                }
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
            // Missing conversion data anywhere above turns into refusal message 205.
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
		// Only expiring currencies on documents with a business object type are checked. The check
		// date is the document's expiring check date or, without one, the condition finding
		// timestamp. Result "W" posts a warning that names the warn date, and "E" throws with the
		// error date.
		String objectType = m_pricingDocument.getBusinessObjectType();
		if (currUnit instanceof IExpiringCurrency && objectType != null) {
			// use the expiring check date of the document if set, otherwise the
			// condition finding timestamp
			SAPDate date = m_pricingDocument.getExpiringCheckDate();
			if(date == null) date = getConditionFindingTimestamp();
			String result = ((IExpiringCurrency)currUnit).dateBelongsToWarningIntervall(
				objectType, date);
			if (result != null) {
				SAPDate messageDate = null;
				if (result.equals("W")) messageDate = 
					((IExpiringCurrency)currUnit).getWarnDate(objectType);
				else messageDate = 
					((IExpiringCurrency)currUnit).getErrorDate(objectType);

				String message = getErrorMessage("E!", 101, currUnit.getExternalUnitName(), 
					messageDate.format(), ((IExpiringCurrency)currUnit).getSubsequentCurrency()
					.getExternalUnitName());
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
     * Returns the factor that scales a limit defined per fromUnit to the condition's pricing unit:
     * the pricing unit value times 10000, divided by 10000 fromUnits converted into the unit of
     * toUnit. Example: for a limit per 1 KG on a condition per 1 G, 10000 KG is 10,000,000 G and
     * the factor is 1 * 10000 / 10,000,000 = 0.001, so a limit of 5 per KG becomes 0.005 per G.
     * Types other than physical-unit types and 'C' return 1.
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
					(conversionEngine.getQuantityValue(
					fromUnit.getValue().multiply(PricingConstants.TEN_THOUSAND), 
					fromUnit.getUnitName(), m_pricingItem.getProduct()));
			} catch (ConversionMissingDataException e) {
				// Quantity units are resolved per product; inconsistent data is rethrown as
				// ConversionArithmeticException, so callers handle a single error type.
				Configuration.CATEGORY.logThrowable(300, LOCATION,
                    "PRC_PRI",
                    144,
                    "Call of getQuantityValue() failed.",
                    new Object[0],
                    e);
				throw e;
			} catch (ConversionInconsistentDataException e) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
                    "PRC_PRI",
                    144,
                    "Call of getQuantityValue() failed.",
                    new Object[0],
                    e);
				throw new ConversionArithmeticException(e.getMessageNr(), e.getNumberedArguments(), e);
			}
			try {
				tempPrUnit = 
					(conversionEngine.getQuantityUnit(
					toUnit.getUnitName(), m_pricingItem.getProduct()));
			} catch (ConversionMissingDataException e1) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
					"PRC_PRI",
					144,
					"Call of getQuantityValue() failed.",
					new Object[0],
					e1);
				throw e1;
			} catch (ConversionInconsistentDataException e1) {
				Configuration.CATEGORY.logThrowable(300, LOCATION,
					"PRC_PRI",
					144,
					"Call of getQuantityValue() failed.",
					new Object[0],
					e1);
				throw new ConversionArithmeticException(e1.getMessageNr(), e1.getNumberedArguments(), e1);
			}
        	IPhysicalConversionResult result = quaVal.convertTo(tempPrUnit);
            factor = (getPricingUnit().getValue().doubleValue() * 10000) / result.getValue().getValue().doubleValue();
        }
        return factor;
    }    
    
    /**
     * Applies sign rules and limits to a manually entered rate and returns the rate to use;
     * formula type 'G' returns it unchanged. Record limits are checked first: a rate outside them
     * is clamped to the limit with a warning and returned at once. The condition type's limits for
     * this calculation type and currency are then applied the same way.
     */
    protected BigDecimal checkConditionRate(BigDecimal rateParam, ICurrencyUnit curUnit, IDimensionalValue prUnit, String context) {
    	
    	BigDecimal rate = rateParam;
        IConversionEngine conversionEngine = getConversionEngine();
        ICurrencyValue curRate = conversionEngine.getCurrencyValue(rate, curUnit);
        ICurrencyValue maxValue = conversionEngine.getCurrencyValue(PricingConstants.POS_INFINITY_FOR_MANUAL_CHANGES,curUnit);
        ICurrencyValue minValue = conversionEngine.getCurrencyValue(PricingConstants.NEG_INFINITY_FOR_MANUAL_CHANGES,curUnit);
        ICurrencyValue upperLimit = null;
        ICurrencyValue lowerLimit = null;
        
        // No limit check for calculation type G
            if (getCalculationType() == 'G') {
              return rate;
            }
	
        // Sign rule 'A' makes a negative rate positive and 'X' makes a positive rate negative; for
        // example, -5 under 'A' gives 5.
        if ((m_plusminus == 'A' && rate.signum() == -1) || (m_plusminus == 'X' && rate.signum() == 1)) {
            rate = rate.negate();
        }
	
        if(isDocTypeBasedRateNegationRequired(rate))
        {
        	rate = rate.negate();
        }
	
        // Check condition record limits!
        if (getConditionRecord() != null) {
            upperLimit = ((IPricingConditionRecord) getConditionRecord()).getUpperLimit();
            lowerLimit = ((IPricingConditionRecord) getConditionRecord()).getLowerLimit();
			
			// Record limits apply only if at least one is non-zero, and a zero or missing limit
			// counts as unbounded. Example: with upper 100 and lower 0, the lower limit becomes
			// the lowest manual-change bound, and a rate of 120 is cut to 100.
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
		            // If the factor cannot be determined, both limits fall back to the unbounded
		            // values.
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
	                upperLimit = convResult.getValue();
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
	                lowerLimit = convResult.getValue();
				} catch (CurrencyConversionException e) {
					upperLimit = maxValue;
					lowerLimit = minValue;
				}
	            }
	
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
	                rate = lowerLimit.getValue();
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
	                rate = upperLimit.getValue();
	                return rate;
	            }
			}
        }	
	
        // Without type limits for this calculation type and currency, the rate is returned as it
        // stands.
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
            rate = lowerLimit.getValue();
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
            rate = upperLimit.getValue();
        }
        return rate;
    }


	/**
	 * Determines the scale base value for each scale dimension.
	 */
	protected void calcScaleBase() {
		// For each dimension, the scale base is taken from the item according to the scale base
		// indicator and stored in the unit the scale had on entry. Conversion errors post
		// warnings, and for quantity, weight, volume and point bases they also set the condition
		// inactive through handleT100Error. Indicators not handled here, and time or "TC1" bases
		// without an item period or timestamp, keep their previous value.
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
		// Every array entry is read for its unit, so each must hold a value set by
		// initializeMultiDimensionalScales.
		while (dimsn < _conditionScales.length) {
			String scaleUnitName = _conditionScales[dimsn].getUnitName();
			// Value scales reuse the current condition base for fixed-amount and percentage types;
			// other types compute a base as for type 'B'.
			if (_scaleBaseIndicators[dimsn].equals("B")) {
				// determine condition base
				if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
					_conditionScales[dimsn] = (ICurrencyValue) getConditionBase();
				} else {
					_conditionScales[dimsn] = calcConditionBase('B');
				}

				// for returns the scale base value gets the opposite sign
				if (this.m_pricingItem.isReturn()) {
					// Example: a return with base 200 gets scale base -200.
					_conditionScales[dimsn] =
						conversionEngine.getCurrencyValue(
							_conditionScales[dimsn].getValue().multiply(PricingConstants.MINUS_ONE),
							(ICurrencyUnit) _conditionScales[dimsn].getUnit());
				}

				// convert to the scale currency
				try {
					ICurrencyUnit targetUnit = conversionEngine.getCurrencyUnit(scaleUnitName);

					// The converted amount is stored in the scale currency, and a local rate
					// returned for the rate currency replaces the condition's exchange rate.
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
				// When the unit matches the item's quantity unit, the quantity is copied;
				// otherwise the base quantity is converted to the scale unit as an alternative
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
					// A missing gross weight gives a zero scale base in the scale unit.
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

				// Time scales count the item's scale-base period in days ("O"), weeks ("P"),
				// months ("M") or years ("N") at 3 decimals; for example, 45 days gives 45.000 for
				// "O".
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

				// "TC1" uses the string form of the item's scale-base timestamp as a number in the
				// scale currency.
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
		// Messages under this context are cleared before a new base is computed.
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

			// Without a step range, the last price's base is used; otherwise the sum of the range.
			// Pricing unit, fraction and calculation type are also taken from the last price, so a
			// subtotal line's calculation type can change here.
			if (m_fromStep == 0 && m_toStep == 0) {
				condBase = lastPrice.getBase();
			} else {
				condBase = determineConditionBase();
			}
			m_pricingUnit = lastPrice.getPricingUnit();
			m_fraction = lastPrice.getFraction();
			m_calculationType = lastPrice.getCalculationType();

			return condBase;
		}

		// An external source's base is used only for quantity-dependent type 'C'.
		IDimensionalValue extCondBase = null;
		if (m_externalDataSource != null) {
			extCondBase = m_externalDataSource.getConditionBase();
		}

		switch (calculationType) {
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
				// Types G and Q take both base and pricing unit from the item's last price.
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
					
					// Monthly, yearly, daily and weekly types use the quantity base and put the
					// length of the item's base period into the factor, which calcConditionValue
					// applies through nonZeroMultiply; with no period the factor becomes null.
					TimePeriod timePeriod = m_pricingItem.getConditionBaseTimePeriod();
	
					if (timePeriod != null) {
						// new BigDecimal(double) keeps the exact binary value of the double, so
						// the factor can carry many digits.
						double numberOfMonthsD = timePeriod.getCalculatedNumberOfMonths(m_conditionType.isUsingHolidays());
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

				// The zero base and a pricing unit of 1 use the item's quantity unit, so a later
				// value calculation gives 0.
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
	 * Returns the item quantity in the pricing unit. If the units match, it takes the product
	 * quantity and the item's sales fraction. Otherwise, with a non-zero fraction, it scales the
	 * base quantity by denominator over numerator with the negated exponent and labels the result
	 * with the base quantity unit. Without such a fraction, it converts the base quantity to the
	 * pricing unit as an alternative unit of the product and keeps that fraction. Any failure
	 * gives a zero base, a null fraction and message 14, which sets the condition inactive.
	 */
	private IPhysicalValue determineQuantityDependentConditionBase() {
		// qty-dependent or monthly, yearly, weekly or daily
		IPhysicalValue condBase = null;
		if (m_pricingItem.getProductQuantity().getUnitName().equals(m_pricingUnit.getUnitName())) {
			condBase = m_pricingItem.getProductQuantity();
			m_fraction = m_pricingItem.getSalesFraction();
		} else {
			IConversionEngine conversionEngine = getConversionEngine();
			try {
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
					m_fraction = res.getFraction5();

				}

			} catch (Exception e) {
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
	 * Converts the item's weight, volume or points into the pricing unit and keeps the conversion
	 * fraction; a failure gives zero in the item's unit, a null fraction and message 14, which
	 * sets the condition inactive.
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
		// Runs only in state 0 and only with an id. State 3 is set before searching, so a
		// getConditionRecord call on this condition during the search returns without searching
		// again.
		if (m_determineConditionRecord != 0 ||
			m_conditionRecordId == null) {
			/* determination of condition record is inactive. */
			return;
		}
		m_determineConditionRecord = 3; /* set to the result of the search below */

		IConditionRecord cr = null;

		IAccess accessConditionRecordFound = null;

		// get customizing, master data engine and execute search process
		IConditionMasterDataEngine masterDataEngine = ConditionMasterDataEngineFactory.getFactory().getMasterDataEngine(usage);
		// With a known table, one direct lookup by id is made, and only exactly one hit counts.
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
			// The access tables are tried in order; the first table holding the id also determines
			// the access.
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

			// Next, the supplementary records of the item's other conditions are searched. A hit
			// also searches the main condition type's tables, but what is found there only selects
			// the access.
			if (cr == null && m_pricingItem != null) {
				// condition record within a condition table has not been found,
				// therefore search for supplementary condition records within pricing item
				IPricingCondition[] prConds = m_pricingItem.getPricingConditions();
				for (int i = 0; (i < prConds.length) && (cr == null); i++) {
					if (prConds[i] != this) /* only search within the other pricing conditions */ {
						// get main condition record of pricing condition
						IConditionRecord mainConditionRecord = prConds[i].getConditionRecord();
						if (mainConditionRecord != null) {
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
			// A scale on the found record re-initializes the scale arrays; the first scale base
			// saved beforehand is put back, because the initialization would set it to zero.
			if (conditionRecord.getScale() != null) {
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
		// Needs a table name and an access sequence. A single access for the table is taken
		// directly; with several, the first whose table holds the record id is chosen. Finding
		// none leaves the access unchanged.
		IAccess accessConditionRecordFound = null;
		IConditionMasterDataEngine masterDataEngine = ConditionMasterDataEngineFactory.getFactory().getMasterDataEngine(usage);
		if (m_conditionTableName != null && m_conditionType != null && m_conditionType.getAccessSequence() != null) {
			// Use the condition table name, if it is known, to find the access
			IAccess[] accesses = m_conditionType.getAccessSequence().getAccesses();
			// Find a unique access which has the given condition table
			int count = 0;
			for (int i = 0; i < accesses.length; i++) {
				if (accesses[i].getConditionTable().getNamePart().equals(m_conditionTableName)) {
					accessConditionRecordFound = accesses[i];
					count++;
				}
			}

			if (count > 1) {
				// > 1 access for this condition table found,
				// search for condition record in each table referenced by access to determine access
				accessConditionRecordFound = null;
				for (int i = 0; i < accesses.length; i++) {
					if (accesses[i].getConditionTable().getNamePart().equals(m_conditionTableName)) {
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
		if (accessConditionRecordFound != null) {
			access = accessConditionRecordFound;
		}
	}

	/**
	 * The document pass runs first, then the alternative pass; only the document pass runs the
	 * value formula.
	 */
	void calcConditionValue() {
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
			clearStatusMessage(new ClearAllStatusEvent(this, contextAlternativeConditionValue));
		}

		if (m_alternativeCurrencyUnit == null) {
			m_alternativeConditionValue = null;
			return;
		}

		// The same unit object means no conversion is needed; units are compared by reference.
		if (m_pricingDocument.getDocumentCurrencyUnit() == m_alternativeCurrencyUnit) {
			m_alternativeConditionValue = m_conditionValue;
			return;
		}

		try {
			IConversionEngine conversionEngine = getConversionEngine();
			ICurrencyValue condValue =
				conversionEngine.getCurrencyValue(m_conditionValue, m_pricingDocument.getDocumentCurrencyUnit());

			// performCurrencyConversion keeps the number and sets the condition inactive when the
			// conversion fails.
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
		// Computes rate times base for either the document or the alternative currency. A foreign
		// rate is converted to the target currency before multiplying, unless the type requests
		// conversion of the finished value, or both currencies are EMU currencies and the document
		// ignores the conversion flag; in those cases the finished value is converted afterwards.
		// Subtotal lines take their value from the item, and overflowing values are zeroed.
		// Finally, subtotal lines get a rate recomputed from the value.
		if (!SystemInfo.isPDAInstallation) {
			contextConditionValue = forAlternativeCurrency
				? new StringBuffer("PricingCondition.calcAlternativeConditionValue").append(getStepNumber()).append(getCounter()).toString()
				: new StringBuffer("PricingCondition.calcConditionValue").append(getStepNumber()).append(getCounter()).toString();
			clearStatusMessage(new ClearAllStatusEvent(this, contextConditionValue));
		}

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

			// Returns negate the rate for every type except percentages; for example, 12.00
			// becomes -12.00.
			if (isReturn() && !PricingCustomizingConstants.CalculationType.isPercentage(m_calculationType)) {
				xkbetr =
					conversionEngine.getCurrencyValue(m_conditionRate.getValue().negate(), (ICurrencyUnit) m_conditionRate.getUnit());
			} else {
				xkbetr = m_conditionRate;
			}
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
				// Without a conversion, any trace entry left by an earlier conversion is removed
				// from the item.
				if (m_pricingItem != null && m_pricingItem.isCalcTracing()) {
					String key = stepNumber + "_" + counter;
					m_pricingItem.m_prCurrConvTraceResult.remove(key);
				}
			}

			BigDecimal workfield = null;

			switch (m_calculationType) {
				// A blank calculation type gives 0.00.
				case ' ' :
					workfield = PricingConstants.ZERO.setScale(2);
					break;
				// Percentage types multiply base and rate, apply the variant and period factors,
				// then divide; the result is rounded to the document decimals by the rounding
				// rule. Example 'A': base 200.00 at 10 gives 2000 / 100 = 20.00. 'H' divides by
				// 100 + rate, so base 110 at 10 gives 1100 / 110 = 10.00. 'I' divides by 100 -
				// rate, so base 90 at 10 gives 900 / 90 = 10.00. A divisor of 0 gives 0 and sets
				// the condition inactive.
				case 'A' :
				case 'H' :
				case 'I' :
				case 'U' :
				case 'W' :

					// The alternative pass needs the base from calcAlternativeConditionBase;
					// without it, the alternative value becomes 0 with a warning and the condition
					// is set inactive.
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

					workfield = m_varFactor.nonZeroMultiply(workfield);
					workfield = m_factor.nonZeroMultiply(workfield);

					switch (m_calculationType) {
						case 'A' :
						case 'U' :
						case 'W' :
							// The division scale equals the character count of the number's string
							// form, and mode 4 is half up; for example, 2000 divided by 100 is
							// computed at scale 4.
							workfield = workfield.divide(PricingConstants.HUNDRED, workfield.toString().length(), 4);
							break;
						case 'H' :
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
				// Fixed amount: the rate itself is the value, multiplied by the factors, with no
				// rounding here.
				case 'B' :
					workfield = xkbetr.getValue();

					workfield = m_varFactor.nonZeroMultiply(workfield);
					workfield = m_factor.nonZeroMultiply(workfield);
					break;
				// Quantity and unit types compute base times rate divided by the pricing unit; for
				// example, 5 pieces at 12.00 per 10 pieces give 60 / 10 = 6.00. Rounding uses the
				// document decimals if the rate was already converted, and otherwise the decimals
				// of the rate currency, since the finished value is converted next.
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

					// A missing or zero pricing unit is logged and sets the condition inactive;
					// the undivided product is kept.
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
				// The rounded value is labeled with the rate currency and converted as a whole.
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

		// Non-percentage conditions without a usable exchange rate look up the rate from condition
		// to local currency at the item's rate date; a failure sets the condition inactive and
		// falls back to an identity rate.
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
		// Subtotal lines take the step-range sum when a from step is set, and the item subtotal
		// otherwise.
		if (isSubtotalLine()) {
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
		if (!forAlternativeCurrency) {
			overwriteConditionValue();
		}

		// Values beyond the document's maximum storable value, in either direction, are zeroed and
		// set inactive with an error message; both passes check m_conditionValue.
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

			// Recomputing the rate needs a non-zero last-price quantity; otherwise only unit,
			// fraction, base and type are copied.
			BigDecimal quantityOfLastPrice = lastPrice.getQuantity().getValue();
			if (quantityOfLastPrice.signum() != 0) {
				// calculate rate based on the last price
				BigDecimal workfield = null;
				// If the value still equals the last price in the same currency, and that price
				// was not manually fixed, its rate is reused. Otherwise the rate is value times
				// pricing unit divided by quantity: value 60.00, pricing unit 10 and quantity 50
				// give 600 / 50 = 12.00. Returns flip the sign, and the variant factor is divided
				// out when the document applies it to subtotals.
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
					// Multiplication and division by a value equal to 1 are skipped.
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
						if ((m_varFactor.getFactor() != null) && (m_varFactor.getFactor().compareTo(BigDecimal.ZERO) != 0)) {
							workfield =
								workfield.divide(m_varFactor.getFactor(), targetCurrencyUnit.getNumberOfDecimals(), 4);
						}
					}
				}

				// for some ConditionTypes the calculated rate gets too large or too small
				if (workfield.compareTo(PricingConstants.MAX_RATE) > 0 || workfield.compareTo(PricingConstants.MIN_RATE) < 0) {
					workfield = PricingConstants.ZERO;
				}

				m_conditionRate = conversionEngine.getCurrencyValue(workfield, targetCurrencyUnit);
			}
			m_pricingUnit = pricingUnitOfLastPrice;
			m_fraction = lastPrice.getFraction();
			m_conditionBase = lastPrice.getBase();
			m_calculationType = lastPrice.getCalculationType();
		}
	}

	

	/**
	 * Creates a pricing condition when loading from persistency.
	 * The external condition data are set afterwards.
	 */
	static PricingCondition loadFromLocalDB(
		PricingDocument prDoc,
		PricingItem prItem,
		PricingConditionTO data
		)
	{
        /* set defaults */
		int stepNo                      = data.stepNumber;
        // An empty type name counts as no type, which makes the condition a subtotal line.
        String condTypeName             = data.conditionType;
        if (condTypeName != null && condTypeName.equals(""))
        {
            condTypeName = null;
        }
        String application              = data.application;
        boolean statistical             = data.statistical;
        String accountKey1              = data.accountKey;
        String accountKey2              = data.accountKeyAccrualsOrProvisions;
        char structureCondition     	= data.structureCondition;
        char origin                     = data.origin;
        String taxPurp                  = null;
		IPricingProcedure prProcedure = prDoc.getPricingProcedure();

		// Finds the procedure step for the stored row, or builds a transient one.
		IPricingStep step = getPricingStep(prDoc.getUsage(), condTypeName, prProcedure.getSteps(), stepNo, application, statistical,  accountKey1, accountKey2, prProcedure.getName(), origin);
		
		PricingCondition prCond = null;
		
		// There are four ways to create the condition. No type gives a subtotal condition; origin
		// 'J' gives a manual condition with a tax type built from name and calculation type. A
		// real record id gives a condition from finding, whose record is loaded lazily through
		// setVarnumh. Anything else gives a condition of the step's type. Structure condition 'A'
		// with an origin other than 'B' becomes a MainConditionToCopy instead.
		if(condTypeName == null){
		   prCond = new PricingCondition(prItem,step);
		}
		else if (origin == 'J') {
            IPricingConditionType condType = PricingItem.createTaxPricingConditionType(condTypeName, 
                                    data.calculationType, taxPurp);
			prCond = new PricingCondition(
				prItem,
				step,
        		condType, 
        		statistical,
        		'A',
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		null,
        		new SAPTimestamp(data.pricingDate)
        		);
		} else if (data.conditionRecordId != null && !data.conditionRecordId.equals("") && (!data.conditionRecordId.equals(PricingConstants.NULL_GUID))){
		    // coming from condition finding
            IPricingConditionType condType = (IPricingConditionType)step.getConditionType();
            
            // A type missing from the procedure is read from customizing. If it is still missing,
            // no condition is created and a warning is posted on the item, except for structure
            // conditions.
            if (condType == null) {
                // if condition type not defined in pricing procedure
				// get condition type from customizing
				IPricingCustomizingEngine customizingEngine =  PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(prDoc.getUsage());
				try{    
                    condType =
                        (IPricingConditionType) customizingEngine.getConditionType(prItem.getApplication(), condTypeName);
                } catch (ConditionInconsistentDBException e) {
					Configuration.CATEGORY.logThrowable(
						300,
						LOCATION,
						"PRC_PRI",
						135,
						"Call of getConditionType() failed.",
						new Object[] {},
						e);
				}
            }
			if (structureCondition == 'A' && origin != 'B') {
				// create main condition to be copied from header
				prCond = new MainConditionToCopy(
					prItem, step,
					condType, 
					null,
					new SAPTimestamp(data.pricingDate)
				);			
			}
			else if (condType == null) {
                // write error into status
                prItem.setStatusMessage(new WarningStatusEvent(prItem, "PRC_PRI", 801, new String[] {condTypeName}, "Pricing error: Mandatory condition " + condTypeName + " is missing", "loadFromLocalDB"));
            }
			else  {

					prCond = prDoc.getPricingEngine().createPricingCondition(
					   prItem, 
					   step, 
					   null, 
					   condType, 
					   null,
					   new SAPTimestamp(data.pricingDate) );
			}	
			// Record id and table are set after construction, so the record is read only on first
			// use.
			if (prCond != null) {
				prCond.setVarnumh(data.conditionRecordId, data.conditionTable);
			}

		}
        else{
            // create main condition to be copied from header
            if (structureCondition == 'A' && origin != 'B') {
                prCond = new MainConditionToCopy(
            prItem, step,
            (IPricingConditionType)step.getConditionType());			
            }
            else{
			prCond = new PricingCondition(
				prItem,
				step,
				(IPricingConditionType)step.getConditionType()
				);
        }		
		}
		// The row's values are applied over what the constructors derived. Then an external data
		// source whose base and rate match the stored ones is reattached, and finally the item
		// adjusts conditions it can no longer change.
		if(prCond!=null){	
			// set missing external data
			prCond.m_pricingItem	= prItem;
			loadAttributes(prDoc, prCond, data);
					
			// check the external data source
			if ( prCond.m_conditionType != null)
			{
				boolean isExternalDataSource = (prCond.m_conditionType.getDataSource()!= null) && (!prCond.m_conditionType.getDataSource().equals("")) && !prCond.m_conditionType.getDataSource().equals("A"); 
				IExternalDataSource extDataSource[] = null;
				if (isExternalDataSource)
				{
					extDataSource= prItem.getExternalDataSource(prCond.m_conditionType);					
				}
				if ( ( extDataSource != null && extDataSource.length!=0) )
				{ 
					for (int i = 0; i<extDataSource.length;i++)
					{
						// Matching uses BigDecimal.equals, so values that differ only in scale do
						// not match.
						if ( 
							(extDataSource[i].getConditionBase()!=null && prCond.m_conditionBase!=null)
							&& (extDataSource[i].getConditionBase().getValue().equals(prCond.m_conditionBase.getValue()))
							&& (extDataSource[i].getConditionBase().getUnit().equals(prCond.m_conditionBase.getUnit()))
							&& (extDataSource[i].getConditionRate()!=null && prCond.m_conditionRate!=null)
							&& (extDataSource[i].getConditionRate().getValue().equals(prCond.m_conditionRate.getValue()))
							&& (extDataSource[i].getConditionRate().getUnit().equals(prCond.m_conditionRate.getUnit()))
						  )
						{ 
							prCond.m_externalDataSource = extDataSource[i]; 
							break;
						} 
					}
				}
			}
			
			// and change the item conditions, which are not changeable anymore
			prItem.modifyConditionsDueToUnchangeableItems(prCond, false);
		}
		return prCond;
	}		
	/**
	 * 
	 * @param prDoc Pricing document
	 * @param prCond the pricing condition
	 * @param data 	pricing condition with all data
	 */
	static void loadAttributes(
		PricingDocument prDoc,
		PricingCondition prCond,
		PricingConditionTO data
		)
	{
		// Start: status handling ======================================
		String contextExchangeRate = null;
		// Clears earlier exchange-rate messages of this condition before the rates are rebuilt.
		if (!SystemInfo.isPDAInstallation) {
			contextExchangeRate = new StringBuffer()
				.append("PricingCondition.determineExchangeRate")
				.append(prCond.getStepNumber())
				.append(prCond.getCounter())
				.toString();
	
			prCond.clearStatusMessage(  new ClearAllStatusEvent(prCond, contextExchangeRate));
		}
		// STOP: status handling ======================================
		
		IConversionEngine convEng =  prDoc.getConversionEngine();

		// Stored values overwrite the derived counter, application, timestamp and calculation
		// type, and base and pricing unit are rebuilt from the stored numbers according to that
		// type.
		prCond.counter						= data.counter;					
		prCond.m_application				= data.application;					
		if (data.pricingDate != null) {
			prCond.conditionFindingTimestamp		 = new SAPTimestamp(data.pricingDate);			
		}
		prCond.m_calculationType  			= data.calculationType;					
		BigDecimal condBaseVal		    	= data.conditionBaseValue;			
		String condBaseUnitName 			= prDoc.getDocumentCurrencyUnit().getUnitName();
		BigDecimal	pricingUnitVal			= data.pricingUnitValue;				
		String	pricingUnitName				= data.pricingUnitUnit;				
		try {
			ICurrencyUnit currencyUnit = convEng.getCurrencyUnit(data.conditionCurrency);
			prCond.m_conditionRate				= convEng.getCurrencyValue(data.conditionRate, currencyUnit);						
			// Fixed-amount and percentage bases are in the document currency; quantity, physical
			// and time bases are in the stored pricing unit.
			if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(prCond.m_calculationType))
			{
				prCond.m_conditionBase			= convEng.getCurrencyValue(condBaseVal, condBaseUnitName);
			}
			else if (prCond.m_calculationType == 'C' ||
					 PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent(prCond.m_calculationType) ||
					 PricingCustomizingConstants.CalculationType.isTimeDependent(prCond.m_calculationType)
			) {
				prCond.m_pricingUnit			= convEng.getPhysicalValue(pricingUnitVal, pricingUnitName);
				prCond.m_conditionBase			= convEng.getPhysicalValue(condBaseVal, pricingUnitName);
			}
			else if (prCond.m_calculationType == 'G') {
				// For 'G' the stored unit decides. A currency gives a currency base; an empty unit
				// gives a document-currency base with no pricing unit; any other unit gives a
				// physical base and pricing unit. The currency probe logs a failure for every
				// non-currency unit.
				boolean pricingUnitIsCurrencyUnit = false;
				try {
					convEng.getCurrencyUnit(pricingUnitName);
					pricingUnitIsCurrencyUnit = true;
				} catch (ConversionMissingDataException e) {
					Configuration.CATEGORY.logThrowable(500,
						LOCATION,"PRC_PRI",137,
						"Call of getCurrencyUnit() failed.",	new Object[]{pricingUnitName},
						e);
				}
				
				if (pricingUnitIsCurrencyUnit) {
					prCond.m_conditionBase		= convEng.getCurrencyValue(condBaseVal, pricingUnitName);				
				} else if(pricingUnitName == null || pricingUnitName.equals("")) {
					prCond.m_conditionBase		= convEng.getCurrencyValue(condBaseVal, condBaseUnitName);
					prCond.m_pricingUnit 		= null;
				} else {
					prCond.m_conditionBase		= convEng.getPhysicalValue(condBaseVal, pricingUnitName);					
					prCond.m_pricingUnit 		= convEng.getPhysicalValue(pricingUnitVal, pricingUnitName);				
				}				
			}
            else if (prCond.m_calculationType == 'Q') {
                // 'Q' rebuilds base and pricing unit and drops the record id.
                prCond.m_conditionBase		= convEng.getPhysicalValue(condBaseVal, pricingUnitName);					
                prCond.m_pricingUnit 		= convEng.getPhysicalValue(pricingUnitVal, pricingUnitName); 
                prCond.m_conditionRecordId  = null;
            }
            else throw new PricingRuntimeException(
                "PRC_PRI",151,
                new Object[]{String.valueOf(prCond.m_calculationType)},
                null);	

			// The alternative base is stored only for fixed-amount and percentage types in a
			// currency other than the rate's; otherwise it is the base itself.
			if (data.alternativeConditionCurrency != null &&
				data.alternativeConditionCurrency.trim().length() != 0)
			{
				prCond.setAlternativeCurrencyUnit(data.alternativeConditionCurrency.trim());
				prCond.m_alternativeConditionValue	= data.alternativeConditionValue;
				
				if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(data.calculationType) && 
					!data.alternativeConditionCurrency.equals(data.conditionCurrency))
				{
					prCond.m_alternativeConditionBase= convEng.getCurrencyValue(data.alternativeConditionBaseValue,data.alternativeConditionCurrency);
				}
				else prCond.m_alternativeConditionBase= prCond.m_conditionBase;
			}
		} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,"PRC_PRI", 0,
					"",
					new Object[] {},
					e);
		}
		

		// Without an item there is no exchange rate.
		if (prCond.getPricingItem() == null) {
			prCond.m_exchangeRate = null;
		} else {		
			String exchangeRateType = prCond.getPricingItem().getExchangeRateType();
			String conditionRateUnitName = prCond.getConditionRateUnitName();

			// get a 'neutral' exchange rate
			try {
				// A zero rate in the rate currency serves first, and the real rate follows.
				prCond.m_exchangeRate = convEng.getZeroExchangeRate(
							exchangeRateType, 
							conditionRateUnitName
							);
				prCond.m_directExchangeRate = prCond.m_exchangeRate;
			} catch (ConversionMissingDataException ex2) {
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION, "PRC_PRI", 139,
					"Call of getZeroExchangeRate() failed.", 
					new Object[] {},
					ex2);
			}				

			// get real exchange rate
			try {
				// Percentage rates get a zero rate in the document currency as both working and
				// direct rate.
				if (PricingCustomizingConstants.CalculationType.isPercentage(prCond.m_calculationType) 
					|| conditionRateUnitName.equals("%") ||
					conditionRateUnitName.equals("%7")) {
					prCond.m_directExchangeRate = convEng.getZeroExchangeRate(
						exchangeRateType, 
						condBaseUnitName);
					prCond.m_exchangeRate = prCond.m_directExchangeRate;
				} else {
					// A foreign rate currency is converted as one unit into the document currency,
					// only to obtain the local, foreign and direct rates.
					if (!prCond.m_conditionRate.getUnit().equals(prDoc.getDocumentCurrencyUnit())) {
						// condition rate currency differs from the document currency
						IPricingCurrencyConversionResult convResult =
						PricingConverter.convertTo(
							prCond.getConditionTypeName(), 
							prDoc.getTryDirectCurrencyConversionFlag(), 
							prDoc.getConversionEngine().getCurrencyValue(PricingConstants.ONE, (ICurrencyUnit) prCond.getConditionRate().getUnit()),
							data.pricingDate,
							PricingConstants.ZERO
							,prDoc.getLocalCurrencyUnit(), 
							prCond.getPricingItem().getExchangeRateDate(),
							prCond.getPricingItem().getExchangeRate().getResultingRate5Decimals(),

							prDoc.getDocumentCurrencyUnit(),
							prCond.getPricingItem().getExchangeRateType());

						if (convResult.getLocalExchangeRate() != null) 
							prCond.m_exchangeRate = convResult.getLocalExchangeRate();

						if (convResult.getForeignExchangeRate() != null) 
							prCond.m_pricingItem.setExchangeRate(convResult.getForeignExchangeRate());

						if (convResult.getDirectExchangeRate() != null)
							prCond.m_directExchangeRate = convResult.getDirectExchangeRate();
					}
					// If no usable rate came back, getExchangeRate is called with the stored
					// exchange rate as its last argument; when SystemInfo.isPDAInstallation is
					// true, the zero rate stands.
					if (prCond.m_exchangeRate == null ||
						prCond.m_exchangeRate.getResultingRate5Decimals().compareTo(PricingConstants.ZERO) == 0)
					{
						try {
							prCond.m_directExchangeRate = convEng.getZeroExchangeRate(
								exchangeRateType, 
								conditionRateUnitName);

							if (!SystemInfo.isPDAInstallation) {
								try {
									prCond.m_exchangeRate = convEng.getExchangeRate(
										exchangeRateType, conditionRateUnitName,
										prDoc.getLocalCurrencyUnit().getUnitName(),					    
										data.pricingDate,
										data.exchangeRate);
								} catch (ConversionMissingDataException e) {
									Configuration.CATEGORY.logThrowable(
										500,
										LOCATION,
										"PRC_PRI", 0,
										"",
										new Object[] {},
										e);						
								} catch (CurrencyConversionException e) {
									Configuration.CATEGORY.logThrowable(
										500,
										LOCATION,
										"PRC_PRI", 0,
										"",
										new Object[] {},
										e);						
								}
							} else {
								prCond.m_exchangeRate = prCond.m_directExchangeRate;
							}
						} catch (Exception e) {
							// Other failures set the condition inactive and fall back to an
							// identity rate.
							prCond.handleT100Error(
								e.getMessage(),										//msg
								prCond,												//source
								contextExchangeRate);								//context
							try {
								prCond.m_exchangeRate = convEng.getIdentityExchangeRate(
									prCond.getPricingItem().getExchangeRateType(), 
									prDoc.getLocalCurrencyUnit().getUnitName(),
									prCond.getPricingItem().getExchangeRateDate()
									);
							} catch (ConversionMissingDataException ex1) {
								Configuration.CATEGORY.logThrowable(
									500,
									LOCATION, "PRC_PRI", 145, "",
									new Object[] {}, e);
							}						
						}
					}
				} 
			} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION, "PRC_PRI", 145, "",
					new Object[] {}, e);
			} catch (CurrencyConversionException e) {
				if ( LOCATION.beError()) { LOCATION.errorT( "Exception : " + e); }
			}							
		}
					
			

		// Restores the fraction from the stored numerator, denominator and exponent.
		prCond.m_fraction                    = new Fraction(data.conversionNumeratorConditionUnit2BaseUnit, data.conversionDenominatorConditionUnit2BaseUnit, data.conversionExponentConditionUnit2BaseUnit);
		prCond.m_conditionCategory                 = data.category;						
		prCond.m_statistical               = data.statistical;
		
		// Scale data are restored only with a record id and a non-empty indicator for which
		// isReservedForISOil is false. Otherwise the first scale is blank, and a reserved
		// indicator also drops the record id.
		if ( data.scaleBaseType != null && 
			!data.scaleBaseType.equals("") &&
			!PricingCustomizingConstants.ScaleBaseType.isReservedForISOil(data.scaleBaseType)
			&& prCond.getConditionRecordId() != null) {
			prCond._scaleTypes = prCond.getScaleTypesForModification();
			prCond._scaleTypes[0] = data.scaleType;				
			prCond._scaleBaseIndicators[0] = data.scaleBaseType;		
			BigDecimal scaleBaseValue   = data.scaleBaseValue;
			try {
				if (prCond._scaleBaseIndicators[0].equals("B") ||
					prCond._scaleBaseIndicators[0].equals("TC1")
				) {
					String scaleCurrencyName   = data.scaleCurrency;					
					if (scaleCurrencyName == null) scaleCurrencyName = "";
					prCond._conditionScales[0] = convEng.getCurrencyValue(scaleBaseValue, scaleCurrencyName);
				} else {
					prCond._conditionScales[0] = convEng.getPhysicalValue(data.scaleBaseValue, data.scaleUnit);
				}
			} catch (ConversionMissingDataException e) {
				Configuration.CATEGORY.logThrowable(
					300, 
					LOCATION, "PRC_PRI", 0,
					"", 
					new Object[] {} , e);
						}
		} else {
			prCond._scaleTypes = prCond.getScaleTypesForModification();
			prCond._scaleTypes[0] = ' ';
			prCond._scaleBaseIndicators[0] = "";		
		
			if (PricingCustomizingConstants.ScaleBaseType.isReservedForISOil(data.scaleBaseType)) {
				prCond.m_conditionRecordId = null;
			}
		}

		// An indicator without its matching currency ("B") or unit (other than "B" and "TC1") is
		// blanked, so isScaleBaseToBeCalculated returns false.
		if (data.scaleBaseType != null) {
			if (data.scaleBaseType.equals("B") &&
				data.scaleCurrency == null) {
				prCond._scaleBaseIndicators[0] = "";
			} else if (!data.scaleBaseType.equals("B") &&
					   !data.scaleBaseType.equals("TC1") &&
					   data.scaleUnit == null) {
				prCond._scaleBaseIndicators[0] = "";
			}
		}

		prCond.m_accruals                       = data.accruals;
		prCond.m_invoiceList                    = data.invoiceList;
		prCond.m_origin                         = data.origin;
		prCond.m_isGroupCondition               = data.groupCondition;
		prCond.m_update                         = data.conditionUpdate;
		prCond.m_accountKey1                    = data.accountKey;
		prCond.m_accountKey2                    = data.accountKeyAccrualsOrProvisions;
		prCond.m_roundingDifference          	= data.roundingDifference;
		prCond.m_conditionValue              	= data.conditionValue;
		prCond.m_control                        = data.conditionControl;
		prCond.m_inactive                       = data.inactive;
		prCond.m_conditionClass                 = data.conditionClass;
		prCond.m_indicatorStructureCondition    = data.structureCondition;

		int headerCounter       ;
		headerCounter = data.headerConditionCounter;
		// A stored header counter relinks the condition to its header condition. If the header is
		// gone, fixed-amount or fixed-control conditions stop being group conditions and get
		// control 'E', unless fixed by cost or billing. The origin then becomes 'G' and the
		// counter counts as 0.
		if (headerCounter != 0 && prCond.m_pricingItem != null) {
			HeaderCondition headerCondition =
				(HeaderCondition) prDoc.findHeaderCondition(
					prCond.stepNumber, headerCounter); 
			if (headerCondition != null) {
				headerCondition.addPricingCondition(prCond);
				prCond.m_headerCondition = headerCondition;
			} else {
				if (prCond.m_calculationType == 'B' ||
					PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled(prCond.m_control))
				{
					prCond.m_isGroupCondition = false; 
					if (!PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem(prCond.getConditionControl())) {
						prCond.m_control = 'E';				
					}				
				}
				prCond.m_origin = 'G';
				headerCounter = 0; // the change flags are set by the following if-cases
			}
		}

		// Permissions by origin: copies ('B') lose all manual changes. Header distributions ('D')
		// lose rate and value changes when unlinked, and all changes when linked. Origin 'G' loses
		// rate and value changes.
		if (prCond.m_origin == 'B') {
			prCond.disableManualChanges(); 
		} else if (prCond.m_origin == 'D') {
			if (headerCounter == 0) {
				prCond.setChangeOfRateAllowed (false);
				prCond.setChangeOfValueAllowed(false);
			} else {
				prCond.disableManualChanges();
			}
		} else if (prCond.m_origin == 'G') {
			prCond.setChangeOfRateAllowed (false);
			prCond.setChangeOfValueAllowed(false);
		}

		// Period factor and variant factor are restored from the fields that
		// convertToPricingConditionTransactionData filled.
		prCond.setFactor(data.conditionBaseValueFactorPeriod);
		prCond.setVariantConditionFactor(data.conditionBaseValueFactor);

		prCond.m_interCompany              = data.interCompanyBilling;
		prCond.m_variant                        = data.configuration;
		prCond.m_manuallyChanged            = data.changedManually;
		prCond.m_varcondKey                     = data.variantCondition;
		prCond.m_salesTaxCode                   = data.taxCode; 
		prCond.m_withholdingTaxCode             = data.withholdingTaxCode; 
		// An empty variant key becomes null; otherwise the key also serves as the variant
		// description.
		if (prCond.m_varcondKey != null &&
			prCond.m_varcondKey.equals("")) {
			prCond.m_varcondKey = null;
		} else { 
			prCond.m_varcondDescription = prCond.m_varcondKey;
	}
}

    
	/**
	 * Consecutive status codes 0 to 3 for object creation.
	 */
	interface CreateObject
	{
	    static final int CREATE = 0;
	    static final int EXISTS = CREATE +1;
	    static final int CREATION_FAILED = EXISTS +1;
	    static final int CREATION_IN_PROGRESS = CREATION_FAILED +1;
	}	
	
	
	

	/*package*/ static PricingStep getPricingStep(String usage,
										    	String condTypeName,
										        IStep[] steps,
										        int stepNo,
										        String application,
										        boolean statistical,
										        String accountKey1,
										        String accountKey2,
								        		String procedureName,
								        		char origin)
	{
		// For origin 'J' the step is matched by its number alone
		if (origin == 'J')
		{
			for (int i=0; i<steps.length; i++)
			{
				if (steps[i].getStepNumber() == stepNo)
					return (PricingStep) steps[i];
			}
		}
		// Steps are selected by condition type name, or, for an empty name, steps without a type.
		// A single hit is taken regardless of its number, and several hits are narrowed by step
		// number, first match wins. Example: a type used at steps 20 and 30 with stepNo 30 gives
		// step 30.
		Vector selectedSteps = new Vector();
		
		for (int i=0; i<steps.length; i++)
        {
			if (steps[i].getConditionType() == null)
			{
				if (SAPString.isInitial(condTypeName))
					selectedSteps.addElement(steps[i]);
			}
			else
			{
				if (steps[i].getConditionType().getName().equals(condTypeName))
				{
					selectedSteps.addElement(steps[i]);
				}
			}
        }
		
		if (selectedSteps.size() == 1)
		{
			return (PricingStep) selectedSteps.elementAt(0);
		}
		else
		{
			for (int i=0; i<selectedSteps.size(); i++)
	        { 
				if (((PricingStep) selectedSteps.elementAt(i)).getStepNumber() == stepNo)
				{
					return (PricingStep) selectedSteps.elementAt(i);
				}       	
	        }
		}
		
		// No matching step found: build a transient one
		IPricingCustomizingEngine customizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(usage);
        // The transient step carries the row's step number, statistical flag and account keys, has
        // no from step, formulas, print id or subtotal flag, and gets the type from customizing if
        // it can be read.
        IPricingConditionType conditionType = null;
		if (condTypeName != null)
		    try
		    {
				conditionType = (IPricingConditionType) customizingEngine.getConditionType(application, condTypeName);
		    }
		    catch (ConditionInconsistentDBException e)
		    {
				Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 132, "Call of getConditionType() failed.", new Object[0], e);
		    }

		PricingStepTO pricingStepTO = new PricingStepTO();
		pricingStepTO.accountKey1 = accountKey1;
		pricingStepTO.accountKey2 = accountKey2;
		pricingStepTO.authorityLevel = 0;
		pricingStepTO.baseFormulaNumber = 0;
		pricingStepTO.conditionType = condTypeName;
		pricingStepTO.counter = 0;
		pricingStepTO.fromStep = 0;
		pricingStepTO.mandatory = false;
		pricingStepTO.mandatoryType = ' ';
		pricingStepTO.manually = false;
		pricingStepTO.printId = ' ';
		pricingStepTO.requirementNumber = 0;
		pricingStepTO.statistical = statistical;
		pricingStepTO.stepNumber = stepNo;
		pricingStepTO.subtotalFlag = ' ';
		pricingStepTO.usage = usage;
		pricingStepTO.valueFormulaNumber = 0;
		
		return new PricingStep(pricingStepTO, conditionType, null, null, null);				
	}

	/*package*/ static SAPTimestamp getConditionFindingTimestamp(IConditionType conditionType, PricingItem pricingItem)
    {
        // Uses the item's access timestamp named by the condition type, or today when no name or
        // value exists; the type must not be null.
        String timestampName = conditionType.getConditionAccessTimestampName();
        SAPTimestamp timestamp = null;
        
        if (timestampName != null)
        {
            IConditionAccessTimestamp conditionAccessTimestamp = pricingItem.getConditionAccessTimestamp(timestampName);
            
            if (conditionAccessTimestamp != null)
                timestamp = conditionAccessTimestamp.getValue();
        }
        
        if (timestamp == null)
            timestamp = SAPTimestamp.today();
        
        return timestamp;
    }
	
		
	/**
	 * Sets the id without changing the lookup state, unlike setVarnumh.
	 */
	public  void setConditionRecordId(String conditionRecordId) {
	    m_conditionRecordId = conditionRecordId;
	}
	
	
	public void setConditionTableName(String conditionTableName) {
	    m_conditionTableName = conditionTableName;
	}
	
	
	/**
	 * Clones the pricing condition.
	 */
	public Object  clone () throws CloneNotSupportedException
	{
		return super.clone();
	}	
	

    /**
     * True only for a header group condition of type 'B' on a return document whose rate sign
     * matches its sign rule: 'A' with positive or 'X' with negative. checkConditionRate applies it
     * after the sign rule, so with rule 'A' an input of -5 becomes 5 and then -5.
     */
    private boolean isDocTypeBasedRateNegationRequired(BigDecimal rate) {
    	
    	if (   m_pricingDocument.isReturnDocument()
            && (this instanceof HeaderCondition)
            && this.m_isGroupCondition
    		&& this.m_calculationType == 'B'
    		&& (   (this.m_plusminus == 'A'   && rate.signum() == 1)
    		    || (this.m_plusminus == 'X'   && rate.signum() == -1)))
    		return true;
    	else
    		return false;
    }
	
	public void setAsSourceForGroupModeItemCalculation(boolean sourceIndicator)
	{
		this.sourceForGrpModeItemCalc = sourceIndicator;
	}

	/**
	 * Condition classes 'D' and 'G' count as tax.
	 */
	boolean isConditionClassTax() 
	{
		return m_conditionClass == 'D' || m_conditionClass == 'G';
	}

	/**
	 * Returns -1 when not linked to a group condition.
	 */
	public int getGroupCondIndex() 
	{
		if (m_groupCondition != null) 
			return m_groupCondition.getIndex();
		else 
			return -1;
	}
	
	
	/**
	 * Returns an array this condition may write. Null or the shared INITIAL_CHAR_ARRAY is replaced
	 * by a fresh one-element array, so writes never reach the shared array; an own array is
	 * returned unchanged.
	 */
	private char[] getScaleTypesForModification()
	{
	  if((_scaleTypes == null) || (_scaleTypes == PricingConstants.INITIAL_CHAR_ARRAY))
	    _scaleTypes = new char[1];
	  
	  return _scaleTypes;
	}
	
	public boolean isConditionRecordExists() {
	    if (conditionRecord == null) return false;
	    else return true;
	}
}
