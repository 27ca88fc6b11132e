package com.sap.spc.document.impl;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KbInstanceListener;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.casebase.Case;
import com.sap.sce.casebase.CaseBase;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Price;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.front.base.Trace;
import com.sap.sce.front.base.event.SCEItemConfigListener;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.object_type;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.userexit.ISPCSubItemCreatedByConfigurationFormula;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.IItem;
import com.sap.spe.document.impl.Item;
import com.sap.spe.document.impl.ItemUserExitAccess;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPLocale;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SPCItem defines the basic, implemented behavior of an item in an SPC document. This class can be redefined if
 * special behavior is needed for a special class of products.
 */
public class SPCItem extends Item implements ISPCItem, Serializable {

    /**
     * Shared zero used to detect a zero net weight per sales unit in setProductQuantity and as the
     * amount getNetValueWithoutFreight returns when no pricing item exists.
     */
    private static final BigDecimal  ZERO              = new BigDecimal("0");

    /**
     * Class-wide logging handle; many of the StringBuffer messages below are only assembled when
     * beDebug or beInfo reports that level enabled.
     */
    private static final ILoggingHandle _logging = LoggingServiceFactory.getLoggingHandle(SPCItem.class.getName());

    // - - The configuration attached to the subItem.
    private Config               _config    = null;
    // - - Is the subItem product represented by a lean case? This happens if
    // - - the subItem has a real product variant.
    private Case                 _case      = null;
    /**
     * Configuration instance this item stands for: the root instance once _initItemConfig has run,
     * or the part instance assigned through setInstance for a configuration-part sub item. Its
     * pricing keys feed this item's variant conditions.
     */
    private Instance             _instance;
    /**
     * Context table last passed to the eight-argument _createConfig, which creates the new
     * configuration with it.
     */
    private Hashtable            _context   = null;
    /**
     * Set by setConfig, setConfigHasChanged and product toggling; cleared by _initItemConfig and
     * after an _initConfiguration that threw nothing. setConfig sets it after _setConfiguration
     * has already cleared it, so a newly set configuration counts as changed.
     */
    private boolean              _configHasChanged      = false;
    /**
     * Marks a sub item built from a part instance. setConfigurationPart(true) also drops any own
     * configuration and case, and _adjustSubItemTree only ever collects items carrying this flag
     * as deletion candidates at the start of a pass.
     */
    private boolean              _isConfigurationPart   = false;
    /**
     * Protects a configuration-part sub item from the candidate list built at the start of
     * _adjustSubItemTree. Items queued later in the same pass, for a missing product or a
     * non-relevant instance, are removed without this flag being read.
     */
    private boolean              _isNotDeletable        = false;

    /**
     * Maps a caller-chosen key to the time of its last hasConfigChangedSinceLastCheck call. It
     * stays null until _initItemConfig creates it, which makes that method answer false before any
     * configuration exists.
     */
    private Hashtable            _configChangeCheckTime = null;
    /**
     * Listener created at most once by enableConfigListening, and only while a configuration
     * exists.
     */
    private SCEItemConfigListener _configListener       = null;

    /**
     * External configuration held only for getInitialConfiguration; nothing else in this class
     * reads it.
     */
    private ext_configuration    _initial_config;
    
    /**
     * Any attempt to write an item to an object stream fails with NotSerializableException naming
     * the class, even though the class declares Serializable.
     */
    private void writeObject(ObjectOutputStream out)
            throws NotSerializableException {
        throw new NotSerializableException(SPCItem.class.getSimpleName());
    }

    /**
     * Reading is refused the same way, so an item can never be restored from a stream.
     */
    private void readObject(ObjectInputStream in)
            throws NotSerializableException {
        throw new NotSerializableException(SPCItem.class.getSimpleName());
    }
    
    /**
     * Time in milliseconds of the last recorded configuration change, -1 until first set;
     * hasConfigChangedSinceLastCheck compares it with the stored per-key check times.
     */
    private long                 _configChangeTime        = -1L;
    /**
     * When true, isConfigComplete reports incomplete unless a case exists, whatever the
     * configuration check says; toggling sets it for products restricted to variant matching.
     */
    private boolean              _kmatAlwaysIncomplete    = false;

    /**
     * When false, _adjustSubItemTree removes the deletable configuration-part sub items instead of
     * mirroring the part instances.
     */
    private boolean              _subItemsAllowed         = true;

    /**
     * Variant search settings stored by setProductVariantCustomizing and only returned by the
     * three query methods; no logic in this class reads them.
     */
    private boolean              _pvEnableVariantSearch         = false;
    private boolean              _pvEnableAutomaticSearch       = false;
    private boolean              _pvAskBeforeAutoReplace        = false;

    /**
     * Grid products skip sub item synchronization in updateSubItemsFromConfig and the quantity
     * cascade to configuration parts in setProductQuantity.
     */
    private boolean              _gridProduct                   = false;

    /**
     * When true, _initItemConfig does not run pricingConfiguration, so creating a configuration
     * builds no sub items from it.
     */
    private boolean              _suppressBomExplosion			= false;
    
    /**
     * Free item type text; getItemType turns null into an empty string.
     */
    private String				 itemType;
        
    /**
     * Values returned by getDatamodelName; the chosen one also selects the product engine in
     * _getSPCProductFromInstance.
     */
    public static final String	 DATAMODEL_CRM					= "CRM";
    public static final String	 DATAMODEL_R3					= "R3";
    /**
     * Prefix handed to the BOM explosion subscriber before publishing when the data model is
     * DATAMODEL_R3.
     */
    private static final String	 RFC_PREFIX_R3					= "SLCE";
    /**
     * Document usage that getDatamodelName maps to DATAMODEL_R3; any other usage, null included,
     * gives DATAMODEL_CRM.
     */
    private static final String  DOC_USAGE_R3					= "A";
    
    /**
     * Publisher for the BOM explosion. Publishes all new subitems at once after a complete selection is calculated.
    */
    protected class BOMExplosionPublisher implements Serializable {
    	/**
    	 * New sub items collected during one synchronization walk; null whenever nothing is
    	 * pending.
    	 */
    	List subItems;
    	/**
    	 * Document passed to the subscriber with every published list, captured when the publisher
    	 * is registered.
    	 */
    	ISPCDocument spcDoc;
    	ISPCItem.IBOMExplosionSubscriber bomExplodeSubscriber; 
    	
    	BOMExplosionPublisher(ISPCDocument document, ISPCItem.IBOMExplosionSubscriber subscriber){
    		this.spcDoc 	= document;
    		this.bomExplodeSubscriber = subscriber;
    	}
    	
    	private void clearSubitemList(){
    		subItems = null;
    	}
    	
		/**
		 * Creates the list lazily on the first new sub item, so a pass that creates nothing
		 * publishes nothing.
		 */
		private void collectNewSubItem(ISPCItem subItem) {
			if (subItems == null) {
				subItems = new ArrayList();
			}
			subItems.add(subItem);
		}
                
        /**
         * Hands the whole batch to the subscriber in one call and then forgets it, so a later pass
         * publishes only items it created itself. Because every level of the recursive
         * _adjustSubItemTree walk feeds the same publisher, one call covers the whole tree.
         */
        public void publishItemList(){
        	if (subItems != null){
        		bomExplodeSubscriber.handlePublishedExplosion(spcDoc, subItems);
        		clearSubitemList();
        	}
        }
            
        /**
         * Publishes a list supplied by the caller instead of the collected one, leaving the
         * collected list as it is. For the DATAMODEL_R3 model it first sets RFC_PREFIX_R3 on the
         * subscriber; a null list publishes nothing.
         */
        public void publishItemList(ISPCDocument spcDoc, List subItems){
        	if (subItems != null){
        		if (DATAMODEL_R3.equals(getDatamodelName())) {
        			bomExplodeSubscriber.setRFCPrefix(RFC_PREFIX_R3);
        		}
        		bomExplodeSubscriber.handlePublishedExplosion(spcDoc, subItems);
        		subItems = null;
        	}
        }                        	
    }
    
    /**
     * Set by registerBOMExplosionSubcriber; while it is null, new sub items are still created but
     * nobody is notified.
     */
    protected BOMExplosionPublisher bomExplosionPublisher = null;
    
    /**
     * Publisher for the product and variant toggling.
    */
    private class ConfProdAndVariantTogglePublisher {
    	
    	/**
    	 * Document and subscriber captured at registration; publishToggling passes the enclosing
    	 * item as the toggled item.
    	 */
    	ISPCDocument spcDoc;
    	ISPCItem.IToggleConfProductAndVariantSubscriber toggleSubscriber; 
    	
    	ConfProdAndVariantTogglePublisher(ISPCDocument document, ISPCItem.IToggleConfProductAndVariantSubscriber subscriber){
    		this.spcDoc 	= document;
    		this.toggleSubscriber = subscriber;
    	}
                
        void publishToggling(){            
        	toggleSubscriber.handleConfProdAndVariantToggling(spcDoc, SPCItem.this);                        
        }                	
    }
    /**
     * Set once by registerConfProdAndVariantToggleSubcriber; toggleConfProductAndVariant only
     * notifies when it is present.
     */
    protected ConfProdAndVariantTogglePublisher confPrdAndVariantTogglePublisher = null;
 
                


    /**
     * Constructor that will be called when an item is created in an SPC document.
     * 
     * @param document
     * @param product
     */
    protected SPCItem(SPCDocument document, ISPCProduct product) {
        // The constructor only hands both values to Item; a configuration is attached later
        // through setConfig, addConfig or copying.
        super(document, product);
    }

    /**
     * Returns the Product.
     * 
     * @return ProductAdapter
     */
    public ISPCProduct getSPCProduct() {
        // The cast requires the item to have been built with an ISPCProduct; any other product
        // type throws ClassCastException here.
        return (ISPCProduct) super.getProduct();
    }

    /**
     * Returns the document.
     * 
     * @return Returns a SPCDocument
     */
    public ISPCDocument getSPCDocument() {
      return (ISPCDocument) super.getDocument();
    }
    
    
    /**
     * Returns Datamodel Name:
     * DATAMODEL_CRM = "CRM" or DATAMODEL_R3 = "R3"
     * 
     * @return datamodel name (CRM, R3)
     * 
     */
    public String getDatamodelName() {
    	// The constant is compared first, so a null usage cannot throw and yields DATAMODEL_CRM.
    	if (DOC_USAGE_R3.equals(getDocument().getUsage())) {
    		return DATAMODEL_R3;
    	} else {
    		return DATAMODEL_CRM;
    	}    	
    }

    /**
     * Returns the array of subItems. If no subItems are available an empty array is returned.
     * 
     * @return array of subItems.
     */
    public ISPCItem[] getSPCSubItems() {
        // The cast succeeds only if the array Item returns has the runtime type ISPCItem[]; a
        // plain IItem[] would throw ClassCastException.
        return (ISPCItem[]) super.getSubItems();
    }

