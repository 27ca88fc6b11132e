/*
 * Represents one item of a pricing document. It takes over quantities, weights, exchange rate and
 * flags from an IItemBase, finds pricing conditions through the inherited condition-finding logic,
 * and calculates them step by step. It then runs exclusion and reports missing mandatory
 * conditions to registered status listeners. A normal run goes pricing(boolean) → initItem →
 * determineConditions → calculate(): calculate() reactivates conditions, runs the private
 * calculate loop that feeds each condition into a fresh PricingAccumulator, then calls exclusion,
 * which may rerun the loop from the smallest changed step. Conditions live in the inherited sorted
 * set "conditions", while side collections track main conditions to copy to sub-items, cumulation
 * conditions and tax conditions added by exits. The loadFromExternal variants rebuild that set
 * from transfer objects; for copies they finish with a full pricing run, and optional calculation
 * tracers feed extra sections into getTraceAsXMLString.
 */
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
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.ILastPrice;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.userexit.ILastPriceUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.sxe.sys.SAPString;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemCalculateBeginFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemCalculateEndFormula;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.condmgnt.finding.bo.Tracer;
import com.sap.spe.condmgnt.finding.bo.TracerAccess;
import com.sap.spe.condmgnt.finding.bo.TracerStep;
import com.sap.spe.pricing.customizing.IFixationGroup;
import com.sap.spe.pricing.customizing.IFixationGroupEntry;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.sxe.sys.SAPTimestamp;
import java.util.Enumeration;
import com.sap.spe.condmgnt.customizing.CustomizingConstants;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.pricing.customizing.impl.PricingProcedure;
import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.finding.exc.InvalidSupplementaryCondition;
import com.sap.spe.condmgnt.finding.impl.IMessage.PricingAnalysis;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.pricing.customizing.impl.PricingCustomizingEngine;
import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingCopyFormula;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.calctrace.ConditionAttributeDelta;
import com.sap.spe.pricing.transactiondata.calctrace.FormulaStepTrace;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleStepTrace;
import java.util.Set;
import com.sap.spe.base.cache.CartesianProduct;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;
import com.sap.spe.condmgnt.masterdata.IMasterdataTrace;
import com.sap.spe.condmgnt.masterdata.impl.MasterdataTrace;
import com.sap.spe.condmgnt.masterdata.impl.TracingInput;
import com.sap.spe.pricing.transactiondata.calctrace.IExclusionTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.QuantityConversionTrace;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionAccessFormula;
import java.util.Collection;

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

    /**
     * Only its first character is used, as the blank value that init() writes into m_exclusionFlag
     * on every calculation pass.
     */
    private static final String BLANK = " ";

    /**
     * Shared logging handle for path, debug and warning output; it is also passed to user exit
     * formulas so that their exceptions are logged under this class.
     */
    private static final ILoggingHandle LOCATION =
        LoggingServiceFactory.getLoggingHandle(PricingItem.class);

	/**
	 * Status context for tax condition messages. init() clears all messages of this context on
	 * every pass, and addTaxCondition raises its error under the same context string, so such an
	 * error disappears on the next calculation.
	 */
	final String contextAddTaxPricingCondition = "PricingItem.addTaxPricingCondition";

	/**
	 * Owning document. It supplies the procedure, user exit formulas, exclusion processor, usage
	 * and currency, and it registers this item by id, which is why setId removes and re-adds the
	 * item.
	 */
	private PricingDocument _pricingDocument;
	/**
	 * Read again on every initItem, so the values taken over below reflect the state of the
	 * transaction item at the start of each pricing run.
	 */
	private IItemBase _item; // the transaction data item
	private SAPDate _exchangeRateDate;
	/**
	 * Variant conditions keyed by name, replaced in setVariantConditions. addCondition copies
	 * factor and description from it onto variant pricing conditions, and removeCondition checks
	 * whether a condition's key still exists in it.
	 */
	private VariantConditionContainer _variantConditions;
	/**
	 * Key under which the document finds this item; it starts as the transaction item id and
	 * changes only through setId.
	 */
	private String _itemNumber;

	/**
	 * The quantity, weight, volume and point values below are taken over in initItem, and the
	 * getters return them instead of asking the item again, so they only change on the next
	 * initItem.
	 */
	private IQuantityValue m_salesQuantity;
	/**
	 * Ratio of product quantity to base quantity. initItem replaces a missing ratio with
	 * PricingConstants.NULL_FRACTION, so trace code can read its numerator and denominator without
	 * a null check.
	 */
	private Fraction _salesFraction;
	private IQuantityValue m_baseQuantity;
	/**
	 * Reset to PricingConstants.NULL_FRACTION on every initItem; nothing else in this class
	 * assigns it.
	 */
	private Fraction _baseFraction;
	private IPhysicalValue m_grossWeight;
	private IPhysicalValue m_netWeight;
	private IPhysicalValue m_volume;
	private IPhysicalValue m_points;
	/**
	 * m_isReturn is handed to the exclusion processor on each exclusion call; m_isStatistical
	 * makes the calculate loop set active conditions to inactive flag 'W'.
	 */
	private boolean m_isReturn;
	private boolean m_isStatistical;
	/**
	 * Exchange rate, its date and its type come from the item through initExchangeRate;
	 * setExchangeRate can override the rate until the next initItem.
	 */
	private IExchangeRate m_exchangeRate;
	private String m_exchangeRateType;


	/**
	 * Listeners that receive every set and clear status event of this item; addStatusListener
	 * keeps them unique, so an event reaches each listener once.
	 */
	private List _statusListeners = new Vector();
	/**
	 * Condition type name → PricingStep of mandatory steps that still lack an active condition.
	 * determineMandatoryConditions refills it, the calculate loop removes the types it meets, and
	 * checkMandatoryConditions reports whatever remains, so it must be filled before that check
	 * runs.
	 */
	protected Map m_mandatoryConditions;
	/**
	 * Product taken from the item in initItem; writePricingTrace falls back to a different message
	 * when it is null.
	 */
	private IPricingProduct m_product;
	/**
	 * Parent item as seen during the last initItem. It is compared with the item's current parent
	 * so this item can be detached from the old parent's main conditions to copy before the field
	 * is refreshed.
	 */
	private PricingItem highLevelItem;

	// if this flag is set all item conditions have to be excluded
	protected boolean m_pricingItemIsUnchangeable;
	/**
	 * Reset to the blank character in init(); otherwise only read and written through
	 * getExclusionFlag and setExclusionFlag.
	 */
	private char m_exclusionFlag;
	/**
	 * Hashtable shared by the user exits of this item through setObjectForUserExits and
	 * getObjectForUserExits. It is cleared in initItem and init so that objects stored by one run
	 * or item category are not reused by the next.
	 */
	private Hashtable m_containerForFormulas = new Hashtable();

	/**
	 * Set by initializeConditions, by the calculate loop and by deactivateConditions whenever a
	 * condition is reactivated, deactivated or belongs to an exclusion condition type; exclusion
	 * only runs the condition-group exclusion when it is true.
	 */
	private boolean m_exclusionRequired;

	/**
	 * Name of the fixation group whose entries may fix condition rates. It is taken from the item
	 * in each initItem, so a value set through setFixationGroupName lasts only until then.
	 */
	private String m_fixationGroupName;

    /**
     * Main conditions of this item whose copies are distributed to sub-items, ordered by
     * MainConditionToCopyComparator. addCondition, removePricingCondition, loading and
     * removeOldConditions keep it in step with the main condition set.
     */
    private SortedSet _pricingConditionsToCopy = new TreeSet(new MainConditionToCopyComparator());
    /**
     * Conditions with structure condition flag 'B', ordered by CumulationConditionComparator and
     * exposed through getConditionsForCumulation.
     */
    private SortedSet _pricingConditionsForCumulation = new TreeSet(new CumulationConditionComparator());
    
    /**
     * Queue of tax conditions created by addTaxCondition. The calculate loop drains it from the
     * front, so conditions queued by an exit during the loop are still calculated in the same
     * pass.
     */
    private List _taxPricingConditions = new ArrayList();
    /**
     * Every tax condition added to the condition set by an earlier calculate pass or loaded with
     * origin 'J'. The next calculate pass removes them again unless the document is loading, so
     * exits rebuild the taxes on each run.
     */
    private List _allTaxPricingConditions;
    
    /**
     * True only while pricing(boolean) runs with redetermination requested; it is reset at the end
     * of that method and read through isRedeterminingAllConditions.
     */
    private boolean _redetermineAllConditions = false;
    /**
     * Item multiplicity, or null when the item has none or it equals one. Group condition deltas
     * are multiplied by it only when it is non-null.
     */
    private BigDecimal multiplicityOrNull;
    
    /**
     * Set when the calculate loop pushes a rounding difference into a group condition;
     * pricing(true) clears it before condition finding.
     */
    private boolean _calculationDuringPricingCompleteRequired = false;
    
	/**
	 * Stored at the start of each private calculate pass and read through
	 * isGroupConditionProcessing, also by code called from the loop.
	 */
	private boolean _isGroupConditionProcessing = false;
    /**
     * True until the first pricing run or load. While it is true, condition finding adds
     * conditions without first checking whether conditions of the same type already exist.
     */
    private boolean _itemIsTrulyNew = true;

    /**
     * Tax conditions taken from the queue during the current calculate pass. The pass sets it to
     * null at its start, so callers of getTaxPricingConditionToBeAdded can get null after a pass
     * without taxes.
     */
    private List taxPricingConditionToBeAdded = new ArrayList();
    
    /**
     * When true, initItem keeps the previously taken-over item data; pricing(boolean, boolean)
     * sets it for one call and resets it in a finally block.
     */
    private boolean _suppressItemCompletion = false;

	/**
	 * Sums net, tax, subtotal and other values of the calculated conditions. It is replaced in
	 * every init(), so after a calculation it holds only that pass's totals.
	 */
	private PricingAccumulator accumulator;

    //Calculation has to be started from this condition
    private IPricingCondition firstPricingConditionToCalculate;

	/**
	 * Single-zero array used as the old scale bases of a condition without scale dimension, so the
	 * calculate loop can always read index 0. The array is shared by all items and is only read.
	 */
	private static BigDecimal[] ZERO_SCALE_BASE = new BigDecimal[] {PricingConstants.ZERO};

    private final String CONTEXT_CONDITION_RATE = "PricingCondition.changeConditionRate";
    /**
     * Zero exchange rates already looked up, keyed by currency unit name; see getZeroExchange.
     */
    private Map zeroExchangeRates = new HashMap(4);

    /**
     * Condition type names that pricing(char) wants searched again although they were copied.
     * loadFromExternal adds them to the types to search for, and
     * determineConditionsForConditionType skips its existing-condition check for them.
     */
    private List pureAutoCondns = new ArrayList();

	/**
	 * Switches the calculation tracers on; see setPerformCalcTrace, which creates the tracers
	 * before this flag turns true.
	 */
	private boolean _performCalcTrace = false;

	/**
	 * Created on the first setPerformCalcTrace(true) and kept afterwards; the calculate loop,
	 * exclusion and the XML trace methods read them only while tracing is on.
	 */
	private FormulaTracer formulaTracer;
	private ScaleTracer scaleTracer;
	private ExclusionTracer exclusionTracer;

	/**
	 * Currency conversion trace results keyed by string, created together with the other tracers
	 * and written out by getCurrConvTrace.
	 */
	protected Map m_prCurrConvTraceResult;
	/**
	 * True for one pricing run after initItem has seen the statistical flag change;
	 * pricing(boolean) resets it after calculate().
	 */
	private boolean statisticalFlagChanged;
	/**
	 * Table attribute bindings computed by getConditionRecords for the standard access.
	 * getAttribInfoFromCondExitContext hands them out once and clears them.
	 */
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
		// Only the id is recorded here; document, transaction item, procedure and accumulator
		// remain unset.
		_itemNumber = itemId;
	}

	/**
	 * Creates an item for pricing from an {@link IItemBase} transaction data.
	 * <p>
	 * The {@link IPricingItemInitFormula} user exit is called here.
	 * @param item <code>IItemBase</code> transaction data for a pricing item.
	 */
	protected PricingItem(PricingDocument prDoc, IItemBase item) {
		// The base class is set up on the document's pricing procedure, the same procedure later
		// used for step lookups, subtotal creation and copy control.
		super(prDoc.getPricingProcedure());
		_item = item;
		_pricingDocument = prDoc;

        // The transaction item's id becomes the key under which the document finds this item.
        _itemNumber = _item.getId();

        // Init IPricingItem object based on IItemBase item.
		initItem();
		// ExitPoint InitPricingItem
		IUserExitFormula formulaToBeProcessed =
			_pricingDocument.getFormulas().getPricingItemInitFormula();

		// The init exit runs after initItem, so it already sees the item's quantities, bindings
		// and variant conditions. Exceptions thrown by the exit are only logged and do not stop
		// construction, while a missing formula class gives a warning only.
		if (formulaToBeProcessed != null) {
			try {
				IPricingItemInitFormula initFormula =
					(IPricingItemInitFormula) formulaToBeProcessed.getFormula();
				// The document remembers the formula being processed, so getApplicationFieldName
				// maps attribute names through this formula while the exit runs.
				_pricingDocument.setFormula(formulaToBeProcessed);
                // The monitor started here is ended in the finally block, so it is closed even
                // when the exit throws.
                IMonitor monitor = formulaToBeProcessed.startJARM();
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
		// Keeps the values of the previous initItem; used when a caller prices without wanting the
		// item data taken over again.
		if (_suppressItemCompletion) {
			return;
		}
        // The values below are read from the transaction item on every call, which is how changed
        // quantities reach the next pricing run.
        m_salesQuantity = _item.getProductQuantity();
        m_baseQuantity = _item.getBaseQuantity();
        m_grossWeight = _item.getGrossWeight();
        m_netWeight = _item.getNetWeight();
        m_volume = _item.getVolume();
        m_points = _item.getPoints();

        // A multiplicity of one is treated like none. Since compareTo ignores scale, 1.00 also
        // becomes null, while 2.5 stays 2.5 and later multiplies group condition deltas.
        multiplicityOrNull = _item.getMultiplicity();
        if (multiplicityOrNull != null && multiplicityOrNull.compareTo(PricingConstants.ONE) == 0) {
            multiplicityOrNull = null;
        }
        m_pricingItemIsUnchangeable = _item.isUnchangeable();
        m_product = _item.getProduct();

		// If the cached parent differs from the item's current parent, or the item has lost its
		// parent, this item is removed from the old parent chain's main conditions to copy. This
		// must happen before the next statement refreshes highLevelItem, because the removal walks
		// up from that field.
		if (highLevelItem != null
			&& (_item.getHighLevelItemBase() == null
				|| !highLevelItem.getId().equals(_item.getHighLevelItemBase().getId()))) {
			removeFromMainConditionToCopy();

		}

			highLevelItem = (PricingItem) getHighLevelItem();
        // a missing product to base quantity ratio falls back to the null fraction
        _salesFraction = _item.getProductToBaseQuantityRatio();
        // A missing ratio falls back to PricingConstants.NULL_FRACTION.
        if (_salesFraction == null) {
            _salesFraction = PricingConstants.NULL_FRACTION;
        }
        _baseFraction = PricingConstants.NULL_FRACTION;
        
        // Exchange rate, date and type are read again so that each run uses the item's current
        // values.
        initExchangeRate();

        m_isReturn = _item.isReturn();

		// When the statistical flag changes, the document is told that header-level pricing
		// completion no longer holds, and the change is flagged for this one pricing run.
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

		// Overwrites any name set through setFixationGroupName with the item's value.
		m_fixationGroupName = _item.getFixationGroupName();

		// Simulation mode, attribute bindings and access timestamps are pushed into the
		// condition-finding base before init(), so the next finding uses this item's attributes.
		setSimulation(_pricingDocument.isSimulation());
		setAttributeEnvironment(_item); 
		setPricingTimestamps();

		// Variant conditions are set together with other data during initialisation
		setVariantConditions(_item.getVariantConditions());

		// init() runs last, so the fresh accumulator and the cleared status messages follow the
		// new item data.
		init();
	}

    // Initialize the Exchange Rate
	final void initExchangeRate()
	{
		// setExchangeRate can replace the rate read here, but only until the next initItem calls
		// this method again.
		m_exchangeRate = _item.getExchangeRate();
		_exchangeRateDate = _item.getExchangeRateDate();
		m_exchangeRateType = _item.getExchangeRateType();
	}
	
	/**
	 *  Base initialisation of this PricingItem
	 *  (set up accumulator and containers, clear status messages).
	 */
	private void init() {

		// A new accumulator discards all previous totals. Because the private calculate pass also
		// calls init(), the totals always come from the latest pass only.
		accumulator = new PricingAccumulator();
		accumulator.init(this);

		// The exclusion flag and the formula exchange container start empty on every pass.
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
			// Messages raised under this context by the previous pricing run are cleared first, so
			// stale messages do not survive a new run.
			String CONTEXT_PRICING = "PricingItem.pricing";
			clearStatusMessage(new ClearAllStatusEvent(this, CONTEXT_PRICING));

			if (LOCATION.bePath()) {
				LOCATION.logT(200, "pricing(boolean)", "pricing item " + getId());
			}
			// Start time for the debug log; only measured when debug logging is on.
			long diff = 0; // debug only
			if (LOCATION.beDebug()) {
				diff = System.currentTimeMillis();
			}
			// Component 0 covers the whole item pricing and is ended just before the request ends
			// at the bottom of this method.
			IMonitor monitor = TaskMonitor.getCurrentRequestMonitor(JARM_REQUEST_NAME);
			monitor.startComponent(0, JARM_COMPONENT_PRICING);

			if (redetermineAllConditions) { // condition finding will be called with redetermineAllConditions
				_calculationDuringPricingCompleteRequired = false;
			}
			_redetermineAllConditions = redetermineAllConditions;

			// The old flag is captured before initItem reloads the item, so a change of
			// unchangeability can be detected afterwards.
			boolean oldUnchangeableFlag = isUnchangeable();
            // reload item to pricing because item maybe has changed (e.g. quantities)
			initItem();
			// Every condition's control is switched between 'A' and 'F' to match the new state,
			// and the document adjusts its header conditions the same way.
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
				// Condition finding is timed as component 1 inside the pricing component.
				monitor.startComponent(1, JARM_COMPONENT_CONDITION_FINDING);

				// The returned step number is not used; the condition set is rebuilt by the base
				// class finding.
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
			// Fixation group rates are written onto the conditions before calculation, so fixed
			// rates are known when values are computed.
			putFixationGroupAttrubutesToPricingConditions();
			// Calculation, exclusion and the mandatory condition check all run inside this call.
			calculate();

			statisticalFlagChanged = false; // flag is only used within one pricing run
            // Some documents run the document-wide completion after each item pricing instead of
            // waiting for an explicit call.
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
            // From now on condition finding checks for existing conditions before adding new ones.
            _itemIsTrulyNew = false;
	}

	/**
	 * Prices the item, optionally without taking over the item data again.
	 * Runtime errors are rethrown as internal errors.
	 */
	void pricing(boolean redetermineAllConditions, boolean suppressItemCompletion) {
        // The flag is reset in finally, so a later direct pricing call takes over item data again
        // even if this call failed.
        _suppressItemCompletion = suppressItemCompletion;
		try {
			pricing(redetermineAllConditions);
			if (LOCATION.beDebug()) {
				writePricingTrace();
			}
		} catch (RuntimeException ex) {
			// Runtime errors are wrapped into exc_internal_error with the original exception as
			// cause.
			throw new exc_internal_error(ex.toString(), ex);
		} finally {
			_suppressItemCompletion = false;
		}
	}

	private void writePricingTrace() {
		// The trace is only written when base tracing is active; without a product a different
		// message prefix is used.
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
		// Unchangeable items are not repriced at all.
		if (!m_pricingItemIsUnchangeable) {
			// The pricing type is looked up in the customizing for the document's usage.
			IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage());
			IPricingType pricingType = pricingCustomizingEngine.getPricingType(pricingTypeName);
			// Every remaining condition is turned into a transfer object, and the item is then
			// rebuilt from these objects by loadFromExternal with copy semantics, which ends with
			// pricing(false).
			List pricingConditionTOs = new ArrayList(conditions.size());
			Iterator iterator = conditions.iterator();
            while (iterator.hasNext()) {
                PricingCondition condition = (PricingCondition)iterator.next();
                
            // Main conditions for duplication are deleted when sub-items exist, and the document
            // is flagged for completion so the copies are redistributed.
            if (condition.isConditionForDuplication() && subItemsExist()) {
					((MainConditionToCopy) condition).delete();
				_pricingDocument.setPricingCompleteRequired();
			}

            // Conditions belonging to a header condition are detached from it and left out of the
            // reload, so the header condition can distribute them again.
            if (condition.getHeaderCondition() != null) {
					HeaderCondition headerCondition = (HeaderCondition) condition.getHeaderCondition();
					headerCondition.removePricingCondition(condition);
				_pricingDocument.setPricingCompleteRequired();
				continue;
			}

            // Collects automatically found types to be searched again after the reload. A type is
            // collected when the pricing type copies manual conditions but not this type, the name
            // is not 'E' or 'F', the condition has origin 'A', is variant or category 'O', is not
            // a category 'f' condition with zero factor, and is not a manually changed condition
            // with control 'C'.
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

            // The transfer object is built after the exclusions above, so detached header
            // conditions are skipped by the continue.
            PricingConditionTO conditionTO = condition.convertToPricingConditionTransactionData();
            pricingConditionTOs.add(conditionTO);
        }
            
            loadFromExternal(pricingConditionTOs.iterator(), null, null, null, pricingType, null, null, null, true);
			// The list only matters during the reload above, so it is emptied right after it.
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
	
		// Full calculation mode 'A' without the subtotal dependencies that group processing uses.
		char calculationMode = 'A';
		boolean subTotalDependencies = false;

		// Reactivates inactive conditions, rebuilds the mandatory map and returns the smallest
		// reactivated step, or 99999999 when none.
		int smallestStepNo =
			initializeConditions(calculationMode, subTotalDependencies);
		
		//Check if calculation should be restarted from a certain condition
		if (firstPricingConditionToCalculate != null && firstPricingConditionToCalculate.getStepNumber() < smallestStepNo){
			// Calculation starts at the step of the remembered first condition only when it lies
			// below the smallest reactivated step; otherwise it starts at 0. For example, with 40
			// returned and the condition at step 30 it starts at 30; with the condition at 50, or
			// none set, it starts at 0.
			smallestStepNo = firstPricingConditionToCalculate.getStepNumber();
			
		}
		else{
			smallestStepNo = 0;
		}
		
		IMonitor monitor = TaskMonitor.getCurrentRequestMonitor(JARM_REQUEST_NAME);
		monitor.startComponent(1, JARM_COMPONENT_CALCULATION);
		// The result is the smallest step deactivated by the last price, or 99999999, and becomes
		// the external step that exclusion compares against.
		int prStepNo = calculate(smallestStepNo, calculationMode);
		monitor.endComponent(1, JARM_COMPONENT_CALCULATION);
		monitor.startComponent(1, JARM_COMPONENT_EXCLUSION);
		// Exclusion may recalculate from an earlier step if it changes any inactive flags.
		exclusion(prStepNo, calculationMode);
		monitor.endComponent(1, JARM_COMPONENT_EXCLUSION);
		monitor.endRequest(JARM_REQUEST_NAME);
		
		//remove firstPricingConditionToCalculate to have conditions calculated on the next call only once
		firstPricingConditionToCalculate = null;
		//check mandatory condition
        checkMandatoryConditions();
	}

	/**
	 * Plain calculation without subtotal-only mode, group processing or pointer condition.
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
	 * Group processing reactivates conditions that were inactive with 'A' or 'Y', then starts at
	 * the lower of the given step and the smallest reactivated step.
	 */
	int calculateGroupConditionProcessing(int fromStepNo, char calculationMode, PricingCondition pricingConditionPointer) {
		int smallestStepNo = initializeConditions(calculationMode, true);
		if (fromStepNo < smallestStepNo) {
			smallestStepNo = fromStepNo;
		}
		// The pointer condition limits which conditions get a new base and value; see the private
		// calculate.
		return calculate(smallestStepNo, calculationMode, false, true, pricingConditionPointer);
	}

	@Override
	protected void addCondition(ICondition condition) {
		// For variant conditions the key is resolved before the condition enters the set. During
		// loads the stored key is used; otherwise the condition record's variable key named like
		// the document's variant field supplies the key value.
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
			// A matching variant condition supplies key, factor and description; without a match
			// the condition keeps its values.
			if (varCond != null) {
				pricingCondition.setVariantConditionKey(varCond.getName());
				pricingCondition.setVariantConditionFactor(new BigDecimal(varCond.getFactor()));
				pricingCondition.setVariantConditionDescription(varCond.getDescription());
			}
		}
		// Insertion into the sorted condition set is done by the base class.
		super.addCondition(pricingCondition);
	}

	/**
	 * Besides inserting, this overload registers the side sets: main conditions to copy get value
	 * changes disabled, and structure 'B' conditions join the cumulation set with manual entry
	 * flag 'D', which makes canDeletePricingCondition and deletePricingCondition refuse them.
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
	 * Inverse of addCondition(PricingCondition): main conditions to copy are deleted and leave the
	 * copy set, and structure 'B' conditions leave the cumulation set.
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
		// Walks from the cached parent up through each ancestor's current parent and removes this
		// item from every main condition to copy that contains it. Because it starts from
		// highLevelItem, it must run before that field is updated.
		for (PricingItem localHighLevelItem = highLevelItem; localHighLevelItem != null; localHighLevelItem = (PricingItem) localHighLevelItem.getHighLevelItem()) {
			for (Iterator iter = localHighLevelItem.getConditionsToCopy().iterator(); iter.hasNext();) {
				MainConditionToCopy mainConditionToCopy = (MainConditionToCopy) iter.next();
				if (mainConditionToCopy.containsPricingItem(this)) {
					mainConditionToCopy.removePricingItem(this);
				}

			}
		}

	}



	/**
	* Sets an error or a warning status message for each entry of the
	* mandatory conditions map.
	*/
	protected void checkMandatoryConditions() {
		// Installations flagged by SystemInfo.isPDAInstallation skip the check entirely. Otherwise
		// m_mandatoryConditions must already be filled by determineMandatoryConditions.
		if (SystemInfo.isPDAInstallation)
			return;
		final String CONTEXT_MANDATORY_CONDITIONS = "PricingItem.CheckMandatoryConditions";
		// Earlier messages of this context are cleared first, so a condition found since the last
		// check is no longer reported.
		clearStatusMessage(new ClearAllStatusEvent(this, CONTEXT_MANDATORY_CONDITIONS));

		if (m_mandatoryConditions.size() > 0) {
			Iterator iterator = m_mandatoryConditions.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Key is the pricing condition type
				String condTypeName = (String) entry.getKey();
				// Value is the Pricing Step object
				PricingStep pricingStep = (PricingStep) entry.getValue();
				IPricingConditionType condType = pricingStep.getConditionType();
				String description = condType.getDescription();
				String defaultMessage = "Pricing error: Mandatory condition " + description + " (" + condTypeName
						+ ") is missing";
				// Mandatory type blank or 'E' gives an error event; any other type gives a
				// warning. Both use message 801 with description and type name.
				char mandatoryType = pricingStep.getMandatoryType();
				if ((mandatoryType == ' ') || (mandatoryType == 'E'))
					setStatusMessage(
							new ErrorStatusEvent(this, "PRC_PRI", new String[] { description, condTypeName }, 801,
									defaultMessage, CONTEXT_MANDATORY_CONDITIONS));
				else
					setStatusMessage(new WarningStatusEvent(this, "PRC_PRI", 801,
							new String[] { description, condTypeName }, defaultMessage, CONTEXT_MANDATORY_CONDITIONS));
			}
		}
	}

	/**
	 * Returns true if the pricing item is set to unchangeable
	 */
	@Override
	public boolean isUnchangeable() {
		return m_pricingItemIsUnchangeable;
	}

	/**
     * Returns the sum of the subtotals of all non-statistical pricing conditions
     */
	@Override
	public ICurrencyValue getNetValue() {
		// Accumulator values are those of the last calculation pass, because init() replaces the
		// accumulator.
		return accumulator.getNetValue();
	}

	/**
     * Returns the sum of the subtotals of all non-statistical pricing conditions.
     * The net value is returned in cent precision.
     * @return the net value decimal places
     */
	@Override
	public java.math.BigDecimal getNetValueAsBigDecimal() {
		return accumulator.getNetValueAsBigDecimal();
	}

	/**
     * Returns the net price of the accumulator.
     *
     * @return  net price (value)
     */
	@Override
	public ICurrencyValue getNetPrice() {
		return accumulator.getNetPrice();
	}

	@Override
	public java.math.BigDecimal getMultiplicity() {
		// Read straight from the item, unlike getMultiplicityOrNull, which returns the value taken
		// over at the last initItem with one mapped to null.
		return _item.getMultiplicity();
	}

	public java.math.BigDecimal getMultiplicityOrNull() {
		return multiplicityOrNull;
	}

	@Override
	public IDimensionalValue getNetPricePricingUnit() {
		// The pricing unit comes from the accumulator's last price.
		return getLastPrice().getPricingUnit();
	}

	/**
     * Returns the sum of the subtotals of all taxes
     */
	@Override
	public ICurrencyValue getTaxValue() {
		return accumulator.getTaxValue();
	}

	/**
     * Returns the sum of the subtotals of all taxes.
     * The tax value is returned in cent precision.
     * @return the tax value decimal places
     */
	@Override
	public java.math.BigDecimal getTaxValueAsBigDecimal() {
		return accumulator.getTaxValueAsBigDecimal();
	}

	/**
     * Returns the pricing product of this pricing item
     * @return pricing product
     */
	@Override
	public IPricingProduct getProduct() {
		return m_product;
	}

	@Override
	public IPricingConditionUserExit[] getUserExitConditions(int from, int to) {
		// The base class returns the conditions between the two step numbers as a sorted subset,
		// and the array keeps that order.
		SortedSet subSet = getConditions(from, to);
		IPricingConditionUserExit[] conditionArray = new IPricingConditionUserExit[subSet.size()];
		subSet.toArray(conditionArray);
		return conditionArray;

	}

	/**
	 * Initialize conditions for further processing
	 * @param calculationMode
	 * @return External step number beginning from which the processing must begin
	 */
	int initializeConditions(char calculationMode, boolean isGroupConditionProcessing) {
		// 99999999 serves as "nothing reactivated", since every real step number is lower.
		int smallestStepNo = 99999999;

		// Reset here and set again below, in the calculate loop or in deactivateConditions
		// whenever inactive flags change.
		m_exclusionRequired = false;

		// Recreate map of mandatory conditions (needed for each processing)
		determineMandatoryConditions();

		for (Iterator iter = conditions.iterator(); iter.hasNext();) {
			PricingCondition condition = (PricingCondition) iter.next();
			// Active conditions carry a blank inactive flag; only conditions with another flag are
			// looked at.
			if (!SAPString.contains(" ", condition.getInactive())) {
				// condition is currently inactive
				if ((calculationMode == 'E') || isGroupConditionProcessing) {
					// In mode 'E' and in group processing nothing is reactivated, except that
					// group processing on a changeable item reactivates conditions inactive with
					// 'A' or 'Y'.
					if (isGroupConditionProcessing && !m_pricingItemIsUnchangeable) {
						if (SAPString.contains("AY", condition.getInactive())) {
							condition.setInactive(' ');
							m_exclusionRequired = true;
							if (condition.getStepNumber() < smallestStepNo) {
								smallestStepNo = condition.getStepNumber();
							}
						}
					}
					continue;
				}
				// Otherwise a changeable item reactivates the condition, unless it is inactive
				// with 'M' or 'X' while its control is 'E', 'F' or 'H', or its category or class
				// is reserved per isReservedForISOil. For example, inactive 'X' with control 'F'
				// stays inactive, while inactive 'X' with control 'A' becomes active.
				if (!m_pricingItemIsUnchangeable
						&& (!SAPString.contains("MX", condition.getInactive())
								|| !SAPString.contains("EFH", condition.getConditionControl()))
						&& !PricingCustomizingConstants.Category.isReservedForISOil(condition.getConditionCategory())
						&& !PricingCustomizingConstants.ConditionClass.isReservedForISOil(condition.getConditionClass())) {
					condition.setInactive(' ');
					m_exclusionRequired = true;
					if (condition.getStepNumber() < smallestStepNo) {
						smallestStepNo = condition.getStepNumber();
					}
				}
			}
		}

		return smallestStepNo;
	}

	/**
	 * Adopts the condition-control of the modified condition in the case of
	 * unchangeable items.
	 * @param prCondition  the modified condition
	 */
	void modifyConditionsDueToUnchangeableItems(PricingCondition prCondition, boolean isGroupConditionProcessing) {
		// Group processing and document edit mode 'B' leave condition controls unchanged.
		if (isGroupConditionProcessing || _pricingDocument.getEditMode() == 'B') {
			return;
		}
		// Change fixed condition
		if ((!SAPString.contains("DG", prCondition.getOrigin()))
				&& (SAPString.contains("AF", prCondition.getConditionControl()))) {
			// Only conditions whose origin is neither 'D' nor 'G' and whose control is 'A' or 'F'
			// are touched. An unchangeable item turns control 'A', or any manually changed
			// condition, into 'F'; a changeable item turns 'F' back into 'A'.
			if (m_pricingItemIsUnchangeable && (prCondition.getConditionControl() == 'A'
					|| prCondition.isManuallyChanged())) {
				prCondition.setConditionControl('F');
			} else if (!m_pricingItemIsUnchangeable && prCondition.getConditionControl() == 'F') {
				prCondition.setConditionControl('A');
			}
		}
	}

	/**
	 * Processes all exclusions for this pricing item
	 * @param externalStepNo
	 * @param calculationMode
	 */
	void exclusion(int externalStepNo, char calculationMode) {
		// Regular exclusion without group processing and without a pointer condition; the changed
		// step is discarded.
		exclusion(externalStepNo, calculationMode, false, null);
	}

	/**
	 * Processes exclusions of one and only condition record for this pricing item
	 * @param externalStepNo
	 * @param calculationMode
	 * @param pricingConditionPointer
	 */
	int exclusionGroupConditionProcessing(int externalStepNo, char calculationMode,
			PricingCondition pricingConditionPointer) {
		// The returned step tells group processing where exclusion changed something.
		return exclusion(externalStepNo, calculationMode, true, pricingConditionPointer);
	}

	/**
	 * Returns the pricing conditions of this pricing item, without the invisible ones.
	 *
	 * @return	array with pricing conditions, non-existing one in an empty array
	 */
	@Override
	public IPricingCondition[] getPricingConditions() {
		// Hides conditions with inactive flag 'Z' and skips the authorization check.
		return getPricingConditions(true, false);
	}

	/**
	 * Returns the pricing conditions of this pricing item, without the invisible ones.
	 * If requested, only conditions the document is authorized to display are returned.
	 *
	 * @param	checkAuthority true if authority should be checked
	 * @return	array with pricing conditions, non-existing one is an empty array
	 */
	@Override
	public IPricingCondition[] getPricingConditions(boolean checkAuthority) {
		return getPricingConditions(true, checkAuthority);
	}

	public IPricingCondition[] getPricingConditions(boolean suppressInvisible, boolean checkAuthority) {
		// Without conditions an empty array is returned.
		if (conditions == null)
			return new IPricingCondition[0];

		IPricingCondition[] pricingConditions = new IPricingCondition[conditions.size()];

		// Conditions with inactive flag 'Z' are dropped when invisible ones are suppressed, and
		// steps the document may not display are dropped when authority is checked. The array is
		// sized for the full set and trimmed afterwards; for example, five conditions with two
		// dropped give a copied array of three.
		if ((suppressInvisible == true) || (checkAuthority == true)) {
			int j = 0;
			for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
				PricingCondition prCond = (PricingCondition) iterator.next();
				if ((suppressInvisible == true) && (prCond.getInactive() == 'Z'))
					continue;
				if ((checkAuthority == true) && !_pricingDocument.isAuthorizedForDisplay((PricingStep) prCond.getStep()))
					continue;
				pricingConditions[j++] = prCond;
			}
			if (conditions.size() == j)
				return pricingConditions;
			else {
				IPricingCondition[] validPricingConditions = new IPricingCondition[j];
				System.arraycopy(pricingConditions, 0, validPricingConditions, 0, j);
				return validPricingConditions;
			}
		}
		// With both filters off the whole set is returned in its sorted order.
		conditions.toArray(pricingConditions);
		return pricingConditions;
	}

	@Override
	public String getId() {
		return _itemNumber;
	}

	@Override
	public String getExternalId() {
		return _item.getExternalId();
	}

	/**
     * Returns the subtotal of the accumulator.
     */

	public ICurrencyValue getSubtotal() {
		return accumulator.getSubtotal();
	}

	/**
     * Returns the subtotal of the accumulator.
     * The sub total is returned in cent precision
	 * @return the sub total in cent precision
     */
	@Override
	public java.math.BigDecimal getSubtotalAsBigDecimal() {
		return accumulator.getSubtotalAsBigDecimal();
	}

	/**
     * Returns the quantity of this or a compatible unit of measure from which the condition
     * is calculated.
     */
	@Override
	public IQuantityValue getProductQuantity() {
		return m_salesQuantity;
	}

	/**
	 * Returns the fraction of the product quantity of this or a compatible unit of measure from which
	 * the condition is calculated. numerator is product quantity in numerator units, denominator is product quantity in
	 * denominator units
	 */
	public Fraction getSalesFraction() {
		return _salesFraction;
	}

	/**
	 * Returns the fraction of the base quantity of this or a compatible unit of measure from which
	 * the condition is calculated. numerator is products base quantity in numerator units, denominator is
	 * products base quantity in denominator units
	 */
	public Fraction getBaseFraction() {
		return _baseFraction;
	}

	/**
	 * Can be null, because each calculate pass sets the list to null and recreates it only when
	 * tax conditions are queued.
	 */
	public List getTaxPricingConditionToBeAdded() {
		return taxPricingConditionToBeAdded;
	}

	/**
     * Returns the base quantity of this or a compatible unit of measure from which the condition
     * is calculated.
     */
	@Override
	public IQuantityValue getBaseQuantity() {
		return m_baseQuantity;
	}

	@Override
	public IPricingDocument getDocument() {
		return _pricingDocument;
	}

	@Override
	public IPricingDocumentUserExit getUserExitDocument() {
		return _pricingDocument;
	}

	/**
     * Returns the gross weight of the product quantity
     */
	@Override
	public IPhysicalValue getGrossWeight() {
		return m_grossWeight;
	}

	/**
     * Returns the product's net weight
     */
	@Override
	public IPhysicalValue getNetWeight() {
		return m_netWeight;
	}

	/**
     * Returns the product's volume
     */
	@Override
	public IPhysicalValue getVolume() {
		return m_volume;
	}

	/**
     * Returns the product's points
     */
	public IPhysicalValue getPoints() {
		return m_points;
	}

	/**
     * Returns if the item is a return
     */
	@Override
	public boolean isReturn() {
		return m_isReturn;
	}

	/**
     * Returns if the item is statistical
     */
	@Override
	public boolean isStatistical() {
		return m_isStatistical;
	}

	/**
     * Returns the exchange rate of the document currency
     * to the group currency.
     */
	@Override
	public IExchangeRate getExchangeRate() {
		return m_exchangeRate;
	}
	
	/**
     * Returns the exchange Rate Date
     */
	@Override
	public SAPDate getExchangeRateDate() {
		return _exchangeRateDate;
	}

	@Override
	public String getExchangeRateType() {
		return m_exchangeRateType;
	}

	void setExchangeRate(IExchangeRate rate) {
		// Stays in effect until the next initItem reads the rate from the item again.
		m_exchangeRate = rate;
	}

	/**
	 * Sets the pricing item's id and registers the item again at the document
	 * under the new id.
	 */
	@Override
	public void setId(java.lang.String newId) {
		// The document keys items by id, so the item is removed under the old id and added back
		// under the new one without repricing.
		_pricingDocument.removePricingItem(this);
		_itemNumber = newId;
		_pricingDocument.addItemWithoutPricing(this);
	}

	@Override
	public ILastPrice getLastPrice() {
		return accumulator.getLastPrice();
	}

	/**
     * Returns the last price of the pricing item's accumulator
     */
	@Override
	public ILastPriceUserExit getUserExitLastPrice() {
		return accumulator.getLastPrice();
	}

	/**
	 * Return the condition in the condition table with the requested step number
	 * and counter, null if the pricing condition is not found.
	 * @param stepNo 	step no
	 * @param counter 	counter
	 * @return the condition
	 */
	@Override
	public IPricingCondition findPricingCondition(int stepNo, int counter) {
		// The shared search template is set to step and counter and reset afterwards so its values
		// do not leak into other searches. find returns the first condition not less than the
		// template, so the exact match is checked: searching step 20 counter 1 when only (20,2)
		// and (30,1) exist finds (20,2) and returns null.
		PricingConditionSearchCritera searchCondn = PricingConditionSearchCritera.getInstance();
		searchCondn.setSearchStep(stepNo);
		searchCondn.setSearchCounter(counter);
		PricingCondition prCondition = (com.sap.spe.pricing.transactiondata.impl.PricingCondition) find(conditions,
				searchCondn);
		searchCondn.reset();
		return (((prCondition != null) && (prCondition.getStepNumber() == stepNo)
				&& (prCondition.getCounter() == counter)) ? prCondition : null);
	}

	/**
	 * Starts at counter 1 of the step and walks forward until the step number changes, returning
	 * the first condition with the same type name and rate unit name, or null.
	 */
	PricingCondition findPricingCondition(int stepNo, String condTypeName, String conditionRateUnitName) {
		PricingConditionSearchCritera searchCondn = PricingConditionSearchCritera.getInstance();
		searchCondn.setSearchStep(stepNo);
		searchCondn.setSearchCounter(1);
		for (Iterator iter = conditions.tailSet(searchCondn).iterator(); iter.hasNext();) {
			PricingCondition prCondition = (PricingCondition) iter.next();
			if (prCondition.getStepNumber() != stepNo) {
				// No more conditions of this step
				break;
			}
			if (prCondition.getConditionTypeName().equals(condTypeName)) {
				if (prCondition.getConditionRateUnitName().equals(conditionRateUnitName))
					return prCondition;
			}
		}
		return null;
	}

	/**
	 * Returns true if the condition can delete either automatically or manually
	 * @return true if the condition can delete
	 */
	@Override
	public boolean canDeletePricingCondition(IPricingCondition cond) {
		// pc is unchangeable : no changes at all allowed!
		if (cond == null) {
			// A null condition cannot be deleted.
			return false;
		}
		// Unchangeable items and conditions with manual entry flag 'D' can never be deleted.
		if ((m_pricingItemIsUnchangeable) || (cond.getManualEntryFlag() == 'D')) {
			return false;
		}
		// check ConditionControl(can be delete automatically or manually)
		if (!cond.isDeletionAllowed()) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes the requested condition.
	 * @param stepNo 	step no
	 * @param counter 	counter
	 */
	@Override
	public void deletePricingCondition(int stepNo, int counter) throws ManualChangeNotAllowedException {
		// Unknown step and counter combinations are ignored without error.
		IPricingCondition cond = this.findPricingCondition(stepNo, counter);
		if (cond == null) // pricing condition is unknown
		{
			return;
		}
		deletePricingCondition(cond);
	}

	final void deletePricingCondition(IPricingCondition cond) throws ManualChangeNotAllowedException {
		// Checks run in this order: unchangeable item (message 129); in process mode 'N', manual
		// entry flag 'D' or deletion not allowed without origin 'C' (226), then a fixed fixation
		// group rate (230); and in every mode, missing edit authorization for the step (207).
		if (m_pricingItemIsUnchangeable) {
			throw new ManualChangeNotAllowedException("PRC_PRI", 129, new Object[] {}, null);
		}
		if (_pricingDocument.getProcessMode() == 'N') {
			if ((cond.getManualEntryFlag() == 'D') || ((!cond.isDeletionAllowed()) && (cond.getOrigin() != 'C'))) {
				throw new ManualChangeNotAllowedException("PRC_PRI", 226,
						new Object[] { cond.getConditionTypeName() }, null);
			}
			if (cond.getFixationGroupFixRate() != ' ') {
				throw new ManualChangeNotAllowedException("PRC_PRI", 230,
						new Object[] { cond.getConditionTypeName(), this.getFixationGroupName() }, null);
			}
		}
		if (!this._pricingDocument.isAuthorizedForEdit((PricingStep) cond.getStep())) {
			throw new ManualChangeNotAllowedException("PRC_PRI", 207, new Object[] { cond.getConditionTypeName() },
					null);
		}
		// Removal from the sets and the document update happen in the private overload.
		this.deletePricingCondition((PricingCondition) cond);
	}

	/**
	* @param addedConditionsParam  contains condition that are already added but not yet saved
	*                            in the accumulator of the document
	*/
	protected IPricingCondition addHeaderCondition(HeaderCondition headerCondition, SortedSet addedConditionsParam) {
		// Returns null when the header condition already covers this item, so one header condition
		// is linked to an item only once.
		SortedSet addedConditions = addedConditionsParam;
		if (headerCondition.containsPricingItem(this))
			return null;

		IPricingStep step = headerCondition.getPricingStep();
		IPricingConditionType condType = headerCondition.getPricingConditionType();
		try {
			// Newly added conditions are collected into the caller's set when one is passed;
			// otherwise a new set from addPricingCondition is used. A refused manual change is
			// only traced.
			if (addedConditions != null)
				addedConditions.addAll(addPricingCondition(step, condType));
			else
				addedConditions = addPricingCondition(step, condType);
		} catch (ManualChangeNotAllowedException manualChangeNotAllowedException) {
			// log error
			if (Configuration.CATEGORY.beWarning(LOCATION))
				LOCATION.traceThrowableT(400, "Manual change not allowed",
						manualChangeNotAllowedException);
		}

		PricingCondition pricingCondition = null;
		// Only added conditions of the header condition's type are linked to it and locked against
		// manual changes; when several match, the last one is returned.
		for (Iterator iter = addedConditions.iterator(); iter.hasNext();) {
			PricingCondition condition = (PricingCondition) iter.next();
			// return pricing condition for display
			if (condType.getName().equals(condition.getConditionTypeName())) {
				condition.setHeaderCondition(headerCondition);
				headerCondition.addPricingCondition(condition);
				condition.disableManualChanges();
				pricingCondition = condition;
			}
		}

		if (pricingCondition != null) {

			return pricingCondition;
		}
		return null;
	}

	/**
	 * Creates the collecting set, so the inner call never gets null, and tells the document about
	 * the item only when a condition was actually linked.
	 */
	SortedSet addHeaderCondition(HeaderCondition headerCondition) {
		SortedSet addedConditions = new TreeSet(createConditionComparator());
		IPricingCondition addedCondition = addHeaderCondition(headerCondition, addedConditions);
		if (addedCondition != null) {
			this._pricingDocument.updatePricingItem(this, addedCondition);
		}
		return addedConditions;

	}

	/**
	 * The condition leaves all item sets first, then the document updates its view of this item.
	 */
	final void deletePricingCondition(PricingCondition pricingCondition) {

		removePricingCondition(pricingCondition);
		_pricingDocument.updatePricingItem(this, pricingCondition);

	}

	/**load the pricing conditions from external
	 * @param sourceSalesQuantity sales quantity of the source item
	 * @param pricingTypeName pricing type
	 * @param copyTypeName copy type, may be null
	 * @param sourceNetValue
	 * @param targetNetValue
	 * @param extConditions external pricing conditions
	 */
	@Override
	public void loadFromExternal(IQuantityValue sourceSalesQuantity, char pricingTypeName, String copyTypeName,
			BigDecimal sourceNetValue, BigDecimal targetNetValue, IExternalPricingConditions extConditions) {
		// The copy type is optional; the load runs with copy semantics and therefore ends with
		// pricing(false).
		ICopyType copyType = null;
		IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory()
				.getPricingCustomizingEngine(_pricingDocument.getUsage());
		IPricingType pricingType = pricingCustomizingEngine.getPricingType(pricingTypeName);

		if (copyTypeName != null) {
			copyType = pricingCustomizingEngine.getCopyType(copyTypeName);
		}

		loadFromExternal(((ExternalPricingConditions) extConditions).getConditions().iterator(), sourceSalesQuantity,
				null, null, pricingType, copyType, sourceNetValue, targetNetValue, true);
	}

	/**
	 * Returns 0 when the item had no conditions before finding and 99999999 otherwise;
	 * pricing(boolean) ignores the result.
	 */
	private int determineConditions(IItemBase item, boolean redetermineConditions) {
		int smallestStepNo = 99999999;

		if (conditions == null)
			smallestStepNo = 0;

		determineConditions(redetermineConditions);

		return smallestStepNo;
	}

	/**load the pricing conditions from the given item transaction data
	 * @param itemTransactionData list of external pricing conditions
	 */
	public void loadFromExternal(List itemTransactionData) {
		// Non-copy load: no pricing or copy type, no source values. It ends by creating subtotal
		// lines or calculating in mode 'E' instead of running condition finding.
		loadFromExternal(itemTransactionData.iterator(), null, null, null, null, null, null, null, false);
	}


	/**
	 * Calculate pricing.
	 */
	private int calculate(
		int fromStepNo,
		char calculationMode,
		boolean onlyCalculateSubtotalLines,
		boolean isGroupConditionProcessing,
		PricingCondition pricingConditionPointer)
	{
		// Path trace of the item, start step and group processing flag.
		if(LOCATION.bePath())
		{
			LOCATION.pathT("calculate(int, char, boolean, PricingCondition)", "pricing item {0}, from step {1}, group processing {2}", new Object[]{ getExternalId(), Integer.valueOf(fromStepNo), Boolean.valueOf(isGroupConditionProcessing) });
		}
			
		long diff=0;		
         if (LOCATION.beDebug()) 
         {
           diff = System.currentTimeMillis();
         }

         PricingCondition condition;
         Iterator iterator;

		// Stored before anything else, because code reached from this pass reads it through
		// isGroupConditionProcessing().
		_isGroupConditionProcessing = isGroupConditionProcessing;

		// No conditions means nothing to calculate; the "nothing changed" step is returned.
		if (conditions == null)
		{
			return 99999999;
		}

		// init() gives the pass a fresh accumulator, clears the formula container and clears tax
		// context messages.
		init();
		PricingDocument prDoc = (PricingDocument)getDocument();

        // The begin exit runs before any condition is calculated; like the other exits its
        // exceptions are logged and a missing formula gives only a warning.
        IUserExitFormula formulaToBeProcessed = _pricingDocument.getFormulas().getPricingItemCalculateBeginFormula();
		if (formulaToBeProcessed != null)
		{
			try
			{
				IPricingItemCalculateBeginFormula calculationBeginFormula = (IPricingItemCalculateBeginFormula) formulaToBeProcessed.getFormula();
				_pricingDocument.setFormula(formulaToBeProcessed);
				IMonitor monitor = formulaToBeProcessed.startJARM();
				try
				{
	                if (isCalcTracing()) {
	                	getFormulaTracer().setItemCalculateBeginFormula(formulaToBeProcessed);
	                }
					calculationBeginFormula.calculationBegin(_pricingDocument, this);
				}
	            catch(Exception ex) {
	            	formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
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
                    Configuration.CATEGORY.warning(
                    	LOCATION,
						ex.getMessageClass(),
						ex.getMessageNr(),
						ex.getNumberedArguments());
                }
			}
		}

        taxPricingConditionToBeAdded = null;
		
        // Tax conditions added by earlier passes are removed, so exits add them again through
        // addTaxCondition. During a load they stay, so loaded taxes survive the first calculation.
        if (_allTaxPricingConditions != null && !isLoadingFromExternal())
		{
		    while (_allTaxPricingConditions.size() > 0)
		    {
		    	removePricingCondition((PricingCondition) _allTaxPricingConditions.remove(0));
		    }
            _allTaxPricingConditions.clear();
		}

		int smallestStepNo = 99999999;
		
		// The loop runs while the set has elements or the tax queue is non-empty, and it serves
		// the queue first. A tax condition queued by an exit during one iteration is therefore
		// calculated before the next regular condition, but only enters the set after the loop,
		// because adding to the TreeSet while iterating it would break the iterator.
		for (iterator = conditions.iterator();
			 (iterator.hasNext() || _taxPricingConditions.size() > 0);)
		{
			if (_taxPricingConditions.size() > 0)
			{
			    condition = (PricingCondition) _taxPricingConditions.remove(0);
			    if (taxPricingConditionToBeAdded == null)
			    	taxPricingConditionToBeAdded = new Vector();
			    taxPricingConditionToBeAdded.add(condition);
			} else {
				condition =(PricingCondition) iterator.next();
			}
            long diff2=0;
            if (LOCATION.beDebug()) 
            {           
              diff2 = System.currentTimeMillis();
            }
            
            if (condition.getConditionRecordId() != null && !condition.getConditionRecordId().equals("00000000000000000000000000000000") &&  !condition.getConditionRecordId().equals(""))
    		{
    			if (!condition.isConditionRecordExists())
    			{
    				condition.getConditionRecord();
    			}
    		}
    		// The exchange rate is determined for every condition on every pass, including
    		// conditions that are not recalculated.
    		condition.determineExchangeRate(this);
            
    		String mxInactiveFlags = "MX";
            
			// Conditions inactive with 'M' or 'X', and tax-class conditions when tax calculation
			// is not required, are skipped completely: they are neither recalculated nor
			// accumulated nor removed from the mandatory map.
			if (!(SAPString.contains(mxInactiveFlags,condition.getInactive()))
				&& (   !condition.isConditionClassTax()
					|| isTaxCalculationRequired()))
			{
				// Old base, value and scale bases are captured before recalculation, to detect
				// changes and to compute the deltas passed on to group conditions.
				BigDecimal oldConditionBase =
					(condition.getConditionBase() == null)
						? PricingConstants.ZERO
						: condition.getConditionBase().getValue();
				BigDecimal oldConditionValue =
					(condition.getConditionValueValue() == null)
						? PricingConstants.ZERO
						: condition.getConditionValueValue();

				int scaleDimension = condition.getConditionScaleDimension();
				BigDecimal[] oldScaleBases;

				if (scaleDimension == 0)
				{
					oldScaleBases = ZERO_SCALE_BASE;
				}
				else
				{
					oldScaleBases = new BigDecimal[scaleDimension];
					for (int i = 0; i < scaleDimension; i++)
					{
						IDimensionalValue conditionScale = condition.getConditionScale(i + 1);
						oldScaleBases[i] =
							(conditionScale == null)
								? PricingConstants.ZERO
								: conditionScale.getValue();
					}
				}

				// Conditions with origin 'J' keep their stored values; they are only accumulated
				// below.
				if (condition.getOrigin() != 'J')
				{
					// Steps below the start step are not recalculated; their dummy condition
					// replays base, scale base and value formula instead.
					if (condition.getStepNumber() >= fromStepNo)
					{
						// A new base is calculated outside mode 'E', for subtotal lines in
						// subtotal-only mode, without control 'E' or 'G' and inactive 'A'. In
						// group processing, only conditions after the pointer by step, then
						// counter, qualify: with the pointer at (30,2), (30,3) and (40,1) get new
						// bases while (30,1) replays.
						if (calculationMode != 'E'
							&& (   !onlyCalculateSubtotalLines
								|| condition.isSubtotalLine())
							&& !SAPString.contains("EG",condition.getConditionControl())
							&& condition.getInactive() != 'A'
							&& (   !isGroupConditionProcessing()
								|| (    isGroupConditionProcessing()
									&& (pricingConditionPointer != null)
									&& (   condition.getStepNumber() > pricingConditionPointer.getStepNumber()
										|| (   condition.getStepNumber() == pricingConditionPointer.getStepNumber()
											&& condition.getCounter() > pricingConditionPointer.getCounter())))
								|| (pricingConditionPointer == null)))
						{
							condition.calculateConditionBase();
						}
						else
						{
							condition.getDummyCondition().overwriteConditionBase();
						}

						// Controls 'F' and 'H' keep the value proportional to the base: value 100
						// with old base 10 and new base 12 becomes 100 × 12 / 10 = 120, at the
						// document currency's decimals. A zero old base is skipped to avoid
						// dividing by zero.
						if (   SAPString.contains("FH", condition.getConditionControl())
							&& !onlyCalculateSubtotalLines
							&& oldConditionBase.signum() != 0
							&& oldConditionBase.compareTo(
								condition.getConditionBase().getValue())
								!= 0)
						{
							condition.setConditionValue(
								condition
									.getConditionValueValue()
									.multiply(condition.getConditionBase().getValue())
									.divide(
										oldConditionBase,
										_pricingDocument
											.getDocumentCurrencyUnit()
											.getNumberOfDecimals(),
										4));
						}

						if (isScaleBaseToBeCalculated(condition, calculationMode, onlyCalculateSubtotalLines))
						{
							condition.calculateScaleBase();
						}
						else
						{
							condition.getDummyCondition().overwriteScaleBase();
						}

						// Conditions with a scale get their factor and an interval scale trace
						// entry.
						if (condition.getConditionScale() != null && !onlyCalculateSubtotalLines)
						{
							condition.calculateFactor();
							condition.createIntervalScaleTrace(
								condition.getScaleBaseIndicator(),
								condition.getConditionRate());
						}

						// Outside group processing, the marker for a rate taken from a group
						// condition is reset before the value is calculated.
						if (!isGroupConditionProcessing)
						{
							condition.setRateDeterminedFromGroupCondition(false);
						}

						// Values are calculated only outside mode 'E', for subtotal lines in
						// subtotal-only mode, without inactive 'A' and without a fixed-value, cost
						// or billed control; all other conditions replay their value formula.
						if (    calculationMode != 'E'
							&& (   !onlyCalculateSubtotalLines
								|| condition.isSubtotalLine())
							&& condition.getInactive() != 'A'
							&& !PricingCustomizingConstants.Control
								.isFixedValueOrCostOrBilled(
								condition.getConditionControl()))
						{
							// during group processing, conditions before the pointer keep their formula value
							if (isGroupConditionProcessing == true
								&& (                             pricingConditionPointer == null
								     || (       condition.getStepNumber() <= pricingConditionPointer.getStepNumber()
										  && ((condition.getStepNumber() != pricingConditionPointer.getStepNumber())
											   || (condition.getCounter() < pricingConditionPointer.getCounter()))))
								&& (pricingConditionPointer != null))
							{
								condition.getDummyCondition().processConditionValueFormula();
							}
							else
							{
								// The old scale bases let the condition compare against its
								// previous scale state, and the document's second completion flag
								// is passed along.
								condition.calculateConditionValue(
									oldScaleBases,
									prDoc.getSecondPricingComplete());
							}
						}
						else
						{
							condition.getDummyCondition().processConditionValueFormula();
						}

						// Control 'E' conditions also get their alternative value.
						if (condition.getConditionControl() == 'E')
						{
							condition.calcAlternativeConditionValue();
						}

						BigDecimal newScaleBase =
							condition.getConditionScale() == null
								? PricingConstants.ZERO
								: condition.getConditionScale().getValue();
						BigDecimal newConditionBase =
							condition.getConditionBase() == null
								? PricingConstants.ZERO
								: condition.getConditionBase().getValue();
						// Outside group processing, a group condition whose scale base or value
						// changed, which has structure flag 'B', or whose base changed under a
						// fixed-amount or percentage calculation type, makes the document require
						// pricing completion.
						if (    isGroupConditionProcessing == false
							&& !onlyCalculateSubtotalLines
							&& condition.isGroupCondition()
							&& (   !oldScaleBases[0].equals(newScaleBase)
								|| !oldConditionValue.equals(condition.getConditionValueValue())
								|| condition.getStructureConditionFlag() == 'B'
								|| (   !oldConditionBase.equals(newConditionBase)
									&& PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(
										condition.getCalculationType()))))
						{
							_pricingDocument.setPricingCompleteRequired();
						}
					} else {
						// Steps before the start step replay base, scale base and value formula
						// through the dummy condition.
						DummyPricingCondition dummyCondition = condition.getDummyCondition();
						dummyCondition.overwriteConditionBase();
						dummyCondition.overwriteScaleBase();
						dummyCondition.processConditionValueFormula();
					}
					
					GroupCondition groupCondition = condition.getGroupCondition();

					// During group processing on a changeable item, fixed-amount or percentage
					// conditions and conditions with scale base indicator "B" pass their changes
					// to the group condition, unless their control is 'E', 'F' or 'H'.
					if (    isGroupConditionProcessing
							&& !onlyCalculateSubtotalLines
							&& groupCondition != null
							&& (    PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(
										condition.getCalculationType())
								|| (   condition.getScaleBaseIndicator() != null
									&& condition.getScaleBaseIndicator().equals("B"))) && !m_pricingItemIsUnchangeable
							&& !SAPString.contains("EFH", condition.getConditionControl())
					) {
					// A condition without scale contributes zero as its new scale base.
					BigDecimal condScaleValue = PricingConstants.ZERO;
					
					if( condition.getConditionScale() != null ) 
						condScaleValue = condition.getConditionScale().getValue();
	
					if( condition != pricingConditionPointer )
					{
						 // Deltas are added only when base, value or scale base changed. Example:
						 // base 10→12 and value 5→6 with multiplicity 3 raise the group base by 6
						 // and the group value sum by 3.
						 if (condition.getStepNumber() >= fromStepNo && 
	                        (oldConditionBase.compareTo( condition.getConditionBase().getValue() ) != 0 ||
	                         oldConditionValue.compareTo( condition.getConditionValueValue() ) != 0 ||
	                         oldScaleBases[0].compareTo( condScaleValue ) != 0))
						{
								BigDecimal conditionBase =  condition.getConditionBaseValue().subtract( oldConditionBase );
								BigDecimal conditionValueSum = condition.getConditionValueValue().subtract( oldConditionValue );
	
								if(multiplicityOrNull!=null)
								{
									conditionBase = conditionBase.multiply(multiplicityOrNull);
									conditionValueSum = conditionValueSum.multiply(multiplicityOrNull);
								}
	
								groupCondition.setConditionBaseValue( groupCondition.getConditionBaseValue().add( conditionBase ) );
								groupCondition.setGroupConditionValueSum( 
										groupCondition.getGroupConditionValueSum().add( conditionValueSum ) );
								
							// The scale base delta is passed on only when the group condition has
							// a scale base indicator.
							if( !groupCondition.getScaleBaseIndicator().equals("") ) {
	                          BigDecimal scaleBase = condScaleValue.subtract( oldScaleBases[0] );
							  if(multiplicityOrNull!=null){
								  scaleBase = scaleBase.multiply( multiplicityOrNull );
							  }
							  scaleBase = groupCondition.getConditionScaleValue().add( scaleBase );
							  groupCondition.setScaleBaseValue( scaleBase );
							}
	
							// With a non-empty var key and no rounding difference calculation, the
							// group condition's own value follows as well.
							if( groupCondition.getVarKey().length() > 0 &&
							    !groupCondition.isRoundingDifferenceCalculation() )
							{
								BigDecimal conditionValue = condition.getConditionValue().getValue().subtract( oldConditionValue );
								if( multiplicityOrNull != null )
								  conditionValue = conditionValue.multiply( multiplicityOrNull );
								conditionValue = groupCondition.getConditionValueValue().add(conditionValue );
								groupCondition.setConditionValue( conditionValue );
							}
						}
					}
					else  // condition == pricingConditionPointer
					{
						// For the pointer condition with calculation type 'B', the value becomes
						// its share of the group value: group value 90, group base 30 and own base
						// 10 give 90 × 10 / 30 = 30. A zero group base gives zero.
						if( condition.getCalculationType() == 'B' && 
								(groupCondition.getVarKey().equals("") || 
										groupCondition.isRoundingDifferenceCalculation()) )
						{
							if(groupCondition.getConditionBaseValue().signum() != 0)
							condition.setConditionValue( 
									groupCondition.getConditionValueValue().multiply(
											condition.getConditionBase().getValue() )
									.divide(groupCondition.getConditionBaseValue(), 
											_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(),
											4) );
							else condition.setConditionValue( PricingConstants.ZERO );// Divide by zero
						}

						// If the group condition's VarKey is not empty, its conditionValue is updated as well.
						BigDecimal conditionValueSum = condition.getConditionValueValue().subtract( oldConditionValue );
						if( multiplicityOrNull != null )
							conditionValueSum = conditionValueSum.multiply( multiplicityOrNull );
						conditionValueSum = groupCondition.getGroupConditionValueSum().add(conditionValueSum );
						groupCondition.setGroupConditionValueSum( conditionValueSum );

						if( !groupCondition.getVarKey().equals("") &&
								!groupCondition.isRoundingDifferenceCalculation() ) 
						{
							BigDecimal conditionValue = condition.getConditionValue().getValue().subtract( oldConditionValue );
							if( multiplicityOrNull != null )
							  conditionValue = conditionValue.multiply( multiplicityOrNull );
							conditionValue = groupCondition.getConditionValueValue().add( conditionValue );
							groupCondition.setConditionValue(conditionValue );
						}

						// The condition designated for the rounding difference absorbs the gap
						// between group value and summed values: group value 100.00 with sum 99.99
						// adds 0.01. The sum is then set equal to the group value, and the
						// difference is recorded on the condition only when it stays below the
						// document's bound.
						if( condition == groupCondition.getPricingConditionWithRoundingDiff() && 
								condition.getStructureConditionFlag() != 'B' &&
								( groupCondition.getVarKey().equals("") || 
										groupCondition.isRoundingDifferenceCalculation() ))
						{
							BigDecimal roundingDiff = groupCondition.getConditionValueValue().subtract( 
									groupCondition.getGroupConditionValueSum() );
							condition.setConditionValue( condition.getConditionValueValue().add( roundingDiff ));
							groupCondition.setGroupConditionValueSum( groupCondition.getConditionValueValue() );
							// Marks that pricing completion must calculate again.
							_calculationDuringPricingCompleteRequired = true;

							if( roundingDiff.abs().compareTo( _pricingDocument.getRoundingDifferenceBound() ) < 0 )
								condition.setRoundingDifference( roundingDiff );
						}
					}
				}
			}
				// A zero-rate, zero-value base-price class 'B' condition that is not a group
				// condition and is active or inactive 'Y' is deactivated with 'X', unless the
				// document keeps zero prices or only subtotals are calculated.
				if(	condition.getConditionClass() == 'B'
					&&	!onlyCalculateSubtotalLines
					&&  getDocument().isZeroPriceActive() == false
					&&	condition.getConditionRate().getValue().signum() == 0
					&&  condition.isGroupCondition() == false
					&&  SAPString.contains(" Y",condition.getInactive())
					&&	condition.getConditionValueValue().signum() == 0 )
				{
					condition.setInactive( 'X' );
				}

				// On statistical items active conditions become inactive 'W' when the run
				// calculates everything on a changeable item, or the condition is a subtotal line,
				// or its type belongs to application "TTE".
				if (    m_isStatistical
					&& SAPString.isInitial(condition.getInactive())
					&& (   !onlyCalculateSubtotalLines 
					    && !m_pricingItemIsUnchangeable 
					    || condition.isSubtotalLine() 
					    || condition.m_conditionType.getApplication().equals("TTE")))
				{
					condition.setInactive( 'W' );
				}

				// Conditions whose type takes part in exclusion require exclusion later; during
				// group processing only when their value changed.
				if (    !m_exclusionRequired
					&& !onlyCalculateSubtotalLines
					&& calculationMode != 'E'
					&& (   !isGroupConditionProcessing
						|| oldConditionValue.compareTo(condition.getConditionValueValue()) != 0)
					&& condition.getPricingConditionType() != null
					&& _pricingDocument.getExclusionProcessor().getExclusionConditionTypeNames() != null
					&& _pricingDocument
						.getExclusionProcessor()
						.getExclusionConditionTypeNames()
						.contains(condition.getConditionTypeName()))
				{
					m_exclusionRequired = true;
				}

				// Accumulation comes after the inactive flags above, so the flags set in this pass
				// affect the totals.
				accumulator.accumulateValues(condition);

				// A condition of a type that is not inactive 'M', 'X' or 'Z' satisfies that
				// mandatory type.
				if (    condition.getPricingConditionType() != null
					&& condition.getInactive() != 'M'
					&& condition.getInactive() != 'X'
					&& condition.getInactive() != 'Z')
				{
					m_mandatoryConditions.remove(condition.getConditionTypeName());
				}

				if (LOCATION.beDebug())
                {
                    logConditions(condition,diff2);
                }
			}
		}
		// Tax conditions taken from the queue enter the set only now, after iteration, and are
		// remembered so the next pass can remove them.
		if (taxPricingConditionToBeAdded != null)
		{
		    if (_allTaxPricingConditions == null)
		        _allTaxPricingConditions = new Vector();
			for (Iterator elem = taxPricingConditionToBeAdded.iterator(); elem.hasNext(); )
		    {
		        PricingCondition prCond = (PricingCondition)elem.next();
				addCondition(prCond);
		        _allTaxPricingConditions.add(prCond);
		    }
		}
		

		// A last price at a real step deactivates the conditions before it; the smallest
		// deactivated step becomes the return value.
		if (getLastPrice().getStepNumber() != 0)
		{
			smallestStepNo = deactivateConditions();
		}

		// The end exit sees all calculated values and accumulator totals of this pass.
		formulaToBeProcessed = _pricingDocument.getFormulas().getPricingItemCalculateEndFormula();

		if (formulaToBeProcessed != null)
		{
			try
			{
				IPricingItemCalculateEndFormula formula = (IPricingItemCalculateEndFormula) formulaToBeProcessed.getFormula();
				_pricingDocument.setFormula(formulaToBeProcessed);
				IMonitor monitor = formulaToBeProcessed.startJARM();
				try
				{
                    if (isCalcTracing()) {
                    	getFormulaTracer().setItemCalculateEndFormula(formulaToBeProcessed);
                    }
					formula.calculationEnd(_pricingDocument, this);
				}
                catch(Exception ex) {
                	formulaToBeProcessed.logException(Configuration.CATEGORY, LOCATION, ex);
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
                    Configuration.CATEGORY.warning(
						LOCATION,
						ex.getMessageClass(),
						ex.getMessageNr(),
						ex.getNumberedArguments());
                }
			}
		}
		
	     if (LOCATION.beDebug()) 
	      {           
		      diff = System.currentTimeMillis() -  diff;
		      LOCATION.logT(100, "calculate(int, char, boolean, PricingCondition)", "pricing item " + getExternalId() + ": " + diff + "ms"); 
	      }

		// 99999999 when no last price deactivated anything.
		return smallestStepNo;
	}

	/**
	 * Logs the values of one condition and the time spent on it.
	 */
    private void logConditions(IPricingCondition pricingConditions,long diff2) 
    {
        // Writes a header line followed by type name and description, step, counter, rate, value,
        // purpose and the milliseconds since the given start, separated by "|".
        String logDelimiter = "|";
        
        diff2 = System.currentTimeMillis() - diff2;
    
        LOCATION.logT(100, "PricingConditions (Condition Type|Condition Step No|Condition Counter|Condition Rate|Condition Value|Condition Base|Purpose|Time Taken|)");
     
        StringBuilder sbLogs = new StringBuilder();

        String conditionType = "";
        if (pricingConditions.getConditionTypeName() != null)
            conditionType = pricingConditions.getConditionTypeName();
        if (pricingConditions.getDescription() != null)
        	conditionType = conditionType.concat(pricingConditions.getDescription());

        IConditionPurpose   conditionPurpose = pricingConditions.getPurpose();
        String purposeName = "";
        if(conditionPurpose != null)
            purposeName = conditionPurpose.getName();

    	sbLogs.append(conditionType).append(logDelimiter);
    	sbLogs.append(pricingConditions.getStepNumber()).append(logDelimiter);
    	sbLogs.append(pricingConditions.getCounter()).append(logDelimiter);
    	sbLogs.append(pricingConditions.getConditionRate()).append(logDelimiter);;
    	sbLogs.append(pricingConditions.getConditionValue()).append(logDelimiter);;
    	sbLogs.append(purposeName).append(logDelimiter);
    	sbLogs.append(diff2).append("ms").append(logDelimiter);
   
    	 LOCATION.logT(100, sbLogs.toString() );

      }


  
    protected boolean isScaleBaseToBeCalculated(
        PricingCondition condition,
        char calculationMode, 
        boolean onlyCalculateSubtotalLines)
    {
        // scale base is calculated with the exception 
        // - if the item / condition type has no scale basis indicator 
        // - if the calculation mode is 'E'
        // - if onlyCalculateSubtotalLines is set and the condition is not a subtotal line
        // - if condition has control 'E', the scale base should not be calculated. 
        // - if item is changeable and condition is inactive ('A').
        return(!condition.getScaleBaseIndicator().equals("") &&
               calculationMode != 'E' &&
               (!onlyCalculateSubtotalLines || condition.isSubtotalLine()) &&
               condition.getConditionControl() != 'E'&&
               (condition.getInactive() != 'A' || m_pricingItemIsUnchangeable));     
    }
    
    
      private void loadFromExternal(
        Iterator i,
        IQuantityValue sourceSalesQuantity,
        String sourceDocumentId,
        String sourceItemId,
        IPricingType pricingTypeParam,              // only used for Copy to avoid search in
        ICopyType copyTypeParam,                            // CustomizingEngine
        BigDecimal sourceNetValue,
        BigDecimal targetNetValue,
        boolean pricingCopy)
    {
		// The literal component names equal JARM_COMPONENT_PRICING_COPY and
		// JARM_COMPONENT_LOAD_FROM_DB; the monitor is ended at the end of the method.
		IMonitor monitor = null;
        if (pricingCopy)
        {
        	monitor = TaskMonitor.getCurrentRequestMonitor("AP:PRC:Pricing Copy");
			monitor.startComponent(0, "AP:PRC:Pricing Copy");
		}
		else
		{
			monitor = TaskMonitor.getCurrentRequestMonitor("AP:PRC:Load from DB");
			monitor.startComponent(0, "AP:PRC:Load from DB");
		}
		
		IPricingType pricingType = pricingTypeParam;
        ICopyType copyType = copyTypeParam;
        
        // Customizing engine for the document's usage, used for the default pricing type and
        // fixation group lookups.
        IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage());
        
        // The item is detached from its parents' main conditions before its own sets are emptied.
        // The condition set is then replaced, so loaded conditions do not mix with old ones, and
        // the item stops counting as new.
        removeFromMainConditionToCopy();

        _pricingConditionsToCopy.clear();
        _pricingConditionsForCumulation.clear();
        conditions = new TreeSet(createConditionComparator());
        _itemIsTrulyNew = false;

        // Flag, used during copy to indicate if a certain condition type needs to be copied
        Hashtable conditionTypesToCopy = null;
        BigDecimal calculatedTargetNetValue = PricingConstants.ZERO;
        PricingCondition maxPricingCondition = null;
        // For copies, each procedure step with a condition type gets a copy decision from the
        // pricing type, default pricing type 'A'. Types not copied but fixed by the fixation group
        // rate are copied anyway.
        if (pricingCopy)
        {
            // no pricing type passed from caller -> determine from customizing
            if (pricingType == null)
            {
                pricingType = pricingCustomizingEngine.getPricingType('A');
            }

            // calculate the conditions that should be copied
            conditionTypesToCopy = new Hashtable();
            
            IStep[] steps = _pricingDocument.getPricingProcedure().getSteps();

            for (int i1 = 0; i1 < steps.length; i1++)
            {
                if (steps[i1].getConditionType() != null)
                {
                    // true = copy condition, false do not copy condition
                    boolean toCopy = pricingType.copyCondition((IPricingConditionType) steps[i1].getConditionType());
                    
                    conditionTypesToCopy.put(steps[i1].getConditionType().getName(), new Boolean(toCopy));
                    
                    // condition types with a fixation group fix rate are copied as well
                    if (!toCopy)
                    {
                        char fixationGroupFixRate = readFixationGroupItemFixRate(steps[i1].getConditionType().getName());

                        if (fixationGroupFixRate != ' ')
                        {
                            conditionTypesToCopy.put(steps[i1].getConditionType().getName(), new Boolean(true));
                        }
                    }
                }
            }
        }

        // subtotal lines are only determined if none was loaded
        boolean determineSubtotals = true;
        // A null source document id, as in non-copy loads, never counts as the same document.
        boolean isSourceTargetDocsIdentical = sourceDocumentId == null ? false : sourceDocumentId.equals(getDocument().getId());
           
        if (i.hasNext())
        {                 
            boolean transactionDataFound = true; // loop condition

            PricingConditionTO data = (PricingConditionTO) i.next();
            
            // Whether source and target item are the same is decided once, from the first transfer
            // object's item id.
            boolean isSourceTargetItemIdentical = data.itemId.equals(getId());
            // Each iteration handles the current transfer object. getNextPricingCondition turns
            // false when the interval scale branch has already read ahead, so that object is not
            // skipped.
            while (transactionDataFound)
            {                        
                boolean getNextPricingCondition = true;
                boolean addPricingCondition = true;

                // only copy the condition if the condition type is allowed to copy
                if (!pricingCopy || copyCondition(pricingType, data, conditionTypesToCopy, isSourceTargetDocsIdentical, isSourceTargetItemIdentical))
                {                                                     
                    // Transfer objects that cannot be turned into a condition are skipped.
                    PricingCondition prCond = PricingCondition.loadFromLocalDB(_pricingDocument, this, data);
                
                    if (prCond != null)
                    {
                        // loading all taxes
                        if (prCond.getOrigin() == 'J')
                        {
                            if (_allTaxPricingConditions == null)
                            {
                                _allTaxPricingConditions = new Vector();
                            }
                            _allTaxPricingConditions.add(prCond);
                        }

                        // One loaded subtotal line is enough to suppress creating subtotal lines
                        // at the end of a non-copy load.
                        if (determineSubtotals && prCond.isSubtotalLine())
                        {
                            determineSubtotals = false;
                        }
                        // only the regular (non subtotal line) conditions have a fix rate
                        if (!prCond.isSubtotalLine() && getFixationGroupName() != null)
                        {
                                         
                            IFixationGroup fixationGroup = pricingCustomizingEngine.getFixationGroup(getApplication(),getFixationGroupName());
                            if (fixationGroup != null)
                            {
                                IFixationGroupEntry entry = fixationGroup.getEntry(prCond.getConditionTypeName());
                                if (entry != null)
                                {
                                    prCond.setFixationGroupFixRate(entry.getFixationTypeForRate());
                                }
                            }
                        }

                        // Interval scale conditions are rebuilt with one condition per scale
                        // level. Levels with amounts 10, 20 and 50 give intervals 0–10, 10–20 and
                        // 20–50, each with its level's rate, or zero when a level has no rate.
                        if ('D' == prCond.getScaleType()) 
                        {  
                            BigDecimal rate = PricingConstants.ZERO;
                            BigDecimal oldIncScaleBegin = PricingConstants.ZERO;
                            BigDecimal incScaleBegin = PricingConstants.ZERO;
                            BigDecimal incScaleEnd = PricingConstants.ZERO;

                            IPricingConditionRecord cr = (IPricingConditionRecord) prCond.getConditionRecord();
                            if (cr != null && cr.getScale() != null)
                            {
                                IPricingScale scale = (IPricingScale) cr.getScale();
                                IPricingScaleLevel[] levels = (IPricingScaleLevel[]) scale.getScaleLevels();               
                                    
                                for (int i1 = 0; i1 < levels.length; i1++)
                                {          
                                    IPricingScaleRate scaleRate = scale.getScaleRate(levels[i1]);
                                    if (scaleRate == null)
                                    {
                                      rate = PricingConstants.ZERO;
                                    } 
                                    else
                                    {
                                      rate = scaleRate.getConditionRate().getValue();
                                    }
                                    incScaleBegin = oldIncScaleBegin;    
                                    incScaleEnd = levels[i1].getAmount().getValue();   
                                        
                                    oldIncScaleBegin = incScaleEnd;
                                        
                                        
                                    // the first condition will be loaded only if the condition record is referenced, 
                                    // otherwise the condition record will be loaded with the last other condition
                                    if (cr.getId().equals(data.conditionRecordId) && transactionDataFound)                                        
                                    {                                                                       
                                        // When the current transfer object references this record,
                                        // it is loaded again for this level with the interval
                                        // limits set. The next transfer object is read right away,
                                        // so consecutive objects of the same record fill
                                        // consecutive levels.
                                        PricingCondition loadedCond = PricingCondition.loadFromLocalDB(_pricingDocument, this, data);
                                        if (loadedCond != null)
                                        {
                                            prCond = loadedCond;
                                            prCond.setIncScaleBegin(incScaleBegin);
                                            prCond.setIncScaleEnd(incScaleEnd);
                                        }

                                        // get next pricing condition
                                        if (i.hasNext())
                                        {
                                            data = (PricingConditionTO) i.next();
                                            getNextPricingCondition = false;
                                        }
                                        else
                                        {
                                            transactionDataFound = false;
                                        }
                                            
                                        if (loadedCond != null)
                                        {
                                            // The level's condition is added here, and the later
                                            // add at the end of the loop body is suppressed.
                                            addPricingConditionDuringLoad(sourceSalesQuantity, pricingType, copyType, pricingCopy, conditionTypesToCopy, sourceNetValue, targetNetValue, prCond, isSourceTargetItemIdentical);
                                            // summing up the calculated net value for the rounding difference correction

                                            if (sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0 && !prCond.isStatistical() && prCond.getInactive() == ' ')
                                            {
                                                calculatedTargetNetValue = calculatedTargetNetValue.add(prCond.getConditionValueValue());
                                                if (maxPricingCondition == null || prCond.getConditionValueValue().abs().compareTo(maxPricingCondition.getConditionValueValue().abs()) > 0)
                                                {
                                                    maxPricingCondition = prCond;                                                        
                                                }
                                            }
                                                
                                            addPricingCondition = false;
                                        }
                                    }
                                    else
                                    {
                                        // Levels without their own transfer object become copies
                                        // with inactive 'Z', which hides them from
                                        // getPricingConditions, zero value and class 'A', added
                                        // directly without copy handling.
                                        prCond = prCond.copy();
                                            
                                        prCond.setIncScaleBegin(incScaleBegin);
                                        prCond.setIncScaleEnd(incScaleEnd);
                                        prCond.setInactive('Z');
                                        prCond.setConditionRateValue(rate);
                                        prCond.setConditionValue(PricingConstants.ZERO);
                                        prCond.setConditionClass('A');
                                        addCondition(prCond);
                                        addPricingCondition = false;
                                    }
                                }
                            }                         
                        }
                        else if (prCond.getStructureConditionFlag() == 'A' && prCond.getOrigin() == 'B')
                        {
                            // Copies of main conditions are linked to the first ancestor main
                            // condition to copy with the same type and rate, from the same step
                            // on, and locked against manual changes. The condition itself is still
                            // added below.
                            MainConditionToCopy searchCondition = new MainConditionToCopy(prCond.getStepNumber());
                            PricingItem mainItem = (PricingItem) this.getHighLevelItem();
                            SortedSet mainConditionsToCopy = null;
                            MainConditionToCopy mainConditionToCopy = null;
                            boolean continueSearch = true;
                            // look for the associated main condition on the higher levels,
                            // if there is one
                            while (continueSearch)
                            {
                                if (mainItem != null)
                                {
                                    mainConditionsToCopy = mainItem.getConditionsToCopy();
                                    if (mainConditionsToCopy.size() > 0)
                                    {
                                        for (Iterator iterator = mainConditionsToCopy.tailSet(searchCondition).iterator(); iterator.hasNext(); )
                                        {
                                            mainConditionToCopy = (MainConditionToCopy) iterator.next();
                                            if (mainConditionToCopy.getConditionTypeName().equals(prCond.getConditionTypeName()) && 
                                                mainConditionToCopy.getConditionRateValue().equals(prCond.getConditionRateValue()))
                                            {
                                                // main condition to be copied found. Store current
                                                // condition to be copied
                                                mainConditionToCopy.addPricingCondition(prCond);
                                                prCond.disableManualChanges();
                                                continueSearch = false;
                                                break;
                                            }
                                        }
                                    }
                                    mainItem = (PricingItem) mainItem.getHighLevelItem();
                                }
                                else
                                {
                                    continueSearch = false;
                                }
                            }
                        }
                                    

                        // Conditions not handled by the interval branch are added with copy
                        // handling here.
                        if (addPricingCondition && prCond != null)
                        {   
                            addPricingConditionDuringLoad(sourceSalesQuantity, pricingType, copyType, pricingCopy, conditionTypesToCopy, sourceNetValue, targetNetValue, prCond, isSourceTargetItemIdentical);

                            // summing up the calculated net value for the rounding difference correction
                            if (sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0 && !prCond.isStatistical() && prCond.getInactive() == ' ')
                            {
                                calculatedTargetNetValue = calculatedTargetNetValue.add(prCond.getConditionValueValue());
                                if (maxPricingCondition == null || prCond.getConditionValueValue().abs().compareTo(maxPricingCondition.getConditionValueValue().abs()) > 0)
                                {
                                    maxPricingCondition = prCond;                                                   
                                }
                            }
                        }
                    }
                }
                if (getNextPricingCondition)
                {
                    if (i.hasNext())
                    {
                        data = (PricingConditionTO) i.next();
                    }
                    else
                    {
                        transactionDataFound = false;
                    }
                }
            }

            // rounding difference, if net value is calculated during load
            if (pricingCopy && sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0)
            {
                // The gap between target net value and summed values goes to the largest
                // condition: target 100.00 with sum 99.98 adds 0.02 to it.
                BigDecimal roundingDifference = targetNetValue.subtract(calculatedTargetNetValue);                   
                if (maxPricingCondition != null)
                {
                    if (roundingDifference.signum() != 0)
                    {
                        maxPricingCondition.setConditionValue(maxPricingCondition.getConditionValueValue().add(roundingDifference));        
                    }
                }
            }
        }
        // After a copy, condition finding searches only the types collected by pricing(char) and
        // the types not copied, then a full pricing(false) run follows.
        if (pricingCopy)
        {
            Vector condTypes = new Vector();
            condTypes.addAll(pureAutoCondns);
            for (Enumeration condTypeEnum = conditionTypesToCopy.keys(); condTypeEnum.hasMoreElements(); )
            {
                String condType = (String) condTypeEnum.nextElement();

                if (condTypes.contains(condType))
                {
                    continue;
                }

                Boolean copyCondition = (Boolean) conditionTypesToCopy.get(condType);
                if (copyCondition != null && copyCondition.equals(Boolean.FALSE))
                {
                    condTypes.addElement(condType);
                }
            }

            String[] condTypeArray = new String[condTypes.size()];
            condTypes.copyInto(condTypeArray);

            // only the pure automatic condition types and the ones that were not copied
            // are searched for again
            setConditionTypeNamesToSearchFor(condTypeArray);
            
            pricing(false);
        }

        else
        {
            // no subtotal line was loaded: create the required subtotal lines
            if (determineSubtotals)
            {
                IStep[] steps = _pricingDocument.getPricingProcedure().getSteps();

                for (int i1 = 0; i1 < steps.length; i1++)
                {
                    if (steps[i1].getConditionType() == null)
                    {
                        if (isStepRequired(steps[i1]))
                        {
                            PricingCondition subtotalCondition = new PricingCondition(this, (IPricingStep) steps[i1]);
                            addCondition(subtotalCondition);
                        }
                    }      
                }
                // calculate subtotal lines        
                determineMandatoryConditions();
                calculate(0, 'A', true, false, null);
                newConditionFindingIsPerformed();
                conditionsAreUpToDate();
                checkMandatoryConditions();
            }
            else
            {
                determineMandatoryConditions();
                calculate(0, 'E');
                newConditionFindingIsPerformed();
                conditionsAreUpToDate();
                checkMandatoryConditions();
            }

        }
        if (pricingCopy){
			// Ends the same component and request as started at the top of the method.
			monitor.endComponent(0, "AP:PRC:Pricing Copy");
			monitor.endRequest("AP:PRC:Pricing Copy");
		}
		else{
			monitor.endComponent(0, "AP:PRC:Load from DB");
			monitor.endRequest("AP:PRC:Load from DB");			
		}

    }

    /**
     * Subroutine for the load from external
     */
    private void addPricingConditionDuringLoad(
        IQuantityValue sourceSalesQuantity,
        IPricingType pricingType,
        ICopyType copyType,
        boolean pricingCopy,
        Hashtable conditionTypesToCopy,
        BigDecimal sourceNetValue,
        BigDecimal targetNetValue,
        PricingCondition prCond,
        boolean isSourceTargetItemIdentical)
    {
        // add the condition found
        addCondition(prCond);

        // Copy handling: control 'F' becomes 'A', and the copy exit may change the condition
        // before the copy type adaptations run.
        if (pricingCopy)
        {
            // condition control 'F' is set to 'A' during copy
            if (prCond.getConditionControl() == 'F')
            {
              prCond.setConditionControl('A');
            }
            
            // user exit for copy
            pricingCopyUserExit(prCond, pricingType, copyType, sourceSalesQuantity);

            if (prCond.getConditionTypeName() != null && !prCond.getConditionTypeName().equals(""))
            {
                // The type counts as copied, so it is not searched for again, when source and
                // target item differ, or the condition is neither a variant condition nor category
                // 'O'.
                if (!isSourceTargetItemIdentical || !prCond.isVariantCondition() && prCond.getConditionCategory() != 'O')
                {
                    conditionTypesToCopy.put(prCond.getConditionTypeName(), Boolean.TRUE);
                }
                // A condition set to inactive 'Z' by the copy handling is removed from the item
                // again.
                if (prCond.getInactive() == 'Z')
                {
                    removePricingCondition(prCond);
                }
            }

            // adapt the condition to the copy type
            adaptConditionDuringCopyProcess(prCond, copyType, sourceSalesQuantity, sourceNetValue, targetNetValue);
        }
    }
    
     // Adds the conditions of the given step for the given condition type
    private SortedSet addPricingCondition(
        IPricingStep step,
        IPricingConditionType condType)
        throws ManualChangeNotAllowedException
    {
       
        // Adds a manually requested condition for one step and returns the conditions that were
        // added.
        final SortedSet addedConditions = new TreeSet(createConditionComparator());
        // A failed step requirement ends the method with an empty set, after noting the
        // requirement number in the trace.
        boolean requirementOK = super.isStepRequired(step);
        if (isTracing())
        {
            conditionFindingTracer.addTracer(new Tracer(conditionFindingTracer.getTracerSize()));
            Tracer tracer = (Tracer) conditionFindingTracer.getCurrentTracer();
            TracerStep trStep = new TracerStep(step, tracer.getTracerStepSize(), condType);
            tracer.addTracerStep(trStep);
        }
        // do not continue, if requirement is not fulfilled
        if (!requirementOK)
        {
            if (isTracing())
            {
                TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
                String[] s = {Integer.toString(step.getRequirementNumber())};
                tracerStep.setText(PricingAnalysis.ConditionIgnoredRequirementNotFullfilled, s);
            }
            return addedConditions;
        }
        // Size and content before the search are kept, to detect found conditions and to restore
        // the set if the manual entry is refused.
        int oldSize = conditions.size();
        TreeSet oldConditions = new TreeSet(conditions);
        SAPTimestamp timestamp = null;        
        // Condition records are searched only when the usage fits, the step has a non-variant
        // condition type and an access timestamp exists for that type.
        if ((!_pricingDocument.isOnlySpecifiedUsage() || condType.getUsage().equals(_pricingDocument.getUsage()))
            && step.getConditionType() != null && !((IPricingConditionType)step.getConditionType()).isVariantCondition())
        {
            if (timestamps != null)
            {
               IConditionAccessTimestamp condTimestamp = timestamps.getTimestamp(step.getConditionType());
               if (condTimestamp != null)
               {
                  timestamp = condTimestamp.getValue();
               }
            }
            
            if (timestamp != null)
            {
              super.determineConditionsForConditionType(step, step.getConditionType(), timestamp);
            }
        }
        // When nothing was found, a condition without record is created, or a main condition to
        // copy for types flagged for duplication.
        if (oldSize == conditions.size())
        {
            // Create a pricing condition based on the condition type
            // No condition has been found
            PricingCondition prCond = null;
            if (!condType.isConditionForDuplication())
            {
               prCond = _pricingDocument.getPricingEngine().createPricingCondition(this, step, condType);               
            }
            else
            {
               prCond = new MainConditionToCopy(this, step, condType);
            }
            
            addCondition(prCond);
            addedConditions.add(prCond);
            if (isTracing())
            {
                TracerStep tracerStep = (TracerStep) conditionFindingTracer.getCurrentTracerStep();
                TracerAccess tracerAccess = (TracerAccess) tracerStep.getCurrentTracerAccess();
                String[] s = new String[0];
                tracerStep.setText(PricingAnalysis.ManualCondition, s);
                if (prCond.getConditionRecordId() != null)
                {
                    if (tracerAccess != null)
                    {
                        tracerAccess.setText(PricingAnalysis.ManualConditionConditionRecordExists, s);
                    }
                }
                else
                {
                    if (tracerAccess != null)
                    {
                        tracerAccess.setText(PricingAnalysis.ManualConditionConditionRecordIsMissing, s);
                    }
                }
            }
        }
        else
        {
            // If the document does not allow manual entry of this condition type,
            // the conditions are reset and an exception is thrown
            if (_pricingDocument.getProcessMode() == 'N'
                && condType.getManualEntryFlag() == 'B'
                && condType.isDeletionAllowed())
            {
                conditions = oldConditions;
                throw new ManualChangeNotAllowedException("PRC_PRI", 204, new Object[] { condType.getName()} , null);
            }
            // The newly found conditions are the difference between the set after and before the
            // search; each is marked as manually changed.
            SortedSet difference = new TreeSet(conditions);
            difference.removeAll(oldConditions);
            for (Iterator iterator = difference.iterator(); iterator.hasNext();)
            {
                PricingCondition condRec = (PricingCondition) iterator.next();
                condRec.setManuallyChanged();
                addedConditions.add(condRec);
                if (isTracing())
                {
                    Tracer tracer = (Tracer) conditionFindingTracer.getCurrentTracer();
                    TracerStep tracerStep = tracer.getTracerStep(condRec.getStepNumber(), 0);
                    if (tracerStep != null)
                    {
                        tracerStep.setText(PricingAnalysis.ManualCondition, new String[0]);
                    }
                }
            }
        }
        return addedConditions;
    }
    
    
    /**
     * Determines all mandatory conditions.
     */
    private void determineMandatoryConditions()
    {
    	// Unchangeable items get an empty map, so no mandatory condition is ever reported for
    	// them.
    	if (isUnchangeable())
        {
            // initialization when item is unchangeable
            m_mandatoryConditions = new HashMap(2);
        }
        else
        {
            // initializes the mandatory condition types for later checks, resetting an existing map
            if (m_mandatoryConditions != null)
            {
                m_mandatoryConditions.clear();
            }
            else
            {
                m_mandatoryConditions = new HashMap(8);                
            }
            // all mandatory conditions are found in the document. Here the mandatory conditions that are not relevant for
            // this item have to be sorted out.
            m_mandatoryConditions.putAll(_pricingDocument.getMandatoryConditions());

            for (Iterator i = m_mandatoryConditions.keySet().iterator(); i.hasNext(); )
            {
                String condTypeName = (String) i.next();
                IStep step = (IStep) m_mandatoryConditions.get(condTypeName);

                if (!isStepRequired(step))
                {
                    i.remove();
                }
            }
        }              
    }


    private int exclusion(int externalStepNo, char calculationMode, boolean isGroupConditionProcessing, PricingCondition pricingConditionPointer) {
        // Two results: the step from which to recalculate, and the step where exclusion actually
        // changed something, both starting at 99999999 for "nothing".
        int smallestStepNo = 99999999;
        int changedStepNo = 99999999;

        // Unchangeable items keep all inactive flags as they are.
        if (m_pricingItemIsUnchangeable) {
            return smallestStepNo;
        }

        ExclusionProcessor exclusionProcessor = _pricingDocument.getExclusionProcessor();

        // The processor belongs to the document and is reconfigured with this item's conditions
        // and flags on every call.
        exclusionProcessor.setConditions(conditions);
        exclusionProcessor.setItemReturn(isReturn());
        exclusionProcessor.setZeroValuesForExclusionFlag(_pricingDocument.getZeroValuesForExclusionFlag());

        if (_performCalcTrace) {
            exclusionTracer.reset();
            exclusionTracer.setDocumentCurrencyUnitName(_pricingDocument.getDocumentCurrencyUnit().getUnitName());
            exclusionProcessor.setExclusionTracer(exclusionTracer);
            exclusionProcessor.setCalcTrace(_performCalcTrace);
        }

        // Manual entry exclusion runs except in the modes that only generate subtotal lines or
        // calculate for group processing.
        if (!PricingConstants.CalculationMode.isOnlyGenerateSubtotalLinesOrCalculationDueToGroupConditionProcessing(calculationMode)) {
            smallestStepNo = exclusionProcessor.exclusionManualEntry(smallestStepNo);
            changedStepNo = smallestStepNo;
        }

        // Mode 'E' only applies the manual entry exclusion.
        if (calculationMode == 'E') {
            return smallestStepNo;
        }

        // Condition group exclusion runs only when some condition required it and the procedure
        // has an exclusion procedure.
        if ((m_exclusionRequired) && (_pricingDocument.getPricingProcedure().getExclusionProcedure() != null)) {
            int exclStepNo = exclusionProcessor.excludeConditionGroups();
            if (exclStepNo < smallestStepNo) {
                smallestStepNo = exclStepNo;
            }
            if (exclStepNo < changedStepNo) {
                changedStepNo = smallestStepNo;
            }
        }

        if (externalStepNo < smallestStepNo) {
            //reset exclusion indicators of pricing conditions that are executed in a step
            //larger than externalStepNo. Nothing to do, if no exclusion was detected and
            //externalStepNo is >= smallest step of item exclusion.
            smallestStepNo = externalStepNo;
        }

        // Exclusion indicators from the start step on are reset, then the item is recalculated
        // from the step returned by the reset. Example: external step 40 and group exclusion at 60
        // give a start of 40 and a changed step of 60.
        if (smallestStepNo != 99999999) {
            smallestStepNo = exclusionProcessor.resetExclusion(calculationMode, smallestStepNo);
            if (m_exclusionRequired || smallestStepNo != externalStepNo) { //nothing to be calculated if externalStepNo is >= smallest step of item exclusion (except exclusion was set due to added or changed zero conditions)
                calculate(smallestStepNo, ' ',false,isGroupConditionProcessing,pricingConditionPointer);
            }
        }
        return changedStepNo;
    }

    private void setPricingTimestamps() {
        // Each access timestamp of the item is handed to condition finding; a null array adds
        // none.
        IConditionAccessTimestamp[] times =  _item.getConditionAccessTimestampEnvironment();
        if (times != null) {
            for (int i = 0; i < times.length; i++) {
                setConditionAccessTimestamp(times[i]);
            }
        }
    }

    private int deactivateConditions() {
        // 99999999 is returned when nothing was deactivated.
        int smallestStepNo = 99999999;

        ILastPrice lastPrice = getLastPrice();

        // Conditions up to the last price's step are read; those of that step with a counter at or
        // above the last price's counter are kept.
        Iterator iterator = getConditions(0, lastPrice.getStepNumber()).iterator();
        while (iterator.hasNext()) {
            PricingCondition condition = (PricingCondition) iterator.next();
            // With the last price at (50,2), active conditions (30,1) and (50,1) become inactive
            // 'Y' while (50,2) stays. Already inactive conditions keep their flag.
            if (((condition.getStepNumber() == lastPrice.getStepNumber() && condition.getCounter() >= lastPrice.getCounter())) || (!SAPString.isInitial(condition.getInactive()))) {
                continue;
            }
            condition.setInactive('Y');
            m_exclusionRequired = true;
            if (condition.getStepNumber() < smallestStepNo) {
                smallestStepNo = condition.getStepNumber();
            }
        }
        return smallestStepNo;
    }

    private void setAttributeEnvironment(IItemBase item) {
        // Each attribute binding of the item is handed to condition finding; a null environment
        // adds none.
        IAttributeBinding[] AttrEnv = item.getAttributeEnvironment();
        if (AttrEnv != null) {
            for (int i = 0; i < AttrEnv.length; i++) {
                setAttributeBinding(AttrEnv[i]);
            }
        }
    }

    /**
     * Function: When copying from source item to target item, the pricing condition
     * has to be adapted according to the copy control
     */
    private void adaptConditionDuringCopyProcess(PricingCondition prCondition, ICopyType copyType,
            IQuantityValue sourceSalesQuantity, BigDecimal sourceNetValue, BigDecimal targetNetValue) {

        //----- 1) interpret condition control during copying
        if ((prCondition.getCalculationType() == 'B'
                || PricingCustomizingConstants.Control.isFixedValueOrCostOrBilled(prCondition.getConditionControl()))
                    && (prCondition.getOrigin() == 'D'
                        || prCondition.getConditionControl() == 'D')) {

            // Calculation type 'B' or a fixed-value, cost or billed control, together with origin
            // or control 'D': the group indicator is removed, and the control becomes 'E' unless
            // it is fixed due to cost or billed item.
            prCondition.setGroupConditionIndicator(false);
            if (!PricingCustomizingConstants.Control.isFixedDueToCostOrBilledItem(prCondition.getConditionControl())) {
                prCondition.setConditionControl('E');
            }
        }

        //----- 2) store "old" pricing conditions from source item
        if (prCondition.getCalculationType() == 'B'
                || prCondition.getConditionControl() == 'E'
                || prCondition.getConditionControl() == 'F'
                || prCondition.getConditionControl() == 'H'
                || (CustomizingConstants.ScaleType.isIntervalScale(prCondition.getScaleType())
                && prCondition.getOrigin() == 'D'
                && (prCondition.getFactor() == null || prCondition.getFactor().signum() == 0))) {

            // Absolute conditions (type 'B' or controls 'E', 'F', 'H', or interval scales from
            // origin 'D' without factor) are adapted only when a copy type is given.
            if (copyType != null) {
                //--- 2.1 copy absolute item conditions (change to target item quantity)
                if (copyType.getCopyAbsoluteItemConditions() == 'A') {
                    IQuantityValue targetSalesQuantity = getProductQuantity();
                    // Copy type 'A' scales to the target quantity: source 10 and target 15 give
                    // factor 1.5, so base 10 becomes 15 and value 20.00 becomes 30.00. The target
                    // quantity is converted into the source unit first, and a failed conversion
                    // deactivates the condition with 'X'.
                    if (sourceSalesQuantity != null) {
                        BigDecimal newSalesQuantity;
                        if (targetSalesQuantity.getUnitName().equals(sourceSalesQuantity.getUnitName())) {
                            newSalesQuantity = targetSalesQuantity.getValue();
                        }
                        else { //convert into source unit
                            try {
                                IPhysicalConversionResult result = targetSalesQuantity.convertTo((IQuantityUnit)sourceSalesQuantity.getUnit());
                                newSalesQuantity = result.getValue().getValue();
                            }
                            catch (ConversionMissingDataException ex) {
                                prCondition.setInactive('X');
                                return;
                            }
                            catch (ConversionArithmeticException ex) {
                                prCondition.setInactive('X');
                                return;
                            }
                        }
                        if (sourceSalesQuantity.getValue().signum() != 0
                            && sourceSalesQuantity.getValue().compareTo(newSalesQuantity) != 0) {

                            BigDecimal quantityFactor = new BigDecimal(newSalesQuantity.doubleValue()
                                                              / sourceSalesQuantity.getValue().doubleValue());

                            //calculate condition base value
                            BigDecimal newConditionBase = prCondition.getConditionBase().getValue().multiply(quantityFactor)
                                                             .setScale(prCondition.getConditionBase().getUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                            prCondition.setConditionBaseValue(newConditionBase);

                            //calculate condition value
                            BigDecimal newConditionValue = (prCondition.getConditionValue().getValue().multiply(quantityFactor))
                                                              .setScale(_pricingDocument.getDocumentCurrencyUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                            prCondition.setConditionValue(newConditionValue);

                            //calculate condition rate in case of condition and rate from source document
                            if ((prCondition.getOrigin() != 'D')
                                    && PricingCustomizingConstants.CalculationType.isFixedAmountOrMultidimensional(prCondition.getCalculationType())
                                ) {
                                BigDecimal newConditionRate = (prCondition.getConditionRate().getValue().multiply(quantityFactor))
                                                                 .setScale(prCondition.getConditionRate().getUnit().getNumberOfDecimals(), BigDecimal.ROUND_HALF_UP);
                                prCondition.setConditionRateValue(newConditionRate);
                            }
                        }
                    }
                }
                //--- 2.2 keep absolute item conditions (nothing to be done)
                else if (copyType.getCopyAbsoluteItemConditions() == 'B') {
                }
                //--- 2.3 do not copy absolute item conditions
                else {
                    // Copy types other than 'A' and 'B' deactivate absolute conditions with 'X'.
                    prCondition.setInactive('X');
                }
            }
        }

        //----- 3) change condition origin
        if (prCondition.getOrigin() == 'D') {
            // Origin 'D' becomes 'G' on the copy.
            prCondition.setOrigin('G');
        }

        //----- 4) recalculate amount
        if (sourceNetValue != null && targetNetValue != null && sourceNetValue.signum() != 0
                && prCondition.getConditionClass() != 'D'
                && prCondition.getConditionCategory() != 'e') {
            // With both net values given and a non-zero source, the value follows the net value
            // ratio at its own scale: 50.00 with target 120 and source 100 becomes 60.00. The base
            // follows for fixed-amount or percentage types, and control 'E' then makes calculation
            // compute the alternative value instead of a new scale base.
            int scale = prCondition.getConditionValueValue().scale();
            prCondition.setConditionValue(prCondition.getConditionValueValue().multiply(targetNetValue).divide(sourceNetValue, scale, BigDecimal.ROUND_HALF_UP)); 
            if (PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(prCondition.getCalculationType())) 
                prCondition.setConditionBaseValue(prCondition.getConditionBase().getValue().multiply(targetNetValue).divide(sourceNetValue, scale, BigDecimal.ROUND_HALF_UP)); 
            prCondition.setConditionControl('E');
        }
    }


    private char readFixationGroupItemFixRate(String conditionTypeName) {
        // A blank character means the rate is not fixed, returned also when no fixation group is
        // set or the group is not found.
        if (m_fixationGroupName == null) {
            return ' ';
        }

        IFixationGroup fixationGroup = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage()).getFixationGroup(getApplication(), getFixationGroupName());
        if (fixationGroup == null) {
            return ' ';
        }
        return (fixationGroup.getEntry(conditionTypeName) == null ? ' ' : fixationGroup.getEntry(conditionTypeName).getFixationTypeForRate());
    }

    private void putFixationGroupAttrubutesToPricingConditions() {
        // Only regular conditions get the fix rate; subtotal lines and conditions of origin 'B' or
        // 'D' keep theirs.
        if ((m_fixationGroupName == null) || (conditions == null)) {
            return;
        }

        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            PricingCondition prCondition = (PricingCondition) iter.next();

            if (prCondition.isSubtotalLine() || prCondition.getOrigin() == 'B' || prCondition.getOrigin() == 'D') {
                continue;
            }

            prCondition.setFixationGroupFixRate(readFixationGroupItemFixRate(prCondition.getConditionTypeName()));
        }
        return;
    }

    //selects the pricing conditions of the item that are to be printed
    @Override
    public IPricingCondition[] getConditionsForPrinting() {
        // Without conditions an empty array is returned.
        if (conditions == null) {
            return new IPricingCondition[0];
        }

        IPricingCondition[] conditionsForPrinting = new PricingCondition[conditions.size()];
        int i = 0;
        Iterator iterator = conditions.iterator();
        PricingCondition prCondition = null;

        // With the new printing logic only conditions with new item print IDs are considered, and
        // each compares its value with the previous such condition: 'a' always prints, 'b' prints
        // non-zero values, 'c' prints changed values, 'd' prints non-zero changed values. Values
        // 10, 10, 0 under 'c' print the first and third.
        if (((PricingDocument)getDocument()).applyNewPrintingLogic(conditions,false)) {
            BigDecimal lastCondValue = PricingConstants.ZERO;
            BigDecimal currentCondValue = PricingConstants.ZERO;
            char printID = ' ';
            while (iterator.hasNext()) {
                prCondition = (PricingCondition)iterator.next();
                printID = prCondition.getPrintId();
                if (PricingCustomizingConstants.PrintID.isNewItemPrintID(printID)) {
                    currentCondValue = prCondition.getConditionValueValue();
                    switch (printID) {
                        case 'a':
                            conditionsForPrinting[i++] = prCondition;
                              break;
                        case 'b':
                            if (currentCondValue.signum() != 0) {
                                conditionsForPrinting[i++] = prCondition;
                            }
                              break;
                        case 'c':
                            if (currentCondValue.compareTo(lastCondValue) != 0) {
                                conditionsForPrinting[i++] = prCondition;
                            }
                              break;
                        case 'd':
                            if (currentCondValue.signum() != 0 && currentCondValue.compareTo(lastCondValue) != 0) {
                                conditionsForPrinting[i++] = prCondition;
                            }
                              break;
                        default:  //other print IDs: nothing to be done
                            break;
                    }
                    lastCondValue = currentCondValue;
                }
            }
        }
        else {
            // Old logic: active conditions with print ID 'X' that are not subtotal lines and are
            // class 'D' or have a non-zero value.
            while (iterator.hasNext()) {
                prCondition = (PricingCondition)iterator.next();
                if (prCondition.getInactive() == ' ' &&
                        prCondition.getPrintId() == 'X'  && (!prCondition.isSubtotalLine()) &&
                        (prCondition.getConditionClass() == 'D' || prCondition.getConditionValueValue().signum() != 0)) {
                    conditionsForPrinting[i++] = prCondition;
                }
            }
        }

        // The array is trimmed to the number of conditions actually selected.
        IPricingCondition[] validPricingConditions = new IPricingCondition[i];
        System.arraycopy(conditionsForPrinting,0,validPricingConditions,0,i);
        return validPricingConditions;
    }

    public final void setVariantConditions(IVariantCondition varconds[]) {
        // With new variant conditions, existing conditions whose key names an entry that changed
        // get the new factor and description before the container is replaced.
        if ((varconds != null) && (varconds.length > 0)) {
            if (_variantConditions != null) {
                Hashtable oldVarConds = _variantConditions.getVarcondsHashTab();
                for (int i = 0; i < varconds.length; i++) {
                    VariantCondition varCond = (VariantCondition) oldVarConds.get(varconds[i].getName());
                    if (varCond != null && (varCond.getFactor() != varconds[i].getFactor() || varCond.getDescription() != varconds[i].getDescription())) {
                        Iterator iterator = conditions.iterator();
                        while (iterator.hasNext()) {
                            PricingCondition condition = (PricingCondition) iterator.next();
                            if (condition.getVariantConditionKey() != null && condition.getVariantConditionKey().equals(varconds[i].getName())) {
                                condition.setVariantConditionFactor(new BigDecimal(varconds[i].getFactor()));
                                condition.setVariantConditionDescription(varconds[i].getDescription());
                            }
                        }
                    }
                }
            }

            _variantConditions = new VariantConditionContainer(varconds);
            // Condition finding gets an attribute binding for the document's variant field with
            // all variant keys, so records can match them; with no entries no binding is made.
            int size = _variantConditions.getVarcondsHashTab().size();
            //only create attribute binding if there is at least one variant condition
            //to be recognized in condmgnt
            if (size > 0) {
                IAttributeBinding variantAttributeBinding = _pricingDocument.getPricingEngine().createAttributeBinding(
                    _pricingDocument.getApplication(),
                    _pricingDocument.getVarcondFieldname(),
                    _variantConditions.getVarcondKeys());

                setAttributeBinding(variantAttributeBinding);
            }
        }
        else {
            // An empty or null array with an existing container sets the variant field binding
            // with null values.
            if (_variantConditions != null) {
                IAttributeBinding variantAttributeBinding = _pricingDocument.getPricingEngine().createAttributeBinding(
                    _pricingDocument.getApplication(),
                    _pricingDocument.getVarcondFieldname(),
                    null);

                setAttributeBinding(variantAttributeBinding);
            }
        }
    }

    /**
     * adds a manually entered pricing condition
     * @param condTypeNameParam -
     * condition type name - mandatory - must be set
     * @return added pricing conditions
     * @throws ManualChangeNotAllowedException
     */
    @Override
    public IPricingCondition[] addPricingCondition(String condTypeNameParam) throws ManualChangeNotAllowedException {
        String condTypeName =  condTypeNameParam;

        // Checks run in this order: unchangeable item (129), missing type name (206), type not in
        // the procedure (206), no edit authorization (207), and in process mode 'N' manual entry
        // flag 'D' (205); then types that are not item conditions (214) and, in mode 'N', types
        // fixed by the fixation group (231).
        if (m_pricingItemIsUnchangeable) {
            throw new ManualChangeNotAllowedException("PRC_PRI", 129 /* message class , message number */, new Object[0], null);
        }
        PricingProcedure procedure = (PricingProcedure) getDocument().getPricingProcedure();

        if (condTypeName == null) {
            throw new ManualChangeNotAllowedException("PRC_PRI", 206 /* message class, */, new Object[] {
             "    " , "A", getApplication(), procedure.getName() }, null);
        }

        // Type names are compared in upper case.
        condTypeName = condTypeName.toUpperCase();

        PricingStep step = (PricingStep) procedure.determineStepOfConditionType(condTypeName);
        if (step == null) {
           throw new ManualChangeNotAllowedException("PRC_PRI", 206 /* message class, */, new Object[] {
           condTypeName , "A", getApplication(), procedure.getName() }, null);
        }

        if(!_pricingDocument.isAuthorizedForEdit(step)) {
          throw new ManualChangeNotAllowedException("PRC_PRI", 207 /* message class, */, new Object[] {
           condTypeName
           }, null);
       }

        PricingConditionType condType = (PricingConditionType)procedure.determineStepOfConditionType(condTypeName).getConditionType();

        char processMode = _pricingDocument.getProcessMode();
        if (processMode == 'N' && condType.getManualEntryFlag() == 'D') {
            throw new ManualChangeNotAllowedException("PRC_PRI", 205 /* message class, */, new Object[] {condTypeName}, null);
        }

        if (!condType.isItemCondition()) {
            throw new ManualChangeNotAllowedException("PRC_PRI", 214 /* message class, */, new Object[] {condTypeName}, null);
        }

        if (processMode == 'N' && readFixationGroupItemFixRate(condTypeName) != ' ') {
            throw new ManualChangeNotAllowedException("PRC_PRI", 231 , new Object[] {condTypeName, getFixationGroupName()}, null);
        }

        // An empty result means the step requirement failed; nothing is reported to the document
        // then.
        SortedSet addedConditions = addPricingCondition(step, condType);
        if (addedConditions.size() == 0) {
            return new IPricingCondition[0];
        }

        Iterator iter = addedConditions.iterator();

        while (iter.hasNext()) {
            PricingCondition prCond = (PricingCondition)iter.next();
            // Origin 'C' lets deletePricingCondition accept the condition later even when its type
            // forbids deletion.
            prCond.setOrigin('C');
        }

        // The document is told about the new conditions using the first added one.
        _pricingDocument.setCreationModeForConditions(true);
        _pricingDocument.updatePricingItem(this, (PricingCondition)addedConditions.first());

        IPricingCondition condArray[] = new IPricingCondition[addedConditions.size()];
        addedConditions.toArray(condArray);

        return condArray;
    }

    /**
     * adds a manually entered pricing condition with a condition rate
     * @param condTypeName -
     * condition type name - mandatory - must be set
     * @param condRate -
     * condition rate - optional
     * @param unitName -
     * unitName of the condition rate, to correspond to condRate
     * @param prUnitValue -
     * condition priceUnitValue, e.g. 1000 in "EUR per 1000 bottles <condUnit>"
     * @param prUnitName -
     * unit name of condition priceUnitValue, e.g. "bottles" in "EUR per 1000 bottles"
     * @param calculationType -
     * calculation type to be set, ' ' keeps the current one
     * @return added pricing conditions
     * @throws ManualChangeNotAllowedException
     */
     @Override
     public IPricingCondition[] addPricingCondition(String condTypeName, BigDecimal condRate, String unitName, BigDecimal prUnitValue,
            String prUnitName, char calculationType)
                throws ManualChangeNotAllowedException, ConversionMissingDataException {

        IPricingCondition[] addedConditions = addPricingCondition(condTypeName);
        for (int i = 0; i < addedConditions.length; i++) {
            // Only added conditions whose type name equals the upper-cased argument get the rate,
            // unit and calculation type.
            if (addedConditions[i].getConditionTypeName().equals(condTypeName.toUpperCase())) {
                PricingCondition pricingCondition = (PricingCondition)addedConditions[i];

                // A blank calculation type keeps the current one.
                if (calculationType != ' ') {
                    pricingCondition.changeCalculationType(calculationType);
                }

                // A condition without record and without given rate starts with rate zero.
                if (pricingCondition.getConditionRecord() == null && condRate == null) {
                    condRate = PricingTransactiondataConstants.ZERO;
                }

                // Without any rate data the existing rate is only checked, under a context made of
                // step and counter; step 20 counter 1 gives
                // "PricingCondition.changeConditionRate201". Otherwise the rate and units are
                // changed.
                if (condRate == null && unitName == null && prUnitValue == null && prUnitName == null) {
                    condRate = pricingCondition.getConditionRate().getValue();
                    ICurrencyUnit currUnit = (ICurrencyUnit)pricingCondition.getConditionRate().getUnit();
                    IPhysicalValue pricingUnit = pricingCondition.getPricingUnit();

                    if (!SystemInfo.isPDAInstallation) {
                        String context = new StringBuffer("PricingCondition.changeConditionRate")
                                        .append(pricingCondition.getStepNumber())
                                        .append(pricingCondition.getCounter())
                                        .toString();
                        pricingCondition.checkConditionRate(condRate, currUnit, pricingUnit, context);
                    }
                }
                else {
                    pricingCondition.changeConditionRate(condRate, unitName, prUnitValue, prUnitName);
                }
            }
        }
        return addedConditions;
    }

  	
	protected boolean determineConditionsForConditionType(IStep step, IConditionType condType, SAPTimestamp timestamp)
	{
		// The result tells the base class whether a condition record was found.
		boolean conditionRecordFound = false;
		PricingStep pricingStep = (PricingStep)step;
		PricingConditionType conditionType = (PricingConditionType)condType;
		boolean conditionIsAlreadyThere = false;

		// ' ' means no fixation of the rate in the fixation group
		if (pricingStep.isManually() || (!_itemIsTrulyNew && readFixationGroupItemFixRate(conditionType.getName()) != ' '))  {
		   
				if (isTracing()) {
					if (pricingStep.isManually()) {
						TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
						tracerStep.setText(PricingAnalysis.ManualCondition, new String[] {});
					}
					else if (readFixationGroupItemFixRate(condType.getName()) != ' ') {
						TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
						tracerStep.setText(PricingAnalysis.FixationGroupAllowsNoDetermination, new String[] {getFixationGroupName()});
					}
				}
				return false;
		}
		
		// Types without access sequence get no record search; an external data source is one whose
		// name is neither empty nor "A".
		IAccessSequence sequence = conditionType.getAccessSequence();
		if (sequence == null) {
			boolean isExternalDataSource =  conditionType.getDataSource() != null && 
											!conditionType.getDataSource().equals("") &&
											!conditionType.getDataSource().equals("A");
			// For items that are not new and non-external types, an existing condition of the type
			// at the step prevents adding another.
			if (! isExternalDataSource && (!_itemIsTrulyNew)) {

				// determine if the concerned condition are already included in the condition calculation list
				Iterator iterator = this.getConditions(step.getStepNumber(), step.getStepNumber()).iterator();
				while (iterator.hasNext()) {
					PricingCondition cond = (PricingCondition)iterator.next();
					if (cond.getConditionTypeName() != null) {
						if ((cond.getConditionTypeName().equals(conditionType.getName()))) {
							conditionIsAlreadyThere = true;
							break;
						}
					}
				}
			}
			if( (!conditionIsAlreadyThere || isExternalDataSource) && 
			    (isPricingConditionRequired(conditionType.getCalculationType()))) {
				IExternalDataSource[] extDataSource = null;

				if (isExternalDataSource)
					extDataSource = getExternalDataSource(conditionType);

				// Non-external types get one condition without record; external ones get one
				// condition per data source entry from the item.
				if (!isExternalDataSource) {
						PricingCondition condition = null;
						if(! conditionType.isConditionForDuplication()){
							condition = _pricingDocument.getPricingEngine().createPricingCondition(this, pricingStep, conditionType);
						}else {
							condition = new MainConditionToCopy(this, pricingStep, conditionType);	
						}
						
						addCondition(condition);
						if (isTracing()) {
							TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
							tracerStep.setText(PricingAnalysis.ConditionFoundWithoutConditionRecord, new String[] {});
						}
				}
				// handle external data sources
				else {
					if (extDataSource != null && extDataSource.length != 0) {
						for (int i = 0 ; i < extDataSource.length ; i++) {
							PricingCondition condition = new PricingCondition(this, pricingStep, conditionType, extDataSource[i]);
							addCondition(condition);
							if (isTracing()) {
								TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
								tracerStep.setText(PricingAnalysis.ConditionFoundExternalDatasource, new String[] {});
							}
						}
					}
					else {
						if (isTracing()) {
							TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
							if (isExternalDataSource)
								tracerStep.setText(PricingAnalysis.ConditionNotFoundExternalDatasource, new String[] {});
							else
								tracerStep.setText(PricingAnalysis.ConditionExistsWasNotAddedAgain, new String[] {});
						}
					}
				}
			}
		}
		else {
			// With an access sequence, a manually changed non-variant condition of the type
			// already at the step blocks a new search, except for new items and types listed in
			// pureAutoCondns.
			if (!_itemIsTrulyNew 						&&  
			    !pureAutoCondns.contains(conditionType.getName())
			    ) {
				Iterator iterator = this.getConditions(step.getStepNumber(), step.getStepNumber()).iterator();
				while (iterator.hasNext()) {
					PricingCondition cond = (PricingCondition)iterator.next();

					if (cond.getConditionTypeName() != null && conditionType.getName() != null) {
						if (cond.getConditionTypeName().equals(conditionType.getName())) {

							if (cond.isManuallyChanged() && !cond.isVariantCondition()) {
								conditionIsAlreadyThere = true;
								break;
							}
						}
					}
				}
			}
			if (conditionIsAlreadyThere == false) {
				// Record search and condition creation are done by the base class.
				if (super.determineConditionsForConditionType(step, conditionType, timestamp))
					conditionRecordFound = true;
			}
			else {
				if (isTracing()) {
					TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
					tracerStep.setText(PricingAnalysis.ConditionExistsWasNotAddedAgain, new String[] {});
				}
			}
		}
		return conditionRecordFound;
	}
	
	protected ICondition[] determineConditionsForConditionRecord(
												 IStep step, 
												 IAccess access, 
												 IConditionRecord conditionRecord, 
												 SAPTimestamp conditionFindingTimestamp) 
	{
		// Builds the pricing conditions for one found condition record.
		Vector pricingConditions = new Vector();
		IPricingConditionRecord pricingConditionRecord = (IPricingConditionRecord) conditionRecord;

		try {
			if (isPricingConditionRequired(pricingConditionRecord.getCalculationType())){

				IPricingConditionType pricingConditionType = null;

				// Supplementary condition records bring their own condition type; other records
				// use the step's type.
				if (conditionRecord instanceof ISupplementaryConditionRecord)
					pricingConditionType = (IPricingConditionType) pricingConditionRecord.getConditionType();
				else
					pricingConditionType = (IPricingConditionType) step.getConditionType();

				// Interval scale records give one condition per scale level with the interval
				// limits and the level rate, as in the load path.
				if (pricingConditionRecord.getScale() != null && pricingConditionRecord.isUsingIntervalScales())
				{
					IPricingScale scale = (IPricingScale) pricingConditionRecord.getScale();
					boolean firstIntervalScale = true;

					BigDecimal rate = PricingConstants.ZERO;
					BigDecimal oldIncScaleBegin  = PricingConstants.ZERO;
					BigDecimal incScaleBegin  = PricingConstants.ZERO;
					BigDecimal incScaleEnd  = PricingConstants.ZERO;

					IPricingScaleLevel[] scaleLevels = (IPricingScaleLevel[]) scale.getScaleLevels();
					for (int i = 0; i < scaleLevels.length; i++) {
						IPricingScaleRate scaleRate = scale.getScaleRate(scaleLevels[i]);
						if (scaleRate == null) {
							rate = PricingConstants.ZERO;
						}
						else {
							rate = scaleRate.getConditionRate().getValue();									
						}

						incScaleBegin = oldIncScaleBegin;
						incScaleEnd = scaleLevels[i].getAmount().getValue();

						oldIncScaleBegin = incScaleEnd;

						PricingCondition condition = (_pricingDocument.getPricingEngine().createPricingCondition
																					(this, 
																					 (IPricingStep)step, 
																					 access,
																					 pricingConditionType, 
																					 pricingConditionRecord, 
																					 conditionFindingTimestamp));

						condition.setIntervalScaleRate(incScaleBegin, incScaleEnd, rate);

						// every interval after the first base condition becomes class 'A'
						if (!firstIntervalScale) {
							condition.setConditionClass('A');
						}
						else if (condition.getConditionClass() == 'B') {
							firstIntervalScale = false;											
						}

						pricingConditions.addElement(condition);
					}
				}
				else
				{
					PricingCondition condition = null;
					if(! pricingConditionType.isConditionForDuplication()){
						condition = (_pricingDocument.getPricingEngine().createPricingCondition(
								this, 
								(IPricingStep)step, 
								access, 
								pricingConditionType, 
								pricingConditionRecord, 
								conditionFindingTimestamp));
					}else{
						condition = new MainConditionToCopy(this, (IPricingStep)step, pricingConditionType, pricingConditionRecord, conditionFindingTimestamp);	
					}
					pricingConditions.addElement(condition);
					// Main conditions to copy are registered and locked already here, while the
					// base class inserts them into the condition set.
					if (condition instanceof MainConditionToCopy){
						_pricingConditionsToCopy.add(condition);
						((MainConditionToCopy)condition).setChangeOfValueAllowed(false);
					}
				}
			}
		}
		catch (InvalidSupplementaryCondition ex) {
			// An invalid supplementary condition is logged as a warning and gives no conditions.
			if (Configuration.CATEGORY.beWarning(LOCATION))
				Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
			return new ICondition[0];
		}

		ICondition[] pricingConditionArray = new ICondition[pricingConditions.size()];
		pricingConditions.copyInto(pricingConditionArray);
		return pricingConditionArray;
	}



  public char getExclusionFlag() {
    return m_exclusionFlag;
  }
  

  public void setExclusionFlag(char exFlag) {
    m_exclusionFlag = exFlag;
  }


  public ICurrencyValue getSubtotal(char subtotalFlag) {
    // The subtotal and cash discount values below come from the accumulator of the last
    // calculation pass.
    return accumulator.getSubtotal(subtotalFlag);
  }
    
  
  public BigDecimal getSubtotalAsBigDecimal(char subtotalFlag) {
	return accumulator.getSubtotalAsBigDecimal(subtotalFlag);
  }
  
  public Map getSubtotals() {
    return accumulator.getSubtotals();
  }


  public void setSubtotal(char subtotalFlag, BigDecimal value) {
    accumulator.setSubtotal(subtotalFlag, value);
  }


  public ICurrencyValue getCashDiscountBasis() {
    return accumulator.getCashDiscountBasis();
  }


  public ICurrencyValue getCashDiscount() {
    return accumulator.getCashDiscount();
  }


  public BigDecimal getCashDiscountAsBigDecimal() {
	return accumulator.getCashDiscountAsBigDecimal();
  }
  
  
  public ICurrencyValue getFreight() {
    return accumulator.getFreight();
  }


  public BigDecimal getFreightAsBigDecimal() {
	return accumulator.getFreightAsBigDecimal();
  }
  
  
  public ICurrencyValue getNetValueWithoutFreight() {
    return accumulator.getNetValueWithoutFreight();
  }


  public BigDecimal getNetValueWithoutFreightAsBigDecimal() {
	return accumulator.getNetValueWithoutFreightAsBigDecimal();
  }
  
  
  public SAPTimestamp getScaleBaseTimestamp() {
    return _item.getScaleBaseTimestamp();    	
  }


   TimePeriod getScaleBaseTimePeriod() {
    return _item.getScaleBaseTimePeriod();
   }
 

  public TimePeriod getConditionBaseTimePeriod() {
	return _item.getConditionBaseTimePeriod();
  }
  
  public IPricingConditionUserExit[] getUserExitConditions(){
  	// Tax conditions of the current pass that are not yet in the set are merged into a copy of it;
  	// otherwise the set itself is converted.
  	SortedSet conditionsIncludingTaxes = null;
	
  	if (taxPricingConditionToBeAdded != null && taxPricingConditionToBeAdded.size()>0){
  		conditionsIncludingTaxes = new TreeSet(conditions);
  		
  		conditionsIncludingTaxes.addAll(taxPricingConditionToBeAdded);
  		
  	}else{
  		conditionsIncludingTaxes = conditions;
  	}
  	
  	IPricingConditionUserExit[] userExitConditions = new IPricingConditionUserExit[conditionsIncludingTaxes.size()];
	conditionsIncludingTaxes.toArray(userExitConditions);
    return userExitConditions;
  }

  void setExclusionRequired(boolean b) {
    m_exclusionRequired = b;
  }


  boolean getExclusionRequired() {
    return m_exclusionRequired;
  }


    boolean subItemsExist() {
        // Null or empty sub-item arrays both mean no sub-items.
        if (_item.getSubItemBases() == null || _item.getSubItemBases().length == 0)
            return false;
        else
            return true;
    }
  public boolean isGroupConditionProcessing() {
  	return _isGroupConditionProcessing;
  }

  //-----------implementations of navigation methods ------------------------------

  public final IPricingItem getHighLevelItem() {
	// The parent is looked up in the document on every call, so it is null when the item has no
	// parent or the document does not know it.
	IItemBase item = _item.getHighLevelItemBase();
	if (item == null)
	  return null;
	return _pricingDocument.findItem(item.getId());
  }


  public IPricingItemUserExit getHighLevelItemUserExit() {
	return (IPricingItemUserExit)getHighLevelItem();
  }


  /**
   Get the all sub-items of this pricing item.

   @return All sub-items of this item.
   */
  public List getSubPricingItems() {
	// Sub-items the document does not know are left out.
	List subPricingItems = new ArrayList();

	if (_item.getSubItemBases() == null) {
	  return subPricingItems;
	}

	String id = null; 
	IItemBase[] extItems = _item.getSubItemBases();
	for (int i = 0; i < extItems.length; i++) {
	  id = extItems[i].getId();
	  PricingItem prItem = (PricingItem) (_pricingDocument.findItem(id));
	  if (prItem != null) {
		subPricingItems.add(prItem);
	  }
	}
	return subPricingItems;
  }



	/**
	Recursive invocation of <i>getSubPricingItems</i>. Delivers the sub pricing items of 
	all lower levels.

	@return All sub-items of this item.
	*/

	ArrayList getSubPricingItemsRecursive() {
	  // Direct children come first, followed by each child's descendants: A with children B and C,
	  // where B has child D, gives [B, C, D]. The loop stops at the original size, so appended
	  // grandchildren are not visited twice.
	  ArrayList allSubPricingItems = (ArrayList)getSubPricingItems();
 	
	  int size = allSubPricingItems.size();

	  for (int i=0; i<size; i++) {
		allSubPricingItems = add(allSubPricingItems, ((PricingItem)allSubPricingItems.get(i)).getSubPricingItemsRecursive());
	  }

	  return allSubPricingItems;

	}



	public IPricingItemUserExit[] getSubPricingItemsUserExitRecursive() {
	  List allSubPricingItems = getSubPricingItemsRecursive();
	  int size = allSubPricingItems.size();
	  IPricingItemUserExit[] allSubPrItemUserExit = new IPricingItemUserExit[size];
  
	  for (int i=0; i<size; i++) {
	  allSubPrItemUserExit[i] = (PricingItem)allSubPricingItems.get(i);
	  }

	  return allSubPrItemUserExit;

	}


	//------------------  Utilities ------------------------------------

	private ArrayList add(ArrayList v1, ArrayList v2) {
	  
	  // Returns a new list; neither argument is changed.
	  ArrayList result=(ArrayList)v1.clone();
	  
	  Iterator elem=v2.iterator();
	  while (elem.hasNext()){
	  	result.add(elem.next());
	  }	
	   return result;
	}
	
	boolean conditionsToCopyExist(){
		if (_pricingConditionsToCopy.size() == 0) {
			return false;
		}else {
			return true;
		}
	}
	
	SortedSet getConditionsToCopy(){
		return _pricingConditionsToCopy;
	}
	
	boolean conditionForCumulationExist(){
		if (_pricingConditionsForCumulation.size() == 0) {
			return false;
		}else {
			return true;
		}
	}
		
	
	
	public  IPricingConditionUserExit[] getConditionsForCumulation(){
		IPricingConditionUserExit[] condArray = new IPricingConditionUserExit[_pricingConditionsForCumulation.size()];
		return (IPricingConditionUserExit[]) (_pricingConditionsForCumulation.toArray(condArray));
	}
	
	
    /**
     *  Adds to this item a copy of each given main condition that does not yet
     *  contain this item, and returns the lowest step number of the copied conditions.
     * @param conditionsToCopy
     */
    protected int addPricingConditionsToCopy (SortedSet conditionsToCopy){
	  
      // Adds this item's copies of the given main conditions and returns the lowest step of the
      // copied types, or 100000000 when nothing was copied or the item is unchangeable.
      PricingCondition prCondition = null;
   
      int stepNo = 100000000;
      
      if (isUnchangeable())
		return stepNo;
      
      Iterator iterator = conditionsToCopy.iterator();
      while(iterator.hasNext()){
      	MainConditionToCopy conditionToCopy = (MainConditionToCopy )iterator.next();
      	// Main conditions already holding this item, and types whose step requirement fails, are
      	// skipped.
      	if (conditionToCopy.containsPricingItem(this))
      		continue;
      	
        PricingConditionType condType = (PricingConditionType)conditionToCopy.getPricingConditionType();
        PricingStep step = (PricingStep)_pricingDocument.getPricingProcedure().determineStepOfConditionType(condType.getName());
		if (!isStepRequired(step))
			continue;
		if (step.getStepNumber() < stepNo)
		  stepNo = step.getStepNumber();

        try {
        	
            // The copy takes the main condition's attributes and is registered with it. It is
            // inserted through the base class, so the variant lookup and side set registration of
            // this class are bypassed; a failure is logged as message 172 and the loop goes on.
            prCondition = _pricingDocument.getPricingEngine().createPricingCondition(this,step,condType); 
            prCondition.copyAttributesFromMainCondition(conditionToCopy)  ; 
            conditionToCopy.addPricingCondition(prCondition);
            super.addCondition(prCondition);
        }catch(Exception e) {
			Configuration.CATEGORY.logThrowable(
				500,
				LOCATION,
				"PRC_PRI",
				172,
				"Creation and copying of a new PricingCondition failed: ",
				new Object[] { this.toString()},
				e);

        }
      }
      return stepNo;
    }
    
    public IPricingItem copy() {
        PricingItem result = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares condition sets, accumulator
            // and document with this item.
            result = (PricingItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new exc_internal_error(e.toString(), e);
        }

        return result;
    }	

	protected boolean isPricingConditionRequired(char calculationType)  {
		// Every calculation type counts as required here; the check is a hook for subclasses.
		return true;
	}
	
	
    protected IExternalDataSource[] getExternalDataSource(IPricingConditionType pricingConditionType)  {
		return _item.getExternalDataSource(pricingConditionType);
    }

    
	/**
	 *  Returns the accumulated values of the conditions with purpose,
	 *  as held by the accumulator.
	 * 
	 * @return
	 */
	 public Map getAccumulatedValuesForConditionsWithPurpose(){
	 return accumulator.getAccumulatedValuesForConditionsWithPurpose();	
	}
	 

	/**
	 * Gets the dynamic return values as a <CODE>Map</CODE>.
	 * 
	 * @return Map that contains the key-value pairs.
 	 */
	public Map getDynamicReturnValues() {
		return accumulator.getDynamicReturnValues();
	}

	
	/**
	 * Sets a dynamic return value for the passed key.
	 * 
	 * @param key 
	 * @param value 
	 */
	
	public String setDynamicReturnValue(String key, String value) {
		return accumulator.setDynamicReturnValue(key, value);
	}
    

	
	
	public boolean getCalculationDuringPricingCompleteRequired() {
		return _calculationDuringPricingCompleteRequired;
	}


	public void setCalculationDuringPricingCompleteRequired(boolean calcRequired) {
		_calculationDuringPricingCompleteRequired = calcRequired;
	}


  
  @Override
  public void loadFromLocalDBWithReference(
    IQuantityValue sourceSalesQuantity, 
    String sourceDocumentId, 
    String sourceItemId, 
    char pricingTypeName, 
    String copyTypeName,
    BigDecimal srcNetValue,
    BigDecimal tarNetValue
    ) {
    
    // Source conditions come from, in this order: the document's cache of the source item, the
    // source item itself when the source document is this document, or the condition object
    // manager in document currency. All go through the copy load.
    IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage());
    IPricingType pricingType = pricingCustomizingEngine.getPricingType(pricingTypeName);
    ICopyType copyType = null;

    if (copyTypeName != null) 
    {
      copyType = pricingCustomizingEngine.getCopyType(copyTypeName);
    }

    Iterator conditionsToCopy = null;
    if (_pricingDocument.isSourcePricingItemAvailable(sourceDocumentId, sourceItemId)) {
        conditionsToCopy = _pricingDocument.getSourcePricingConditons(sourceDocumentId, sourceItemId);
    }
    else
    if (_pricingDocument.getId().equals(sourceDocumentId))
    {
        IPricingItem pricingItem = _pricingDocument.findItem(sourceItemId);
        Vector convertedConditions = new Vector();
        if (pricingItem != null)
        {
          IPricingCondition[] prConditions = pricingItem.getPricingConditions();
          for (int i = 0; i < prConditions.length; i++)
          {
            PricingCondition pricingCondition = (PricingCondition)prConditions[i];
            convertedConditions.add(pricingCondition.convertToPricingConditionTransactionData());
          }
        }
        conditionsToCopy = convertedConditions.iterator();
      }
      else {
        SortedSet transactionDataVector =
          _pricingDocument.getPricingEngine().getPricingConditionObjectManager().getPricingConditions(
          new String[] { sourceDocumentId }, 
          new String[] { sourceItemId },_pricingDocument.getDocumentCurrencyUnit().getUnitName()).getConditions();
        
        conditionsToCopy = transactionDataVector.iterator();
        
      }

      loadFromExternal(conditionsToCopy, sourceSalesQuantity, 
        sourceDocumentId, sourceItemId, pricingType, copyType, srcNetValue, tarNetValue,true);  
  }

  // Decides whether a reference condition from an external collection is copied.
  boolean copyCondition(
    IPricingType pricingType, 
    PricingConditionTO data,
    Hashtable conditionTypesToCopy, 
    boolean isSourceTargetDocsIdentical, 
    boolean isSourceTargetItemIdentical 
    ) 
  {
    // Pricing types 'E' and 'F' copy every condition
    if(pricingType.getName() == 'E' || pricingType.getName() == 'F')return true;   

	// Conditions without type are never copied.
	if (data.conditionType == null) {
	    return false;
	}

	// Tax conditions with origin 'J' are not copied; they are attached to the counter 1 condition
	// of the same step, which is flagged as tax trigger.
	if (data.origin == 'J') {
        // TTE conditions are attached to the condition of the same step instead of being copied.
	    PricingCondition cond = (PricingCondition) findPricingCondition(data.stepNumber,1);
	    if( cond != null ){
			cond.setTTETriggerCondition( true );
			cond.addExternalTTECondition( data );
	    }
	    return false;
	}
                   	
	// Types without a copy decision from the procedure steps are not copied.
	Boolean copy = (Boolean) conditionTypesToCopy.get(data.conditionType);

	if (copy == null) {
	    return false;
	}

	// Within the same document, conditions of origin 'D' are not copied; for other items,
	// configuration and category 'O' conditions are not copied.
	if (isSourceTargetDocsIdentical && data.origin == 'D') {
	    return false;
	}
	        
	if (!this.getId().equals(data.itemId) && (data.configuration || data.category == 'O')) {
	    return false;
	}

	// When the pricing type copies manual conditions, conditions with control 'C', origin 'C' or
	// manual changes are always copied. Control 'C' configuration or category 'O' conditions of
	// the same item get origin 'C'.
	if (pricingType.copyManualCondition()) {

	    if (data.conditionControl == 'C') {
	        if (isSourceTargetItemIdentical && (data.configuration || data.category == 'O')) {
			    data.origin = 'C';
	        }
	        return true;
	    }

	    if (data.origin == 'C') {
			return true;
	    }

	    if (data.changedManually) {
			return true;
	    }
	}
	     
        // Otherwise the procedure step's copy decision applies.
        return copy;
    }

  /**
   * This method dispatches all status messages to registered listeners.
   * @param event the status event
   */
  public void setStatusMessage(StatusEvent event) {
    // Each registered listener receives the event, in registration order.
    fireSetStatusMessage(event);
  }
  
  
  /**
   * This method dispatches all clear status messages to registered listeners.
   * @param event the status event
   */
  public final void clearStatusMessage(StatusEvent event) {
    fireClearStatusMessage(event);
  }

  public void addStatusListener(StatusListener l) {
    // A listener registered twice still receives each event once.
    if (!_statusListeners.contains(l))
     _statusListeners.add(l);
  }
  
  public void removeStatusListener(StatusListener l) {
    if (_statusListeners.contains(l))
      _statusListeners.remove(l);
  }  

  
    /**
     * Puts an object in the container for exchange between formulas
     * or removes the object (if object is null)
     *
     * @return the object which was replaced by the new object or null if there was none.
     */
    public Object setObjectForUserExits(String key, Object obj) {
        // Hashtable does not accept null values, so a null object removes the key instead of
        // storing null.
        if(obj == null) {
            return m_containerForFormulas.remove(key);
        } else {
            return m_containerForFormulas.put(key, obj);
        }
    }

    public Object getObjectForUserExits(String key) {
        return m_containerForFormulas.get(key);
    }


