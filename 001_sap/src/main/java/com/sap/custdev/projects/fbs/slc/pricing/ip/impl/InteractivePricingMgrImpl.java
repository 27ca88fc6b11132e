/*
 * Links configuration instances to pricing items in a pricing document that hangs under a given
 * root item. When an item is created, a pluggable item-context service supplies the item
 * attributes. That service is reloaded from a configured class name, and its state is held in
 * static fields shared by every manager. The attributes are copied into an item data bean, the
 * item is added to the pricing, and instance and item are linked both ways. A per-manager map from
 * fully qualified instance name to item lets an item be reused when an instance with a net value
 * returns. The other methods handle subitem links, variant conditions built from pricing keys,
 * sales quantities pushed from the parent down the item tree, teardown, and a text dump of the
 * tree.
 */
package com.sap.custdev.projects.fbs.slc.pricing.ip.impl;

import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceException;
import com.sap.custdev.projects.fbs.slc.exit.util.CacheHelper;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.ip.api.InteractivePricingMgr;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingDetermineItemContextService;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitException;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitExtDataSource;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitItemContext;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitVariantCondition;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.impl.DefaultInteractivePricingDetermineItemContextService;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCPritExtDataSource;
import com.sap.custdev.projects.fbs.slc.pricing.util.PricingUtil;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.SCEItem;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.impl.VariantConditionDescriptionReader;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IItem;
import com.sap.sxe.configuration.engine_settings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InteractivePricingMgrImpl implements InteractivePricingMgr {

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(InteractivePricingMgrImpl.class);

	private SLCPricing pricing;

	private ISLCDocument document;

	private ISLCItem rootItem;

	/**
	 * Shared by all managers and changed only through setTime. It starts at class-load time, so a
	 * cache timestamp must be strictly later than the last recorded one before the reload branch
	 * creates a new exit instance.
	 */
	private static Calendar lastUserExitUpdateTime = Calendar.getInstance();

	/**
	 * Starts as the default implementation and is reassigned in createItemForInstance with
	 * whatever loadUserExitService returns. Every fallback path returns this field's current
	 * value, so a custom instance created earlier becomes the fallback for all later calls.
	 */
	private static InteractivePricingDetermineItemContextService userExitService = new DefaultInteractivePricingDetermineItemContextService();

	/**
	 * Set to false the first time userExitModifierFirstLoad builds a custom instance; nothing in
	 * this class sets it back to true.
	 */
	private static boolean userExitFirstLoad = true;
	
	/**
	 * Keyed by fully qualified instance name. It is filled when an item is created, read to reuse
	 * items, and pruned only by removeItemFromMap.
	 */
	private HashMap<String, ISLCItem> mapInstIdToItem = new HashMap<String, ISLCItem>();

	/**
	 * The document comes from the root item, and the pricing must know it by id. A null lookup
	 * result and a failing lookup both end in an SPCPricingException carrying the same message.
	 */
	public InteractivePricingMgrImpl(ISLCItem rootItem, SLCPricing pricing) throws SPCPricingException {
		if (rootItem == null || pricing == null) {
			throw new IllegalArgumentException("Passed parameters may not be null.");
		}
		this.rootItem = rootItem;
		this.document = rootItem.getSLCDocument();
		this.pricing = pricing;
		String errormsg = "The passed document is not available in the passed SLCPricing instance.";
		try {
			if (pricing.getSLCDocument(this.document.getId()) == null) {
				PricingUtil.throwPricingException(errormsg);
			}
		} catch (SPCPricingException e) {
			PricingUtil.throwPricingException(errormsg, e);
		}
	}

	/**
	 * Picks the item-context service in a fixed order. An empty class name logs an error and
	 * returns the current service. Otherwise the class is loaded by name or by the database
	 * loader. A null cache timestamp, or one not later than the last recorded one, goes through
	 * the first-load helper. A later timestamp with a loaded class records that time and creates a
	 * new instance.
	 */
	private InteractivePricingDetermineItemContextService loadUserExitService() {
		String userExitClassName = engine_settings.getItemContextUserExitImpl();
		if (userExitClassName == null || "".equals(userExitClassName)) {
			location.errorT("initService", new Object[] { "itemContextUserExitImpl" });
			return userExitService;
		}

		try {
			Class<?> userExitClass;
			boolean loadExitsFromDb = engine_settings.isLoadExitsFromDbEnabled();
			if (!loadExitsFromDb) {
				// Class.forName uses the class loader of this class; the other branch asks the
				// user-exit loader for the class under a fixed default name.
				userExitClass = Class.forName(userExitClassName);
			}
			else {
				userExitClass = UserExitLoaderFactory
						.getUserExitLoader()
						.loadUserExitClass(userExitClassName, "Default-item-context-user-exit");
			}

			// The cache timestamp is read twice, once for this null test and again when the
			// Calendar is set below.
			if (CacheHelper.getLastUpdateTimestampFromApplicationCache() == null) {
				//subsequent reload-call; updatetime is null
				if (location.beDebug()) {
					location.debugT("subsequent load: returning old or new reference of userExitClass since updatetime is null in cache region");
				}
				return userExitModifierFirstLoad(userExitClassName, userExitClass);
			}

			Calendar userExitUpdateTime = Calendar.getInstance();
			userExitUpdateTime.setTimeInMillis(CacheHelper.getLastUpdateTimestampFromApplicationCache());
			// Calendar.after is strict, so a timestamp equal to the recorded one counts as already
			// seen and does not trigger a new instance.
			if (!userExitUpdateTime.after(lastUserExitUpdateTime)) {
				//subsequent load; userexit itself not reloaded from db since updatetime is older than last fetched updatetime
				if (location.beDebug()) {
					location.debugT("subsequent load: returning old reference of userExitClass " + userExitClassName);
				}
				return userExitModifierFirstLoad(userExitClassName, userExitClass);
			}

			if (userExitClass != null) {
				//subsequent load; reload userexit
				if (location.beDebug()) {
					location.debugT("subsequent load: creating new instance of custom userExitClass " + userExitClassName);
				}
				// The timestamp is recorded before the instance is built. If newInstance then
				// fails, the same timestamp will not trigger a reload again.
				lastUserExitUpdateTime.setTime(userExitUpdateTime.getTime());
				// newInstance needs an accessible no-argument constructor; a failure surfaces as
				// the reflection exceptions caught below.
				return (InteractivePricingDetermineItemContextService) userExitClass.newInstance();
			}
			else {
				if (location.beDebug()) {
					location.debugT("subsequent load: returning default reference of userExitClass since custom userExitClass is null");
				}
				return userExitService;
			}
		} catch (InstantiationException e) {
			location.warningT("initService", new Object[] { "itemContextUserExitImpl" });
		} catch (IllegalAccessException e) {
			location.warningT("initService", new Object[] { "itemContextUserExitImpl" });
		} catch (ClassNotFoundException e) {
			location.warningT("initService", new Object[] { "itemContextUserExitImpl" });
		} catch (UserExitServiceException e) {
			location.warningT("initService", new Object[] { "itemContextUserExitImpl" });
		}

		return userExitService;
	}

	/**
	 * Creates a custom instance only while the shared first-load flag is set and a class was
	 * loaded, and clears the flag in doing so. Example: on the first call with a null cache
	 * timestamp, a loaded class is instantiated and the flag turns false. Later such calls get the
	 * stored service back.
	 */
	private InteractivePricingDetermineItemContextService userExitModifierFirstLoad(String userExitClassName, Class<?> userExitClass)
			throws InstantiationException, IllegalAccessException {
		if (userExitFirstLoad && userExitClass != null) {
			//first time load
			if (location.beDebug()) {
				location.debugT("creating new instance of custom userExitClass " + userExitClassName);
			}
			userExitFirstLoad = false;
			return (InteractivePricingDetermineItemContextService) userExitClass.newInstance();
		}
		return userExitService;
	}

	@Override
	public ISLCDocument getDocument() {
		return this.document;
	}

	@Override
	public ISLCItem getRootItem() {
		return this.rootItem;
	}

	@Override
	public ITEM_STATUS getAssignedItemStatus(Instance inst) throws SPCPricingException {
		PricingUtil.checkNullParameter(inst);
		boolean isExistingItemValid = false;
		ISLCItem existingItem = null;
		SCEItem existingSCEItem = inst.getItem();
		if (existingSCEItem != null && existingSCEItem instanceof ISLCItem) {
			existingItem = (ISLCItem) existingSCEItem;
		}

		// validate whether the instance's item is a valid item for further pricing
		if (existingItem != null && existingItem.getProduct().getExternalId().equals(inst.getType().getName())) {
			isExistingItemValid = true;
		}

		if (isExistingItemValid) {
			return ITEM_STATUS.VALID_ITEM_EXISTENT;
		}
		else if (existingSCEItem != null) {
			return ITEM_STATUS.INVALID_ITEM_EXISTENT;
		}
		else {
			return ITEM_STATUS.NO_ITEM_EXISTENT;
		}
	}

	@Override
	public ISLCItem createItemForInstance(Instance inst) throws SPCPricingException {
		PricingUtil.checkNullParameter(inst);

		ITEM_STATUS itemStatus = getAssignedItemStatus(inst);

		if (itemStatus == ITEM_STATUS.VALID_ITEM_EXISTENT) {
			location.debugT("Existing valid item is found. No new item is created.");
			// no new item has to be created. We return a valid item already existent in the sales structure.
			return (ISLCItem) inst.getItem();
		}

		//start item reuse feature
		ISLCItem tempItem = mapInstIdToItem.get(inst.getFullyQualifiedInstanceName());
		BigDecimal amount = inst.getNetValueOfInstance();
		//Items re-use the old item if there is an existing one and the instance has a net value.
		if(tempItem != null && amount != null ){
			//mapping in the forward direction instance to item
			inst.setItem(tempItem);
			//mapping in the backward direction item to instance
			tempItem.setInstance(inst);
			// Every current subitem is detached so the reused item starts empty. Children are
			// attached again through setSubitemRelationship.
			IItem[] subItems = tempItem.getSubItems();
			for(IItem subItem:subItems){
				tempItem.removeSubItem(subItem.getId());
			}
			//update the reused item in the document
			document.updateSLCItem(tempItem);
			return tempItem;
		}
		
		// Reached when the status was INVALID_ITEM_EXISTENT and no reusable mapped item was found,
		// or the instance has no net value.
		if (inst.getItem() != null) {
			location.warningT("There already exists an item for the passed instance.");
			return null;
		}
		
		//end item reuse feature
		
		Instance tmpInst = null;
		InteractivePricingUserExitItemContext exitItemData = null;;
		try {

			// load user exit
			userExitService = loadUserExitService();
			// determine item attributes using the user exit.
			exitItemData = userExitService.determineItemAttributes(pricing.getProductEngine(), rootItem, inst);

		} catch (InteractivePricingUserExitException e) {
			location.catching(e);
			PricingUtil.throwPricingException("The Interactive Pricing User Exit implementation throws an error.", e);
		}

		// A null context would otherwise turn silently into an empty item data bean.
		if (exitItemData == null) {
			PricingUtil.throwPricingException("The Interactive Pricing User Exit is not implemented correctly. The returned object is null.");
		}

		//convert the user exit data into an item data bean
		SLCItemDataBean itemData = convertToSLCItemDataBean(exitItemData);
		ISLCItem item = null;
		try {
			// create item using the optional data determined by the user
			// exit.
			item = pricing.addSLCItem(itemData, null);
		} catch (SPCPricingException e) {
			PricingUtil.throwPricingException("Could not create an item for the instance with id " + inst.getName(), e);
		}

		if (item == null) {
			throw new IllegalArgumentException("Item is null.");
		}

		// A non-empty PRICE_PRODUCT attribute from the exit is copied onto the item as its PRODUCT
		// attribute binding.
		if (itemData != null && itemData.getItemAttributes() != null) {
			String[] priceProduct = itemData.getItemAttributes().get("PRICE_PRODUCT");

			if (priceProduct != null && priceProduct.length > 0) {
				item.setAttributeBinding("PRODUCT", priceProduct);
			}
		}

		// Both directions are needed: quantity updates read inst.getItem(), while teardown and the
		// dump read item.getInstance().
		item.setInstance(inst);
		inst.setItem(item);
		
		//start item reuse feature: set map from instance to item for the newly created item
		mapInstIdToItem.put(inst.getFullyQualifiedInstanceName(), item);
		//end item reuse feature
		
		return item;
	}
	
	/**
	 * A null context gives an empty bean. Otherwise each field is copied over, and the external
	 * data sources and variant conditions go through helpers that return null for empty input.
	 */
	private SLCItemDataBean convertToSLCItemDataBean(InteractivePricingUserExitItemContext exitItemData) {
		SLCItemDataBean itemData = new SLCItemDataBean();
		if (exitItemData == null) {
			return itemData;
		}
		itemData.setConditionAccessTimestamps(exitItemData.getConditionAccessTimestamps());
		itemData.setDateFromB(exitItemData.getDateFromB());
		itemData.setDateFromS(exitItemData.getDateFromS());
		itemData.setDateToB(exitItemData.getDateToB());
		itemData.setDateToS(exitItemData.getDateToS());
		itemData.setDaysB(exitItemData.getDaysB());
		itemData.setDaysS(exitItemData.getDaysS());
		itemData.setDaysPerMonth(exitItemData.getDaysPerMonth());
		itemData.setDaysPerYear(exitItemData.getDaysPerYear());
		itemData.setDecoupleSubItems(exitItemData.getDecoupleSubItems());
		itemData.setDenominator(exitItemData.getDenominator());
		itemData.setDocumentId(exitItemData.getDocumentId());
		itemData.setExchangeRateDate(exitItemData.getExchangeRateDate());
		itemData.setExchangeRateType(exitItemData.getExchangeRateType());
		itemData.setExponent(exitItemData.getExponent());
		itemData.setExternalExchangeRateValue(exitItemData.getExternalExchangeRateValue());
		itemData.setExternalItemId(exitItemData.getExternalItemId());
		itemData.setExternalProductId(exitItemData.getExternalProductId());
		itemData.setFixationGroup(exitItemData.getFixationGroup());
		itemData.setGrossWeightUnit(exitItemData.getGrossWeightUnit());
		itemData.setGrossWeightValue(exitItemData.getGrossWeightValue());
		itemData.setHigherLevelItemId(exitItemData.getHigherLevelItemId());
		itemData.setHolidays(exitItemData.getHolidays());
		itemData.setItemAttributes(exitItemData.getItemAttributes());
		itemData.setItemId(exitItemData.getItemId());
		itemData.setMonthsB(exitItemData.getMonthsB());
		itemData.setMonthsS(exitItemData.getMonthsS());
		itemData.setMultiplicity(exitItemData.getMultiplicity());
		itemData.setNetWeightUnit(exitItemData.getNetWeightUnit());
		itemData.setNetWeightValue(exitItemData.getNetWeightValue());
		itemData.setNotDeletable(exitItemData.isNotDeletable());
		itemData.setNumerator(exitItemData.getNumerator());
		itemData.setPerformPricingAnalysis(exitItemData.isPerformPricingAnalysis());
		itemData.setPointsUnit(exitItemData.getPointsUnit());
		itemData.setPointsValue(exitItemData.getPointsValue());
		itemData.setPritExtDatasources(convertToSPCPritExtDataSource(exitItemData.getExtDatasources()));
		itemData.setProductERP(exitItemData.getProductERP());
		itemData.setProductGUID(exitItemData.getProductGUID());
		itemData.setProductLogSys(exitItemData.getProductLogSys());
		itemData.setProductType(exitItemData.getProductType());
		itemData.setRelevantForPricing(exitItemData.isRelevantForPricing());
		itemData.setReturn(exitItemData.isReturn());
		itemData.setSalesQuantityUnit(exitItemData.getSalesQuantityUnit());
		itemData.setSalesQuantityValue(exitItemData.getSalesQuantityValue());
		itemData.setStatistical(exitItemData.isStatistical());
		itemData.setSuppressBomExplosion(exitItemData.isSuppressBomExplosion());
		itemData.setTimestampsS(exitItemData.getTimestampsS());
		itemData.setUnchangeable(exitItemData.isUnchangeable());
		itemData.setVariantConditions(convertToSPCVariantConditionBeans(exitItemData.getVariantConditions()));
		itemData.setVolumneUnit(exitItemData.getVolumneUnit());
		itemData.setWeeksB(exitItemData.getWeeksB());
		itemData.setWeeksS(exitItemData.getWeeksS());
		itemData.setYearsB(exitItemData.getYearsB());
		itemData.setYearsS(exitItemData.getYearsS());
		itemData.setSlcProduct(exitItemData.isSlcProduct());
		return itemData;
	}

	/**
	 * Every slot gets a new bean, even for a null source element. The result therefore has the
	 * input's length and no null entries; null elements become empty beans.
	 */
	private SPCPritExtDataSource[] convertToSPCPritExtDataSource(InteractivePricingUserExitExtDataSource[] exitExtDataSources) {
		if (exitExtDataSources == null || exitExtDataSources.length == 0) {
			return null;
		}

		SPCPritExtDataSource[] extDataSources = new SPCPritExtDataSource[exitExtDataSources.length];
		for (int i = 0; i < exitExtDataSources.length; i++) {
			extDataSources[i] = new SPCPritExtDataSource();
			if (exitExtDataSources[i] != null) {
				extDataSources[i].setCalcType(exitExtDataSources[i].getCalcType());
				extDataSources[i].setCondBase(exitExtDataSources[i].getCondBase());
				extDataSources[i].setCondBaseUnit(exitExtDataSources[i].getCondBaseUnit());
				extDataSources[i].setCondRate(exitExtDataSources[i].getCondRate());
				extDataSources[i].setCondType(exitExtDataSources[i].getCondType());
				extDataSources[i].setCondUnit(exitExtDataSources[i].getCondUnit());
				extDataSources[i].setCondUnitValue(exitExtDataSources[i].getCondUnitValue());
				extDataSources[i].setCurrency(exitExtDataSources[i].getCurrency());
				extDataSources[i].setRemoveExtCond(exitExtDataSources[i].isRemoveExtCond());
				extDataSources[i].setxCondBase(exitExtDataSources[i].isxCondBase());
			}
		}
		return extDataSources;
	}

	/**
	 * Returns null for a null or empty set; otherwise copies key, factor and description into new
	 * beans.
	 */
	private Set<SPCItemDataBean.SPCVariantConditionBean> convertToSPCVariantConditionBeans(Set<InteractivePricingUserExitVariantCondition> exitVarConds) {
		if (exitVarConds == null || exitVarConds.size() == 0) {
			return null;
		}
		Set<SPCItemDataBean.SPCVariantConditionBean> varConds = new HashSet<SPCItemDataBean.SPCVariantConditionBean>();
		SPCItemDataBean.SPCVariantConditionBean varCond = null; 
		for (InteractivePricingUserExitVariantCondition extVarCond : exitVarConds) {
			varCond = new SPCItemDataBean.SPCVariantConditionBean();
			varCond.setKey(extVarCond.getKey());
			varCond.setFactor(extVarCond.getFactor());
			varCond.setDescription(extVarCond.getDescription());
			varConds.add(varCond);
		}
		return varConds;
	}
	
	@Override
	public void setSubitemRelationship(Instance parent, Instance child) throws SPCPricingException {
		if (parent == null || child == null) {
			throw new IllegalArgumentException("Passed parameters may not be null.");
		}
		SCEItem parentItem = parent.getItem();
		SCEItem childItem = child.getItem();
		if (parentItem == null || childItem == null) {
			location.warningT("Both the passed parent and child instances must have an item assigned.");
			return;
		}
		if (!(parentItem instanceof ISLCItem) || !(childItem instanceof ISLCItem)) {
			PricingUtil.throwPricingException("The parent and child items must be of type ISLCItem.");
			return;
		}
		for (ISLCItem subItem : ((ISLCItem)parentItem).getSLCSubItems()) {
			if (subItem.equals(childItem)) {
				location.warningT("The sub item is already part of the parent. This leads to a multiple assignment of the same sub item.");
			}
		}
		((ISLCItem) parentItem).addSubItem((ISLCItem) childItem);
	}

	@Override
	public void removeItemForInstance(Instance inst, SCEItem optionalAssignedItem) throws SPCPricingException {
		PricingUtil.checkNullParameter(inst);
		SCEItem item = inst.getItem();

		if (item == null && optionalAssignedItem == null) {
			location.debugT("Cannot remove item. The passed instance has no item assigned and no alternative item has been passed. Doing nothing.");
			return;
		}

		item = (item == null) ? optionalAssignedItem : item;

		if (document.getItem(item.getItemId()) == null) {
			location.warningT("Cannot remove item. The item is not assigned to the document.");
		}
		else {
			document.removeItem(item.getItemId());
		}
	}
	
	@Override
	public void removeItemToInstanceMapping(Instance inst) throws SPCPricingException {
		PricingUtil.checkNullParameter(inst);
		SCEItem item = inst.getItem();
		if (item == null) {
			PricingUtil.throwPricingException("The passed instance has no item assigned.");
			return;
		}
		if (!(item instanceof ISLCItem)) {
			PricingUtil.throwPricingException("The assigned item must be of type ISLCItem.");
			return;
		}
		ISLCItem slcItem = (ISLCItem)item;
		inst.setItem(null);
		slcItem.setInstance(null);
	}
	
	@Override
	public void destructSalesStructure() throws SPCPricingException {
		destructSalesStructure(false);
	}
	
	@Override
	public void destructSalesStructure(boolean updateDeltaChanges) throws SPCPricingException {
		ISLCItem[] subItems = rootItem.getSLCSubItems();
		for (ISLCItem subItem : subItems) {
			removeInstanceItemRelationship(subItem);
			if (document.getItem(subItem.getId()) != null) {
				document.removeItem(subItem.getId(), updateDeltaChanges);
			}
		}
	}
	
	@Override
	public void removeItemFromMap(List<Instance> currentPriceRelInsts){
		if(mapInstIdToItem != null && mapInstIdToItem.size() > 0){
			//get keys which should keep in the HashMap
			List<String> keepsIds = new ArrayList<String>(); 
			for (Instance inst : currentPriceRelInsts) {
				if(inst.getNetValueOfInstance() != null){
					keepsIds.add(inst.getFullyQualifiedInstanceName());
				}
			}
			//get all keys of HashMap
			Set<String> instIds = mapInstIdToItem.keySet();
			//the keys which should removed from the HashMap
			List<String> removeIdsFromMap = new ArrayList<String>();
			for (String instId : instIds) {
				if(!keepsIds.contains(instId)){
					removeIdsFromMap.add(instId);
				}
			}
			//Remove also item from item list of document
			for (String id : removeIdsFromMap) {
				ISLCItem item = mapInstIdToItem.get(id);
				document.removePricingItem(item);
			}
			//Remove instance entry in hashMap
			for (String id : removeIdsFromMap) {
				mapInstIdToItem.remove(id);
			}
		}
	}

	
	
	/**
	 * Clears each instance's item and price across the subtree; the items keep their reference to
	 * the instance.
	 */
	private void removeInstanceItemRelationship(ISLCItem item) {
		Instance tmpInst = item.getInstance();
		if (tmpInst != null) {
			tmpInst.setItem(null);
			tmpInst.setPrice(null);
		}
		ISLCItem[] subItems = item.getSLCSubItems();
		for (ISLCItem subItem : subItems) {
			removeInstanceItemRelationship(subItem);
		}
	}

	@Override
	public void updateVariantConditionKeys(Instance inst) throws SPCPricingException {
		PricingUtil.checkNullParameter(inst);
		SCEItem sceItem = inst.getItem();
		if (sceItem == null) {
			PricingUtil.throwPricingException("There is no item assigned to the passed instance.");
			return;
		}
		if (!(sceItem instanceof ISLCItem)) {
			PricingUtil.throwPricingException("The assigned item must be of type ISLCItem.");
			return;
		}
		ISLCItem item = (ISLCItem) sceItem;
		item.removeAllVariantConditions();
		String[] condKeys = inst.getPricingKeys();
		if (condKeys == null) {
			condKeys = new String[0];
		}
		if (condKeys != null && condKeys.length == 1) {
			if (condKeys[0].equals("") || condKeys[0].equals(CsticType.getNilString())) {
				condKeys = new String[0];
			}
		}

		if (condKeys.length == 0) {
			return;
		}

		String[] descriptions = VariantConditionDescriptionReader.getVariantConditionDescriptions(condKeys, inst.getConfig().getSession()
				.getLanguage());

		if (condKeys.length != descriptions.length) {
			PricingUtil.throwPricingException("The number of condition keys does not match the number of condition descriptions.");
		}

		for (int i = 0; i < condKeys.length; i++) {
			item.addVariantCondition(condKeys[i], inst.getPricingFactor(condKeys[i]), descriptions[i]);
		}
	}

	@Override
	public void updateSalesQuantities(Instance inst) throws SPCPricingException {

		// The root instance's quantity is never changed here, and none of its subitems are visited
		// from this call either.
		if (PricingUtil.areEqual(inst, rootItem.getInstance())) {
			location.debugT("The root item quantity should not be updated. Doing nothing.");
			return;
		}

		SCEItem sceItem = inst.getItem();
		if (sceItem == null) {
			PricingUtil.throwPricingException("There is no item assigned to the passed instance.");
			return;
		}
		if (!(sceItem instanceof ISLCItem)) {
			PricingUtil.throwPricingException("The assigned item must be of type ISLCItem.");
			return;
		}
		ISLCItem item = (ISLCItem) sceItem;
		try {
			IQuantityValue itemQuantity = calculateBaseQuantity(inst);
			updateItemQuantity(item, itemQuantity);
			// The item is updated before its subitems because the subitems' quantities are derived
			// from its base quantity.
			updateAllSubitemQuantities(item);
		} catch (ConversionMissingDataException e) {
			PricingUtil.throwPricingException("Could not determine the sales quantities for item " + item + " and its subitems.", e);
		} catch (ConversionInconsistentDataException e) {
			PricingUtil.throwPricingException("Could not determine the sales quantities for item " + item + " and its subitems.", e);
		}

	}

	/**
	 * Walks the subtree depth first, parent before children. Every subitem must have an instance
	 * assigned, since its quantity is computed from that instance.
	 */
	private void updateAllSubitemQuantities(ISLCItem parentItem) throws ConversionMissingDataException, ConversionInconsistentDataException {
		ISLCItem[] subItems = parentItem.getSLCSubItems();

		if (subItems == null) {
			return;
		}

		for (ISLCItem subItem : subItems) {
			IQuantityValue itemQuantity = calculateBaseQuantity(subItem.getInstance());
			updateItemQuantity(subItem, itemQuantity);
			updateAllSubitemQuantities(subItem);
		}
	}

	/**
	 * Multiplies the instance quantity by the parent's base quantity value, with no unit
	 * conversion, and expresses the result in the child product's base unit. Example: instance
	 * quantity 2 and parent base quantity 3 give 6. A fixed-quantity decomposition item, or no
	 * parent, gives 2.
	 */
	private IQuantityValue calculateBaseQuantity(Instance childInst) throws ConversionMissingDataException, ConversionInconsistentDataException {
		ISLCItem childItem = (ISLCItem) childInst.getItem();
		// no exceptions should occur here since we build the structure from the
		// root downwards.
		ISLCItem parentItem = (ISLCItem) childItem.getHighLevelItem();

		IQuantityValue parentQuantity = null;
		if (parentItem != null) {
			parentQuantity = parentItem.getBaseQuantity();
		}

		IQuantityUnit childQuantityUnit = childItem.getProduct().getBaseUnit();
		BigDecimal childInstQuantity = new BigDecimal(childInst.getInstanceQuantity());
		BigDecimal childItemQuantity = null;
		if (childInst.getDecompItem() != null) {
			childItemQuantity = (!(childInst.getDecompItem().getDecompItemType().isQuantityFixed()) && parentQuantity != null) ? childInstQuantity
					.multiply(parentQuantity.getValue()) : childInstQuantity;
		}
		else {
			childItemQuantity = (parentQuantity == null) ? childInstQuantity : childInstQuantity.multiply(parentQuantity.getValue());
		}

		IConversionEngine convEngine = ConversionEngineFactory.getFactory().getConversionEngine();
		return convEngine.getQuantityValue(childItemQuantity, childQuantityUnit);
	}

	/**
	 * When a product quantity exists in the same unit as the computed quantity, that product
	 * quantity is replaced; otherwise the base quantity is set. Units are compared with equals.
	 */
	private void updateItemQuantity(ISLCItem item, IQuantityValue quantity) throws ConversionMissingDataException {
		if (item.getProductQuantity() != null && item.getProductQuantity().getUnit().equals(quantity.getUnit())) {
			item.setProductQuantity(quantity);
		}
		else {
			item.setBaseQuantity(quantity);
		}
	}

	@Override
	public String getPrice(Cstic cstic, String csticValue) {
		if (cstic == null || csticValue == null) {
			throw new IllegalArgumentException("Passed parameters may not be null.");
		}
		return cstic.getPrice(csticValue);
	}

	@Override
	public Map<String, String> getDeltaPrices(Cstic cstic) throws SPCPricingException {
		return null;
	}
	
	@Override
	public StringBuffer dumpSalesStructure() throws SPCPricingException {
		StringBuffer msg = new StringBuffer();
		msg.append("\r\n\r\nSales Structure\r\n---------------------------\r\n");
		dumpRecursively(rootItem, msg, 0);
		msg.append("\r\n---------------------------\r\n");
		return msg;
	}
	
	private void dumpRecursively(ISPCItem item, StringBuffer msg, int level){
		// Pads an empty string to (level+1)*2 characters: level 0 gives 2 spaces and level 1 gives
		// 4.
		String space = String.format("%" + (((level+1)*2) + "s"), "");
		msg.append("\r\n")
		   .append(space)
		   .append("-");
		
		
		Instance tmpAssignedInstance = null;
		String tmpAssignedInstName = "<no instance>"; 
		String tmpAssignedConfigName = "<no config>"; 
		// Items that are not ISLCItem have no instance link, so they keep the placeholder names.
		if (item instanceof ISLCItem){
			ISLCItem tmpSLCItem = (ISLCItem) item;
			tmpAssignedInstance = tmpSLCItem.getInstance();
			tmpAssignedInstName = (tmpAssignedInstance != null) ? tmpAssignedInstance.getName() : "<no instance>";
			tmpAssignedConfigName = (tmpAssignedInstance != null) ? tmpAssignedInstance.getConfig().getName() : "<no config>";
		}

		msg.append(" Item: ").append(item.getId()).append("-").append(item.getExternalId())
			.append("(Inst: ").append(tmpAssignedInstName).append(", Config: ").append(tmpAssignedConfigName).append(")")
		   .append("\r\n ")
		      .append(space)
		      .append(" Net Value: ").append(item.getNetValue());

		// Recurses through the SPC subitems, so children of any ISPCItem type appear in the dump.
		for (ISPCItem subItem : item.getSPCSubItems()){
			dumpRecursively(subItem, msg, level+1);
		}
	}
	
	
}