    /**
     * Returns the array of subItems for the complete hierarchy. If no subItems are available an empty array is returned.
     * 
     * @return array of subItems.
     */
    public ISPCItem[] getSPCSubItemsRecursive() {
        return (ISPCItem[]) super.getSubItemsRecursive();
    }

    /**
     * Returns the highLevelItem of the item.
     * 
     * @return highlevel item
     */
    public ISPCItem getSPCHighLevelItem() {
        return (ISPCItem) super.getHighLevelItem();
    }

    /**
     * Set the highLevelItem of the item.
     * 
     * @param highLevelItem
     *          the item to set
     */
    public void setSPCHighLevelItem(ISPCItem highLevelItem) {
        super.setHighLevelItem(highLevelItem);
    }

    /**
     * Removes subItem with the specified itemId
     * 
     * @param itemId
     */
    public void removeSPCSubItem(String itemId) {
        removeSubItem(itemId);
    }

    /**
     * Creates and returns a new SubItem for the specified Product.
     * 
     * @see ISPCItem#addSPCSubItem(ISPCProduct)
     * 
     * @param product
     * @return SPCItem
     */
    public ISPCItem addSPCSubItem(ISPCProduct product) {
        // Builds the item with this class and links it as a sub item only. It is not marked as a
        // configuration part, so _adjustSubItemTree never deletes it.
        SPCItem spcItem = new SPCItem((SPCDocument) document, product);
        addSubItem(spcItem);
        return spcItem;
    }

    /**
     * Creates and returns a new SubItem for the specified Product.
     * 
     * @see ISPCItem#addSubItem(IPricingProduct)
     * 
     * @param product
     * 
     * @return IItem, or null if the product is no SPC product
     */
    public IItem addSubItem(IPricingProduct product) {
       // Products that are not ISPCProduct are refused with null instead of an exception.
       if (product instanceof ISPCProduct) {
            return addSPCSubItem((ISPCProduct) product);
       }
      return null;
    }

    /**
     * construction of the itemUserExitAccess
     */
    protected ItemUserExitAccess createItemUserExitAccess() {
        // Supplies the SPC-specific user exit access; _adjustSubItemTree casts itemUserExitAccess
        // of new sub items to SPCItemUserExitAccess, which relies on this override.
        return new SPCItemUserExitAccess(this, attributes);
    }

    /**
     * Updates the subItems from the configuration. If no configuration is available, nothing happens.
     * 
     * @throws ConversionMissingDataException 
     */
    public void updateSubItemsFromConfig() throws ConversionMissingDataException {

        // Items without a configuration, including configuration parts whose configuration
        // setConfigurationPart cleared, have nothing to synchronize.
        if (_config == null) {
            _logging.debugT("updateSubItemsFromConfig: _config=null for Item " + getExternalId() + " / Product: "
                    + getExternalProductId());
            return;
        }
        
        // Do nothing if this is a grid product
        if (_gridProduct) {
            _logging.debugT("updateSubItemsFromConfig: _gridProduct = true for Item " + getExternalId() + " / Product: "
                    + getExternalProductId());
            return;
        }
    
    	_logging.entering("updateSubItemsFromConfig");
                

        // Synchronization starts at the item that owns the configuration's root instance, normally
        // this item, so the whole part tree is rebuilt top-down with the same publisher.
        Instance root = _config.getRootInstance();
        SPCItem item = (SPCItem) root.getItem();
        item._adjustSubItemTree(bomExplosionPublisher);
                
        // publish the whole item list
        if (bomExplosionPublisher != null){
        	// Publishing after the recursive walk lets the subscriber see every sub item created
        	// anywhere in the tree in a single list.
        	bomExplosionPublisher.publishItemList();
        }
        
        _logging.exiting("updateSubItemsFromConfig");
    }
   
