package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionTracer;
import com.sap.spe.pricing.transactiondata.calctrace.FormulaTracer;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleTracer;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemInitFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.sxe.util.math.Fraction;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * An implementation of the {@link IPricingItem} interface.
 */
public class PricingItem extends ConditionFindingManager
		implements IPricingItem, Cloneable, Serializable, IPricingItemUserExit, IPricingItemSAPExit

{

    /**
	 * Prefix for the JARM monitors used in the Pricing engine.
	 */
    static final String JARM_PREFIX = "AP:PRC:";

    /**
     * Name of the JARM request used to measure item pricing.
     */
    private static final String JARM_REQUEST_NAME =
         JARM_PREFIX + "ItemPricing";

    /**
     * Name of the JARM component used for item pricing.
     */
    private static final String JARM_COMPONENT_PRICING =
        JARM_PREFIX + "Pricing";

    /**
     * Name of the JARM component used when condition {@link #calculate(int,
     * char)} is called.
     */
    private static final String JARM_COMPONENT_CALCULATION =
        JARM_PREFIX + "Calculation";

    /**
     * Name of the JARM component used when condition finding is called on item
     * level.
     */
    private static final String JARM_COMPONENT_CONDITION_FINDING =
        JARM_PREFIX + "Condition Finding";
    /**
     * Name of the JARM component used when exclusion is called.
     */
    private static final String JARM_COMPONENT_EXCLUSION =
        JARM_PREFIX + "Exclusion";
    /**
     * Name of the JARM component used when loading from the database.
     */
    private static final String JARM_COMPONENT_LOAD_FROM_DB =
        JARM_PREFIX + "Load from DB";
    /**
     * Name of the JARM component used when pricing data is copied.
     */
    private static final String JARM_COMPONENT_PRICING_COPY =
        JARM_PREFIX + "Pricing Copy";

    private static final String BLANK = " ";

    private static final ILoggingHandle LOCATION =
        LoggingServiceFactory.getLoggingHandle(PricingItem.class);

	final String contextAddTaxPricingCondition = "PricingItem.addTaxPricingCondition";

	private PricingDocument _pricingDocument;
	private IItemBase _item; // the transaction data item
	private SAPDate _exchangeRateDate;
	private VariantConditionContainer _variantConditions;
	private String _itemNumber;

	private IQuantityValue m_salesQuantity;
	private Fraction _salesFraction;
	private IQuantityValue m_baseQuantity;
	private Fraction _baseFraction;
	private IPhysicalValue m_grossWeight;
	private IPhysicalValue m_netWeight;
	private IPhysicalValue m_volume;
	private IPhysicalValue m_points;
	private boolean m_isReturn;
	private boolean m_isStatistical;
	private IExchangeRate m_exchangeRate;
	private String m_exchangeRateType;


	private List _statusListeners = new Vector();
	protected Map m_mandatoryConditions;
	private IPricingProduct m_product;
	private PricingItem highLevelItem;

	// if this flag is set all item conditions have to be excluded
	protected boolean m_pricingItemIsUnchangeable;
	private char m_exclusionFlag;
	private Hashtable m_containerForFormulas = new Hashtable();

	private boolean m_exclusionRequired;

	private String m_fixationGroupName;

    private SortedSet _pricingConditionsToCopy = new TreeSet(new MainConditionToCopyComparator());
    private SortedSet _pricingConditionsForCumulation = new TreeSet(new CumulationConditionComparator());
    
    private List _taxPricingConditions = new ArrayList();
    private List _allTaxPricingConditions;
    
    private boolean _redetermineAllConditions = false;
    private BigDecimal multiplicityOrNull;
    
    private boolean _calculationDuringPricingCompleteRequired = false;
    
	private boolean _isGroupConditionProcessing = false;
    private boolean _itemIsTrulyNew = true;

    private List taxPricingConditionToBeAdded = new ArrayList();
    
    private boolean _suppressItemCompletion = false;

	private PricingAccumulator accumulator;

    //Calculation has to be started from this condition
    private IPricingCondition firstPricingConditionToCalculate;

	private static BigDecimal[] ZERO_SCALE_BASE = new BigDecimal[] {PricingConstants.ZERO};

    private final String CONTEXT_CONDITION_RATE = "PricingCondition.changeConditionRate";
    private Map zeroExchangeRates = new HashMap(4);

    private List pureAutoCondns = new ArrayList();

	private boolean _performCalcTrace = false;

	private FormulaTracer formulaTracer;
	private ScaleTracer scaleTracer;
	private ExclusionTracer exclusionTracer;

	protected Map m_prCurrConvTraceResult;
	private boolean statisticalFlagChanged;
	ITableAttributeBinding[] tableAttribBindings = null;
	
	/**
	 * @return Returns the formulaTracer.
	 */
	public FormulaTracer getFormulaTracer() {
		return formulaTracer;
	}
	/**
	 * @return Returns the scaleTracer.
	 */
	public ScaleTracer getScaleTracer() {
		return scaleTracer;
	}
	/**
	 * @return Returns the exclusionTracer.
	 */
	public ExclusionTracer getExclusionTracer() {
		return exclusionTracer;
	}

    /**
	 * @param prDoc
	 * @param itemId
	 */
	PricingItem(PricingDocument prDoc, String itemId) {
		_itemNumber = itemId;
	}

	/**
	 * Creates an item for pricing from an {@link IItemBase} transaction data.
	 * <p>
	 * The {@link IPricingItemInitFormula} user exit is called here.
	 * @param item <code>IItemBase</code> transaction data for a pricing item.
	 */
	protected PricingItem(PricingDocument prDoc, IItemBase item) {
		super(prDoc.getPricingProcedure());
		_item = item;
		_pricingDocument = prDoc;

        _itemNumber = _item.getId();

        // Init IPricingItem object based on IItemBase item.
		initItem();
		// ExitPoint InitPricingItem
		IUserExitFormula formulaToBeProcessed =
			_pricingDocument.getFormulas().getPricingItemInitFormula();

		if (formulaToBeProcessed != null) {
			try {
				IPricingItemInitFormula initFormula =
					(IPricingItemInitFormula) formulaToBeProcessed.getFormula();
				_pricingDocument.setFormula(formulaToBeProcessed);
                IMonitor monitor = formulaToBeProcessed.startJARM();
				// Exceptions thrown by the exit are logged, not rethrown. The JARM monitor is
				// always ended.
				try {
					initFormula.init(_pricingDocument, this);
				} catch (Exception ex) {
					formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
				} finally {
                    formulaToBeProcessed.endJARM(monitor);
				}
			} catch (FormulaIsMissingException ex) {
				if (Configuration.CATEGORY.beWarning(LOCATION)) {
					Configuration
						.CATEGORY
						.warning(
						LOCATION,
						ex.getMessageClass(),
						ex.getMessageNr(),
						ex.getNumberedArguments());
				}
			}
		}

	}

    /**
     * Takes over the data of the {@link IItemBase} into this PricingItem,
     * unless item completion is suppressed.
     */
	private void initItem() {
		// With suppression, the previously taken-over data, accumulator and status messages all
		// stay as they are, because the method returns before init is reached.
		if (_suppressItemCompletion) {
			return;
		}
        m_salesQuantity = _item.getProductQuantity();
        m_baseQuantity = _item.getBaseQuantity();
        m_grossWeight = _item.getGrossWeight();
        m_netWeight = _item.getNetWeight();
        m_volume = _item.getVolume();
        m_points = _item.getPoints();

        multiplicityOrNull = _item.getMultiplicity();
        // Null stands for a multiplicity of one. compareTo is used instead of equals so that
        // values such as 1.00 are also treated as one, since BigDecimal.equals also compares the
        // scale.
        if (multiplicityOrNull != null && multiplicityOrNull.compareTo(PricingConstants.ONE) == 0) {
            multiplicityOrNull = null;
        }
        m_pricingItemIsUnchangeable = _item.isUnchangeable();
        m_product = _item.getProduct();

		// This check must run before highLevelItem is reassigned below, because
		// removeFromMainConditionToCopy walks up from the old high-level item. It detaches this
		// item from that chain when the item lost its high-level item or got one with a different
		// id.
		if (highLevelItem != null
			&& (_item.getHighLevelItemBase() == null
				|| !highLevelItem.getId().equals(_item.getHighLevelItemBase().getId()))) {
			removeFromMainConditionToCopy();

		}

			highLevelItem = (PricingItem) getHighLevelItem();
        // a missing product to base quantity ratio falls back to the null fraction
        _salesFraction = _item.getProductToBaseQuantityRatio();
        if (_salesFraction == null) {
            _salesFraction = PricingConstants.NULL_FRACTION;
        }
        // The base fraction always starts as the null fraction, whatever the item provides.
        _baseFraction = PricingConstants.NULL_FRACTION;
        
        initExchangeRate();

        m_isReturn = _item.isReturn();

		// The old flag is compared with the new value before the assignment below. A change marks
		// header-level pricing completion as not done and is remembered until the end of the
		// current pricing run.
		if (m_isStatistical != _item.isStatistical()) {
			_pricingDocument.setHdrLevelPricingCompletionStatus(false);
			statisticalFlagChanged = true;
		} else {
			statisticalFlagChanged = false;
		}
		m_isStatistical = _item.isStatistical();

        //The container has to be cleared to avoid reuse of same formula on
        // different item categories
            m_containerForFormulas.clear();

		m_fixationGroupName = _item.getFixationGroupName();

		setSimulation(_pricingDocument.isSimulation());
		setAttributeEnvironment(_item); 
		setPricingTimestamps();

		// Variant conditions are set together with other data during initialisation
		setVariantConditions(_item.getVariantConditions());

		// Runs last, so the accumulator is set up after all item data has been taken over.
		init();
	}

    // Initialize the Exchange Rate
	final void initExchangeRate()
	{
		m_exchangeRate = _item.getExchangeRate();
		_exchangeRateDate = _item.getExchangeRateDate();
		m_exchangeRateType = _item.getExchangeRateType();
	}
	
	/**
	 *  Base initialisation of this PricingItem
	 *  (set up accumulator and containers, clear status messages).
	 */
	private void init() {

		accumulator = new PricingAccumulator();
		accumulator.init(this);

		// The exclusion flag starts as a blank character.
		m_exclusionFlag = BLANK.charAt(0);
		m_containerForFormulas.clear();
		// make sure all temporaryStatusMessages are cleared (e.g. because they are no more relevant for this item)
		clearStatusMessage(new ClearAllStatusEvent(this, contextAddTaxPricingCondition));
	}

    /**
     * This method has following tasks:
     * <ul>
     * <li>reload the item data
     * <li>check item unchangability
     * <li>run condition finding
     * <li>trigger condition calculation and exclusion
     * <li>check mandatory conditions ( {@link #checkMandatoryConditions()})
     * </ul>
     */
	@Override
	public void pricing(boolean redetermineAllConditions) {
			String CONTEXT_PRICING = "PricingItem.pricing";
			clearStatusMessage(new ClearAllStatusEvent(this, CONTEXT_PRICING));

			if (LOCATION.bePath()) {
				LOCATION.logT(200, "pricing(boolean)", "pricing item " + getId());
			}
			// Holds the start time first and the elapsed time later. It is only set when debug
			// logging is on.
			long diff = 0; // debug only
			if (LOCATION.beDebug()) {
				diff = System.currentTimeMillis();
			}
			IMonitor monitor = TaskMonitor.getCurrentRequestMonitor(JARM_REQUEST_NAME);
			monitor.startComponent(0, JARM_COMPONENT_PRICING);

			// A full redetermination resets the flag, because condition finding handles it.
			if (redetermineAllConditions) { // condition finding will be called with redetermineAllConditions
				_calculationDuringPricingCompleteRequired = false;
			}
			_redetermineAllConditions = redetermineAllConditions;

			// Read before initItem reloads the item, so that a change in unchangeability caused by
			// the reload can be detected.
			boolean oldUnchangeableFlag = isUnchangeable();
            // reload item to pricing because item maybe has changed (e.g. quantities)
			initItem();
			// Conditions can still be null before the first condition finding, so there is nothing
			// to adjust then.
			if (oldUnchangeableFlag != isUnchangeable() && conditions != null) {
                // "unchangability" has changed! check if an existing condition
                // has to be renewed/deleted
				Iterator iterator = conditions.iterator();
				while (iterator.hasNext()) {
					PricingCondition pricingCondition = (PricingCondition) iterator.next();
                    modifyConditionsDueToUnchangeableItems(pricingCondition, false);
				}
				_pricingDocument.modifyHeaderConditionsDueToUnchangeableItems();
			}

			if (!m_pricingItemIsUnchangeable) {              
                // no auto conditions will be determined for unchangeable items
				getPricingConditions();
				long diff2 = 0; // debug only
				if (LOCATION.beDebug()) {
					diff2 = System.currentTimeMillis();
				}
				monitor.startComponent(1, JARM_COMPONENT_CONDITION_FINDING);

				determineConditions(_item, redetermineAllConditions);
				monitor.endComponent(1, JARM_COMPONENT_CONDITION_FINDING);
				if (LOCATION.beDebug()) {
					diff2 = System.currentTimeMillis() - diff2;
					LOCATION.logT(100, "pricing(boolean)", "pricing item " + getExternalId() + " condition finding: " + diff2 + "ms");
				}

			} else if (conditions == null) { 
                // unchangeable item without conditions gets an empty condition set
                conditions = new TreeSet(createConditionComparator());
			}
			putFixationGroupAttrubutesToPricingConditions();
			calculate();

			statisticalFlagChanged = false; // flag is only used within one pricing run
            // The document may require group condition processing after every single item pricing.
            if (_pricingDocument.isAlwaysPerformingGroupConditionProcessing()) {
				_pricingDocument.pricingComplete();
            }
			_redetermineAllConditions = false;

			monitor.endComponent(0, JARM_COMPONENT_PRICING);
			monitor.endRequest(JARM_REQUEST_NAME);

			if (LOCATION.beDebug()) {
				diff = System.currentTimeMillis() - diff;
				LOCATION.logT(100, "pricing(boolean)", "pricing item " + getExternalId() + " without pricing complete: " + diff + "ms");
                writePricingTrace();
			}
            // Only reached when pricing completes without an exception.
            _itemIsTrulyNew = false;
	}

	/**
	 * Prices the item, optionally without taking over the item data again.
	 * Runtime errors are rethrown as internal errors.
	 */
	void pricing(boolean redetermineAllConditions, boolean suppressItemCompletion) {
        // The suppression applies only to this call. The finally block resets it, so later pricing
        // runs take over item data again. Runtime exceptions are wrapped as internal errors.
        _suppressItemCompletion = suppressItemCompletion;
		try {
			pricing(redetermineAllConditions);
			if (LOCATION.beDebug()) {
				writePricingTrace();
			}
		} catch (RuntimeException ex) {
			throw new exc_internal_error(ex.toString(), ex);
		} finally {
			_suppressItemCompletion = false;
		}
	}

	private void writePricingTrace() {
		if (isTracing()) {
			if (getProduct() != null) {
				LOCATION.debugT("PRICING TRACE for product " + getProduct().getId() + ":" + getTraceAsXMLString());
			} else {
				LOCATION.debugT("PRICING TRACE when product not available :" + getTraceAsXMLString());
			}
		}
	}

    /**
     * Reprices the conditions of this item with the given pricing type.
     */
	@Override
	public void pricing(char pricingTypeName) {
		// Unchangeable items keep their conditions, and this method does nothing for them.
		if (!m_pricingItemIsUnchangeable) {
			IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage());
			IPricingType pricingType = pricingCustomizingEngine.getPricingType(pricingTypeName);
			List pricingConditionTOs = new ArrayList(conditions.size());
			Iterator iterator = conditions.iterator();
            while (iterator.hasNext()) {
                PricingCondition condition = (PricingCondition)iterator.next();
                
            // A condition for duplication is deleted when sub-items exist. It is still converted
            // and passed on below.
            if (condition.isConditionForDuplication() && subItemsExist()) {
					((MainConditionToCopy) condition).delete();
				_pricingDocument.setPricingCompleteRequired();
			}

            // Parts of header conditions are detached from their header and skipped, so they are
            // not reloaded.
            if (condition.getHeaderCondition() != null) {
					HeaderCondition headerCondition = (HeaderCondition) condition.getHeaderCondition();
					headerCondition.removePricingCondition(condition);
				_pricingDocument.setPricingCompleteRequired();
				continue;
			}

            // For pricing types 'E' and 'F' no pure automatic conditions are collected. Otherwise
            // a name is collected once if all of these hold: the condition has origin 'A', the
            // pricing type does not copy it, it is not a category 'f' condition with a zero
            // factor, it was not manually changed under control 'C', and it is a variant or
            // category 'O' condition.
            if (condition.m_conditionType != null
				&& pricingType.copyManualCondition()
				&& pricingTypeName != 'E' 
                && pricingTypeName != 'F') {
				if (!pricingType.copyCondition(condition.m_conditionType)
					&& !(condition.getConditionCategory() == 'f'
						&& condition.getVariantConditionFactor().signum() == 0)
                    && condition.getOrigin() == 'A' 
                    && !(condition.getConditionControl() == 'C' && condition.isManuallyChanged())
                    && (condition.isVariantCondition() || condition.getConditionCategory() == 'O')
						&&! pureAutoCondns.contains(condition.getConditionTypeName())) {
					pureAutoCondns.add(condition.getConditionTypeName());
				}
			}

            PricingConditionTO conditionTO = condition.convertToPricingConditionTransactionData();
            pricingConditionTOs.add(conditionTO);
        }
            
            // All conditions are reloaded with the new pricing type. The collected names are
            // cleared right after, so they only matter during this load.
            loadFromExternal(pricingConditionTOs.iterator(), null, null, null, pricingType, null, null, null, true);
			pureAutoCondns.clear();
            if (_pricingDocument.isAlwaysPerformingGroupConditionProcessing()) {
                _pricingDocument.pricingComplete();
            }
		}
	}

    /**
     * Calculates all conditions of the item, runs exclusion and checks the
     * mandatory conditions.
	 */
	void calculate() {
	
		// Full calculation mode without subtotal dependencies.
		char calculationMode = 'A';
		boolean subTotalDependencies = false;

		int smallestStepNo =
			initializeConditions(calculationMode, subTotalDependencies);
		
		//Check if calculation should be restarted from a certain condition
		if (firstPricingConditionToCalculate != null && firstPricingConditionToCalculate.getStepNumber() < smallestStepNo){
			smallestStepNo = firstPricingConditionToCalculate.getStepNumber();
			
		}
		else{
			smallestStepNo = 0;
		}
		
		IMonitor monitor = TaskMonitor.getCurrentRequestMonitor(JARM_REQUEST_NAME);
		monitor.startComponent(1, JARM_COMPONENT_CALCULATION);
		// Exclusion runs only after calculation and starts from the step number that calculation
		// returns.
		int prStepNo = calculate(smallestStepNo, calculationMode);
		monitor.endComponent(1, JARM_COMPONENT_CALCULATION);
		monitor.startComponent(1, JARM_COMPONENT_EXCLUSION);
		exclusion(prStepNo, calculationMode);
		monitor.endComponent(1, JARM_COMPONENT_EXCLUSION);
		monitor.endRequest(JARM_REQUEST_NAME);
		
		//remove firstPricingConditionToCalculate to have conditions calculated on the next call only once
		firstPricingConditionToCalculate = null;
		//check mandatory condition
        checkMandatoryConditions();
	}

	/**
	 * Plain calculation from the given step, without group condition processing and without a
	 * condition pointer.
	 */
	int calculate(int fromStepNo, char calculationMode) {
		return calculate(
			fromStepNo,
			calculationMode,
			false,
			false,
			null
		);
	}

	/**
	 * Initializes with subtotal dependencies and starts from the lower of the two step numbers.
	 * For example, fromStepNo 40 and a smallest initialized step of 25 start at 25.
	 */
	int calculateGroupConditionProcessing(int fromStepNo, char calculationMode, PricingCondition pricingConditionPointer) {
		int smallestStepNo = initializeConditions(calculationMode, true);
		if (fromStepNo < smallestStepNo) {
			smallestStepNo = fromStepNo;
		}
		return calculate(smallestStepNo, calculationMode, false, true, pricingConditionPointer);
	}

	/**
	 * Fills variant key, factor and description before the condition is added. When loading from
	 * external, the stored variant key is looked up. Otherwise the condition record's variable key
	 * names are searched for the document's variant field name, and the value at the same index is
	 * used. Only the first match counts. If no variant condition is found, the condition is added
	 * without variant data.
	 */
	@Override
	protected void addCondition(ICondition condition) {
		PricingCondition pricingCondition = (PricingCondition) condition;
		if (_variantConditions != null && pricingCondition.isVariantCondition()) {
			IVariantCondition varCond = null;
			if (isLoadingFromExternal()) {
				if (pricingCondition.getVariantConditionKey() != null) {
					varCond = (IVariantCondition) _variantConditions.getVarcondsHashTab().get(pricingCondition.getVariantConditionKey());
				}
			} else {
				 if (pricingCondition.getConditionRecord() != null) {
					String[] varKeys = pricingCondition.getConditionRecord().getVariableKeyNames();
					String[] varKeyValues = pricingCondition.getConditionRecord().getVariableKeyValues();
					for (int i = 0; i < varKeys.length; i++) {
						if (varKeys[i].equals(_pricingDocument.getVarcondFieldname())) {
							varCond = (IVariantCondition) _variantConditions.getVarcondsHashTab().get(varKeyValues[i]);
							break;
						}
					}
				}
			 }
			if (varCond != null) {
				pricingCondition.setVariantConditionKey(varCond.getName());
				pricingCondition.setVariantConditionFactor(new BigDecimal(varCond.getFactor()));
				pricingCondition.setVariantConditionDescription(varCond.getDescription());
			}
		}
		super.addCondition(pricingCondition);
	}

	/**
	 * Main conditions to copy are tracked for copying and may not have their value changed.
	 * Conditions with structure flag 'B' are tracked for cumulation and get manual entry flag 'D'.
	 * Both sets are sorted by comparators, so a condition that the comparator ranks equal to one
	 * already present is not added again.
	 */
	public PricingCondition addCondition(PricingCondition condition) {
		addCondition((ICondition) condition);
		if (condition instanceof MainConditionToCopy) {
			_pricingConditionsToCopy.add(condition);
			condition.setChangeOfValueAllowed(false);
		}
		if (condition.getStructureConditionFlag() == 'B') {
			_pricingConditionsForCumulation.add(condition);
            condition.setManualEntryFlag('D');
		}
		return condition;
	}

	/**
	 * Reverses the bookkeeping of addCondition. A main condition to copy is deleted before it
	 * leaves the set.
	 */
	final void removePricingCondition(IPricingCondition condition) {
		conditions.remove(condition);
		if (condition instanceof MainConditionToCopy) {
			((MainConditionToCopy) condition).delete();
			_pricingConditionsToCopy.remove(condition);
		}
		if (condition.getStructureConditionFlag() == 'B') {
			_pricingConditionsForCumulation.remove(condition);
		}

	}
	// Detaches this item from the conditions to copy of all its high level items
	final void removeFromMainConditionToCopy() {
		// Walks the whole chain of high-level items, not only the direct parent, so the item is
		// removed from every main condition to copy above it.
		for (PricingItem localHighLevelItem = highLevelItem; localHighLevelItem != null; localHighLevelItem = (PricingItem) localHighLevelItem.getHighLevelItem()) {
			for (Iterator iter = localHighLevelItem.getConditionsToCopy().iterator(); iter.hasNext();) {
				MainConditionToCopy mainConditionToCopy = (MainConditionToCopy) iter.next();
				if (mainConditionToCopy.containsPricingItem(this)) {
					mainConditionToCopy.removePricingItem(this);
				}

			}
		}

	}
}
