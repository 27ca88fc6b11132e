package com.sap.spe.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.logging.Message;
import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.InfoStatusEvent;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.userexit.IDocumentUserExitAccess;
import com.sap.spe.document.userexit.IPricingInitFormula;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingEngine;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.PricingEngineFactory;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.jarm.TaskMonitor;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.vmc.exception.BaseException;
import com.sap.vmc.exception.BaseRuntimeException;
import com.sap.vmc.guid.GuidGenerator;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A document has an internal id, which is assigned by GUID creation. It also has an external id, which you can use
 * to refer to the document; you can also optionally set your own id.
 */
public class Document implements IDocument, Serializable, StatusListener {

	/**
	 * Logging location passed to every logThrowable, warning and error call in this class,
	 * including those made from the inner classes.
	 */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(Document.class);
	
	/**
	 * Context key under which the connector appends its internal pricing error messages to the
	 * main protocol and to the popup protocol.
	 */
	public static final String PRICING_CONTEXT = "spe.pricing.pricingdocument";
	
	/**
	 * Represents the decimal value 0
	 */
	protected static final BigDecimal ZERO = new BigDecimal("0");

	/**
	 * Filled lazily by getId with a generated GUID unless setId has already stored a value.
	 */
	private String id;

	/**
	 * Filled lazily by getExternalId from the shared ExternalIdGenerator counter unless
	 * setExternalId has already stored a value.
	 */
	private String externalId;
	private String application;
	private String usage;
	private String businessObjectType;
	/**
	 * A map that stores all <tt>IAttributeBinding</tt>s which this document has.
	 */
	private Map attributes;
	/**
	 * A map that stores all <tt>IItem</tt>s which this document has. Maps a <tt>String</tt>-id to an <tt>IItem</tt>.
	 */
	protected Map items;
	/**
	 * Only stored and returned by this class; nothing here reads it for pricing.
	 */
	private SAPDate expiringCheckDate;

	/**
	 * Name of the varcond field in this document.
	 */
	private String varcondFieldname = "VARCOND";


	/**
	 * Currency of this document.
	 */
	protected ICurrencyUnit documentCurrency;

	/**
	 * Local currency of this document. If not set explicit it is equal to documentCurrency.
	 */
	protected ICurrencyUnit localCurrency;

	/**
	 * Set once by addPricingProcedure; while it is non-null every further addPricingProcedure call
	 * returns without effect.
	 */
	private IPricingProcedure pricingProcedure;
	/**
	 * This document creates one pricingDocument on the first {@link #addPricingProcedure addPricingProcedure}
	 * invocation. Then this pricingDocument is updated on each document function call if needed.
	 */
	protected IPricingDocument pricingDocument;

	/**
	 * Obtained when the pricing procedure is added; while it is null, createAttributeBinding looks
	 * attribute fields up in the condition customizing engine instead.
	 */
	private RelevantDocumentAttributes relevantAttributes;

	/**
	 * Connecting helper objects to the pricing document.
	 */
	protected PricingDocumentConnector pricingDocumentConnector;

	
	/**
	 * Authority level for editing this pricing document.
	 */
	private int authorityForEdit;

	/**
	 * Authority level for displaying this pricing document.
	 */
	private int authorityForDisplay;


	/**
	 * Specifies the unit to be rounded to (e.g. 1, 10 or 100 units).
	 */
	private int unitToBeRoundedTo;

	/**
	 * When true, setDocumentCurrency skips re-setting the exchange rate of each item after a
	 * currency change.
	 */
	private boolean suppressRateDetermination;

	/**
	 * Always performs {@link #pricingGroupConditionProcessing()} if a document is changed directly or via an item.
	 */
	protected boolean alwaysPerformGroupConditionProcessing;

	/**
	 * True means that not all item condition data is passed to the document.
	 */
	private boolean partialProcessing;
	/**
	 * Stored here and forwarded to the pricing document by setKeepZeroPricesActive only if that
	 * document already exists.
	 */
	private boolean keepZeroPricesActive;
	/**
	 * Stored here and forwarded to the pricing document by setOnlySpecifiedUsage only if that
	 * document already exists.
	 */
	private boolean onlySpecifiedUsage;
	/**
	 * Copied into the pricing document when it is created and forwarded on later changes.
	 */
	private boolean performTrace;
	/**
	 * Copied into the pricing document when it is created and forwarded on later changes.
	 */
	private boolean performCalcTrace;

	/**
	 * Is this document to be used for simulation.
	 */
	private boolean simulation;


	/**
	 * Denotes if it is possible to change inputs or not.
	 */
	private char editMode;

	/**
	 * Collects all <tt>Messages</tt>.
	 */
	private Protocol protocol;
	/**
	 * Receives status events that carry the popup flag; the main protocol receives all other
	 * events.
	 */
	private Protocol popupProtocol;

	/**
	 * Created by addPricingProcedure or, if still missing, by setDocumentCurrency; processFormula
	 * passes it to every formula, so it must be non-null before processFormula runs.
	 */
	private DocumentUserExitAccess documentUserExitAccess;

	/**
	 * Only stored and reported through isReturnDocument.
	 */
	private boolean returnDocIndicator;

	
	
	/**
	 * Chooses the lazy condition load in loadPricingDocument when external conditions are
	 * supplied.
	 */
	private boolean lazyItemLoadMode;
	/**
	 * Only stored and returned here.
	 */
	private boolean optimizedGroupProcessMode;
	/**
	 * Set through a package-private setter and only read through its public getter in this class.
	 */
	private boolean pricingCompleteRequiredDuringLoad;
	
	
	/**
	 * Returns the flag stored by setNetPricePositiveForReturns; this class does not read it
	 * elsewhere.
	 */
	public boolean isNetPricePositiveForReturns() {
		return netPricePositive;
	}

	
	/**
	 * Only stores the flag; nothing is forwarded to the pricing document.
	 */
	public void setNetPricePositiveForReturns(boolean netPricePos) {
		netPricePositive = netPricePos;
	}

	/**
	 * Defaults to false until setNetPricePositiveForReturns is called.
	 */
	private boolean netPricePositive;
	/**
	 * Only stored and reported through isLeanDcoument.
	 */
	private boolean leanDocumentIndicator = false;


