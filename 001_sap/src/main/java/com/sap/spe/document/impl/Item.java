package com.sap.spe.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.logging.Message;
import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.base.util.J2SECompatibilityUtils;
import com.sap.spe.base.util.event.ClearAllStatusEvent;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.InfoStatusEvent;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.base.util.event.WarningStatusEvent;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ICurrencyConversionResult;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimension;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.userexit.IPricingPrepareFormula;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.spe.pricing.transactiondata.PricingTransactiondataConstants;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.vmc.exception.BaseException;
import com.sap.vmc.exception.BaseRuntimeException;
import com.sap.vmc.guid.GuidGenerator;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements an item of the pricing document.
 * The item keeps its attributes and forwards the pricing tasks to its pricing item.
 */
public class Item implements IItem, StatusListener {

	/** Type of log location */
	private final static ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(Item.class);

	/** Context for the pricing information in a popup protocol */
	public final static String PRICING_CONTEXT = "spe.pricing.pricingitem";
	/**
	 * Context for the exchange rate information in a (popup) protocol
	 */
	public final static String EXCHANGE_RATE_CONTEXT = "spe.document.item.exchangerate";

	protected Document document;
	/**
	 * Set and cleared only by PricingItemConnector. It is null while no pricing item has been
	 * created or after removal.
	 */
	protected IPricingItem pricingItem;
	protected IItem highLevelItem;

	private String id;
	private String externalId;

	protected String copyTypeName;
	protected BigDecimal sourceNetValue;
	protected BigDecimal targetNetValue;
	protected String sourceDocumentId;
	protected String sourceItemId;

	private String fixationGroupName;
	private String exchangeRateType;

	private BigDecimal multiplicity;

	protected Map attributes;
	private Map accessTimestamps;

	private Map externalDataSources;
	private List variantKeys;
	protected List subItems;

	public PricingItemConnector pricingItemConnector;

	protected IExternalPricingConditions externalPricingConditions;

	private IPricingProduct product;
	private IQuantityValue productQuantity;
	private IQuantityValue baseQuantity;
	protected IQuantityValue sourceSalesQuantity;
	private IPhysicalValue volume;
	private IPhysicalValue grossWeight;
	private IPhysicalValue netWeight;
	private IPhysicalValue points;
	private IExchangeRate exchangeRate;
	private Fraction productToBaseQuantityRatio;

	private SAPDate exchangeRateDate;
	private SAPTimestamp scaleBaseDate;
	private TimePeriod scaleTimePeriod;
	private TimePeriod conditionBaseTimePeriod;

	private Protocol protocol;
	private Protocol popupProtocol;

	private boolean isReturn;
	private boolean isStatistical;
	private boolean pricingItemIsUnchangeable;
	protected boolean performPricingAnalysis;
	protected boolean isRelevantForPricing;

	// Pricing type name transferred to the pricing item
	protected char pricingTypeName;

	protected ItemUserExitAccess itemUserExitAccess;

	/**
	 * Holds every name passed to setAttributeBinding, including those copied from the document in
	 * the constructor. Names are never taken out.
	 */
	private Set attributesSetExplicitly;

	private String  				conversionType;
    private String                  initialPricingTrace;
    private boolean                 returnInitialPricingTrace;

    private IExternalPricingCondition[] extPrcCondnsFromConfig;
    /**
     * Together with the document's lazy item load mode, decides whether creation adds the pricing
     * item without pricing.
     */
    private boolean loadedFromPersistency;

    /**
     * Constructor creates simple Item.
	 *
	 * @param document owner of the item
	 * @param product the products information
     */
    protected Item(Document document, IPricingProduct product) {

		this.document = document;
		this.product = product;

		attributes = new HashMap(30);
		attributesSetExplicitly = new HashSet(30);
		externalDataSources = new HashMap(4);
		accessTimestamps = new HashMap(4);
		variantKeys = new ArrayList();
		subItems = new ArrayList();

		protocol = new Protocol();
		popupProtocol = new Protocol();

		pricingItemConnector = new PricingItemConnector(document.getPricingDocumentConnector());

		// add document attributes (header, partners, etc)
		IAttributeBinding[] docAttributes = document.getAttributeEnvironment();

		for (int i = 0; i < docAttributes.length; i++) {

			// transfer item specific object attributes
			setAttributeBinding(docAttributes[i].getApplicationField().getName(), docAttributes[i].getValues());
		}

		// The flag starts false, so this schedules creation of the pricing item. The attribute
		// bindings set above requested pricing while the item was not yet relevant, and setAction
		// dropped those requests.
		setRelevantPricing(true);

		// Called from the constructor, so an override runs before a subclass's own field
		// initializers.
		itemUserExitAccess = createItemUserExitAccess();
	} // end of Item constructor

	/**
	 * get Pricing Item or create it
	 */
	public IPricingItem getPricingItem() {
        // Runs any pending action first, so the result reflects it. The result may still be null.
        pricingItemConnector.updatePricingItem();
		return pricingItem;
	} // end getPricingItem()

	public String getId() {

		// create a unique id
		if (id == null) {
			// Generated once on first read and kept afterwards; setId replaces it.
			id = GuidGenerator.getGuid();
		}
		return id;
	} // end getId()

	// interface of pricing item

	/**
	 * Get all pricing conditions assigned to the item
	 * @return
	 */
	public IPricingCondition[] getPricingConditions() {

		// Without a pricing item the result is an empty array, not null.
		if (getPricingItem() != null) {
			return getPricingItem().getPricingConditions();
		} else {
			return new IPricingCondition[0];
		}
	} // end getPricingConditions

	public Protocol getProtocol() {
		return protocol;
	}

	public Protocol getPopUpProtocol() {
		return popupProtocol;
	} // end getPopUpProtocol

	public void clearPopUpProtocol() {

		popupProtocol.clearAllLines();
	} // end clearPopUpProtocol

	public void clearPopUpProtocol(String context) {

		// only clear the given context in the popup protocol
		popupProtocol.clearLines(context);
	} // end clearPopUpProtocol

	// ------------------------
	// interface of item
	// -------------------------
	/**
	 *  Get the Attribute defined by the name
	 *
	 * @param attributeName
	 */
	public IAttributeBinding getAttributeBinding(String attributeName) {
		return (IAttributeBinding) attributes.get(attributeName);

	} // end getAttributeBinding

	/**
	 * Sets additional fitting Attribute for the item
	 *
	 * @param attributeName
	 * @param attributeValues
	 */
	public final IAttributeBinding setAttributeBinding(String attributeName, String[] attributeValues) {

		// Returns null without recording anything when the document creates no binding.
		IAttributeBinding attrBinding = document.createAttributeBinding(attributeName, attributeValues);

		if (attrBinding == null) {
			return null;
		}

		// remember that someone was setting this attribute explicitly
		attributesSetExplicitly.add(attributeName);

		IAttributeBinding oldValue = (IAttributeBinding) attributes.put(attributeName, attrBinding);

		// A first value (old value null) counts as a change. An equal value skips both the usage
		// tracker and repricing. The previous binding, or null, is returned.
		if (!attrBinding.equals(oldValue)) {

			// increase counter for the changed attribute
			document.updateAtrributeUsageTracker(oldValue, attrBinding);

			// recalculate the pricing
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		}
    // end if

		return oldValue;
	} // end setAttributeBinding

	protected void setAttributeEnvironment(IAttributeBinding[] attributeBindings) {

		for (int c = 0; c < attributeBindings.length; c++) {
			setAttributeBinding(attributeBindings[c].getName(), attributeBindings[c].getValues());
		} // end for

	} // end setAttributeEnvironment

	public void addVariantCondition(String key, double factor, String description) {

		IVariantCondition varCond = document.getPricingEngine().createVariantCondition(key, factor, description);

		// A duplicate by IVariantCondition equality is ignored, and no repricing is requested for
		// it.
		if (variantKeys.contains(varCond)) {
			return;
	    // end if
		}

		// needs pricing
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

		variantKeys.add(varCond);

	} // end addVariantCondition

