/*
 * Turns data beans of the session layer into SLC documents and items of the one SPC session each
 * instance owns. createSLCDocument creates and checks a document and only then adds it to the
 * session. Items are found through that session and filled by setItemData, which applies flags,
 * attributes, quantities, time periods, external data, variant conditions and configuration in
 * turn. Products come from the product engine of the constructor's data model: by GUID in the CRM
 * model and by ERP or external id otherwise. Engine failures are wrapped in SPCPricingException
 * and logged as thrown by the exception helper.
 */
package com.sap.custdev.projects.fbs.slc.pricing.spc.impl;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.impl.SLCDocumentEngine;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCConfigData;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCPritExtDataSource;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.ISPCSession;
import com.sap.spc.document.impl.SPCItem;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.bo.SPCDummyProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.impl.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The pricing of a configuration session: an SPC session of SLC documents, whose items are created
 * and changed from the data beans of the session layer. Products are read with the product engine
 * of the data model.
 */
public class SPCPricingImpl implements SLCPricing {

	/**
	 * exception() reports each wrapped failure here before it is thrown.
	 */
	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(SPCPricingImpl.class);

	/** the data model that keeps the product GUID; the others name products by their ERP id */
	private static final String DATAMODEL_CRM = "CRM";

	private final String dataModel;

	/**
	 * Creates the SLC documents and items; the session below is made from it when the instance is
	 * built.
	 */
	private final SLCDocumentEngine documentEngine = new SLCDocumentEngine();

	/**
	 * The one session of this instance: every document created here is added to it, and every
	 * lookup goes through it.
	 */
	private final ISPCSession session = (ISPCSession) documentEngine.createSession();

	/**
	 * Off by default, so an unknown product makes item creation fail.
	 */
	private boolean useDummyProduct = false;

	public SPCPricingImpl(String dataModel) {
		this.dataModel = dataModel;
	}

	public String getDataModel() {
		return dataModel;
	}

	public IProductEngine getProductEngine() {
		// Fetched from the factory on each call, for the data model of this instance.
		return IProductEngineFactory.getFactory().getProductEngine(dataModel);
	}

	public void setUseDummyProductOnUnavailability(boolean useDummyProduct) {
		this.useDummyProduct = useDummyProduct;
	}

	/**
	 * Creates the document with the application, usage and currency of the bean, gives it the id,
	 * pricing procedure and local currency of the bean, if set, and adds it to the session.
	 */
	public ISLCDocument createSLCDocument(SLCDocumentDataBean documentData) throws SPCPricingException {
		// A null bean is refused before anything is created.
		if (documentData == null) {
			throw new SPCPricingException("No document data given");
		}
		ISLCDocument document = (ISLCDocument) documentEngine.createDocument(documentData.getApplication(),
				documentData.getUsage(), documentData.getDocumentCurrencyUnit());
		// A null currency is treated as an unknown unit. The check runs before the document
		// reaches the session, so a failed document is never added.
		if (document.getDocumentCurrency() == null) {
			throw new SPCPricingException("Document currency " + documentData.getDocumentCurrencyUnit() + " does not exist");
		}
		// A blank id is not applied, and the document keeps the id it was created with.
		if (isSet(documentData.getDocumentId())) {
			document.setId(documentData.getDocumentId());
		}
		// Failures of the pricing procedure or local currency are wrapped with their cause; the
		// session is still untouched at that point.
		try {
			if (isSet(documentData.getPricingProcedure())) {
				document.addPricingProcedure(documentData.getPricingProcedure());
			}
			if (isSet(documentData.getLocalCurrencyUnit())) {
				document.setLocalCurrency(documentData.getLocalCurrencyUnit());
			}
		} catch (ConditionInconsistentDBException e) {
			throw exception("Pricing procedure " + documentData.getPricingProcedure() + " cannot be read", e);
		} catch (ConversionMissingDataException e) {
			throw exception("Local currency " + documentData.getLocalCurrencyUnit() + " cannot be set", e);
		} catch (CurrencyConversionException e) {
			throw exception("Local currency " + documentData.getLocalCurrencyUnit() + " cannot be set", e);
		}
		// Added last, after every check and setting has passed.
		session.addSPCDocument(document);
		return document;
	}