	/**
	 * Creates a new instance of this class with the specified <code>application</code>, <code>usage</code> and
	 * <code>documentCurrency</code>. If the currency does not exist, the failure is logged.
	 * 
	 * @param application the specified application.
	 * @param usage the specified usage.
	 * @param documentCurrencyName the specified documentCurrency.
	 */
	protected Document(String application, String usage, String documentCurrencyName) {
		// Delegates first so that the maps, the connector and both protocols exist before the
		// currency is looked up by name.
		this(application, usage, (ICurrencyUnit) null);


		// If the currency name is unknown, the failure is only logged and documentCurrency stays
		// null; setDocumentCurrency treats a null currency as needing a change.
		try {
			this.documentCurrency = getConversionEngine().getCurrencyUnit(documentCurrencyName);
		} catch (ConversionMissingDataException e) {
			Configuration.CATEGORY.logThrowable(500,
	                Document.LOCATION, "PRC_PRI",116, "Currency & does not exist", new Object[]{documentCurrencyName,application,usage},e);

		}

	}

	/**
	 * Creates a new instance of this class with the specified <code>application</code>, <code>usage</code> and
	 * <code>documentCurrency</code>.
	 * 
	 * @param application the specified application.
	 * @param usage the specified usage.
	 * @param documentCurrency the specified documentCurrency.
	 */
	protected Document(String application, String usage, ICurrencyUnit documentCurrency) {
		// No pricing document exists after construction; it appears only with the first
		// addPricingProcedure call.
		this.application = application;
		this.usage = usage;

		this.documentCurrency = documentCurrency;

		this.attributes = new HashMap();
		this.items = new HashMap();

		this.pricingDocumentConnector = new PricingDocumentConnector();

		// Initial edit mode is 'A'; setEditMode accepts only 'A' and 'B'.
		this.editMode = 'A';
		this.protocol = new Protocol();
		this.popupProtocol = new Protocol();

	}

	/**
	 * Creates an item bound to this document and registers it under the item's own id.
	 */
	public IItem addItem(IPricingProduct product) {
		Item item = new Item(this, product);
		addItem(item);
		return item;
	}

	public void addItem(Item item) {
		// An item with an equal id replaces the earlier entry without any of the cleanup that
		// removeItem performs.
		items.put(item.getId(), item);
	}

	/**
	 * First call generates a GUID and keeps it, so repeated calls return the same id.
	 */
	public String getId() {
		if (id == null) {
			id = GuidGenerator.getGuid();
		}
		return id;
	}

	/**
	 * First call draws the next shared counter value, for example "000000001" for the first
	 * document in a fresh class loader.
	 */
	public String getExternalId() {
		if (externalId == null) {
			externalId = ExternalIdGenerator.getID();
		}
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ICurrencyValue getNetValue() {
		// Flushes queued currency and item changes first, so the net value reflects them; without
		// a pricing document the result is zero in the document currency.
		pricingDocumentConnector.updatePricingDocument();
		return pricingDocument != null ? pricingDocument.getNetValue() : getConversionEngine().getCurrencyValue(ZERO,
				getDocumentCurrency());
	}

	public ICurrencyValue getTaxValue() {
		// Same flush and zero fallback as getNetValue.
		pricingDocumentConnector.updatePricingDocument();
		return pricingDocument != null ? pricingDocument.getTaxValue() : getConversionEngine().getCurrencyValue(ZERO,
				getDocumentCurrency());
	}

	public ICurrencyValue getGrossValue() {
		// Sum of net and tax value, each of which flushes pending changes; for example net 100 and
		// tax 19 give 119 in the document currency.
		BigDecimal grossValue = getNetValue().getValue().add(getTaxValue().getValue());
		return getConversionEngine().getCurrencyValue(grossValue, getDocumentCurrency());
	}

	/**
	 * 
	 * @return items IItem[]
	 */
	public IItem[] getItems() {
		Collection itemCollection = items.values();
		// The array is created with the runtime component type of the engine's item class so that
		// callers can cast it to that array type; element order follows the HashMap, not the order
		// of addition.
		IItem[] itemArray = ( IItem[]) Array.newInstance(getDocumentEngine().getItemClass(), itemCollection.size());
		itemCollection.toArray(itemArray);
		return itemArray;
	}

	/**
	 * Searches Item in internal structure.
	 */
	public IItem getItem(String itemId) {
		return (IItem) items.get(itemId);
	}

	public void removeAllItems() {
		// An empty document returns at once; nothing is flushed or logged.
		if (items == null || items.size() == 0)
			return;
		// Ids are copied into an array first because removeItem removes entries from the same map,
		// which would break an iterator that is still open on it.
		String[] itemIds = new String[items.size()];
		int i = 0;
		Iterator iter = items.values().iterator();
		while (iter.hasNext()) {
			itemIds[i] = ((IItem) iter.next()).getId();
			i++;
		}
		for (i = 0; i < itemIds.length; i++)
			removeItem(itemIds[i]);
	}

	public void removeItem(String itemId) {
		// Removes the item with its sub-item tree, detaches it from its parent, releases its
		// cached bindings and timestamps, and finally drops it from the map; an unknown id is
		// ignored.
		Item item = (Item) getItem(itemId);

		if (item == null)
			return;
		/*
		 * remove subItems
		 */
		item.removeSubItemTree();

		/*
		 * Remove item in high level item
		 */
		IItem highLevelItem = item.getHighLevelItem();
		// Only sub-items are linked to a high-level item; top-level items skip this step.
		if (highLevelItem != null)
			highLevelItem.removeSubItem(item.getId());
		/*
		 * updating the usage tracker of attribute bindings
		 */
		Map attributeBindings = item.getAttributeBindingsAsMap();
		Set keys = attributeBindings.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			// Passing null as the new binding only decrements the count, so a binding used by no
			// other item is also dropped from the attribute cache.
			this.updateAtrributeUsageTracker(
				(IAttributeBinding) attributeBindings.get(iterator.next()),
				null);

		}
		/*
		 * updating the usage tracker
		 */

		IConditionAccessTimestamp[] accessTimestamps =
			item.getConditionAccessTimestampEnvironment();
		for (int count = 0; count < accessTimestamps.length; count++) {
			// Same release for each condition access timestamp of the item, decrementing its count
			// and dropping it from the timestamp cache at zero.
			this.updateTimeStampUsageTracker(accessTimestamps[count], null);
		}
		/*
		 * Remove item in internal data
		 */
		items.remove(item.getId());
		// Only marks the item's pricing connector; the pricing document itself is not changed by
		// this call.
		pricingDocumentConnector.removePricingItem(item);
	}