/**
  * This method dispatches all status messages to registered listeners.
  * @param event the status event
  */
  private void fireSetStatusMessage(StatusEvent event) {

    // The listener count is taken once, before the loop.
    int size = _statusListeners.size();
    for (int i=0;i< size; i++) {
       ((StatusListener)_statusListeners.get(i)).setStatusMessage(event);
    }
  }
  
  
  /**
   * This method dispatches all clear messages to reg. listeners.
   * @param event the status event
   */
  private void fireClearStatusMessage(StatusEvent event) {
    int size = _statusListeners.size();
    for (int i=0;i< size; i++) {
       ((StatusListener)_statusListeners.get(i)).clearStatusMessage(event);
    }
  }

  @Override
  public IPricingConditionSAPExit addTaxCondition (
    IPricingStep step, 
    String conditionTypeName, 
    boolean isStatistical, 
    char printId, 
    String accountKey1, 
    String accountKey2, 
    char calculationType, 
    BigDecimal conditionRateValue, 
    String conditionRateUnit, 
    BigDecimal pricingUnitValue, 
    String pricingUnitUnit, 
    BigDecimal conditionBaseValue, 
    BigDecimal conditionValue, 
    String description,
    String taxPurp, 
    SAPTimestamp pricingTimestamp)
  {

      // Unity check of condition type name will be performed.
      PricingProcedure procedure = (PricingProcedure)getDocument().getPricingProcedure();
      // A type name already used in the procedure only raises an error message; the tax condition
      // is still created below.
      IStep stepInProcedure = procedure.determineStepOfConditionType(conditionTypeName);
      // Error, if the condition type is already in the procedure
      if (stepInProcedure != null) 
      {
        setStatusMessage(new ErrorStatusEvent(
           this, "PRC_PRI", new String[]{conditionTypeName}, 750,
           "Condition type " + conditionTypeName + " can not be inserted", 
           "PricingItem.addTaxPricingCondition"));
      }
      IPricingConditionType condType = createTaxPricingConditionType(conditionTypeName, calculationType, taxPurp);
      PricingCondition prCond = new PricingCondition(
        this, 
        step, 
        condType, 
        isStatistical, 
        printId, 
        accountKey1, 
        accountKey2, 
        conditionRateValue, 
        conditionRateUnit, 
        pricingUnitValue, 
        pricingUnitUnit, 
        conditionBaseValue, 
        conditionValue, 
        description, 
        pricingTimestamp 
        );
      
      // Counters start at 2 and follow the queue length: the first queued tax condition gets
      // counter 2, the second 3. The calculate loop picks them up from the queue.
      prCond.setCounter(_taxPricingConditions.size() + 2);
      _taxPricingConditions.add(prCond);
      return prCond;
  }
  
  /**
   * @param conditionTypeName name of the condition type
   * @param calculationType calculation type for value
   * @param taxPurp tax purpose
   * @return IPricingConditionType
   */
  public static IPricingConditionType createTaxPricingConditionType (
    String conditionTypeName,
    char calculationType, 
    String taxPurp)
  {

    // Builds a condition type in application "TTE", usage "PR", with class 'D' and manual entry
    // flag 'D', which makes canDeletePricingCondition refuse its conditions.
    ConditionTypeTO conditionTypeTO = new ConditionTypeTO();
    conditionTypeTO.application = "TTE";
    conditionTypeTO.usage = "PR";
    conditionTypeTO.name = conditionTypeName;
    
    PricingConditionTypeTO pricingConditionTypeTO = new PricingConditionTypeTO();
    pricingConditionTypeTO.calculationType =  calculationType;
    pricingConditionTypeTO.scaleBaseType = "";
    pricingConditionTypeTO.conditionCategory = ' ';
    pricingConditionTypeTO.manualEntryFlag = 'D';  // for tax conditions
    pricingConditionTypeTO.groupConditionKeyFormulaNumber = 0;
    pricingConditionTypeTO.scaleBaseUnit = null;
    pricingConditionTypeTO.currencyConversion = false;
    pricingConditionTypeTO.groupCondition = false;
    pricingConditionTypeTO.structureCondition = ' ';
    pricingConditionTypeTO.accrual = false;
    pricingConditionTypeTO.scaleBaseFormulaNumber = 0;
    pricingConditionTypeTO.conditionClass = 'D';
    pricingConditionTypeTO.headerCondition = false;
    pricingConditionTypeTO.itemCondition = false;
    // for tax conditions
    pricingConditionTypeTO.plusMinus = ' ';
    pricingConditionTypeTO.roundingRule = ' ';
    // The following fields are not for tax conditions
    pricingConditionTypeTO.changeOfRateAllowed = false;
    pricingConditionTypeTO.changeOfValueAllowed = false;
    pricingConditionTypeTO.changeOfCalculationTypeAllowed = false;
    pricingConditionTypeTO.changeOfConversionFactorAllowed = false;
    pricingConditionTypeTO.deletionAllowed = false;
    pricingConditionTypeTO.pricingDateFlag = ' ';
    pricingConditionTypeTO.scaleType = ' ';
    pricingConditionTypeTO.roundingDifferenceCalculationRequired = false;
    pricingConditionTypeTO.interCompanyBilling = false;
    pricingConditionTypeTO.variantCondition = false;
    pricingConditionTypeTO.quantityConversion = ' ';
    pricingConditionTypeTO.dataSource = null;
    pricingConditionTypeTO.purposeName = taxPurp;
    pricingConditionTypeTO.conditionUpdate = false;
    
    IConditionPurpose purpose = null;
    // A purpose is looked up only when a name is given; otherwise the type has no purpose.
    if (pricingConditionTypeTO.purposeName != null)
    {
      PricingCustomizingEngine customizingEngine =
        (PricingCustomizingEngine)PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine("PR");
        purpose = 
            customizingEngine.getConditionPurposeObjectManager().getConditionPurpose(
                                 pricingConditionTypeTO.application, pricingConditionTypeTO.purposeName);
    }

  
    return new PricingConditionType(
      conditionTypeTO, 
      null, 
      null, 
      pricingConditionTypeTO, 
      purpose, 
      null, 
      null, 
      null, 
      null 
      );
  }
    
  public static boolean copyTaxPricingCondition(IPricingType pricingType)
  {
    // Asks the pricing type whether a condition with these attributes, including class 'D', is
    // copied.
    return pricingType.copyCondition(' ', 'D', ' ', ' ', false, false);
  }
  
  /**
    * Method, which calls Pricing copy user exit.
    *
    * @param prCondition pricing condition to be processed
    * @param pricingType pricing type
    * @param copyType copy type
    */
  private void pricingCopyUserExit( 
    PricingCondition prCondition, 
    IPricingType pricingType, 
    ICopyType copyType, 
    IQuantityValue sourceSalesQuantity )
  {
    // Without copy type, or with formula number 0, no copy exit runs.
    if (copyType == null) return;

    int copyFormulaNo = copyType.getFormulaNumber();
    if (copyFormulaNo != 0) {
      try {

        IUserExitFormulaContainer formulas = 
          ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage).getUserExitFormulas(application, "CPY");

        IUserExitFormula formulaToBeProcessed = formulas.getFormula(copyFormulaNo);
        IPricingCopyFormula pricingCopyFormula = (IPricingCopyFormula)formulaToBeProcessed.getFormula();
        // The document records the formula so attribute names are mapped through it while the exit
        // runs; exceptions of the exit are logged only.
        _pricingDocument.setFormula(formulaToBeProcessed);
        IMonitor monitor = formulaToBeProcessed.startJARM();

        try {
          pricingCopyFormula.pricingCopy( 
            _pricingDocument, 
            this, 
            prCondition, 
            pricingType, 
            copyType,
            sourceSalesQuantity);
        }
        catch (Exception ex) {

          formulaToBeProcessed.logException(
            Configuration.CATEGORY, 
            LOCATION,  
            ex);
        }
        finally {
          formulaToBeProcessed.endJARM(monitor);
        }
      }
      catch(FormulaIsMissingException ex) {
        
        if (Configuration.CATEGORY.beWarning(LOCATION)) {
          Configuration.CATEGORY.warning(
            LOCATION, 
            ex.getMessageClass(),
            ex.getMessageNr(),
            ex.getNumberedArguments());

        }
        // A missing copy formula deactivates the condition with 'X' after the warning.
        prCondition.setInactive('X');
      }
    }
  }
    
  /**
   * Defines the fixation group which should be used in the current pricing.
   */
  public void setFixationGroupName(String fixationGroupName) {
      // Overwritten by the item's value on the next initItem.
      m_fixationGroupName = fixationGroupName;
  }
  
  public final String getFixationGroupName() {
      return m_fixationGroupName;
  }
  
  public boolean isLoadingFromExternal(){
      // Loading state is held by the document, not by the item.
      return _pricingDocument.isLoadingFromDatabase();
  }
  
  
  public boolean isRedeterminingAllConditions()
  {
    return _redetermineAllConditions;
  }

  /**
   * This method may be used for debugging. It shows the actual
   * values of the condition. 
   */
  public String toString() 
  {

    // Debug text with external id, net value and every condition's own text.
    StringBuffer text = 
      new StringBuffer("Item: " + _item.getExternalId() + "\n");
    text.append("Netvalue: " + getNetValueAsBigDecimal() + "\n");

    Iterator iterator = conditions.iterator();
    while (iterator.hasNext()) 
    {
      text.append(((PricingCondition)iterator.next()).toString());
    }
    return text.append('\n').toString();
  }

  /**
   * Returns the first element of the set that is not less than the given object,
   * or null if there is none.
   */
  static Object find(SortedSet set, Object objectToSearchFor) {
    //make sure the set != null
    if (set == null) {
      // A null set counts as containing nothing.
      return null;
    }

    // The result is the smallest element not less than the search object, not necessarily an equal
    // one.
    SortedSet result = set.tailSet(objectToSearchFor);
    if (result.size() > 0) {
      return result.first();
    }

    return null;
  }

  /** 
   * Factory method to create a specific "empty" condition for the condition handler
   *
   * @param step Step for which a condition must be created
   */
  protected ICondition createConditionForStepSearch(IStep step) {
    // The template has counter 1, so it sorts before all conditions of the step.
    return _pricingDocument.getPricingEngine().createPricingCondition(step.getStepNumber(), 1);
  }

  /**
   * Determines a condition, if necessary for the step. 
   * Access to condition records takes place only when the
   * usage of the condition type allows it.
   * Overrides the method of the super class.

   * @return true, a condition was found <br>
   *         false, otherwise
   */
  protected boolean determineConditionsForRequiredStep(IStep step)  {
    // Steps without condition type are subtotal steps: new items always get a new subtotal line,
    // other items only when the step has no typeless condition yet.
    boolean conditionRecordFound = false; 

    IConditionType conditionType = step.getConditionType();
    if (conditionType == null) {
      boolean conditionIsAlreadyThere = false;
      if ( !_itemIsTrulyNew ) {
        // Create always an empty step for all new items
        // without checking if there are conditions already
        Iterator iterator = 
          this.getConditions(step.getStepNumber(), step.getStepNumber()).iterator();
        while (iterator.hasNext()) 
        {
          PricingCondition cond = (PricingCondition)iterator.next();
          
          if (cond.getConditionTypeName() == null) 
          {
            conditionIsAlreadyThere = true;
          }
        }
      }
      if ( ! conditionIsAlreadyThere) 
      {
        PricingCondition condition = _pricingDocument.getPricingEngine().createPricingCondition(
          this, (IPricingStep)step);
        addCondition(condition);
      }
      else if ( isTracing() ) {
        TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
        tracerStep.setText(PricingAnalysis.SubtotalExistsWasNotAddedAgain, new String[] {});
      }
    }

    else {

      boolean performAccess;
      // Record access happens when the type's usage is the document's usage, or the document
      // allows access for deviating usage; otherwise the trace notes why.
      if (conditionType.getUsage().equals(_pricingDocument.getUsage())) {
        performAccess = true;
      }
      else {
        performAccess = _pricingDocument.performAccessForDeviatingConditionTypeUsage();
      }

      if (performAccess) {
        conditionRecordFound = super.determineConditionsForRequiredStep(step);
      }
      else if ( isTracing() ){
        TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
        tracerStep.setText(PricingAnalysis.ConditionShouldNotBeFound, new String[] {conditionType.getUsage(), conditionType.getName(), _pricingDocument.getUsage()});
      }
    }

    return conditionRecordFound;
  }
    
  /** 
   * Removes the condition from the conditions store.
   * Overrides the method of the super class.
   * The method keeps conditions from the manual condition types
   * and conditions fixed by the fixation group.
   *
   * @return A flag that shows whether the condition was really removed.
   */ 
  protected boolean removeCondition(ICondition condition) {
      // The base class decides first; this class only narrows its decision. Conditions with a
      // fixed fixation group rate are never removed, and typeless conditions are removed only when
      // their step requirement fails.
      boolean removeCondition = super.removeCondition(condition);
      if (removeCondition) 
      {
          removeCondition = false;

          IPricingCondition pricingCondition = (IPricingCondition)condition;
          if (this.readFixationGroupItemFixRate(pricingCondition.getConditionTypeName()) == ' ') 
          {
              if (pricingCondition.getConditionTypeName() != null) {

                  // Typed conditions are removed when they have origin 'A' and either a manual
                  // entry flag other than blank or 'C' or no manual change.
                  if ( ( pricingCondition.getOrigin() == 'A' && 
                          (pricingCondition.getManualEntryFlag() != ' ' && pricingCondition.getManualEntryFlag() != 'C' || 
                                                                              !pricingCondition.isManuallyChanged()) ) ||

                          // A variant condition is removed if it was not changed manually
                          // or if its key no longer exists in the variant configuration.
                          (pricingCondition.isVariantCondition() && ( !pricingCondition.isManuallyChanged() ||
                             (pricingCondition.getVariantConditionKey() != null &&
                                !_variantConditions.getVarcondsHashTab().containsKey(
                                                    pricingCondition.getVariantConditionKey())) ) ) ) 
                  {
                      removeCondition = true;
                  }
                  else {

                      // Any other typed condition is removed only when its step is no longer
                      // required.
                      removeCondition = !super.isStepRequired(condition.getStep()); 
                  }

              } else
                  removeCondition = !super.isStepRequired(condition.getStep());

                  // Removed cumulation conditions also leave the cumulation set.
                  if  (removeCondition && pricingCondition.getStructureConditionFlag() == 'B')
                      _pricingConditionsForCumulation.remove(condition);
          }
      }
      return removeCondition;
  }
  
  /** 
   * When an item was reloaded it has already conditions in the table.
   * This method does some preparations before a new condition determination.
   */ 
  protected void removeOldConditions() {

    // Without conditions nothing needs preparing.
    if (conditions == null) return;

    // Header conditions are remembered and put back after the cleanup, so they survive a
    // redetermination.
    Vector headerConditions = new Vector();
    
    for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {

      PricingCondition condition = (PricingCondition) iterator.next();
    
      if (condition.getHeaderCondition() != null) 
        headerConditions.addElement(condition);

      // Conditions with origin 'B' stay in the set, but the item is detached from its parents'
      // main conditions to copy; other conditions are removed unless the fixation group fixes
      // their rate.
      if (condition.getOrigin() == 'B') {

        removeFromMainConditionToCopy();
      }
      else {

        if (condition.getFixationGroupFixRate() == ' ') {
          iterator.remove();
        }
      }
    }

    // The item's own main conditions to copy are deleted, then both side sets are emptied.
    for (Iterator it = _pricingConditionsToCopy.iterator(); it.hasNext(); )
    {
      MainConditionToCopy mctc = (MainConditionToCopy)it.next();
      mctc.delete();
    }

    _pricingConditionsToCopy.clear();
    _pricingConditionsForCumulation.clear();

    Enumeration headerElements = headerConditions.elements();
    while (headerElements.hasMoreElements()) {
      this.conditions.add(headerElements.nextElement());
    }
  }

  /**
   * Returns true, when the condition finding is needed for the step. 
   *
   * @return true, when the finding is needed <br>
   *         false otherwise
   */
  protected boolean isConditionFindingRequiredForStep(IStep stepToBeChecked) {
    // Steps with an external data source, one whose name is neither empty nor "A", are always
    // searched again.
    boolean performNewConditionFinding = super.isConditionFindingRequiredForStep(stepToBeChecked);
    
    if (!performNewConditionFinding) {

      // special case for TTE
      String dataSource = ((IPricingConditionType)stepToBeChecked.getConditionType()).getDataSource();
      if ((dataSource != null) && !dataSource.equals("") && !dataSource.equals("A")) {
        performNewConditionFinding = true;
      }
    }
    
    return performNewConditionFinding;    

  }

  protected String enrichTraceByUsageData(Map applicationAndUsageData){
  	// Joins the record fields KBETR and KONWA, a slash, then KPEIN and KMEIN, separated by blanks;
  	// a null map gives null.
  	return
  	 (applicationAndUsageData == null)? 
		null :
		applicationAndUsageData.get("KBETR") + " " + applicationAndUsageData.get("KONWA") + 
		" / " + applicationAndUsageData.get("KPEIN") + " " + applicationAndUsageData.get("KMEIN");
  }

    
    protected void setFirstPricingConditionToCalculate(IPricingCondition firstPricingConditionToCalculate){
    	// Keeps the earliest condition by step, then counter: with (30,2) remembered, (30,1)
    	// replaces it while (40,1) is ignored. calculate() clears it after use.
    	if(this.firstPricingConditionToCalculate == null){
    		this.firstPricingConditionToCalculate = firstPricingConditionToCalculate;
    	}
    	else {
	    	int currentStepNumber = this.firstPricingConditionToCalculate.getStepNumber();
	    	int newStepNumber = firstPricingConditionToCalculate.getStepNumber();
	    	int currentCondCounter = this.firstPricingConditionToCalculate.getCounter();
	    	int newCondCounter = firstPricingConditionToCalculate.getCounter();
	    	
	    	if(newStepNumber < currentStepNumber || 
	    	   (newStepNumber == currentStepNumber && newCondCounter < currentCondCounter)){
	    		this.firstPricingConditionToCalculate = firstPricingConditionToCalculate;
	    	}
    	}
    }
    
	protected String getApplicationFieldName(String attributeName) {
		// While an exit runs, the document's current formula maps attribute names to application
		// fields; without one the name is used as is.
		String applicationField;
		/*lint -e848 */
		IUserExitFormula processedFormula = _pricingDocument.getFormula();
		/*lint +e848 */
		if ( processedFormula != null ) {
			applicationField = processedFormula.getApplicationFieldName(attributeName);
		}
		else {
			applicationField = attributeName;
		}
		return applicationField;
	}

    public void setFormula(IUserExitFormula formula) {
		// The formula is set both in the base class and on the document.
		super.setFormula(formula); 
		_pricingDocument.setFormula(formula);
    }

    public Object clone() throws CloneNotSupportedException {
    	return super.clone(); 
    }
    
    public IExchangeRate getZeroExchange ( String currencyUnitName ) {
		// Zero exchange rates are fetched once per currency from the conversion engine. A failed
		// lookup logs a warning and stores null, which the next call treats as missing and looks
		// up again.
		IExchangeRate zeroExchangeRate = (IExchangeRate)zeroExchangeRates.get(currencyUnitName);
		if (null == zeroExchangeRate) {
			IConversionEngine conversionEngine = _pricingDocument.getConversionEngine();
			try {
		    zeroExchangeRate = conversionEngine.getZeroExchangeRate(getExchangeRateType(), currencyUnitName);
			}
			catch( ConversionMissingDataException ex) {
				if(Configuration.CATEGORY.beWarning(LOCATION)){
				  Configuration.CATEGORY.logThrowable(400, LOCATION, ex.getMessageClass(),ex.getMessageNr(), ex.getMessage(), ex.getNumberedArguments(), ex);
				}	
			} 
		    zeroExchangeRates.put(currencyUnitName, zeroExchangeRate);
		}			
	 	return zeroExchangeRate;
	}
	


	public boolean isLoadedFromDBLazily() { 
        // True only when the document loads items lazily and this item came from persistency.
        return _pricingDocument.isLazyItemloadMode() && _item.isLoadedFromPersistency();
    }

    /**
     * {@inheritDoc}
     */
    public void setPerformCalcTrace(boolean performCalcTrace) {
        // Turning tracing on creates any missing tracers; turning it off keeps them, so the
        // getters still return the last trace.
        if (_performCalcTrace == performCalcTrace) return;
        if (performCalcTrace) {
            if (formulaTracer == null) formulaTracer = new FormulaTracer();
            if (scaleTracer == null) scaleTracer = new ScaleTracer();
            if(exclusionTracer == null) exclusionTracer = new ExclusionTracer();
            if(m_prCurrConvTraceResult == null) m_prCurrConvTraceResult = new HashMap();
        }
        _performCalcTrace = performCalcTrace;
    }
    
    public final boolean isCalcTracing() {
        return _performCalcTrace;
    }
    
    
    /*********** externalizing pricing conditions ***************************************************/
    
    /**
     * {@inheritDoc}
     */
    public IExternalPricingCondition[] getExternalizedConditions() {
    	
    	// Returns null, not an empty array, when there are no conditions.
    	IExternalPricingCondition[] extPrcCondns = null;
    	    	
		if (conditions != null && conditions.size() > 0) { // if at least one condition exists
			List extPrcCondnList = new ArrayList(); // create an empty list of externalized pricing conditions
			Iterator iter = conditions.iterator();
			while (iter.hasNext()) {
				// retrieve pricing condition
				PricingCondition prCondn = (PricingCondition) iter.next();
				// extract pricing condition TO from pricing condition
				PricingConditionTO prCondTO = prCondn.convertToPricingConditionTransactionData();
				// create externalized pricing condition using the retrieved pricing condition TO
				IExternalPricingCondition extPrCondn = new ExternalPricingCondition(prCondTO);
				// add created externalized pricing condition to list
				extPrcCondnList.add(extPrCondn);
			}
			
			// create an array of externalized pricing conditions of the same length as the list of externalized pricing conditions
			extPrcCondns = 
				new IExternalPricingCondition[extPrcCondnList.size()];
			// fill the created array with the content of the list of externalized pricing conditions
			extPrcCondnList.toArray(extPrcCondns);
		}
    	
    	return extPrcCondns;
    }

    /**
     * {@inheritDoc}
     */
    public void loadFromExternal(IExternalPricingCondition[] extPrcCondns) {
    	
        // A null array leaves the item unchanged; otherwise the condition set is replaced by the
        // loaded conditions and fully recalculated without condition finding.
        if (extPrcCondns != null) { // if at least one external pricing condition exists
        	// create a pricing condition containner (set) using the specific pricing condition comparator
            conditions = new TreeSet(createConditionComparator());
            int extPrcCondnsCount = extPrcCondns.length;
            for (int i = 0; i < extPrcCondnsCount; i ++) {
            	// extract the individual external pricing condition from the array of external pricing conditions.
            	ExternalPricingCondition extPrcCondn = (ExternalPricingCondition) extPrcCondns[i];
            	// extract the pricing condition transaction data object from the external pricing condition.
            	PricingConditionTO prcCondTO = extPrcCondn.getTO();
            	// create a pricing condition from the pricing condition transaction data object.
                PricingCondition prCond = PricingCondition.loadFromLocalDB(_pricingDocument,this,prcCondTO); 
                if (prCond != null) { // if a pricing condition was successfully instantiated
                	// add an object of type PricingCondition to the internal a conditions list
                    addCondition(prCond);
                }
            }
            calculate();
        }
    }

    public String getTraceAsXMLString() {
        // The base trace is cut before its closing Root tag, so it must contain one. The
        // calculation sections are added in a fixed order and Root is closed again.
        String xmlString = super.getTraceAsXMLString();
        
        if(_performCalcTrace) {
            xmlString = xmlString.substring(0,xmlString.indexOf("</Root>"));
            xmlString += "<Calculation_Trace>";
            xmlString = getUserExitTrace(xmlString);
            xmlString = getCurrConvTrace(xmlString);
            xmlString = getQuantityConversionTrace(xmlString);
            xmlString = getScaleTrace(xmlString);   
            xmlString = getExclusionTrace(xmlString);
            xmlString += "</Calculation_Trace>";
            xmlString += "</Root>";
        }
        
        return xmlString;
    }
    private String getUserExitTrace(String xmlString){
        // Writes begin exit, per-step formulas and end exit. The requirement result is evaluated
        // now through isStepRequired, not taken from the time of calculation.
        xmlString += "<Formula_Processing>";
        if(formulaTracer.getItemCalculateBeginFormula()!=null){
            xmlString += "<ItemCalculateBeginFormula number=\"" +
            formulaTracer.getItemCalculateBeginFormula().getNumber() +
            "\" " +"name=\"" +
            formulaTracer.getItemCalculateBeginFormula().getName() +
            "\" />";
        }
        Iterator iterator = formulaTracer.getCollection().iterator();
        while(iterator.hasNext()){
            FormulaStepTrace fst = (FormulaStepTrace) iterator.next();
            if(fst.getPricingStep().getConditionType() != null) {
                xmlString += "<Step " +
                        "Stepno=\"" +
                        fst.getPricingStep().getStepNumber() +
                        "\" " +
                        "StepDesc=\"" +
                        escapeStringForXML(fst.getPricingStep().getDescription()) +
                        "\" " +
                        "StepCount=\"" + 
                        fst.getPricingStep().getCounter() + 
                        "\" " +
                        "CondTypeName=\"" +
                        escapeStringForXML(fst.getPricingStep().getConditionType().getName()) + 
                        "\" >" ;
            } else {
                xmlString += "<Step " +
                        "Stepno=\"" +
                        fst.getPricingStep().getStepNumber() +
                        "\" " +
                        "StepDesc=\"" +
                        escapeStringForXML(fst.getPricingStep().getDescription()) +
                        "\" " +
                        "StepCount=\"" + 
                        fst.getPricingStep().getCounter() + 
                        "\" >" ;
            }
            if(fst.getValueFormula()!=null){
                xmlString += "<ValueFormula " +
                        "number=\"" + 
                        fst.getValueFormula().getNumber() +
                        "\" " + 
                        "name=\"" + 
                        fst.getValueFormula().getName() +
                        "\" " +
                        "oldCondValue=\"" + 
                        fst.getOldCondValue() +
                        "\" " +
                        "newCondValue=\"" + 
                        fst.getNewCondValue() +
                        "\" ";
                xmlString = addGenericDeltaForUserexitAttributes(xmlString,fst.getGenericDeltaForValueFormulaAttributes());
                xmlString += " />";
            }
            if(fst.getBaseFormula()!=null){
                xmlString += "<BaseFormula " +
                "number=\"" + 
                fst.getBaseFormula().getNumber() +
                "\" " + 
                "name=\"" + 
                fst.getBaseFormula().getName() +
                "\" " +
                "oldCondBase=\"" + 
                fst.getOldCondBase() +
                "\" " +
                "newCondBase=\"" + 
                fst.getNewCondBase() +
                "\" ";
                xmlString = addGenericDeltaForUserexitAttributes(xmlString,fst.getGenericDeltaForBaseFormulaAttributes());
                xmlString += " />";
            }
            if(fst.getRequirementFormula()!=null){
                xmlString += "<RequirementFormula " +
                "number=\"" + 
                fst.getRequirementFormula().getNumber() +
                "\" " + 
                "name=\"" + 
                fst.getRequirementFormula().getName() +
                "\" " +
                "result=\"" +
                isStepRequired(fst.getPricingStep()) +   
                "\" />";
            }
            if(fst.getScaleBaseFormula()!=null){
                xmlString += "<ScaleBaseFormula " +
                "number=\"" + 
                fst.getScaleBaseFormula().getNumber() +
                "\" " + 
                "name=\"" + 
                fst.getScaleBaseFormula().getName() +
                "\" " +
                "oldScaleBase=\"" + 
                fst.getOldScaleBase() +
                "\" " +
                "newScaleBase=\"" + 
                fst.getNewScaleBase() +
                "\" />";
            }
            
            xmlString += "</Step>";
            
        }
        if(formulaTracer.getItemCalculateEndFormula()!=null){
            xmlString += "<ItemCalculateEndFormula number=\"" +
            formulaTracer.getItemCalculateEndFormula().getNumber() +
            "\" " +"name=\"" +
            formulaTracer.getItemCalculateEndFormula().getName() +
            "\" />";
        }
        xmlString += "</Formula_Processing>";
        return xmlString;
    }
    
    private String addGenericDeltaForUserexitAttributes(String xmlString,Map map){
        // Each recorded attribute delta becomes a pair of attributes named old and new plus its
        // identifier.
        Iterator iterator = map.values().iterator();
        while(iterator.hasNext()){
            ConditionAttributeDelta cad = 
                (ConditionAttributeDelta)iterator.next();
            xmlString += "old" +cad.identifier+"=\"" +
            cad.attributeBefore +
            "\" "+"new" + cad.identifier+"=\"" +
            cad.attributeAfter +
            "\" ";			
        }
        return xmlString;    	
    }
    
    private String getCurrConvTrace(String xmlString) {
        // Results without direct exchange rate are written as a two-leg conversion, condition to
        // local currency and local to document currency; the others as one direct conversion.
        final Set keys = m_prCurrConvTraceResult.keySet();
        final Iterator iterator = keys.iterator();
        xmlString += "<CurrencyConversion_Processing>";
        while(iterator.hasNext()) {
            final String key = (String) iterator.next();
            final PricingConditionCurrencyConversionTraceResult prCurrConvTraceResult = (PricingConditionCurrencyConversionTraceResult) m_prCurrConvTraceResult.get(key);
            if(prCurrConvTraceResult.getCurrencyConversionTraceResult().getDirectExchangeRate() == null) {
                xmlString += "<Step " +
                            "Stepno=\"" + 
                            prCurrConvTraceResult.getCondType().getStepNumber() + 
                            "\" " + "StepDesc=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getDescription()) + 
                            "\" " + "StepCount=\"" + 
                            prCurrConvTraceResult.getCondType().getCounter() +
                            "\" " + "CondTypeName=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getConditionTypeName()) + 
                            "\" >";
                xmlString +="<TriangularConversion " +
                            " ExchangeRateType=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getExchangeRateType() + 
                            "\">"; 
                xmlString +="<ConditiontoLocalCurrencyConversion " + 
                            "ConditionCurrency=\"" + 
                            prCurrConvTraceResult.getFromCurrencyValue().getUnit() + 
                            "\" " + 
                            "ConditionCurrencyValue=\"" + 
                            prCurrConvTraceResult.getFromCurrencyValue().getValue() + 
                            "\" " +                          
                            "LocalCurrency=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalCurrency() + 
                            "\" " +                         
                            "ExchangeRateDate=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getConditionToLocalExchangeRateDate().formatYYYYMMDD() +
                            "\" " +
                            "ConditionFindingTimeStamp=\"" +
                            prCurrConvTraceResult.getCondType().getConditionFindingTimestamp().formatYYYYMMDD() +
                            "\" " +
                            "ExchangeRate=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalExchangeRate() +
                            "\" " +
                            "LocalCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalAmount() +  
                            "\" />"; 
                xmlString +="<LocaltoDocumentCurrencyConversion " +
                            "LocalCurrency=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalCurrency() + 
                            "\" " + 
                            "LocalCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalAmount() + 
                            "\" " + 
                            "DocumentCurrency=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignCurrency() + 
                            "\" " +                         
                            "ExchangeRateDate=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalToForeignExchangeRateDate().formatYYYYMMDD() +
                            "\" " +
                            "ItemExchangeRateDate=\"" +
                            _item.getExchangeRateDate().formatYYYYMMDD() +
                            "\" " +
                            "DBExchangeRate=\"" +
                            prCurrConvTraceResult.getDBExchangeRate() + 
                            "\" " +
                            "ExchangeRate=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignExchangeRate() + 
                            "\" " +
                            "DocumentCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignAmount() + 
                            "\" />";
                xmlString +="</TriangularConversion>";
                xmlString +="</Step>";
            } else {
                xmlString += "<Step " +
                            "Stepno=\"" + 
                            prCurrConvTraceResult.getCondType().getStepNumber() + 
                            "\" " + "StepDesc=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getDescription()) + 
                            "\" " + "StepCount=\"" + 
                            prCurrConvTraceResult.getCondType().getCounter() +
                            "\" " + "CondTypeName=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getConditionTypeName()) + 
                            "\" >";
                xmlString +="<CurrencyConversion " +
                            "DocumentCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignAmount() + 
                            "\" " + 
                            "DirectExchangeRate=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getDirectExchangeRate() + 
                            "\" " + 
                            "ExchangeRateDate=\"" 
                            + prCurrConvTraceResult.getCurrencyConversionTraceResult().getConditionToLocalExchangeRateDate().formatYYYYMMDD()
                            + "\" >";
                xmlString +="</CurrencyConversion>";
                xmlString +="</Step>";
            }      
        }
        xmlString +="</CurrencyConversion_Processing>";

        return xmlString;  
    }
    
    private String getScaleTrace(String xmlString) {
        // One Step element per scale trace, flagged when the scale was used in group processing.
        Iterator iterator = scaleTracer.getCollection().iterator();
        xmlString += "<Scale_Processing>";
        while(iterator.hasNext()){
            ScaleStepTrace sst = (ScaleStepTrace) iterator.next();
            xmlString += "<Step " +
            "Stepno=\"" + 
            sst.getPricingStep().getStepNumber() + 
            "\" " + "StepDesc=\"" + 
            escapeStringForXML(sst.getPricingStep().getDescription()) + 
            "\" " + "StepCount=\"" + 
            sst.getPricingStep().getCounter() +
            "\" " + "CondTypeName=\"" + 
            escapeStringForXML(sst.getPricingStep().getConditionType().getName()) + 
            "\" >";
            xmlString +="<Scale " + 
            "ScaleBaseType=\"" + 
            sst.getScaleBaseTypeWithText() + 
            "\" " + 
            "ScaleType=\"" +
            sst.getScaleTypeWithText() + 
            "\" " + 
            "ScaleLevelInfo=\"" + 
            sst.getScaleLevelInfoText() +
            "\" " + 
            "ScaleBaseValue=\"" +
            sst.getScaleBaseValue().toString() + 
            "\" " + 
            "ScaleBaseFormula=\"" +
            sst.getScaleBaseFormulaNumber()+ 
            "\" ";
            if (sst.isUsedInGroupProcessing())
                xmlString += "UsedInGroupProcessing=\"true\" ";
            xmlString += " />";
            xmlString +="</Step>";
        }
        xmlString += "</Scale_Processing>";
        return xmlString; 
    }


	private String getExclusionTrace(String xmlString) {
		
		// Start Exclusion Element
		Iterator iterator = exclusionTracer.getCollection().iterator();
		
		// One Step element per exclusion trace; the Details attribute is written only when details
		// exist.
		xmlString += "<Exclusion_Processing>";
		
		while (iterator.hasNext()) {
			
			IExclusionTraceInfo exclInfo = (IExclusionTraceInfo) iterator.next();
			
			xmlString += "<Step "
				+ "Stepno=" + "\"" + exclInfo.getStepNumber() + "\" "
				+ "CondTypeName=" + "\"" + escapeStringForXML(exclInfo.getConditionTypeName()) + "\" " 
				+ ">";

			xmlString += "<Exclusion "
				+ "ExclusionGroupName=" + "\"" + exclInfo.getExclusionGroupName() + "\" "
				+ "ExclusionType=" + "\"" + exclInfo.getExclusionTypeWithText() + "\" "
				+ "Reason=" + "\"" + exclInfo.getReasonForExclusion() + "\" ";
			if (exclInfo.getDetails() != null) {
				xmlString += "Details=" + "\"" + exclInfo.getDetails() + "\" ";
			}
			xmlString += " />";
			// End of Excluded Element
			
			xmlString += "</Step>";
			
		}

		// End of Exclusion Processing Element
		xmlString += "</Exclusion_Processing>";
		
		return xmlString;
	}
	
	private String getQuantityConversionTrace(String xmlString) {

		// Start Quantity Conversion Processing Element
		Iterator iterator = conditions.iterator();
		// Starts with the item's sales-to-base conversion, then lists only conditions with
		// calculation type 'C'; their base-to-condition factor is printed as denominator over
		// numerator.
		xmlString += "<QuantityConversion_Processing>";

		// <SalesQuantityToBaseQuantityConversion SalesQuantity="10" SalesUnit="CAN"
		// BaseQuantity="6" BaseUnit="BOX" ConversionFactor="3/5"/>
		
		xmlString += "<SalesQuantityToBaseQuantityConversion "
			+ " SalesQuantity=" + "\"" + m_salesQuantity.getValueAsString() + "\" "
			+ "SalesUnit=" + "\"" + m_salesQuantity.getExternalUnitName() + "\" "
			+ "BaseQuantity=" + "\"" + m_baseQuantity.getValueAsString() + "\" "
			+ "BaseUnit=" + "\"" + m_baseQuantity.getExternalUnitName() + "\" "
			+ "ConversionFactor=" + "\"" + _salesFraction.getNumerator() + "/" 
				+ _salesFraction.getDenominator() + "\">";
		xmlString += "</SalesQuantityToBaseQuantityConversion>";
		
		// <Step Stepno="90" StepDesc="Statistical Gross Price" StepCount="90"
		// CondTypeName="+PBO PB1">
		// </Step>

		while (iterator.hasNext()) {
			
			PricingCondition condition = (PricingCondition) iterator.next();
			if (condition.m_calculationType != 'C') {
				continue;
			}

			xmlString += "<Step "
				+ "Stepno=" + "\"" + condition.getStepNumber() + "\" "
				+ "StepDesc=" + "\"" + escapeStringForXML(condition.getDescription()) + "\" "
				+ "StepCount=" + "\"" + condition.getCounter() + "\" "
				+ "CondTypeName=" + "\"" + escapeStringForXML(condition.getConditionTypeName()) + "\" " 
				+ ">";

			// <BaseQuantityToConditionQuantityConversion
			// ConversionFactor="1/10" BaseUnit="BOX" ConditionUnit="CAN" ConditionBasis="1"
			// />
			xmlString += "<BaseQuantityToConditionQuantityConversion "
								+ "BaseUnit=" + "\"" + m_baseQuantity.getExternalUnitName() + "\" " 
								+ "ConditionUnit=" + "\""  + condition.m_pricingUnit.getExternalUnitName() + "\" " 
								+ "ConversionFactor=" + "\"" + condition.m_fraction.getDenominator() + "/" 
									+ condition.m_fraction.getNumerator() + "\" "
								+ "ConditionBasis=" + "\"" + condition.m_conditionBase.getValue() + "\">";
			xmlString += "</BaseQuantityToConditionQuantityConversion>";
			
			xmlString += "</Step>";	
		}
		// End of Quantity Conversion Processing Element
		xmlString += "</QuantityConversion_Processing>";

		return xmlString;
	}

	/**
	 * This method will escape certain characters in the string which will interfere
	 * with XML parsing at the client side.
	 */
	private static String escapeStringForXML(String str) {
		if( str == null)
			return str;
 
		// '&' must be replaced first, or the '&' in "&lt;" would become "&amp;lt;". For example,
		// "a<b&c" becomes "a&lt;b&amp;c".
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");
		return str;
	}

	/**
	 * Get the collection of formula traces
	 * @return Collection
	 */
	public final Collection getFormulaTrace() {
		return formulaTracer.getCollection();
	}

	/**
	 * Get the collection of exclusion traces
	 * @return Collection
	 */
	public final Collection getExclusionTrace() {
		return exclusionTracer.getCollection();
	}
	/**
	 * Get the collection of scale traces
	 * @return Collection
	 */
	public final Collection getScaleTrace() {
		return scaleTracer.getCollection();
	}

	public final Map getCurrencyConversionTrace() {
		return m_prCurrConvTraceResult ;
	}	

	public final Vector getQuantityConversionTrace() {

		// Unlike the XML trace, one entry is built for every condition, whatever its calculation
		// type.
		Vector vector = new Vector();
		Iterator iterator = conditions.iterator();
		while (iterator.hasNext()) {
			PricingCondition condition = (PricingCondition) iterator.next();

			QuantityConversionTrace quantConvTrace = new QuantityConversionTrace();
			quantConvTrace.setStepNumber(condition.getStep().getStepNumber());
			quantConvTrace.setCounter(condition.getCounter());
			quantConvTrace.setSalesQuantity(m_salesQuantity.getValue());
			quantConvTrace.setSalesUnit(m_salesQuantity.getUnitName());
			quantConvTrace.setBaseQuantity(m_baseQuantity.getValue());
			quantConvTrace.setBaseUnit(m_baseQuantity.getUnitName());
			quantConvTrace.setSalesToBaseDenominator(_salesFraction.getDenominator());
			quantConvTrace.setSalesToBaseNumerator(_salesFraction.getNumerator());
			if (condition.m_pricingUnit != null){
				quantConvTrace.setConditionUnit(condition.m_pricingUnit.getUnitName());
			}
			quantConvTrace.setConditionBasis(condition.m_conditionBase.getValue());
			quantConvTrace.setBaseToCondDenominator(condition.m_fraction.getDenominator());
			quantConvTrace.setBaseToCondNumerator(condition.m_fraction.getNumerator());
			
			vector.add(quantConvTrace);
		}
		return vector;
	}

	/**
	 * Get the first item attribute value for the given logical field name, or an
	 * empty string if none is maintained.
	 */
	public String getAttributeValue(String attributeName) {

		// The attribute name is mapped through the current formula first; a missing binding or an
		// empty value array gives the empty string.
		String applicationField = getApplicationFieldName(attributeName);

		IAttributeBinding binding = _item.getAttributeBinding(applicationField);
		String value = null;
		if (binding != null) {
			String[] values = binding.getValues();
			if (values.length > 0) {
				value = values[0];
			}
		}
		if (value == null) {
			value = "";
		}
		return value;
	}

	public String[] getAttributeValues(String attributeName) {
		// A missing binding gives IAttributeBinding.INITIAL_ATTRIBUTE_VALUE instead of null.
		String applicationField = getApplicationFieldName(attributeName);

		IAttributeBinding binding = _item.getAttributeBinding(applicationField);
		if (binding != null) {
			return binding.getValues();
		} else {
			return IAttributeBinding.INITIAL_ATTRIBUTE_VALUE;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.pricing.transactiondata.IPricingItem#isTaxConditionsExist()
	 */
	public boolean isTaxConditionsExist() {
		// True only when tax conditions were loaded or added by an earlier calculation pass.
		if (_allTaxPricingConditions == null)
			return false;
		else if (_allTaxPricingConditions.size() > 0)
			return true;

		return false;
	}

	protected IConditionRecord[] getConditionRecords(IConditionType condType, IAccess access, SAPTimestamp timestamp,
			IConditionMasterDataEngine masterDataEngine, ITableAttributeBinding[] tableAttributeBindings, char[] releaseStatus, boolean hierarchyAccess,
			IMasterdataTrace trace) {

		// Finds condition records for one access, first through the document's access exit if
		// present.
		IConditionRecord conditionRecords[] = null;
		boolean accessMadeFromFormula = false;
		List resultRecordIds = new ArrayList();

		// The exit is asked only for accesses with a blank field processing type. When it returns
		// true with record ids, those records are read by id; true without ids gives none; false
		// continues with the standard access.
		if (access.getProcessingTypeForField() == ' ' && _pricingDocument.condAccessExit != null) {

			// access should be done with user defined access exit
			try {

				IPricingConditionAccessFormula prCondAccessExit =
					(IPricingConditionAccessFormula) _pricingDocument.condAccessExit.getFormula();

				_pricingDocument.setFormula(_pricingDocument.condAccessExit);

				if (LOCATION.beDebug()) {
					LOCATION.debugT(
						"Start access for ConditionType|AccessSequence|AccessStep "
							+ condType.getName()
							+ "|"
							+ access.getAccessSequence().getName()
							+ "|"
							+ Integer.toString(access.getCounter())
							+ " via exit "
							+ _pricingDocument.condAccessExit.getClassName());
				}

				//make the exit call to do the access

				accessMadeFromFormula =
					prCondAccessExit.performAccess(condType, timestamp, access, this, releaseStatus, resultRecordIds);
				if (accessMadeFromFormula) {
					if (resultRecordIds != null && resultRecordIds.size() > 0) {
						if (LOCATION.beDebug()) {
							LOCATION.debugT("Record ids returned by the access exit are..");
							int i = 0;
							Iterator iter = resultRecordIds.iterator();
							while (iter.hasNext()) {
								String recordId = (String) iter.next();
								LOCATION.debugT("id[" + Integer.toString(i) + "] = " + recordId);
								i++;
							}
						}

						conditionRecords = masterDataEngine.getConditionRecords(access.getConditionTable(), resultRecordIds);

						//process the tracing information
						if (performTrace) {
							writeTrace(tableAttributeBindings, conditionRecords, (MasterdataTrace) trace);
						}
						return conditionRecords;
					} else {
						if (LOCATION.beDebug()) {
							LOCATION.debugT("Access exit didn't return any condition record id. But it returned access made flag TRUE ");
						}
						return new IConditionRecord[0];
					}
				} else {
					if (LOCATION.beDebug()) {
						LOCATION.debugT("Access exit returned value FALSE ");
					}
				}
			} catch (FormulaIsMissingException fmEx) {
				// A missing exit formula gives a warning and falls through to the standard access;
				// any other exception is logged and gives no records.
				if (Configuration.CATEGORY.beWarning(LOCATION))
					Configuration.CATEGORY.warning(LOCATION, fmEx.getMessageClass(), fmEx.getMessageNr(), fmEx.getNumberedArguments());
			} catch (Exception ex) {
				_pricingDocument.condAccessExit.logException(Configuration.CATEGORY, LOCATION, ex);
				return new IConditionRecord[0];
			} finally {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(
						"End access for ConditionType|AccessSequence|AccessStep "
							+ condType.getName()
							+ "|"
							+ access.getAccessSequence().getName()
							+ "|"
							+ Integer.toString(access.getCounter())
							+ " via exit "
							+ (_pricingDocument.condAccessExit != null ? _pricingDocument.condAccessExit.getClassName(): ""));
				}
			}
		}
		//If the exit returns a valid list do not continue with system access
		if (_pricingDocument.condAccessExit != null && accessMadeFromFormula) {
			return new IConditionRecord[0];
		}
		//Normal processing
		if (tableAttributeBindings == null) {
			// Bindings are computed when the caller passes none, refined when attribute values are
			// available, and kept for getAttribInfoFromCondExitContext.
			tableAttributeBindings = performTableAttributeBinding(access);
			if (conditionsForAccessSequence.isAttributeValueAvailable()) {
				tableAttributeBindings =
					conditionsForAccessSequence.calculateTableAttributeBinding(tableAttributeBindings, access);
			}

			tableAttribBindings = tableAttributeBindings;
		}

		// The standard record search is done by the base class.
		conditionRecords =
			super.getConditionRecords(condType, access, timestamp, masterDataEngine, tableAttributeBindings, releaseStatus, hierarchyAccess, trace);

		return conditionRecords;
	}

	protected boolean isCondAccessExitExisting() {
		return (_pricingDocument.condAccessExit != null);
	}

	protected ITableAttributeBinding[] getAttribInfoFromCondExitContext() {

		// Hands out the stored bindings once; the field is cleared, so a second call returns null.
		ITableAttributeBinding[] tableAttribBindings = this.tableAttribBindings;
		this.tableAttribBindings = null;

		return tableAttribBindings;
	}

	private void writeTrace(ITableAttributeBinding[] attributeBindings, IConditionRecord[] condRecords, MasterdataTrace trace) {

		// For returned records, one tracing input per record holds its id, usage data and key
		// values.
		if (condRecords != null && condRecords.length > 0) {

			TracingInput tracingInput = null;
			int length = condRecords.length;
			for (int i = 0; i < length; i++) {
				tracingInput = new TracingInput(130, null);
				IConditionRecord condRecord = condRecords[i];
				tracingInput.setConditionRecordId(condRecord.getId());
				tracingInput.setApplicationAndUsageData(condRecord.getApplicationAndUsageData());
				tracingInput.setKeyAttribValues(condRecord.getVariableKeyValues());
				trace.addTracingInput(tracingInput);
			}
		} else { //otherwise, create traceinput for all tuples computed

			// Without records, every combination of binding values is traced; unused key fields
			// are represented by FREE_FIELD. Two bindings with two and three values give six
			// tracing inputs.
			String[][] keys = new String[attributeBindings.length][];
			String[] FREE_FIELD = { "0x12" };
			for (int i = 0; i < attributeBindings.length; i++) {
				if (attributeBindings[i].isKeyFieldNotUsed()) {
					keys[i] = FREE_FIELD;
				} else {
					keys[i] = attributeBindings[i].getValues();
				}
			}
			List keyList = CartesianProduct.calculate(keys);
			String key = null;
			String[] splittedKey = null;
			TracingInput tracingInput = null;
			for (Iterator iter = keyList.iterator(); iter.hasNext();) {
				key = (String) iter.next();
				splittedKey = Key.getKeys(key);
				tracingInput = new TracingInput(131, null);
				tracingInput.setKeyAttribValues(splittedKey);
				trace.addTracingInput(tracingInput);
			}
		}
	}

	boolean isTTERequiredForTaxCalculation() {
		// The mere existence of a TTE_REQUIRED attribute binding counts, regardless of its values.
		if (getAttributeBinding("TTE_REQUIRED") == null) {
			return false;
		} else {
			return true;
		}
	}

	boolean isTaxCalculationRequired() {
		// Lean documents skip tax-class conditions in the calculate loop when TTE_REQUIRED is
		// bound.
		if (_pricingDocument.isLeanDocument() && isTTERequiredForTaxCalculation()) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isStatisticalFlagChanged() {
		// True only from the initItem that saw the statistical flag change until the end of that
		// pricing run.
		return statisticalFlagChanged;
	}
}