	public ISLCDocument getSLCDocument(String documentId) throws SPCPricingException {
		ISPCDocument document = getSPCDocument(documentId);
		// getSPCDocument returns null for an unknown id, which is turned into an exception here; a
		// null id already fails inside it.
		if (document == null) {
			throw new SPCPricingException("Document " + documentId + " does not exist");
		}
		return (ISLCDocument) document;
	}

	/**
	 * Returns the document with the given id, or null if there is none.
	 * 
	 * @throws SPCPricingException if no id is given
	 */
	public ISPCDocument getSPCDocument(String documentId) throws SPCPricingException {
		if (documentId == null) {
			throw new SPCPricingException("No document id given");
		}
		return session.getSPCDocument(documentId);
	}

	public ISPCDocument[] getSPCDocuments() {
		List<ISPCDocument> documents = new ArrayList<ISPCDocument>();
		// The session's iterator is copied into an array; an empty session gives an empty array.
		for (Iterator it = session.getSPCDocuments(); it.hasNext();) {
			documents.add((ISPCDocument) it.next());
		}
		return documents.toArray(new ISPCDocument[documents.size()]);
	}

	public void removeDocument(String documentId) {
		// Passed to the session with no check here that the id exists.
		session.removeSPCDocument(documentId);
	}

	public ISLCItem getSLCItem(String documentId, String itemId) throws SPCPricingException {
		// getSLCDocument throws first when the document is missing, so a null item here means only
		// the item is missing.
		ISPCItem item = getSLCDocument(documentId).getSPCItem(itemId);
		if (item == null) {
			throw new SPCPricingException("Item " + itemId + " does not exist in document " + documentId);
		}
		return (ISLCItem) item;
	}

	/**
	 * Adds an item for the product of the bean to the document the bean names and gives it the data
	 * of the bean. An item of a configurable product that is not configured with a solution
	 * knowledge base gets its configuration from the configuration data of the bean.
	 */
	public ISLCItem addSLCItem(SLCItemDataBean itemData, KBOManager kboManager) throws SPCPricingException {
		// Fails when the bean names no existing document, before any product is read.
		ISLCDocument document = getSLCDocument(itemData.getDocumentId());
		// The item is already in the document when setItemData runs, so a failure there leaves it
		// in the document with the data applied so far.
		ISLCItem item = document.addSLCItem(getProduct(itemData));
		// With a blank item id, the item keeps whatever id document.addSLCItem left on it.
		if (isSet(itemData.getItemId())) {
			item.setId(itemData.getItemId());
		}
		setItemData(document, item, itemData, kboManager);
		return item;
	}

	/**
	 * Gives the item the bean names the data of the bean.
	 */
	public ISLCItem changeItem(SLCItemDataBean itemData, KBOManager kboManager) throws SPCPricingException {
		ISLCDocument document = getSLCDocument(itemData.getDocumentId());
		// Looks the document up again through getSLCItem and fails when the item id names no item
		// in it.
		ISLCItem item = getSLCItem(itemData.getDocumentId(), itemData.getItemId());
		setItemData(document, item, itemData, kboManager);
		return item;
	}