	public IPricingDocument getPricingDocument() {
		// Flushes pending changes before returning; returns null until a pricing procedure has
		// been added.
		pricingDocumentConnector.updatePricingDocument();
		return pricingDocument;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public Protocol getPopUpProtocol() {
		return popupProtocol;
	}

	public void clearPopUpProtocol() {
		popupProtocol.clearAllLines();
	}

	public IAttributeBinding[] getAttributeEnvironment() {
		// Returns a fresh array of the document-level bindings in map order; changing the array
		// does not change the document.
		IAttributeBinding[] attrBindingArray = new IAttributeBinding[attributes.size()];
		return (IAttributeBinding[]) attributes.values().toArray(attrBindingArray);
	}

	public IAttributeBinding getAttributeBinding(String attributeName) {
		return (IAttributeBinding) attributes.get(attributeName);
	}

	public IAttributeBinding setAttributeBinding(String attributeName, String[] attributeValues) {
		
		// Returns null without storing anything when the attribute name has no known application
		// field.
		IAttributeBinding attrBinding = createAttributeBinding(attributeName, attributeValues);
		if (attrBinding == null) {
			return null;
		}

		// Map.put yields the binding previously stored under this name, or null, which becomes the
		// return value.
		IAttributeBinding oldValue = (IAttributeBinding) attributes.put(attributeName, attrBinding);

		// pass the new attribute values to all items
		Iterator iter = items.values().iterator();
		// Items receive the raw values and build their own bindings, so an item-level value is
		// overwritten by each document-level set.
		while (iter.hasNext()) {
			((IItem) iter.next()).setAttributeBinding(attributeName, attributeValues);
		}
		return oldValue;
	}

	public void addPricingProcedure(String pricingProcedureName)
		throws ConditionInconsistentDBException {
		// The procedure is looked up by application and name in the pricing engine for this
		// document's usage; a null result is ignored by the overload below.
		IPricingProcedure newPricingProcedure =
			(IPricingProcedure) getPricingEngine().getProcedure(application, pricingProcedureName);
		addPricingProcedure(newPricingProcedure);
	}

	protected void addPricingProcedure(IPricingProcedure pricingProcedure)
		throws ConditionInconsistentDBException {
		/*
		 * Only one pricing procedure is allowed per document: once a pricing procedure was added, further
		 * invocations of addPricingProcedure() have no effect.
		 */
		if (this.pricingProcedure != null) {
			// Guard for the rule stated above: the first procedure stays for the document's
			// lifetime.
			return;
		}

		if (pricingProcedure == null) {
			// A null procedure leaves the document without a pricing document, so a later call can
			// still add one.
			return;
		}

		this.pricingProcedure = pricingProcedure;

		// Fetched before the pricing document is created, so all bindings made from now on are
		// checked against the procedure's relevant fields.
		relevantAttributes =
			(RelevantDocumentAttributes) getDocumentEngine().getRelevantAttributes(application, usage, pricingProcedure.getName());

		// create an empty pricing document
		this.pricingDocument = PricingEngineFactory.getFactory().getPricingEngine(usage).createPricingDocument(this);
		/*
		 * Adaption with parameters of actual document.
		 */
		this.pricingDocument.setAuthority(authorityForDisplay, authorityForEdit);
		// Copies settings that may have been made before the procedure existed, since their
		// setters forward only to an existing pricing document.
		this.pricingDocument.setAlwaysPerformingGroupConditionProcessing(alwaysPerformGroupConditionProcessing);
		this.pricingDocument.setPerformTrace(performTrace);
		this.pricingDocument.setPerformCalcTrace(performCalcTrace);

		// add all already created items to the pricing document
		Iterator iter = items.values().iterator();
		// Items added before the procedure existed are connected to the new pricing document here.
		while (iter.hasNext()) {
			((Item) iter.next()).updatePricingItem();
		}

        // register this document as status listener for messages
		this.pricingDocument.addStatusListener(this);

        // Must be created before processFormula, which hands it to every initialization formula.
        this.documentUserExitAccess = createDocumentUserExitAccess();

		// Runs the initialization formulas last, when the pricing document, the items and the
		// listener are all in place.
		processFormula();
		
	}

	public void setDocumentCurrency(String documentCurrencyUnitName) throws ConversionMissingDataException {
		// A call with the current unit name does nothing; the lookup below throws
		// ConversionMissingDataException for an unknown name and leaves the old currency in place.
		if (this.documentCurrency == null || !documentCurrencyUnitName.equals(this.documentCurrency.getUnitName())) {
			this.documentCurrency = getConversionEngine().getCurrencyUnit(documentCurrencyUnitName);
			// Only flags the change; the pricing document receives the new currency on the next
			// updatePricingDocument call.
			pricingDocumentConnector.changeDocumentCurrency();

			// The access object can still be missing when no pricing procedure has been added yet;
			// it is created here because processFormula needs it.
			if (this.documentUserExitAccess == null) {
				this.documentUserExitAccess = createDocumentUserExitAccess();
			}
			// Rounding unit in the access object is reset to 0 before the formulas run again for
			// the new currency.
			this.documentUserExitAccess.setUnitToBeRoundedTo(0);

			processFormula(); // Reprocessing formula

			if (!suppressRateDetermination) {
				// Each item gets its existing rate type and date again, so its exchange rate is
				// re-determined against the new document currency.
				IItem[] items = this.getItems();
				for (int i = 0; i < items.length; i++) {

					try {
						items[i].setExchangeRate(
							items[i].getExchangeRateType(),
							items[i].getExchangeRateDate(),
							null);

					} catch (CurrencyConversionException e) {
				
						// A failing item is only logged and the loop goes on with the next item.
						Configuration.CATEGORY.logThrowable(500,
				                Document.LOCATION, "PRC_PRI",145, "Exchanging of rate conversion failed.", new Object[0],e);


					}

				}
			}

		}
	}

	public void setLocalCurrency(String localCurrencyUnitName) throws ConversionMissingDataException {
		// A change is flagged only when a local currency was already set and the name differs; if
		// getLocalCurrency had defaulted it, that default counts as already set.
		if (this.localCurrency != null && !localCurrencyUnitName.equals(this.localCurrency.getUnitName()))
			pricingDocumentConnector.changeLocalCurrency();
		// Resolved after the check above; an unknown name throws ConversionMissingDataException
		// and leaves the old value in place.
		this.localCurrency = getConversionEngine().getCurrencyUnit(localCurrencyUnitName);
	}

	public void pricing() {
		// Applies all queued currency, item and pricing-complete work without returning a value.
		pricingDocumentConnector.updatePricingDocument();
	}

	public void setAlwaysPerformGroupConditionProcessing(boolean alwaysPerformGroupConditionProcessing) {
		// Acts only on a real change; the pricing document, if present, receives the new value
		// before the field keeps it.
		if (this.alwaysPerformGroupConditionProcessing != alwaysPerformGroupConditionProcessing) {
			this.alwaysPerformGroupConditionProcessing = false;
			if (pricingDocument != null)
				pricingDocument.setAlwaysPerformingGroupConditionProcessing(alwaysPerformGroupConditionProcessing);
			this.alwaysPerformGroupConditionProcessing = alwaysPerformGroupConditionProcessing;
		}
	}

	public boolean getAlwaysPerformGroupConditionProcessing() {
		return alwaysPerformGroupConditionProcessing;
	}

	public void pricingGroupConditionProcessing() {
		// Requests pricing complete and flushes at once; updatePricingDocument runs it after the
		// queued items are updated.
		pricingDocumentConnector.performPricingComplete();
		pricingDocumentConnector.updatePricingDocument();
	}

	public IPricingCondition[] getPricingConditions() {
		// Returns a copy of the condition array so callers cannot reorder the pricing document's
		// own array; the conditions in it are the same objects.
		if (getPricingDocument() != null) {
			return getPricingDocument()
				.getConditions()
				.clone();
		} else {
			// Before a procedure is added the result is an empty array, never null.
			return new IPricingCondition[0];
		}
	}

	public void loadPricingDocument() {
		// Loads conditions from the local database path by passing no external conditions.
		loadPricingDocument(null);
	}

	public void loadPricingDocument(IExternalPricingConditions externalPricingConditions) {
		
		//RAISING the flag to denote that the pricing document is being read from DB
		
		pricingDocumentConnector.setReadPricingDocumentFromDatabase(true);
		
		// The flag set just before keeps pending item updates from scheduling a pricing complete
		// while the load runs; getPricingDocument still flushes those updates first.
		if (getPricingDocument() != null) {
			if (externalPricingConditions == null) {

				getPricingDocument().loadFromLocalDB();
				
			} else {
				
				// Lazy mode loads conditions from the external source lazily; otherwise the full
				// external load is used.
				if (isLazyItemLoadMode()) {
					
					getPricingDocument().lazyCondnLoadFromExternal(externalPricingConditions);
					
				} else {
					
					getPricingDocument().loadFromExternal(externalPricingConditions);
					
				}
			
					
			}
		}
				
		//LOWERING the flag
		
		pricingDocumentConnector.setReadPricingDocumentFromDatabase(false);
	}

	public boolean getSuppressExchangeRateDetermination() {
		return suppressRateDetermination;
	}

	public void setSuppressExchangeRateDetermination(boolean suppressPricing) {
		this.suppressRateDetermination = suppressPricing;
	}

	public void addSourcePricingItem(String sourceDocumentId, String sourceItemId) {
		// Ignored when no pricing document exists yet; the source item is not remembered for
		// later.
		if (pricingDocument != null)
			pricingDocument.addSourcePricingItem(sourceDocumentId, sourceItemId);
	}

	public void setEditMode(char editMode) {
		// Switching from 'B' to 'A' also asks the pricing document to adapt its conditions to
		// items that cannot be changed.
		if (this.editMode == 'B' && editMode == 'A') {
			this.editMode = editMode;
			if (pricingDocument != null)
				pricingDocument.adaptConditionsDueToUnchangeableItems();
		}
		// Any character other than 'B' or 'A' is ignored and the previous mode stays.
		if (editMode == 'B' || editMode == 'A')
			this.editMode = editMode;
	}

	public void setPartialProcessing(boolean partialProcessing) {
		this.partialProcessing = partialProcessing;
	}

	public void setAuthorityLevel(int authorityForDisplay, int authorityForEdit) {
		// Stored here so that addPricingProcedure can copy the levels into a pricing document
		// created later.
		this.authorityForDisplay = authorityForDisplay;

		this.authorityForEdit = authorityForEdit;

		if (pricingDocument != null)
			pricingDocument.setAuthority(authorityForDisplay, authorityForEdit);
	}

	public void setKeepZeroPricesActive(boolean keepZeroPricesActive) {
		this.keepZeroPricesActive = keepZeroPricesActive;
		if (pricingDocument != null)
			pricingDocument.setZeroPriceActive(keepZeroPricesActive);
	}

	public void setPerformTrace(boolean performTrace) {
		this.performTrace = performTrace;
		if (pricingDocument != null)
			pricingDocument.setPerformTrace(performTrace);
	}

	public void setPerformCalcTrace(boolean performCalcTrace) {
		this.performCalcTrace = performCalcTrace;
		if (pricingDocument != null)
			pricingDocument.setPerformCalcTrace(performCalcTrace);
	}

	public void setExpiringCheckDate(SAPDate expiringCheckDate) {
		this.expiringCheckDate = expiringCheckDate;
	}

	public void setVarcondFieldname(String varcondFieldname) {
		// A null or empty name keeps the current value, which starts as "VARCOND".
		if (varcondFieldname != null && !varcondFieldname.equals("")) {
			this.varcondFieldname = varcondFieldname;
		}
	}

	public void setReturnDocumentIndicator(boolean indicator) {
		this.returnDocIndicator = indicator;
	}

	public boolean isReturnDocument() {
		return this.returnDocIndicator;
	}

	public void setId(String documentId) {
		// Replaces the generated GUID if getId was already called; the items map is keyed by item
		// ids and does not change.
		this.id = documentId;
	}

	public void setBusinessObjectType(String businessObjectType) {
		this.businessObjectType = businessObjectType;

	}

	public void setUnitToBeRoundedTo(int unitToBeRoundedTo) {
		// Forwarded only to an existing pricing document; addPricingProcedure does not copy it
		// into a new one.
		this.unitToBeRoundedTo = unitToBeRoundedTo;
		if (pricingDocument != null)
			pricingDocument.setUnitToBeRoundedTo(unitToBeRoundedTo);
	}

	public void setOnlySpecifiedUsage(boolean onlySpecifiedUsage) {
		this.onlySpecifiedUsage = onlySpecifiedUsage;
		if (pricingDocument != null)
			pricingDocument.setOnlySpecifiedUsage(onlySpecifiedUsage);
	}

	public ICurrencyUnit getLocalCurrency() {
		// Defaults to the document currency and keeps that value, so after this call
		// setLocalCurrency with a different name flags a change.
		if (localCurrency == null)
			localCurrency = getDocumentCurrency();

		return localCurrency;
	}

	public ICurrencyUnit getDocumentCurrency() {
		return documentCurrency;
	}

	public IPricingProcedure getPricingProcedure() {
		return pricingProcedure;
	}

	public String getUsage() {
		return usage;
	}

	public String getApplication() {
		return application;
	}

	public char getEditMode() {
		return editMode;
	}

	public boolean isPartialProcessing() {
		return partialProcessing;
	}

	public int getAuthorityForDisplay() {
		return authorityForDisplay;
	}

	public int getAuthorityForEdit() {
		return authorityForEdit;
	}

	public boolean isOnlySpecifiedUsage() {
		return onlySpecifiedUsage;
	}

	public boolean isKeepingZeroPricesActive() {
		return keepZeroPricesActive;
	}

	public boolean isPerformingTrace() {
		return performTrace;
	}

	public int getUnitToBeRoundedTo() {
		return unitToBeRoundedTo;
	}

	public IItemBase[] getItemBases() {
		// Items serve as the item bases of the pricing document, so this is the same array as
		// getItems.
		return getItems();
	}

	public String getBusinessObjectType() {
		return businessObjectType;
	}

	public SAPDate getExpiringCheckDate() {
		return expiringCheckDate;
	}

	public String getVarcondFieldname() {
		return varcondFieldname;
	}

	//~ package only helpers ================================================================

	IDocumentUserExitAccess getDocumentUserExitAccess() {
		return documentUserExitAccess;
	}
	
	protected DocumentUserExitAccess createDocumentUserExitAccess() {
		// Overridable factory used by addPricingProcedure and setDocumentCurrency to build the
		// access object handed to the formulas.
		return new DocumentUserExitAccess(this);
	}
	
	

	//~ protected helpers ===================================================================

	protected IConversionEngine getConversionEngine() {
		// Looked up from the factory on each call; the engine is not stored in this object.
		return ConversionEngineFactory.getFactory().getConversionEngine();
	}

	//~ private helpers =====================================================================

	private void processFormula() {
        // Gets the initialization formulas for this application and type "PRI" from the
        // customizing engine of this usage and runs each one against the user exit access.
        IConditionCustomizingEngine customizingEngine =
                ConditionCustomizingEngineFactory.getFactory().
                getCustomizingEngine(usage);

        try
            {
                IUserExitFormulaContainer userExitFormulas = customizingEngine.getUserExitFormulas(application,"PRI");
                IUserExitFormula[] formulas = userExitFormulas.getFormulas();

                if(formulas.length > 0 )
                    {
                        for(int i = 0; i<formulas.length;i++)
                        {
                            // The access object is pointed at the current formula before that
                            // formula runs.
                            documentUserExitAccess.setFormula(formulas[i]);

                            IPricingInitFormula formula = (IPricingInitFormula) formulas[i].getFormula();
                            IMonitor monitor = formulas[i].startJARM();
                            try
                                {
                                    // An exception from one formula is logged through the formula
                                    // and does not stop the next formulas.
                                    formula.initializeDocument(documentUserExitAccess);
                                }
                            catch(Exception ex)
                                {
                                    formulas[i].logException(Configuration.CATEGORY,LOCATION,ex);
                                }
                            finally
                                {
                                     // The monitor is ended in finally, so it is closed also when
                                     // the formula throws.
                                     formulas[i].endJARM(monitor);
                                }
                        }
                    }
                else
                    {
                        // An empty formula list is logged as an error and the document stays
                        // uninitialized by formulas.
                        LOCATION.errorT("No formula registered for application:" + application + ", type:" + "PRI" + " in transaction /n/sapcnd/ueass");
                    }
            }
        catch( FormulaIsMissingException ex )
            {
                // A missing formula is only a warning, and it is written only when warnings are
                // enabled for this location.
                if(Configuration.CATEGORY.beWarning(LOCATION))
                {
                	Configuration.CATEGORY.warning(LOCATION,
            			ex.getMessageClass(),
            			ex.getMessageNr(),
            			ex.getNumberedArguments());
            	}
            }
	}

	protected IPricingEngine getPricingEngine() {
		// Pricing engine for this document's usage, looked up on each call.
		return PricingEngineFactory.getFactory().getPricingEngine(usage);
	}

	protected DocumentEngine getDocumentEngine() {
		// Cast to the implementation class, whose getItemClass and getRelevantAttributes this
		// class uses.
		return (DocumentEngine) DocumentEngineFactory.getFactory().getDocumentEngine();
	}

	public void setStatusMessage(StatusEvent e) {
		// The popup flag picks the target protocol; error, warning and info events map to "E", "W"
		// and "I", and any other event type is recorded as "E".
		Protocol _protocol = e.getPopUpFlag() ? popupProtocol : protocol;
		String messageType = null;

		if (e instanceof ErrorStatusEvent)
			messageType = "E";
		else if (e instanceof WarningStatusEvent)
			messageType = "W";
		else if (e instanceof InfoStatusEvent)
			messageType = "I";
		else {
			messageType = "E";
		}

		if (messageType != null) {
			// Numbered messages keep their area, number and arguments; others are stored as plain
			// text with the event context.
			if (e.isT100Message()) {
				Message message =
					new Message(
						e.getMessageArea(),
						e.getMessageNumber(),
						e.getMessage(),
						e.getMessageArguments());
				_protocol.append(messageType, message, e.getContext());
			} else {
				_protocol.append(messageType, e.getMessage(), e.getContext());
			}
		}
	}

	public void clearStatusMessage(StatusEvent e) {
		// Only a clear-all event clears, and only lines of the main protocol under the event's
		// context; the popup protocol is left as it is.
		if (e instanceof ClearAllStatusEvent)
			clearProtocol(e.getContext());
	}

	public void clearProtocol(String context) {
		protocol.clearLines(context);
	}

	public void clearProtocol() {
		protocol.clearLines(null);
	}

	protected PricingDocumentConnector getPricingDocumentConnector() {
		return pricingDocumentConnector;
	}

	protected void replaceItemId(String oldId, String newId) {
		// Moves the entry to the new key without changing the item's own id; if oldId is absent,
		// newId is mapped to null.
		IItem item = (IItem) items.get(oldId);
		items.remove(oldId);
		items.put(newId, item);
	}

	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
	}

