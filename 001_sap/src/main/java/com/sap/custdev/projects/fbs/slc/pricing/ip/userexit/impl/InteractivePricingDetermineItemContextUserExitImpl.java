/*
 * Builds the item context for a configuration instance from the root item's pricing data plus
 * product attributes for the instance. determineItemAttributes first fills a new context from the
 * root item through initializeItemData. It then takes the logical system and product type from the
 * root item's product, and the external product id from the instance's type name. It looks up the
 * pricing product in the product engine with those three keys. It records the result, the pricing
 * indicator, the higher-level item id and the external id as named item attributes. The engine and
 * root item are fixed at construction, so one object serves one root item.
 */
package com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.IInteractivePricingDetermineItemContextUserExit;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitException;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitItemContext;
import com.sap.sce.front.base.Instance;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.document.IItem;

/**
 * Implementation of {@link IInteractivePricingDetermineItemContextUserExit} interface
 * 
 */
public class InteractivePricingDetermineItemContextUserExitImpl implements
        IInteractivePricingDetermineItemContextUserExit {

	/**
	 * Shared logger for the thrown exception, the caught lookup failure and the warnings below.
	 */
	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(InteractivePricingDetermineItemContextUserExitImpl.class);

    /**
     * Names of the item attributes written by determineItemAttributes; the last one receives the
     * instance type name unchanged.
     */
    private static final String ATTR_PRODUCT = "PRODUCT";
    private static final String ATTR_PRICE_PRODUCT = "PRICE_PRODUCT";
    private static final String ATTR_PRC_INDICATOR = "PRC_INDICATOR";
    private static final String ATTR_PRED_ITEM_GUID = "PRED_ITEM_GUID";
    private static final String ATTR_PRICE_PRODUCT_ERP = "PMATN";

    /**
     * Values of the pricing indicator attribute, chosen by the pricing-relevance flag taken from
     * the root item.
     */
    private static final String ATTRVAL_PRC_INDICATOR_YES = "X";
    private static final String ATTRVAL_PRC_INDICATOR_NO = "";

    /**
     * Set only by the constructor; the engine resolves the instance's product, and the root item
     * supplies the inherited values and the document used to find the higher-level item.
     */
    private IProductEngine productEngine = null;
    private ISPCItem rootItem = null;

    /**
     * Constructor for this implementation.<br>
     * 
     * @param productEngine
     *            the product engine
     * @param rootItem
     *            the root item of the interactive pricing session
     */
    public InteractivePricingDetermineItemContextUserExitImpl(IProductEngine productEngine, ISPCItem rootItem) {
        this.productEngine = productEngine;
        this.rootItem = rootItem;
    }

    @Override
    public InteractivePricingUserExitItemContext determineItemAttributes(Instance instance)
            throws InteractivePricingUserExitException {

        /* initialize the item data */
        InteractivePricingUserExitItemContext itemData = initializeItemData(rootItem);

        /* set the product logsys and the product type for this item */
        ISPCProduct rootProduct = rootItem.getSPCProduct();
        // Without a root product there is no logical system or product type for the lookup, so the
        // method fails and the context built above is discarded.
        if (rootProduct == null) {
            InteractivePricingUserExitException e = new InteractivePricingUserExitException(
                "Cannot determine item attributes. The base item has no product assigned.");
            location.throwing(e);
            throw e;
        }
        
        String productLogSys = rootProduct.getLogicalSystem();
        String productType = rootProduct.getProductType();
        itemData.setProductLogSys(productLogSys);
        itemData.setProductType(productType);
        
        /* set the connected product id */  
        String externalProductId = instance.getType().getName();
        // The instance's type name serves as the external product id, and the context is always
        // marked as an SLC product here.
        itemData.setExternalProductId(externalProductId);
        itemData.setSlcProduct(true);

        /*
         * pricing product determination: look up the product of the instance type
         * with the logical system and product type of the root product
         */
        ISPCProduct itemProduct = null;
        try {
            // The lookup runs only when all three keys are non-null; otherwise, or when the engine
            // reports an inconsistent database, a warning is logged and itemProduct stays null.
            if (externalProductId != null && productLogSys != null && productType != null) {
                itemProduct = this.productEngine.getSPCProductByExternalID(externalProductId, productLogSys, productType);
            } else {
            	location.warningT(
                    "Cannot determine the root item product.");
            }
        } catch (ProductInconsistentDBException e) {
        	location.catching(e);
        	location.warningT(
                "Cannot determine the root item product.");
        }

        // PRODUCT and PRICE_PRODUCT both get the found product's id, or the same fixed all-zero id
        // when the lookup produced nothing.
        itemData.addItemAttribute(ATTR_PRODUCT, itemProduct == null ? new String[] { "00000000000000000000000000000000" }
                : new String[] { itemProduct.getId() });

        itemData.addItemAttribute(ATTR_PRICE_PRODUCT,
            itemProduct == null ? new String[] { "00000000000000000000000000000000" }
                    : new String[] { itemProduct.getId() });

        // For example, a root item relevant for pricing yields the YES value; otherwise the NO
        // value is used.
        itemData.addItemAttribute(ATTR_PRC_INDICATOR,
            itemData.isRelevantForPricing() ? new String[] { ATTRVAL_PRC_INDICATOR_YES }
                    : new String[] { ATTRVAL_PRC_INDICATOR_NO });

        IItem higherLevelItem = null;
        // The higher-level item is looked up in the root item's document only when the context
        // carries its id; a missing id or an id not found there both lead to the fixed all-zero id
        // below.
        if(itemData.getHigherLevelItemId() != null) {
            higherLevelItem = this.rootItem.getDocument().getItem(itemData.getHigherLevelItemId());
        }
        String predItemGuid = null;
        if(higherLevelItem == null) {
            predItemGuid = "00000000000000000000000000000000";
        } else {
            // The value is the higher-level item's item id.
            predItemGuid = higherLevelItem.getId(); 
        }
        itemData.addItemAttribute(ATTR_PRED_ITEM_GUID, new String[] {predItemGuid});
        
        // The ERP pricing product is the raw type name, set even when the engine lookup failed.
        itemData.addItemAttribute(ATTR_PRICE_PRODUCT_ERP, new String[] {externalProductId});
        
        return itemData;
    }

    /**
     * Fills a new context from the base item: document id, attribute and condition-timestamp
     * environments, exchange rate, weights, points, quantity, volume and item flags. The document,
     * exchange rate and each quantity object are dereferenced without checks, so the base item
     * must provide them all.
     */
    private InteractivePricingUserExitItemContext initializeItemData(ISPCItem baseItem) {
        InteractivePricingUserExitItemContext itemData = new InteractivePricingUserExitItemContext();
        itemData.setDocumentId(baseItem.getDocument().getId());
        itemData.setItemAttributes(baseItem.getAttributeEnvironment());
        itemData.setConditionAccessTimestamps(baseItem.getConditionAccessTimestampEnvironment());
        itemData.setExchangeRateDate(baseItem.getExchangeRateDate());
        itemData.setExchangeRateType(baseItem.getExchangeRate().getExchangeRateTypeName());
        itemData.setExternalExchangeRateValue(baseItem.getExchangeRate().getRate());
        itemData.setGrossWeightUnit(baseItem.getGrossWeight().getUnitName());
        itemData.setGrossWeightValue(baseItem.getGrossWeight().getValue());
        itemData.setMultiplicity(baseItem.getMultiplicity());
        itemData.setNetWeightUnit(baseItem.getNetWeight().getUnitName());
        itemData.setNetWeightValue(baseItem.getNetWeight().getValue());
        itemData.setNotDeletable(baseItem.isNotDeletable());
        itemData.setPerformPricingAnalysis(baseItem.isTracing());
        itemData.setPointsUnit(baseItem.getPoints().getUnitName());
        itemData.setPointsValue(baseItem.getPoints().getValue());
        itemData.setRelevantForPricing(baseItem.isRelevantForPricing());
        itemData.setReturn(baseItem.isReturn());
        itemData.setSalesQuantityUnit(baseItem.getProductQuantity().getUnitName());
        itemData.setSalesQuantityValue(baseItem.getProductQuantity().getValue());
        itemData.setStatistical(baseItem.isStatistical());
        itemData.setUnchangeable(baseItem.isUnchangeable());
        itemData.setVolumneUnit(baseItem.getVolume().getUnitName());
        itemData.setVolumneValue(baseItem.getVolume().getValue());
        return itemData;
    }

}