    /**
     * Reconciles this item's sub items with the part instances of its own instance, then recurses
     * into each linked child item, so the tree is processed top-down. Requires _instance to be
     * set. Example: parts P1 linked to item I1, P2 unlinked, and an old configuration-part item I3
     * with no part give: I1 kept and updated, a new item created for P2, and I3 removed from this
     * item and from the document.
     */
    private void _adjustSubItemTree(BOMExplosionPublisher bomExplosionPublisher) throws ConversionMissingDataException {

        // Variant conditions are refreshed first, so pricing of this level sees the current
        // pricing keys of its instance even when sub items are not allowed.
        _updateConditionsFromInstance();

        if (!_subItemsAllowed) {
            _logging.debugT("adjustSubItemTree: subItemsAllowed=false for Item " + getExternalId() + " / Product: "
                    + getExternalProductId());

            // Sub items disallowed: every configuration-part sub item not marked not deletable is
            // removed from the document; hand-made and protected items stay.
            ISPCItem[] subItems = getSPCSubItems();
            int n = subItems.length;
            for (int i = 0; i < n; i++) {
                if (subItems[i].isConfigurationPart() && !subItems[i].isNotDeletable()) {
                    if (_logging.beDebug()) {
                        StringBuffer logging = new StringBuffer();
                        logging.append("\n    Remove Item (including SubItems)");
                        logging.append("\n        item        = ").append(subItems[i].getId());
                        logging.append("\n        product    = ").append(subItems[i].getSPCProduct().getLogicalSystem()
                                + "/" + subItems[i].getSPCProduct().getDbExternalId() + "/"
                                + subItems[i].getSPCProduct().getProductType());
                        _logging.debugT(logging.toString());
                    }
                    getSPCDocument().removeSPCItem(subItems[i].getId());
                    _logging.debugT("removed the subitem "+subItems[i].getId());
                }
            }

            // - - Scrub the DDB as well.
            Instance[] instances = _instance.getConfig().getInstances();
            // Afterwards each instance still pointing to an item the document no longer holds is
            // unlinked, so a later pass does not cast a removed item.
            for (int j = 0; j < instances.length; j++) {
                SCEItem item = instances[j].getItem();
                if (item != null && getSPCDocument().getItem(item.getItemId()) == null) {
                    instances[j].setItem(null);
                }
            }

            // Returns without mirroring parts or recursing, so no new sub items appear while sub
            // items are disallowed.
            return;
        }
        // - - collect current subItems
        Hashtable deadSubItems = new Hashtable();
        // Every deletable configuration-part sub item starts as a deletion candidate; each one
        // matched to a part instance below is taken out of the set, and whatever remains is
        // deleted after the loop.
        ISPCItem[] subItems = getSPCSubItems();
        int n = subItems.length;
        for (int i = 0; i < n; i++) {
            if (subItems[i].isConfigurationPart() && !subItems[i].isNotDeletable()) {
                deadSubItems.put(subItems[i], subItems[i]);
            }
        }

        // - - synchronize with parts of INSTANCE
        Instance[] children = _instance.getPartInstances();
        if (_logging.beDebug()) {
            _logging.debugT("Found " + String.valueOf(children.length) + " PartInstances for instance: " + _instance
                    + " /Item: " + getExternalId() + " /Product: " + getExternalProductId());
        }
        // Only material parts whose decomposition item type is sales relevant get sub items; every
        // other part loses its item link and its former item is queued for deletion.
        for (int i = 0; i < children.length; i++) {
            if (children[i].getType().isMaterial()
                    && children[i].getDecompItem().getDecompItemType().isSalesRelevant()) {
                SCEItem instItem = children[i].getItem();
                // An unlinked part gets a new sub item when a product with the part type's name
                // exists for this item's logical system and product type; otherwise the part stays
                // unlinked and is retried on the next pass.
                if (instItem == null) {
                    _logging.debugT("new subitem for instance " + children[i].getName());
                    // - - instance is not assigned to an item => new item
                    ISPCProduct product = _getSPCProductFromInstance(children[i]);
                    if (product == null) {
                        children[i].setItem(null);
                    } else {
                        // The new item is registered with the document, attached as a sub item of
                        // this item and linked both ways with the part, so later passes find it
                        // through getItem instead of creating a duplicate.
                        ISPCItem subItem = getSPCDocument().addSPCItem(product);
                        addSubItem(subItem);
                        if (bomExplosionPublisher != null){
                        	bomExplosionPublisher.collectNewSubItem(subItem);
                        }
                        
                        // Marking it a configuration part makes it eligible for deletion in later
                        // passes and clears any configuration or case it might carry.
                        subItem.setConfigurationPart(true);
                        subItem.setInstance(children[i]);
                        children[i].setItem(subItem);
                        IQuantityValue quantity = null;
                        try {
                            // Quantity failures are only logged; the new item then keeps the
                            // quantity it was created with.
                            quantity = _calculateBaseQuantity(children[i]);
                        } catch (ConversionMissingDataException e) {
                            _logging.traceThrowableT(_logging.getSeverityError(),"No Sales Quantity could be calculated for instance: " + children[i], e);
                        } catch (ConversionInconsistentDataException e) {
                            _logging.traceThrowableT(_logging.getSeverityError(),"No Sales Quantity could be calculated for instance: " + children[i], e);
                        } catch (ConversionArithmeticException e) {
                            _logging.traceThrowableT(_logging.getSeverityError(), "No Sales Quantity could be calculated for instance: " + children[i], e);
                        }
                        // Passing false stops the cascade into the new item's configuration parts;
                        // those do not exist yet and are created by the recursive call further
                        // down.
                        if (quantity != null){
                            ((SPCItem) subItem).setProductQuantity(quantity, false);
                        }
                        // The new sub item inherits the parent's condition access timestamps,
                        // exchange rate, statistical flag, condition base time period and pricing
                        // analysis setting, so it is priced under the same terms as its parent.
                        IConditionAccessTimestamp[] accessTimestamps = getConditionAccessTimestampEnvironment();
                        for (int j = 0; j < accessTimestamps.length; j++) {
                            subItem.setConditionAccessTimestamp(accessTimestamps[j].getName(), accessTimestamps[j].getValue());
                        }
                        subItem.setExchangeRate(getExchangeRate());
                        subItem.setStatistical(isStatistical());
                        subItem.setConditionBaseTimePeriod(getConditionBaseTimePeriod());
                        subItem.setPerformPricingAnalysis(isTracing());

                        if (_logging.beInfo()) {
                            StringBuffer logging = new StringBuffer();
                            logging.append("\n    Creating new Item");
                            logging.append("\n        item        = ").append(subItem.getId());
                            logging.append("\n        instance    = ").append(children[i].getType().getName());
                            logging.append("\n        quantity    = ").append((quantity!=null?quantity:null));
                            logging.append("\n        unit        = ").append((quantity!=null?quantity.getUnitName():null));
                            _logging.debugT(logging.toString());
                        }
                        // Pricing relevance of the new item is decided by a user exit formula
                        // registered for the document's application and the group CFG, if there is
                        // one.
                        IConditionCustomizingEngine customizingEngine = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(getDocument().getUsage());
                        try {                        	
                            // parameterizable relevance for pricing of created products
	                        // Retrieving the formula:
	                        String application = getDocument().getApplication();
	                         
	                        IUserExitFormulaContainer userExitFormulas =
	                            customizingEngine.getUserExitFormulas(application, "CFG");
	                        
	                        // Only the formula at index 0 is used; any others registered for the
	                        // same group are ignored.
	                        IUserExitFormula formulaToBeProcessed = userExitFormulas.getFormula(0);
                        
	                        if(formulaToBeProcessed != null){
	                            // Triggering the formula:
	                            ISPCSubItemCreatedByConfigurationFormula configFormula =
	                                (ISPCSubItemCreatedByConfigurationFormula)formulaToBeProcessed.getFormula();
	                      
	                            // The formula is set on the sub item's user exit access before the
	                            // call so it runs in that item's context; an exception it throws
	                            // is logged and the item keeps its current pricing relevance.
	                            try {
	                                ((SPCItem) subItem).itemUserExitAccess.setFormula(formulaToBeProcessed);
	                                boolean isRelevantForPricing = configFormula.isRelevantForPricing((SPCItemUserExitAccess)((SPCItem) subItem).itemUserExitAccess, children[i]);
	                                subItem.setRelevantForPricing(isRelevantForPricing);
	                            }
	                            catch (Exception ex) {
	                                _logging.errorT("Exception occured: " + ex.toString());
	                            }
	                        } else {
	                            //If no formula is maintained, the item is relevant for pricing:
                            subItem.setRelevantForPricing(true);
	                            // Without a formula the item is marked relevant for pricing and
	                            // the missing formula is still logged as an error.
	                            _logging.errorT("No formula registered for application:" + application + ", type:" + "CFG" + 
	                                     " in transaction /n/sapcnd/ueass");
	                            
	                    }
                        } catch (FormulaIsMissingException ex) {
                            // A FormulaIsMissingException leaves the new item's pricing relevance
                            // untouched.
                            _logging.errorT("Formula is missing: " + ex.toString());    
                        }
                    }
                } else {
                    // An already linked part keeps its item: the item is taken out of the deletion
                    // candidates and updated in place.
                    SPCItem iItem = (SPCItem) instItem;
                    StringBuffer logging = null;
                    if (_logging.beInfo()) {
                        logging = new StringBuffer();
                        logging.append("\n    Changing Item");
                        logging.append("\n        item        = ").append(iItem.getId());
                        logging.append("\n        instance    = ").append(iItem._instance.getType().getName());
                    }
                    // - - instance is assigned to an item => reassign item and
                    // instance
                    deadSubItems.remove(instItem);
                    // A part whose type name no longer equals the item's product external id has
                    // changed material; the item gets the new product, or is unlinked and queued
                    // for deletion when no such product exists.
                    if (!iItem.getProduct().getExternalId().equals(children[i].getType().getName())) {
                        if (_logging.beDebug()) {
                            _logging.debugT("changing product of item " + iItem.getId() + " to "
                                    + children[i].getType().getName());
                        }
                        ISPCProduct product = _getSPCProductFromInstance(children[i]);
                        if (product == null) {
                            // product is null => no changes allowed => delete
                            // instance and item
                            if (_logging.beInfo()) {
                                logging.append("\n    no product found => removing item");
                            }
                            children[i].setItem(null);
                            // The link is cut first, so the recursion below does not descend into
                            // an item that is about to be removed.
                            deadSubItems.put(instItem, instItem);
                        } else {
                            if (_logging.beInfo()) {
                                logging.append("\n    new product= " + product.getLogicalSystem() + "/" + product.getDbExternalId()
                                        + "/" + product.getProductType());
                            }
                            iItem.setProduct(product);
                        }
                    }
                   IQuantityValue childBaseQuantityValue = null;
                    try {
                        // Example: with an item quantity in BOX and a part quantity of 24 PC the
                        // units differ, so only the base quantity becomes 24 PC; with an item
                        // quantity already in PC, 24 PC becomes the product quantity, without
                        // cascading further.
                        childBaseQuantityValue = _calculateBaseQuantity(children[i]);

                        if (childBaseQuantityValue != null) {
                            // only reset productQuantity if the productQuantity and the childBaseQuantityValue
                            // use the same unit. Otherwise only set the baseQuantity and let the system
                            // recalculate the productQuantity from the baseQuantity (not from the child instance)                        
                            if (iItem.getProductQuantity() == null || !iItem.getProductQuantity().getUnit().equals(childBaseQuantityValue.getUnit())) {
                                if (_logging.beInfo()) {
                                    logging.append("\n        quantity    = ").append(childBaseQuantityValue);
                                    logging.append("\n        unit        = ").append(childBaseQuantityValue.getUnitName());                         
                                }                       
                                iItem.setBaseQuantity(childBaseQuantityValue);
                            }  else {
                                iItem.setProductQuantity(childBaseQuantityValue,false);                        
                            }
                        }


                    } catch (ConversionInconsistentDataException e) {
                        _logging.traceThrowableT(_logging.getSeverityError(),"No Sales Quantity could be calculated for instance: " + children[i], e);
                    } catch (ConversionMissingDataException e) {
                        _logging.traceThrowableT(_logging.getSeverityError(),"No Sales Quantity could be calculated for instance: " + children[i], e);
                    } catch (ConversionArithmeticException e) {
                        _logging.traceThrowableT(_logging.getSeverityError(), "No Sales Quantity could be calculated for instance: " + children[i], e);
                    }

                    // The buffer is only filled when info logging is enabled, so an empty one is
                    // created for the debug call below.
                    if (logging == null){
                    	logging = new StringBuffer();
                    }
                    
                    _logging.debugT(logging.toString());                     
                }
            } else {
                _logging.debugT("instance " + children[i].getName() + " is not SPC relevant");
                
                // The former item of a non-relevant part is queued before the link is cut, so it
                // is removed together with the other dead items.
                if (children[i].getItem() != null) {
                    deadSubItems.put(children[i].getItem(), children[i].getItem());
                }
                children[i].setItem(null);
            }
        }

        // - - delete subItems that are left (have no instance => deleted ones)
        Enumeration e = deadSubItems.keys();
        // Each dead item is first detached from this item and then removed from the document.
        // Items are Hashtable keys, so an item queued more than once is removed only once.
        while (e.hasMoreElements()) {
            ISPCItem item = (ISPCItem) e.nextElement();
            removeSPCSubItem(item.getId());
            if (_logging.beInfo()) {
                StringBuffer logging = new StringBuffer();
                logging.append("\n    Remove Item");
                logging.append("\n        item        = ").append(item.getId());
                logging.append("\n        product    = ").append(item.getSPCProduct().getLogicalSystem() + "/"
                        + item.getSPCProduct().getDbExternalId() + "/" + item.getSPCProduct().getProductType());
                _logging.debugT(logging.toString());
            }
            getSPCDocument().removeSPCItem(item.getId());
            _logging.debugT("removed dead subitem "+item.getId());            
        }

        // - - recurse for assigned subItems
        for (int i = 0; i < children.length; i++) {
            // Recursion runs only after all dead items of this level are gone and only through
            // parts still linked to an item, so removed items are never visited.
            if (children[i].getType().isMaterial()
                    && children[i].getDecompItem().getDecompItemType().isSalesRelevant()) {
                SPCItem subitem = (SPCItem) children[i].getItem();
                if (subitem != null) {
                    subitem._adjustSubItemTree(bomExplosionPublisher);
                }
            }
        }
    }

    /**
     * Returns null for non-material parts, for object types with no product type and when no
     * product matches the part; conversion failures are thrown to the caller.
     */
    private IQuantityValue _calculateBaseQuantity(Instance child) throws ConversionMissingDataException,
            ConversionInconsistentDataException, ConversionArithmeticException {
        IQuantityValue childBaseQuantity = null;
        if (child.getType().isMaterial()) {
            String objectType = child.getType().getObjectType();
            object_type realObjectType = object_type.kbrtx_get_object_type(objectType);
            String productType = realObjectType.kbrtx_get_product_type();
            // An object type that maps to no product type cannot be given a quantity.
            if (productType == null) {
                _logging.errorT("SCE object type " + objectType + " not convertible to CRM product type.");
                return null;
            }
            IConversionEngine conversionEngine = 
                    ConversionEngineFactory.getFactory().getConversionEngine();

            IQuantityValue parentBaseQuantity = getBaseQuantity();

            // The child product sets the target unit: every result is expressed in its base unit.
            ISPCProduct childProduct = _getSPCProductFromInstance(child);
            if (childProduct == null) {
                _logging.errorT("SPCItem._calculateBaseQuantity() returns null for " + child);
                return null;
            }
            IQuantityUnit childBaseUnit = childProduct.getBaseUnit();
            BigDecimal instanceQuantity = new BigDecimal(child.getInstanceQuantity());

            // Fixed quantities are taken as they are; otherwise they are multiplied by the
            // parent's base quantity value. Example: parent base quantity 3 and instance quantity
            // 2 give 6 in the child's base unit when not fixed, and 2 when fixed.
            if (child.getDecompItem().getDecompItemType().isQuantityFixed()){
                // - - The quantity of the child is not determined by the parent. Use the length, volume, ...
                childBaseQuantity = conversionEngine.getQuantityValue(instanceQuantity,
                                childBaseUnit);
            } else {
                // - - The quantity of the child is determined by the parent
                childBaseQuantity = conversionEngine.getQuantityValue(parentBaseQuantity.getValue().multiply(instanceQuantity),
                                childBaseUnit);               
            }
        }
        return childBaseQuantity;
    }