	public boolean isSimulation() {
		return simulation;
	}


	/**
	 * Queues changes for the pricing document and applies them in one place, so document setters
	 * and item changes can be made in any order before the next flush.
	 */
	protected class PricingDocumentConnector implements Serializable {

		/**
		 * While true, finished item updates do not schedule a pricing complete, and switching back
		 * to false discards pending flags.
		 */
		private boolean readPricingDocumentFromDatabase;
		private boolean changeDocumentCurrency;
		private boolean changeLocalCurrency;
		private boolean performPricingComplete;
		/**
		 * Items whose pricing items must be updated, in order of first registration and without
		 * duplicates.
		 */
		private List itemsToBeUpdated = new ArrayList();

		/*
		 * flag to say an update of the pricing items is in progress.
		 */
		private boolean isUpdatingPricingDocument;

		/*
		 * this method is the unique entry point for modifications to the
		 * pricing document.
		 */
		protected void updatePricingDocument() {

			

			// Without a pricing document the queued work stays in place until one exists.
			if (pricingDocument == null)
				return;

			// A call made while the queued items are being updated returns at once, so the item
			// updates never start a nested flush.
			if (isUpdatingPricingDocument) {
				return;
			}

			// Currency changes go first, so the items updated below already see the new document
			// and local currency.
			if (changeDocumentCurrency) {
				try {
					pricingDocument.setDocumentCurrencyUnit(documentCurrency);
				} catch (Exception ex) {
					appendExceptionToProtocol(ex);
				} finally {
					// The flag is cleared even on failure, so a failing change is reported once
					// and not retried on the next flush.
					changeDocumentCurrency = false;
				}
			}

			if (changeLocalCurrency) {
				try {
					pricingDocument.setLocalCurrencyUnit(localCurrency);
				} catch (Exception ex) {
					appendExceptionToProtocol(ex);
				} finally {
					changeLocalCurrency = false;
				}
			}

			// Guard raised only around the item updates; it is lowered in finally, so an exception
			// cannot leave it raised.
			isUpdatingPricingDocument = true;
			try {
				updatePricingItems();
			} catch (Exception ex) {
				appendExceptionToProtocol(ex);
			} finally {
				isUpdatingPricingDocument = false;
			}

			// Runs last, after all queued items are updated, and is cleared even when it throws.
			if (performPricingComplete) {
				try {
					pricingDocument.pricingComplete();
				} catch (Exception ex) {
					appendExceptionToProtocol(ex);
				} finally {
					performPricingComplete = false;
				}
			}
		}

