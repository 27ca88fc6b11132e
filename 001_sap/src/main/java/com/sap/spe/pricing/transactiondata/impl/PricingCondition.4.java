package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.bo.Condition;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IScaleBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IValueFormula;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.math.Fraction;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.vmc.internationalization.ResourceException;
import com.sap.vmc.internationalization.ResourceManagerFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Pricing condition of one item within a pricing document. Base, scale base and value can be
 * replaced by user exit formulas, and a failing or missing formula marks the condition inactive
 * with 'X'.
 */
public class PricingCondition extends Condition
    implements
        IPricingCondition,
        IPricingConditionUserExit,
        IPricingConditionSAPExit,
        Cloneable,
        Serializable {
	 private final static ILoggingHandle LOCATION =
			 LoggingServiceFactory.getLoggingHandle(PricingCondition.class);
    protected PricingDocument m_pricingDocument;

    protected PricingItem m_pricingItem;
    protected IPricingConditionType m_conditionType;
    protected String m_application;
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
    protected BigDecimal m_conditionValue;

    protected char m_inactive;
    protected char m_conditionClass;

    protected char[] _scaleTypes;
    /**
     * Only index 0 of the scale arrays is read or written in this class.
     */
    protected String[] _scaleBaseIndicators = new String[1];
    protected IDimensionalValue[] _conditionScales = new IDimensionalValue[1];

    protected boolean m_isGroupCondition;
    protected boolean m_update;

    protected boolean m_interCompany;
    protected boolean m_variant;
    protected String m_varcondKey;

    protected boolean m_accruals;
    protected boolean m_invoiceList;

    protected boolean m_manuallyChanged;
    protected String m_accountKey1;
    protected String m_accountKey2;
    protected int m_accessCounter;

    protected GroupCondition m_groupCondition;
    protected HeaderCondition m_headerCondition;

    protected boolean m_rateDeterminedFromGroupCondition;

    protected BigDecimal m_incScaleBegin;
    protected BigDecimal m_incScaleEnd;
    protected char m_subtotalFlag;
    protected String m_subtotalFlagAsString;
    protected char m_plusminus;
    protected boolean m_mandatory;
    protected Integer m_errMsgNo;
    protected boolean m_deletionAllowed;
    protected int m_baseFormulaNo;
    protected int m_valueFormulaNo;
    protected int m_scaleBaseFormulaNo;
    protected ICurrencyUnit m_alternativeCurrencyUnit;
    protected IDimensionalValue m_alternativeConditionBase;
    protected BigDecimal m_alternativeConditionValue;
    protected char m_indicatorStructureCondition;
    protected String m_salesTaxCode;


    protected String m_withholdingTaxCode;

    protected String m_dataSource;
    protected String m_conditionRecordId;
    private String m_conditionTableName;
    protected int m_determineConditionRecord = 1;

    /**
     * Both factors start as the shared default FACTOR. They are exported as the base value factor
     * and the period factor.
     */
    private PricingConditionFactor m_varFactor = PricingCondition.FACTOR;
    private PricingConditionFactor m_factor = PricingCondition.FACTOR;

    /**
     * A line without a condition type is a subtotal line.
     */
    public final boolean isSubtotalLine() {
        return m_conditionType == null;
    }

    /**
     * Copies rate, pricing unit and calculation type from the main condition and unlinks this
     * condition from any group or header condition. Origin becomes 'B' and control 'C'.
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
        // Runs after disableManualChanges, so this condition ends up with the main condition's
        // manually-changed flag.
        setManuallyChanged(conditionToCopy.isManuallyChanged());
        setConditionControl('C');

        // Scale type, scale base indicator, finding timestamp and access counter are copied only
        // when the main condition carries a condition record ID.
        if (conditionToCopy.m_conditionRecordId != null) {
            _scaleBaseIndicators[0] = conditionToCopy._scaleBaseIndicators[0];

            // Index 0 is written into the array returned here, and that array becomes this
            // condition's scale types.
            _scaleTypes = getScaleTypesForModification();
            _scaleTypes[0] = conditionToCopy._scaleTypes[0];

            conditionFindingTimestamp = conditionToCopy.getConditionFindingTimestamp();
            m_accessCounter = conditionToCopy.getAccessCounter();
        }
    }

    public DummyPricingCondition getDummyCondition() {
        DummyPricingCondition dummyCondition = DummyPricingCondition.get();
        dummyCondition.setPricingCondition(this);
        return dummyCondition;
    }

    /**
     * Clones the condition and gives the copy its own scale arrays, so changing the copy's scales
     * leaves this condition unchanged. The copy never keeps a rate taken from a group condition.
     */
    PricingCondition copy() {
        PricingCondition result = null;

        try {
            result = (PricingCondition) this.clone();
            result.m_rateDeterminedFromGroupCondition = false;
            result._conditionScales = (IDimensionalValue[]) result._conditionScales.clone();

            if (this._scaleTypes == null) {
                this._scaleTypes = PricingConstants.INITIAL_CHAR_ARRAY;
            }

            result._scaleTypes = (char[]) result._scaleTypes.clone();

            result._scaleBaseIndicators = (String[]) result._scaleBaseIndicators.clone();

            return result;
        }
        catch (CloneNotSupportedException e) {
            throw new exc_internal_error(e.toString(), e);
        }

    }
    /**
     * Rounds x to the given number of decimals. 'A' rounds away from zero, 'B' toward zero and ' '
     * half up; for 2 decimals, 1.231 gives 1.24, 1.23 and 1.23, and -1.231 gives -1.24, -1.23 and
     * -1.23. Any other rule throws PRC_PRI message 152 carrying the rule character.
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
     * Requires an error number to be set, because unboxing a null m_errMsgNo throws a
     * NullPointerException.
     */
    public final String getErrorMessage() {
    	return getErrorMessage("PRC_PRI", m_errMsgNo.intValue());
    }

     /**
      * If the message resource cannot be loaded, the exception is logged and an empty string is
      * returned instead of the text.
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
     * Always sets the condition inactive. The warning status event is attached only on
     * installations that are not PDA installations.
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
     * Returns null when there is no rounding difference. Otherwise the value is formatted in the
     * document currency.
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
     * Builds the transfer object. Document, item, condition base, rate and fraction must be set,
     * because they are dereferenced without a null check.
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
        // All three alternative-currency fields stay null whenever no alternative currency unit is
        // set, even if a base or value exists.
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
        to.conditionBaseValueFactor = m_varFactor.getFactor();
        to.scaleBaseType = _scaleBaseIndicators == null ? null : _scaleBaseIndicators[0];
        // The scale fields are reset first, so they are filled only when a first scale value
        // exists.
        to.scaleBaseValue = null;
        to.scaleCurrency = null;
        to.scaleUnit = null;
        if (_conditionScales != null && _conditionScales[0] != null) {
            to.scaleBaseValue = _conditionScales[0].getValue();
            // An indicator of "B" puts the scale unit name into scaleCurrency. Any other indicator
            // puts it into scaleUnit.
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
        // Reported as ' ' when no scale types are set.
        to.scaleType = _scaleTypes == null ? ' ' : _scaleTypes[0];
        // The table name is taken from the loaded condition record, not from the stored table
        // name.
        to.conditionTable = conditionRecord == null ? null : conditionRecord.getConditionTable().getNamePart();

        return to;
    }

    char getSubtotalFlag() {
        return m_subtotalFlag;
    }

    /**
     * The string is built on first call and cached. A later change to m_subtotalFlag is not
     * reflected here.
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



	@Override
	public IConditionRecord getConditionRecord() {
	    // A value of 0 means a condition record ID was stored by setVarnumh and the record is
	    // looked up only when it is first asked for. A value of 1 means there is no ID to resolve.
	    if (m_determineConditionRecord == 0) {
	        determineConditionRecord();
	    }
	  
	    	return this.conditionRecord;

	}

	protected boolean isConditionRecordCreated() {		
		return m_determineConditionRecord == 1;
	}

	@Override
	public IAccess getAccess() {
	    // The access is also determined when none is set yet, even if no record lookup is pending.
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
        // A null or empty ID clears both ID and table and turns off the lookup. A non-empty ID
        // enables the lookup, but the table name is replaced only by a non-empty name, so an
        // earlier table name is otherwise kept.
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
	 * Two conditions are equal only when they are the same object. hashCode is derived from the
	 * identity hash to match.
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
    
    public void overwriteConditionBase(final IPricingConditionUserExit condition)
    {
    	BigDecimal conditionBaseValue = null;
        
        // A formula number of 0 means no base formula, and the base is left as it is. The formula
        // comes from this condition's step but is applied to the given condition.
        if ( 0 != m_baseFormulaNo )
        {
        	IPricingStep pricingStep = (IPricingStep) step;
            try
            {
            	IUserExitFormula formulaToBeProcessed = pricingStep.getBaseFormula();
                IBaseFormula baseFormula = (IBaseFormula) formulaToBeProcessed.getFormula();
                // The formula is registered on the document before it runs. The monitor is always
                // ended in the finally block, even when the formula throws.
                m_pricingDocument.setFormula(formulaToBeProcessed);
                IMonitor monitor = formulaToBeProcessed.startJARM();
                try
                {
                	// The tracing path is taken only for PricingCondition instances. Other exit
                	// implementations call the formula directly.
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
    
    public void overwriteScaleBase(final IPricingConditionUserExit condition)
    {
		BigDecimal scaleBaseValue = null;

		// Unlike the base and value formulas, the scale base formula is taken from the condition
		// type, not from the step.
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
						// The third argument is passed as null on this path.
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
    
    public void overwriteConditionValue(IPricingConditionUserExit condition)
    {
    	BigDecimal conditionValue = null;
        IPricingStep pricingStep = (IPricingStep) step;
        // A formula number of 0 leaves the condition value untouched.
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
                    // Without a pricing item the condition is treated as a group condition, so the
                    // argument must implement IGroupConditionUserExit. A failed cast is caught
                    // below and marks the condition inactive.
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
			// The formula result is rounded half up to the document currency's decimals before it
			// is stored, so 10.005 with 2 decimals becomes 10.01.
			conditionValue = conditionValue.setScale(m_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), RoundingMode.HALF_UP);
            condition.setConditionValue(conditionValue);
        }
    }
    
    
}