	/**
	 * Reads the product of the bean: by GUID in the CRM data model, otherwise by ERP id. A product
	 * that cannot be found is replaced by a dummy product when the pricing is told to.
	 */
	private ISPCProduct getProduct(SLCItemDataBean itemData) throws SPCPricingException {
		// failure keeps a lookup exception so that the dummy product can still be tried; when no
		// dummy is used, it becomes the cause of the thrown exception.
		ISPCProduct product = null;
		Exception failure = null;
		try {
			// Example: data model CRM with a GUID set reads by GUID, while data model CRM with a
			// blank GUID falls into the other branch like any other model.
			if (DATAMODEL_CRM.equals(dataModel) && isSet(itemData.getProductGUID())) {
				product = getProductEngine().getSPCDocumentProduct(itemData.getProductGUID());
			} else {
				// The ERP id wins when non-blank, otherwise the external id is used; if both are
				// blank, no lookup is made and product stays null.
				String productId = isSet(itemData.getProductERP()) ? itemData.getProductERP() : itemData.getExternalProductId();
				if (isSet(productId)) {
					product = getProductEngine().getSPCProductByExternalID(productId, itemData.getProductLogSys(),
							itemData.getProductType());
				}
			}
		} catch (ProductInconsistentDBException e) {
			failure = e;
		} catch (ConversionMissingDataException e) {
			failure = e;
		} catch (ConversionInconsistentDataException e) {
			failure = e;
		}
		// The dummy replaces both a missing product and a failed lookup, and the earlier failure
		// is then dropped.
		if (product == null && useDummyProduct) {
			try {
				product = new SPCDummyProduct();
			} catch (ConversionMissingDataException e) {
				throw exception("The dummy product cannot be created", e);
			}
		}
		if (product == null) {
			// Picks the same id the lookup chose, so the message names what was searched for.
			String productName = DATAMODEL_CRM.equals(dataModel) && isSet(itemData.getProductGUID()) ? itemData.getProductGUID()
					: isSet(itemData.getProductERP()) ? itemData.getProductERP() : itemData.getExternalProductId();
			// A lookup that threw is reported as unreadable; a lookup that returned nothing, or
			// never ran, is reported as not existing.
			if (failure != null) {
				throw exception("Product " + productName + " cannot be read", failure);
			}
			throw new SPCPricingException("Product " + productName + " does not exist");
		}
		return product;
	}

	private void setItemData(ISLCDocument document, ISLCItem item, SLCItemDataBean itemData, KBOManager kboManager)
			throws SPCPricingException {
		// Written on every call, like the flags in setFlags, so the bean's value always replaces
		// the item's.
		item.setSLCProduct(itemData.isSlcProduct());
		if (isSet(itemData.getExternalItemId())) {
			item.setExternalId(itemData.getExternalItemId());
		}
		if (isSet(itemData.getHigherLevelItemId())) {
			// The parent must be in the same document as the item.
			ISPCItem highLevelItem = document.getSPCItem(itemData.getHigherLevelItemId());
			if (highLevelItem == null) {
				throw new SPCPricingException("Higher level item " + itemData.getHigherLevelItemId() + " does not exist");
			}
			// Compared by identity, so a sub-item already under this parent is not added again on
			// a later change.
			if (item.getHighLevelItem() != highLevelItem) {
				highLevelItem.addSubItem(item);
			}
		}
		setFlags(item, itemData);
		setAttributes(item, itemData);
		setQuantities(item, itemData);
		setTimes(item, itemData);
		setExternalDataSources(item, itemData.getPritExtDatasources());
		// Variant conditions are only added; none already on the item are removed here.
		if (itemData.getVariantConditions() != null) {
			for (SPCItemDataBean.SPCVariantConditionBean condition : itemData.getVariantConditions()) {
				item.addVariantCondition(condition.getKey(), condition.getFactor(), condition.getDescription());
			}
		}
		addConfiguration(item, itemData, kboManager);
	}