		private void appendExceptionToProtocol(Exception ex) {
			
			// The details go only to the log; the protocol gets a fixed "internal error" message
			// under PRICING_CONTEXT.
			Configuration.CATEGORY.logThrowable(500,Document.LOCATION, "PRC_PRI",452, "Error while updating pricing document &1",
				new Object[] { Document.this.getId() }, ex);

			Message message =
				new Message(
					"PRC_PRI",
				
					451,
					"Internal error during pricing",
					new String[] {});
			protocol.append("E", message, PRICING_CONTEXT);
		}




		/**
		 * Appends the exception to the popup protocol.
		 */
		private void appendExceptionToPopupProtocol(Exception ex) {
						// Unlike the method above, this one puts the exception's own message
						// class, number and arguments into the popup protocol when the exception
						// carries them.
						Configuration.CATEGORY.logThrowable(500,Document.LOCATION, "PRC_PRI",452, "Error while updating pricing document &1",
							new Object[] { Document.this.getId() }, ex);

			Message message = null;			

			if (ex instanceof BaseException) {
				BaseException bex =
					(BaseException) ex;
				String[] args = new String[] {};

				Object[] obj = bex.getNumberedArguments();
				// Arguments are turned into strings one by one; a null argument leaves a null
				// entry in the array.
				args = new String[obj.length];

				for (int i = 0; i < obj.length; i++)
					if (obj[i] != null)
						args[i] = obj[i].toString();

				message =
					new Message(
						bex.getMessageClass(),
						bex.getMessageNr(),
						bex.getLocalizedMessage(),
						args);
			} else if (
				ex instanceof BaseRuntimeException) {
				BaseRuntimeException brex =
					(BaseRuntimeException) ex;
				String[] args = new String[] {};

				Object[] obj = brex.getNumberedArguments();
				args = new String[obj.length];

				for (int i = 0; i < obj.length; i++)
					if (obj[i] != null)
						args[i] = obj[i].toString();

				message =
					new Message(
						brex.getMessageClass(),
						brex.getMessageNr(),
						brex.getLocalizedMessage(),
						args);
			} else {
				// Exceptions of other types fall back to the same fixed internal error message as
				// in the main protocol.
				message =
					new Message(
						"PRC_PRI",
					
						451,
						"Internal error during pricing",
						new String[] {});
			}
			popupProtocol.append("E", message, PRICING_CONTEXT);
		}



