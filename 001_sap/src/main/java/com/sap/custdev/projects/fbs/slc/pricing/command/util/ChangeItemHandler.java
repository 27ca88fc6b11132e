/*
 * Creates or changes the items of an existing pricing document from a batch of item beans and
 * returns the ids of the items it handled. createOrChangeItems fetches the document. For each bean
 * it decides whether the item is a knowledge-base (KBO) product, converts the bean into an
 * SLCItemDataBean, and merges in the document's header attributes. Classical products then go
 * straight to addSLCItem or changeItem. SLC products get a configuration (created, recreated from
 * rich XML, or reused) and an interactive pricing session. Configurations are registered under ids
 * of the form "I<docId>/<itemId>", the same format assembleConfigId builds. Document pricing runs
 * once after all beans, unless suppressed.
 */
package com.sap.custdev.projects.fbs.slc.pricing.command.util;

import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemConfigData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.PricingCommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.pricing.spc.bean.SPCConfigData;
import com.sap.custdev.projects.fbs.slc.pricing.util.PricingUtil;
import com.sap.sce.front.base.Config;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.sxe.sys.SAPDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ChangeItemHandler is called to create or change items of a pricing document
 */
public class ChangeItemHandler {

    /**
     * The logging location
     */
    private final static ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(ChangeItemHandler.class);