    /**
     * Copies the pricing keys and factors of this item's instance into variant conditions,
     * replacing all existing ones, but only when they differ from the current set, so an unchanged
     * configuration leaves the conditions alone.
     */
    private void _updateConditionsFromInstance() {

        String[] conditions = _instance.getPricingKeys();

        // A single empty or nil key is treated as no key at all. Example: keys [""] give zero
        // conditions, which removes any conditions set earlier.
        if ((conditions != null) && (conditions.length == 1)
                && ((conditions[0].equals("")) || (conditions[0].equals(CsticType.getNilString())))) {
            conditions = new String[0];
        }

        // Factors are read key by key in the same order, so conditions[i] and factors[i] always
        // belong together.
        double[] factors = new double[conditions.length];
        for (int i = 0; i < conditions.length; i++) {
            factors[i] = _instance.getPricingFactor(conditions[i]);
        }

        boolean changed = _variantConditionsChanged(conditions, factors);

        if (_logging.beDebug()) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < conditions.length; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                buf.append(conditions[i]);
            }
            if (changed) {
                _logging.debugT("Conditions passed from SCE to SPE: instance " + _instance.getName() + ", conditions: "
                        + buf.toString());
            } else {
                _logging.debugT("Conditions from SCE already known in SPE: instance " + _instance.getName()
                        + ", conditions: " + buf.toString());
            }
        }

        if (!changed) { // nothing to do, quit function
            return;
        }

        // Descriptions are read in the session's language and are indexed like the keys.
        String[] descriptions = VariantConditionDescriptionReader.getVariantConditionDescriptions(conditions,
                _instance.getConfig().getSession().getLanguage());

        // All old conditions are dropped before the new ones are added, so a key that vanished
        // from the instance does not survive.
        removeAllVariantConditions();

        StringBuffer logging = null;
        if (_logging.beDebug()) {
            logging = new StringBuffer();
            logging.append("\n    Deleting all variant conditions");
            logging.append("\n        item        = ").append(getId());
            logging.append("\n        instance    = ").append(_instance.getType().getName());
            _logging.debugT(logging.toString());
        }
        for (int i = 0; i < conditions.length; i++) {

            if (_logging.beDebug()) {
                logging = new StringBuffer();
                logging.append("\n    Setting variant condition");
                logging.append("\n        item        = ").append(getId());
                logging.append("\n        instance    = ").append(_instance.getType().getName());
                logging.append("\n        condition   = ").append(conditions[i]);
                logging.append("\n        factor      = ").append(factors[i]);
                logging.append("\n        description = ").append(descriptions[i]);
                _logging.debugT(logging.toString());
            }

            addVariantCondition(conditions[i], factors[i], descriptions[i]);
        }
    }

    /**
     * compares variant conditions created at last pricing of the current document with currently existing conditions
     * 
     * @return - true if the conditions or factors differ from those added at last pricing
     * 
     */
    boolean _variantConditionsChanged(String[] new_conditions, double[] new_factors) {
        // Compares the count first, then looks up each old name among the new keys. Example: old
        // A=1.0, B=2.0 against new A=1.0, B=3.0 finds B with another factor and returns true; the
        // same pairs in a different order return false.
        IVariantCondition[] old_conditions = getVariantConditions();

        if (old_conditions.length != new_conditions.length) {
            return true;
        }

        for (int i = 0; i < old_conditions.length; i++) {
            String key = old_conditions[i].getName();
            double factor = old_conditions[i].getFactor();

            boolean found = false;
            for (int k = 0; k < new_conditions.length; k++) {
                if (key.equals(new_conditions[k])) {
                    // Only the first new key with the same name is compared, and its factor must
                    // equal the old one exactly as a double.
                    found = (factor == new_factors[k]);
                    break;
                }
            }

            if (!found) {
                return true;
            }
        }

        return false;
    }

    /**
     * Call back interface for SPC value calculation implements pricing on configuration level.
     * 
     * Basic implementation updates the subitems in SPCDocument
     */
    public void pricingConfiguration() throws ConversionMissingDataException, CurrencyConversionException {
        // Without a configuration there are no configuration parts to synchronize, so nothing is
        // done.
        if (_config != null) {
            updateSubItemsFromConfig();
        }
    }

    /**
     * Accepts a configuration only if its root instance type equals the product's external id, or
     * the case's standard product id for a variant. Setting the same configuration again returns
     * true without re-initialising; a new one goes through _setConfiguration and _initItemConfig.
     */
    public boolean setConfig(Config config) {
        // - - Is this the correct configuration for the item?
        if (config == null) {
            return false;
        }
        String rootInstanceType = config.getRootInstance().getType().getName();
        if ((!getProduct().getExternalId().equals(rootInstanceType))
            && ((_case == null) || (!_case.getStandardProductId().equals(rootInstanceType)))) {
            return false;
        }
        if (config == _config){
          return true;
        }
        _setConfiguration(config);
        _configHasChanged = true;
        return true;
    }

    /**
     * Sets a configuration to this product.
     * 
     * @param config
     */
    private void _setConfiguration(Config config) {
        _logging.entering("setConfiguration");
        _config = config;
        if (config != null) {
            _initItemConfig();
        }
        _logging.exiting();
    }

    public ext_configuration getInitialConfiguration() {
        return _initial_config;
    }

    public void setInitialConfiguration(ext_configuration cfg) {
        _initial_config = cfg;
    }


    /**
     * Creates a copy of the item within the specified document. Initializes the configuration if necessary.
     * 
     * @param targetDocument
     * @return The new item
     */
    public ISPCItem copyItem(ISPCDocument targetDocument, boolean revertConfig, KBOManager kboManager) {
        // The copy is made first; reverting then builds a fresh configuration from this item's
        // context.
        ISPCItem item = _copyItemRecursive(targetDocument);

        if (revertConfig) {
            // Get the context (the values) of the current configuration
            Hashtable context = this.getConfig().getContext();
            // Get all needed infos from the current children configuration
            Config c = getConfig(); // the children configuration
            // The new configuration is created in this item's own session with the same knowledge
            // base, profile, context and trace. The KBO manager gets the session and its instance
            // listener is registered before creation. Requires this item to have a configuration.
            EalSession session = c.getSession();
            kboManager.setEalSession(session);
            Trace trace = c.getTrace();
            KnowledgeBase kb = c.getKnowledgeBase();
            String profile = c.getProfileName();

            // Add a dependent Listener
            KbInstanceListener kbInstListener = kboManager.getKbInstanceListener();
            session.addSessionListener(kbInstListener);

            session.createConfig(kb, profile, context, trace, kboManager);
        }

        return item;
    }

    /**
     * @see #copyItem
     * @param targetDocument
     * @return the copied item
     */
    private SPCItem _copyItemRecursive(ISPCDocument targetDocument) {
        // Builds a single item in the target document carrying this item's product, timestamps,
        // attribute bindings, variant conditions, weights, volume, points, quantities, exchange
        // rate and flags. Sub items are not copied one by one; a copied configuration is
        // initialised through _initItemConfig, which runs pricingConfiguration and so builds
        // configuration parts for the copy.
        String copyItemRecursive = "_copyItemRecursive";
        SPCItem sourceItem = this;
        ISPCProduct product = sourceItem.getSPCProduct();
        SPCItem targetItem = null;
        ext_configuration extConfig = null;
        KnowledgeBase kb = null;

        // addSPCItem on the target document creates the copy, so it belongs to that document from
        // the start.
        targetItem = (SPCItem)targetDocument.addSPCItem(product);

        IConditionAccessTimestamp[] accessTimestamps = getConditionAccessTimestampEnvironment();
        for (int i = 0; i < accessTimestamps.length; i++) {
            targetItem.setConditionAccessTimestamp(accessTimestamps[i].getName(), accessTimestamps[i].getValue());
        }

        IAttributeBinding[] attributes = getAttributeEnvironment();
        for (int i = 0; i < attributes.length; i++) {
            targetItem.setAttributeBinding(attributes[i].getName(),attributes[i].getValues());
        }

        // - - set quantities and other characteristics
        IVariantCondition[] variantConditions = getVariantConditions();
        for (int i = 0; i < variantConditions.length; i++) {
            targetItem.addVariantCondition(variantConditions[i].getName(), variantConditions[i].getFactor(), variantConditions[i].getDescription());
        }
        targetItem.setGrossWeight(getGrossWeight());
        targetItem.setNetWeight(getNetWeight());
        targetItem.setVolume(getVolume());
        targetItem.setPoints(getPoints());

        try {
            // A failure here is logged and copying continues; if setProductQuantity throws, the
            // exchange rate is not copied either.
            targetItem.setProductQuantity(getProductQuantity()); 
            targetItem.setExchangeRate(this.getExchangeRateType(), getExchangeRateDate(), getExchangeRate().getRate());
        } catch (Exception e) {            
            if (_logging.beError()) {
                _logging.errorT(e.getClass().getName() + "LOGEXCEPTION" + copyItemRecursive + "IN"
                        + _logging.getClass().getName());
                _logging.errorT("Exception : " + e);
            }
        }
        // Base quantity is set after product quantity, so the source's base quantity overrides
        // anything derived when the product quantity was set.
        targetItem.setBaseQuantity(this.getBaseQuantity());
        targetItem.setStatistical(isStatistical());
        targetItem.setConditionBaseTimePeriod(getConditionBaseTimePeriod());
        targetItem.setRelevantForPricing(isRelevantForPricing());

        // - - Get some details from source item
        if (sourceItem.getConfig() != null) {
            // The configuration is copied through its external form into a new session, so source
            // and copy each hold their own Config object.
            Config config = sourceItem.getConfig();
            kb = config.getKnowledgeBase();
            extConfig = config.toExternal();

            targetItem._createConfig(kb, extConfig, config.getContext(), config.getKboManager());
        }

        // The case is shared by reference and set after the configuration, so the copy counts as
        // the same product variant.
        targetItem._case = sourceItem._case;

        // The copy is priced right away, so its values are ready when it is returned.
        targetItem.pricing();
        return targetItem;
    }

    /**
     * _adjustSubItemTree calls this for new sub items; setProductQuantity later reads the instance
     * of each configuration part to recompute its quantity.
     */
    public void setInstance(Instance instance) {
        _instance = instance;
    }

    /**
     * Returns a new empty table when no configuration exists, so callers can iterate without a
     * null check.
     */
    public Map getContext() {
        if (_config != null) {
            return _config.getContext();
        }
        return new Hashtable(1);
    }

    /**
     * Toggles between configurable product and product variant.
     * Nothing happens if the new product is neither the variant of the current product nor its standard product.
     * 
     * @param newProduct the newly set product the item must be toggled to
     */
    private void toggleConfProductAndVariant(ISPCProduct newProduct) {
        
        // Handles two directions: the new product names the current product as its standard
        // product, or the current product names the new one as its standard product and the new
        // one is configurable. Any other pair, or a product data error, returns with no change, no
        // quantity conversion and no notification.
        ISPCProduct oldProduct = getSPCProduct();
                
        IQuantityValue oldQuantity = getProductQuantity();
        String oldUnitName = oldQuantity.getUnitName();
        IQuantityValue newQuantity = null;
        IQuantityUnit newUnit = null;

        try {                	    
            // The new product is a variant of the current one: the product is replaced and
            // addConfig is called with the current knowledge base id and context; addConfig drops
            // a plain configuration whose root type no longer matches the new product and then
            // creates one.
            if ((newProduct.getStandardProductId() != null) && //variant to product toggling
                    newProduct.getStandardProductId().equals(oldProduct.getId())){
                setProduct(newProduct);
                Integer kbid = getConfig().getKnowledgeBase().getKb().get_uid();
                addConfig(null,null,null,null,null,kbid.toString(),(Hashtable) this.getContext(),null); 
            } else if ((oldProduct.getStandardProductId() != null) && //product to variant toggling
                    (oldProduct.getStandardProductId().equals(newProduct.getId()))) {
                // The current product is a variant of the new one: the configuration is kept, but
                // variant conditions, the pricer and the case are reset so the item is priced as
                // the configurable product.
                if (newProduct.isConfigurable()) {
                    setProduct(newProduct);
                    // Products restricted to variant matching keep the configuration reported
                    // incomplete until a case exists.
                    if (newProduct.isOnlyVariantMatching())
                        setKMATIsAlwaysIncomplete(true);
                    //reset variant conditions and pricing
                    removeAllVariantConditions();
                    _config.resetPricer();
                    _case = null;                    
                }
                else {
                    return;
                }
            }
            else {
                // no matching new product related to old product
                return;
            }
        } catch (ProductInconsistentDBException e) {
            _logging.traceThrowableT(_logging.getSeverityError(),"Could not switch from old product: " + oldProduct.getDbExternalId() + " to new product: " + newProduct.getDbExternalId(), e);
            return;
        }
        
        IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
        try {
            // The quantity keeps its value and moves to the unit with the same name on the new
            // product. Example: 5 BOX on the old product becomes 5 BOX on the new one if it knows
            // BOX.
            newUnit = conversionEngine.getQuantityUnit(oldUnitName, newProduct);                            
            newQuantity = conversionEngine.getQuantityValue(oldQuantity.getValue(), newUnit);
        } catch (ConversionMissingDataException e) {
            _logging.traceThrowableT(_logging.getSeverityError(),"Could not take old products sales unit: " + 
                        oldProduct.getDbExternalId() + "/" + oldUnitName + 
                        " for new product: " + newProduct.getDbExternalId(), e);
        } catch (ConversionInconsistentDataException e) {
            try {
                _logging.traceThrowableT(_logging.getSeverityError(),"Could not take old products sales unit: " + 
                        oldProduct.getDbExternalId() + "/" + oldUnitName + 
                        " for new product: " + newProduct.getDbExternalId() + 
                        "\nTry to use base unit of new product.", e);
                 // If the sales unit does not fit, the quantity is first converted to the old
                 // product's base unit and that unit is looked up on the new product. Example: 2
                 // BOX of 12 PC becomes 24 PC.
                 oldUnitName = oldProduct.getBaseUnit().getUnitName();
                 oldQuantity = (IQuantityValue)oldQuantity.convertAlternativeToBaseQuantity().getValue(); 
                 newUnit = conversionEngine.getQuantityUnit(oldUnitName, newProduct);                            
                 newQuantity = conversionEngine.getQuantityValue(oldQuantity.getValue(), newUnit);
            } catch (ConversionMissingDataException e2) {
                _logging.traceThrowableT(_logging.getSeverityError(),"Could not take old products sales unit: " + 
                        oldProduct.getDbExternalId() + "/" + oldUnitName + 
                        " for new product: " + newProduct.getDbExternalId(), e2);
            } catch (ConversionInconsistentDataException e2) {
                _logging.traceThrowableT(_logging.getSeverityError(),"Could not take old products sales unit: " + 
                        oldProduct.getDbExternalId() + "/" + oldUnitName + 
                        " for new product: " + newProduct.getDbExternalId(), e2);                
            } catch (ConversionArithmeticException e2){
                _logging.traceThrowableT(_logging.getSeverityError(),"Could not take old products sales unit: " + 
                        oldProduct.getDbExternalId() + "/" + oldUnitName + 
                        " for new product: " + newProduct.getDbExternalId(), e2);                                
            }
        }        
                
        try {
            // Setting the quantity also recomputes weights and volume, and cascades into
            // configuration parts when a configuration exists.
            setProductQuantity(newQuantity);
        } catch (ConversionMissingDataException e) {
            _logging.traceThrowableT(_logging.getSeverityError(),"Could not set quantity of new product: " + newProduct.getDbExternalId(), e);
        }
        
        // The change is timestamped so hasConfigChangedSinceLastCheck reports it, and the
        // subscriber is told last, once product and quantity are in place.
        _configHasChanged = true;
        _configChangeTime = System.currentTimeMillis();
        if (confPrdAndVariantTogglePublisher != null) {
            confPrdAndVariantTogglePublisher.publishToggling();
        }
            
    }


    /*
     * (non-Javadoc)
     * @see
     * com.sap.spe.document.impl.Item#setProductQuantity(com.sap.spe.conversion
     * .IQuantityValue)
     */
    public void setProductQuantity(IQuantityValue productQuantityValue) throws ConversionMissingDataException {
        // Configuration parts are only updated from this item when it owns a configuration.
        boolean traverseConfigurableSubitems = (_config != null) ? true : false;
        setProductQuantity(productQuantityValue, traverseConfigurableSubitems);
    }

    /**
     * Sets the quantity, derives gross weight, net weight and volume from per-unit product data,
     * and optionally resets the quantity of each configuration-part sub item from its instance.
     */
    private void setProductQuantity(IQuantityValue productQuantityValue,
            boolean traverseConfigParts) throws ConversionMissingDataException{

        String setproductquantity = "setProductQuantity";
        // An equal quantity returns early, which also keeps the cascade into sub items from
        // repeating.
        if (getProductQuantity().equals(productQuantityValue)) {
            return;
        }
        // The base class stores the quantity before weights are derived, and the fallbacks below
        // read the resulting base quantity.
        super.setProductQuantity(productQuantityValue);
        ISPCProduct ourProduct = getSPCProduct();
        
        IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
        // The weight per sales unit is multiplied by the quantity and rounded half up to three
        // decimals; without a per-unit value the product's base weight is multiplied by the base
        // quantity. Example: 0.0125 per unit times 3 gives 0.0375, stored as 0.038.
        IPhysicalValue productGrossWeight = ourProduct.getGrossWeight(productQuantityValue.getUnitName());
        if (productGrossWeight != null) {
            setGrossWeight(conversionEngine.getPhysicalValue(productGrossWeight.getValue().multiply(productQuantityValue.getValue()).setScale(3, BigDecimal.ROUND_HALF_UP), (IPhysicalUnit) productGrossWeight.getUnit()));
        } else if (ourProduct.getGrossWeight() != null) {
            setGrossWeight(conversionEngine.getPhysicalValue(ourProduct.getGrossWeight().getValue().multiply(getBaseQuantity().getValue()).setScale(3, BigDecimal.ROUND_HALF_UP), (IPhysicalUnit) ourProduct.getGrossWeight().getUnit()));
        }
        IPhysicalValue productNetWeight = ourProduct.getNetWeight(productQuantityValue.getUnitName());
        // A zero net weight per sales unit is treated like a missing one and falls back to the
        // base weight; gross weight and volume have no such zero check.
        if (productNetWeight != null && productNetWeight.getValue().compareTo(ZERO) != 0) {
            setNetWeight(conversionEngine.getPhysicalValue(productNetWeight.getValue().multiply(productQuantityValue.getValue()).setScale(3, BigDecimal.ROUND_HALF_UP), (IPhysicalUnit) productNetWeight.getUnit()));
        } else if (ourProduct.getNetWeight() != null) {
            setNetWeight(conversionEngine.getPhysicalValue(ourProduct.getNetWeight().getValue().multiply(getBaseQuantity().getValue()).setScale(3, BigDecimal.ROUND_HALF_UP), (IPhysicalUnit) ourProduct.getNetWeight().getUnit()));
        }
        IPhysicalValue productVolume = ourProduct.getVolume(productQuantityValue.getUnitName());
        if (productVolume != null) {
            setVolume(conversionEngine.getPhysicalValue(productVolume.getValue().multiply(productQuantityValue.getValue()).setScale(3, BigDecimal.ROUND_HALF_UP), (IPhysicalUnit) productVolume.getUnit()));
        } else if (ourProduct.getVolume() != null) {
            setVolume(conversionEngine.getPhysicalValue(ourProduct.getVolume().getValue().multiply(getBaseQuantity().getValue()).setScale(3, BigDecimal.ROUND_HALF_UP), (IPhysicalUnit) ourProduct.getVolume().getUnit()));
        }
        
        boolean configurableOrProductVariant = false;
        try {
            // Only configurable products and variants cascade; a product data error leaves the
            // flag false, so nothing cascades.
            configurableOrProductVariant = getSPCProduct().isConfigurable();
            configurableOrProductVariant = configurableOrProductVariant || (getSPCProduct().getStandardProductId() != null);
        } catch (ProductInconsistentDBException pidbe) {
            //do not handle this exception due to mixed product model.
        }
        // Each configuration part's quantity is recomputed from its instance by
        // _calculateBaseQuantity, which uses this item's new base quantity as the parent quantity.
        if (configurableOrProductVariant && traverseConfigParts && !_gridProduct) {               
            // - - Synchronize
            ISPCItem[] subItems = getSPCSubItems();
            for (int i = 0; i < subItems.length; i++) {
                // Hand-made sub items keep their quantities.
                if (subItems[i].isConfigurationPart()) {
                    try {
                        // reset quantity of subitem
                        ISPCProduct childProduct = subItems[i].getSPCProduct();
                        IQuantityUnit childBaseQuantityUnit = childProduct.getBaseUnit();
                        IQuantityValue childBaseQuantityValue = null;
                        IQuantityUnit childProductQuantityUnit = (IQuantityUnit) subItems[i].getProductQuantity().getUnit();
                        IQuantityValue childProductQuantityValue = null;
                        Instance child = ((SPCItem) subItems[i])._instance;
                        // A part without an instance keeps its quantity.
                        if (child != null) {
                            childBaseQuantityValue = _calculateBaseQuantity(child);
                            // When the part's sales unit differs from its base unit, the computed
                            // base quantity is converted into the sales unit. Example: 24 PC with
                            // a sales unit of BOX holding 12 PC gives 2 BOX. A conversion error is
                            // logged per sub item and the loop moves on.
                            if (childBaseQuantityUnit.equals(childProductQuantityUnit)) {
                                // sales unit of product and base unit of instance are the same
                                // set the results quantity to item
                                subItems[i].setProductQuantity(childBaseQuantityValue);                                
                            } else {
                                // sales unit of product and base unit of instance are not the same
                                // set the correct converted value
                                childProductQuantityValue = conversionEngine.getQuantityValue(childBaseQuantityValue.convertTo(childProductQuantityUnit).getValue().getValue(), childProductQuantityUnit); 
                                subItems[i].setProductQuantity(childProductQuantityValue);                                
                            }
                        }
                    } catch (ConversionMissingDataException e) {
                        _logging.errorT(e.getClass().getName() + "LOGEXCEPTION" + setproductquantity + "IN"
                                + _logging.getClass().getName());
                        if (_logging.beDebug()) {
                            e.printStackTrace();
                        }
                    } catch (ConversionInconsistentDataException e) {
                        _logging.errorT(e.getClass().getName() + "LOGEXCEPTION" + setproductquantity + "IN"
                                + _logging.getClass().getName());
                        if (_logging.beDebug()) {
                            e.printStackTrace();
                        }
                    } catch (ConversionArithmeticException e) {
                        if (_logging.beError()) {
                            _logging.errorT(e.getClass().getName() + "LOGEXCEPTION" + setproductquantity + "IN"
                                    + _logging.getClass().getName());
                            _logging.errorT("Exception : " + e);
                        }
                    }
                }
            }
        }
    }


    /*
     * (non-Javadoc)
     * @see
     * com.sap.spc.document.ISPCItem#setSubItemsAllowed(boolean)
     */
    public void setSubItemsAllowed(boolean isSubItemsAllowed) {
        _subItemsAllowed = isSubItemsAllowed;
    }

    /**
     * Finds out if subItems are allowed for this item
     * 
     * @return <code>true</code> if allowed <code>false</code> otherwise
     */
    public boolean getSubItemsAllowed() {
        return _subItemsAllowed;
    }


    /**
     * Is this item a configuration part or a "hand-made" item? Answer: "Hand-made" items are not deleted if the
     * configuration changes parts.
     */

    public boolean isConfigurationPart() {
        return _isConfigurationPart;
    }

    /**
     * Returns whether or not this item involves a real product variant, i.e. has a case and a product without
     * object family.
     * @return true for product variant
     */ 
    public boolean isRealProductVariant() {
        // Needs both a case and a product without object family; a missing case or product gives
        // false.
        if (getCase() == null) return false;

        ISPCProduct product = getSPCProduct();
        if (product == null) return false;

        return (product.getObjectFamily() == null);
        
    }

    /**
     * Setting true discards the item's own configuration and case, because a configuration part is
     * represented by an instance in its parent's configuration; setting false restores neither.
     */
    public void setConfigurationPart(boolean isPart) {
        _isConfigurationPart = isPart;
        if (_isConfigurationPart){
          _config = null;
          _case = null;
        }
    }

    /**
     * "Hand-made" items are not deleted if the configuration changes parts.
     */
    public boolean isNotDeletable() {
        return _isNotDeletable;
    }

    /**
     * Marks the part as not deletable.
     */
    public void setNotDeletable(boolean notDeletable) {
        _isNotDeletable = notDeletable;
    }

    /*
     * Calculate the prices for this item
     */
    public Hashtable getPrices() {

        // Prices are keyed by item, one Price each; a failure while synchronizing the
        // configuration returns the still empty table.
        Hashtable prices = new Hashtable();

        // Exceptions during configuration pricing are logged and an empty price table is returned.
        try {
            // Synchronizing first makes the sub items match the current configuration before their
            // net values are read.
            pricingConfiguration();
        } catch (Exception e) {
            _logging.traceThrowableT(_logging.getSeverityError(),"item "+getId()+": exception occured during pricingConfiguration", e);
            return prices;
        }

        collectPrices(prices);
        updateConfigPrices(prices);

        return prices;
    }

    /**
     * Writes prices of the current item and its components onto the configuration, for
     * visualization of prices onto instances.
     * 
     * @param scePrices the prices from which the components should be 
     * take from
     */
    private void updateConfigPrices(Hashtable scePrices) {
        // Writes the price of the root instance's item onto the configuration and root instance,
        // then the prices of direct part instances only. A part whose item has no entry in the
        // table gets a null price.
        if (_config == null) {
            return;
        }
        Instance instance = _config.getRootInstance();
        SCEItem instItem = instance.getItem();
        if (instItem != null) {
            // get price from spc item
            Price price = (Price)scePrices.get(instItem);
            _config.setPrice(price);
            instance.setPrice(price);
            // now the same for all instances which are relevant for pricing
            Instance[] children = instance.getPartInstances();
            for (int i = 0; i < children.length; i++) {
                // get price from sce item
                SCEItem item = children[i].getItem();
                if (item != null) {
                    Price itemPrice = (Price)scePrices.get(item);
                    children[i].setPrice(itemPrice);
                } 
            }
        }
    }


    private void collectPrices(Hashtable prices) {

        _logging.entering("collectPrices(Hashtable)");

        // The environment language's locale formats only the root price's text fields; component
        // prices from _collectPrices use the unlocalized formatting.
        SAPLocale locale = Environment.get_language().get_sap_locale();

        // collects the prices of the components
        _collectPrices(prices);


        // now collect root price

        ICurrencyValue price = getNetValue();
        Price scePrice = new Price(price.getValue().doubleValue(), price.getUnit().getExternalUnitName(), getBaseQuantity().getValue()
                .doubleValue(), getBaseQuantity().getUnit().getExternalUnitName(), price.getValueAsString(locale), getBaseQuantity().getValueAsString(locale));
        // The locale-formatted root price replaces the entry _collectPrices stored for this item.
        prices.put(this, scePrice);
        // Every instance of the configuration, at any depth, gets the price of its linked item
        // from the table.
        if (_config != null) {
            Instance[] inst = _config.getInstances();
            for (int i = 0; i < inst.length; i++) {
                // get each item of an instance
                ISPCItem item = (ISPCItem)inst[i].getItem();
                if (item != null) {                         
                   Price p = (Price) prices.get(item);
                   inst[i].setPrice(p);  //write back of prices onto the configuration
                }
            }
            _config.getRootInstance().setPrice(scePrice);
            _config.setPrice(scePrice);
        }

        _logging.exiting("collectPrices(Hashtable)");
    }

    /*
     * collects the prices of the components
     */
    private void _collectPrices(Hashtable prices) {
        // Builds a Price from net value and base quantity for this item, then recurses into all
        // sub items, so the table covers the whole item tree.
        ICurrencyValue price = getNetValue();
        Price scePrice = new Price(price.getValue().doubleValue(), price.getUnit().getExternalUnitName(), getBaseQuantity().getValue()
                .doubleValue(), getBaseQuantity().getUnit().getExternalUnitName(), price.getValueAsString(), getBaseQuantity().getValueAsString());
        prices.put(this, scePrice);
        ISPCItem[] subItems = getSPCSubItems();
        for (int i = 0; i < subItems.length; i++) {
            ((SPCItem) subItems[i])._collectPrices(prices);
        }
    }

    public Config getConfig() {
        return _config;
    }

    /** 
     * Retrieve external (CRM) product ID
     * @return external product ID
     */
    public String getExternalProductId() {
       return (getSPCProduct()).getExternalId();
    }

    /**
     * Retrieve product's logical system
     * @return product's logical system            
     */     
    public String getProductLogSys() {
       return (getSPCProduct()).getLogicalSystem();
     }


    /**
     * Retrieve product's type
     * @return product's type        
     */     
    public String getProductType() {
        return (getSPCProduct()).getProductType();
    }

    /**
     * Sets a flag so that isConfigComplete() returns false unless a case exists.
     */
    public void setKMATIsAlwaysIncomplete(boolean aValue) {
        _kmatAlwaysIncomplete = aValue;
    }

    /*
     * isConfigComplete() is true if case exists, or if config is solved
     */
    public boolean isConfigComplete() {
        if (_config == null) {
            return false;
        }
        // A case counts as complete by itself; otherwise the configuration must pass its check and
        // not be forced incomplete.
        return (_case != null) || (!_kmatAlwaysIncomplete && _config.check());
    }

    /* (non-Javadoc)
     * @see com.sap.spc.document.ISPCItem#enableConfigListening()
     */
    public void enableConfigListening() {
        if ((_configListener == null) && (_config != null)) {
            _configListener = new SCEItemConfigListener(_config, this);
        }
    }

    /**
     * The change time is stamped even when false is passed, so hasConfigChangedSinceLastCheck
     * still reports a change.
     */
    public void setConfigHasChanged(boolean changed) {
        _logging.entering("setConfigHasChanged(boolean changed)");
        _configHasChanged = changed;
        _configChangeTime = System.currentTimeMillis();
        _logging.exiting("setConfigHasChanged(boolean changed)");
    }

    public boolean hasConfigChanged() {
        return _configHasChanged;
    }

    /**
     * Returns true if the configuration changed since the last check with the same key, or if the key is
     * checked for the first time.
     *  
     */
    public boolean hasConfigChangedSinceLastCheck(String key) {

        // Returns false until a configuration has been initialised, true on the first check of a
        // key, and afterwards true only if a change was stamped after that key's previous check.
        // Each call records the current time for the key. Example: check at 100 gives true, change
        // at 150, check at 200 gives true, check at 250 gives false.
        if (_configChangeCheckTime == null) {
            // don't check config change during creation
            return false;
        }
        long time = System.currentTimeMillis();
        boolean result;

        Long value = (Long) _configChangeCheckTime.get(key);
        if (value == null) {
            result = true;
        } else {
            result = _configChangeTime > value.longValue();
        }

        _configChangeCheckTime.put(key, new Long(time));

        return result;
    }

    /**
     * Creates or loads the configuration for the item.
     */
    private void _initConfiguration(ext_configuration extConfig, String kbName, String kbVersion, String kbProfile, SAPDate kbDate, String kbId,
            Hashtable context, KBOManager kboManager) {
        // Creates a configuration for a configurable product that has none unless the item is a
        // configuration part, or tries a case for a non-configurable product; both use today when
        // no date is given. Any exception is logged and leaves the change flag as it was.
        try {
            if (getSPCProduct().isConfigurable() && (_config == null)) {
                if (kbDate == null) {
                    kbDate = SAPDate.today();
                    _logging.warningT("kbDate was missing! During creation of a configuration the kbDate was defaulted to today: "
                            + kbDate);
                }
                if (!isConfigurationPart()) {
                    // - - The item is not a configuration part
                    _createConfig(extConfig, kbName, kbVersion, kbProfile, kbDate, kbId,context, kboManager);
                } else {
                    _logging.debugT("Item " + getId() + " is a configuration part");
                }
            } else if (_config == null) {
                // - - This product is a lean case.
                if (kbDate == null) {
                    kbDate = SAPDate.today();
                    _logging.warningT("kbDate was missing! During creation of a case the kbDate was defaulted to today: "
                            + kbDate);
                }
                // A non-configurable product can still become a product variant through a case.
                _createCase(extConfig, kbDate, context);
            }
            // Cleared even when no configuration resulted, as long as nothing threw.
            _configHasChanged = false; // reached only if no exception occurred
        } catch (Exception e) {
            _logging.traceThrowableT(_logging.getSeverityError(),"Internal error during the initialization of configuration (_initConfiguratio)", e);
        }
    }

    /**
     * Creates a configuration from an <code>ext_configuration</code>, obtaining the KB from a
     * <code>KnowledgeBase</code> object.
     * 
     * @param kb
     * @param extConfig
     */
    private void _createConfig(KnowledgeBase kb, ext_configuration extConfig, Hashtable context, KBOManager kboManager) {
        // Create a new session
        EalSession session = new EalSession();
        // Creates the configuration in a new session with its own trace, then runs the common item
        // initialisation.
        _config = session.createConfig(kb, extConfig, context, new Trace(session), kboManager);
        _initItemConfig();
    }

    
    /**
     * Resolves a knowledge base for the product, picks a profile and creates the configuration in
     * a new session, either empty from the profile or from the external configuration. Every
     * failure path logs and returns with _config null.
     */
    private void _createConfig(ext_configuration extConfig, String kbNameExt, String kbVersionExt, String kbProfile, SAPDate kbDate, String kbId,
            Hashtable context, KBOManager kboManager) {

        // Nullify any existing config
        String kbProf = kbProfile;
        // The old configuration is dropped up front, so a failed attempt leaves the item with
        // none.
        _config = null;
        KnowledgeBase kb = null;
        Integer iKbId = null;
        _context = context;
        // Get some basic data about the kb
        String productId = getSPCProduct().getExternalId();
        // getSceProductType maps the product type to an object table name, used for the knowledge
        // base lookup and its profiles.
        String productType = getSceProductType();
        String productLogsys = getProductLogSys();

        // Get a reference to the DataBase
        DataBase db = DataBase.getDataBase();
        // Remove any existing status messages
        clearStatusMessage(new ErrorStatusEvent(this, "AP_CFG_DB", new String[0], 200, "No KnowledgeBase Found",
                "SPCItem.NoKbFound"));
        // now get the kb
        if (kbId != null) {
            // A knowledge base id that is not a number is ignored, and the base is then searched
            // by the other keys.
            try {
                iKbId = new Integer(kbId);
            } catch (NumberFormatException nfe) {
                iKbId = null;
            }
        }

        // Without a KBO manager the knowledge base is created through DataBase; with one, the
        // manager finds or loads it.
        if (kboManager == null) {
            // do the kbo create
            kb = db.createKnowledgeBase(iKbId, productLogsys, kbNameExt, kbVersionExt, productId, productType, kbDate, extConfig,
                    new Integer(2));
        } else {
            // let kboManger do the work
            kb = kboManager.findOrLoadKnowledgeBase(iKbId, productLogsys, kbNameExt, kbVersionExt, kbDate, null, null, productId, productType);

        }

        // The status cleared before the lookup is set again here, so the missing-knowledge-base
        // message shows only while a lookup fails.
        if (kb == null) {
            // Nothing has been found, and no configuration can be created.
            _logging.errorT("No kb found");
            setStatusMessage(new ErrorStatusEvent(this, "AP_CFG_DB", new String[0], 200, "No KnowledgeBase Found",
                    "SPCItem.NoKbFound"));
            return;
        }

        // Without an explicit profile, the first profile the knowledge base offers for this
        // product is used.
        if (kbProf == null && (productId != null && productType != null)) {
            String[] profiles = kb.getProfiles(productType, productId);

            if (profiles != null && profiles.length > 0) {
                kbProf = profiles[0];
            }
        }

        EalSession ealSession = new EalSession();
        StringBuffer logging = null;
        // An empty configuration needs a profile; an external configuration can be restored
        // without one.
        if (extConfig == null) {
            if (kbProf == null) {
                _logging.errorT("No profile found for product: " + productLogsys + "/" + productId + "/" + productType);
                return;
            }
            if (_logging.beDebug()) {
                logging = new StringBuffer();
                logging.append("\n    Create Configuration to item:")
                .append("\n        itemGuid        = ").append(getId())
                .append("\n        productName     = ").append(getSPCProduct().getExternalId())
                .append("\n        kb-data         = ").append(kb).append(kbProf)
                .append("\n        no externalConfig provided");
            }
            _config = ealSession.createConfig(kb, kbProf, _context, new Trace(ealSession), kboManager);
            if (_logging.beDebug()) {
                logging.append("\n    Configuration instantiated: ").append(_config != null);
                _logging.debugT(logging.toString());
            }
        } else {
            if (_logging.beDebug()) {
                logging = new StringBuffer();
                logging.append("\n    Create Configuration to item:")
                .append("\n        itemGuid        = ").append(getId())
                .append("\n        productName     = ").append(getSPCProduct().getExternalId())
                .append("\n        kb-data         = ").append(kb)
                .append("\n        externalConfig provided");
            }

            _config = ealSession.createConfig(kb, extConfig, _context, new Trace(ealSession), kboManager);

            if (_logging.beDebug()) {
                logging.append("\n    Configuration instantiated: ").append(_config != null);
                _logging.debugT(logging.toString());
            }
        }
        // An engine failure leaves _config null and skips initialisation.
        if (_config == null) {
            // config could not be created
            _logging.errorT("Configuration to item " + getId() + " could not be instantiated");
            return;
        }
        // start a new DDB task and drop unsupported facts
        ddbc ddb = ((cfg_imp) _config.getSceConfig()).cfg_get_ddb();
        // A new DDB task is started before unsupported facts are deleted from the new
        // configuration, and both happen before _initItemConfig checks and prices it.
        ddb.ddb_start_next_task();
        ddb.ddb_delete_unsupported_facts();
        
        _initItemConfig();
    }

    /**
     * Common initialisation once a configuration is attached; requires _config to be non-null. The
     * configuration is checked and linked to this item and its root instance before
     * pricingConfiguration, because synchronization starts from the root instance's item. A
     * pricing failure is logged, not thrown.
     */
    private void _initItemConfig() {
        _config.setAutoCheck(true); // Auto checking
        _config.check(); // Force config checking on first initialization
        _config.setItem(this);
        _configHasChanged = false;

        // Linking the root instance back to this item makes it the starting point for
        // updateSubItemsFromConfig and updateConfigPrices.
        _instance = _config.getRootInstance(); // Attach the (top-level)
        // instance if it
        // exists
        _instance.setItem(this);

        // Creating the table enables hasConfigChangedSinceLastCheck; each initialisation recreates
        // it, so earlier per-key checks are forgotten.
        _configChangeCheckTime = new Hashtable();
        _configChangeTime = System.currentTimeMillis();

        try{
            
            if(!isSuppressBomExplosion()){
                pricingConfiguration();
            }
            
        } catch (Exception e) {
            _logging.traceThrowableT(_logging.getSeverityError(), "pricingConfiguration()", e);            
        }
    }

    /**
     * Creates/Reads a Case from the CaseBase
     */
    private void _createCase(ext_configuration extConfig, SAPDate date, Hashtable context) {
        String createcase = "_createCase";
        _logging.entering("_createCase()");
        try {
            String standardProductGuid = getSPCProduct().getStandardProductId();
            // Only products naming a standard product can be variants; for others nothing happens
            // and _case stays as it was.
            if (standardProductGuid != null) {
              String productType = getSPCProduct().getProductType();
              String productId = getSPCProduct().getDbExternalId();
              String logsys = getSPCProduct().getLogicalSystem();
              object_type resultType = object_type.kbrtx_get_object_type(productType);
              String sceProductType = resultType.kbrtx_get_table_name();
              _logging.debugT("Converted SPCProductType, " + productType + ", to SCEProductType, " + sceProductType);
              CaseBase c = CaseBase.getCaseBase();
              try {
                // Any lookup failure is treated as no case.
                _case = c.getCase(logsys, productId, sceProductType);
              } catch (Exception e) {
                _case = null;
              }
              StringBuffer logging = null;
              if (_logging.beInfo()) {
                  logging = new StringBuffer();
                  logging.append("\n    Create Case to item:").append("\n        itemGuid          = ")
                          .append(getId()).append("\n        productId         = ").append(
                                  getSPCProduct().getExternalId())
                          .append("\n        standardProductId = ").append(
                                  getSPCProduct().getExternalId()).append(
                                  "\n        found case        = ").append(_case != null);
              }

                if (_case != null) {

                    EalSession ealSession = new EalSession();
                    // With an external configuration a knowledge base is built from the case's
                    // standard product and the configuration restored from it; otherwise the case
                    // base creates the configuration for the case.
                    if (extConfig != null) {
                        
                        DataBase db = DataBase.getDataBase();
                        KnowledgeBase kb = db.createKnowledgeBase(_case.getLogsys(), "MARA", _case.getStandardProductId(), date);
                        _config = ealSession.createConfig(kb, extConfig,context, null, null);
                    } else {
                        _config = c.getConfig(ealSession, _case, date);
                    }

                    if (_logging.beInfo()) {
                        logging.append("\n        config created    = ").append(_config != null);
                    }
                    if (_config != null) {
                        _initItemConfig();
                    } else {
                        // A case without a configuration is discarded, so a case is only kept
                        // together with one.
                        _case = null;
                    }
                } else {
                    _logging.errorT("item has a standard product, but could not be initialized as a product variant");
                }
            }
        } catch (ProductInconsistentDBException e) {
            _logging.errorT(e.getClass().getName() + "LOGEXCEPTION" + createcase + "IN"
                    + _logging.getClass().getName());
            if (_logging.beDebug()) {
                e.printStackTrace();
            }
        }

        _logging.exiting("_createCase()");
    }

    /**
     * Determines the SPC product for an SCE instance.
     * 
     * @param instance
     * @return the product, or null if none is found
     */
    private ISPCProduct _getSPCProductFromInstance(Instance instance) {
        // The part's instance type name serves as external product id and is looked up with the
        // logical system and product type of this item's product, through the engine for the
        // current data model. A lookup error is logged and gives null.
        String externalID = instance.getType().getName();
        ISPCProduct myProduct = getSPCProduct();
        ISPCProduct product = null;
        try{
        	String productEngineDataModel = getDatamodelName();
        	product = IProductEngineFactory.getFactory().
                    getProductEngine(productEngineDataModel).getSPCProductByExternalID(
                    externalID, myProduct.getLogicalSystem(), myProduct
                            .getProductType());
        } catch(ProductInconsistentDBException e) {
            _logging.errorT(
                    "Product is inconsistent: " + 
                    myProduct.getLogicalSystem() + "/" + 
                    externalID + "/" + myProduct.getProductType()+e.toString());
        }
        if (product != null) {
            return product;
        } 
        _logging.errorT("ProductEngine.createSPCProductByExternalID: returns null for "
                + myProduct.getLogicalSystem() + "/" + externalID + "/" + myProduct.getProductType());
        return null;
    }


    /**
     * Returns the case for the item or null if it is not a product variant.
     */
    public Case getCase() {
        return _case;
    }



    public void setProductVariantCustomizing(boolean enableVariantSearch, boolean enableAutomaticSearch, boolean askBeforeAutoReplace) {
        _pvEnableVariantSearch = enableVariantSearch;
        _pvEnableAutomaticSearch = enableAutomaticSearch;
        _pvAskBeforeAutoReplace = askBeforeAutoReplace;
    }
    
    public boolean isProductVariantSearchEnabled() {
        return _pvEnableVariantSearch;
    }
    
    public boolean isProductVariantAutomaticSearchEnabled() {
        return _pvEnableAutomaticSearch;
    }

    public boolean isProductVariantAutoReplaceConfirmationRequired() {
        return _pvAskBeforeAutoReplace;
    }

    /**
     * Unlike isRealProductVariant, only checks that a case exists.
     */
    public boolean isProductVariant() {
        return (_case != null);
    }

    public String getItemId() {
        return getId();
    }


    /**
     * Keeps a matching configuration, drops one belonging to another product or logical system,
     * and creates or loads one when none remains. Returns true whenever initialisation was
     * attempted, even if no configuration resulted.
     */
    public boolean addConfig(ext_configuration extConfig, String kbName, String kbVersion, String kbProfile, SAPDate kbDate, String kbId,
                             Hashtable context, KBOManager kboManager ){
    	// drop a configuration or case that does not belong to the current product
    	if (_config != null && _case == null){
        	// A plain configuration is matched by its root instance type and knowledge base
        	// logical system against the product's database id and logical system.
        	if(!_config.getRootInstance().getType().getName().equals(getSPCProduct().getDbExternalId()) ||
        			!_config.getKnowledgeBase().getKbLogsys().equals(getSPCProduct().getLogicalSystem()))
        	{
        		_config = null;
        	}
        } else if (_config != null && _case != null && ( !_case.getProductId().equals(getSPCProduct().getDbExternalId()) || 
        		!_case.getLogsys().equals(getSPCProduct().getLogicalSystem()) )) {
        	// A variant is matched through its case; a mismatch drops both configuration and case.
        	_config = null;
    		_case = null;        	
        }
    	// a given external configuration always replaces the current one
    	if(extConfig != null){
    		// An external configuration always replaces the current one.
    		_config = null;
    	}
    	if (_config == null) {
            _initConfiguration(extConfig,kbName,kbVersion, kbProfile, kbDate, kbId,context, kboManager); 
            return true; // changed  
        } 
        return false; // unchanged
    }

  private String getSceProductType(){
    String product = getProductType();
    // Maps the product type to an object type and returns its table name.
    object_type sceprod = object_type.kbrtx_get_object_type_for_product_type(product);
    return sceprod.kbrtx_get_table_name();
  }

  /* (non-Javadoc)
   * @see com.sap.spc.document.ISPCItem#setGridProdukt(boolean)
   */
  public void setGridProdukt(boolean gridProduct) {
    _gridProduct = gridProduct;
  }

  /**
   * Converts a value into a currency value in the unit of the net value.
   * 
   * @return ICurrencyValue
   */
  protected ICurrencyValue convertToCurrencyValue(BigDecimal value){
    // The result takes the currency unit of this item's net value; the amount itself is not
    // converted.
    IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
    return conversionEngine.getCurrencyValue(value,
       (ICurrencyUnit)getNetValue().getUnit());    	        	
  }  

  
  /*
   * (non-Javadoc)
   * 		aggregates Net Value to admissible children 
   *        (aggregates(): NOT statistical)
   * @see com.sap.spc.document.ISPCItem#getTotalNetValue()
   */
  public ICurrencyValue getTotalNetValue() {
    // Adds the totals of non-statistical sub items recursively to this item's own net value; a
    // statistical sub item is skipped together with everything below it. Example: own 100, child
    // 50 with grandchild 10, statistical child 30 gives 160. Amounts are added as plain numbers.
    IItem[] subItems = getSubItems();
    if (subItems.length == 0)
        return getNetValue();

    BigDecimal netValue = getNetValue().getValue();

    for (int i = 0; i < subItems.length; i++) {
      ISPCItem item = (ISPCItem) subItems[i];
      if (!item.isStatistical()){
          netValue = netValue.add(item.getTotalNetValue().getValue());
      }
    }
    return convertToCurrencyValue(netValue);
  }
  
  
  /*
   * (non-Javadoc)
   * 		aggregates Tax Value to admissible children 
   *        (aggregates(): NOT statistical)
   * @see com.sap.spc.document.ISPCItem#getTotalTaxValue()
   */
  public ICurrencyValue getTotalTaxValue() {
    // Same recursion as getTotalNetValue, applied to tax values.
    IItem[] subItems = getSubItems();
    if (subItems.length == 0)
        return getTaxValue();

    BigDecimal taxValue = getTaxValue().getValue();

    for (int i = 0; i < subItems.length; i++) {
      ISPCItem item = (ISPCItem) subItems[i];
       if (!item.isStatistical()){
          taxValue = taxValue.add(item.getTotalTaxValue().getValue());
      }
    }
    return convertToCurrencyValue(taxValue);
  }


  /*
   * (non-Javadoc)
   * 		aggregates Gross Value = TotalNet + TotalTaxValue
   * @see com.sap.spc.document.ISPCItem#getTotalGrossValue()
   */  
  public ICurrencyValue getTotalGrossValue() {
    // Both totals are computed separately and added. Example: total net 160 and total tax 32 give
    // 192.
    BigDecimal totalGrossValue = getTotalNetValue().getValue().add(getTotalTaxValue().getValue());
    return convertToCurrencyValue(totalGrossValue);
  }


  public boolean isSuppressBomExplosion() {
			return _suppressBomExplosion;
  }

  /* (non-Javadoc)
   * @see com.sap.spc.document.ISPCItem#setSuppressBomExplosion(boolean)
   */
  public void setSuppressBomExplosion(boolean bomExplosion) {
	  _suppressBomExplosion = bomExplosion;
  }
  
  
  /* (non-Javadoc)
   * @see com.sap.spc.document.ISPCItem#setSPCProduct(com.sap.spc.product.ISPCProduct)
   */
  public void setSPCProduct(ISPCProduct newSpcProduct) {    
      toggleConfProductAndVariant(newSpcProduct);
  }


  /* (non-Javadoc)
   * @see com.sap.spc.document.ISPCItem#getInstance()
   */
  public Instance getInstance() {
    return _instance;
  }
  
  /* (non-Javadoc)
   * @see com.sap.spc.document.ISPCItem#setItemType(java.lang.String)
   */
  public void setItemType(String itemType) {
	    this.itemType = itemType;
  }

  /* (non-Javadoc)
   * @see com.sap.spc.document.ISPCItem#getItemType()
   */
  public String getItemType() {
		// Callers never get null; an unset type reads as an empty string.
		String returnItemType = itemType;
		if (returnItemType == null) {
			returnItemType = "";
		}
		return returnItemType;
	  }


  public void registerBOMExplosionSubcriber(
		  ISPCItem.IBOMExplosionSubscriber subscriber) {

	  // Only the first subscriber is kept and later registrations are ignored; the document is
	  // captured at this moment.
	  if (bomExplosionPublisher == null)
		  bomExplosionPublisher = new BOMExplosionPublisher(getSPCDocument(), subscriber);
}