		protected void updatePricingItems() {
			// Group condition processing is switched off in the pricing document while the queued
			// items are updated and switched on again afterwards.
			if (pricingDocument != null && itemsToBeUpdated.size() > 0) {
				if (alwaysPerformGroupConditionProcessing) {
					pricingDocument.setAlwaysPerformingGroupConditionProcessing(false);
				}
				Iterator iter = itemsToBeUpdated.iterator();
				while (iter.hasNext()) {
					((Item) iter.next()).pricingItemConnector.updatePricingItem();
				}
				// The list is emptied only after all queued items are updated.
				itemsToBeUpdated.clear();
				if (alwaysPerformGroupConditionProcessing) {
					pricingDocument.setAlwaysPerformingGroupConditionProcessing(true);
					// Outside a load, switching group processing back on schedules a pricing
					// complete, which updatePricingDocument runs right after this method returns.
					if (!readPricingDocumentFromDatabase)
						performPricingComplete = true;
				}
			}
		}

		public void removePricingItem(Item item) {
			// Only sets action code 10 on the item's pricing connector; it does not put the item
			// on the update list.
			item.pricingItemConnector.setAction(10);
		}

		protected void updatePricingItem(Item item) {
			// contains uses equals and a linear scan, so an item registered twice is still updated
			// only once.
			if (!itemsToBeUpdated.contains(item)) {
				itemsToBeUpdated.add(item);
			}
		}