	public void removeVariantCondition(String key) {

		// The probe carries factor 0 and no description, so it matches a stored entry only if
		// IVariantCondition equality ignores those two fields. Repricing is requested even when
		// nothing was removed.
		IVariantCondition varCond = document.getPricingEngine().createVariantCondition(key, 0d, null);

		variantKeys.remove(varCond);

		// needs pricing
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end removeVariantCondition

	public void removeAllVariantConditions() {
		variantKeys.clear();

		// needs pricing
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end removeAllVariantConditions

	/**
	 *  Sets whether Pricing Analysis should be performed for this item or not.
	 * By default Pricing Analysis is not performed
	 */
	public void setPerformPricingAnalysis(boolean b) {

		// Only an actual change marks the trace flag. It reaches the pricing item on the next
		// update that creates or prices it.
		if (performPricingAnalysis != b) {
			performPricingAnalysis = b;
			pricingItemConnector.changePerformPricingAnalysis();
		} // end if 

	} // end setPerformPricingAnalysis()

	/**
	 * Pricing this item
	 *
	 * Executes the pending pricing action of this item.
	 *
	 */
	public void pricing() {

		// execute the pending action
        pricingItemConnector.updatePricingItem();

	} // end pricing()

	/**
	 * 
	 * @see com.sap.spe.document.IItem#pricing(boolean)
	 */
	public void pricing(boolean redetermineAllConditions) {

		if (redetermineAllConditions) {
			pricingItemConnector.setAction(PricingItemAction.PERFORM_NEW_PRICING);
		} else {
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		}

		pricingItemConnector.updatePricingItem();

	}

	/**
	 * Get the net value for this item calculated in pricing items
	 * @return ICurrencyValue
	 */
	public ICurrencyValue getNetValue() {

		IPricingItem pricingItemUpd = getPricingItem();

		if (pricingItemUpd != null) {
			return pricingItemUpd.getNetValue();
		} else {
			// Without a pricing item, net and tax are both zero in the document currency, so the
			// gross value is zero too.
			return document.getConversionEngine().getCurrencyValue(Document.ZERO, document.getDocumentCurrency());
		}

	} // end getNetValue

	/**
	 * Get the tax value for this item calculated in the pricing items
	 * @return ICurrencyValue
	 */
	public ICurrencyValue getTaxValue() {

		IPricingItem pricingItemUpd = getPricingItem();

		if (pricingItemUpd != null) {
			return pricingItemUpd.getTaxValue();
		} else {
			return document.getConversionEngine().getCurrencyValue(Document.ZERO, document.getDocumentCurrency());
		}

	} // end getTaxValue

	/**
	 * Get the gross value (net value plus tax value) for this item
	 * @return ICurrencyValue
	 */
	public ICurrencyValue getGrossValue() {

		// For example, net 100.00 and tax 19.00 give a gross value of 119.00 in the document
		// currency.
		BigDecimal grossValue = getNetValue().getValue().add(getTaxValue().getValue());

		return document.getConversionEngine().getCurrencyValue(grossValue, document.getDocumentCurrency());
	} // end getGrossValue

	/**
	 * Get the document of this item
	 * @return
	 */
	public IDocument getDocument() {
		return document;
	} // end getDocument

	public String getConversionType() {
		// A missing type is stored as an empty string.
		if (conversionType == null) 
			conversionType = "";
		return conversionType;
	}

	// sub items

	/**
	 * Get the list of sub items of this item
	 *
	 * @return list of subitems
	 */
	public IItem[] getSubItems() {
		
		// The array has the runtime type of the document engine's item class, so callers may cast
		// it to that class's array type. Every sub item must be of that class.
		IItem itemArray[] = (IItem[]) Array.newInstance(document.getDocumentEngine().getItemClass(), subItems.size());
		itemArray = (IItem[]) subItems.toArray(itemArray);
		return itemArray;

	} // end getSubItems

	/** Highlevel item for this item */
	public IItem getHighLevelItem() {
		return highLevelItem;
	} // end getHighLevelItem()

	/**
	 * @param highLevelItem new High Level Item for this item.
	 */
	public void setHighLevelItem(IItem highLevelItem) {

		// update High Level Item only with new entry
		if (this.highLevelItem == highLevelItem) {
			// Compared by reference; only a different object requests repricing.
			return;
	    // end if
		}

		this.highLevelItem = highLevelItem;

		// recalculate pricing if something changed
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end setHighLevelItem

	/**
	 * Get the list of all sub items of this item (sub items of sub items ...)
	 *
	 * @return List of all subitems in the subitem tree
	 */
	public IItem[] getSubItemsRecursive() {
		
		List subItemsList = _getSubItemsRecursive();
		// Same array typing as getSubItems, applied to the whole sub item tree.
		IItem itemArray[] = (IItem[]) Array.newInstance(document.getDocumentEngine().getItemClass(), subItemsList.size());
		itemArray = (IItem[]) subItemsList.toArray(itemArray);
		return itemArray;
		
	} // end getSubItemsRecursive
	
	/**
	 * The first subItems.size() entries of the copy are the direct sub items, so get(i) stays
	 * valid while descendants are appended. The result lists the direct sub items first, then the
	 * descendants of each in turn. For example, children A and B, with A having child A1, give A,
	 * B, A1. Every sub item must be an Item for the cast.
	 */
	private List _getSubItemsRecursive() {

		List allSubitems = new ArrayList(subItems);

		for (int i = 0; i < subItems.size(); i++) {
			// itterate through all items and get subitems from them
			allSubitems.addAll(((Item) allSubitems.get(i))._getSubItemsRecursive());
		} // end for 

		return allSubitems;

	} // end _getSubItemsRecursive

	/**
	 * Add a sub item to this item
	 *
	 * @param pricingProduct the new sub items pricing product
	 */
	public IItem addSubItem(IPricingProduct pricingProduct) {
		Item item = new Item(document, pricingProduct);

		// add item to the sub items and set this item as its high level item
		addSubItem(item);

		return item;
	} // end addSubItem

	/**
	 * Add a sub item to this item
	 *
	 * @param item the new sub item
	 */
	public void addSubItem(IItem item) {

		subItems.add(item);
		// The child requests its own repricing through setHighLevelItem.
		item.setHighLevelItem(this);
	} // end addSubItem()

	/**
	 * Helper method for recursive removes from document.
	 *
	 * @param item Item which is removed
	 */
	protected void removeSubItemRecursive(IItem item) {

		document.removeItem(item.getId());
	} // end removeSubItemRecursive

	/**
	 * Remove a sub item from this item
	 *
	 * @param itemId id of sub item to be removed
	 */
	public void removeSubItem(String itemId) {

		// itemId must name an item of the document, because the result is used without a null
		// check.
		IItem item = document.getItem(itemId);
		subItems.remove(item);
		item.setHighLevelItem(null);

		// recalculate pricing if in a pricing level item
		if (isStatistical()) {
			// Removing a sub item requests repricing only for a statistical item.
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end removeSubItem()

	/**
	 * Helper method to recursively remove sub items.
	 *
	 */
	public void removeSubItemTree() {

		// remove sub items from document
		while (subItems.size() > 0) {

			// Nothing in this loop takes the entry out of subItems. The loop ends only if
			// document.removeItem does so; otherwise it repeats on the same sub item.
			IItem subitem = (IItem) subItems.get(0);
			removeSubItemRecursive(subitem);

		} // end while

	} // end removeSubItemTree

	/**
	 * Set the productQuantity of this item
	 *
	 * @param productQuantityValue amount and unit of the sales/product quantity of the item
	 */
	public void setProductQuantity(IQuantityValue productQuantityValue) throws ConversionMissingDataException {

		// Values are compared with compareTo, so 2.0 and 2.00 in the same unit count as equal and
		// do not trigger repricing.
		if (productQuantity == null || productQuantity.getValue().compareTo(productQuantityValue.getValue()) != 0 || !productQuantity.getUnitName().equals(productQuantityValue.getUnitName())) {
			productQuantity = productQuantityValue;

			// need to reset pricing if qty changes
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if		

		// Runs even when the quantity is unchanged, so base quantity and ratio are derived again
		// on every call.
		adjustBaseQtyBasedOnExtnlFraction();

	} // end setProductQuantity

	/**
	 * Set the quantity of this item
	 * @param salesQuantity amount of the sales quantity of the item
	 * @param salesQuantityUnit unit of the quantity of the item
	 */
	public void setProductQuantity(BigDecimal salesQuantity, String salesQuantityUnit) throws ConversionMissingDataException {
		try {
			setProductQuantity(document.getConversionEngine().getQuantityValue(salesQuantity, salesQuantityUnit, product));
		} catch (ConversionInconsistentDataException ex) {
			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 17,
			                                          "Unable to set the Product Quantity for product &1 and unit &2",
			                                          new Object[] { product.getExternalId(), salesQuantityUnit }, ex);
		}
	} //end setProductQuantity

	/**
	 * Set the base quantity of this item
	 *
	 * @param baseQuantityValue Base quantity for item
	 */
	public void setBaseQuantity(IQuantityValue baseQuantityValue) {

		if (baseQuantity == null || baseQuantity.getValue().compareTo(baseQuantityValue.getValue()) != 0 || !baseQuantity.getUnitName().equals(baseQuantityValue.getUnitName())) {
			baseQuantity = baseQuantityValue;

			// need to reset pricing if qty changes
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if 

	} // end setBaseQuantity

	/**
	 * Set the ratio of sales quantity to base quantity
	 */
	private void setSalesToBaseQuantityRatio(Fraction ratio) {

		// Numerator, denominator and exponent are compared one by one. Any difference replaces the
		// ratio and requests repricing.
		if (productToBaseQuantityRatio == null || productToBaseQuantityRatio.getNumerator() != ratio.getNumerator() || productToBaseQuantityRatio.getDenominator() != ratio.getDenominator() || productToBaseQuantityRatio.getExponent() != ratio.getExponent()) {
			productToBaseQuantityRatio = ratio;

			// need to reset pricing
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if		

	} // end setSalesToBaseQuantityRatio()

	/**
	 *  Set the conditionAccessTimestamp of this item
	 * 
	 * @param conditionAccessTimestampName Name for conditionAccessTimestamp
	 * @param conditionAccessTimestampValue Value of conditionAccessTimestamp
	 */
	public void setConditionAccessTimestamp(String conditionAccessTimestampName, SAPTimestamp conditionAccessTimestampValue) {

		IConditionAccessTimestamp timestamp =
			document.createConditionAccessTimestamp(conditionAccessTimestampName, conditionAccessTimestampValue);

		IConditionAccessTimestamp oldTimestamp =
			(IConditionAccessTimestamp) accessTimestamps.put(conditionAccessTimestampName, timestamp);

		// The usage tracker counts new and changed timestamps; an equal timestamp leaves it alone.
		// No repricing is requested in any of these cases.
		if (oldTimestamp != null && !oldTimestamp.equals(timestamp)) {

			// increase counter for the changed timestamp
			document.updateTimeStampUsageTracker(oldTimestamp, timestamp);
		} else if (oldTimestamp == null) {

			// increase counter for the new timestamp
			document.updateTimeStampUsageTracker(null, timestamp);
		}		

	} // end setConditionAccessTimestamp

	/**
	 * set the Scale Base Date of this item  
	 * 
	 * @param timestamp
	 */
	public void setScaleBaseTimestamp(SAPTimestamp timestamp) {

		// if no earlier date is set then take new one
		if (scaleBaseDate == null) {
			if (timestamp != null) {
				scaleBaseDate = timestamp;
				pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
			} // end if
		} else if (!scaleBaseDate.equals(timestamp)) {
			// Once a value is set, passing null clears it and requests repricing. While no value
			// is set, null is ignored.
			scaleBaseDate = timestamp;
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setScaleBaseTimestamp

	/**
	 * set the Scale Base time period of this item
	 * @param scalePeriods
	 */
	public void setScaleBaseTimePeriod(TimePeriod scalePeriods) {

		// if no earlier date is set then take new one
		if (scaleTimePeriod == null) {
			if (scalePeriods != null) {
				scaleTimePeriod = scalePeriods;
				pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
			} // end if
		} else if (!scaleTimePeriod.equals(scalePeriods)) {
			// Same null handling as setScaleBaseTimestamp.
			scaleTimePeriod = scalePeriods;
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setScaleBaseTimePeriod

	/**
	 * set the condition base time period of this item
	 * 
	 * @param conditionBasePeriods
	 */
	public void setConditionBaseTimePeriod(TimePeriod conditionBasePeriods) {

		// if no earlier time period is set then take new one
		if (conditionBaseTimePeriod == null) {
			if (conditionBasePeriods != null) {
				conditionBaseTimePeriod = conditionBasePeriods;
				pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		    // end if
			}
        } else if (!conditionBaseTimePeriod.equals(conditionBasePeriods)) {
			// Same null handling as setScaleBaseTimestamp.
			conditionBaseTimePeriod = conditionBasePeriods;
            pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
        } // end if

	} // end setConditionBaseTimePeriod

	/**
	 * Mark this item Item as a return item (negative quantities)
	 * @param isReturn
	 */
	public void setReturn(boolean isReturn) {
		if (this.isReturn != isReturn) {

			this.isReturn = isReturn;

			// recalculate pricing
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setReturn

	/**
	 * Mark this Item as a statistical item (no inpact on document value)
	 * @param isStatistical
	 */
	public void setStatistical(boolean isStatistical) {

		if (this.isStatistical != isStatistical) {

			this.isStatistical = isStatistical;

			// recalculate pricing
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setStatistical

	/**
	 * Mark this Item as an item which cannot be repriced.
	 * @param pricingItemIsUnchangeable
	 */
	public void setUnchangeable(boolean pricingItemIsUnchangeable) {
		if (this.pricingItemIsUnchangeable != pricingItemIsUnchangeable) {
			this.pricingItemIsUnchangeable = pricingItemIsUnchangeable;

			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if
	} // end setUnchangeable
	
	private void setRelevantPricing(boolean isRelevantForPricing) {
		if (this.isRelevantForPricing != isRelevantForPricing) {
			// The flag is set before the request, because setAction ignores CREATE_PRICING_ITEM
			// for an item not relevant for pricing.
			if (isRelevantForPricing) {
				this.isRelevantForPricing = true;
				pricingItemConnector.setAction(PricingItemAction.CREATE_PRICING_ITEM);
			} else {
				// The request is made while the flag is still true, because setAction schedules
				// removal only for a relevant item.
				pricingItemConnector.setAction(PricingItemAction.REMOVE_PRICING_ITEM);
				this.isRelevantForPricing = false;
			} // end else
		} // end if
	} // end setRelevantPricing
					 
		/**
		 * 
		 * @see com.sap.spe.document.IItem#setRelevantForPricing(boolean)
		 */
	public void setRelevantForPricing(boolean isRelevantForPricing) {
		setRelevantPricing(isRelevantForPricing);
	}

	/**
	 * 
	 * @see com.sap.spe.document.IItem#isRelevantForPricing()
	 */
	public boolean isRelevantForPricing() {
		return isRelevantForPricing;
	}
		
	/**
	 * Stets the gross weight for this item
	 *
	 * @param grossWeightValue Weight value
	 */
	public void setGrossWeight(IPhysicalValue grossWeightValue) {

		// can be null according to the interface
		if (grossWeightValue == null) {
			// A null value is ignored, so a weight once set cannot be cleared through this method.
			// Volume, net weight and points follow the same rule.
			return;
		} // end if

		// Values are compared with compareTo, so a change of scale alone does not trigger
		// repricing.
		if (grossWeight == null || grossWeight.getValue().compareTo(grossWeightValue.getValue()) != 0 || !grossWeight.getUnitName().equals(grossWeightValue.getUnitName())) {
			grossWeight = grossWeightValue;

			// need to reset pricing if qty changes
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if 

	} // end setGrossWeight

	/**
	 * Stets the gross weight for this item
	 *
	 * @param value weight as a decimal value
	 * @param unitName weight unit
	 */
	public void setGrossWeight(BigDecimal value, String unitName) {

		try {
			setGrossWeight(document.getConversionEngine().getPhysicalValue(value, unitName));
		} catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 18,
			                                          "Setting of the Gross Weight failed :(&1, &2)",
			                                          new Object[] { unitName, J2SECompatibilityUtils.bigDecimalToString(value)}, e);
		}
	} // end setGrossWeight

	/**
	 * Stets the net weight for this item
	 *
	 * @param netWeightValue Weight value
	 */

	public void setNetWeight(IPhysicalValue netWeightValue) {

		// can be null according to the interface
		if (netWeightValue == null) {
			return;
		} // end if

		if (netWeight == null || netWeight.getValue().compareTo(netWeightValue.getValue()) != 0 || !netWeight.getUnitName().equals(netWeightValue.getUnitName())) {
			netWeight = netWeightValue;

			// need to reset pricing if qty changes
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if 

	} // end setNetWeight

	/**
	 * Stets the Net weight for this item
	 *
	 * @param value weight as a decimal value
	 * @param unitName weight unit
	 */
	public void setNetWeight(BigDecimal value, String unitName) {

		try {
			setNetWeight(document.getConversionEngine().getPhysicalValue(value, unitName));
		} catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {

			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 19,
			                                           "Setting of the Net Weight failed :(&1, &2)",
			                                          new Object[] { unitName, J2SECompatibilityUtils.bigDecimalToString(value)}, e);
		}
	} //	end setNetWeight

	/**
	 * Stets the Volume for this item
	 *
	 * @param volume Volume value
	 */
	public void setVolume(IPhysicalValue volume) {

		// can be null according to the interface
		if (volume == null) {
			return;
		} // end if

		if (this.volume == null || this.volume.getValue().compareTo(volume.getValue()) != 0 || !this.volume.getUnitName().equals(volume.getUnitName())) {
			this.volume = volume;

			// need to reset pricing if qty changes
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if 

	} // end setVolume

	/**
	 * Stets the Volume for this item
	 *
	 * @param value Volume of the Item as a decimal value
	 * @param unitName Volume unit
	 */
	public void setVolume(BigDecimal value, String unitName) {

		try {
			setVolume(document.getConversionEngine().getPhysicalValue(value, unitName));
		} catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 20,
			                                          "Setting of the Volume failed :(&1, &2)",
			                                          new Object[] { unitName, J2SECompatibilityUtils.bigDecimalToString(value)}, e);
		}
	} //	end setVolume

	/**
	 * Sets the points info for this item
	 *
	 * @param pointsValue points value
	 */
	public void setPoints(IPhysicalValue pointsValue) {

		// can be null according to the interface
		if (pointsValue == null) {
			return;
		} // end if 

		if (points == null || points.getValue().compareTo(pointsValue.getValue()) != 0 || !points.getUnitName().equals(pointsValue.getUnitName())) {
			points = pointsValue;

			// need to reset pricing if qty changes
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setPoints

	/**
	 * Sets the points info for this item
	 *
	 * @param value point as a decimal value
	 * @param unitName units
	 */
	public void setPoints(BigDecimal value, String unitName) {

		try {
			setPoints(document.getConversionEngine().getPhysicalValue(value, unitName));
		} catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 21,
			                                          "Setting of the Points failed :(&1, &2)",
			                                          new Object[] { unitName, J2SECompatibilityUtils.bigDecimalToString(value)}, e);

		}

	} // end setPoints

	/**
	 * Sets the multiplicity for this item
	 *
	 * @param multiplicity
	 */
	public void setMultiplicity(BigDecimal multiplicity) {

		if (this.multiplicity == null || this.multiplicity.compareTo(multiplicity) != 0) {
			this.multiplicity = multiplicity;

			// need to reset pricing if parameters change
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setMultiplicity

	/**
	 * Set a given exchange rate for this item
	 *
	 * @param exRate the Exchange Rate object for this item
	 */
	public void setExchangeRate(IExchangeRate exRate) {

		// set to remove past conversion messages in protocol
		protocol.clearLines(EXCHANGE_RATE_CONTEXT);

		this.exchangeRate = exRate;

		// Repricing is requested even when the same rate object is passed again.
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end setExchangeRate

	/**
	 * Define an exchange rate for this item
	 *
	 * @param exchangesRateType as M
	 * @param exchangeRateDate exchange rate date
	 * @param externalExchangeRate exchange rate value , if provided, this is the document rate(conversion factor to be converted into intermediate exchange rate), else auto computed
	 */
	public void setExchangeRate(String exchangesRateType, SAPDate exchangeRateDate, BigDecimal externalExchangeRate)
		throws ConversionMissingDataException, CurrencyConversionException {

		// Type and date are stored before the conversion, so they stay changed when it throws. A
		// null date becomes today through getExchangeRateDate.
		exchangeRateType = exchangesRateType;
		this.exchangeRateDate = exchangeRateDate;
		// One unit of local currency is converted into the document currency, and the rate of that
		// conversion is kept.
		ICurrencyValue valueIn =
			document.getConversionEngine().getCurrencyValue(ConversionConstants.C_ONE, document.getLocalCurrency());

		ICurrencyConversionResult res =
			valueIn.convertToForeignCurrency(
				getExchangeRateDate(),
				document.getDocumentCurrency(),
				exchangeRateType,
				externalExchangeRate);

		setExchangeRate(res.getExchangeRate());

	} // end setExchangeRate

	/**
	 * Get external data source (external rate, base or conversion factor) for item.
	 * With external data a serice can define it's own rate in number of units.
	 * It can be a percentage or even an absolut value for a pricing element type
	 *
	 * @param pricingConditionTypeName the pricing condition type where the external data 
	 * should override the material rate. 
	 * (the material rate is used as default if there is no external data)
	 * @param externalDataSource the rate source
	 */
	public void setExternalDataSource(String pricingConditionTypeName, IExternalDataSource externalDataSource) {

		List dataSources = new ArrayList();
		dataSources.add(externalDataSource);

		// Replaces every data source held for this condition type with this single one.
		externalDataSources.put(pricingConditionTypeName, dataSources);

		// recalculate pricing if something changed
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end setExternalDataSource

	/**
	 * Adds an external data source (external rate, base or conversion factor) for item.
	 * With external data a serice can define it's own rate in number of units.
	 * It can be a percentage or even an absolut value for a pricing element type
	 *
	 * @param pricingConditionTypeName the pricing condition type where the external data 
	 * should override the material rate. 
	 * (the material rate is used as default if there is no external data)
	 * @param externalDataSource the rate source
	 */
	public void addExternalDataSource(String pricingConditionTypeName, IExternalDataSource externalDataSource) {

		// Appends to the sources of this condition type, whereas setExternalDataSource replaces
		// them.
		List dataSources = (List) externalDataSources.get(pricingConditionTypeName);

		// already set ?
		if (dataSources == null) {

			dataSources = new ArrayList();
			externalDataSources.put(pricingConditionTypeName, dataSources);
		} // end if

		dataSources.add(externalDataSource);

		// recalculate pricing if something changed
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end addExternalDataSource

	/**
	 * Define an external data source (external rate, base or conversion factor) for item.
	 * With external data a serice can define it's own rate in number of units.
	 * It can be a percentage or even an absolut value for a pricing element type
	 *
	 * @param pricingConditionTypeName the pricing condition type where the external data 
	 * should override the material rate. 
	 * (the material rate is used as default if there is no external data)
	 * @param rateValue value of the rate or percentage
	 * @param rateUnit unit of the rate value
	 * @param pricingUnitValue number of rate units
	 * @param pricingUnitUnit unit of rate units
	 * @param calculationType - Calculation type of the pricing condition
	 * @param conditionBaseValue the condition base value
	 */
	public void setExternalDataSource(
		String pricingConditionTypeName,
		BigDecimal rateValue,
		String rateUnit,
		BigDecimal pricingUnitValue,
		String pricingUnitUnit,
		char calculationType,
		BigDecimal conditionBaseValue) {

		setExternalDataSource(
			pricingConditionTypeName,
			document.getPricingEngine().getExternalDataSource(
				rateValue,
				rateUnit,
				pricingUnitValue,
				pricingUnitUnit,
				calculationType,
				conditionBaseValue)
            );

	} // end setExternalDataSource

	/**
	 * Removes an external data source (external rate, base or conversion factor) for this item.
	 * With external data a serice can define it's own rate in number of units.
	 * It can be a percentage or even an absolut value for a pricing element type
	 *
	 * @param pricingConditionTypeName the pricing condition type where the external data 
	 * should override the material rate. 
	 * (the material rate is used as default if there is no external data)
	 */
	public void removeExternalDataSource(String pricingConditionTypeName) {

		externalDataSources.remove(pricingConditionTypeName);

		// recalculate pricing if something changed
		pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);

	} // end removeExternalDataSource

	/**
	 * Imports pricing conditions from an external source
	 */
	public void importPricingConditions(
		char pricingTypeName,
		String copyTypeName,
		BigDecimal srcNetValue,
		BigDecimal tarNetValue,
		IExternalPricingConditions conditions,
		IQuantityValue sourceSalesQuantity) {

		// Stored for the COPY_PRICING_ITEM_FROM_EXTERNAL case of the connector, which reads these
		// fields when the action runs.
		externalPricingConditions = conditions;
		this.pricingTypeName = pricingTypeName;
		this.copyTypeName = copyTypeName;
		sourceNetValue = srcNetValue;
		targetNetValue = tarNetValue;
		this.sourceSalesQuantity = sourceSalesQuantity;

		// load the pricing item from the external conditions
		pricingItemConnector.setAction(PricingItemAction.COPY_PRICING_ITEM_FROM_EXTERNAL);

	} // end importPricingConditions

	/**
	 * Imports pricing conditions from an external source, the source sales quantity given as value and unit
	 */
	public void importPricingConditions(
		char pricingTypeName,
		String copyTypeNameString,
		BigDecimal srcNetValue,
		BigDecimal tarNetValue,
		IExternalPricingConditions conditions,
		BigDecimal sourceSalesQuantityValueString,
		String sourceSalesQuantityUnitString) {

		IQuantityValue sourceSalesQuantityValue = null;

		// Without a value, or with an empty unit, the source quantity is null for the import. A
		// failed conversion is logged and also leaves it null.
		if (sourceSalesQuantityValueString != null && sourceSalesQuantityUnitString != null
			&& sourceSalesQuantityUnitString.length() > 0) {
			try {
				sourceSalesQuantityValue =
					document.getConversionEngine().getQuantityValue(
						sourceSalesQuantityValueString,
						sourceSalesQuantityUnitString,
						product);

			} catch (Exception e) {

				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,
					"PRC_PRI", 144,
					"Call of getQuantityValue() failed.",
					new Object[] {},
					e);

			} // catch
		} // end if

		importPricingConditions(
			pricingTypeName,
			copyTypeNameString,
			srcNetValue,
			tarNetValue,
			conditions,
			sourceSalesQuantityValue);

	} // end importPricingConditions

	/**
	 * Imports pricing conditions with reference to a source document item
	 */
	public void importPricingConditions(
		char pricingTypeName,
		String copyTypeNameString,
		BigDecimal sourceNetValue,
		BigDecimal targetNetValue,
		String sourceDocumentId,
		String sourceItemId,
		BigDecimal sourceSalesQuantityValueString,
		String sourceSalesQuantityUnitString) {

		this.pricingTypeName = pricingTypeName;
		copyTypeName = copyTypeNameString;
		this.sourceNetValue = sourceNetValue;
		this.targetNetValue = targetNetValue;
		this.sourceDocumentId = sourceDocumentId;
		this.sourceItemId = sourceItemId;

		// Here a missing unit or a failed conversion leaves sourceSalesQuantity at its previous
		// value.
		if (sourceSalesQuantityValueString != null && sourceSalesQuantityUnitString != null
			&& sourceSalesQuantityUnitString.length() > 0) {
			try {
				sourceSalesQuantity =
					document.getConversionEngine().getQuantityValue(
						sourceSalesQuantityValueString,
						sourceSalesQuantityUnitString,
						product);

			} catch (Exception e) {

				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,
					"PRC_PRI", 144,
					"Call of getQuantityValue() failed.",
					new Object[] {},
					e);

			} // catch
		} // end if

		// load the pricing item with reference
		pricingItemConnector.setAction(PricingItemAction.COPY_PRICING_ITEM_WITH_REFERENCE);

	} // end importPricingConditions

	/**
	 * set the fixation group name, an empty name removes the fixation group
	 */
	public void setFixationGroupName(String fixationGroupName) {

		// An empty name maps to null, which removes the fixation group. Repricing is requested
		// only when the mapped name differs from the one held.
		String mappedFixationGroupName = fixationGroupName.length() > 0 ? fixationGroupName : null;

		if ((this.fixationGroupName != null && !this.fixationGroupName.equals(mappedFixationGroupName))
			|| (this.fixationGroupName == null && mappedFixationGroupName != null)) {

			this.fixationGroupName = mappedFixationGroupName;
			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setFixationGroupName

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	} // end setExternalId

	public void setId(String id) {

		String oldId = this.id;

		// The pricing item gets the new id first. Then the field is updated and the document maps
		// the old id to the new one.
		if (!oldId.equals(id)) {

			if (pricingItem != null) {
				pricingItem.setId(id);
			} // end if

			this.id = id;

			// let the document know the new id
			document.replaceItemId(oldId, this.id);
		} // end if

	} // end setId

	public void setProduct(IPricingProduct product) {

		// Products count as the same by id only. On a change, the quantities and ratio are reset
		// so that their getters rebuild them as zero in the new product's base unit and a ratio of
		// 1/1.
		if (!product.getId().equals(this.product.getId())) {
			this.product = product;

			// quantities depend on the product
			productQuantity = null;
			baseQuantity = null;
			productToBaseQuantityRatio = null;

			pricingItemConnector.setAction(PricingItemAction.PERFORM_PRICING);
		} // end if

	} // end setProduct

	public IItemBase[] getSubItemBases() {
		return getSubItems();
	} // end getSubItemBases

	public IItemBase getHighLevelItemBase() {
		return getHighLevelItem();
	} // end getHighLevelItemBase

	public String getExternalId() {

		if (externalId == null) {
			// Generated once on first read and kept afterwards.
			externalId = Document.ExternalIdGenerator.getID();
		} // end if

		return externalId;

	} // end getExternalId

	public IPricingProduct getProduct() {
		return product;
	} // end getProduct

	public IAttributeBinding[] getAttributeEnvironment() {

		IAttributeBinding[] attrBindingArray = new IAttributeBinding[attributes.size()];
		return (IAttributeBinding[]) attributes.values().toArray(attrBindingArray);

	} // end getAttributeEnvironment

	public Map getAttributeBindingsAsMap() {
		// This is the internal map itself. Changes made through it skip the usage tracker, the
		// explicit-set record and repricing.
		return attributes;
	} // end getAttributeBindingsAsMap

	private IPhysicalUnit getSIUnitForMass() {

		try {
			return document.getConversionEngine().getSiUnitForDimension("MASS");

		} catch (ConversionMissingDataException ex) {

			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 152,
			                                          "Error while retrieveing the SI unit for a dimension : &1",
			                                          new Object[] { "MASS" }, ex);

			return null;
		}
	} //getSIUnitForMass

	private IPhysicalUnit getSIUnitForPoints() {

		try {

			IDimension pointDimension = document.getConversionEngine().getPointsDimension();
			return document.getConversionEngine().getPhysicalUnit(pointDimension.getSIUnit());

		} catch (ConversionMissingDataException ex) {

			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 152,
			                                          "Error while retrieveing the SI unit for a dimension : &1",
			                                          new Object[] { "POINTS" }, ex);

			return null;
		}
	} //	getSIUnitForPoints

	private IPhysicalUnit getSIUnitForVolume() {

		try {
			return document.getConversionEngine().getSiUnitForDimension("VOLUME");

		} catch (ConversionMissingDataException ex) {

			ConversionConstants.CATEGORY.logThrowable(500,
                                                      LOCATION,
                                                      "PRC_CNV", 152,
			                                          "Error while retrieveing the SI unit for a dimension : &1",
			                                          new Object[] { "VOLUME" }, ex);

			return null;
		}
	} //end getSIUnitForVolume

	public IVariantCondition[] getVariantConditions() {

		IVariantCondition[] variantConditionArray = new IVariantCondition[variantKeys.size()];
		variantConditionArray = (IVariantCondition[]) variantKeys.toArray(variantConditionArray);

		return variantConditionArray;

	} // end getVariantConditions

	public IExchangeRate getExchangeRate() {

		if (exchangeRate == null) {

			// A failure is only logged. The rate stays null, this call returns null, and the next
			// call tries again.
			try {

				// create exchange rate
				setExchangeRate(getExchangeRateType(), getExchangeRateDate(), null);
			} catch (Exception e) {

				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,
					"PRC_PRI", 145,
					"Exchanging of rate conversion failed.",
					new Object[] {},
					e);

			} // catch

		} // end if

		return exchangeRate;
	} // end getExchangeRate

	public String getExchangeRateType() {

		if (exchangeRateType == null) {
			// A missing type defaults to "M", and the default is stored.
			exchangeRateType = "M";
		} // end if

		return exchangeRateType;

	} // end getExchangeRateType

	public SAPDate getExchangeRateDate() {

		if (exchangeRateDate == null) {
			exchangeRateDate = SAPDate.today();
		} // end if

		return exchangeRateDate;

	} // end getExchangeRateDate

	// get timestaps
	public IConditionAccessTimestamp[] getConditionAccessTimestampEnvironment() {

		IConditionAccessTimestamp[] timestampArray = new IConditionAccessTimestamp[accessTimestamps.size()];
		timestampArray = (IConditionAccessTimestamp[]) accessTimestamps.values().toArray(timestampArray);

		return timestampArray;

	} // end getConditionAccessTimestampEnvironment

	public IExternalDataSource[] getExternalDataSources() {

		// collect the data sources of all condition types
		Collection allDataSources = externalDataSources.values();

		// Sources of all condition types go into one array. The order across types follows the
		// HashMap and is not fixed.
		List bigList = new ArrayList();
		Iterator iterator = allDataSources.iterator();
		while (iterator.hasNext()) {
			List smallList = (List) iterator.next();
			bigList.addAll(smallList);
		} // end while

		IExternalDataSource[] dataSources = new IExternalDataSource[bigList.size()];
		dataSources = (IExternalDataSource[]) bigList.toArray(dataSources);
		return dataSources;

	} // end getExternalDataSources

	public SAPTimestamp getScaleBaseTimestamp() {
		return scaleBaseDate;

	} // end getScaleBaseTimestamp

	public TimePeriod getScaleBaseTimePeriod() {
		return scaleTimePeriod;

	} // end getScaleBaseTimePeriod

	public TimePeriod getConditionBaseTimePeriod() {
		return conditionBaseTimePeriod;
	} // end getConditionBaseTimePeriod

	public IQuantityValue getProductQuantity() {

		// Built lazily as zero in the product's base unit. If that fails, the field stays null,
		// this call returns null, and the next call tries again.
		if (productQuantity == null) {
			try {
				productQuantity =
					document.getConversionEngine().getQuantityValue(
						PricingTransactiondataConstants.ZERO,
						product.getBaseUnit());

			} catch (Exception e) {

				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,
					"PRC_PRI", 144,
					"Call of getQuantityValue() failed.",
					new Object[] {},
					e);

			} // catch
		} // end if

		return productQuantity;
	} // end getProductQuantity

	public IQuantityValue getBaseQuantity() {

		if (baseQuantity == null) {
			try {
				baseQuantity =
					document.getConversionEngine().getQuantityValue(
						PricingTransactiondataConstants.ZERO,
						product.getBaseUnit());

			} catch (Exception e) {

				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,
					"PRC_PRI", 144,
					"Call of getQuantityValue() failed.",
					new Object[] {},
					e);

			}

		}

		return baseQuantity;

	}

	public Fraction getProductToBaseQuantityRatio() {
		if (productToBaseQuantityRatio == null) {
			// 1 to 1 ratio
			productToBaseQuantityRatio = new Fraction(1, 1);
		}

		return productToBaseQuantityRatio;
	} // end getProductToBaseQuantityRatio()

	public IPhysicalValue getGrossWeight() {

		if (grossWeight == null) {
			// Zero in the SI mass unit. If that unit cannot be found, null is passed as the unit.
			grossWeight = document.getConversionEngine().getPhysicalValue(PricingTransactiondataConstants.ZERO, getSIUnitForMass());
		}

		return grossWeight;

	} // end getGrossWeight

	public IPhysicalValue getNetWeight() {

		if (netWeight == null) {
			netWeight = document.getConversionEngine().getPhysicalValue(PricingTransactiondataConstants.ZERO, getSIUnitForMass());
		}

		return netWeight;

	} // end getNetWeight

	public IPhysicalValue getPoints() {

		if (points == null) {
			points = document.getConversionEngine().getPhysicalValue(PricingTransactiondataConstants.ZERO, getSIUnitForPoints());
		}
		return points;

	} // getPoints

	public IPhysicalValue getVolume() {

		if (volume == null) {
			volume = document.getConversionEngine().getPhysicalValue(PricingTransactiondataConstants.ZERO, getSIUnitForVolume());
		}

		return volume;

	} //	end getVolume

	public boolean isReturn() {
		return isReturn;
	}

	public boolean isStatistical() {
		return isStatistical;
	}

	public boolean isTracing() {
		return performPricingAnalysis;
	}

	public boolean isUnchangeable() {
		return pricingItemIsUnchangeable;
	}

	/**
	 * get external data source (external rate, base or conversion factor) for item.
	 * With external data a service can define it's own rate in number of units.
	 * It can be a percentage or even an absolut value for a pricing element type
	 *
	 * @return list of all external data source
	 */
	public IExternalDataSource[] getExternalDataSource(IPricingConditionType pricingConditionType) {

		if (pricingConditionType == null) {
			// Returns null rather than an empty array, both for a null type and for a type without
			// sources.
			return null;
		}

		// get external data sources
		List dataSources = (List) externalDataSources.get(pricingConditionType.getName());

		// no data set for this type
		if (dataSources == null) {
			return null;
		}

		IExternalDataSource[] dataSourceArray = new IExternalDataSource[dataSources.size()];
		dataSources.toArray(dataSourceArray);

		return dataSourceArray;
	} // end getExternalDataSource

	/**
	 * get the fixation group name
	 */
	public String getFixationGroupName() {
		return fixationGroupName;
	} // end getFixationGroupName

	/**
	 * get the multiplicity
	 */
	public BigDecimal getMultiplicity() {

		// Defaults to one, and the default is stored.
		if (multiplicity == null) {
			multiplicity = PricingTransactiondataConstants.ONE;
		} // end if

		return multiplicity;

	} // end getMultiplicity

	// -----------------------------------------------
	// supporting methods
	// -----------------------------------------------

	/**
	 * Schedules the creation of the pricing item if it doesn't exist yet
	 * and the document has a pricing document
	 */
	public void updatePricingItem() {

		// create only if not yet set
		if (pricingItem == null) {
			// Creation is scheduled only when no pricing item exists and the document has a
			// pricing document.
			if (document.getPricingDocument() != null) {
				pricingItemConnector.setAction(PricingItemAction.CREATE_PRICING_ITEM);
		    }
		}
	} // end updatePricingItem

	/**
	 * Detaches this item from its document
	 */
	public void removeDocument() {
		document = null;
	}

	// listener for errros in pricing item for being able to notify outside
	public void setStatusMessage(StatusEvent e) {

		Protocol _protocol;

		// Popup events go to the popup protocol; all others go to the item protocol.
		if (e.getPopUpFlag()) {
			_protocol = popupProtocol;
		} else {
			_protocol = protocol;
		} // end else

		// unknown event types are treated as errors
		String messageType = null;

		if (e instanceof ErrorStatusEvent) {
			messageType = "E";
        } else if (e instanceof WarningStatusEvent) {
			messageType = "W";
        } else if (e instanceof InfoStatusEvent) {
			messageType = "I";
        } else {
			messageType = "E";
        }

		if (messageType != null) {

			// T100 messages carry message area, number and arguments. Other events carry only
			// their text.
			if (e.isT100Message()) {

				Message message = new Message(e.getMessageArea(), e.getMessageNumber(), e.getMessage(), e.getMessageArguments());
				_protocol.append(messageType, message, e.getContext());

			} else {
				_protocol.append(messageType, e.getMessage(), e.getContext());
			} // end else

		} // end if

	} // end setStatusMessage

	/**
	 *  Cleans all pricing messages in this item
	 */
	public void clearStatusMessage(StatusEvent e) {

		// delete messages in the context of the event
		if (e instanceof ClearAllStatusEvent) {
			// Only ClearAllStatusEvent clears anything, and it clears both protocols for the event
			// context.
			clearProtocol(e.getContext());
			clearPopUpProtocol(e.getContext());
		}
	} // end clearStatusMessage

	/**
	 *  Cleans all messages of the item protocol for a given context
	 */
	public void clearProtocol(String context) {
		protocol.clearLines(context);

	} // end clearProtocol

	/**
	 *  Cleans all messages of the item protocol
	 */
	public void clearProtocol() {
		protocol.clearLines(null);

	} // end clearProtocol

	/**
	 * Creates the user exit access object for this item.
	 * Can be overridden to create application specific access objects
	 */
	protected ItemUserExitAccess createItemUserExitAccess() {
		// The access object shares the live attribute map, so it sees later binding changes.
		return new ItemUserExitAccess(this, attributes);
	} // end createItemUserExitAccess

	/**
	 * Checks if this attribute was set explicitly via setAttribute binding
	 * 
	 * @param attributeName
	 * @return true if the attribute was explicitly set 
	 */
	boolean isAttributeSetExplicitly(String attributeName) {
		return attributesSetExplicitly.contains(attributeName);
	}

	protected ItemUserExitAccess getItemUserExitAccess() {
		return itemUserExitAccess;
	}

	protected void processItemUserExit() {

		// Items not relevant for pricing skip the pricing-preparation user exits.
		if (!isRelevantForPricing) {
			return;
	    // end if
		}

		// get formula container from customizing
		IConditionCustomizingEngine customizingEngine =
			ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(document.getUsage());

		try {
			// get formula container for the pricing preparation group
			String application = document.getApplication();
			// Formulas are read from the "PRP" group of the document's application.
			IUserExitFormulaContainer userExitFormulas =
				customizingEngine.getUserExitFormulas(application, "PRP");

			IUserExitFormula[] formulas = userExitFormulas.getFormulas();
			if (formulas.length > 0) {
				for (int i = 0; i < formulas.length; i++) {
					// Connect the access object with the formula of the container.
					itemUserExitAccess.setFormula(formulas[i]);
					IPricingPrepareFormula formula = (IPricingPrepareFormula) formulas[i].getFormula();
					// start monitor to identify the user exit
					IMonitor monitor = formulas[i].startJARM();

					try {
						// A failing formula logs its own exception and the remaining formulas
						// still run. The monitor is ended in the finally block either way.
						formula.addAttributeBindings(itemUserExitAccess);
					} catch (Exception ex) {

						formulas[i].logException(Configuration.CATEGORY, LOCATION, ex);

					} finally {

						// stop monitor
						formulas[i].endJARM(monitor);
					} // end try
				} // end for

			} else {
				// An empty container is only logged as an error; nothing is thrown.
				LOCATION.errorT(
					"No formula registered for application:"
						+ application
						+ ", type:"
						+ "PRP"
						+ " in transaction /n/sapcnd/ueass");
			}

		} catch (FormulaIsMissingException ex) {
			// A missing container is reported as a warning when that level is enabled, and is
			// dropped otherwise.
			if (Configuration.CATEGORY.beWarning(LOCATION)) {
				Configuration.CATEGORY.warning(
		    		LOCATION,
		    		ex.getMessageClass(),
		    		ex.getMessageNr(),
		    		ex.getNumberedArguments());
			}
		} // end try

	} // end processItemUserExit()

	/**
	 * Action implementation for pricing item tasks
	 *
	 */
	public class PricingItemConnector implements PricingItemAction, Serializable {

		private int action;
		private boolean changePerformPricingAnalysis;

		private Document.PricingDocumentConnector pricingDocumentConnector;

		private Item item;

		/**
		 * Constructor
		 *
		 * @param pricingDocumentConnector Connector of the global tasks for the Pricing Document
		 */
		protected PricingItemConnector(Document.PricingDocumentConnector pricingDocumentConnector) {
			this.pricingDocumentConnector = pricingDocumentConnector;

			// The owning item is kept so it can be handed to the document connector and registered
			// as status listener of the pricing item.
			item = Item.this;
		} // end PricingItemConnector(PricingDocumentConnector)

		/**
		 * execute all actions on the pricing document (pricing item)
		 *
		 */
		protected void updatePricingItem() {

			// Nothing pending means the document connector is not called at all.
			if (action == DO_NOTHING) {
				return;
	    // end if
			}

			// bring the pricing document up to date first
			pricingDocumentConnector.updatePricingDocument();

			try {
				switch (action) {

					case CREATE_PRICING_ITEM :
					
						processItemUserExit();
						
						if (document.pricingDocument != null) {
							
							// createItem may return null. In that case no listener or trace flag
							// is set and nothing is added to the pricing document.
							pricingItem = document.pricingDocument.createItem(item);
							
							if (pricingItem != null) {
								pricingItem.addStatusListener(item);
								// perform pricing analysis if flag is set
								setPerformPricingAnalysis();
								
								// While the pricing document is read from the database, or when an
								// item loaded from persistency is loaded lazily, the item is added
								// without running pricing. Otherwise addItem is used.
								if ((document.getPricingDocumentConnector().isReadingPricingDocumentFromDatabase()) ||
									(document.isLazyItemLoadMode() && item.isLoadedFromPersistency())) {
									document.pricingDocument.addItemWithoutPricing(pricingItem);
								} else {
									document.pricingDocument.addItem(pricingItem);
								}
							}
						}

						break;

					case COPY_PRICING_ITEM_WITH_REFERENCE :

						processItemUserExit();

						if (document.pricingDocument != null) {
							// Unlike the copy from external, this always creates a new pricing
							// item and replaces any earlier one held in the field.
							pricingItem = document.pricingDocument.createItem(item);

							if (pricingItem != null) {

								pricingItem.addStatusListener(item);
								// perform pricing analysis if flag is set
								setPerformPricingAnalysis();
            
								pricingItem.loadFromLocalDBWithReference(
									sourceSalesQuantity,
									sourceDocumentId,
									sourceItemId,
									pricingTypeName,
									copyTypeName,
									sourceNetValue,
									targetNetValue);

								document.pricingDocument.addItemWithoutPricing(pricingItem);
							} // end if

						} // end if

						break;

					case COPY_PRICING_ITEM_FROM_EXTERNAL :

						processItemUserExit();

						// An existing pricing item is reloaded from the external conditions in
						// place. The user exit has already run either way.
						if (pricingItem == null) {

							if (document.pricingDocument != null) {
								pricingItem = document.pricingDocument.createItem(item);

								if (pricingItem != null) {

									// status listener
									pricingItem.addStatusListener(item);
									// perform pricing analysis if flag is set
									setPerformPricingAnalysis();
            
									// import pricing information from external source
									pricingItem.loadFromExternal(
										sourceSalesQuantity,
										pricingTypeName,
										copyTypeName,
										sourceNetValue,
										targetNetValue,
										externalPricingConditions);

									document.pricingDocument.addItemWithoutPricing(pricingItem);
								} // end if

							} // end if

						} else {

							pricingItem.loadFromExternal(
								sourceSalesQuantity,
								pricingTypeName,
								copyTypeName,
								sourceNetValue,
								targetNetValue,
								externalPricingConditions);
						} // end else
						
						break;

					case IMPORT_CONDITIONS_FROM_EXTERNAL :

						// This case does not run the pricing-preparation user exit, unlike the
						// other creating cases.
						if (pricingItem == null) {

							if (document.pricingDocument != null) {
								pricingItem = document.pricingDocument.createItem(item);

								if (pricingItem != null) {

									// status listener
									pricingItem.addStatusListener(item);
									// perform pricing analysis if flag is set
									setPerformPricingAnalysis();
            
									// import externalized pricing condition information
									pricingItem.loadFromExternal(extPrcCondnsFromConfig);
									document.pricingDocument.addItemWithoutPricing(pricingItem);
								} // end if

							} // end if

						} else {
							pricingItem.loadFromExternal(extPrcCondnsFromConfig);
						} // end else

					break;

					case REMOVE_PRICING_ITEM :
						
						// Removal takes the pricing item out of the document, detaches this item
						// as its listener and clears the whole item protocol before dropping the
						// reference.
						if (document.pricingDocument != null && pricingItem != null) {
							document.pricingDocument.removeItem(pricingItem.getId());
							pricingItem.removeStatusListener(item);
							item.clearProtocol();
							pricingItem = null;
						}
						
						break;

					case PERFORM_NEW_PRICING :
					case PERFORM_PRICING :
						processItemUserExit();
						
						if (pricingItem != null) {
							// perform pricing analysis if flag is set
							setPerformPricingAnalysis();
							
							// PERFORM_NEW_PRICING passes true and PERFORM_PRICING passes false.
							// The user exit above runs even when no pricing item exists.
							pricingItem.pricing(action == PricingItemAction.PERFORM_NEW_PRICING);
							pricingItem.setCalculationDuringPricingCompleteRequired(false);
						}
						
						break;

					default :
						//do nothing
				} // end switch

			} catch (Exception ex) {
				// Any failure is logged, and a generic error goes into the item protocol under
				// PRICING_CONTEXT. The caller sees no exception. The finally block still clears
				// the pending action, so a failed action is not retried.
				Configuration.CATEGORY.logThrowable(
					500,
					LOCATION,
					"PRC_PRI", 450,
					"Error while updating pricing item &1 (document &2)",
					new Object[] { getId(), document.getId()}, ex);

				Message message = new Message("PRC_PRI", 451, "Internal error during pricing", new String[0]);
				protocol.append("E", message, PRICING_CONTEXT);

			} finally {
				// reset flag
				action = DO_NOTHING;

			} // end finally

		} // end updatePricingItem()

		private void appendExceptionToPopupProtocol(Exception ex) {
			Configuration.CATEGORY.logThrowable(
				500,
				LOCATION,
				"PRC_PRI", 452,
				"Error while updating pricing document &1",
				new Object[] { getId()}, ex);

			Message message = null;

			// extract locatized message
			if (ex instanceof BaseException) {

				BaseException bex = (BaseException) ex;

				// Each numbered argument becomes its string form. Null arguments stay null in the
				// array.
				String[] args = {
				};

				Object[] obj = bex.getNumberedArguments();

				args = new String[obj.length];

				for (int i = 0; i < obj.length; i++) {

					if (obj[i] != null) {

						args[i] = obj[i].toString();
					} // end if

				} // end for

				message = new Message(bex.getMessageClass(), bex.getMessageNr(), bex.getLocalizedMessage(), args);

			} else if (ex instanceof BaseRuntimeException) {

				BaseRuntimeException brex = (BaseRuntimeException) ex;

				String[] args = {
				};
				Object[] obj = brex.getNumberedArguments();

				args = new String[obj.length];
				for (int i = 0; i < obj.length; i++) {

					if (obj[i] != null) {
						args[i] = obj[i].toString();
					} // end if

				} // end for

				message = new Message(brex.getMessageClass(), brex.getMessageNr(), brex.getLocalizedMessage(), args);
			} else {

				// otherwise use a default exception
				message = new Message("PRC_PRI", 451, "Internal error during pricing", new String[0]);
			} // end else

			// add message to item popup protocol
			popupProtocol.append("E", message, PRICING_CONTEXT);

		} // end appendExceptionToPopupProtocol

		/**
		 * Records the next pending action and registers this item with the document connector.
		 * Actions do not queue. Only one is pending at a time, and a new request either replaces
		 * it, is dropped, or leaves it as is, by the rules in the cases below.
		 */
		public void setAction(int action) {

			// DO_NOTHING is 0, so passing it clears the pending action. Asking again for the
			// action already pending returns without registering the item a second time.
			if (action == 0 || this.action == action) {

				if (action == DO_NOTHING) {
					this.action = DO_NOTHING;
	        // end if
				}

				return;
	    // end if
			}

			switch (action) {

				case CREATE_PRICING_ITEM :
				case COPY_PRICING_ITEM_WITH_REFERENCE :

					// Creation or copy with reference is dropped for an item not relevant for
					// pricing. It never replaces a pending copy from external, import, copy with
					// reference or new pricing. It does replace a pending create, plain pricing,
					// removal or additional actions.
					if (!item.isRelevantForPricing
						|| (this.action != PricingItemAction.DO_NOTHING && this.action != CREATE_PRICING_ITEM
							&& this.action != PricingItemAction.ADDITIONAL_ACTIONS && this.action != PERFORM_PRICING && this.action != REMOVE_PRICING_ITEM)) {

						return;
					} // end if

					this.action = action;
					this.pricingDocumentConnector.updatePricingItem(item);

					break;

				case COPY_PRICING_ITEM_FROM_EXTERNAL :
					if (!item.isRelevantForPricing) {
						return;
					} // end if

					this.action = action;
					this.pricingDocumentConnector.updatePricingItem(item);

					break;

				case IMPORT_CONDITIONS_FROM_EXTERNAL :
					if (!item.isRelevantForPricing) {
						return;
					} // end if

					this.action = action;
					this.pricingDocumentConnector.updatePricingItem(item);

					break;

				case REMOVE_PRICING_ITEM :

					// if this item is not relevant for pricing but something was created the pricing item must be
					// removed before
					if (item.isRelevantForPricing) {

						// Removal is scheduled only while the relevance flag is still true, so
						// setRelevantPricing must call this before it clears the flag.
						this.action = REMOVE_PRICING_ITEM;
						this.pricingDocumentConnector.updatePricingItem(item);
					} // end if

					break;

				case PERFORM_PRICING :
					// if there is nothing to do (create/remove/copy) to the pricing item then the task can be changed to be
					// just pricing the item with all actions
					
					// not while the pricing document is read from the database
					if (item.isRelevantForPricing && !document.getPricingDocumentConnector().isReadingPricingDocumentFromDatabase() &&
						(this.action == PricingItemAction.DO_NOTHING || this.action == PricingItemAction.ADDITIONAL_ACTIONS)) {

						// Plain pricing only fills an empty slot or replaces additional actions. A
						// pending create, copy, import or removal is kept. Pricing is never set
						// while the pricing document is being read from the database.
						this.action = PERFORM_PRICING;
						this.pricingDocumentConnector.updatePricingItem(item);
					} // end if

					break;

				case PERFORM_NEW_PRICING :
					if (item.isRelevantForPricing && !document.getPricingDocumentConnector().isReadingPricingDocumentFromDatabase() &&
						(this.action == PricingItemAction.DO_NOTHING ||
						 this.action == PricingItemAction.ADDITIONAL_ACTIONS ||
						 this.action == PERFORM_PRICING)) {

						// New pricing also replaces pending plain pricing. Both run through the
						// same case in updatePricingItem, which then redetermines all conditions.
						this.action = PERFORM_NEW_PRICING;
						this.pricingDocumentConnector.updatePricingItem(item);
					} // end if
					
					break;
					
				default :
					//do nothing

			} // end switch

		} // end setAction(int)

		protected void changePerformPricingAnalysis() {
			changePerformPricingAnalysis = true;

			// if there is nothing set then set some action so the change is recognized with the next update
			if (action == PricingItemAction.DO_NOTHING) {
				// ADDITIONAL_ACTIONS is not passed to the document connector here, and
				// updatePricingItem handles it like no pricing action. The trace flag reaches the
				// pricing item only in a case that calls setPerformPricingAnalysis, or when plain
				// pricing later replaces this value.
				action = PricingItemAction.ADDITIONAL_ACTIONS;
			} // end if

		} // end changePerformPricingAnalysis()

		private void setPerformPricingAnalysis() {

			if (changePerformPricingAnalysis) {

				// pass the trace flag to the pricing item
				if (pricingItem != null) {
					pricingItem.setPerformTrace(performPricingAnalysis);
				} // end if

				// Every caller checks for a pricing item first, so clearing the flag here does not
				// drop the setting.
				changePerformPricingAnalysis = false;
			} // end if

		} // end setPerformPricingAnalysis()

	} // end class PricingItemConnector

	/**
	 * Defines actions on the SPE Pricing item <-> SPE/d-engine pricing item interface
	 *
	 */
	public interface PricingItemAction {

		/**
		 * setAction tests action == 0 to recognize this value, so it must stay 0.
		 */
		public final static int DO_NOTHING = 0;

		// SPE/d-engine pricing item actions
		public final static int CREATE_PRICING_ITEM = 1; // create a new pricing item
		public final static int COPY_PRICING_ITEM_WITH_REFERENCE = 2; // load the pricing item with a reference
		public final static int COPY_PRICING_ITEM_FROM_EXTERNAL = 3; // load the pricing item with external conditions
		public final static int IMPORT_CONDITIONS_FROM_EXTERNAL = 4; // import an externalized pricing item
		public final static int REMOVE_PRICING_ITEM = 10; // remove the pricing item
		public final static int PERFORM_PRICING = 20; // perform pricing
		public final static int PERFORM_NEW_PRICING = 21; // perform a new pricing for the item

		// pending changes without a pricing item action
		public final static int ADDITIONAL_ACTIONS = 100;

	} // end PricingItemAction

	/**
	 * Derives the base quantity and the product-to-base ratio by converting the current product
	 * quantity to the product's base unit. Each derived value requests repricing only when it
	 * differs from the one held.
	 */
	public void adjustBaseQtyBasedOnExtnlFraction() {
		IQuantityUnit baseUnit = null;
		try {
			baseUnit = getProduct().getBaseUnit();
		} catch (Exception ex) {

			ConversionConstants.CATEGORY.logThrowable(
				500,
				LOCATION,
				"PRC_CNV", 150,
				"Name of unit is not available"
			, new Object[] {}, ex);

		} // end catch

		IPhysicalConversionResult res = null;

		try {

			// getProductQuantity falls back to zero in the base unit when no quantity was set.
			res = getProductQuantity().convertAlternativeToBaseQuantity();
		} catch (Exception ex) {

			ConversionConstants.CATEGORY.logThrowable(
				500,
				LOCATION,
				"PRC_CNV", 16,
				"Problem while converting Alternative unit to Base Quantity : &1",
				new Object[] { baseUnit.getUnitName()}, ex);

			return;
		} // end catch

		setBaseQuantity(document.getConversionEngine().getQuantityValue(res.getValue().getValue(), baseUnit));
		setSalesToBaseQuantityRatio(new Fraction(res.getFraction5().getNumerator(), res.getFraction5().getDenominator()));
	}
    @Override
    public String getInitialPricingTrace() {
        return initialPricingTrace;
    }
    @Override
    public boolean getReturnInitialPricingTrace() {
        return returnInitialPricingTrace;
    }
    @Override
    public void setInitialPricingTrace(String pricingTrace) {
        initialPricingTrace = pricingTrace;
    }
    @Override
    public void setReturnInitialPricingTrace(boolean returnInitialPricingTrace) {
        this.returnInitialPricingTrace = returnInitialPricingTrace;
    }
    
    @Override
    public IExternalPricingCondition[] exportExternalizedPricingConditions() {
        // Returns null when no pricing item exists. Unlike getPricingItem, this does not run the
        // pending action first.
        return pricingItem != null ? pricingItem.getExternalizedConditions() : null;
    } 

    @Override
    public void importExternalizedPricingConditions(IExternalPricingCondition[] extPrcCondns) {
        // Kept for the IMPORT_CONDITIONS_FROM_EXTERNAL case, which loads them into the pricing
        // item when the action runs.
        extPrcCondnsFromConfig = extPrcCondns;
        pricingItemConnector.setAction(PricingItemAction.IMPORT_CONDITIONS_FROM_EXTERNAL);
    }
    
    @Override
    public void importVariantConditions(IVariantCondition[] variantCondns) {
		// Replaces all variant conditions with the given ones, keeping their order. Unlike the add
		// and remove methods, this requests no repricing.
		variantKeys.clear();
		int numOfVariantKeys = variantCondns.length;
		for (int i = 0; i < numOfVariantKeys; i++) {
			variantKeys.add(variantCondns[i]);
		} 
    }

    @Override
    public int getVariantKeysSize() {
		return variantKeys.size();
    }
    
    @Override
    public void setLoadedFromPersistency(boolean loadedFrmPersistency) {
    	this.loadedFromPersistency = loadedFrmPersistency;    	
	}

    @Override
	public boolean isLoadedFromPersistency() {
    	return this.loadedFromPersistency;
    }
}