/* (non-Javadoc)
 * @see com.sap.spc.document.ISPCItem#registerConfProdAndVariantToggleSubcriber(com.sap.spc.document.ISPCItem.IToggleConfProductAndVariantSubscriber)
 */
public void registerConfProdAndVariantToggleSubcriber(
			ISPCItem.IToggleConfProductAndVariantSubscriber subscriber) {
	  
	  // Same rule as for BOM explosion: only the first subscriber is kept.
	  if (confPrdAndVariantTogglePublisher == null)
		  confPrdAndVariantTogglePublisher = new ConfProdAndVariantTogglePublisher(getSPCDocument(), subscriber);
  }

public Map getSubtotals() {
        IPricingItem prcItem = getPricingItem();
        // Returns null, not an empty map, when the item has no pricing item.
        if (prcItem != null){
          return prcItem.getSubtotals();
        } else {
          return null;
        }
}



public Map getTotalSubTotals() {
        // Starts from this item's own subtotal map and adds, key by key, the subtotals of each
        // non-statistical item from getSubItemsRecursive. Example: key K with own 10 and two sub
        // items of 5 and 7 gives K=22; a key only a sub item has is taken over from it.
        Map subtotals = getSubtotals();
        if (subtotals == null)
        	subtotals = new HashMap();
        
        IItem[] subItems = getSubItemsRecursive();
        for (int i = 0; i < subItems.length; i++) {
          ISPCItem item = (ISPCItem) subItems[i];
          // Each item is tested on its own, so items below a statistical item still count here,
          // unlike in getTotalNetValue.
          if (!item.isStatistical()) {
        	  Map subItemSubtotals = item.getSubtotals();
        	  if (subItemSubtotals != null) {
        		  Iterator iterator = subItemSubtotals.entrySet().iterator();
        		  while (iterator.hasNext()){
                      Map.Entry lSubTotal = (Map.Entry) iterator.next();
                      String lSubTotalKey = lSubTotal.getKey().toString();
                      ICurrencyValue itemSubTotalValue = (ICurrencyValue)lSubTotal.getValue(); 
                      ICurrencyValue knownSubTotalValue = (ICurrencyValue)subtotals.get(lSubTotalKey);
                      // The first occurrence of a key keeps the sub item's value object; later
                      // ones are summed and labelled with this item's net value currency.
                      if (knownSubTotalValue == null)
                    	  knownSubTotalValue = itemSubTotalValue;
                      else {
              	          BigDecimal knownSubTotalValueValue = 
                              knownSubTotalValue.getValue().add(itemSubTotalValue.getValue());
                          knownSubTotalValue = convertToCurrencyValue(knownSubTotalValueValue);
                      }
                      subtotals.put(lSubTotalKey, knownSubTotalValue);
        		  }
        	  }
          }
        }
        return subtotals;

}