    /**
     * Change or create items depending on the boolean <b>doCreate</b> and <b>documentId</b>.<br>
     * The value for <b>doCreate</b> determines whether the items have to be created or changed<br>
     * If it is <b>true</b> all the items will be created. documentId and the values set in the input bean are used.
     * If the value is <b>false</b> then documentId must have a value other than null.
     * 
     * @param callingPricingCmd the pricing command calling this method
     * @param inputBeans the item input beans for changing items
     * @param suppressPricing if set to true then no pricing is executed
     * @param documentId the id of the document to which the items have to be added.
     * @param doCreate whether to change the items where the document id and the item id is known (value: <b>false</b>) or create new items with the set documentid (value: <b>true</b>)
     * @throws PricingCommandException if item details are incomplete or pricing fails.
     * @return the ids of the newly created or changed items
     */
    public static String[] createOrChangeItems(PricingCommand callingPricingCmd, IItemInfo[] inputBeans, boolean suppressPricing, String documentId, boolean doCreate) throws PricingCommandException {

        // get the session manager
        ConfigSessionManager configSessionManager = callingPricingCmd.getConfigSessionManager();
        // Collects the items whose ids are returned, in the order the beans were handled.
        List<ISLCItem> items = new ArrayList<ISLCItem>();
        ISLCItem slcItem = null;
        // With null or empty input, nothing is looked up and an empty array is returned.
        if (inputBeans != null && inputBeans.length > 0) {
            // get the SLC pricing manager first
            SLCPricing slcPricingImpl = null;
            try {
                slcPricingImpl = configSessionManager.getSlcPricing();
            } catch (PricingException e) {
                PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Pricing exception while getting SLCPricingImpl");
                throw ex;
            }
            // get the document
            ISLCDocument doc = null;
            // Both create and change reject a null, empty or whitespace-only document id before
            // any item is touched.
            if (documentId == null || documentId.trim().equals("")) {
                throw new PricingCommandException("Can't proceed with item creation with a null or empty document id!", "E");
            }
            // Both branches fetch the document. Only the branch that allows pricing marks the
            // start of group processing; this start is paired with setGroupProcessingEnd after
            // doc.pricing() below.
            if (!suppressPricing) {
                try {
                    doc = slcPricingImpl.getSLCDocument(documentId);
                } catch (SPCPricingException e) {
                    PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Error while getting document for id:'" + documentId + "'.");
                    throw ex;
                }
                if (doc != null) {
                    callingPricingCmd.setGroupProcessingBegin(doc);
                }
            } else {
                try {
                    doc = slcPricingImpl.getSLCDocument(documentId);
                } catch (SPCPricingException e) {
                    PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Error while getting document for id:'" + documentId + "'.");
                    throw ex;
                }
            }

            SLCItemDataBean inputBean = null;
            // add or change the items
            for (int i = 0; i < inputBeans.length; i++) {
                // determine whether the item corresponds to a solution (KBO knowledge base)
                boolean isKBOKb = false;
                try {
                    // For a new item, the session manager decides from the bean. For a change, the
                    // existing item's own isSLCProduct flag decides, so the item must already
                    // exist in the document.
                    if (doCreate) {
                        isKBOKb = configSessionManager.isKBOKb(inputBeans[i], null, null);
                    } else {
                        try {
                            ISLCItem slcItemToChange = slcPricingImpl.getSLCItem(documentId, inputBeans[i].getId());
                            isKBOKb = slcItemToChange.isSLCProduct();
                        } catch (SPCPricingException e) {
                            PricingCommandException e1 = new PricingCommandException("Cannot determine item " + inputBeans[i].getId(), "E", e);
                            location.throwing(e1);
                            throw e1;
                        }

                    }
                } catch (InteractivePricingException e) {
                    PricingCommandException e1 = new PricingCommandException("Cannot determine if the item corresponds to a solution or classical product.", "E", e);
                    location.throwing(e1);
                    throw e1;
                }
                // A bean that converts to null is skipped silently and contributes no id.
                inputBean = PricingCommandUtil.convertToSLCItemDataBean(configSessionManager.getConfigSession(), documentId, inputBeans[i], isKBOKb);
                if (inputBean != null) {
                    // if creating new items and data model is CRM and product guid is null or empty
                    // then cant do anything
                    if (doCreate) {
                        // Only on create is the product key checked: CRM needs a product GUID and
                        // R3 needs an ERP product id. Any other data model passes unchecked.
                        if (slcPricingImpl.getDataModel().equals("CRM")) {
                            if (inputBean.getProductGUID() == null || inputBean.getProductGUID().trim().equals("")) {
                                throw new PricingCommandException("The productGUID sent as input is null or empty! Cant proceed with the item creation as the data model is CRM!", "E");
                            }
                        } else if (slcPricingImpl.getDataModel().equals("R3")) {
                            if (inputBean.getProductERP() == null || inputBean.getProductERP().trim().equals("")) {
                                throw new PricingCommandException("The productERP sent as input is null or empty! Cant proceed with the item creation as the data model is ERP!", "E");

                            }
                        }
                    }
                    inputBean.setDocumentId(documentId);
                    // The bean's own attributes are saved first, because setItemAttributes
                    // replaces them with the document header's attributes; the saved ones are then
                    // added back on top.
                    IAttributeBinding[] headerAttrs = doc.getAttributeEnvironment();
                    // map the attributes of the header into the item attributes
                    Map<String, String[]> itemAttrs = inputBean.getItemAttributes();
                    inputBean.setItemAttributes(headerAttrs);
                    inputBean.addItemAttributes(itemAttrs);
                    // A fresh KBOManager is built for every bean, using the session's pricing data
                    // model.
                    KBOManager kboManager = new KBOManager(configSessionManager.getConfigSession());
                    kboManager.setDataModel(configSessionManager.getPricingDatamodel());
                    try {
                        // Add item to document items
                        if (!inputBean.isSlcProduct()) {

                            // Classical products are added or changed directly. Their
                            // configuration, if any, is then registered in the session.
                            if (doCreate) {
                                slcItem = slcPricingImpl.addSLCItem(inputBean, kboManager);
                            } else {
                                slcItem = slcPricingImpl.changeItem(inputBean, kboManager);
                            }
                            items.add(slcItem);
                            Config config = slcItem.getConfig();
                            if (config != null) {
                                // Root config, config name and EAL session must be set on the
                                // KBOManager before createAndSetConfigId uses it.
                                kboManager.setRootConfig(config);
                                kboManager.createConfigName(config);
                                kboManager.setEalSession(config.getSession());
                                // The item is registered under the id "I<docId>/<itemId>", e.g.
                                // document 4711, item 10 gives "I4711/10"; as a configuration
                                // created in the session, it becomes the session's rich configuration.
                                String itemConfigId = configSessionManager.createAndSetConfigId(config, kboManager, "I" + slcItem.getDocument().getId() + "/" + slcItem.getItemId(), null);
                                configSessionManager.getConfigSession().setRichConfigId(itemConfigId);
                            }
                        } else {
                            String oldConfigId = null;
                            ISLCItem rootItem = null;
                            // A change to an SLC item needs its existing interactive pricing
                            // session, looked up under "I<docId>/<itemId>". The root item of that
                            // session is the item being changed.
                            if (!doCreate) {
                                if (documentId == null || inputBean.getItemId() == null) {
                                    throwPricingCommandException("A document and item id needs to be passed.");
                                } else {
                                    oldConfigId = assembleConfigId(documentId, inputBean.getItemId());
                                    try {
                                        if (!configSessionManager.isInteractivePricingEnabled(oldConfigId)) {
                                            throwPricingCommandException("Could not fetch the existing pricing session.");
                                        }
                                        rootItem = configSessionManager.getInteractivePricingIntegration(oldConfigId).getInteractivePricingManager().getRootItem();
                                    } catch (InteractivePricingException e) {
                                        throwPricingCommandException("Could not fetch the existing item.", e);
                                    }

                                    // Any failure above ends the call by exception, because
                                    // throwPricingCommandException never returns.
                                    if (oldConfigId == null || rootItem == null) {
                                        throwPricingCommandException("Could not restore the existing configuration.");
                                    }
                                }
                            }
                            // Initialize extended product representation
                            String configId = null;
                            // This becomes true only when an existing item is changed and new rich
                            // XML replaces its configuration.
                            boolean configReinitialized = false;
                            try {
                                // The rich XML is read from the original input bean, not from the
                                // converted one.
                                IItemConfigData cnfgData = inputBeans[i].getConfigData();
                                String richXML = null;
                                if (cnfgData != null) {
                                    IConfigContainer configCont = null;
                                    configCont = cnfgData.getExtConfiguration();
                                    if (configCont != null) {
                                        richXML = configCont.getRichXML();
                                    }
                                }
                                // rich XML available by the fronting system
                                if (richXML != null) {
                                    configId = configSessionManager.getConfigSession().recreateConfigFromXml(richXML);
                                    configReinitialized = !doCreate;
                                } else if (doCreate) {
                                    String productGUID = inputBean.getProductGUID();
                                    String extProductId = null;
                                    String logsys = null;
                                    String productType = null;
                                    IProductEngine prodEng = null;
                                    IProductBaseData productBase = null;
                                    try {
                                        // A null GUID leaves productBase null, so the
                                        // configuration is created without an external product id,
                                        // logical system or product type.
                                        if (productGUID != null) {
                                            if (!productGUID.equals("00000000000000000000000000000000")) {
                                                prodEng = IProductEngineFactory.getFactory().getProductEngine("CRM");
                                                productBase = prodEng.getProductBaseData(productGUID);
                                            } else {
                                                // ERP scenario - default product guid
                                                prodEng = IProductEngineFactory.getFactory().getProductEngine("R3");
                                                productBase = prodEng.getProductBaseData(inputBean.getProductERP());
                                            }
                                        }
                                        if (productBase != null) {
                                            extProductId = productBase.getDbProductID();
                                            logsys = productBase.getLogicalSystem();
                                            productType = productBase.getProductType();
                                        }
                                    } catch (ProductInconsistentDBException e) {
                                        // Missing product master data is logged as a warning only;
                                        // creation continues without it.
                                        location.warningT("Could not retrieve product master data. Trying to load the kb without this information.");
                                    }
                                    SPCConfigData configData = inputBean.getConfigData();
                                    // Without configuration data, an empty SPCConfigData is used,
                                    // so the knowledge base name, version, profile, date and
                                    // context come out null.
                                    if (configData == null) {
                                        location.warningT("No configuration data available. Trying to load the kb without this information.");
                                        configData = new SPCConfigData();
                                    }
                                    SAPDate kbDate = configData.getKbDate();
                                    // The knowledge base date is passed as YYYYMMDD text, or null
                                    // when it is not set.
                                    String kbDateFormatted = kbDate == null ? null : kbDate.formatYYYYMMDD();
                                    // No rich XML given by the fronting system
                                    configId = configSessionManager.getConfigSession().createConfig(null, // configExtId
                                            extProductId, productType, logsys, configData.getKbName(), configData.getKbversion(), configData.getKbProfile(), null, kbDateFormatted, null, null, configData.getContext(), true, null);
                                } else {
                                    // A change without rich XML keeps the item's current
                                    // configuration and session.
                                    configId = oldConfigId;
                                }

                            } catch (IpcCommandException e) {
                                PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Item could not be added. Could not initialize the configuration.");
                                location.throwing(ex);
                                throw ex;
                            }
                            // Both the create path and the recreate path must yield a config id. A
                            // null id stops the whole call.
                            if (configId == null) {
                                PricingCommandException ex = new PricingCommandException("Item could not be added. The returned config id is null.", "E");
                                location.throwing(ex);
                                throw ex;
                            }
                            try {
                                // On a replaced configuration, missing context is first copied
                                // from the old root item. Then the old session is disabled and its
                                // maps removed before the new one is set up.
                                if (configReinitialized) {
                                    if (rootItem == null) {
                                        throwPricingCommandException("No item available.");
                                    }
                                    inputBean = restoreItemContext(rootItem, inputBean);
                                    configSessionManager.setInteractivePricingEnabled(oldConfigId, false);
                                    configSessionManager.unmapInteractivePricingMaps(oldConfigId);

                                }
                                // For creation or after replacing configuration: Set pricing context parameters
                                if (doCreate || configReinitialized) {
                                    SLCDocumentDataBean docContext = new SLCDocumentDataBean();
                                    docContext.setDocumentId(documentId);

                                    configSessionManager.setPricingContext(configId, docContext, inputBean, null);

                                    configSessionManager.setInteractivePricingEnabled(configId, true);
                                    rootItem = configSessionManager.getInteractivePricingIntegration(configId).getInteractivePricingManager().getRootItem();
                                }

                                // change the existing item
                                if (!doCreate) {
                                    // The configuration data is cleared so that the bean passed to
                                    // changeItem carries none; the configuration has already been
                                    // handled above.
                                    inputBean.setConfigData(null);
                                    slcPricingImpl.changeItem(inputBean, kboManager);
                                }

                                // For a change without rich XML, this is the root item fetched
                                // from the existing session.
                                items.add(rootItem);
                                // set product quantity.
                                if (inputBean.getSalesQuantityValue() != null && inputBean.getSalesQuantityUnit() != null) {
                                    try {
                                        rootItem.setProductQuantity(inputBean.getSalesQuantityValue(), inputBean.getSalesQuantityUnit());
                                    } catch (ConversionMissingDataException e) {
                                        // A missing conversion is reported through
                                        // PricingUtil.throwPricingException.
                                        PricingUtil.throwPricingException("Could not set the product quantity", e);
                                    }
                                }
                                // Add configuration to session
                                Config config = configSessionManager.getConfig(configId);
                                if (config != null) {
                                    kboManager = configSessionManager.getKBOManager(configId);
                                    OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
                                    String newConfigId = "I" + rootItem.getDocument().getId() + "/" + rootItem.getItemId();
                                    configSessionManager.createAndSetConfigId(config, kboManager, newConfigId, omHandler);
                                    configSessionManager.remapInteractivePricingMaps(configId, newConfigId);
                                }

                            } catch (InteractivePricingException e) {
                                PricingCommandException e1 = PricingCommandUtil.getRelevantException(e, "Item could not be added. Interactive Pricing could not be initialized.");
                                location.throwing(e1);
                                throw e1;
                            }

                        }
                    } catch (SPCPricingException e) {
                        // An SPCPricingException from any add or change ends the whole batch;
                        // items already handled stay handled.
                        PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Error while adding/creating SLC item");
                        throw ex;
                    }
                }
            } // for - all input beans
            // run pricing now
            try {
                // Pricing runs once for the whole document after all beans, and only if pricing is
                // not suppressed and the document was found.
                if (doc != null && !suppressPricing) {
                    doc.pricing();
                    callingPricingCmd.setGroupProcessingEnd(doc);
                }
            } catch (ConversionMissingDataException e) {
                PricingCommandException ex = PricingCommandUtil.getRelevantException(e, "Error while pricing on the document.");
                throw ex;
            }
        } // if the item input beans are not null and their length is greater than 0
        if (items == null || items.size() == 0) {
            return new String[0];
        }
        // Each returned id comes from getId of the stored item, in the order the items were
        // handled.
        String[] itemIds = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            itemIds[i] = items.get(i).getId();
        }
        return itemIds;
    } // method createOrChangeItems

    /**
     * restores the context of the original item
     * 
     * @param rootItem the existing root item
     * @param existingContext the item context to complete
     * @return the completed item context
     */
    private static SLCItemDataBean restoreItemContext(ISLCItem rootItem, SLCItemDataBean existingContext) {

        // product
        if (existingContext.getProductGUID() == null)
            existingContext.setProductGUID(rootItem.getProduct().getId());
        // Only product and quantity fields left null by the caller are filled from the root item.
        // Attributes and condition access timestamps are always replaced with the root item's.
        if (existingContext.getProductERP() == null)
            existingContext.setProductERP(rootItem.getProduct().getExternalId());

        // attributes
        existingContext.setItemAttributes(rootItem.getAttributeEnvironment());
        // condition access timestamps
        existingContext.setConditionAccessTimestamps(rootItem.getConditionAccessTimestampEnvironment());
        // quantity
        if (existingContext.getSalesQuantityUnit() == null)
            existingContext.setSalesQuantityUnit(rootItem.getProductQuantity().getUnitName());
        if (existingContext.getSalesQuantityValue() == null)
            existingContext.setSalesQuantityValue(rootItem.getProductQuantity().getValue());
        // The same bean instance is returned after being filled in place.
        return existingContext;
    }

    /**
     * assembles the config id.
     * 
     * @param docId
     * @param itemId
     * @return the config id of the item
     */
    private static String assembleConfigId(String docId, String itemId) {
        // Builds the id format used to register item configurations. For example, document "100"
        // and item "20" give "I100/20".
        return "I" + docId + "/" + itemId;
    }

    /**
     * throws a pricing command exception
     * 
     * @param msg
     * @param e
     * @throws PricingCommandException
     */
    private static void throwPricingCommandException(String msg, Throwable e) throws PricingCommandException {
        // The exception carries severity "E" and the given cause. It is logged as thrown before
        // leaving, so this method never returns normally.
        PricingCommandException e1 = new PricingCommandException(msg, "E", e);
        location.throwing(e1);
        throw e1;
    }

    /**
     * throws a pricing command exception
     * 
     * @param msg
     * @throws PricingCommandException
     */
    private static void throwPricingCommandException(String msg) throws PricingCommandException {
        // Same as the two-argument version, but without a cause. Callers can rely on execution not
        // continuing past the call.
        PricingCommandException e = new PricingCommandException(msg, "E");
        location.throwing(e);
        throw e;
    }

}