	private void setFlags(ISLCItem item, SPCItemDataBean itemData) {
		item.setReturn(itemData.isReturn());
		item.setStatistical(itemData.isStatistical());
		item.setUnchangeable(itemData.isUnchangeable());
		item.setRelevantForPricing(itemData.isRelevantForPricing());
		item.setPerformPricingAnalysis(itemData.isPerformPricingAnalysis());
		item.setSuppressBomExplosion(itemData.isSuppressBomExplosion());
		// The bean's decoupleSubItems value is passed to setGridProdukt.
		item.setGridProdukt(itemData.getDecoupleSubItems());
		((SPCItem) item).setNotDeletable(itemData.isNotDeletable());
		// A blank group is not applied, so it cannot clear one set before.
		if (isSet(itemData.getFixationGroup())) {
			item.setFixationGroupName(itemData.getFixationGroup());
		}
	}

	private void setAttributes(ISLCItem item, SPCItemDataBean itemData) {
		// Binds each attribute in the bean's insertion order; nothing here removes attributes the
		// bean lacks.
		for (Map.Entry<String, String[]> attribute : itemData.getItemAttributes().entrySet()) {
			item.setAttributeBinding(attribute.getKey(), attribute.getValue());
		}
		IConditionAccessTimestamp[] timestamps = itemData.getConditionAccessTimestamps();
		// A null array counts as no timestamps.
		for (int i = 0; timestamps != null && i < timestamps.length; i++) {
			item.setConditionAccessTimestamp(timestamps[i].getName(), timestamps[i].getValue());
		}
	}

	private void setQuantities(ISLCItem item, SPCItemDataBean itemData) throws SPCPricingException {
		try {
			// The fraction mapping goes to the item's product only when numerator and denominator
			// are both positive and the unit is non-blank; with the default 0, it is skipped.
			if (itemData.getNumerator() > 0 && itemData.getDenominator() > 0 && isSet(itemData.getSalesQuantityUnit())) {
				item.getSPCProduct().addAlternativeUnitToFractionMapping(itemData.getSalesQuantityUnit(),
						itemData.getNumerator(), itemData.getDenominator(), itemData.getExponent());
			}
			// The quantity needs both value and unit.
			if (itemData.getSalesQuantityValue() != null && isSet(itemData.getSalesQuantityUnit())) {
				item.setProductQuantity(itemData.getSalesQuantityValue(), itemData.getSalesQuantityUnit());
			}
			// Any one of the three exchange-rate values triggers the call, and the others go
			// through as they are. Example: with only a date given, setExchangeRate gets a null
			// type and a null rate.
			if (isSet(itemData.getExchangeRateType()) || itemData.getExchangeRateDate() != null
					|| itemData.getExternalExchangeRateValue() != null) {
				item.setExchangeRate(itemData.getExchangeRateType(), itemData.getExchangeRateDate(),
						itemData.getExternalExchangeRateValue());
			}
		} catch (ConversionMissingDataException e) {
			// A missing-data failure can come from the fraction mapping, the quantity or the
			// exchange rate, hence the joint message.
			throw exception("The quantity or exchange rate of item " + item.getId() + " cannot be set", e);
		} catch (CurrencyConversionException e) {
			throw exception("The exchange rate of item " + item.getId() + " cannot be set", e);
		}
		// Each pair here needs both value and unit; multiplicity below needs only a value.
		if (itemData.getGrossWeightValue() != null && isSet(itemData.getGrossWeightUnit())) {
			item.setGrossWeight(itemData.getGrossWeightValue(), itemData.getGrossWeightUnit());
		}
		if (itemData.getNetWeightValue() != null && isSet(itemData.getNetWeightUnit())) {
			item.setNetWeight(itemData.getNetWeightValue(), itemData.getNetWeightUnit());
		}
		if (itemData.getVolumneValue() != null && isSet(itemData.getVolumneUnit())) {
			item.setVolume(itemData.getVolumneValue(), itemData.getVolumneUnit());
		}
		if (itemData.getPointsValue() != null && isSet(itemData.getPointsUnit())) {
			item.setPoints(itemData.getPointsValue(), itemData.getPointsUnit());
		}
		if (itemData.getMultiplicity() != null) {
			item.setMultiplicity(itemData.getMultiplicity());
		}
	}

