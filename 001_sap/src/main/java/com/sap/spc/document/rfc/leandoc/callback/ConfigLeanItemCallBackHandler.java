/*
 * Sends a set of SPC items and their document's header data to an ABAP function module over JCo,
 * then writes the values it returns back onto those items. executeCallBackRFC looks up the
 * destination and function and fills the DOCUMENT structure and the CT_ITEMS and CT_ATTRIBUTES
 * tables through SPCObjectToJCoObjectMapper. It then executes the call and hands the same two
 * tables to JCOObjectToSPCObjectMapper, which updates the matching items in the document. Both
 * mappers keep their inputs in static fields, so each is driven by set calls followed by
 * peformMapping inside a block synchronized on the mapper class, and peformMapping clears those
 * fields afterwards. CallBackRfcDef holds the parameter and field names both directions use.
 */
package com.sap.spc.document.rfc.leandoc.callback;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spe.base.Constants;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.pricing.customizing.IPricingProcedure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *Handles the methods, signatures and logic which are needed for the lean item model mapping
 * of SPC.<br>
 */

public abstract class ConfigLeanItemCallBackHandler implements Serializable {
    // The logging category to be used
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ConfigLeanItemCallBackHandler.class.getName());

    /**
     * Message class for RFC access problems.
     */
    private static final String MESSAGE_CLASS_RFC_ACCESS = "IPC_DB";

    // RFC name
    protected static String RFC_NAME = "/SLCC/SPC_LEAN_OVERWRITE_ITEM";

    /**
     * Executes RFC for CallBack
     */
    protected void executeCallBackRFC(ISPCDocument spcDocument, final List subSpcItems) {

        // When no function can be obtained (no destination, no repository, or a failed lookup),
        // the method returns without touching the items and without any signal to the caller.
        JCoFunction callBackFunction = getRfcFunction();
        if (callBackFunction == null)
            return;

        // The DOCUMENT import structure and the CT_ITEMS and CT_ATTRIBUTES tables come from the
        // function object itself, so the same table objects hold the request before execute and
        // the response after it; the reverse mapping below reads back exactly these two tables.
        JCoStructure importParam_document = callBackFunction.getImportParameterList().getStructure(CallBackRfcDef.ImportParam.DOCUMENT.NAME);
        JCoTable tableParam_items = callBackFunction.getTableParameterList().getTable(CallBackRfcDef.TableParam.ITEMS.NAME);
        JCoTable tableParam_attributes = callBackFunction.getTableParameterList().getTable(CallBackRfcDef.TableParam.ATTRIBUTES.NAME);

        // The mapper works through static fields, so the lock on its class keeps concurrent
        // callers from overwriting each other's source and target between the set calls and
        // peformMapping; the set calls must come first because peformMapping dereferences the
        // fields they fill.
        synchronized (SPCObjectToJCoObjectMapper.class) {
            SPCObjectToJCoObjectMapper.setSourceObjects(spcDocument, subSpcItems);
            SPCObjectToJCoObjectMapper.setTargetObjects(importParam_document, tableParam_items, tableParam_attributes);
            // Fills the structure and tables, then clears the mapper's static references so it
            // holds no document or JCo objects after the block.
            SPCObjectToJCoObjectMapper.peformMapping();
        }

        try {
            // The destination is obtained afresh through getRfcDestination rather than reused from
            // the lookup inside getRfcFunction.
            callBackFunction.execute(ConfigLeanItemCallBackHandler.getRfcDestination());
        } catch (Exception ex) {
            // A failed call is logged with message number 0, and the method returns before the
            // reverse mapping, so the SPC items keep the values they had before the call.
            Constants.CATEGORY.logThrowable(600,
                ConfigLeanItemCallBackHandler.LOCATION, MESSAGE_CLASS_RFC_ACCESS, 0, "Exception happend",
                new Object[] {}, ex);
            return;
        }

        // Same static-field pattern as the forward mapper: sources and target are set under the
        // class lock, then peformMapping writes the returned rows onto items found in spcDocument
        // and clears the fields.
        synchronized (JCOObjectToSPCObjectMapper.class) {
            JCOObjectToSPCObjectMapper.setSourceObjects(tableParam_items, tableParam_attributes);
            JCOObjectToSPCObjectMapper.setTargetItemsDocument(spcDocument);
            JCOObjectToSPCObjectMapper.peformMapping();
        }
    }

    //$JL-EXC$
    protected static JCoDestination getRfcDestination() {

        // Returns null without logging when not running on NWAS. It also returns null when the
        // destination named SPACE cannot be obtained, in which case the JCoException is logged
        // with message number 2, so callers must handle null.
        JCoDestination destination = null;

        try {
            if (ServerUtil.isNWAS()) {
                destination = JCoDestinationManager.getDestination("SPACE");
            }
        } catch (JCoException ex) {
            Constants.CATEGORY.logThrowable(600,
                ConfigLeanItemCallBackHandler.LOCATION, MESSAGE_CLASS_RFC_ACCESS, 2, "Database connection could not be set up: Destination SPACE could not be found",
                new Object[] {  }, ex);

        }
        return destination;
    }

    /**
     * Returns the RFC function
     * 
     * @return the RFC function
     */
    protected static JCoFunction getRfcFunction() {

        try {
            // A null destination gives a null function, and so does a destination without a
            // repository; otherwise the result is whatever the repository returns for RFC_NAME.
            JCoDestination jCoDestination = getRfcDestination();
            JCoFunction function = null;

            if (jCoDestination != null) {
                final JCoRepository rfcRepository = jCoDestination.getRepository();
                function = rfcRepository != null ? rfcRepository.getFunction(ConfigLeanItemCallBackHandler.RFC_NAME) :    null;
            }

            return function;
        } catch (JCoException ex) {
            // Repository errors are logged at severity 500 with message number 1 and the function
            // module name as parameter, then reported to the caller as null, which
            // executeCallBackRFC treats as nothing to do.
            Constants.CATEGORY.logThrowable(500,
                ConfigLeanItemCallBackHandler.LOCATION, MESSAGE_CLASS_RFC_ACCESS, 1, "Database connection could not be set up: Function module could not be found",
                new Object[] { ConfigLeanItemCallBackHandler.RFC_NAME }, ex);
            return null;
        }
    }

    /**
     * 
     *Maps the given SPC-item information to JCO objects. <br>
     * 
     */
    private final static class SPCObjectToJCoObjectMapper {

        /**
         * Source document whose header fields go into the DOCUMENT structure; set by
         * setSourceObjects and nulled by resetMapperState.
         */
        private static ISPCDocument spcDocument;

        /**
         * Items to send; each element is cast to ISPCItem, and a null list means no item rows are
         * written.
         */
        private static List spcItems;

        /**
         * The three targets are JCo objects owned by the function being executed; they stay
         * referenced only between setTargetObjects and the end of peformMapping.
         */
        private static JCoStructure documentExternal;

        private static JCoTable itemsExternal;

        private static JCoTable attributesExternal;

        /**
         * 
         * @param spcDoc
         * @param items
         */
        static void setSourceObjects(final ISPCDocument spcDoc, final List items) {

            SPCObjectToJCoObjectMapper.spcDocument = spcDoc;
            SPCObjectToJCoObjectMapper.spcItems = items;
        }

        /**
         * 
         * @param docExt
         * @param itemsExt
         * @param attribExt
         */
        static void setTargetObjects(final JCoStructure docExt, final JCoTable itemsExt,
            final JCoTable attribExt) {

            SPCObjectToJCoObjectMapper.documentExternal = docExt;
            SPCObjectToJCoObjectMapper.itemsExternal = itemsExt;
            SPCObjectToJCoObjectMapper.attributesExternal = attribExt;
        }

        static void peformMapping() {

            // Header first, then items with their attributes; resetMapperState runs last so the
            // static fields do not keep a document or a function's tables alive after a completed
            // mapping.
            mapDocumentInfo();
            mapItemAndAttributeInfo();
            resetMapperState();
        }

        private static void resetMapperState() {

            SPCObjectToJCoObjectMapper.spcDocument = null;
            SPCObjectToJCoObjectMapper.spcItems = null;

            SPCObjectToJCoObjectMapper.documentExternal = null;
            SPCObjectToJCoObjectMapper.itemsExternal = null;
            SPCObjectToJCoObjectMapper.attributesExternal = null;
        }

        private static void mapDocumentInfo() {

            // Header values are written one by one; the document currency must be non-null, since
            // its unit name is read without a check.
            SPCObjectToJCoObjectMapper.documentExternal.setValue(
                CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.USAGE,
                SPCObjectToJCoObjectMapper.spcDocument.getUsage());
            SPCObjectToJCoObjectMapper.documentExternal.setValue(
                CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.APPLICATION,
                SPCObjectToJCoObjectMapper.spcDocument.getApplication());

            SPCObjectToJCoObjectMapper.documentExternal.setValue(
                CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.DOCUMENT_CURRENCY_UNIT,
                SPCObjectToJCoObjectMapper.spcDocument.getDocumentCurrency().getUnitName());

            SPCObjectToJCoObjectMapper.documentExternal.setValue(
                CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.DOCUMENT_ID,
                SPCObjectToJCoObjectMapper.spcDocument.getId());
            
            // The procedure is optional: when the document has none, PROCEDUR keeps whatever value
            // the structure already holds.
            final IPricingProcedure pricingProcedure = SPCObjectToJCoObjectMapper.spcDocument
			   .getPricingProcedure();
            
            if(pricingProcedure != null) {
               SPCObjectToJCoObjectMapper.documentExternal.setValue(
                  CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.PROCEDURE,
                  pricingProcedure.getName());
            }
            
            SPCObjectToJCoObjectMapper.documentExternal.setValue(
               CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.PROCESSTYP,
               SPCObjectToJCoObjectMapper.spcDocument.getProcessTyp());
            SPCObjectToJCoObjectMapper.documentExternal.setValue(
               CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.SALES_ORG,
               SPCObjectToJCoObjectMapper.spcDocument.getSalesOrg());
            SPCObjectToJCoObjectMapper.documentExternal.setValue(
               CallBackRfcDef.ImportParam.DOCUMENT.COMPONENTS.DISTRIBUTION_CHANNEL,
               SPCObjectToJCoObjectMapper.spcDocument.getDistributionChannel());
        }

        /**
         * Maps the given items and their attribute information to JCO objects.
         */
        private static void mapItemAndAttributeInfo() {

            // A null item list writes nothing. Otherwise one CT_ITEMS row per list element is
            // added up front with appendRows, and the counter i walks those rows in iteration
            // order, so on an empty table three items fill rows 0, 1 and 2 in list order.
            if (SPCObjectToJCoObjectMapper.spcItems != null) {
                SPCObjectToJCoObjectMapper.itemsExternal.appendRows(SPCObjectToJCoObjectMapper.spcItems.size());
                int i = 0;
                Iterator iter = SPCObjectToJCoObjectMapper.spcItems.iterator();
                while (iter.hasNext()) {

                    // Each element is cast to ISPCItem, so a list holding anything else fails here
                    // with a ClassCastException.
                    ISPCItem spcItem = (ISPCItem) iter.next();
                    // setRow moves the table cursor; the setValue calls that follow write into
                    // that row.
                    SPCObjectToJCoObjectMapper.itemsExternal.setRow(i);

                    SPCObjectToJCoObjectMapper.itemsExternal.setValue(
                        CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEM_ID, spcItem.getId());

					// Items whose data model name is CRM send the internal product id in MATNR;
					// all other items, including those with a null data model name, send the
					// product's external id in PRODUCT_ERP and leave MATNR unset.
					if("CRM".equals(spcItem.getDatamodelName())){
						SPCObjectToJCoObjectMapper.itemsExternal.setValue(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.PRODUCT_ID, spcItem.getProduct().getId());
					} else{
						SPCObjectToJCoObjectMapper.itemsExternal.setValue(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.PRODUCT_ERP, spcItem.getProduct().getExternalId());
					}

                    // The quantity value and its unit go into separate columns, MGAME and VRKME;
                    // the item must have a product quantity.
                    SPCObjectToJCoObjectMapper.itemsExternal.setValue(
                        CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEM_QUANTITY, spcItem.getProductQuantity().getValue());

                    SPCObjectToJCoObjectMapper.itemsExternal.setValue(
                        CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEM_QUANTITY_UNIT, spcItem.getProductQuantity()
                            .getUnitName());

                    // UEPOS is filled only for items with a high-level item; for other items it
                    // stays unset.
                    if (spcItem.getHighLevelItem() != null) {
                        SPCObjectToJCoObjectMapper.itemsExternal.setValue(
                            CallBackRfcDef.TableParam.ITEMS.COMPONENTS.HIGH_LEVEL_ITEM_ID,
                            spcItem.getHighLevelItem().getId());

                    }

                    // Sent as the ABAP flag character 'X' for true or a blank for false, via
                    // convertBoolean2String.
                    SPCObjectToJCoObjectMapper.itemsExternal.setValue(
                        CallBackRfcDef.TableParam.ITEMS.COMPONENTS.PRICING_RELEVANT,
                        SPCObjectToJCoObjectMapper.convertBoolean2String(spcItem.isRelevantForPricing()));
 
                    SPCObjectToJCoObjectMapper.itemsExternal.setValue(
                       CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEMTYP, spcItem.getItemType());

                    
                    // The parent's item type comes from getSPCHighLevelItem, a separate accessor
                    // from the getHighLevelItem used for UEPOS, and each is checked for null on
                    // its own.
                    if (spcItem.getSPCHighLevelItem() != null) {
                       SPCObjectToJCoObjectMapper.itemsExternal.setValue(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.PARENT_ITEMTYP, spcItem.getSPCHighLevelItem().getItemType());
                    }
                    
                    // This item's attribute rows are appended right after the previous item's, so
                    // CT_ATTRIBUTES ends up grouped by item in the same order as CT_ITEMS.
                    mapAttributeInfo(spcItem);
					i++;
                }
            }
        }

        private static void mapAttributeInfo(final ISPCItem spcItem) {

            // Produces one CT_ATTRIBUTES row per value rather than per binding; for example,
            // binding A with values x and y and binding B with value z give the rows (id, A, x),
            // (id, A, y), (id, B, z), keeping each field's values adjacent.
            final IAttributeBinding[] attribBindings = spcItem.getAttributeEnvironment();

            // A null or empty binding array adds no rows.
            if (attribBindings != null && attribBindings.length > 0) {

                final int numberOfAttribs = attribBindings.length;
                
                for (int i = 0; i < numberOfAttribs; i++) {
                    
                    final IAttributeBinding attribBinding = attribBindings[i];
                    // The field name is taken from the binding's application field, which must be
                    // non-null.
                    final String attribName = attribBinding.getApplicationField().getName();
                    final String[] attribValues = attribBinding.getValues();
                    // Bindings with null or empty values are skipped entirely, so no row carries a
                    // field without a value.
                    if (attribValues != null && attribValues.length > 0) {

                        final int numOfValues = attribValues.length;

                        for (int j = 0; j < numOfValues; j++) {

                            // appendRow adds a row and moves the cursor onto it, so the three
                            // setValue calls below fill that new row.
                            attributesExternal.appendRow();

                            attributesExternal.setValue(
                                CallBackRfcDef.TableParam.ATTRIBUTES.COMPONENTS.ITEM_ID, spcItem.getId());
                            attributesExternal.setValue(
                                CallBackRfcDef.TableParam.ATTRIBUTES.COMPONENTS.FIELDNAME, attribName);
                            attributesExternal.setValue(
                                CallBackRfcDef.TableParam.ATTRIBUTES.COMPONENTS.FIELDVALUE, attribValues[j]);
                        }
                    }
                }
            }
        }

        /**
         * Despite the name it returns a char: 'X' for true and a blank for false, the ABAP flag
         * convention used for PRICING_RELEVANT.
         */
        private static char convertBoolean2String(final boolean value) {

            return value ? 'X' : ' ';
        }
    }

    /**
     * 
     *Maps the given JCO item(s) to SPC-item objects. <br>
     * 
     */
    private final static class JCOObjectToSPCObjectMapper {

        /**
         * CT_ITEMS as returned by the function module, read row by row in mapItemInfo.
         */
        private static JCoTable itemsExternal;

        /**
         * CT_ATTRIBUTES as returned, read through a cursor that advances across items.
         */
        private static JCoTable attributesExternal;

        /**
         * Document in which returned rows are matched to items by their KPOSN value.
         */
        private static ISPCDocument spcDocument;

        /**
         * Scratch list that collects the values of the current attribute field; created lazily in
         * mapAttributeInfo, cleared after each item and set to null by resetMapperState.
         */
        private static List attributeBindingsList;

        /**
         * Row in CT_ATTRIBUTES where the next item's attribute scan starts; reset to 0 at the
         * start of each mapping and moved forward when a scan stops at a row of another item.
         */
        private static int lastProcssdAttribIndx = 0;

        static void setSourceObjects(final JCoTable items, final JCoTable attributes) {

            JCOObjectToSPCObjectMapper.itemsExternal = items;
            JCOObjectToSPCObjectMapper.attributesExternal = attributes;
        }

        static void setTargetItemsDocument(final ISPCDocument doc) {

            JCOObjectToSPCObjectMapper.spcDocument = doc;
        }

        static void peformMapping() {

            // Only items are walked here; attributes are mapped per item from inside mapItemInfo,
            // and the static state is cleared afterwards.
            mapItemInfo();
            resetMapperState();
        }

        private static void resetMapperState() {

            JCOObjectToSPCObjectMapper.itemsExternal = null;
            JCOObjectToSPCObjectMapper.attributesExternal = null;
            JCOObjectToSPCObjectMapper.spcDocument = null;
            JCOObjectToSPCObjectMapper.attributeBindingsList = null;
        }

        private static void mapItemInfo() {

            // The attribute cursor starts at the first row because the attribute table is consumed
            // in item order.
            lastProcssdAttribIndx = 0;

            // An empty CT_ITEMS leaves the document untouched; otherwise the do-while visits each
            // row from firstRow until nextRow reports no further row.
            if (JCOObjectToSPCObjectMapper.itemsExternal.getNumRows() > 0) {
                JCOObjectToSPCObjectMapper.itemsExternal.firstRow();
                do {
                    // Find the item in the SPC-Document
                    final String itemId = JCOObjectToSPCObjectMapper.itemsExternal
                        .getString(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEM_ID);
                    // Rows whose KPOSN has no matching item in the document are skipped without
                    // any change or log entry.
                    final ISPCItem spcItem = JCOObjectToSPCObjectMapper.spcDocument.getSPCItem(itemId);
                    if (spcItem != null) {

                        // For a matched row, the external item number and item type are copied
                        // unconditionally, unlike the flagged values below.
                        spcItem.setExternalId(JCOObjectToSPCObjectMapper.itemsExternal
                            .getString(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEM_ID_EXT));
                        
                        spcItem.setItemType(JCOObjectToSPCObjectMapper.itemsExternal.getString(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.ITEMTYP));

                        // Each X-prefixed column decides whether the values it guards are taken
                        // over; when it is unset, the item keeps its current values.
                        if (HandlerAdapter
                            .getBoolean(
                                JCOObjectToSPCObjectMapper.itemsExternal,
                                CallBackRfcDef.TableParam.ITEMS.COMPONENTS.XNUMERATOR)) {

                            // The fraction parts are read only to decide whether to call
                            // adjustBaseQtyBasedOnExtnlFraction, which takes no arguments.
                            // intValue drops any fractional part, so 0.5 counts as 0; NUM 0, DEN
                            // 0, EXPONENT 0 skips the adjustment, while NUM 1, DEN 0, EXPONENT 0
                            // triggers it.
                            final int numerator = JCOObjectToSPCObjectMapper.itemsExternal
                                .getBigDecimal(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.NUMERATOR).intValue();
                            final int denominator = JCOObjectToSPCObjectMapper.itemsExternal
                                .getBigDecimal(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.DENOMINATOR).intValue();
                            final int exponent = JCOObjectToSPCObjectMapper.itemsExternal
                                .getBigDecimal(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.EXPONENT).intValue();

                            if (!(numerator == 0 && denominator == 0 && exponent == 0))
                                spcItem.adjustBaseQtyBasedOnExtnlFraction();
                        }

                        if (HandlerAdapter.getBoolean(JCOObjectToSPCObjectMapper.itemsExternal,
                            CallBackRfcDef.TableParam.ITEMS.COMPONENTS.XWEIGHT)) {

                            // Gross and net weight are both set with the same GEWEI unit.
                            spcItem.setGrossWeight(JCOObjectToSPCObjectMapper.itemsExternal
                                .getBigDecimal(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.GROSS_WEIGHT),
                                JCOObjectToSPCObjectMapper.itemsExternal
                                    .getString(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.WEIGHT_UNIT));
                            spcItem.setNetWeight(JCOObjectToSPCObjectMapper.itemsExternal
                                .getBigDecimal(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.NET_WEIGHT),
                                JCOObjectToSPCObjectMapper.itemsExternal
                                    .getString(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.WEIGHT_UNIT));
                        }
                        if (HandlerAdapter.getBoolean(JCOObjectToSPCObjectMapper.itemsExternal,
                            CallBackRfcDef.TableParam.ITEMS.COMPONENTS.XVOLUME)) {
                            // Volume is taken over together with its own unit from VOLEH.
                            spcItem.setVolume(
                                JCOObjectToSPCObjectMapper.itemsExternal
                                    .getBigDecimal(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.VOLUM),
                                JCOObjectToSPCObjectMapper.itemsExternal
                                    .getString(CallBackRfcDef.TableParam.ITEMS.COMPONENTS.VOLUME_UNIT));
                        }

                        // Called for each matched item in table order, which advances the shared
                        // cursor past that item's attribute rows.
                        mapAttributeInfo(spcItem, JCOObjectToSPCObjectMapper.attributesExternal);

                        // XSTATISTICAL says whether to apply the flag at all, and KOWRR supplies
                        // its value, so the item can be set to false as well as true.
                        if (HandlerAdapter.getBoolean(JCOObjectToSPCObjectMapper.itemsExternal,
                            CallBackRfcDef.TableParam.ITEMS.COMPONENTS.XSTATISTICAL)) {

                            spcItem.setStatistical(HandlerAdapter
                                .getBoolean(
                                    JCOObjectToSPCObjectMapper.itemsExternal,
                                    CallBackRfcDef.TableParam.ITEMS.COMPONENTS.STATISTICAL));
                        }
                    }
                } while (JCOObjectToSPCObjectMapper.itemsExternal.nextRow());
            }
        }

        //$JL-EXC$
        private static void mapAttributeInfo(final ISPCItem spcItem, final JCoTable attributes) {

            // Consecutive rows of one item are grouped by field name, and each group becomes one
            // setAttributeBinding call; the scan starts at the shared cursor and stops at the
            // first row of a different item. For example, with rows (10, A, x), (10, A, y), (10,
            // B, z), (20, A, w) and item 10, A gets [x, y], B gets [z], and the cursor is left on
            // row 3 for item 20.
            String prevFieldName = "";
            String currentFldName = "";

            // The value list is shared across items and is recreated here after resetMapperState
            // has set it to null.
            if (attributeBindingsList == null) {
                attributeBindingsList = new ArrayList();
            }

            if (attributes.getNumRows() > 0) {

                // Resumes where the previous item's scan stopped; this relies on the table being
                // sorted by item in the same order as CT_ITEMS, and by field name within an item.
                attributes.setRow(lastProcssdAttribIndx);

                do {
                    // Columns are read by position: 0 as the item id, 1 as the field name and 2 as
                    // the value.
                    if (attributes.getString(0).equals(spcItem.getId())) {

                        // Rows for PRSFD and PRC_INDICATOR are skipped without becoming
                        // prevFieldName, so they neither flush nor split the values of the field
                        // around them.
                        currentFldName = attributes.getString(1);

                        // The PRSFD and PRC_INDICATOR fields are not taken over into the item
                        if ("PRSFD".equals(currentFldName) || "PRC_INDICATOR".equals(currentFldName))
                            ;
                        else {

                            // A change of field name flushes the collected values under the
                            // previous name; the first kept row only starts a group, since no
                            // field has been recorded yet.
                            if (!prevFieldName.equals("") && !currentFldName.equals(prevFieldName)) {
                                final String[] attributeBindings = new String[attributeBindingsList
                                    .size()];
                                attributeBindingsList.toArray(attributeBindings);
                                spcItem.setAttributeBinding(prevFieldName, attributeBindings);
                                // Clearing after the flush makes the list start empty for the new
                                // field.
                                attributeBindingsList.clear();
                            }

                            prevFieldName = currentFldName;
                            attributeBindingsList.add(attributes.getString(2));
                        }

                    } else {
                        // The first row of another item ends the scan and is remembered as the
                        // start for the next item; when the table simply runs out, the cursor is
                        // not moved.
                        lastProcssdAttribIndx = attributes.getRow();
                        break;
                    }
                } while (attributes.nextRow());

                // The last group has no following field to trigger a flush, so it is written here.
                if (attributeBindingsList.size() > 0) {
                    final String[] attributeBindings = new String[attributeBindingsList.size()];
                    attributeBindingsList.toArray(attributeBindings);
                    spcItem.setAttributeBinding(prevFieldName, attributeBindings);
                }
            }
            // Emptied so the next item's scan does not inherit this item's values.
            if (attributeBindingsList != null)
                attributeBindingsList.clear();
        }

    }

    /**
     * This interface defines the ABAP definition of the used RFCs.
     */
    protected interface CallBackRfcDef {

        /**
         * This interface defines the definition of import parameters of the used RFC.
         */
        interface ImportParam {

            /**
             * This interface defines the ABAP definition of the document structure.
             */
            interface DOCUMENT {

                // Name of the structure in the RFC
                String NAME = "DOCUMENT";

                // Component names of the structure
                interface COMPONENTS {

                    /**
                     * Field names of the DOCUMENT import structure; mapDocumentInfo writes
                     * DOCUMENT_ID, PROCEDUR, USAG, APPLICATION, DOCUMENT_CURRENCY_UNIT,
                     * PROCESS_TYP, SALES_ORG and DISTRIBUTION_CHANNEL.
                     */
                    String DOCUMENT_ID = "DOCUMENT_ID";
                    String DOCUMENT_ID_EXT = "DOCUMENT_ID_EXT";
                    /**
                     * The ABAP field names behind PROCEDURE, USAGE and PROCESSTYP differ from the
                     * constant names, so the constant is what ties the Java code to the field.
                     */
                    String PROCEDURE = "PROCEDUR";
                    String USAGE = "USAG";
                    String ONLY_SPEC_USAGE = "ONLY_SPEC_USAGE";
                    String APPLICATION = "APPLICATION";
                    String AUTHORITY_DISPLAY = "AUTHORITY_DISPLAY";
                    String AUTHORITY_EDIT = "AUTHORITY_EDIT";
                    String DOCUMENT_CURRENCY_UNIT = "DOCUMENT_CURRENCY_UNIT";
                    String LOCAL_CURRENCY_UNIT = "LOCAL_CURRENCY_UNIT";
                    String BUSINESS_OBJECT_TYPE = "BUSINESS_OBJECT_TYPE";
                    String EXPIRING_CHECK_DATE = "EXPIRING_CHECK_DATE";
                    String EDIT_MODE = "EDIT_MODE";
                    String PARTIAL_PROCESSING = "PARTIAL_PROCESSING";
                    String KEEP_ZERO_PRICES = "KEEP_ZERO_PRICES";
                    String GROUP_CONDITION_PROCESSING = "GROUP_CONDITION_PROCESSING";
                    String PERFORM_TRACE = "PERFORM_TRACE";
                    String SIMULATION = "SIMULATION";
                    String RETURN_DOC_INDICATOR = "RETURN_DOC_INDICATOR";
                    String PROCESSTYP = "PROCESS_TYP";
                    String SALES_ORG = "SALES_ORG";
                    String DISTRIBUTION_CHANNEL = "DISTRIBUTION_CHANNEL";
                }
            }
        }

        /**
         * This interface defines the definition of table parameters of the used RFC.
         */
        interface TableParam {

            /**
             * This interface defines the ABAP definition of the items table.
             */
            interface ITEMS {

                // Name of the table in the RFC
                public static final String NAME = "CT_ITEMS";

                // Component names of the table
                public interface COMPONENTS {

                    /**
                     * KPOSN is the key that joins returned rows to document items; the same item
                     * id goes into the ITEM_ID column of CT_ATTRIBUTES.
                     */
                    String ITEM_ID = "KPOSN";
                    /**
                     * Besides KPOSN, the reverse mapper reads EXTERNAL_ITEM_NO, ITEM_TYP and the
                     * flag-guarded fraction, weight, volume and KOWRR columns, while the forward
                     * mapper writes MATNR or PRODUCT_ERP, UEPOS, MGAME, VRKME, PRICING_RELEVANT,
                     * ITEM_TYP and PARENT_ITEM_TYP.
                     */
                    String ITEM_ID_EXT = "EXTERNAL_ITEM_NO";
                    String PRODUCT_ID = "MATNR";
                    String PRODUCT_ERP = "PRODUCT_ERP";
                    String DECOUPLE_SUBITEMS = "DECOUPLE_SUBITEMS";
                    String CONFIGURABLE = "CONFIGURABLE";
                    String HIGH_LEVEL_ITEM_ID = "UEPOS";
                    String MULTIPLICITY = "MULTIPLICITY";
                    String EXCH_RATE_TYPE = "KURST";
                    String EXCH_RATE_DATE = "KURSK_DAT";
                    String EXCH_RATE = "KURSK";
                    String ITEM_QUANTITY = "MGAME";
                    String ITEM_QUANTITY_UNIT = "VRKME";
                    String BASE_QUANTITY_UNIT = "BASE_QUANTITY_UNIT";
                    String PRICING_RELEVANT = "PRICING_RELEVANT";
                    String RETURN_FLAG = "SHKZG";
                    String STATISTICAL = "KOWRR";
                    String UNCHANGEABLE = "KAEND_TYP";
                    String DAYS_PER_MONTH = "BASE_DAYS_PER_MONTH";
                    String DAYS_PER_YEAR = "BASE_DAYS_PER_YEAR";
                    String HOLIDAYS = "HOLIDAYS";
                    String FIXATION_GROUP = "FIX_GROUP";
                    String DAYS_B = "BASE_NUMBER_OF_DAYS";
                    String WEEKS_B = "BASE_NUMBER_OF_WEEKS";
                    String MONTHS_B = "BASE_NUMBER_OF_MONTHS";
                    String YEARS_B = "BASE_NUMBER_OF_YEARS";
                    String DATE_FROM_B = "DATE_FROM_B";
                    String DATE_TO_B = "DATE_TO_B";
                    String DAYS_S = "DAYS_S";
                    String WEEKS_S = "WEEKS_S";
                    String MONTHS_S = "MONTHS_S";
                    String YEARS_S = "YEARS_S";
                    String DATE_FROM_S = "DATE_FROM_S";
                    String DATE_TO_S = "DATE_TO_S";
                    String TIMESTAMP_S = "TIME_ACCESS";
                    String GROSS_WEIGHT = "BRGEW";
                    String NET_WEIGHT = "NTGEW";
                    String WEIGHT_UNIT = "GEWEI";
                    String POINTS = "ANZPU";
                    String POINTS_UNIT = "PUNEI";
                    String VOLUM = "VOLUM";
                    String VOLUME_UNIT = "VOLEH";
                    String UNIT = "UNIT";
                    String NUMERATOR = "NUM";
                    String DENOMINATOR = "DEN";
                    String EXPONENT = "EXPONENT";
                    
					String ITEMTYP = "ITEM_TYP";
					String PARENT_ITEMTYP = "PARENT_ITEM_TYP";
                    
                    /**
                     * X-prefixed columns are flag columns; the reverse mapper reads XNUMERATOR,
                     * XWEIGHT, XVOLUME and XSTATISTICAL through HandlerAdapter.getBoolean to
                     * decide whether the guarded values are applied.
                     */
                    String XHIGH_LEVEL_ITEM_ID = "XHIGH_LEVEL_ITEM_ID";
                    String XPRODUCT_ID = "XPRODUCT_ID";
                    String XPRICING_RELEVANT = "XPRICING_RELEVANT";
                    String XRETURN_FLAG = "XRETURN_FLAG";
                    String XSTATISTICAL = "XSTATISTICAL";
                    String XUNCHANGEABLE = "XUNCHANGEABLE";
                    String XQUANTITY = "XQUANTITY";
                    String XNUMERATOR = "XNUMERATOR";
                    String XWEIGHT = "XWEIGHT";
                    String XVOLUME = "XVOLUME";
                    String XPOINTS = "XPOINTS";
                    String XBASE = "XBASE";
                    String XSCALE = "XSCALE";
                    String XVARIANT_CONDITION = "XVARIANT_CONDITION";
                }
            }

            /**
             * This interface defines the ABAP definition of the condition attributes table.
             */
            interface ATTRIBUTES {

                // Name of the table in the RFC
                public static final String NAME = "CT_ATTRIBUTES";

                // Component names of the table
                public interface COMPONENTS {

                    /**
                     * The forward mapper fills these columns by name, while the reverse mapper
                     * reads them by positions 0, 1 and 2, so it relies on the table's columns
                     * being in this order.
                     */
                    String ITEM_ID = "ITEM_ID";
                    String FIELDNAME = "FIELDNAME";
                    String FIELDVALUE = "FIELDVALUE";
                }
            }
        }
    }
}
