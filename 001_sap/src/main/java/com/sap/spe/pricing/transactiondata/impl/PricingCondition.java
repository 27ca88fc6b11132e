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

/**
 * A pricing condition of one item. Construction derives data in a fixed order: step, condition
 * type, condition record, external data source, then the init user exit. Each later stage may
 * override values set by an earlier one.
 */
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
			
	protected PricingConditionTO pricingConditionTO;

	private final static PricingConditionFactor FACTOR = new PricingConditionFactor();
	
	private boolean varfactorNonInitialValueSet = false;
	private boolean mfactorNonInitialValueSet = false;
	
	/**
	 * Both factors start as the same shared static instance.
	 */
	private PricingConditionFactor m_varFactor = FACTOR;
	private PricingConditionFactor m_factor = FACTOR;
	
	private BigDecimal m_adjustedScaleBaseValue = null;

	protected boolean sourceForGrpModeItemCalc = false;

    /**
     * Default constructor
     */
    PricingCondition() {
    	// Only the transfer object is created here. All other fields keep their Java defaults.
    	super((IPricingStep) null, (IAccess) null, (IPricingConditionRecord) null, null);
    	pricingConditionTO = new PricingConditionTO();
    }  

    /**
     * Performs none of the item, step, type or record derivation; the subclass must set what it
     * needs.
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
    	this(pricingItem, step, meffAccessAdapter, conditionType, prCondRecord, null, pricingTimestamp);
    }

    protected PricingCondition(PricingItem pricingItem,
			IPricingStep step, IAccess meffAccessAdapter,
			IPricingConditionType conditionType, IPricingConditionRecord prCondRecord,
			IExternalDataSource externalDataSource, SAPTimestamp pricingTimestamp) {
		// The superclass constructor must run first because deriveDataFromStep reads this.step.
		// basicInitialization dereferences pricingItem, so a null item throws a
		// NullPointerException.
		super(step, meffAccessAdapter, prCondRecord, pricingTimestamp);
		basicInitialization(pricingItem);	
		// The step is read before the condition type on purpose: the type may overwrite
		// m_description and may force m_statistical to true, so swapping the two calls would let
		// the step's values win.
		deriveDataFromStep((IPricingStep) this.step);
        deriveDataFromConditionType(conditionType);
        m_accessCounter = (meffAccessAdapter != null) ? meffAccessAdapter.getCounter() : 0;
        // The record comes after the condition type because its calculation type replaces the one
        // from the type. Without a record, rate and base are adapted to the type's calculation
        // type instead.
        deriveDataFromConditionRecord(prCondRecord);
        // m_changeOfUnitAllowed was copied from the type in deriveDataFromConditionType. This
        // check uses the calculation type after the record is applied, so a record can still
        // switch off unit changes.
        if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(m_calculationType)) {
            // fixed amount or percentage conditions have no unit
            m_changeOfUnitAllowed = false;
        }
        independentInitialization();
        m_conditionValue = PricingConstants.ZERO;
        getConversionEngine();
        // This can change the calculation type a third time and re-adapt rate and base, so it
        // stays after the record step and before the exchange rate is taken.
        deriveDataFromExternalDataSource(externalDataSource);
        // Keyed to the currency of the final rate, so it must run after the record and the
        // external data source have had their say on rate and calculation type. m_conditionRate
        // must be non-null here or this line throws a NullPointerException.
        m_exchangeRate = pricingItem.getZeroExchange(m_conditionRate.getUnitName());
        // Both rates start as the same object. Per the field doc, only m_exchangeRate is adjusted
        // later when conversion factors change.
        m_directExchangeRate = m_exchangeRate;
         
        // Add datainitialization for userexit
        processUserExitConditionInit();
	}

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
		// Step fields are set only with a step. Zero from/to steps and zero formula numbers mean
		// no step formulas apply to a manually entered condition.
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
		// With no record, rate and base are first adapted to the type's calculation type. The
		// arguments below then override them only when both value and unit are given.
		deriveDataFromConditionRecord(null);
		// Overrides the origin 'A' that deriveDataFromConditionType set.
		m_origin = 'J';		// manually entered
		
		IConversionEngine conversionEngine = getConversionEngine();
		// This constructor keys the exchange rate to the document currency, not to the rate unit
		// as the other path does, and computes it before the rate is set from the arguments.
		m_exchangeRate = pricingItem.getZeroExchange(pricingItem.getDocument().getDocumentCurrencyUnit().getUnitName());
		m_directExchangeRate = m_exchangeRate;
		
		independentInitialization();		
		try {
			if (conditionRate != null && conditionRateUnit != null ) {
			    // For calculation type 'W' the passed unit is ignored and the fixed unit name "%6"
			    // is used.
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
			Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 134, "Call of getPhysicalValue() failed.", new Object[0], e);
		}

		if (conditionBase != null ) {
	    	// Fixed amount, percentage and formula bases are currency values in document currency.
	    	// 'C', physical-unit and time-dependent bases are physical values in the pricing
	    	// unit's unit, so m_pricingUnit must be non-null for those. Any other calculation type
	    	// leaves the base as set earlier.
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
		// Taken as given, with no null check.
		m_conditionValue = conditionValue;
		m_description = description;
		
		// Add datainitialization for userexit
		processUserExitConditionInit();
	}
    
	protected PricingCondition(PricingItem pricingItem, IPricingStep step, IPricingConditionType conditionType) {
		this(pricingItem, step, (IAccess) null, conditionType, null, getConditionFindingTimestamp(conditionType, pricingItem));
	}
    
    /**
     ** Constructor for pricing conditions with external data source
     ** @param conditionType condition type data
     */
    protected PricingCondition(PricingItem pricingItem, IPricingStep step, IPricingConditionType conditionType, IExternalDataSource externalDataSource) {
        this(pricingItem, step, (IAccess) null, conditionType, null, externalDataSource, getConditionFindingTimestamp(conditionType, pricingItem));
        // Runs after construction, including the init user exit. The constructor itself only
        // applied the source's calculation type.
        updateConditionFromExternalDataSource(externalDataSource);
    }

	/**
	 ** Constructor for conditions without condition type
	 **/
	protected PricingCondition(PricingItem pricingItem, IPricingStep step) {
		// The six-argument delegation gets a null condition type, so the calculation type defaults
		// to 'C' and manual changes are disabled. The null timestamp is replaced on the next line,
		// which requires the item to have a last price.
		this(pricingItem, step, (IAccess) null, null, null, null);
		// take the timestamp of the last price of the item
		conditionFindingTimestamp = pricingItem.getLastPrice().getTimestamp();
	}

    /**
     * Does nothing unless an init formula is configured. The formula is registered on the document
     * before it runs, and the monitor is always closed in the finally block.
     */
    private void processUserExitConditionInit() {
        IUserExitFormula formulaToBeProcessed = 
            m_pricingDocument.getFormulas().getPricingConditionInitFormula();
        if(formulaToBeProcessed != null){
        	try {
        		// A wrong formula class throws ClassCastException here. Only
        		// FormulaIsMissingException is caught below, so that exception propagates.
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
				// The warning is written only if warnings are enabled, but the condition is
				// deactivated either way.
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
     * A null step leaves all step-derived fields at their current values.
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
            // The step description is used only for steps without a condition type. Otherwise
            // deriveDataFromConditionType sets it.
            if (step.getConditionType() == null) {
                m_description = step.getDescription();
            }
        }
    }
    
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
            // Accruals and class 'G' are always statistical, whatever the step said. This only
            // holds because the step was read first.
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
            // Without a condition type the condition is treated as calculation type 'C', with
            // every change permission off.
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
        // Evaluated after both branches and assigned in every case, so the inactive flag depends
        // only on category and class at this point. The init user exit may still set 'X' later.
        if (PricingCustomizingConstants.Category.isReservedForISOil(this.m_conditionCategory) || PricingCustomizingConstants.ConditionClass.isReservedForISOil( this.m_conditionClass)) {
            this.m_inactive = 'X';
        } else {
            this.m_inactive = ' ';
        }
    }
    
	private void deriveDataFromConditionRecord(IPricingConditionRecord conditionRecord) {
		IPricingScale scale = null;
	    if (conditionRecord != null) {
	        m_calculationType = conditionRecord.getCalculationType();
	        // Supplementary records override the origin 'A' set from the condition type.
	        if (conditionRecord instanceof ISupplementaryPricingConditionRecord)
		       m_origin = 'F';
	        m_fraction = conditionRecord.getFractionForConversionToBaseUnit();
	        m_paymentTerm = conditionRecord.getPaymentTerm();
	        m_conditionRate = conditionRecord.getConditionRate();
	        m_salesTaxCode = conditionRecord.getSalesTaxCode();
	        m_withholdingTaxCode = conditionRecord.getWithholdingTaxCode();
			m_conditionRecordId = conditionRecord.getId();
            m_conditionTableName = conditionRecord.getConditionTable().getNamePart();
			m_conditionRecordDetermined = true;
	        scale = (IPricingScale) conditionRecord.getScale();
	        m_pricingUnit = conditionRecord.getPricingUnit();

	        // Must follow the assignment from the record, because it compares against and may
	        // replace m_calculationType.
	        adaptCalculationTypeForReferenceConditions();

	        // formula based condition
	        if(m_calculationType == 'G'){
                adaptRateAndBaseOfFormulaBasedCondn();
            }
	    }
	    else {
	        // Without a record there is no unit conversion fraction, and rate and base are built
	        // from the calculation type alone.
	        m_fraction = PricingConstants.NULL_FRACTION;
	        try {
	            adaptRateAndBaseToCalculationType();
	        } catch (ManualChangeNotAllowedException ex) {
	            throw new PricingRuntimeException(ex.getMessageClass(),
												  ex.getMessageNr(),
												  ex.getNumberedArguments(),
												  ex);
	        }
	    }
	          
	    // Also called with a null scale when no record was given.
	    initializeMultiDimensionalScales(scale);
	} 

    /**
     * A missing rate becomes the document zero rate. A rate with no unit keeps its value but is
     * moved to the document currency, so 12.5 with an empty unit becomes 12.5 in document
     * currency. The base is always reset to zero and the pricing unit cleared.
     */
    private void adaptRateAndBaseOfFormulaBasedCondn() {
        if (m_conditionRate == null) {	
            m_conditionRate = m_pricingDocument.getZeroRate();
        } else if (m_conditionRate.getUnit() == null || m_conditionRate.getUnitName().equals(""))
        	this.setConditionRate(m_conditionRate.getValue(), m_pricingDocument.getDocumentCurrencyUnit());
        m_conditionBase = m_pricingDocument.getZeroRate();
        m_pricingUnit = null;
    }

	private void deriveDataFromExternalDataSource(IExternalDataSource extDataSource){
	    // A null source leaves m_externalDataSource unset.
	    if (extDataSource == null){
	        return;
	    }

		m_externalDataSource = extDataSource;  
	    char extCalcType = extDataSource.getCalculationType();
	    // A blank calculation type from the source means no override. Rate and base are only
	    // re-adapted when the type actually changes.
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
    
    private void independentInitialization(){
        m_roundingDifference = PricingConstants.ZERO;
        m_manuallyChanged = false;
        m_rateDeterminedFromGroupCondition = false;
    }
        
	private void basicInitialization(PricingItem pricingItem) {
	    m_pricingDocument = (PricingDocument)pricingItem.getDocument();
	    m_pricingItem = pricingItem;
		m_application = pricingItem.getApplication();
		usage = pricingItem.getUsage();
	}
    
	/**
	 * The calculation type of the step's condition type is adopted only when both types fall in
	 * the same family: both percentage, both 'B', both time-dependent or 'C', or both
	 * weight-dependent. For example, a record with 'C' under a time-dependent step type takes the
	 * step's type. Other combinations keep the record's type.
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
	 * Begin and end are always stored, even when null. The rate is replaced only when both are
	 * set, keeping its current currency unit, so a rate of 10 becomes 8 in the same currency for
	 * incoRate 8. m_conditionRate must then be non-null.
	 */
	protected void setIntervalScaleRate(BigDecimal incoScaleBasic, BigDecimal incoScaleQuantity, BigDecimal incoRate) {

	    m_incScaleBegin = incoScaleBasic;
	    m_incScaleEnd = incoScaleQuantity;
	    
	    if(m_incScaleBegin != null && m_incScaleEnd != null){
	        m_conditionRate = getConversionEngine().getCurrencyValue(incoRate, (ICurrencyUnit)m_conditionRate.getUnit());
	    }
	}
}