		protected void changeDocumentCurrency() {
			changeDocumentCurrency = true;
		}

		protected void changeLocalCurrency() {
			changeLocalCurrency = true;
		}

		protected void setReadPricingDocumentFromDatabase(boolean readPricingDocumentFromDatabase) {
			/*
			 * rollback of pending actions when reading from the database ends
			 */
			if (this.readPricingDocumentFromDatabase && !readPricingDocumentFromDatabase) {
				changeDocumentCurrency = false;
				changeLocalCurrency = false;
				performPricingComplete = false;
			}
			this.readPricingDocumentFromDatabase = readPricingDocumentFromDatabase;
		}
		
		protected boolean isReadingPricingDocumentFromDatabase(){
			return readPricingDocumentFromDatabase;
		}

		protected void performPricingComplete() {
			// Only sets the flag; the work itself is done in updatePricingDocument.
			performPricingComplete = true;
		}
	}

	static IMonitor getRequestMonitor(
			String name) {
			// Returns the current request monitor for the given name.
			RuntimeInformation.getInstance().getUserInfo()
					.getUsername();
			return TaskMonitor.getCurrentRequestMonitor(name);
		}
	
	
	/**
	 * Counter shared by all documents of the class loader: it is incremented before use, so ids
	 * start at "000000001".
	 */
	static class ExternalIdGenerator {
		private static int counter = 0;

		private static final int LENGTH = 9;
		private static final int MAX = 1000000000;

		public static String getID() {

			// After MAX has been handed out the counter wraps to 0, giving "000000000"; MAX itself
			// has ten digits and is cut to its leading nine, "100000000".
			if (counter == MAX) {
				counter = 0;
			} else {
				counter++;
			}
			return getIntRepresentation(counter, LENGTH);

		}


		private static String getIntRepresentation(int l, int digits) {
			// Pads with leading zeros to the given width, so 42 becomes "000000042"; longer
			// numbers keep only their leading digits.
			String str = Integer.toString(l);
			int len = digits - str.length();
			StringBuffer strBuf = new StringBuffer(digits);

			for (int i = 0; i < len; i++)
				strBuf.append("0");
			if (len < 0)
				str = str.substring(0, digits);
			return strBuf.append(str).toString();
		}


	}
	
	// header level pricing completion status of the pricing document; true if there is no pricing document
	public boolean getHdrLevelPricingCompletionStatus() {
		// Without a pricing document the header counts as complete.
		return (pricingDocument != null) ? pricingDocument
				.getHdrLevelPricingCompletionStatus() : true;
	}
	
	/**
	 * Attribute name mapped to a map from single attribute value to shared binding; bindings with
	 * several values are not cached.
	 */
	private Map attributeCache = new HashMap();

	IAttributeBinding createAttributeBinding(
		String attributeName,
		String[] attributeValues) {

		IApplicationField field = null;
		Map attributeValuesCache = null;
		// Once a procedure is added, only its relevant fields are accepted; before that any field
		// known to the customizing engine for this application is accepted.
		if (relevantAttributes != null) {
			field = relevantAttributes.getRelevantApplicationField(attributeName);
		}
		else {
			field =
				ConditionCustomizingEngineFactory
					.getFactory()
					.getCustomizingEngine(usage)
					.getApplicationField(application, attributeName);
		}

		IAttributeBinding attributeBinding = null;


		if (field != null) {
			// A single value reuses the cached binding for that name and value, so two items
			// binding "X" to ["10"] share one instance; several values always give a new binding.
			if (attributeValues.length == 1) {
				String attributeValue = attributeValues[0];
				attributeValuesCache = (Map) attributeCache.get(attributeName);
				if (attributeValuesCache != null) {
					attributeBinding = (IAttributeBinding) attributeValuesCache.get(attributeValue);
					if (attributeBinding == null) {
						attributeBinding =
							ConditionFindingEngineFactory.getFactory().getConditionFindingEngine(usage).createAttributeBinding(
								field,
								attributeValues);
						attributeValuesCache.put(attributeValue, attributeBinding);
						attributeCache.put(attributeName, attributeValuesCache);
					}
				}
				else {
					attributeValuesCache = new HashMap();
					attributeBinding =
						ConditionFindingEngineFactory
							.getFactory()
							.getConditionFindingEngine(usage)
							.createAttributeBinding(
							field,
							attributeValues);
					attributeValuesCache.put(attributeValue, attributeBinding);
					attributeCache.put(attributeName, attributeValuesCache);
				}
			}
			else {
				attributeBinding =
					ConditionFindingEngineFactory
						.getFactory()
						.getConditionFindingEngine(usage)
						.createAttributeBinding(
						field,
						attributeValues);
			}

		}
		// Null when the field is unknown, which makes setAttributeBinding store nothing.
		return attributeBinding;
	}

	/**
	 * Counts, per binding instance, how many users currently hold it.
	 */
	private Map attributeBindingUsageCounterRegister = new HashMap();

