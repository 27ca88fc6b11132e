/*
 * Keeps the pricing state of one business document: pricing items keyed by item id, the header
 * conditions entered for the whole document, and the summed and group conditions derived from the
 * items. Callers build items with createItem, register them with addItem or addItems, and then
 * drive pricing, calculate or pricingComplete; a document-level flag held during batch work makes
 * pricingComplete return at once until the batch ends. pricingComplete recalculates changed items
 * in hierarchy order, then aggregates group conditions across items, writes the group rate or
 * scale base back into each item condition and recalculates each affected item from its lowest
 * changed step, with an optional second pass. Conditions are read either in one go or lazily per
 * item from sorted transaction records whose leading rows without an item id are header
 * conditions. User-exit formulas run inside monitor start and end calls, and their exceptions are
 * logged rather than passed to the caller.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.userexit.IFormula;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.condmgnt.finding.bo.ConditionComparator;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.pricing.customizing.impl.PricingProcedure;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IDocumentBase;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IHeaderCondition;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingDocumentObserver;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.PricingEngineFactory;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IGroupKeyFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentInitFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IScaleBaseFormula;
import com.sap.spe.pricing.transactiondata.userexit.IValueFormula;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingDocumentSAPExit;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPString;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class PricingDocument implements IPricingDocument, IPricingDocumentUserExit, IPricingDocumentSAPExit, Serializable {
	/**
	 * Request name for AP PRC Group Processing
	 */
	private final static String JARM_REQUEST_NAME               = "AP:PRC:GroupProcessing";
	/**
	 * Name of the AP PRC Pricing Complete monitor component
	 */
	private final static String JARM_COMPONENT_PRICING_COMPLETE = "AP:PRC:Pricing Complete";
	/**
	 * Name of the AP PRC Pricing Complete monitor component used when the same
	 * logic is called again
	 */
	private final static String JARM_COMPONENT_SECOND_PRICING_COMPLETE = "AP:PRC:Second Pricing Complete";

	/**
	 * Logging handle for path and debug timing traces and for the error and warning messages
	 * written when conversions, formulas or database reads fail.
	 */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingDocument.class);

	/**
	 * Source of identity, currencies and mode flags; getters such as getEditMode and
	 * isPartialProcessing ask it on every call, while the values copied in the constructor stay as
	 * they were unless a setter here changes them.
	 */
	private IDocumentBase                              document;

	/**
	 * Set by setRoundingDifferenceBound to 10 raised to (5 minus the currency's decimals); for a
	 * currency with 2 decimals this is 10^3 = 1000.
	 */
	private BigDecimal									  	 roundingDifferenceBound;

	/**
	 * Pricing items keyed by item id; the map's iteration order is unspecified, so code that needs
	 * a fixed order sorts through getItemsSortedByExternalId or getItemsTreeSorted first.
	 */
	private Map                                        items;

	private boolean                                    _performTrace;
	private boolean                                    _performCalcTrace;

	/**
	 * Held true while pricing(), addItems, addHeaderCondition and deleteSumCondition work across
	 * several items; pricingComplete(boolean) returns at once while it is set, and setting it back
	 * to false also clears the header-level completion status.
	 */
	private boolean                                    _pricingOnDocumentLevelIsProcessed;
	private boolean                                    _onlySpecifiedUsage             = false;
	/**
	 * When true, batch pricing, item removal and calculate() finish with pricingComplete(); when
	 * false, the caller has to call pricingComplete() itself to get header and group condition
	 * processing.
	 */
	private boolean                                    _alwaysPerformGroupConditionProcessing = true;
	/**
	 * Compared with each step's authority level in isAuthorizedForDisplay and isAuthorizedForEdit;
	 * with the default 0 only steps whose level is 0 or lower pass.
	 */
	private int                                        _authorityForDisplay            = 0;
	private int                                        _authorityForEdit               = 0;
	private boolean                                    _keepZeroPricesActive           = false;

	/**
	 * Set true for the duration of loadFromExternal and the two lazy loaders and read through
	 * isLoadingFromDatabase.
	 */
	private boolean                                    loadFromDatabase    = false;                   //Load From Database is running

	private boolean									   _varFactorForSubtotal = false;

	private String                                     _usage,
	                                                   _application,
	                                                   _id;

	private PricingProcedure                                  _pricingProcedure;

	/**
	 * Gates the group part of pricingComplete: the first pass stops after item recalculation
	 * unless this is true. Set by setPricingCompleteRequired and by loadFromExternal when the
	 * document base asks for it, and cleared as soon as group processing starts.
	 */
	private boolean                                    m_pricingCompleteRequired = false;

	/**
	 * True only while the nested second pricingComplete run is executing; reported by
	 * getSecondPricingComplete.
	 */
	private boolean                                    _secondPricingComplete;

	/**
	 * Collects the reasons for a second pass during the first run: a statistical item with a
	 * condition for cumulation, or a 'B' group condition the value-dependent handler marks.
	 */
	private boolean                                    _doSecondPricingComplete;

	private ICurrencyUnit                                       _documentCurrencyUnit;
	private ICurrencyUnit                                       _localCurrencyUnit;

	/**
	 * Status listeners in registration order; addStatusListener skips duplicates, and the fire
	 * methods notify them in list order.
	 */
	private List                                       _statusListeners                = new Vector();
	private List                                       _observers                      = new Vector();

	/**
	 * Mandatory conditions determined once from the pricing procedure in the constructor.
	 */
	private Map                                        m_mandatoryConditions;

	/**
	 * Header conditions ordered by HeaderConditionComparator; lookups build a probe
	 * HeaderCondition and search with tailSet, so the comparator's ordering decides what find
	 * returns.
	 */
	private SortedSet                                  m_headerConditions;
	/**
	 * Sum conditions and their counter-to-item-conditions map are rebuilt on every
	 * sumUpConditionsFromItems call; counters start at 1, and deletePricingCondition looks up
	 * counters from the latest build.
	 */
	private List                                       m_sumConditions;
	private Map                                        m_pricingConditionsOfSumCounter;

	/**
	 * Rebuilt on each group processing run: the first set holds one group condition per full key,
	 * the second the same groups with key fields cleared, and the pointer set the
	 * non-value-dependent item conditions whose rates are refreshed from their group.
	 */
	private SortedSet                                  m_groupConditionsI;
	private SortedSet                                  m_groupConditionsII;
	private SortedSet                                  m_pricingConditionPointersI;
    /**
     * Created on the first group processing run, kept for the life of the document and reset at
     * the start of every run.
     */
    private IValueDependGroupHandler                        valueDependGrpHndlr = null;

	private int                                        m_roundingUnit;
	/**
	 * Passed to the exclusion processor once, in the constructor; the getter and setter below read
	 * and write only this field.
	 */
	private boolean                                    m_takeZeroValuesIntoAccountForExclusion          = false;
	private boolean                                    m_tryDirectCurrencyConversion                    = true;
	private boolean                                    m_takeCurrencyConversionFlagIntoAccount          = true;
	/**
	 * Built in the constructor from the procedure's exclusion procedure and handed to items
	 * through getExclusionProcessor.
	 */
	private ExclusionProcessor					       exclusionProcessor;

	/**
	 * Map from string keys to objects shared between user exits, filled through
	 * setObjectForUserExits.
	 */
	private Map                                        m_containerForFormulas;

	/**
	 * Largest condition value storable in the database for the current document currency;
	 * recomputed when the document currency changes.
	 */
	private BigDecimal                                 m_maxDBConditionValue;
	/**
	 * Parallel lists: index i of the document ids belongs to index i of the item ids; they are
	 * guarded by synchronizing on the document id list.
	 */
	private List                                       _sourceDocumentIds = new ArrayList();
	private List                                       _sourceItemIds = new ArrayList();
	/**
	 * Conditions of other documents read in one database call on the first request and dropped
	 * again once every registered source item has been served.
	 */
	private SortedSet                                  _sourcePricingConditions                            = null;

	/**
	 * Zero in the document currency, rebuilt when the document currency changes.
	 */
	private ICurrencyValue m_ZeroRate                                                                      = null;

	//indicator for mode which pricing has been invoked in
	private char                                       processMode              = 'N';

	/**
	 * Set true by addHeaderCondition and cleared by calculate() and pricingComplete().
	 */
	private boolean 									creationModeForConditions;

	/**
	 * When true, updatePricingItem and addHeaderCondition run calculate() at once instead of
	 * leaving queued items for a later explicit call.
	 */
	private boolean										alwaysPerformingCalculation				=	true;

	/**
	 * Formula of the user exit currently running; setFormula is called before each exit in
	 * pricingComplete so that exception logging through this field refers to that exit. It starts
	 * as the document init formula.
	 */
	private IUserExitFormula formula;


	/**
	 * Items queued by updatePricingItem, ordered by PricingItemComparator so an item queued twice
	 * is held once, and drained by calculate().
	 */
	private Set pricingItemsToBeCalcuated = new TreeSet(new PricingItemComparator());

	/**
	 * Prefix of the status context used when checking a new header condition's default rate; step
	 * number and counter are appended to it.
	 */
	private final String CONTEXT_CONDITION_RATE = "PricingCondition.changeConditionRate";	

	//Collection of formulas.
	private PricingFormulas 							formulas;
	
	//collection to hold the conditions in the transaction data, indicated to be loaded in lazy fashion
	private SortedSet		 							extCondnsForLazyLoad;
	    
    //reusable filtering criteria object use to retriece conditions for an item
    private PricingConditionTO	 						condnsForLoadFilterCriteria;
    
    //list for holding the conditions for an item
    private List			 							itemTxnDataForLazyLoad;
    
	/**
	 * Save status of header condition level pricing
	 */
    boolean pricingDoneAtHeaderLevel = true;

	/**
	 * When false, a new group condition created from a condition of origin 'D' gets a false return
	 * flag even if its item is a return item.
	 */
	private boolean m_retainReturnFlagForHdrGroupCondition = false;
	
	/**
	 * Condition access exit taken from the formula container at construction.
	 */
	IUserExitFormula condAccessExit                   = null;

	/**
	 * Creates a pricing document for the given document-base.
	 */
	public PricingDocument(IDocumentBase doc) {
		// Id, usage, application, rounding unit, currencies and the zero-price flag are copied
		// once here; later changes in the document base reach this object only through the
		// matching setters.
		document = doc;
		_id = document.getId();   
		_usage = document.getUsage();
		_onlySpecifiedUsage = document.isOnlySpecifiedUsage();
		_application = document.getApplication();
		m_roundingUnit = document.getUnitToBeRoundedTo();
		_localCurrencyUnit = document.getLocalCurrency();
		
		_documentCurrencyUnit = document.getDocumentCurrency();
		_keepZeroPricesActive = document.isKeepingZeroPricesActive();
		
		// Depends only on the document base's currency, which is why it can run before the
		// procedure and containers are set up.
		setRoundingDifferenceBound();
		// The procedure has to be assigned before buildExclusionConainers and
		// determineMandatoryConditions, which both read it.
		_pricingProcedure = ( PricingProcedure ) doc.getPricingProcedure();

		buildExclusionConainers();

		items = new HashMap();

		m_sumConditions = new ArrayList();
		m_pricingConditionsOfSumCounter = new Hashtable();
		m_headerConditions = new TreeSet( new HeaderConditionComparator() );

		m_mandatoryConditions = _pricingProcedure.determineMandatoryConditions();

		_performTrace = false;

		m_containerForFormulas = new HashMap();

		// The init exit is optional; without one the constructor goes straight on to the value
		// limits.
		formulas= new PricingFormulas(_application,_usage);
		formula  = formulas.getPricingDocumentInitFormula();
		if(formula != null ){ 
			 
			// A missing formula is reported as a warning, and any exception from the exit's init
			// is logged through the formula, so construction continues in both cases.
			try{
				IPricingDocumentInitFormula initFormula =
					(IPricingDocumentInitFormula) formula.getFormula();

				IMonitor monitor = formula.startJARM();  
				try{
					// The exit receives this document before m_maxDBConditionValue, m_ZeroRate and
					// condAccessExit are assigned below, so these are still null inside init.
					initFormula.init(this);
				}catch ( Exception ex) {
					formula.logException(Configuration.CATEGORY, LOCATION, ex); 
				}finally{
					formula.endJARM(monitor);	
				}  
			}catch (FormulaIsMissingException ex) {
				if(Configuration.CATEGORY.beWarning(LOCATION))
					Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(),ex.getNumberedArguments()); 
			}	  
		}
		// Computes 10^(L − d) − 1 for database field length L and currency decimals d; with L = 13
		// and d = 2 this gives 10^11 − 1 = 99,999,999,999.
		m_maxDBConditionValue = PricingConstants.ONE.movePointRight(PricingConstants.getDBLengthConditionValue() -
                                                                   _documentCurrencyUnit.getNumberOfDecimals())
                                                                   .subtract(PricingConstants.ONE);

		// initialize m_ZeroRate (zero value adjusted with correct number of decimal places
		m_ZeroRate = getConversionEngine().getCurrencyValue(PricingConstants.ZERO, _documentCurrencyUnit );

		condAccessExit =formulas.getPricingConditionAccessFormula();
	}

	//! IPricingDocumentSAPExit
	public char getProcessMode() {
		return processMode;
	}

	public void setProcessMode( char mode ) {
		processMode = mode;
	}

	/**
	 * Requesting a pricing complete also marks header-level pricing as not done until the next
	 * pricingComplete() succeeds.
	 */
	public void setPricingCompleteRequired() {
		m_pricingCompleteRequired = true;	
		setHdrLevelPricingCompletionStatus(false);
	}

	public boolean isPricingCompleteRequired() {
		return m_pricingCompleteRequired;
	}

	private void buildExclusionConainers() {
		exclusionProcessor = new ExclusionProcessor();
		exclusionProcessor.setZeroValuesForExclusionFlag(m_takeZeroValuesIntoAccountForExclusion);
		// The zero-values flag is passed on before the procedure; both are fixed for the processor
		// after this call.
		exclusionProcessor.setExclusionProcedure(_pricingProcedure.getExclusionProcedure());
	}

	/**
	 * Performs pricing for all items of this pricing document.
	 */
	public void pricing() {
		// While the flag is set, item pricing cannot start the document-wide pricingComplete, so
		// it runs once after every item is priced.
		setPricingOnDocumentLevelIsProcessed(true);

		IItemBase[] itemBaseArray = document.getItemBases(); 

		for ( int i = 0; i < itemBaseArray.length; i++ ) {
			// Items are visited in the document base's order; item bases with no matching pricing
			// item here are skipped.
			IPricingItem prItem = findItem( itemBaseArray[i].getId() );

			if ( prItem != null )
				prItem.pricing(false) ;	
		}


		// Clearing the flag first is required, because pricingComplete(boolean) returns
		// immediately while it is still set.
		setPricingOnDocumentLevelIsProcessed(false);
		if (isAlwaysPerformingGroupConditionProcessing()) 
			pricingComplete();
	}

	/**
	 * Performs pricing for all given items of this pricing document.
	 */
	public void pricing(IPricingItem[] pricingItems) {
		// Same protocol as pricing() but for a caller-chosen subset; null entries in the array are
		// skipped.
		setPricingOnDocumentLevelIsProcessed(true);
		for ( int i = 0; i < pricingItems.length; i++ ) {
			if(pricingItems[i] != null)
			   pricingItems[i].pricing(false) ;	
		}
		setPricingOnDocumentLevelIsProcessed(false);
		if (isAlwaysPerformingGroupConditionProcessing()) 
			pricingComplete();
	}

	public char getEditMode() {
		return document.getEditMode();
	}

	public boolean isPartialProcessing() {
		return document.isPartialProcessing();
	}

	// finally changes the condition representing the header condition on
	// item level by changing the condition rate
	void modifyHeaderConditionsDueToUnchangeableItems() {

		// Nothing is adapted when there are no header conditions, in edit mode 'B', or during
		// partial processing.
		if (m_headerConditions.size() == 0             ||
				getEditMode() == 'B' ||
				isPartialProcessing()	) {
			return ;			
		}

		List pricingConditionsToBeRemoved = new ArrayList();

		Iterator headerConditionIterator = m_headerConditions.iterator();
		while ( headerConditionIterator.hasNext() ) {
			HeaderCondition headerCondition = ( HeaderCondition ) headerConditionIterator.next();

			Enumeration pricingConditions = headerCondition.enumeratePricingConditions();
			BigDecimal finalHeaderConditionRate = PricingConstants.ZERO;
			boolean modifyHeaderConditionRate = false;

			// The removal list is reused for each header condition, so it is emptied before
			// collecting.
			pricingConditionsToBeRemoved.clear();

			while ( pricingConditions.hasMoreElements() ) {
				PricingCondition prCondition = ( PricingCondition ) pricingConditions.nextElement();
				PricingItem pricingItem = prCondition.getPricingItem();

				if ( pricingItem.isUnchangeable() ) {

					// Only 'B' group representatives are converted: the condition value is
					// converted from local currency into the rate's currency at the item's
					// exchange rate date and type, and becomes the condition's own rate so the
					// unchangeable item keeps its amount.
					if ( prCondition.getCalculationType() == 'B' &&
							prCondition.isGroupCondition() ) {

						//Header condition level processing is reset.
						prCondition.setGroupConditionIndicator( false );

						try {

							IPricingCurrencyConversionResult result = PricingConverter.convertTo( prCondition.getConditionTypeName(),
									getTryDirectCurrencyConversionFlag(),
									pricingItem.getExchangeRateDate(),
									prCondition.getConditionValue(),
									getLocalCurrencyUnit(),
									( ICurrencyUnit ) prCondition.getConditionRate().getUnit(),
									pricingItem.getExchangeRateType() );
							prCondition.setConditionRate( result.getValue().getValue(),
									( ICurrencyUnit ) result.getValue().getUnit() );
							finalHeaderConditionRate = finalHeaderConditionRate.add( result.getValue().getValue() );
							modifyHeaderConditionRate = true;
						}
						catch ( Exception e ) {
							// A failed conversion is recorded on the condition, and the value is
							// left out of the header total.
							prCondition.handleT100Error( e.getMessage(),
									this,
									"PricingDocument.modifyHeaderConditionsDueToUnchangeableItems" );
						}
					}

					// Removal is deferred until after the enumeration so the header condition's
					// contents are not changed while being enumerated.
					pricingConditionsToBeRemoved.add( prCondition );
					// Origin 'G' marks a detached representative; the second loop below and the
					// lazy variant look for this origin to reattach it.
					prCondition.setOrigin( 'G' );
					if( prCondition.getCalculationType() == 'B' )
						prCondition.setConditionControl( 'E' );
					else
						prCondition.setConditionControl( 'D' );
				}

			}   // end while

			Iterator iter = pricingConditionsToBeRemoved.iterator();

			while (iter.hasNext() ) {
				headerCondition.removePricingCondition( ( PricingCondition ) iter.next() );
			}

			// Second pass over all items: changeable items whose matching condition at this step,
			// type and rate unit was detached earlier become representatives again.
			Iterator itemIterator = items.values().iterator();

			while ( itemIterator.hasNext() ) {

				PricingItem pricingItem = ( PricingItem ) itemIterator.next();

				if ( !pricingItem.isUnchangeable() ) {

					PricingCondition prCondition = pricingItem.findPricingCondition( headerCondition.getStepNumber(),
							headerCondition.getConditionTypeName(),
							headerCondition.getConditionRateUnitName() );
					if ( prCondition == null )
						continue;

					if ( prCondition.getOrigin() == 'G' ) {

						if ( headerCondition.getCalculationType() == 'B' &&
								headerCondition.isGroupCondition() ) {
							try {
								IPricingCurrencyConversionResult result = PricingConverter.convertTo( prCondition.getConditionTypeName(),
										getTryDirectCurrencyConversionFlag(),
										pricingItem.getExchangeRateDate(),
										prCondition.getConditionValue(),
										getLocalCurrencyUnit(),
										( ICurrencyUnit ) prCondition.getConditionRate().getUnit(),
										pricingItem.getExchangeRateType() );
								// A reattached value is subtracted, because that amount returns to
								// the share distributed by the header condition.
								finalHeaderConditionRate = finalHeaderConditionRate.subtract( result.getValue().getValue() );
								modifyHeaderConditionRate = true;
							}
							catch ( Exception e ) {
								prCondition.handleT100Error( e.getMessage(),
										this,
										"PricingDocument.modifyHeaderConditionsDueToUnchangeableItems" );
							}
						}
						// Restores the header link, origin 'D' and control 'C' before adding it
						// back to the header condition.
						prCondition.setGroupConditionIndicator( headerCondition.isGroupCondition() );
						prCondition.setHeaderCondition( headerCondition );
						prCondition.setOrigin( 'D' );
						prCondition.setConditionControl( 'C' );
						headerCondition.addPricingCondition( prCondition );
					}
				}
			}
			try {
				// Header rate becomes current rate minus the net detached amount, keeping the
				// header condition's pricing unit.
				if ( modifyHeaderConditionRate ) {

					finalHeaderConditionRate = headerCondition.getConditionRate().
										getValue().subtract( finalHeaderConditionRate );

					BigDecimal prUnitValue =  ( headerCondition.getPricingUnit() == null )?
												null: 
													headerCondition.getPricingUnit().getValue();

					String prUnitName = ( headerCondition.getPricingUnit() == null )?
							null: 
								headerCondition.getPricingUnit().getUnitName();

					try {
						headerCondition.changeConditionRate(
								finalHeaderConditionRate,
								headerCondition.getConditionRate().getUnitName(),
								prUnitValue,
								prUnitName
						);						
					}catch (ManualChangeNotAllowedException e ) {
						// A refused manual change is logged and the header keeps its previous
						// rate.
						Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 132, "Call of changeConditionRate() failed.", new Object[0], e );
					}
				}
			}catch (Exception e) {
				// should never happen
				Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 0, "", new Object[0], e );
			}
		}   // end while   
	}

	/**
	 * Modifies all conditions resulting from a pricing relevant
	 * attribute of an unchangeable item.
	 */
	public void adaptConditionsDueToUnchangeableItems() {

		// Each item first adapts each of its own conditions, passing false, and only then are the
		// header representatives adapted.
		Iterator itemIterator = items.values().iterator();
		while ( itemIterator.hasNext() ) {
			// update all conditions related to each item first
			PricingItem pricingItem = ( PricingItem ) itemIterator.next();
			Iterator iterator = pricingItem.getConditions().iterator();	

			while ( iterator.hasNext() ) {
				PricingCondition pricingCondition = ( PricingCondition ) iterator.next();
				pricingItem.modifyConditionsDueToUnchangeableItems( pricingCondition, false );
			}
		}

		// now update representatives of the header condition on the item level
		modifyHeaderConditionsDueToUnchangeableItems();

	}

	/**
	 * Performs processing of condition positions that require several calculation
	 * steps, i.e. calculation and exclusion, including group condition processing.
	 */
	public void pricingComplete() {

		// The second-pass flag is reset so that only checks made during this run can request a
		// second pass.
		_doSecondPricingComplete = false;
		creationModeForConditions = false;
	
		pricingComplete( false );
		// After the run, the second-pass marker is cleared and header-level pricing is recorded as
		// done.
		_secondPricingComplete = false;
		setHdrLevelPricingCompletionStatus(true);
	}

	/**
	 * Runs in two phases: recalculation of changed items in hierarchy order, then, if requested,
	 * group condition processing that aggregates group conditions over items, writes group rates
	 * or scales back to item conditions and recalculates each affected item from its lowest
	 * changed step. The first call can recurse once with true for a second pass.
	 */
	private void pricingComplete( boolean secondPricingComplete ) {
		
		if ( LOCATION.bePath() ) {
			LOCATION.logT( 200,
                              "pricingComplete(boolean)",
                             "pricing document " + getId() );
		}

		// Holds the start time only when debug logging is on; the elapsed time is logged at the
		// end.
		long diff = 0;
		if ( LOCATION.beDebug() ) {
			diff = System.currentTimeMillis();
		}

		_secondPricingComplete = secondPricingComplete;

		// Returns without work in edit mode 'B' unless the document base asks for pricing complete
		// during load, during partial processing, with no items, or while document-level
		// processing is running.
		if ( ( ( getEditMode() == 'B' &&
				 !isPricingCompleteRequiredDuringLoad() ) || isPartialProcessing() ) ||
				 items.size() == 0                                                        ||
				 _pricingOnDocumentLevelIsProcessed ) {
				
			return ;
		}

		IMonitor monitor  = null;

		// A monitor is opened only in the first pass; the second pass runs inside component 1 of
		// the first pass's monitor and leaves its own local monitor null.
		if ( !secondPricingComplete ) {
			RuntimeInformation.getInstance().getUserInfo().getUsername();
			monitor = TaskMonitor.getCurrentRequestMonitor( JARM_REQUEST_NAME );
			monitor.startComponent( 0,
					JARM_COMPONENT_PRICING_COMPLETE );
		}

		String   CONTEXT_PRICING_COMPLETE = "PricingDocument.pricingComplete";

		clearStatusMessage(
				new ClearAllStatusEvent( this, CONTEXT_PRICING_COMPLETE ) );

		// Hierarchy order puts each parent before its sub-items, so the step number a parent
		// records for a sub-item in itemStepNo is present when that sub-item is reached.
		List itemsSortedByHierarchy = getItemsTreeSorted();

		Map itemStepNo = new HashMap();

		Iterator itemIterator = itemsSortedByHierarchy.iterator();

		while ( itemIterator.hasNext() ) {
			PricingItem item = ( PricingItem) itemIterator.next();

			if ( !item.isUnchangeable() ) {

				// 100000000 means no step needs recalculation; any step found lowers it. Example:
				// a header condition added at step 30 sets it to 30, and the item is recalculated
				// from step 30.
				int smallestStepNo = ( itemStepNo.containsKey( item.getId() ) )?
						( ( Integer ) itemStepNo.get( item.getId() ) ).intValue():
							100000000;

				// Header conditions are spread to items and conditions copied to sub-items only in
				// the first pass.
				if ( !secondPricingComplete ) {

					Iterator headerCondIterator = m_headerConditions.iterator();
					while ( headerCondIterator.hasNext() ) {
						HeaderCondition headerCond = ( HeaderCondition ) headerCondIterator.next();

						IPricingCondition addedCondition = item.addHeaderCondition( headerCond, null );

						if ( addedCondition != null &&
								addedCondition.getStepNumber() < smallestStepNo )
							smallestStepNo = addedCondition.getStepNumber();
					}

					if ( item.conditionsToCopyExist() &&
							item.subItemsExist()         ) {

						if ( item.isStatistical()             &&
								item.conditionForCumulationExist() ) {

							// A statistical item that has a condition for cumulation needs the
							// values produced by this first pass, so a second pass is requested.
							_doSecondPricingComplete = true;
						}


						ArrayList subItems = item.getSubPricingItemsRecursive();

						Iterator subPricingItems = subItems.iterator();

						SortedSet conditionsToCopy = item.getConditionsToCopy();

						while ( subPricingItems.hasNext() ) {

							PricingItem prSubItem = ( PricingItem ) subPricingItems.next();

							// Returns the lowest step of the conditions added to the sub-item, or
							// a value of at least the sentinel when none was added, in which case
							// nothing is recorded.
							int copyCondStepNo = prSubItem.addPricingConditionsToCopy ( conditionsToCopy );

							if ( copyCondStepNo < 100000000 ) {

								itemStepNo.put( prSubItem.getId(), new Integer( copyCondStepNo ) );
							}
						}
					}
				}

				// An item marked for recalculation, or any item in the second pass, is
				// recalculated from step 0.
				if ( item.getCalculationDuringPricingCompleteRequired() || secondPricingComplete )
					smallestStepNo = 0;

				// Passes for any real step number, i.e. whenever something below the sentinel was
				// found or forced.
				if ( smallestStepNo <= 99999999 ) {

					char calculationMode = 'A';

					// Mode 'A' is used for this item-level phase; initialization can report an
					// even lower step to start from.
					int stepNo = item.initializeConditions( calculationMode, false  );

					if ( stepNo < smallestStepNo )
						smallestStepNo = stepNo;

					smallestStepNo = item.calculate( smallestStepNo,
							calculationMode);

					// Exclusion starts from the step that calculate returned, not the one passed
					// to it.
					item.exclusion( smallestStepNo,
							calculationMode );

					item.setCalculationDuringPricingCompleteRequired( false );

					// check mandatory conditions
					item.checkMandatoryConditions();
				}
			}   // endof changeable items

		}   // end iterating over items

		// Without a pricing complete request the first pass ends here and closes its monitor; the
		// second pass skips this exit and always goes on to group processing.
		if ( !secondPricingComplete && !m_pricingCompleteRequired ) {
			monitor.endComponent( 0, JARM_COMPONENT_PRICING_COMPLETE );
			monitor.endRequest( JARM_REQUEST_NAME );
			return;
		}

		m_pricingCompleteRequired = false;

		//    Group Condition Processing
		m_groupConditionsI = new TreeSet( new GroupConditionComparator() );
		m_groupConditionsII = new TreeSet( new GroupConditionComparator() );
		m_pricingConditionPointersI = new TreeSet( new PricingConditionPointerComparator() );

		// The handler is chosen once: 'O' when the document base uses the optimized group process
		// mode, 'C' otherwise.
		if(valueDependGrpHndlr == null ) {
			if(isOptimizedGroupProcessMode()) {
				LOCATION.debugT("Optimized value dependent group handler usage scenario");
				valueDependGrpHndlr = ValueDependGroupHandlerFactory.getValueDependGroupHandler( 'O' );
			}

			else {
				LOCATION.debugT("Classical value dependent group handler usage scenario");
				valueDependGrpHndlr = ValueDependGroupHandlerFactory.getValueDependGroupHandler( 'C' );}
		}
		valueDependGrpHndlr.reset();

		// Items are scanned in external id order; statistical items add nothing to group
		// conditions.
		SortedSet itemsSortedByExternalId = getItemsSortedByExternalId();

		Iterator itemIterator1 = itemsSortedByExternalId.iterator();

		while ( itemIterator1.hasNext() ) {
			PricingItem item = ( PricingItem ) itemIterator1.next();

			if ( !item.isStatistical() ) {

				Iterator iterator = item.getConditions().iterator();

				while ( iterator.hasNext() ) {
					PricingCondition prCondition = ( PricingCondition ) iterator.next();

					char inactiveFlag = prCondition.getInactive();

					// Conditions with inactive flag K, M, X or Z and conditions that are not group
					// conditions are skipped.
					if ( inactiveFlag == 'K'        ||
							inactiveFlag == 'M'          ||
							inactiveFlag == 'X' ||
							inactiveFlag == 'Z' ||
							!prCondition.isGroupCondition()                                                ) {

						continue;
					}

					IDimensionalUnit scaleBaseUnit = null; 
					IPricingConditionType condType = prCondition.getPricingConditionType();
					
					// An empty scale base indicator leaves the scale unit null, which later stops
					// scale base values from being accumulated for this condition.
					if ( !prCondition.getScaleBaseIndicator().equals( "" ) ) {

						if ( prCondition.getScaleBaseIndicator().equals( "B" ) )
							scaleBaseUnit = ( ICurrencyUnit ) prCondition.getConditionScale().getUnit();
						else {
							// for quantity based scales the unit is taken from the scale
							// Note: if the subsequently following code determines an unequivalent quantity
							//       field (i.e. when scales with mixed dimensions have been defined and filled),
							//       a cross-dimensional calculation will be performed.
							scaleBaseUnit = ( IPhysicalUnit ) prCondition.getConditionScale().getUnit();
							
							// Only when the condition type has its own scale base unit and a group
							// key formula does that unit replace the scale's unit.
							if( condType != null && condType.getScaleBaseUnit() != null &&
						        condType.getGroupConditionKeyFormulaNumber() != 0 ) {  // that's the cross-dimensional case
								
								// use 'scale base unit' only in cross-dimensional case
								scaleBaseUnit = condType.getScaleBaseUnit();
						    }
						}
					}

					// prepare group condition prototype
					GroupCondition grCondition = new GroupCondition( this, scaleBaseUnit, prCondition );

					// Control F, G or H becomes 'A' on the group; controls A, F, G and H start the
					// group key rate at zero, any other uses the item condition's rate.
					if ( SAPString.contains( "FGH", prCondition.getConditionControl() )  )
						grCondition.setConditionControl( 'A' );

					if ( SAPString.contains( "AFGH", prCondition.getConditionControl() )      )
						grCondition.setGroupConditionKeyRateValue( PricingConstants.ZERO );
					else
						grCondition.setGroupConditionKeyRateValue( prCondition.getConditionRate().getValue() );

					// A non-zero group key formula number runs the exit that sets the group's
					// variable key.
					int groupNo = condType.getGroupConditionKeyFormulaNumber();

					if ( groupNo != 0 ) {

						try{
							IUserExitFormula formulaToBeProcessed =
								condType.getGroupConditionKeyFormula();

							IGroupKeyFormula groupKeyFormula =
								(IGroupKeyFormula) formulaToBeProcessed.getFormula();
							// Sets the formula field to this exit so the exception logging below
							// refers to it.
							setFormula(formulaToBeProcessed);

							IMonitor userexitMonitor = formulaToBeProcessed.startJARM();

							try{
								grCondition.setVarKey( groupKeyFormula.setGroupKey( this, item, prCondition, grCondition ) );
							}
							catch ( Exception ex) {
								formula.logException(Configuration.CATEGORY, LOCATION, ex);
							}finally{
								formulaToBeProcessed.endJARM(userexitMonitor);
							}
						}catch (FormulaIsMissingException ex) {
							if(Configuration.CATEGORY.beWarning(LOCATION))
								Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(),ex.getNumberedArguments()); 
						}
					}

					// A group with a variable key that is neither calculation type 'B' nor a
					// rounding difference calculation has its key fields cleared.
					if ( !grCondition.getVarKey().equals( "" ) &&
							grCondition.getCalculationType() != 'B' &&
							!grCondition.isRoundingDifferenceCalculation() ) {

						grCondition.clearKeyFields();
					}

					// Defaults to the condition's own scale value, or zero when it has no scale.
					BigDecimal scaleBaseValue = null;

					if ( prCondition.getConditionScale() != null  )
						scaleBaseValue = prCondition.getConditionScale().getValue();
					else
						scaleBaseValue = PricingConstants.ZERO;

					// Unit conversion is attempted only for groups with a scale unit and a
					// variable key, since only those can mix items measured in different units.
					if ( !( scaleBaseUnit == null                                           ) &&
							( !grCondition.getVarKey().equals( "" )                                                   )    ) {

						// Conversion applies when the scale is not currency based and the group's
						// scale unit differs from this condition's scale unit.
						if ( !SAPString.contains( "B ", prCondition.getScaleBaseIndicator() ) &&
								prCondition.getConditionScale() != null &&
								!grCondition.getConditionScaleUnitName().equals(prCondition.getConditionScale().getUnitName())) {

							String scaleBaseUnitName = null;
							// Indicators C, D, E and F take the item's base quantity, gross
							// weight, net weight or volume, but only when that measure's unit
							// differs from the group's scale unit.
							if ( grCondition.getScaleBaseIndicator().equals( "C" ) &&
									!grCondition.getConditionScaleUnitName().equals( item.getBaseQuantity().getUnitName() ) ) {

								scaleBaseValue = item.getBaseQuantity().getValue();
								scaleBaseUnitName = item.getBaseQuantity().getUnitName();
							} 
							else if ( grCondition.getScaleBaseIndicator().equals( "D" ) &&
									!grCondition.getConditionScaleUnitName().equals( item.getGrossWeight().getUnitName() ) ) {

								scaleBaseValue = item.getGrossWeight().getValue();
								scaleBaseUnitName = item.getGrossWeight().getUnitName();
							} 
							else if ( grCondition.getScaleBaseIndicator().equals( "E" ) &&
									!grCondition.getConditionScaleUnitName().equals( item.getNetWeight().getUnitName() ) ) {

								scaleBaseValue = item.getNetWeight().getValue();
								scaleBaseUnitName = item.getNetWeight().getUnitName();
							} 
							else if ( grCondition.getScaleBaseIndicator().equals( "F" ) &&
									!grCondition.getConditionScaleUnitName().equals( item.getVolume().getUnitName() ) ) {

								scaleBaseValue = item.getVolume().getValue();
								scaleBaseUnitName = item.getVolume().getUnitName();
							}

							if ( scaleBaseUnitName != null ) {

								try {

									// Quantities use the product-specific conversion from base to
									// alternative unit; weights and volume use plain physical
									// conversion without fraction.
									if ( grCondition.getScaleBaseIndicator().equals( "C" ) ) {

										IQuantityValue valueIn = getConversionEngine().getQuantityValue( scaleBaseValue,
												scaleBaseUnitName,
												item.getProduct() );

										IPhysicalUnit unitOut = getConversionEngine().getPhysicalUnit( grCondition.getConditionScaleUnitName() );

										IPhysicalConversionResult res = valueIn.convertBaseToAlternativeQuantity( unitOut );

										scaleBaseValue = res.getValue().getValue();
									}
									else {

										// use conversion method without fraction
										IPhysicalValue valueIn = getConversionEngine().getPhysicalValue(
												scaleBaseValue, scaleBaseUnitName );
										IPhysicalUnit unitOut = getConversionEngine().getPhysicalUnit( grCondition.getConditionScaleUnitName() );
										IPhysicalConversionResult res = valueIn.convertToWithoutFraction5( unitOut );
										scaleBaseValue = res.getValue().getValue();
									}
								}
								catch ( ConversionException e ) {
									// On conversion failure a warning goes to the listeners and
									// the value stays in the item's own unit.
									setStatusMessage(
											new WarningStatusEvent ( item,
													"PRC_PRI",
													14,
													new String[] { item.getProduct().getDescription(),
													prCondition.getConditionTypeName(),
													grCondition.getConditionScaleUnitName() },
													"Material " + item.getProduct().getDescription() + " condition " + prCondition.getConditionTypeName() +
													": unit of measure " + grCondition.getConditionScaleUnitName() + " is not allowed." ,
													CONTEXT_PRICING_COMPLETE ) );
								}

							}

						} // end scaleBaseValue conversion

						// A scale base formula, when configured, can replace the value; a null
						// result keeps the converted one.
						if ( prCondition.getScaleBaseFormulaNumber() != 0 ) {

							BigDecimal scaleBaseValueTemp = null; 
							try{
								IUserExitFormulaContainer formulas =
									ConditionCustomizingEngineFactory.getFactory().
									getCustomizingEngine( _usage ).
									getUserExitFormulas( _application, "SCL" );

								IUserExitFormula formulaToBeProcessed =
									formulas.getFormula( prCondition.getScaleBaseFormulaNumber() );

								IScaleBaseFormula scaleBaseFormula =
									(IScaleBaseFormula) formulaToBeProcessed.getFormula();

								setFormula(formulaToBeProcessed);

								IMonitor userexitMonitor = formulaToBeProcessed.startJARM();

								try{                             
									scaleBaseValueTemp = scaleBaseFormula.overwriteScaleBase( item,
											prCondition,
											grCondition );
								}
								catch ( Exception ex) {
									formula.logException(Configuration.CATEGORY, LOCATION, ex);
								}finally{
									formulaToBeProcessed.endJARM(userexitMonitor);
								}


							}catch (FormulaIsMissingException ex) {

								if(Configuration.CATEGORY.beWarning(LOCATION))
									Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(),ex.getNumberedArguments()); 
							}

							if ( scaleBaseValueTemp != null  )
								scaleBaseValue = scaleBaseValueTemp;
						}

					}   // endof scale base value != null

					// determine real scale base value
					scaleBaseValue = scaleBaseValue.multiply( prCondition.getPricingItem().getMultiplicity() );

					accumulateGroupConditionsI( item, prCondition, grCondition, scaleBaseValue, scaleBaseUnit );  	

					// The key-independent aggregation is needed only for rounding difference
					// groups and for 'B' groups with a variable key.
					if ( grCondition.isRoundingDifferenceCalculation() ||
							( grCondition.getCalculationType() == 'B' &&
									!grCondition.getVarKey().equals( "" )                                             )   ) {

						accumulateGroupConditionsII( item, prCondition, grCondition, scaleBaseValue, scaleBaseUnit );
					}

					// Rounding differences of changeable items are zeroed so that group processing
					// can assign them afresh.
					if ( !item.isUnchangeable() )
						prCondition.setRoundingDifference( PricingConstants.ZERO );   


					// Value-dependent conditions are held by the handler and processed after all
					// item recalculation; the others get their rate from the group calculated
					// below.
					if ( isValueDependentPricingcondition(prCondition) ){
						valueDependGrpHndlr.collectValueDependPrcCondnForGroupProcess( prCondition );
					}
					else{
						m_pricingConditionPointersI.add( prCondition );
					}
				}
			}
		}

		// After all items are accumulated, a group with a counterpart in the key-independent set
		// takes that counterpart's total scale base.
		Iterator iteratorGroupConditionI = m_groupConditionsI.iterator();
		while( iteratorGroupConditionI.hasNext() ) {

			GroupCondition groupConditionI  = ( GroupCondition ) iteratorGroupConditionI.next();
			GroupCondition groupConditionII = groupConditionI.getCorrespondingGroupCondition();

			if ( groupConditionI.getCalculationType() == 'B' &&
					valueDependGrpHndlr.isSecondPricingCompleteRequired( this, groupConditionI )             ) {

				_doSecondPricingComplete = true;
			}

			if ( groupConditionII != null ) {

				groupConditionI.setScaleBaseValue( groupConditionII.getConditionScaleValue() );
			}
		}


		// Calculate group conditions
		Iterator iteratorGroupConditionI1 = m_groupConditionsI.iterator();
		while( iteratorGroupConditionI1.hasNext() ) {

			GroupCondition groupCondition = ( GroupCondition ) iteratorGroupConditionI1.next();

			// A return item can drive the sum negative, so the absolute value is used: a net scale
			// of −5 is calculated as 5.
			if ( groupCondition.getConditionScale() != null ) {

				groupCondition.setScaleBaseValue( groupCondition.getConditionScaleValue().abs() );
			}

			// The group scale base formula sees the fully aggregated group and may replace its
			// scale base before calculation.
			if ( groupCondition.getScaleBaseFormulaNumber() != 0 ) {

				BigDecimal grConditionscaleBaseValueTemp = null; 
				try{
					IUserExitFormulaContainer formulas =
						ConditionCustomizingEngineFactory.getFactory().
						getCustomizingEngine( _usage ).
						getUserExitFormulas( _application, "SCL" );

					IUserExitFormula formulaToBeProcessed =
						formulas.getFormula( groupCondition.getScaleBaseFormulaNumber() );

					IScaleBaseFormula scaleBaseFormula =
						(IScaleBaseFormula) formulaToBeProcessed.getFormula();  

					setFormula(formulaToBeProcessed);

				  	IMonitor userexitMonitor = formulaToBeProcessed.startJARM();

					try{                               
						grConditionscaleBaseValueTemp = scaleBaseFormula.overwriteGroupScaleBase(this, groupCondition);
					}catch ( Exception ex) {
						formula.logException(Configuration.CATEGORY, LOCATION, ex);
					}finally{
						formulaToBeProcessed.endJARM(userexitMonitor);
					}
				}catch (FormulaIsMissingException ex) {
					if(Configuration.CATEGORY.beWarning(LOCATION))
						Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(),ex.getNumberedArguments()); 
				}

				if ( grConditionscaleBaseValueTemp != null  )
					groupCondition.setScaleBaseValue( grConditionscaleBaseValueTemp );
			}

			// Value-dependent groups are left to the handler's processGroup call further down.
			if ( !isValueDependentPricingcondition(groupCondition) ){
				groupCondition.calculate();
			}
		}

		// per item, the group condition with the lowest step number is kept
		Hashtable fromStepGrpCondContainer = new Hashtable(itemsSortedByExternalId.size());

		Iterator iter = m_pricingConditionPointersI.iterator();
		while ( iter.hasNext() ) {

			PricingCondition prCond = ( PricingCondition ) iter.next();

			PricingItem prItem = prCond.getPricingItem();

			// Only conditions with control 'A' on changeable items that were not changed manually
			// receive the group result.
			if ( !( ( prCond.getConditionControl() != 'A' ) ||
					prItem.isUnchangeable()                                                                      ||
					prCond.isManuallyChanged()                                                                  ) ) {

				GroupCondition groupCond =  prCond.getGroupCondition();

				// Without a variable key the group rate is copied directly; the item is marked for
				// recalculation only if the rate actually changed.
				if ( groupCond.getVarKey().equals( "" ) ) {


					// just update condition rate
					BigDecimal oldConditionRate = prCond.getConditionRateValue();
					prCond.setConditionRate( groupCond.getConditionRate().getValue(),
											( ICurrencyUnit ) groupCond.getConditionRate().getUnit() );

					if ( oldConditionRate.compareTo( prCond.getConditionRateValue() ) != 0 )
						prItem.setCalculationDuringPricingCompleteRequired( true );
				}
				else {

					// With a variable key the group's scale base is converted back into this
					// condition's scale unit via the item's measure unit, and the rate is then
					// read from the condition's own scale.
					BigDecimal scaleBaseValue = groupCond.getConditionScaleValue();

					if ( prCond.getConditionScale() != null  &&
							!prCond.getConditionScaleUnitName().equals( groupCond.getConditionScaleUnitName()  )    ) {

						String scaleBaseUnitName = null;
						if ( groupCond.getScaleBaseIndicator().equals( "C" ) ) {

							scaleBaseUnitName = prItem.getBaseQuantity().getUnitName();
						} 
						else if ( groupCond.getScaleBaseIndicator().equals( "D" ) ) {
							scaleBaseUnitName = prItem.getGrossWeight().getUnitName();
						} 
						else if ( groupCond.getScaleBaseIndicator().equals( "E" ) ) {
							scaleBaseUnitName = prItem.getNetWeight().getUnitName();
						} 
						else if ( groupCond.getScaleBaseIndicator().equals( "F" ) ) {
							scaleBaseUnitName = prItem.getVolume().getUnitName();
						}

						if ( scaleBaseUnitName != null ) {

							try {

								// For quantities the value goes from the group's alternative unit
								// to base quantity and then to the condition's alternative unit;
								// for other measures it passes through the item's unit.
								if ( groupCond.getScaleBaseIndicator().equals( "C" ) ) {

									if( !groupCond.getConditionScaleUnitName().equals( prCond.getConditionScaleUnitName() ) ) {

										IQuantityValue valueIn = getConversionEngine().getQuantityValue( groupCond.getConditionScaleValue(),
												groupCond.getConditionScaleUnitName(),
												prItem.getProduct() );

										IPhysicalConversionResult res  = valueIn.convertAlternativeToBaseQuantity();

										valueIn = getConversionEngine().getQuantityValue( res.getValue().getValue(),
												res.getValue().getUnitName(),
												prItem.getProduct() );

										IPhysicalUnit unitOut = getConversionEngine().getPhysicalUnit( prCond.getConditionScaleUnitName() );

										res = valueIn.convertBaseToAlternativeQuantity( unitOut );

										scaleBaseValue = res.getValue().getValue();
									}
									else
										scaleBaseValue = groupCond.getConditionScaleValue();
								}

								else {

									// use conversion method without fraction
									IPhysicalValue valueIn = getConversionEngine().getPhysicalValue( groupCond.getConditionScaleValue(),
											groupCond.getConditionScaleUnitName() );
									IPhysicalUnit unitOut = getConversionEngine().getPhysicalUnit( scaleBaseUnitName );

									IPhysicalConversionResult res = valueIn.convertToWithoutFraction5( unitOut );

									valueIn = getConversionEngine().getPhysicalValue( res.getValue().getValue(),
											res.getValue().getUnitName() );
									unitOut = getConversionEngine().getPhysicalUnit( prCond.getConditionScaleUnitName() );

									res = valueIn.convertToWithoutFraction5( unitOut );

									scaleBaseValue = res.getValue().getValue();
								}

							}
							catch ( ConversionMissingDataException e ) {

								// A conversion failure is logged, and the unconverted group scale
								// value is used.
								Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 401, "ConversionMissingDataException.", new Object[0], e );
							}
							catch ( ConversionArithmeticException e ) {

								Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 402, "ConversionArithmeticException.", new Object[0], e );
							}
							catch ( ConversionInconsistentDataException e ) {

								Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 403, "ConversionInconsistentDataException.", new Object[0], e );
							}
						}
						// Runs whenever the units differ, including after a failed conversion.
						prCond.overwriteScaleBase();
					}

					prCond.setScaleBaseValue( scaleBaseValue );

					BigDecimal oldConditionRate = prCond.getConditionRateValue();

					prCond.determineConditionRateFromScale( false );

					if ( oldConditionRate.compareTo( prCond.getConditionRateValue() ) != 0 )
						prItem.setCalculationDuringPricingCompleteRequired( true );

				}

				// Marks the rate as coming from the group condition.
				prCond.setRateDeterminedFromGroupCondition( true );

				// find step number where processing can be started per item
				PricingCondition fromStepPrCond = (PricingCondition)fromStepGrpCondContainer.get(prCond.getPricingItem());
				// For each item only the condition with the lowest step is kept; on equal steps
				// the first one seen stays.
				if(fromStepPrCond != null && prCond.getStepNumber() >= fromStepPrCond.getStepNumber())
					continue;
				fromStepGrpCondContainer.put(prCond.getPricingItem(),prCond);
			}   // end update step if group condition value changes
		}

		// Mode 'F' recalculates each affected item from its lowest group condition step.
		char calculationMode = 'F';
		Iterator iter1 = fromStepGrpCondContainer.entrySet().iterator(); 
		while(iter1.hasNext()) {
			Map.Entry entry = (Map.Entry) iter1.next();
			PricingItem prItem = (PricingItem)entry.getKey();
			PricingCondition prCondPtr = (PricingCondition)entry.getValue();

			int fromStepNo = prCondPtr.getStepNumber();
			int prStepNo = prItem.calculateGroupConditionProcessing( fromStepNo,
					calculationMode,
					prCondPtr );

			// Exclusion starts from the earlier of the step returned by the calculation and the
			// starting step.
			int stepNo  = ( prStepNo < fromStepNo ) ? prStepNo : fromStepNo;
			prItem.exclusionGroupConditionProcessing( stepNo, calculationMode, null );
			prItem.checkMandatoryConditions();
		}

		// calculate group conditions which contain formulas
		valueDependGrpHndlr.processGroup(m_groupConditionsI);

		if ( LOCATION.beDebug() ) {
			diff= System.currentTimeMillis() - diff;
			LOCATION.logT( 100,
			          "pricingComplete(boolean)",
                             "pricing document " + getId() +
			                 ": " + diff + "ms");
		}

		// The second pass runs nested inside the first pass's monitor as component 1, before
		// component 0 and the request are closed.
		if ( !secondPricingComplete ) {

			if ( _doSecondPricingComplete ) {

				monitor.startComponent( 1, JARM_COMPONENT_SECOND_PRICING_COMPLETE );
				pricingComplete( true );
				monitor.endComponent( 1, JARM_COMPONENT_SECOND_PRICING_COMPLETE );
			}
			monitor.endComponent( 0, JARM_COMPONENT_PRICING_COMPLETE );
			monitor.endRequest( JARM_REQUEST_NAME );
		}
	}

	/**
	 * True for calculation types fixed amount, percentage or formula, or for a scale base
	 * indicator of "B"; these conditions go to the value-dependent handler instead of the pointer
	 * set.
	 */
	private static boolean isValueDependentPricingcondition(PricingCondition prCondition) {
		return ( PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentageOrFormula(prCondition.getCalculationType()) || 
				 "B".equals(prCondition.getScaleBaseIndicator())
		);
		
	}



	/**
	 * Returns true for every call.
	 */
	public boolean isGroupConditionChange() {
		return true;
	}


	/**
	 * Merges a prototype into an existing group condition with equal keys, or adds the prototype
	 * as a new one. Values are multiplied by item multiplicity. The scale base is added only once
	 * per item, unless the scale type is C or D.
	 */
	private void accumulateGroupConditionsI( PricingItem        item,
			PricingCondition   prCondition,
			GroupCondition     grCondition,
			BigDecimal         scaleBaseValue,
			IDimensionalUnit		   scaleBaseUnit ) {

		boolean groupConditionExists = false;

		// A condition with control 'C', origin A or C and calculation type 'B' skips merging and
		// is inserted as its own entry below.
		if ( !( ( prCondition.getConditionControl() == 'C' &&
				SAPString.contains( "AC", prCondition.getOrigin() )                                             ) &&
				'B' == prCondition.getCalculationType()                 ) ) {

			GroupCondition groupCondition = ( GroupCondition ) find( m_groupConditionsI, grCondition );

			if ( groupCondition != null && groupCondition.keysAreEqual( grCondition ) ) {

				// Further conditions of the item last added add only value and sum (and base for
				// type 'B'), so an item's scale base is counted once. Scale types C and D bypass
				// this branch.
				if ( groupCondition.getCurrentItemNumber().equals( item.getId() ) &&
						!SAPString.contains( "CD", prCondition.getScaleType() )                         ) {

					groupCondition.setConditionValue( groupCondition.getConditionValueValue().add(
							prCondition.getConditionValueValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );
					groupCondition.setGroupConditionValueSum( groupCondition.getGroupConditionValueSum().add(
							prCondition.getConditionValueValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );

					if ( prCondition.getCalculationType() == 'B' ) {
						groupCondition.setConditionBaseValue( groupCondition.getConditionBaseValue().add(
								prCondition.getConditionBase().getValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );
					}
				}
				else {
					groupCondition.setConditionBaseValue( groupCondition.getConditionBaseValue().add(
							prCondition.getConditionBase(). getValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );	
					groupCondition.setConditionValue( groupCondition.getConditionValueValue().add(
							prCondition.getConditionValueValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );
					groupCondition.setGroupConditionValueSum( groupCondition.getGroupConditionValueSum().add(
							prCondition.getConditionValueValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );

					if ( scaleBaseUnit != null  ) {

						// Return items reduce the group scale base: items of 10 and 5 units and a
						// return of 5 units give 10 + 5 − 5 = 10.
						if ( item.isReturn() ) {
							groupCondition.setScaleBaseValue( groupCondition.getConditionScaleValue().
															  subtract( scaleBaseValue ) );
						}
						else
							groupCondition.setScaleBaseValue( groupCondition.getConditionScaleValue().
															  add( scaleBaseValue) );
					}
				}

				groupCondition.setCurrentItemNumber( item.getId() );
				groupConditionExists = true;
				// A group counts as a return only while every contributing item is a return item.
				if ( !item.isReturn()  )
					groupCondition.setIsReturn( false );

				// keep group condition linked as pointer
				prCondition.setGroupCondition( groupCondition );
				groupCondition.registerContributingCondns(prCondition);

				// find condition with highest absolute value which is possible receiver of rounding
				// difference
				if ( !prCondition.getPricingItem().isUnchangeable() &&
						prCondition.getPricingItem().getMultiplicity().compareTo
						( PricingConstants.ONE ) == 0           ) {

					BigDecimal maxConditionValue;
					if ( prCondition.getCalculationType() == 'B' ) {

						maxConditionValue = prCondition.getConditionBase().getValue();
					}
					else {
						maxConditionValue = prCondition.getConditionValueValue();
					}

					if ( maxConditionValue.signum() < 0 ) {

						maxConditionValue = maxConditionValue.multiply( PricingConstants.MINUS_ONE );
					}

					if ( maxConditionValue.compareTo( groupCondition.getMaxConditionValue() ) >= 0 ) {
						groupCondition.setMaxConditionValue( maxConditionValue );
						groupCondition.
						setPricingConditionWithRoundingDiff( prCondition );
					}

				}
			}
		}

		// New group: the item and exchange rate context of this first contributor is stored, and
		// base, value and sum start from its values times multiplicity.
		if ( !groupConditionExists ) {

			// first set last fields not initialized via constructor
			grCondition.setCurrentItemNumber( item.getId() ); 
			grCondition.setExchangeRate( prCondition.getExchangeRate() );
			grCondition.setItemsExchangeRate( item.getExchangeRate() );
			grCondition.setItemsExchangeRateDate( item.getExchangeRateDate() );
			grCondition.setItemsExchangeRateType( item.getExchangeRateType() );
			grCondition.setPricingTimeStamp( prCondition.getConditionFindingTimestamp() );

			grCondition.setIsReturn( item.isReturn() );
			// Header condition representatives (origin 'D') drop the return flag unless retention
			// is switched on.
			if ( prCondition.getOrigin() == 'D' &&
					!m_retainReturnFlagForHdrGroupCondition ) {

				grCondition.setIsReturn( false );
			}

			IDimensionalValue prUnit = prCondition.getPricingUnit();
			if ( prUnit != null )
				grCondition.setPricingUnit( prUnit.getValue(), ( IPhysicalUnit ) prUnit.getUnit() );

			grCondition.setFraction( prCondition.getFraction() );
			grCondition.setConditionBase( prCondition.getConditionBase().getValue().multiply( prCondition.getPricingItem().getMultiplicity()  ),
					prCondition.getConditionBase().getUnit() );
			grCondition.setConditionValue( prCondition.getConditionValueValue().multiply(prCondition.getPricingItem().getMultiplicity() ) );
			grCondition.setGroupConditionValueSum( prCondition.getConditionValueValue().multiply(prCondition.getPricingItem().getMultiplicity() ));
			if ( scaleBaseUnit != null ) {

				grCondition.setScaleBaseValue( scaleBaseValue );
				// A return item starts the scale base negative, so later normal items add to it.
				if ( item.isReturn()  )
					grCondition.setScaleBaseValue( scaleBaseValue.multiply( PricingConstants.MINUS_ONE ) );
			}

			grCondition.setCounter( prCondition.getCounter() );

			prCondition.setGroupCondition( grCondition );                 // keep group condition linked as pointer
			grCondition.registerContributingCondns(prCondition);
			// The index is the set size before the add.
			grCondition.setIndex( m_groupConditionsI.size() );
			m_groupConditionsI.add( grCondition );
		}  
	}

	/**
	 * Aggregates the scale base across group conditions whose keys match once key fields are
	 * cleared, and links the prototype to that aggregate through setCorrespondingGroupCondition.
	 * pricingComplete later copies the aggregate's scale base into the keyed group.
	 */
	private void accumulateGroupConditionsII( PricingItem        item,
			PricingCondition   prCondition,
			GroupCondition     grCondition,
			BigDecimal         scaleBaseValue,
			IDimensionalUnit		   scaleBaseUnit ) {

		// Works on a copy so clearing key fields does not change the prototype kept in the first
		// set.
		GroupCondition grConditionCopy =  ( GroupCondition ) grCondition.copy();

		grConditionCopy.clearKeyFields();

		boolean groupConditionExists = false;

		if ( !( ( prCondition.getConditionControl() == 'C' &&
				SAPString.contains( "AC", prCondition.getOrigin() )                                             ) &&
				'B' == prCondition.getCalculationType()                    ) ) {

			GroupCondition groupCondition = ( GroupCondition ) find( m_groupConditionsII, grConditionCopy );

			if ( groupCondition != null && groupCondition.keysAreEqual( grConditionCopy ) ) {

				// Same once-per-item rule as accumulateGroupConditionsI: the scale base is added
				// for a different item or for scale types C and D.
				if ( !( groupCondition.getCurrentItemNumber().equals( item.getId() ) ) ||
						SAPString.contains( "CD", prCondition.getScaleType() )                         ) {


					if ( scaleBaseUnit != null  ) {

						if ( item.isReturn() ) {
							groupCondition.setScaleBaseValue( groupCondition.getConditionScaleValue().
															  subtract( scaleBaseValue ) );
						}
						else
							groupCondition.setScaleBaseValue( groupCondition.getConditionScaleValue().
															  add( scaleBaseValue ) );
					}
				}
				groupConditionExists = true;

				grCondition.setCorrespondingGroupCondition( groupCondition );  
			}
		}

		if ( !groupConditionExists ) {

			// A new aggregate starts from this item's scale base, negated for return items.
			if ( scaleBaseUnit != null ) {

				grConditionCopy.setScaleBaseValue( scaleBaseValue );
				if ( item.isReturn()  )
					grConditionCopy.setScaleBaseValue( scaleBaseValue.multiply( PricingConstants.MINUS_ONE ) );
			}   

			grCondition.setCorrespondingGroupCondition( grConditionCopy );
			m_groupConditionsII.add( grConditionCopy );
		}   
	}

	// IPricingDocumentUserExit
	public IHeaderCondition addHeaderCondition( String condTypeNameParam )
	throws ManualChangeNotAllowedException {
		// All optional parameters are null and the calculation type is blank, so the condition
		// type's default rate is used; missing conversion data is logged and raised as
		// ManualChangeNotAllowedException with the original as cause.
		try {
			return addHeaderCondition( condTypeNameParam,null,null,null,null,' ' );
		}
		catch ( ConversionMissingDataException e ) {

			Configuration.CATEGORY.error( LOCATION, e.getMessageClass(), e.getMessageNr(), e.getNumberedArguments() );

			throw new ManualChangeNotAllowedException( e.getMessageClass(), e.getMessageNr(), new Object[0], e );
		}
	}

	/**
	 * Validates the condition type, creates the header condition, spreads it to every changeable
	 * item and requests pricing complete. With alwaysPerformingCalculation set, it also calculates
	 * at once.
	 */
	public IHeaderCondition addHeaderCondition( String condTypeName,
			BigDecimal condRate,
			String unitName,
			BigDecimal prUnitValue,
			String prUnitName,
			char     calcType )
	throws ManualChangeNotAllowedException, ConversionMissingDataException {
		
		PricingProcedure procedure = (PricingProcedure) getPricingProcedure();

		// A null type is rejected with message 206 and a blank name placeholder.
		if ( condTypeName == null ) {
			throw new ManualChangeNotAllowedException( "PRC_PRI",
					206,
					new Object []{ "    ",
					"A",
					getApplication(), procedure.getName() },
					null );
		}

		// Names are matched in upper case.
		condTypeName   = condTypeName.toUpperCase();

		PricingStep step = ( PricingStep ) procedure.determineStepOfConditionType( condTypeName );
		if ( step == null ) {
			throw new ManualChangeNotAllowedException( "PRC_PRI",
					206,
					new Object []{ condTypeName,
					"A",
					getApplication(),
					procedure.getName() },
					null );
		}

		// Edit authority is checked against the step's authority level before anything is created.
		if ( !isAuthorizedForEdit( step ) ) {
			throw new ManualChangeNotAllowedException( "PRC_PRI", 207, new Object[]{ condTypeName} , null);
		}

		PricingConditionType condType = ( PricingConditionType ) procedure.determineStepOfConditionType( condTypeName ).
										getConditionType(); 

		// Types with manual entry flag 'D' or types that are not header conditions cannot be added
		// here.
		if ( condType.getManualEntryFlag() == 'D' ) {
			throw new ManualChangeNotAllowedException( "PRC_PRI", 205, new Object[]{ condTypeName} , null);
		}
		if ( !condType.isHeaderCondition()   ) {
			throw new ManualChangeNotAllowedException( "PRC_PRI", 213, new Object[]{ condTypeName} , null);
		}

		HeaderCondition headerCondition = new HeaderCondition( this, step, condType );

		// A blank calculation type keeps the type's default.
		if ( calcType != ' '  )
			headerCondition.changeCalculationType( calcType );

		// If all four rate arguments are null, the default rate is kept and only checked (the
		// check is skipped when isPDAInstallation is set); otherwise the given rate and pricing
		// unit are applied.
		if ( condRate == null         &&
				unitName == null         &&
				prUnitValue == null      &&
				prUnitName == null          ) {

			condRate = headerCondition.getConditionRate().getValue();
			ICurrencyUnit currUnit = ( ICurrencyUnit ) headerCondition.getConditionRate().getUnit();
			IPhysicalValue pricingUnit = headerCondition.getPricingUnit();
			if(!SystemInfo.isPDAInstallation){
				String context = new StringBuffer(CONTEXT_CONDITION_RATE).append(headerCondition.getStepNumber()).append(headerCondition.getCounter()).toString();
				headerCondition.checkConditionRate( condRate,currUnit, pricingUnit,context);	
			}			
		}
		else {
			headerCondition.changeConditionRate( condRate,
					unitName,
					prUnitValue,
					prUnitName );
		}

		creationModeForConditions = true ;

		// When an equal entry already exists, the header counter is raised and the add retried
		// until the set accepts it.
		while ( !m_headerConditions.add( headerCondition )  )
			headerCondition.incrementHeaderCounter();

		// The document-level flag keeps item additions from starting pricingComplete while the
		// condition is spread.
		setPricingOnDocumentLevelIsProcessed( true ); 

		// the process mode is switched while the header condition is added to the items
		char processMode = getProcessMode();
		setProcessMode( 'Y' );

		Iterator iter = getItemsSortedByExternalId().iterator();
		while( iter.hasNext() ) {

			PricingItem prItem = ( PricingItem ) iter.next();

			if ( !prItem.isUnchangeable() ) {
				// Unchangeable items do not receive the new header condition.
				prItem.addHeaderCondition ( headerCondition );
			}
		}

		setProcessMode( processMode );

		setPricingOnDocumentLevelIsProcessed( false ); 	

		// Pricing complete is requested so that the next pricingComplete runs group processing for
		// the new condition.
		setPricingCompleteRequired();

		if( alwaysPerformingCalculation )
			calculate();

		return headerCondition;
	}

	/**
	 * Deletes the header condition with this step and counter. If none exists, a sum condition
	 * with the same step and counter is refused with message 226; with neither, the call does
	 * nothing.
	 */
	public void deleteHeaderCondition( int stepNo, int headerCounter )
	throws ManualChangeNotAllowedException {

		HeaderCondition headerCondition = ( HeaderCondition ) findHeaderCondition( stepNo, headerCounter );

		if ( headerCondition == null ) {

			Iterator it = m_sumConditions.iterator();

			while ( it.hasNext() ) {

				PricingCondition prCondition= ( PricingCondition ) it.next();

				if ( prCondition.getStepNumber() == stepNo                              &&
						prCondition.getHeaderCounter() == headerCounter                      ) {

					throw new ManualChangeNotAllowedException( "PRC_PRI",
							226,
							new Object []{ prCondition.getConditionTypeName() },
							null );
				}
			}
		}
		else {

			// Deletion is refused for manual entry flag 'D', and for conditions whose deletion is
			// not allowed unless their origin is 'C'.
			if ( headerCondition.getManualEntryFlag() == 'D' ||
					( !headerCondition.isDeletionAllowed() &&
							headerCondition.getOrigin() != 'C' )   ) {

				throw new ManualChangeNotAllowedException( "PRC_PRI",
						226,
						new Object []{ headerCondition.getConditionTypeName() },
						null );
			}

			// The condition is deleted, then removed from the set, before pricing complete is
			// requested and the document recalculated.
			headerCondition.delete(); 
			m_headerConditions.remove( headerCondition );

			setPricingCompleteRequired();
			calculate();
		}
	}

	/**
	 * The counter refers to a sum condition from the last sumUpConditionsFromItems run (for
	 * example through getConditions); an unknown or empty counter is ignored.
	 */
	public void deletePricingCondition( int counter )
	throws ManualChangeNotAllowedException {

		Vector prConditions = ( Vector ) m_pricingConditionsOfSumCounter.get( new Integer( counter ) );

		if ( prConditions == null || prConditions.isEmpty() )
			return;

		// The first stored condition decides both the authority check and whether a header
		// condition or the summed item conditions are deleted.
		IPricingCondition prCondition = ( IPricingCondition ) prConditions.get( 0 );

		if ( prCondition != null ) {

  			// check edit authority
  			if ( !isAuthorizedForEdit( ( PricingStep ) prCondition.getStep() ) ) {
  				throw new ManualChangeNotAllowedException( "PRC_PRI", 207, new Object[]{ prCondition.getConditionTypeName()} , null);
  			}

			// delete header condition
			if ( prCondition.getHeaderCondition() != null ) {

				deleteHeaderCondition( prCondition.getStepNumber(),
						prCondition.getHeaderCounter() );
			}

			// delete all pricing conditions with the same counter
			else if ( prCondition.getPricingConditionType() != null ) {

				deleteSumCondition( counter );
			}
		}
	}

	/**
	 * Deletes from its item each item condition stored under this sum counter, with document-level
	 * processing held so items do not start pricingComplete, then recalculates once.
	 */
	private void deleteSumCondition( int sumUpCounter )
	throws ManualChangeNotAllowedException {

		Vector pricingConditions = ( Vector ) m_pricingConditionsOfSumCounter.get( new Integer( sumUpCounter ) );

		if ( pricingConditions != null ) {

			setPricingOnDocumentLevelIsProcessed( true ); 

			for( int i = 0; i < pricingConditions.size(); i++) {

				IPricingCondition prCondition = ( IPricingCondition ) pricingConditions.get( i );

				if ( prCondition != null ) {

					PricingItem prItem =  ( ( PricingCondition ) prCondition ).getPricingItem();

					if ( prItem != null ) {
					
						prItem.deletePricingCondition( prCondition );
					}
				}
			}

			setPricingOnDocumentLevelIsProcessed( false ); 
			calculate();
		}
	}

	/**
	 * Returns a new array in header condition comparator order.
	 */
	public IHeaderCondition []getHeaderConditions() {

		IHeaderCondition [] headerConditions = new HeaderCondition[ m_headerConditions.size() ];

		int i = 0;

		Iterator headerConditionIterator = m_headerConditions.iterator();
		while ( headerConditionIterator.hasNext() ) {
			HeaderCondition prCond = ( HeaderCondition ) headerConditionIterator.next();
			headerConditions[ i++ ] = prCond;
		}

		return headerConditions;
	}

	/**
	 * Builds an item without registering it; addItem or addItems must follow for the document to
	 * know it.
	 */
	public IPricingItem createItem ( IItemBase item )
	throws PricingRuntimeException {

		// Item id "0" is rejected with message 155.
		if ( item.getId().equals( "0" ) ) {
			// item id reserved for document condition in pricing document
			throw new PricingRuntimeException( "PRC_PRI", 155, new Object[0], null );
		}

		PricingItem prItem = new PricingItem ( this, item );
		// In lazy item load mode the item's stored conditions are loaded as it is created.
		if ( document.isLazyItemLoadMode()   ){
			doLazyCondnLoadFromExternalForItem(prItem);
		}

		// New items inherit the document's current trace settings.
		prItem.setPerformTrace( _performTrace );
		prItem.setPerformCalcTrace( _performCalcTrace );

		return prItem;
	}

	/**
	 * Registers and prices one item but does not run pricingComplete; group and header results
	 * follow the next pricingComplete or calculate.
	 */
	public void addItem ( IPricingItem item ) {
		if ( item != null ) {

			items.put( item.getId(), item );
			setHdrLevelPricingCompletionStatus(false);

			( ( PricingItem ) item ).pricing( false, true);
		}
	}

	/**
	 * Registers only; the caller is responsible for pricing the item later.
	 */
	public void addItemWithoutPricing ( IPricingItem item ) {
		if ( item != null ) {
			items.put( item.getId(), item );
		}
	}

	/**
	 * Prices every item with document-level processing held, then runs one pricingComplete at the
	 * end if group processing is enabled.
	 */
	public void addItems ( IPricingItem [] pricingItems ) {
		setPricingOnDocumentLevelIsProcessed( true );

		for( int i = 0; i < pricingItems.length; i++ ) {
			items.put( pricingItems[ i ].getId(), pricingItems[ i ] );

			( ( PricingItem ) pricingItems[ i ] ).pricing( false, true);
		}

		setPricingOnDocumentLevelIsProcessed( false );

		if (isAlwaysPerformingGroupConditionProcessing())
			pricingComplete();		
	}

	/**
	 * pricingComplete runs only if an item was actually removed and group processing is enabled.
	 */
	public boolean removeItem ( String itemNumber ) {

		boolean itemRemoved = false;
		itemRemoved =_removeItem(itemNumber); 
		if (itemRemoved   && isAlwaysPerformingGroupConditionProcessing() )
			pricingComplete();

		return itemRemoved;
	}

	private boolean _removeItem( String itemNumber ) {
		PricingItem prItem = ( PricingItem ) findItem( itemNumber );

		if ( prItem == null ) {
			return false;
		}

		return removePricingItem(prItem);
	}

	/**
	 * Removes the item from the map, from every header condition and as a source of copied
	 * conditions, requests pricing complete and notifies observers; an unknown item changes
	 * nothing and returns false.
	 */
	boolean removePricingItem(PricingItem item ) {
		boolean removed = ( items.remove( item.getId() ) != null );

		if ( removed ) {

			// remove item from header conditions
			Iterator headerConditionIterator = m_headerConditions.iterator();
			while ( headerConditionIterator.hasNext() ) {
				HeaderCondition headerCondition = ( HeaderCondition ) headerConditionIterator.next();
				headerCondition.removePricingItem( item );
			}

			item.removeFromMainConditionToCopy();
			setPricingCompleteRequired();
			updateObserversItemRemoved(item);
			setHdrLevelPricingCompletionStatus(false);
		}

		return removed;
	}


	public boolean removeItems ( String [] itemNumbers ) {

		boolean itemsRemoved = false;

		for( int i = 0; i < itemNumbers.length; i++ ) {
			// The removal is written first so the short-circuit OR still removes every item after
			// the first success.
			itemsRemoved = _removeItem( itemNumbers[ i ] ) || itemsRemoved;
		}

		if ( itemsRemoved   && isAlwaysPerformingGroupConditionProcessing() )
			pricingComplete();
		return itemsRemoved;
	}

	/**
	 * Linear scan; the first item found in the map's iteration order with the external id is
	 * returned, or null.
	 */
	public IPricingItem findItemExternalNumber ( String externalItemNumber ) {

		Iterator itemIterator = items.values().iterator();

		while ( itemIterator.hasNext() ) {

			PricingItem prItem = ( PricingItem ) itemIterator.next();

			if ( prItem.getExternalId().equals( externalItemNumber ) ) {

				return prItem;
			}
		}

		return null;
	}

	public IPricingItem findItem ( String itemNumber ) {

		return ( IPricingItem) items.get( itemNumber );
	}

	/**
	 * Returns null after logging message 18 when the condition database is inconsistent.
	 */
	public IRelevantAttributes determineRelevantAttributes() {

		try {
			return getPricingEngine().getRelevantAttributes( _pricingProcedure );
		}
		catch ( ConditionInconsistentDBException e ) {

			Configuration.CATEGORY.error( LOCATION, "PRC_PRI", 18, new String[] {_pricingProcedure.getName(),
					_pricingProcedure.getApplication(),
					_pricingProcedure.getUsage() } );
		}

		return null;
	}

	/**
	 * Sums net values of non-statistical items, each multiplied by its multiplicity when set; an
	 * item of net 50 with multiplicity 2 adds 100. The result is in document currency.
	 */
	public ICurrencyValue getNetValue() {
		BigDecimal result = PricingConstants.ZERO;

		Iterator itemIterator = items.values().iterator();
		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items

			if ( !item.isStatistical() ) {
				BigDecimal netValue = item.getNetValueAsBigDecimal();
				if (item.getMultiplicityOrNull() != null )
					netValue = netValue.multiply(item.getMultiplicityOrNull());
				result   = result.add( netValue );
			}
		}

		return getConversionEngine().getCurrencyValue( result, getDocumentCurrencyUnit() );
	}

	/**
	 * Same summation as getNetValue over tax values.
	 */
	public ICurrencyValue getTaxValue() {
		BigDecimal result = PricingConstants.ZERO;

		Iterator itemIterator = items.values().iterator();
		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items

			if ( !item.isStatistical() ) {
				BigDecimal taxValue = item.getTaxValueAsBigDecimal();
				if (item.getMultiplicityOrNull() != null )
					taxValue = taxValue.multiply(item.getMultiplicityOrNull());				
				result   = result.add( taxValue );
			}
		}

		return getConversionEngine().getCurrencyValue( result, getDocumentCurrencyUnit() );
	}

	/**
	 * Same summation as getNetValue over freight.
	 */
	public ICurrencyValue getFreight() {
		BigDecimal result = PricingConstants.ZERO;

		Iterator itemIterator = items.values().iterator();
		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items

			if ( !item.isStatistical() ) {
				BigDecimal freightValue = item.getFreightAsBigDecimal();
				if (item.getMultiplicityOrNull() != null )
					freightValue = freightValue.multiply(item.getMultiplicityOrNull());				
				result   = result.add( freightValue );
			}
		}

		return getConversionEngine().getCurrencyValue( result, getDocumentCurrencyUnit() );
	}

	/**
	 * Same summation as getNetValue over the net value without freight.
	 */
	public ICurrencyValue getNetValueWithoutFreight() {
		BigDecimal result = PricingConstants.ZERO;

		Iterator itemIterator = items.values().iterator();
		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items

			if ( !item.isStatistical() ) {
				BigDecimal withoutfreightValue = item.getNetValueWithoutFreightAsBigDecimal();
				if (item.getMultiplicityOrNull() != null )
					withoutfreightValue = withoutfreightValue.multiply(item.getMultiplicityOrNull());				
				result   = result.add( withoutfreightValue );
			}
		}

		return getConversionEngine().getCurrencyValue( result, getDocumentCurrencyUnit() );
	}

	/**
	 * Sums the given subtotal over non-statistical items, each multiplied by its multiplicity when
	 * set.
	 */
	public ICurrencyValue getSubtotal( char subtotal ) { 
		BigDecimal result = PricingConstants.ZERO;

		Iterator itemIterator = items.values().iterator();

		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items
			if ( !item.isStatistical() ) {
				BigDecimal subtotalValue = item.getSubtotalAsBigDecimal( subtotal );
				if (item.getMultiplicityOrNull() != null )
					subtotalValue = subtotalValue.multiply(item.getMultiplicityOrNull());	
				result = result.add( subtotalValue );
			}
			
		}

		return getConversionEngine().getCurrencyValue( result, getDocumentCurrencyUnit() );
	}

	/**
	 * Builds a map from subtotal flag to the summed value over non-statistical items, each item
	 * value multiplied by its multiplicity; items with flag "1" values 10 and 20 and multiplicity
	 * 1 give "1" → 30. Flags absent from every item are absent from the map.
	 */
	public Map getSubtotals() {

		IConversionEngine convEng = getConversionEngine();
		ICurrencyUnit docCurrUnit = getDocumentCurrencyUnit();

		Map subtotals = new Hashtable( 30 );

		Iterator itemIterator = items.values().iterator();

		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items

			if ( !item.isStatistical() ) {

				Map itemSubtotals = item.getSubtotals();

				Iterator subtotalIterator = itemSubtotals.entrySet().iterator();
				while ( subtotalIterator.hasNext() ) {
					Map.Entry entry = ( Map.Entry ) subtotalIterator.next();
					String subtotalFlag = ( String ) entry.getKey();
					BigDecimal diffSubtotal = ( ( ICurrencyValue ) entry.getValue() ).getValue();

					ICurrencyValue subtotal = ( ICurrencyValue ) subtotals.get( subtotalFlag );
					BigDecimal accSubtotal;
					if ( subtotal == null ) {
						accSubtotal = PricingConstants.ZERO;
					}
					else {
						accSubtotal = subtotal.getValue();
					}

					accSubtotal = accSubtotal.add( diffSubtotal.multiply( item.getMultiplicity() ) );

					subtotals.put( subtotalFlag, convEng.getCurrencyValue(  accSubtotal, docCurrUnit  ) );

				}
			}
		}

		return subtotals;
	}

	public String getApplication() {
		return _application;
	}

	public String getUsage() {
		return _usage;
	}

	public int getUnitToBeRoundedTo() {
		return m_roundingUnit;
	}

	public ICurrencyUnit getDocumentCurrencyUnit() {
		return _documentCurrencyUnit;
	}

	public boolean getZeroValuesForExclusionFlag() {
		return m_takeZeroValuesIntoAccountForExclusion;
	}

	public void setZeroValuesForExclusionFlag ( boolean flag ) {
		m_takeZeroValuesIntoAccountForExclusion = flag;
	}

	public boolean getTryDirectCurrencyConversionFlag() {
		return m_tryDirectCurrencyConversion;
	}

	public void setTryDirectCurrencyConversionFlag( boolean flag ) {
		m_tryDirectCurrencyConversion = flag;
	}

	public boolean getTakeCurrencyConversionFlagIntoAccount() {
		return m_takeCurrencyConversionFlagIntoAccount;
	}

	public void setTakeCurrencyConversionFlagIntoAccount( boolean flag ) {
		m_takeCurrencyConversionFlagIntoAccount = flag;
	}

	/**
	 * When the currency actually changes, converts each item condition's value (and base for
	 * percentages) from local currency to the new document currency, stores the new currency,
	 * recomputes the value limit and rounding unit and reprices the document.
	 */
	public void setDocumentCurrencyUnit( ICurrencyUnit documentCurrencyUnit ) {

		String CONTEXT_DOCUMENT_CURRENCY_UNIT = "PricingDocument.setDocumentCurrencyUnit";

		clearStatusMessage(
				new ClearAllStatusEvent( this, CONTEXT_DOCUMENT_CURRENCY_UNIT ) );

		if ( !documentCurrencyUnit.equals( _documentCurrencyUnit ) ) {

			Iterator itemIterator = items.values().iterator();

			while ( itemIterator.hasNext() ) {

				PricingItem prItem = ( PricingItem ) itemIterator.next();
				// Exchange rates are set up again before any condition is converted.
				prItem.initExchangeRate();	
				Iterator iterator = prItem.getConditions().iterator();	

				while ( iterator.hasNext() ) {

					PricingCondition prCondition = ( PricingCondition ) iterator.next();
					ICurrencyValue condValue     = prCondition.getConditionValue();

					try {

						IPricingCurrencyConversionResult res = PricingConverter.convertTo( prCondition.getConditionTypeName(),
								getTryDirectCurrencyConversionFlag(),
								condValue,
								prCondition.getConditionFindingTimestamp(),
								( prCondition.getExchangeRate() ).getResultingRate11Decimals(),
								getLocalCurrencyUnit(),
								prItem.getExchangeRateDate(),
								( prItem.getExchangeRate() ).getResultingRate11Decimals(),
								documentCurrencyUnit,
								prItem.getExchangeRateType() );

						prCondition.setConditionValue( res.getValue().getValue() );

						if ( PricingCustomizingConstants.CalculationType.isPercentage( prCondition.getCalculationType() ) ) {

							ICurrencyValue condBase = ( ICurrencyValue ) prCondition.getConditionBase();

							res = PricingConverter.convertTo( prCondition.getConditionTypeName(),
									getTryDirectCurrencyConversionFlag(),
									condBase,
									prCondition.getConditionFindingTimestamp(),
									( prCondition.getExchangeRate() ).getResultingRate11Decimals(),
									getLocalCurrencyUnit(),
									prItem.getExchangeRateDate(),
									( prItem.getExchangeRate() ).getResultingRate11Decimals(),
									documentCurrencyUnit,
									prItem.getExchangeRateType() );

							prCondition.setConditionBase( res.getValue().getValue(),
									condBase.getUnit() );
						}
					}
					catch ( Exception e ) {
						// A failed conversion is recorded on the condition, which keeps its old
						// value.
						prCondition.handleT100Error( e.getMessage(),
								prCondition,
								"PricingDocument.setDocumentCurrencyUnit" );
					}
				}
			}

			_documentCurrencyUnit = documentCurrencyUnit;

			// The limit is recomputed from the new currency's decimals, using the formula from the
			// constructor.
			m_maxDBConditionValue = PricingConstants.ONE.movePointRight( PricingConstants.getDBLengthConditionValue() -
                                                                    _documentCurrencyUnit.getNumberOfDecimals() ).
                                                                    subtract( PricingConstants.ONE );

			m_roundingUnit	  = document.getUnitToBeRoundedTo();

			// pricing() runs before the rounding difference bound and zero rate are refreshed
			// below.
			pricing();
			setRoundingDifferenceBound();
			m_ZeroRate = getConversionEngine().getCurrencyValue( PricingConstants.ZERO, _documentCurrencyUnit );
		}
	}

	public void setUnitToBeRoundedTo ( int unitToBeRoundedTo ) {
		m_roundingUnit = unitToBeRoundedTo;
	}

	/**
	 * When the local currency changes, converts each condition value (and base for percentages)
	 * with the new local currency as the conversion's local side and the document currency as
	 * target, then stores it and reprices.
	 */
	public void setLocalCurrencyUnit( ICurrencyUnit localCurrencyUnit ) {

		String CONTEXT_LOCAL_CURRENCY_UNIT  = "PricingDocument.setLocalCurrencyUnit";

		clearStatusMessage(
				new ClearAllStatusEvent( this, CONTEXT_LOCAL_CURRENCY_UNIT ) );

		if ( !localCurrencyUnit.equals( _localCurrencyUnit ) ) {

			Iterator itemIterator = items.values().iterator();

			while ( itemIterator.hasNext() ) {

				PricingItem prItem = ( PricingItem ) itemIterator.next();
				prItem.initExchangeRate();
				Iterator iterator = prItem.getConditions().iterator();

				while ( iterator.hasNext() ) {

					PricingCondition prCondition = ( PricingCondition ) iterator.next();
					ICurrencyValue condValue     = prCondition.getConditionValue();

					try {

						IPricingCurrencyConversionResult res = PricingConverter.convertTo( prCondition.getConditionTypeName(),
								getTryDirectCurrencyConversionFlag(),
								condValue,
								prCondition.getConditionFindingTimestamp(),
								( prCondition.getExchangeRate() ).getResultingRate11Decimals(),
								localCurrencyUnit,
								prItem.getExchangeRateDate(),
								( prItem.getExchangeRate() ).getResultingRate11Decimals(),
								_documentCurrencyUnit,
								prItem.getExchangeRateType() );

						prCondition.setConditionValue( res.getValue().getValue() );

						// A local exchange rate returned by the conversion replaces the
						// condition's stored rate before the base is converted.
						if ( res.getLocalExchangeRate() != null ) {

							prCondition.  setExchangeRate( res.getLocalExchangeRate() );
						}

						if ( PricingCustomizingConstants.CalculationType.isPercentage( prCondition.getCalculationType() ) ) {

							ICurrencyValue condBase = ( ICurrencyValue ) prCondition.getConditionBase();

							res = PricingConverter.convertTo(
									prCondition.getConditionTypeName(),
									getTryDirectCurrencyConversionFlag(),
									condBase,
									prCondition.getConditionFindingTimestamp(),
									( prCondition.getExchangeRate() ).getResultingRate11Decimals(),
									localCurrencyUnit,
									prItem.getExchangeRateDate(),
									( prItem.getExchangeRate() ).getResultingRate11Decimals(),
									_documentCurrencyUnit,
									prItem.getExchangeRateType() );

							prCondition.setConditionBase( res.getValue().getValue(), condBase.getUnit() );
						}
					}
					catch ( Exception e ) {

						prCondition.handleT100Error( e.getMessage(),
								this,
								"PricingDocument.setLocalCurrencyUnit" );
						// A failed conversion is recorded on the condition and also sent as a
						// warning to the status listeners.
						setStatusMessage(
								new WarningStatusEvent( prCondition,
										e.getMessage(),
										CONTEXT_LOCAL_CURRENCY_UNIT ) );
					}
				}
			}

			_localCurrencyUnit = localCurrencyUnit;
			pricing();
			setRoundingDifferenceBound();
		}
	}

	public ICurrencyUnit getLocalCurrencyUnit() {
		return _localCurrencyUnit;
	}

	public IPricingProcedure getPricingProcedure() {
		return _pricingProcedure;
	}

	public String getBusinessObjectType() {

		return document.getBusinessObjectType();
	}

	public SAPDate getExpiringCheckDate() { 
		return document.getExpiringCheckDate();
	}

	public String getVarcondFieldname() { 
		return document.getVarcondFieldname();
	}

	/**
	 * Rebuilds the document-level sum conditions: relevant conditions of non-statistical items are
	 * sorted and consecutive compatible ones merged into copies, each with a counter from 1
	 * upward. Alongside, the conditions that may be deleted through each sum are stored under its
	 * counter.
	 */
	private void sumUpConditionsFromItems() {

		PricingCondition   sumCondition = null;
		PricingCondition   prCondition  = null;

		// clear sumConditions container
		m_sumConditions.clear();
		m_pricingConditionsOfSumCounter.clear();

		// create sorted set of relevant conditions
		SortedSet relevantConditions = new TreeSet( new PricingConditionComparator() );

		Iterator   conditionIterator = null;
		Iterator   itemIterator      = items.values().iterator();

		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items
			if ( item.isStatistical() ) {
				continue;
			}

			conditionIterator = item.getConditions().iterator();

			while ( conditionIterator.hasNext() ) {

				prCondition = ( PricingCondition ) conditionIterator.next();

				// Only active conditions, or those inactive because of exclusion or a subsequent
				// price, are summed, excluding structure condition flag 'B'.
				if ( PricingCustomizingConstants.InactiveFlag.isNotInactiveOrInactiveDueToExclusionOrInactiveDueToSubsequentPrice( prCondition.getInactive() ) &&
						prCondition.getStructureConditionFlag() != 'B' 		        ) {

					relevantConditions.add( prCondition );
				}
			}
		}

		// process sorted conditions
		String sumConditionTypeName = "";
		String prConditionTypeName = "";
		String sumConditionKnumh = "";
		String prConditionKnumh = "";

		int  sumUpCounter = 1;

		Vector pricingConditions = null;

		Iterator iter = relevantConditions.iterator();
		while ( iter.hasNext() ) {

			prCondition = ( PricingCondition ) iter.next();

			prConditionTypeName = prCondition.getConditionTypeName();
			if ( prConditionTypeName == null ) {
				prConditionTypeName = "";
			}

			prConditionKnumh = prCondition.getConditionRecordId();
			if ( prConditionKnumh == null ) {
				prConditionKnumh = "";
			}

			boolean ratesAreEqual = false;
			boolean pricingUnitsAreEqual = false;
			// Rates and pricing units are compared only when a sum is in progress; two missing
			// pricing units count as equal.
			if ( sumCondition != null ) {

				ICurrencyValue sumConditionRate = sumCondition.getConditionRate();

				if ( sumConditionRate != null ) {

					ICurrencyValue prConditionRate = prCondition.getConditionRate();

					ratesAreEqual = sumConditionRate.getValue().compareTo( prConditionRate.getValue() ) == 0 &&
					sumConditionRate.getUnitName().equals( prConditionRate.getUnitName() );

				}

				IDimensionalValue sumPricingUnit = sumCondition.getPricingUnit();
				IDimensionalValue prPricingUnit  = prCondition.getPricingUnit();

				if ( sumPricingUnit != null && prPricingUnit != null ) {
					pricingUnitsAreEqual = sumPricingUnit.getValue().compareTo( prPricingUnit.getValue() ) == 0 &&
					       sumPricingUnit.getUnitName().equals( prPricingUnit.getUnitName() );
				} else if ( sumPricingUnit == null && prPricingUnit == null ) {
					pricingUnitsAreEqual = true;
				}
			}

			// A condition joins the current sum only on equal step, type, statistical, accrual,
			// header link and inactive flag. Rates must also match for origin 'J', and for group
			// conditions both the rate and the group condition must match, unless it represents a
			// header condition.
			if ( sumCondition != null &&
					sumCondition.getStepNumber() == prCondition.getStepNumber() &&
					sumConditionTypeName.equals( prConditionTypeName ) &&
					sumCondition.isStatistical() == prCondition.isStatistical() &&
					sumCondition.isAccrual() == prCondition.isAccrual() &&
					sumCondition.getHeaderCondition() == prCondition.getHeaderCondition() &&
					sumCondition.getInactive() == prCondition. getInactive() &&
					( sumConditionKnumh.equals( prConditionKnumh ) || !prCondition.isVariantCondition() ) &&
					( ( ratesAreEqual && prCondition.getOrigin() == 'J' ) ||
							prCondition.getOrigin() != 'J' ) &&
					// group conditions are only summed up if they share the same group condition
					( ( ratesAreEqual && sumCondition.getCalculationType() == prCondition.getCalculationType() &&
							prCondition.getGroupCondition() == sumCondition.getGroupCondition() ) ||
							!prCondition.isGroupCondition() ||
							prCondition.getHeaderCondition() != null )
		   ) {

				// With equal rate and pricing unit, or for header representatives, the base is
				// accumulated times multiplicity; otherwise base, pricing unit and rate are reset
				// because they no longer describe the sum.
				if ( ( ratesAreEqual && pricingUnitsAreEqual ) || prCondition.getHeaderCondition() != null ) {
					sumCondition.setConditionBaseValue( sumCondition.getConditionBase().getValue().
							add( prCondition.getConditionBase().getValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );
					IDimensionalValue sumPricingUnit = sumCondition.getPricingUnit();
					IDimensionalValue prPricingUnit  = prCondition.getPricingUnit();

					// When pricing unit names differ, the sum's pricing unit keeps its value but
					// gets an empty unit name, since no single unit fits.
					if ( sumPricingUnit != null && prPricingUnit != null &&
					     ! sumPricingUnit.getUnitName().equals( prPricingUnit.getUnitName() ) ) {

						char calcType = sumCondition.getCalculationType();
						if ( PricingCustomizingConstants.CalculationType.isPhysicalUnitDependent( calcType ) ) {
							try {
								sumCondition.m_pricingUnit =  getConversionEngine().
									getPhysicalValue( sumCondition.m_pricingUnit.getValue(), "" );
							} catch ( ConversionMissingDataException e ) {
								Configuration.
									CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 134, "Call of getPhysicalValue() failed.", null, e );
							}
						} else if ( calcType == 'C' ) {
							try {
								sumCondition.m_pricingUnit =  getConversionEngine().
									getQuantityValue( sumCondition.m_pricingUnit.getValue(), "", 
									                  prCondition.getPricingItem().getProduct() );
							} catch ( ConversionMissingDataException e ) {
								Configuration.
									CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 144, "Call of getQuantityValue() failed.", new Object[0], e );
							} catch ( ConversionInconsistentDataException e ) {
								Configuration.
									CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 144, "Call of getQuantityValue() failed.", new Object[0], e );
							}
						}
					}
					if ( ! sumCondition.getScaleBaseIndicator().equals( "" )
					     && prCondition.getConditionScale() != null ) {
						sumCondition.setScaleBaseValue( sumCondition.getConditionScale().getValue().
								add( prCondition.getConditionScale().getValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );
					}
				}
				else {
					sumCondition.initializeConditionBase();
					sumCondition.initializePricingUnit();
					sumCondition.initializeConditionRate();
				}

				// Values add with multiplicity: 10 on an item of multiplicity 3 adds 30.
				sumCondition.setConditionValue( sumCondition.getConditionValue().getValue().add(
							prCondition.getConditionValue(). getValue().multiply( prCondition.getPricingItem().getMultiplicity() ) ) );

				// Only conditions that may be deleted through the sum are stored under its
				// counter.
				if ( isConditionDeletableViaSummedUpCondn( prCondition ) ) {

					// store condition pointer
					pricingConditions.addElement( prCondition );
				}
			}

			else {   // new condition for sumup

				// The counter has already been advanced past the previous sum, so that sum's list
				// is found under counter − 1; deletion is allowed there when its list is not
				// empty.
				if ( sumCondition != null ) {

					// set pricing conditions to be changeable in the calculated sum condition
					int prevSumUpCounter = sumUpCounter - 1;
					
					pricingConditions = ( Vector ) m_pricingConditionsOfSumCounter.get( new Integer( prevSumUpCounter ) );

					if ( pricingConditions.size() > 0   ) {
						sumCondition.setDeletionAllowed( true );
					}
				}

				// create new cloned condition
				sumCondition = prCondition.copy();
				sumCondition.setDeletionAllowed( false );

				sumCondition.setCounter( sumUpCounter );

				// adaption of field due to summation
				sumCondition.setConditionBaseValue( sumCondition.getConditionBase().getValue().multiply( prCondition.getPricingItem().getMultiplicity() ) );
				sumCondition.setConditionValue( sumCondition.getConditionValue().getValue().
						multiply( prCondition.getPricingItem().getMultiplicity() ) );

				if ( !sumCondition.getScaleBaseIndicator().equals( "" ) ) {

					sumCondition.setScaleBaseValue( sumCondition.getConditionScale().getValue().
							multiply( prCondition.getPricingItem().getMultiplicity() ) );
				}

				sumConditionTypeName = sumCondition.getConditionTypeName();
				if ( sumConditionTypeName == null ) {
					sumConditionTypeName = "";
				}

				sumConditionKnumh = sumCondition.getConditionRecordId();
				sumCondition.setRoundingDifference( PricingConstants.ZERO );

				if ( sumConditionKnumh == null ) {
					sumConditionKnumh = "";
				}

				// exchange all fields referring to the related item with default value
				if ( sumCondition.getHeaderCondition() == null ) {   // not header condition representative


					sumCondition.setOrigin( 'E' );
					sumCondition.setManualEntryFlag ( 'D' );
					sumCondition.setChangeOfRateAllowed( false );
					sumCondition.setChangeOfUnitAllowed( false );
					sumCondition.setChangeOfValueAllowed( false );


				}
				else {

					// update changeable flags from header condition
					sumCondition.setOrigin( sumCondition. getHeaderCondition().getOrigin() );
					sumCondition.setManualEntryFlag( sumCondition.
							getHeaderCondition().getManualEntryFlag() );  
					sumCondition.setChangeOfRateAllowed( sumCondition.
							getHeaderCondition().
							getChangeOfRateAllowed() );
					sumCondition.setChangeOfUnitAllowed( sumCondition.
							getHeaderCondition().
							getChangeOfUnitAllowed() );
					sumCondition.setChangeOfValueAllowed( sumCondition.
							getHeaderCondition().
							getChangeOfValueAllowed() );
					sumCondition.setChangeOfCalculationTypeAllowed(sumCondition.
				        getHeaderCondition().
				        getChangeOfCalculationTypeAllowed());
				}
				// The sum is detached from any item.
				sumCondition.clearPricingItem();	

				// store sum condition
				m_sumConditions.add( sumCondition );

				// create pricing conditions counter pointer

				pricingConditions = new Vector();

				if ( isConditionDeletableViaSummedUpCondn( prCondition ) ) {

					pricingConditions.addElement( prCondition );
				}

				m_pricingConditionsOfSumCounter.put( new Integer( sumUpCounter ), pricingConditions );	

				sumUpCounter++;
			}
		}

		// The last sum is checked here, because no further sum starts after it.
		if ( sumCondition != null && pricingConditions != null && pricingConditions.size() > 0 ) {
			sumCondition.setDeletionAllowed( true );
		}
	}

	/**
	 * Merges active conditions (inactive flag blank) of all items, statistical ones included,
	 * without multiplicity, sorts the merged copies by step and counter and filters them by print
	 * id. It returns the conditions chosen for document printing.
	 */
	public IPricingCondition [] getConditionsForPrinting()  {

		PricingCondition   sumCondition = null;
		PricingCondition   prCondition  = null;

		List precollection = new ArrayList();
		List result = new ArrayList();

		// create sorted set of relevant conditions
		SortedSet relevantConditions = new TreeSet( new PricingConditionComparator() );

		Iterator   itemIterator      = items.values().iterator();

		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			Iterator iterator = item.getConditions().iterator();

			while ( iterator.hasNext() ) {

				prCondition = ( PricingCondition ) iterator.next();

				if ( prCondition.getInactive() == ' ' ) {

					relevantConditions.add( prCondition );
				}
			}
		}


		// process sorted conditions
		String sumConditionTypeName = "";
		String prConditionTypeName = "";

		ICurrencyValue sumConditionRate = null;
		ICurrencyValue prConditionRate  = null;

		boolean  sumConditionIsSubtotal = false;
		char     sumConditionCalculationType = ' ';

		Iterator iter = relevantConditions.iterator();
		while ( iter.hasNext() ) {

			prCondition = ( PricingCondition ) iter.next();

			prConditionTypeName = prCondition.getConditionTypeName();
			if ( prConditionTypeName == null ) {
				prConditionTypeName = "";
			}

			boolean ratesAreEqual = false;
			boolean pricingUnitsAreEqual = false;
			if ( sumCondition != null ) {

				sumConditionRate = sumCondition.getConditionRate();

				if ( sumConditionRate != null ) {

					prConditionRate = prCondition.getConditionRate();
					ratesAreEqual = sumConditionRate.getValue().compareTo( prConditionRate.getValue() ) == 0 &&
					sumConditionRate.getUnitName().equals( prConditionRate.getUnitName() );

				}
				else {

					ratesAreEqual = false;
				}

			}

			// A condition joins the current copy when rate and calculation type match, or the sum
			// is a fixed amount, multidimensional or a subtotal, and step, type, statistical,
			// accrual, tax code and inactive flag are equal.
			if ( sumCondition != null                                                                   &&
					( ( ratesAreEqual && sumConditionCalculationType == prCondition.getCalculationType()      ) ||
					PricingCustomizingConstants.CalculationType.isFixedAmountOrMultidimensional( sumConditionCalculationType ) ||
					sumConditionIsSubtotal )                                                            &&
					sumCondition.getStepNumber()  == prCondition.getStepNumber()                          &&
					sumConditionTypeName.equals( prConditionTypeName )                                    &&
					sumCondition.isStatistical() == prCondition.isStatistical()                           &&
					sumCondition.isAccrual() == prCondition.isAccrual()                                   &&
					sumCondition.getTaxCode().equals(prCondition.getTaxCode())                            &&
					sumCondition.getInactive() == prCondition. getInactive()                                ) {

				// Base and scale are accumulated only for ordinary sums with equal rate and
				// pricing unit; in every other case they are reset to defaults and only the value
				// is summed.
				if ( !sumConditionIsSubtotal &&
						!PricingCustomizingConstants.CalculationType.isFixedAmountOrMultidimensional( sumConditionCalculationType ) ) {

					if ( ratesAreEqual ) {

						IDimensionalValue sumPricingUnit = sumCondition.getPricingUnit();
						IDimensionalValue prPricingUnit  = prCondition.getPricingUnit();

						if ( sumPricingUnit != null && prPricingUnit != null ) {
							pricingUnitsAreEqual = sumPricingUnit.getValue().compareTo( prPricingUnit.getValue() ) == 0 &&
							       sumPricingUnit.getUnitName().equals( prPricingUnit.getUnitName() );
						} else if ( sumPricingUnit == prPricingUnit ) {
                            pricingUnitsAreEqual = true;
                        }
					}

					if ( ratesAreEqual && pricingUnitsAreEqual ) {

						// adaption of field due to summation
						sumCondition.setConditionBaseValue( sumCondition.getConditionBase().getValue().
								add( prCondition.getConditionBase().getValue() ) );
						// Scale bases add only when both indicators are non-empty and the
						// condition's is not "TC1".
						if ( !prCondition.getScaleBaseIndicator().equals( "" )         &&
								!prCondition.getScaleBaseIndicator(). equals( "TC1" )     &&
								!sumCondition.getScaleBaseIndicator().equals( ""    ) &&
								prCondition.getConditionScale() != null                     ) {

							sumCondition.setScaleBaseValue( sumCondition.getConditionScale().getValue().
									add( prCondition.getConditionScale().getValue() ) );
						}
					}
					else {

						// exchange all fields referring to the related item with default value
						sumCondition.initializeConditionBase();
						sumCondition.initializePricingUnit();
						sumCondition.initializeConditionRate();
					}
				}
				else {

					// exchange all fields referring to the related item with default value
					sumCondition.initializeConditionBase();
					sumCondition.initializePricingUnit();
					sumCondition.initializeConditionRate();
				}

				// adaption of field due to summation
				sumCondition.setConditionValue( sumCondition.getConditionValueValue().
						add( prCondition.getConditionValueValue() ) );
			}

			// new sum condition
			else {

				// create new cloned condition
				sumCondition = prCondition.copy();

				sumConditionTypeName = sumCondition.getConditionTypeName();
				if ( sumConditionTypeName == null ) {
					sumConditionTypeName = "";
				}

				// Subtotal status and calculation type of the first condition decide later merges
				// into this copy.
				sumConditionIsSubtotal = sumCondition.isSubtotalLine();
				sumConditionCalculationType = sumCondition.getCalculationType();

				// exchange all fields referring to the related item with default values
				sumCondition.setOrigin( 'E' );
				sumCondition.setManualEntryFlag( 'D' );  

				// store cloned condition
				precollection.add( sumCondition );
			}
		}

		// sort summarized conditions according to step and counter
		Collections.sort( precollection, ConditionComparator.getInstance() );

		Iterator iterator = precollection.iterator();

		BigDecimal lastCondValue    = PricingConstants.ZERO;
		BigDecimal currentCondValue = PricingConstants.ZERO;

		// Either print ids A to D decide per condition, or the procedure's 'S' marking applies.
		if ( applyNewPrintingLogic( precollection, true)) {
			char printID = ' ';
			while ( iterator.hasNext() ) {
				prCondition = ( PricingCondition ) iterator.next();
				printID = prCondition.getPrintId();
				if( PricingCustomizingConstants.PrintID.isNewHeaderPrintID(printID) ){
					currentCondValue = prCondition.getConditionValueValue();
					switch( printID ) {
					  case 'A':
						// always print the condition
						result.add( prCondition );
						break;
					  case 'B':
						// print the condition, if the value unequals 0
						if ( currentCondValue.signum() != 0 )
						result.add( prCondition );
						break;
					  case 'C':
						// print the condition, if the value has changed
						if ( currentCondValue.compareTo( lastCondValue ) != 0 )
						result.add( prCondition );
						break;
					  case 'D':
						// print the condition, if the value unequals 0 and the value has changed
						if ( currentCondValue.signum() != 0 &&
								currentCondValue.compareTo( lastCondValue ) != 0      )
						result.add( prCondition );
						break;
					}
					// The last value is updated only for conditions with a header print id, so 'C'
					// and 'D' compare against the previous such condition.
					lastCondValue = currentCondValue;  
				}
			}
		}
		else {
			// In the 'S' mode, ordinary lines print when non-zero or of class 'D', and subtotal
			// lines only when their value differs from the previous 'S' line.
			while ( iterator.hasNext() ) {

				prCondition = ( PricingCondition ) iterator.next();

				if ( prCondition.getPrintId() == 'S' ) {

					currentCondValue = prCondition.getConditionValueValue();

					if ( !prCondition.isSubtotalLine() ) {
						// for "normal" conditions: display all tax conditions or all conditions with
						// currentCondValue != 0
						if ( prCondition.getConditionClass() == 'D'
								|| currentCondValue.signum() != 0 )
							result.add( prCondition );
					}
					else {

						if ( currentCondValue.compareTo( lastCondValue ) != 0 ) {

							result.add( prCondition );
						}
					}

					lastCondValue = currentCondValue;
				}
			}
		}

		PricingCondition resultArray[] = new PricingCondition[ result.size()];

		result.toArray( resultArray );

		return resultArray;
	}
	
	/**
	 * Decides between the two print modes. It returns false when the procedure has totals print
	 * ids, and true when some condition has a print id other than blank or 'X' and none has 'X'.
	 * Otherwise, for header printing, it marks conditions with print id 'S' and returns false.
	 */
	boolean applyNewPrintingLogic( Collection precollection, boolean forHeadPrint) { 
         
		// new printing logic is not to be applied, if totals PrintId exist in pricing procedure
		if( _pricingProcedure.containsTotalsPrintId()) {
			return false;
		}
		PricingCondition prCondition = null;
		Iterator iterator = precollection.iterator();
		boolean foundNewPrintID = false;
		PricingCondition pos = null;
		char printID = ' ';
		while ( iterator.hasNext() ) {
			prCondition = ( PricingCondition ) iterator.next();
			printID = prCondition.getPrintId();
			// With several 'X' conditions, the last one in the collection's order is kept.
			if( printID == 'X' ) {
				pos = prCondition;
			}
			else if( printID != ' ' ) {  
				foundNewPrintID = true;
			}
		}
		if( foundNewPrintID && pos == null) {
			return true;
		}
		if ( forHeadPrint ) {
			ConditionComparator  less = ConditionComparator.getInstance(); 

		    char condClass = ' ';
		    boolean taxFound = false;
		    
			iterator = precollection.iterator();
	
			while ( iterator.hasNext() ) {
	
				prCondition = ( PricingCondition ) iterator.next();
				condClass = prCondition.getConditionClass();
				// Marks non-statistical, non-subtotal conditions that sort after the 'X'
				// condition, or all of them without one; once a class 'D' condition has been
				// marked, only further class 'D' conditions are marked.
				if  ( !( taxFound && 
		                 condClass != 'D' ) &&
						( pos == null || less.compare( pos, prCondition) < 0 ) &&
		                !prCondition.isStatistical()                				   &&
		                !prCondition.isSubtotalLine()								    )  { 
					prCondition.setPrintId( 'S' );
					if ( condClass == 'D' ) { 
						taxFound = true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Starts at the probe for this step with counter 1 and stops at the first entry with a
	 * different step, so only the contiguous entries that follow the probe for this step are
	 * searched for matching type and rate unit.
	 */
	HeaderCondition findHeaderCondition( int stepNo, String condTypeName, String conditionRateUnitName ) {
		HeaderCondition headerConditionToSearchFor = new HeaderCondition( stepNo, 1 );

		Iterator headerConditionIterator = m_headerConditions.
		tailSet( headerConditionToSearchFor ).iterator();
		while( headerConditionIterator.hasNext() ) {
			HeaderCondition headerCondition = ( HeaderCondition ) headerConditionIterator.next();

			if ( headerCondition.getStepNumber() != stepNo                              ) {
				break;
			}
			if ( headerCondition.getConditionTypeName().equals( condTypeName        ) &&
					headerCondition.getConditionRateUnitName().
					equals( conditionRateUnitName )                    ) {
				return headerCondition;
			}
		}

		return null;
	}

	/**
	 * find returns the nearest entry at or after the probe, so step and counter are checked again
	 * before returning it; otherwise null.
	 */
	public IHeaderCondition findHeaderCondition( int stepNo, int headerCounter ) {

		// find header condition representative
		HeaderCondition headerConditionToSearchFor = new HeaderCondition( stepNo, headerCounter );
		HeaderCondition headerCondition = ( HeaderCondition ) find( m_headerConditions,
				headerConditionToSearchFor );

		return ( headerCondition != null          &&
				headerCondition.getStepNumber() == stepNo   &&
				headerCondition.getHeaderCounter() == headerCounter ) ?
						headerCondition : null;
	}

	/**
	 * Rebuilds the sums on each call and returns only those whose step the display authority
	 * allows.
	 */
	private PricingCondition [] getConditionsInternal() {

		// delivers only authorized conditions
		List conditions = new ArrayList();

		sumUpConditionsFromItems();

		Iterator iterator = m_sumConditions.iterator();

		while ( iterator.hasNext() ) {
			PricingCondition prCond = ( PricingCondition ) iterator.next();
			// now for authority level check
			if (isAuthorizedForDisplay((PricingStep) prCond.getStep()))
				conditions.add( prCond );
		}

		PricingCondition [] conditionArray = new PricingCondition[ conditions.size() ];

		conditions.toArray( conditionArray );

		return conditionArray;
	}

	public IPricingCondition [] getConditions() {
		return getConditionsInternal();
	}

	public IPricingConditionUserExit [] getUserExitConditions () {
		return getConditionsInternal();
	}

	public IPricingItem [] getItems() {
		return getItemsInternal();
	}

	public IPricingItemUserExit [] getUserExitItems () {
		return getItemsInternal();
	}

	/**
	 * Looks up the exit formula of the given type and number in the customizing engine for this
	 * usage and application; a missing one raises FormulaIsMissingException.
	 */
	public IFormula getFormula( String typeName, int number)
		throws FormulaIsMissingException {
		IConditionCustomizingEngine customizingEngine =
			ConditionCustomizingEngineFactory.getFactory().		
		getCustomizingEngine(_usage);

		IUserExitFormulaContainer formulas =
			customizingEngine.getUserExitFormulas(_application,typeName);
		IUserExitFormula formulaToBeProcessed =
			formulas.getFormula(number);

		return formulaToBeProcessed.getFormula();
	}

	/**
	 * Uses the "BAS" formula container.
	 */
	public IBaseFormula getBaseFormula(int number)
		throws FormulaIsMissingException {
	
		return (IBaseFormula)getFormula( "BAS",
								  number);
	}

	/**
	 * Uses the "SCL" container, the same one pricingComplete reads scale base formulas from.
	 */
	public IScaleBaseFormula getScaleBaseFormula(int number)
		throws FormulaIsMissingException {
	
		return (IScaleBaseFormula)getFormula(
								  "SCL",
								  number);
	}

	/**
	 * Uses the "VAL" formula container.
	 */
	public IValueFormula getValueFormula(int number)
		throws FormulaIsMissingException {
	
		return (IValueFormula)getFormula(
								  "VAL",
								  number);
	}

	private PricingItem[ ] getItemsInternal() {
		Set             items = getItemsSortedByExternalId();
		PricingItem [] itemArray = new PricingItem[ items.size() ];
		items.toArray( itemArray );

		return itemArray;
	}

	/**
	 * Builds a new sorted set on each call; items the comparator treats as equal appear once in
	 * it.
	 */
	protected SortedSet getItemsSortedByExternalId() {
		// initialize comparator used for sorting resulting items
		SortedSet itemsSortedByExternalId = new TreeSet( new PricingItemComparator() );

		itemsSortedByExternalId.addAll( items.values() );

		return itemsSortedByExternalId;
	}

	// IPricingDocument
	public String getId() {
		return _id;
	}

	/**
	 * Passes the new setting to every registered item only when it changes; items created later
	 * take it from createItem.
	 */
	public void setPerformTrace( boolean performTrace ) {
		if ( performTrace != _performTrace ) {
			Iterator itemIterator = items.values().iterator();

			while ( itemIterator.hasNext() ) {
				PricingItem item  = ( PricingItem ) itemIterator.next();
				item.setPerformTrace( performTrace );
			}

			_performTrace = performTrace;
		}
	}

	/**
	 * Same propagation as setPerformTrace for calculation tracing.
	 */
	public void setPerformCalcTrace ( boolean performCalcTrace ) {
		if(performCalcTrace != _performCalcTrace) {
			Iterator itemIterator = items.values().iterator();

			while( itemIterator.hasNext() ) {
				PricingItem item = ( PricingItem ) itemIterator.next();
				item.setPerformCalcTrace( performCalcTrace );
			}
				
			_performCalcTrace = performCalcTrace;
		}
	}

	public final boolean isCalcTracing() {
		return _performCalcTrace;
	}

	public void setAuthority( int authorityForDisplay, int authorityForEdit ) {
		_authorityForDisplay = authorityForDisplay;
		_authorityForEdit = authorityForEdit;
	}

	public int getAuthorityForDisplay() {
		return _authorityForDisplay;
	}

	public int getAuthorityForEdit() {
		return _authorityForEdit;
	}

	/**
	 * Reads conditions for this document id and currency through the pricing engine instead of
	 * taking them from the caller.
	 */
	public void loadFromLocalDB() {
		loadFromExternal( null );
	}

	/**
	 * Loads only the header conditions now and keeps the remaining item records for
	 * doLazyCondnLoadFromExternalForItem.
	 */
	public void lazyCondnLoadFromExternal( IExternalPricingConditions externalPricingConditions ) {

		loadFromDatabase = true;
		SortedSet transactionDataSet;

		if ( externalPricingConditions == null) {
			transactionDataSet =  getPricingEngine().getPricingConditionObjectManager().
			getPricingConditions(_id, _documentCurrencyUnit.
							  getUnitName()).getConditions();
		}
		else {
			transactionDataSet = ( ( ExternalPricingConditions ) externalPricingConditions ).
			getConditions();
		}
		// An empty record set leaves nothing stored for later lazy item loads.
		if(transactionDataSet.size() != 0){

			extCondnsForLazyLoad = 	transactionDataSet;

			Iterator transactionDataEnum = transactionDataSet.iterator(); 
			PricingConditionTO data = ( PricingConditionTO ) transactionDataEnum.next();
			// Leading records with an empty item id or the null GUID are header conditions; the
			// loop stops at the first item record.
			while(data.itemId.equals("") || data.itemId.equals(PricingConstants.NULL_GUID)){ 
				String condTypeName = data.conditionType;
				if( condTypeName != null && !condTypeName.equals( "" ) ){
					try {
						HeaderCondition headerCond = HeaderCondition.loadFromLocalDB( this, data ); 
						m_headerConditions.add( headerCond );
					}
					catch ( ConversionMissingDataException e ) {
						Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 4, "Call of loadFromLocalDB() failed.", new Object[0], e );
					}
					catch ( PricingRuntimeException e ) {
						Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 4, "Call of loadFromLocalDB() failed.", new Object[0], e );
					}
				}
				// Header records are removed, so only item records remain for the per-item loads.
				transactionDataEnum.remove();
				if ( !transactionDataEnum.hasNext() ) {
					break;
				}
				data = ( PricingConditionTO ) transactionDataEnum.next();
			}		
		}
		loadFromDatabase = false;
	}

	/**
	 * Runs only for items loaded lazily: moves this item's records out of the pending set, loads
	 * them into the item and adapts header representatives for it. Once the pending set is empty,
	 * it releases the lazy-load helpers and applies the accumulated header rate changes.
	 */
	private void doLazyCondnLoadFromExternalForItem( PricingItem prItem ){

		if( prItem.isLoadedFromDBLazily()){

			loadFromDatabase = true;

			if(itemTxnDataForLazyLoad == null){
				itemTxnDataForLazyLoad = new ArrayList();
			}

			if(extCondnsForLazyLoad != null && extCondnsForLazyLoad.size() > 0){

				if(condnsForLoadFilterCriteria == null)
					condnsForLoadFilterCriteria = new PricingConditionTO();

				condnsForLoadFilterCriteria.documentId = getId();
				condnsForLoadFilterCriteria.itemId = prItem.getId();
				condnsForLoadFilterCriteria.stepNumber = 0;
				condnsForLoadFilterCriteria.counter = 0;

				// iterate over transaction data items for an item
				Iterator transactionDataIterator = extCondnsForLazyLoad.tailSet( condnsForLoadFilterCriteria ).iterator();
				while ( transactionDataIterator.hasNext() ) {

					PricingConditionTO data = ( PricingConditionTO ) transactionDataIterator.next();

					int compareItemIds = prItem.getId().compareTo( data.itemId );
					if ( compareItemIds != 0 )
						break;

					itemTxnDataForLazyLoad.add( data );
					// Consumed records are removed so later items and the final emptiness check
					// see only what remains.
					transactionDataIterator.remove();
				}

				prItem.loadFromExternal(itemTxnDataForLazyLoad);

				// Header adaptation is skipped in edit mode 'B'.
				if ( getEditMode() != 'B' )
				{
					adaptHdrCondnItemRepresentativeDueToUnchangeableItem(prItem);
				}

				if( itemTxnDataForLazyLoad.size() > 0)
					itemTxnDataForLazyLoad.clear(); 

				// When the last record is consumed, the accumulated header rate differences are
				// applied once through adaptHeaderCondnRate.
				if( extCondnsForLazyLoad.size() <= 0 ){
					extCondnsForLazyLoad = null;
					itemTxnDataForLazyLoad = null;
					condnsForLoadFilterCriteria = null;
					if ( getEditMode() != 'B' )
					{
						adaptHeaderCondnRate();
					}

				}
			}else{//end if
				// Without pending records the item is loaded with an empty list.
				prItem.loadFromExternal(itemTxnDataForLazyLoad);
			} 
			loadFromDatabase = false;
		}
	}

	//collection to hold the latest calculated rates of the header condition
	Map		  lazyItmLoadFinalHdrCondnRates;
	boolean	  lazyItmLoadModifyHdrCondnRate				=	false;

	/**
	 * change the condition representing the header condition on item level
	 * by changing the condition rate
	 */
	private void adaptHdrCondnItemRepresentativeDueToUnchangeableItem( PricingItem prItem ) {

		if ( m_headerConditions.size() == 0             ||
				getEditMode() == 'B' ||
				isPartialProcessing()	) {
			return ;			
		}//end if

		if( lazyItmLoadFinalHdrCondnRates == null ){
			lazyItmLoadFinalHdrCondnRates = new java.util.HashMap();
		}//end if	

		BigDecimal finalHeaderConditionRate	= null;
		StringBuffer hdrCondnKeyBuff		= new StringBuffer( 6 );
		String hdrCondnKey					= null;

		Iterator headerConditionIterator = m_headerConditions.iterator();

		while ( headerConditionIterator.hasNext() ) {
			HeaderCondition headerCondition = ( HeaderCondition ) headerConditionIterator.next();

			// Header conditions for which this item has no condition at that step, type and rate
			// unit are skipped.
			PricingCondition prCondition = prItem.findPricingCondition( headerCondition.getStepNumber(),
					headerCondition.getConditionTypeName(),
					headerCondition.getConditionRateUnitName() );

			if ( prCondition == null )
				continue;

			hdrCondnKey = hdrCondnKeyBuff.append( headerCondition.getStepNumber() ).append(
						  headerCondition.getHeaderCounter() ).toString();	  

			if ( prItem.isUnchangeable() ) {

				if ( prCondition.getCalculationType() == 'B' && 
						prCondition.isGroupCondition() ) {

					//Header condition level processing is reset.
					prCondition.setGroupConditionIndicator( false );

					try {
						IPricingCurrencyConversionResult result = PricingConverter.convertTo( prCondition.getConditionTypeName(),
								getTryDirectCurrencyConversionFlag(), prItem.getExchangeRateDate(), prCondition.getConditionValue(),
								getLocalCurrencyUnit(), (ICurrencyUnit)prCondition.getConditionRate().getUnit(), prItem.getExchangeRateType() );
						prCondition.setConditionRate( result.getValue().getValue(), (ICurrencyUnit) result.getValue().getUnit() );

						//Update final header condition rate into map with key as hdr cond. key. If this
						//particular hdr cond is already there, then update the new added rate
						if( lazyItmLoadFinalHdrCondnRates.containsKey( hdrCondnKey ) ){
							finalHeaderConditionRate = (BigDecimal) lazyItmLoadFinalHdrCondnRates.get( hdrCondnKey );
						}//end if

						if(finalHeaderConditionRate == null)
							finalHeaderConditionRate = PricingConstants.ZERO;

						finalHeaderConditionRate	= finalHeaderConditionRate.add( result.getValue().getValue() );
						lazyItmLoadFinalHdrCondnRates.put( hdrCondnKey, finalHeaderConditionRate );

						lazyItmLoadModifyHdrCondnRate	= true;

					}
					catch ( Exception e ) {
						prCondition.handleT100Error( e.getMessage(),
								this,
								"PricingDocument.modifyHeaderConditionsDueToUnchangeableItems" );
					}
				}

				prCondition.setOrigin( 'G' );
				if( prCondition.getCalculationType() == 'B' )
					prCondition.setConditionControl( 'E' );
				else
					prCondition.setConditionControl( 'D' );

				//Remove the header condition from the dummy item.
				headerCondition.removePricingCondition( prCondition );

			}// END if
			else if ( prCondition.getOrigin() == 'G' ) {
				if ( headerCondition.getCalculationType() == 'B' &&
						headerCondition.isGroupCondition() ) {

					try {
						IPricingCurrencyConversionResult result = PricingConverter.convertTo( prCondition.getConditionTypeName(),
								getTryDirectCurrencyConversionFlag(), prItem.getExchangeRateDate(), prCondition.getConditionValue(),
								getLocalCurrencyUnit(), (ICurrencyUnit)prCondition.getConditionRate().getUnit(), prItem.getExchangeRateType() );
						//Update final header condition rate into map with key as hdr cond. key. If this
						//particular hdr cond is already there, then update the new added rate
						if( lazyItmLoadFinalHdrCondnRates.containsKey( hdrCondnKey ) ){
							finalHeaderConditionRate = (BigDecimal) lazyItmLoadFinalHdrCondnRates.get( hdrCondnKey );
						}//end if

						if(finalHeaderConditionRate == null)
							finalHeaderConditionRate = PricingConstants.ZERO;

						// Reattached values are subtracted from the same running total.
						finalHeaderConditionRate	= finalHeaderConditionRate.subtract( result.getValue().getValue() );
						lazyItmLoadFinalHdrCondnRates.put( hdrCondnKey, finalHeaderConditionRate );

						lazyItmLoadModifyHdrCondnRate	= true;

					}
					catch ( Exception e ) {
						prCondition.handleT100Error( e.getMessage(),
								this,
								"PricingDocument.modifyHeaderConditionsDueToUnchangeableItems" );
					}
				}

				/*Add this condition as the header condition representative in the dummy item as this condition
				 * still exists in the current lazy item.
				 */
				prCondition.setGroupConditionIndicator( headerCondition.isGroupCondition() );
				prCondition.setHeaderCondition( headerCondition );
				prCondition.setOrigin( 'D' );
				prCondition.setConditionControl( 'C' );

				headerCondition.addPricingCondition( prCondition );   

			}//end if

			// The running value and key buffer are reset so the next header condition starts
			// fresh.
			finalHeaderConditionRate = null;
			hdrCondnKeyBuff.delete( 0, hdrCondnKey.length() );
		}   // end while   

		return;
	}//END OF adaptHdrCondnItemRepresentativeDueToUnchangeableItem

	/**
	 * Applies each recorded difference: new header rate = current rate − recorded amount, keeping
	 * its pricing unit; header conditions without an entry stay unchanged.
	 */
	private void adaptHeaderCondnRate(){
		if(lazyItmLoadModifyHdrCondnRate){

			BigDecimal finalHdrCondnRate = null;
			String hdrCondnKey			 = null;			
			StringBuffer hdrCondnKeyBuff = new StringBuffer( 6 );

			Iterator iter = m_headerConditions.iterator();
			while( iter.hasNext() ) {

				HeaderCondition hdrCondn = ( HeaderCondition ) iter.next();

				hdrCondnKey = hdrCondnKeyBuff.append( hdrCondn.getStepNumber() ).append(
							  hdrCondn.getHeaderCounter() ).toString();	  

				if( lazyItmLoadFinalHdrCondnRates.containsKey( hdrCondnKey ) ){
					finalHdrCondnRate = (BigDecimal) lazyItmLoadFinalHdrCondnRates.get( hdrCondnKey );

					if( finalHdrCondnRate != null ){
						try {

							finalHdrCondnRate = hdrCondn.getConditionRate().
							getValue().subtract( finalHdrCondnRate );

							BigDecimal prUnitValue =  ( hdrCondn.getPricingUnit() == null )?
									null: 
										hdrCondn.getPricingUnit().getValue();

							String prUnitName = ( hdrCondn.getPricingUnit() == null )?
									null: 
										hdrCondn.getPricingUnit().getUnitName();

							try {
								hdrCondn.changeConditionRate(finalHdrCondnRate,
										hdrCondn.getConditionRate().getUnitName(), prUnitValue, prUnitName);						
							}catch (ManualChangeNotAllowedException e ) {
								// A refused change is logged and that header keeps its rate.
								Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 132, "Call of changeConditionRate() failed.", new Object[0], e );
							}
						}
						catch ( Exception e ) {
							// should never happen
							Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 0, "", new Object[0], e );
						}

						finalHdrCondnRate = null;

					}//end if

				}//end if			

				hdrCondnKeyBuff.delete( 0, hdrCondnKeyBuff.length() );
			}//end while

		}//end if
	}//END OF adaptHeaderCondnRate

	/**
	 * Loads header conditions from the leading header records, then gives each item in hierarchy
	 * order its own records. With header conditions present, it links them to an item and adapts
	 * them for unchangeable items. A null argument reads from the database through the pricing
	 * engine.
	 */
	public void loadFromExternal( IExternalPricingConditions externalPricingConditions ) {

		loadFromDatabase = true;
		SortedSet transactionDataSet;

		if ( externalPricingConditions == null ) {
			transactionDataSet =  getPricingEngine().getPricingConditionObjectManager().
			getPricingConditions( _id, _documentCurrencyUnit.getUnitName() ).getConditions();
		}
		else {
			transactionDataSet = ( ( ExternalPricingConditions ) externalPricingConditions ).
			getConditions();
		}

		int transactionDataSize = transactionDataSet.size();

		List itemList = getItemsTreeSorted();

		if ( transactionDataSize != 0 ) {
			Iterator transactionDataEnum = transactionDataSet.iterator();
			PricingConditionTO         data = ( PricingConditionTO ) transactionDataEnum.next();

			// iterate to find header conditions
			while(data.itemId.equals("") || data.itemId.equals(PricingConstants.NULL_GUID)){

				// find header condition

				String condTypeName = data.conditionType;
				if( condTypeName != null   && !condTypeName.equals( "" ) ) {

					try {
						HeaderCondition headerCond = HeaderCondition.loadFromLocalDB( this, data ); 
						m_headerConditions.add( headerCond );
					}
					catch ( ConversionMissingDataException e ) {
						Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 4, "Call of loadFromLocalDB() failed.", new Object[0], e );
					}
					catch ( PricingRuntimeException e ) {
						Configuration.CATEGORY.logThrowable( 500, LOCATION, "PRC_PRI", 4, "Call of loadFromLocalDB() failed.", new Object[0], e );
					}
				}
				if ( !transactionDataEnum.hasNext() ) {
					break;
				}
				data = ( PricingConditionTO ) transactionDataEnum.next();
			}

			// iterate over items
			Iterator iter = itemList.iterator();
			while( iter.hasNext() ) {
				PricingItem prItem = ( PricingItem ) iter.next();
				
				// The probe with step and counter 0 places tailSet at the item's first record;
				// collection stops at the first record of another item.
				PricingConditionTO dummydata = new PricingConditionTO();  
				dummydata.documentId = getId();
				dummydata.itemId     = prItem.getId();
				dummydata.stepNumber = 0;
				dummydata.counter    = 0;


				// iterate over transaction data items for an item

				Iterator transactionDataIterator =
				transactionDataSet.tailSet( dummydata ).iterator();
				List itemTransactionData = new ArrayList();
				while ( transactionDataIterator.hasNext() ) {

					data = ( PricingConditionTO ) transactionDataIterator.next();

					int compareItemIds = prItem.getId().compareTo( data.itemId );
					if ( compareItemIds != 0 ) {
						break;
					}

					itemTransactionData.add( data );
				}

				prItem.loadFromExternal( itemTransactionData );
			}

			// this part of code is required if header conditions are loaded from the database
			// determine first pricing item
			if ( m_headerConditions.size() > 0 ) {

				// The first item yielded by the map's iterator, or null when there are no items,
				// becomes the pricing item of every header condition.
				PricingItem firstPricingItem = ( items.size() > 0 )?
						( PricingItem ) items.values().iterator().next(): null;

						// set first item into header conditions
						Iterator iter1 = m_headerConditions.iterator();

						while ( iter1.hasNext() ) {

							HeaderCondition headerCond = ( HeaderCondition ) iter1.next();
							headerCond.m_pricingItem = firstPricingItem;

						}

						// In edit mode 'B' the header conditions keep their loaded
						// representatives.
						if ( getEditMode() != 'B' )
						{
							modifyHeaderConditionsDueToUnchangeableItems();
						}
			}
		}   // endof transactionDataSet is not empty

		else {

			Iterator iter;
			PricingItem prItem;

			// load transaction data synchronous
			iter = itemList.iterator();
			while( iter.hasNext() ) {
				prItem = ( PricingItem ) iter.next();
				// With no stored records every item still gets an empty load.
				prItem.loadFromExternal( new ArrayList() );
			}
		}

		loadFromDatabase = false;
		// The document base can request that the next pricingComplete run group processing after
		// loading.
		if ( isPricingCompleteRequiredDuringLoad() )
			m_pricingCompleteRequired = true;
	}

	/**
	 * Items without a high-level item come first, each followed depth first by its sub-items, so
	 * parents precede their descendants; the order among top-level items follows the map.
	 */
	private List getItemsTreeSorted() {

		List itemList = new ArrayList();

		Iterator iter = items.values().iterator();
		while ( iter.hasNext() ) {

			PricingItem item = ( PricingItem ) iter.next();

			if ( item.getHighLevelItem() == null ) {
				itemList.add( item );
				addSubItemsRecursive( item, itemList );
			}
		}
		return itemList;
	}

	private static void addSubItemsRecursive( PricingItem item, List itemsTreeSorted ) {

		Iterator iter = item.getSubPricingItems().iterator();

		while( iter.hasNext() ) {

			PricingItem subItem = ( PricingItem ) iter.next();

			itemsTreeSorted.add( subItem );

			addSubItemsRecursive( subItem, itemsTreeSorted );
		}
	}

	protected Map getMandatoryConditions() {
		return m_mandatoryConditions;
	}

	BigDecimal getRoundingDifferenceBound() {
		return roundingDifferenceBound;
	}

	private void setRoundingDifferenceBound() {

		// Uses the currency reported by the document base; two decimals give 10^(5 − 2) = 1000.
		double fNoOfDecimals = document.getDocumentCurrency().getNumberOfDecimals();
		roundingDifferenceBound =  new BigDecimal(Math.pow(10, 5 - fNoOfDecimals));
	}

	public boolean isOnlySpecifiedUsage() {
		return _onlySpecifiedUsage;
	}

	/**
	 * Access for deviating condition type usage runs unless only the specified usage is allowed.
	 */
	protected boolean performAccessForDeviatingConditionTypeUsage() {
		return !isOnlySpecifiedUsage();
	}

	public void setOnlySpecifiedUsage( boolean onlySpecifiedUsage ) {
		_onlySpecifiedUsage = onlySpecifiedUsage;
	}

	public boolean isAlwaysPerformingGroupConditionProcessing() {
		return _alwaysPerformGroupConditionProcessing;
	}

	public void setAlwaysPerformingGroupConditionProcessing( boolean alwaysPerformGroupConditionProcessing ) {
		_alwaysPerformGroupConditionProcessing = alwaysPerformGroupConditionProcessing;
	}


	public boolean isZeroPriceActive() {
		return _keepZeroPricesActive;
	}

	public void setZeroPriceActive( boolean keepZeroPricesActive ) {
		_keepZeroPricesActive = keepZeroPricesActive;
	}

	boolean isPricingOnDocumentLevelProcessed() {
		return _pricingOnDocumentLevelIsProcessed;
	}

	/**
	 * Sets the document level processing flag. Whenever it is set to false, the header level
	 * pricing completion status is reset via setHdrLevelPricingCompletionStatus(false).
	 */
	void setPricingOnDocumentLevelIsProcessed( boolean pricingOnDocumentLevelIsProcessed ) {
		// Clearing the flag also clears the header-level completion status.
		_pricingOnDocumentLevelIsProcessed = pricingOnDocumentLevelIsProcessed;

		if(_pricingOnDocumentLevelIsProcessed == false)
			setHdrLevelPricingCompletionStatus(false);
	}

	// IPricingDocumentUserExit
	public void setStatusMessage( StatusEvent event ) {
		fireSetStatusMessage( event );
	}

	public void clearStatusMessage( StatusEvent event ) {
		fireClearStatusMessage( event );
	}

	public void addStatusListener( StatusListener l ) {
		if ( !_statusListeners.contains( l ) ) {
			_statusListeners.add( l );
		}
	}

	public void removeStatusListener( StatusListener l ) {
		if ( _statusListeners.contains( l ) ) {
			_statusListeners.remove( l );
		}
	}

	private void fireSetStatusMessage( StatusEvent event ) {
		// The size is read once before the loop, so listeners added during notification are not
		// called in this round.
		int size = _statusListeners.size();
		for ( int i = 0; i < size; i++ ) {
			( ( StatusListener ) _statusListeners.get( i ) ).setStatusMessage( event );
		}
	}

	private void fireClearStatusMessage( StatusEvent event ) {
		int size = _statusListeners.size();
		for ( int i = 0; i < size; i++ ) {
			( ( StatusListener ) _statusListeners.get( i ) ).clearStatusMessage( event );
		}
	}

	/**
	 * Observers are notified only of item removals, through removePricingItem; duplicates are not
	 * added.
	 */
	public void addObserver( IPricingDocumentObserver observer ) {
		if(!_observers.contains(observer))
			_observers.add( observer );
	}

	public void removeObserver( IPricingDocumentObserver observer ) {
		if(_observers.contains(observer))
			_observers.remove( observer );
	}

	private void updateObserversItemRemoved( PricingItem item ) {
		int size = _observers.size();
		for ( int i = 0; i < size; i++ ) {
			( ( IPricingDocumentObserver ) _observers.get( i ) ).removePricingItem( item );
		}
	}

	// IPricingDocumentUserExit
	/**  Set an object for userexit handling
	 *  <p>
	 *  @param  key the key string to retrieve the object
	 *  @param  obj the object to store; null removes the stored object
	 */
	public Object setObjectForUserExits( String key, Object obj ) {
		// Returns the previous object for the key, or null if there was none.
		if ( obj == null ) {
			return m_containerForFormulas.remove( key );
		}

		return m_containerForFormulas.put( key, obj );
	}

	/**  Gets an object for userexit handling
	 *  <p>
	 *  @param  key the key string to retrieve the object
	 */
	public Object getObjectForUserExits( String key ) {
		return m_containerForFormulas.get( key );
	}

	/**
	 * Limit computed in the constructor and in setDocumentCurrencyUnit.
	 */
	protected BigDecimal getMaximumDBConditionValue() {
		return m_maxDBConditionValue;
	}

	public void addSourcePricingItem( String sourceDocumentId, String sourceItemId ) {
		// only the ids are collected here,
		// database request is postponed until the first call of getSourcePricingConditons();
		synchronized( _sourceDocumentIds ) {
			// Ids are recorded only while no conditions have been read; after that, new source
			// items are not collected until the read conditions are dropped.
			if ( _sourcePricingConditions == null ) {
				_sourceDocumentIds.add( sourceDocumentId );
				_sourceItemIds.add( sourceItemId );
			}
		}

	}

	/**
	 * Only the item id is checked; the document id is not compared.
	 */
	boolean isSourcePricingItemAvailable( String sourceDocumentId, String sourceItemId ) {
		return _sourceItemIds.contains( sourceItemId );
	}

	/**
	 * Allowed when the granted level is at least the step's; granted 2 against a step needing 3
	 * fails.
	 */
	public boolean isAuthorizedForEdit(PricingStep prStep) {
		int authorityNeeded = prStep.getAuthorityLevel();
		int authorityGranted = getAuthorityForEdit();
		return authorityGranted >= authorityNeeded;	}

	public boolean isAuthorizedForDisplay(PricingStep prStep) {
		int authorityNeeded = prStep.getAuthorityLevel();
		int authorityGranted = getAuthorityForDisplay();
		return authorityGranted >= authorityNeeded;	}

	/**
	 * Serves one registered source item: the database is read once for all pending items on the
	 * first request. The item's ids are then removed, and the read conditions are dropped when no
	 * ids remain; an unregistered item gets null.
	 */
	Iterator getSourcePricingConditons( String sourceDocumentId, String sourceItemId ) {
		Iterator pricingConditions = null;

		if ( _sourceItemIds.contains( sourceItemId ) ) {
			synchronized( _sourceDocumentIds ) {
				if ( _sourcePricingConditions == null ) {
					_readPricingConditionsFromDatabase();
				}
				pricingConditions = _findPricingConditions( sourceDocumentId, sourceItemId );
				_sourceItemIds.remove( sourceItemId );
				_sourceDocumentIds.remove( sourceDocumentId );
				if ( _sourceItemIds.size() == 0 ) {
					_sourcePricingConditions = null;
				}
			}
		}
		return pricingConditions;
	}

	/**
	 * Collects pending items of other documents, one entry per item id, and reads their conditions
	 * in a single database call; items of this document are served from memory instead.
	 */
	private void _readPricingConditionsFromDatabase() {
		synchronized( _sourceDocumentIds ) {
			// items of other documents are collected to read their data
			// from the database within a single call
			List documentIdsToBeReadFromDatabase = new ArrayList();
			List itemIdsToBeReadFromDatabase     = new ArrayList();
			int                                i = 0;
			String sourceDocumentId;
			String sourceItemId;

			Iterator iter = _sourceDocumentIds.iterator();
			while ( iter.hasNext() ) {
				sourceDocumentId = ( String ) iter.next();
				if ( !getId().equals( sourceDocumentId ) ) {
					// item is from another document
					sourceItemId = ( String ) _sourceItemIds.get( i );
					if ( !itemIdsToBeReadFromDatabase.contains( sourceItemId ) ) {
						// if the item is not 'known', add the item to a list
						documentIdsToBeReadFromDatabase.add( sourceDocumentId );
						itemIdsToBeReadFromDatabase.add( sourceItemId );
					}
				}
				i++;
			}
			if ( documentIdsToBeReadFromDatabase.size() > 0 ) {
				// database is addressed, because there is still an item to be read
				String[] documentIds = new String[ documentIdsToBeReadFromDatabase.size() ];
				documentIdsToBeReadFromDatabase.toArray( documentIds );
				String[] itemIds     = new String[ itemIdsToBeReadFromDatabase.size() ];
				itemIdsToBeReadFromDatabase.toArray( itemIds );
				_sourcePricingConditions = getPricingEngine().getPricingConditionObjectManager().
				getPricingConditions( documentIds, itemIds,
						getDocumentCurrencyUnit().getUnitName() ).getConditions();
			}
		}
	}

	/**
	 * For this document the item's live conditions are converted to transaction records; for other
	 * documents the matching records are taken from the read set starting at the item's probe.
	 */
	private Iterator _findPricingConditions( String sourceDocumentId, String sourceItemId ) {
		Iterator pricingConditions;

		if ( getId().equals( sourceDocumentId ) ) {
			//  conditions of the corresponding item within the same document
			IPricingItem pricingItem = findItem( sourceItemId );
			List conditions = new ArrayList();

			if ( pricingItem != null ) {

				IPricingCondition [] prConditions = pricingItem.getPricingConditions();
				for ( int j = 0; j < prConditions.length; j++ ) {

					PricingCondition pricingCondition =	( PricingCondition ) prConditions[ j ];
					conditions.add( pricingCondition.convertToPricingConditionTransactionData() );
				}
			}
			pricingConditions = conditions.iterator();
		}
		else {
			// conditions are read from database
			List itemConditions = new ArrayList();
			if ( _sourcePricingConditions != null ) {
				PricingConditionTO lowerBoundData = new PricingConditionTO();
				lowerBoundData.documentId = sourceDocumentId;
				lowerBoundData.itemId     = sourceItemId;
				lowerBoundData.stepNumber = 0;
				lowerBoundData.counter    = 0;
				Iterator iter = _sourcePricingConditions.tailSet( lowerBoundData ).iterator();
				while ( iter.hasNext() ) {
					PricingConditionTO data = ( PricingConditionTO ) iter.next();
					if ( data.itemId.equals( sourceItemId ) ) {
						itemConditions.add( data );
					}
					else if ( data.itemId.compareTo( sourceItemId ) > 0 ){
						break;
					}
				}
			}
			pricingConditions = itemConditions.iterator();
		}
		return pricingConditions;
	}

	public boolean getSecondPricingComplete() {
		return _secondPricingComplete;
	}

	/**
	 * Returns a copy of the set; the group conditions in it are the same objects.
	 */
	public SortedSet getGroupConditionsI() {
		return new TreeSet( m_groupConditionsI );
	}

	public SortedSet getGroupConditionsII() {
		return new TreeSet( m_groupConditionsII );
	}

	/**
	 * Returns the first element not less than the probe under the set's comparator, or null;
	 * callers check that it really matches.
	 */
	static Object find( SortedSet set, Object objectToSearchFor ) {
		SortedSet result = set.tailSet( objectToSearchFor );
		if ( result.size() > 0 )
			return result.first();
		return null;
	}

	protected ICurrencyValue getZeroRate() {
		return m_ZeroRate ;
	}

	ExclusionProcessor getExclusionProcessor() {
		return exclusionProcessor;
	}

	public String toString() {
		StringBuffer str = new StringBuffer( "Netvalue: " + getNetValue() + "\n" + "\n" );

		Iterator itemIterator = getItemsSortedByExternalId().iterator();
		while ( itemIterator.hasNext() ) {
			str.append( ( ( PricingItem ) itemIterator.next() ).toString() );
		}
		return str.append( '\n' ).toString();
	}

	/**
	 * Each call enables the identity exchange rate buffer on the engine before returning it.
	 */
	IConversionEngine getConversionEngine() {
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
		conversionEngine.useIdentityExchangeRateBuffer( true );
		return conversionEngine;
	}

	PricingEngine getPricingEngine() {
		return (PricingEngine)PricingEngineFactory.getFactory().getPricingEngine(_usage);
	}

	public boolean isCreationModeForConditions() {
		return creationModeForConditions;
	}

	public void setCreationModeForConditions(boolean creationModeForConditions) {
		this.creationModeForConditions = creationModeForConditions;
	}

	protected boolean isAlwaysPerformingCalculation() {
		return alwaysPerformingCalculation;
	}

	public boolean isLoadingFromDatabase() {
		return loadFromDatabase;
	}

	public void setAlwaysPerformingCalculation(boolean alwaysPerformingCalculation) {
		this.alwaysPerformingCalculation = alwaysPerformingCalculation;
	}

	/**
	 * Queues the item for calculation with the first condition to calculate; a group condition as
	 * that first condition also requests pricing complete, because its change affects other items.
	 */
	protected void updatePricingItem(PricingItem pricingItem,
                                     IPricingCondition firstPricingConditionToCalculate) {
		// update fields and put on calculation set before calculating
		if ( pricingItem != null  ) {
			pricingItem.setFirstPricingConditionToCalculate(firstPricingConditionToCalculate);
			pricingItemsToBeCalcuated.add(pricingItem);
			if (firstPricingConditionToCalculate != null &&
			    firstPricingConditionToCalculate.isGroupCondition())
				// group condition changed. So calculation required during pricing complete
				setPricingCompleteRequired();
		}

		// With alwaysPerformingCalculation false, queued items wait for an explicit calculate().
		if ( alwaysPerformingCalculation)
			calculate();
	}

	// is invoked automatically if alwaysPerformingCalculation true 
	public void calculate() {

		PricingItem pricingItem;

		Iterator iter = pricingItemsToBeCalcuated.iterator();

		while ( iter.hasNext() ) {
			pricingItem = (PricingItem)iter.next();

			pricingItem.calculate();
			pricingItem.setCalculationDuringPricingCompleteRequired(false);
		}

		pricingItemsToBeCalcuated.clear();
		creationModeForConditions = false;

		if (_alwaysPerformGroupConditionProcessing ) 
			pricingComplete();

	}

	public void setFormula( IUserExitFormula formula ) {
		this.formula = formula;
	}

	public IUserExitFormula getFormula() {
		return formula;
	}

	public boolean isSimulation() {

		return document.isSimulation();
	}

	/**
	 * Accumulates, per flag, the values of conditions with purpose over non-statistical items,
	 * each multiplied by item multiplicity, returning document currency values.
	 */
	public Map getAccumulatedValuesForConditionsWithPurpose() {
		IConversionEngine convEng = getConversionEngine();
		ICurrencyUnit docCurrUnit = getDocumentCurrencyUnit();

		Map netTotals = new Hashtable( 30 );

		Iterator itemIterator = items.values().iterator();

		while ( itemIterator.hasNext() ) {

			PricingItem item = ( PricingItem ) itemIterator.next();

			// do not add totals of statistical items

			if ( !item.isStatistical() ) {

				Map itemAccumulatedtotals = item.getAccumulatedValuesForConditionsWithPurpose();

				Iterator accumulatedtotalIterator = itemAccumulatedtotals.entrySet().iterator();
				while ( accumulatedtotalIterator.hasNext() ) {
					Map.Entry entry = ( Map.Entry ) accumulatedtotalIterator.next();
					String accumulatedtotalFlag = ( String ) entry.getKey();
					BigDecimal diffAccumulatedtotal = ( ( ICurrencyValue ) entry.getValue() ).getValue();

					ICurrencyValue accumulatedtotal = ( ICurrencyValue ) netTotals.get( accumulatedtotalFlag );
					BigDecimal accSubtotal;
					if ( accumulatedtotal == null ) {
						accSubtotal = PricingConstants.ZERO;
					}
					else {
						accSubtotal = accumulatedtotal.getValue();
					}

					accSubtotal = accSubtotal.add( diffAccumulatedtotal.multiply( item.getMultiplicity() ) );

					netTotals.put( accumulatedtotalFlag, convEng.getCurrencyValue(  accSubtotal, docCurrUnit  ) );

				}
			}
		}

		return netTotals;
	}

	public PricingFormulas getFormulas() {
		return formulas;
	}

    /**
     * Set the flag to indicate whether pricing has been done at the header level or not.
     * 
     * @param headerPricingStatus
     */
    void setHdrLevelPricingCompletionStatus(boolean headerPricingStatus) {
		pricingDoneAtHeaderLevel = headerPricingStatus;
	}

	public void setRetainReturnFlagForHdrGroupConditions ( boolean flag ) {
		m_retainReturnFlagForHdrGroupCondition = flag;
	}

	public boolean getRetainReturnFlagForHdrGroupConditions () {
		return m_retainReturnFlagForHdrGroupCondition;
	}

    /**
     * Provides the status of pricing done at the header level.
     * 
     * @return boolean value indicates whether pricing has been already done at the header level or not.
     */
    public boolean getHdrLevelPricingCompletionStatus() {
		return pricingDoneAtHeaderLevel;
	}//END getHdrLevelPricingCompletionStatus

    /**
     * Access the document level indicator to inform if the document is tagged for lazy item loading.
     * 
     * @return true or false in lazyItemLoadMode
     */
	boolean isLazyItemloadMode(){
		return document.isLazyItemLoadMode();
	}//END OF isLazyItemloadMode
	
	/**
	 * Common function returning a boolean value indicating whether the pricing condtion is 
	 * deletable via sum up condition.
	 * @param prCondition
	 * @return boolean value. true deletable. false non-deletable.
	 */
	private boolean isConditionDeletableViaSummedUpCondn( PricingCondition prCondition ){
		
		// Deletable through a sum only for changeable items and origin other than 'B', and then if
		// the process mode is not 'N', or if the condition itself (or, for origin 'D', its header
		// condition) has manual entry flag other than 'D' and allows deletion or has origin 'C'.
		// The own-flag case also needs a blank fixation group rate.
		if(	!prCondition.getPricingItem().isUnchangeable() &&
			prCondition.getOrigin() != 'B' &&
			( getProcessMode() != 'N' ||
			  ( prCondition.getManualEntryFlag() != 'D' &&
			    ( prCondition.isDeletionAllowed() || 
			      prCondition.getOrigin() == 'C' ) &&
			    prCondition.getFixationGroupFixRate() == ' ' ) ||  
			  ( prCondition.getOrigin() == 'D' &&
			    prCondition.getHeaderCondition().getManualEntryFlag() != 'D' &&
			    ( prCondition.getHeaderCondition().isDeletionAllowed() || 
			      prCondition.getHeaderCondition().getOrigin() == 'C' ) ) )
			) {
			
			return true;
		}
		
		return false;
	}//END OF isConditionDeletableViaSummedUpCondn
	
	public boolean isReturnDocument() {
		return document.isReturnDocument();
	}

	public boolean isNetPricePositiveForReturns() {
		return document.isNetPricePositiveForReturns();
	}

	public boolean isOptimizedGroupProcessMode(){
		return document.isOptimizedGroupProcessMode();
	}

	public boolean isLeanDocument() {
		return document.isLeanDcoument();
	}

	public boolean isPricingCompleteRequiredDuringLoad(){
		return document.isPricingCompleteRequiredDuringLoad();
	}
	
	public IPricingItemUserExit findUserExitItem(String itemNumber) {
		return (IPricingItemUserExit)findItem(itemNumber);
	}

	public void setVarFactorForSubtotal(boolean varFactorForSubtotal) {
		_varFactorForSubtotal = varFactorForSubtotal;
	}

	public boolean getVarFactorForSubtotal() {
		return _varFactorForSubtotal;
	}
}