	/**
	 * Sets the condition base period (B) and the scale base period (S) and timestamp, where the
	 * bean gives them.
	 */
	private void setTimes(ISLCItem item, SPCItemDataBean itemData) {
		// A period is built when either date is given; the other date may be null, and unset
		// counts are 0.
		if (itemData.getDateFromB() != null || itemData.getDateToB() != null) {
			// daysPerMonth, daysPerYear and holidays are shared with the scale period below.
			item.setConditionBaseTimePeriod(new TimePeriod(itemData.getDateFromB(), itemData.getDateToB(),
					itemData.getDaysPerMonth(), itemData.getDaysPerYear(), itemData.getDaysB(), itemData.getWeeksB(),
					itemData.getMonthsB(), itemData.getYearsB(), itemData.getHolidays()));
		}
		if (itemData.getDateFromS() != null || itemData.getDateToS() != null) {
			item.setScaleBaseTimePeriod(new TimePeriod(itemData.getDateFromS(), itemData.getDateToS(),
					itemData.getDaysPerMonth(), itemData.getDaysPerYear(), itemData.getDaysS(), itemData.getWeeksS(),
					itemData.getMonthsS(), itemData.getYearsS(), itemData.getHolidays()));
		}
		if (itemData.getTimestampsS() != null) {
			item.setScaleBaseTimestamp(itemData.getTimestampsS());
		}
	}

	/**
	 * Sets or removes the external data of each pricing condition type; the condition base is
	 * passed only where the data source says it is given.
	 */
	private void setExternalDataSources(ISLCItem item, SPCPritExtDataSource[] dataSources) {
		// A null array adds and removes nothing.
		for (int i = 0; dataSources != null && i < dataSources.length; i++) {
			SPCPritExtDataSource source = dataSources[i];
			// An entry without a condition type is skipped, not reported.
			if (!isSet(source.getCondType())) {
				continue;
			}
			// Removal ignores every other field of the entry.
			if (source.isRemoveExtCond()) {
				item.removeExternalDataSource(source.getCondType());
			} else {
				((Item) item).setExternalDataSource(source.getCondType(), source.getCondRate(), source.getCurrency(),
						source.getCondUnitValue(), source.getCondUnit(), source.getCalcType(),
						source.isxCondBase() ? source.getCondBase() : null);
			}
		}
	}

	/**
	 * Creates the configuration of an item of a configurable product or product variant that is no
	 * configuration part and is not configured with a solution knowledge base.
	 */
	private void addConfiguration(ISLCItem item, SLCItemDataBean itemData, KBOManager kboManager) throws SPCPricingException {
		SPCConfigData configData = itemData.getConfigData();
		// Skipped for beans without config data, for items configured with a solution knowledge
		// base and for configuration parts.
		if (configData == null || itemData.isSlcProduct() || item.isConfigurationPart()) {
			return;
		}
		ISPCProduct product = item.getSPCProduct();
		boolean isVariant;
		try {
			// A product counts as a variant when it has a standard product id.
			isVariant = product.getStandardProductId() != null;
		} catch (ProductInconsistentDBException e) {
			throw exception("The configuration data of product " + product.getId() + " cannot be read", e);
		}
		// When the product is neither configurable nor a variant, the config data is ignored
		// without error.
		if (product.isConfigurable() || isVariant) {
			item.addConfig(null, configData.getKbName(), configData.getKbversion(), configData.getKbProfile(),
					configData.getKbDate(), null, configData.getContext(), kboManager);
		}
	}

	private static boolean isSet(String value) {
		// Null, empty and whitespace-only strings all count as not set.
		return value != null && value.trim().length() > 0;
	}

	private static SPCPricingException exception(String message, Exception cause) {
		SPCPricingException exception = new SPCPricingException(message, cause);
		// Logged as thrown and then returned, so callers write throw exception(...).
		location.throwing(exception);
		return exception;
	}
}