	void updateAtrributeUsageTracker(
		IAttributeBinding oldBinding,
		IAttributeBinding newBinding) {
		int usageCounter = 0;
		// The new binding's count is raised first, starting at 1 for a binding not yet registered.
		if (newBinding != null) {
			if ((Integer) attributeBindingUsageCounterRegister.get(newBinding) != null) {
				usageCounter = ((Integer) attributeBindingUsageCounterRegister.get(newBinding)).intValue();
				usageCounter++;
				attributeBindingUsageCounterRegister.put(
					newBinding,
					new Integer(String.valueOf(usageCounter)));
			}
			else {
				attributeBindingUsageCounterRegister.put(
					newBinding,
					new Integer(String.valueOf(1)));
			}
		}
		if (oldBinding != null) {
			if ((Integer) attributeBindingUsageCounterRegister.get(oldBinding) != null) {
				usageCounter = ((Integer) attributeBindingUsageCounterRegister.get(oldBinding)).intValue();
				usageCounter--;
			}
			// At zero the binding leaves the register and its value leaves the cache, so the next
			// request for that value builds a fresh binding.
			if (usageCounter == 0) {
				attributeBindingUsageCounterRegister.remove(oldBinding);
				Map attributeValuesCache = (Map) attributeCache.get(oldBinding.getApplicationField().getName());
				if ((oldBinding.getValues().length != 0)
					&& (attributeValuesCache != null))
					attributeValuesCache.remove(oldBinding.getValues()[0]);
				attributeCache.put(
					oldBinding.getApplicationField().getName(),
					attributeValuesCache);

			}
			else {
				// Otherwise the lowered count is stored back and the cache entry stays.
				attributeBindingUsageCounterRegister.put(
					oldBinding,
					new Integer(String.valueOf(usageCounter)));
			}
		}

	}

	/**
	 * Timestamp name mapped to a map from timestamp value to shared object; created by the first
	 * request.
	 */
	private Map accessTimestampCache = null;

	IConditionAccessTimestamp createConditionAccessTimestamp(String timestampName, SAPTimestamp timestampValue) {
		IConditionAccessTimestamp condAccessTimeStamp = null;
		HashMap accessTimeStampValueMap = null;
		// Same reuse as for attribute bindings: a cached object for this name and value is
		// returned, otherwise one is created by the pricing engine and cached.
		if (accessTimestampCache != null) {
			accessTimeStampValueMap =
				(HashMap) accessTimestampCache.get(timestampName);
			if (accessTimeStampValueMap == null) {
				condAccessTimeStamp =
					getPricingEngine().createConditionAccessTimestamp(
						timestampName,
						timestampValue);
				accessTimeStampValueMap = new HashMap();
				accessTimeStampValueMap.put(timestampValue, condAccessTimeStamp);
				accessTimestampCache.put( timestampName, accessTimeStampValueMap);
			}
			else {
				condAccessTimeStamp = (IConditionAccessTimestamp) accessTimeStampValueMap.get(timestampValue);
				if (condAccessTimeStamp == null) {
	
				condAccessTimeStamp =
					getPricingEngine().createConditionAccessTimestamp(
						timestampName,
						timestampValue);
				accessTimeStampValueMap.put(timestampValue, condAccessTimeStamp);
				accessTimestampCache.put( timestampName, accessTimeStampValueMap);
				}
			}
		}
		// first use: create the cache together with the requested value
		else {
			// First request: the cache, the value map for this name and the timestamp are all
			// created here.
			accessTimestampCache = new HashMap();
			accessTimeStampValueMap = new HashMap();
			condAccessTimeStamp =
				getPricingEngine().createConditionAccessTimestamp(
					timestampName,
					timestampValue);
			accessTimeStampValueMap.put(timestampValue, condAccessTimeStamp);
			accessTimestampCache.put( timestampName, accessTimeStampValueMap);
		}

		return condAccessTimeStamp;
	}

	/**
	 * Counts, per timestamp instance, how many users currently hold it.
	 */
	private Map accessTimestampUsageCounterRegister = new HashMap();

	void updateTimeStampUsageTracker(
		IConditionAccessTimestamp oldTimestamp,
		IConditionAccessTimestamp newTimestamp) {
		int usageCounter = 0;
		// The new timestamp's count is raised first, starting at 1 when it is not registered yet.
		if (newTimestamp != null) {
			if ((Integer) accessTimestampUsageCounterRegister.get(newTimestamp) != null) {
				usageCounter = ((Integer) accessTimestampUsageCounterRegister.get(newTimestamp)).intValue();
				usageCounter++;
				accessTimestampUsageCounterRegister.put(
					newTimestamp,
					new Integer(String.valueOf(usageCounter)));
			}
			else {
				accessTimestampUsageCounterRegister.put(
					newTimestamp,
					new Integer(String.valueOf(1)));
			}
		}
		if (oldTimestamp != null) {
			// The old timestamp's count is lowered; this expects it to have been registered by an
			// earlier call.
			usageCounter = ( (Integer) accessTimestampUsageCounterRegister.get(oldTimestamp)).intValue();
			usageCounter--;
			// At zero the timestamp leaves the register and its value leaves the cache, so the
			// next request builds a new one.
			if (usageCounter == 0) {
				accessTimestampUsageCounterRegister.remove(oldTimestamp);
				Map accessTimeStampValueMap = (Map) accessTimestampCache.get(oldTimestamp.getName());
				accessTimeStampValueMap.remove(oldTimestamp.getValue());
				accessTimestampCache.put(oldTimestamp.getName(),accessTimeStampValueMap);
			}
			else {
				accessTimestampUsageCounterRegister.put(
					oldTimestamp,
					new Integer(String.valueOf(usageCounter)));
			}
		}
	}


	public boolean isLazyItemLoadMode() {
		// Read by loadPricingDocument to choose the lazy load from external conditions.
		return lazyItemLoadMode;
	}

	public void setLazyItemLoadMode(boolean b) {
		// Only stored; it takes effect on the next loadPricingDocument call with external
		// conditions.
		lazyItemLoadMode = b;
		
	}

	public void setOptimizedGroupProcessMode(boolean b) {
		// Only stored; nothing here forwards it to the pricing document.
		optimizedGroupProcessMode = b;
		
	}

	public boolean isOptimizedGroupProcessMode() {
		return optimizedGroupProcessMode;
	}



	public void setLeanDocumentIndicator(boolean leanDocIndicator) {
		// Only stored and reported through isLeanDcoument.
		this.leanDocumentIndicator = leanDocIndicator;		
	}
	public boolean isLeanDcoument() {
		return leanDocumentIndicator;
	}

	
	void setPricingCompleteRequiredDuringLoad(boolean required){
		// Package-private setter; this class itself only reports the flag.
		this.pricingCompleteRequiredDuringLoad = required;
	}	
	
	public boolean isPricingCompleteRequiredDuringLoad() {
		return pricingCompleteRequiredDuringLoad;
	}
	
	

}