/*
 * (non-Javadoc)
 * @see com.sap.spe.pricing.transactiondata.IPricingItem#getNetValueWithoutFreight()
 */
public ICurrencyValue getNetValueWithoutFreight() {
	        IPricingItem prcItem = getPricingItem();
	        // Without a pricing item the value is zero in the document currency.
	        if (prcItem != null){
	          return prcItem.getNetValueWithoutFreight();
	        } else {
	          IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
	          return conversionEngine.getCurrencyValue(ZERO,
				    		 	    getSPCDocument().getDocumentCurrency());
	        }
}


/*
 * aggregates Net Value without Freight to admissible children (NOT statistical)
 */
public ICurrencyValue getTotalNetValueWithoutFreight() {
        // Same recursion as getTotalNetValue, applied to net value without freight.
        IItem[] subItems = getSubItems();
        if (subItems.length == 0)
            return getNetValueWithoutFreight();

        BigDecimal netValueWithoutFreight = getNetValueWithoutFreight().getValue();

        for (int i = 0; i < subItems.length; i++) {
          ISPCItem item = (ISPCItem) subItems[i];
          if (!item.isStatistical()){
        	  netValueWithoutFreight = netValueWithoutFreight.add(item.getTotalNetValueWithoutFreight().getValue());
          }
        }
        return convertToCurrencyValue(netValueWithoutFreight);
}


/**
 * Returns null when there is no pricing item.
 */
public Map getDynamicReturnValues() {
        IPricingItem prcItem = getPricingItem();
        if (prcItem != null)
             return prcItem.getDynamicReturnValues();
        return null;
	
}

    /**
     * Both quantity accessors read the product quantity, which must already be set.
     */
    public java.math.BigDecimal getItemQuantity() {
        return getProductQuantity().getValue();
    }


    public String getItemQuantityUnit() {
        return getProductQuantity().getUnitName();
    }


}
