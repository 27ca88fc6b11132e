/*
 * Answers one stateless pricing call over JCo. It builds a document from the header import
 * structure and adds an item for each row of the main item table, together with that item's
 * attribute bindings, access timestamps and optional additional input. It then applies optional
 * manual conditions and runs one calculation. Header totals, item results, conditions, traces and
 * messages are written into the export and table parameters. handleRequest drives that sequence,
 * and each private helper reads or fills one parameter. Two cursor fields carry the read position
 * in the attribute and timestamp tables from item to item, so rows there must be grouped by item
 * in main-table order. AbapException and HandlerAbortException are rethrown; any other Exception
 * becomes a generic error message.
 */
package com.sap.spe.document.rfc.stateless;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;
import com.sap.spe.base.logging.Message;
import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.base.util.jco.JcoUtils;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.CalculateTimePeriods;
import com.sap.spe.document.rfc.ChangeItemHandlerPerf;
import com.sap.spe.document.rfc.DocIllegalArgumentException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.exception.IBaseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The parameter accessors used here are inherited, not declared in this class: getImportStructure,
 * getTablesTable, isTableParamSet, isExportParamRequested and others. So are helpers such as
 * isInitialGuid, getBoolean, setValue and appendProtocolLine for exceptions. Product lookup is
 * left to subclasses through getProduct.
 */
public class CalculatePriceImpl extends HandlerAdapter {
    /**
     * Message class for the input errors raised in this handler, such as bad input (170),
     * duplicate items and an item naming itself as parent (160).
     */
    private static final String MESSAGE_CLASS = "PRC_DOCUMENT";

    /**
     * Numbers within MESSAGE_CLASS; the item and product ones reach the appendProtocolLine
     * overloads below, which wrap them in a DocIllegalArgumentException.
     */
    protected static final int MESSAGE_DOCUMENT_NOT_EXISTING = 100;
    protected static final int MESSAGE_ITEM_NOT_EXISTING = 110;
    protected static final int MESSAGE_ITEM_ALREADY_EXISTING = 111;
    protected static final int MESSAGE_PRODUCT_CANNOT_BE_READ = 120;
    protected static final int MESSAGE_PRICING_PROCEDURE_CANNOT_BE_READ = 130;
    protected static final int MESSAGE_PRICING_ITEM_NOT_EXISTING = 135;
    protected static final int MESSAGE_CONDITION_NOT_EXISTING_FOR_DOCUMENT = 150;
    protected static final int MESSAGE_CONDITION_NOT_EXISTING_FOR_ITEM = 151;

    /**
     * Usage passed to createDocument for every document; it is also one of the log and message
     * arguments when the currency or the pricing procedure cannot be read.
     */
    private static final String PRICING_USAGE = "PR";

    /**
     * Logging handle; beDebug() on it gates the millisecond timings of the product lookup and of
     * the attribute and timestamp loops.
     */
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(CalculatePriceImpl.class);

    /**
     * Scratch list that collects the values of one field name while setAttributeBindings walks the
     * attribute table. It is created lazily, cleared after each item and set to null when a
     * request ends.
     */
    private List attributeBindingsList;

    /**
     * Row in IT_ITEM_ATTRIB_INPUT where the next item's rows start. setAttributeBindings moves it
     * forward, and for skipped items ChangeItemHandlerPerf.skipItemRows does; it is reset to zero
     * after each request.
     */
    private int lastProcssdAttribIndx = 0;
    /**
     * Same cursor for IT_ITEM_TIMESTMP_INPUT, moved by setAccessTimestamp or by skipItemRows.
     */
    private int lastProcssdTimStmpIndx = 0;

    /**
     * Order matters. The document and all items must exist before manual conditions can find their
     * item. Calculation is off while conditions are added and is switched on again just before the
     * single calculate() call, after which results are read back. Early returns for bad input
     * still pass through the finally block, so the cursors are reset on every path.
     */
    protected void handleRequest() throws AbapException, HandlerAbortException {

        IDocument speDocument;

        try {
            // Reading the Header Input structure and getting the required values
            JCoStructure headerInput = getImportStructure("IS_HEADER_INPUT");

            // A ConversionException while reading header fields ends the request with message 170
            // carrying the JCo text, and no export results are written at all.
            try {
                speDocument = createDocument(headerInput);
            } catch (ConversionException e) {
                // Logged with the exception as cause before the message row for the caller is
                // built.
                logError(new DocIllegalArgumentException(MESSAGE_CLASS, 170, new Object[]{e
                        .getLocalizedMessage()}, e));

                Message message = new Message(MESSAGE_CLASS, 170, "Bad input:", new String[]{e
                        .getLocalizedMessage()});

                // A fresh Protocol holds just this one error line; JcoUtils.setMessages turns it
                // into ET_MESSAGES rows.
                Protocol protocol = new Protocol();
                protocol.append("E", message, "spe.pricing.pricingitem");

                messages = getTablesTable("ET_MESSAGES");

                JcoUtils.setMessages(messages, protocol);
                return;
            }

            // createDocument returns null after reporting an unknown document currency or a
            // database error on the pricing procedure; nothing more is processed then.
            if (speDocument == null)
                return;
            //just some additional settings
            speDocument.setAlwaysPerformGroupConditionProcessing(false);

            speDocument.setAuthorityLevel(Integer.MAX_VALUE, Integer.MAX_VALUE);

            // These three tables are read unconditionally; the attribute and timestamp tables are
            // consumed in step with the main table through the cursor fields.
            JCoTable itemsMainInput = getTablesTable("IT_ITEM_MAIN_INPUT");
            JCoTable itemsAttributes = getTablesTable("IT_ITEM_ATTRIB_INPUT");
            JCoTable itemsTimestamps = getTablesTable("IT_ITEM_TIMESTMP_INPUT");
            JCoTable itemsAddnlInput = null;

            // Additional input is optional; when it is absent, setItemProperties uses zero day
            // counts, no holidays and no variant conditions.
            if (isImportParamSet("IT_ITEM_ADDNL_INPUT"))
                itemsAddnlInput = getImportTable("IT_ITEM_ADDNL_INPUT");

            try {
                // Conversion errors from item rows are handled like header ones. Because the
                // method returns here, no results are written even for items added before the
                // failing row.
                createItems(speDocument, itemsMainInput, itemsAddnlInput, itemsAttributes, itemsTimestamps);
            } catch (ConversionException e) {
                logError(new DocIllegalArgumentException(MESSAGE_CLASS, 170, new Object[]{e
                        .getLocalizedMessage()}, e));

                Message message = new Message(MESSAGE_CLASS, 170, "Bad input:", new String[]{e
                        .getLocalizedMessage()});

                Protocol protocol = new Protocol();
                protocol.append("E", message, "spe.pricing.pricingitem");

                messages = getTablesTable("ET_MESSAGES");

                JcoUtils.setMessages(messages, protocol);
                return;
            }

            IPricingDocument prcDocument = speDocument.getPricingDocument();

            // Automatic calculation is switched off only for the manual-condition step below.
            prcDocument.setAlwaysPerformingCalculation(false);

            JCoTable condnsInput = null;
            //Manual Condition table is optional
            if (isTableParamSet("IT_MANUAL_COND_INPUT")) {
                condnsInput = getTablesTable("IT_MANUAL_COND_INPUT");
                // Runs after createItems, so conditions whose ITEM_ID names an item can find it
                // through findItem; header conditions go to the pricing document itself.
                addManualCondition(prcDocument, condnsInput);
            }

            prcDocument.setAlwaysPerformingGroupConditionProcessing(true);

            prcDocument.setAlwaysPerformingCalculation(true);

            // One calculation over the complete input; every result written below is read from
            // this state.
            prcDocument.calculate();

            JCoStructure headerResult = getExportStructure("ES_HEADER_RESULT");

            JCoTable itemsMainResult = null;

            // Each result table is fetched only when the caller asked for it;
            // setPriceCalculationResult and setItemReturnValues skip a table left null.
            if (isTableParamSet("ET_ITEM_CALC_MAIN_RESLT"))
                itemsMainResult = getTablesTable("ET_ITEM_CALC_MAIN_RESLT");

            JCoTable itemsAddnlResult = null;

            if (isExportParamRequested("ET_ITEM_CALC_ADDNL_RESULT"))
                itemsAddnlResult = getExportTable("ET_ITEM_CALC_ADDNL_RESULT");

            setPriceCalculationResult(speDocument, headerResult, itemsMainResult, itemsAddnlResult);

            JCoTable condsAddnlResult = null;

            // The condition table is filled only when doesFieldExistInTableList and
            // isTableParamSet both accept ET_COND_ADDNL_RESULT.
            if (doesFieldExistInTableList("ET_COND_ADDNL_RESULT")) {
                //Conditions Additional Result table is optional
                if (isTableParamSet("ET_COND_ADDNL_RESULT")) {
                    condsAddnlResult = getTablesTable("ET_COND_ADDNL_RESULT");

                    IPricingCondition[] conds = null;
                    IItem[] speItems = speDocument.getItems();

                    // Item conditions are appended first, item by item in document order, each row
                    // tagged with the item ID; items without a pricing item add no rows.
                    for (int i = 0; i < speItems.length; i++) {
                        IPricingItem prItem = speItems[i].getPricingItem();
                        if (prItem != null) {
                            conds = prItem.getPricingConditions();
                            setExportConditions(condsAddnlResult, prItem.getId(), conds);
                        }
                    }
                    // Header conditions come last with a null ITEM_ID, which tells them apart from
                    // item rows.
                    conds = speDocument.getPricingDocument().getConditions();

                    setExportConditions(condsAddnlResult, null, conds);
                }
            }

            // Trace rows are produced only when tracing is on, as set from PERFORM_TRACE in
            // createDocument.
            if (speDocument.isPerformingTrace()) {
                JCoTable trace = getExportTable("ET_TRACE");
                setTraces(speDocument, trace);
            }
            JCoTable messages = null;
            // Document and item messages are returned only if the caller set ET_MESSAGES.
            if (isTableParamSet("ET_MESSAGES")) {
                messages = getTablesTable("ET_MESSAGES");
                setMessages(speDocument, messages);
            }

        } catch (Exception e) { // Handling Exceptions locally

            if (e instanceof AbapException)
                throw (AbapException) e; // Throw exception back to JCoServer
            // HandlerAbortException is likewise rethrown as is, without logging or a message row.
            if (e instanceof HandlerAbortException)
                throw (HandlerAbortException) e;
            // Any other exception, runtime ones included, is logged with its stack and turned into
            // the single generic message PRC_PRI 451. Results already written to export tables are
            // left as they are.
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 451,
                    "Internal error during pricing", new Object[]{}, e);

            Message message = new Message("PRC_PRI", 451, "Internal error during pricing",
                    new String[]{});

            Protocol protocol = new Protocol();
            protocol.append("E", message, "spe.pricing.pricingitem");

            messages = getTablesTable("ET_MESSAGES");

            JcoUtils.setMessages(messages, protocol);
            return;
        } finally {
            // Reset the table indexes and clear the corresponding arrayList
            resetAttribTablIndex();
            // Dropping the list makes the next request start with a fresh one, created in
            // setAttributeBindings.
            attributeBindingsList = null;
        }
    }

    /**
     * Logs through the Constants category, using the message class and number carried by the
     * exception itself.
     */
    private void logError(IBaseException e) {
        Constants.CATEGORY.logThrowable(500, LOCATION, e.getMessageClass(), e.getMessageNr(), e
                .getLocalizedMessage(), (Throwable) e);
    }

    /**
     * Builds the document from IS_HEADER_INPUT. It returns null only for an unknown document
     * currency or a database error while adding the pricing procedure. An inconsistent condition
     * record or a bad local currency is reported, and the document is still returned. Header
     * attribute bindings are set last.
     */
    private IDocument createDocument(JCoStructure headerInput) {

        String application = headerInput.getString("APPLICATION");
        String usage = PRICING_USAGE;

        String documentCurrencyUnitName = headerInput.getString("DOCUMENT_CURRENCY_UNIT");

        ICurrencyUnit documentCurrencyUnit = null;
        try {
            IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
            // The currency unit is looked up before the document exists because createDocument
            // takes the unit object.
            documentCurrencyUnit = conversionEngine.getCurrencyUnit(documentCurrencyUnitName);
        } catch (ConversionMissingDataException e) {
            Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 116,
                    "Currency & does not exist", new Object[]{documentCurrencyUnitName, application, usage}, e);

            appendProtocolLine(e);
            return null;
        }

        IDocument document = DocumentEngineFactory.getFactory().getDocumentEngine().createDocument(application, usage,
                documentCurrencyUnit);

        String documentId = headerInput.getString("DOCUMENT_ID");
        // An initial GUID keeps the ID the engine generated; any other value replaces it.
        if (isInitialGuid(documentId)) {
            documentId = document.getId();  //use the generated ID, if it is not set by client
        } else {
            document.setId(documentId);
        }

        String procedureName = headerInput.getString("PRC_PROCEDURE_NAME");
        // An empty procedure name adds no pricing procedure at all.
        if (!procedureName.equals("")) {
            try {
                document.addPricingProcedure(procedureName);
            } catch (ConditionInconsistentDBException e) {
                // Reported but not fatal; document setup goes on.
                appendProtocolLine(e);
            } catch (exc_database_error exc) {
                Constants.CATEGORY.logThrowable(500, LOCATION, "IPC_BASE",
                        0, "Exception occured", new Object[]{}, exc);
                // Message 131 gets the procedure name, application and usage as its three
                // arguments, and the document is abandoned.
                appendProtocolLine(131, new Object[]{procedureName, application,
                        usage});
                return null;
            }
        }

        String localCurrency = headerInput.getString("LOCAL_CURRENCY_UNIT");

        // The local currency is optional; either conversion failure is recorded and the document
        // is still returned.
        if (!localCurrency.equals("")) {
            try {
                document.setLocalCurrency(localCurrency);
            } catch (CurrencyConversionException e) {
                appendProtocolLine(e);
            } catch (ConversionMissingDataException e) {
                appendProtocolLine(e);
            }
        }
        // getBoolean converts the header flag fields; the trace flag decides later whether
        // ET_TRACE is filled.
        document.setPerformTrace(getBoolean(headerInput, "PERFORM_TRACE"));
        document.setSimulation(getBoolean(headerInput, "SIMULATION_MODE"));

        setHdrAttributeBinding(document, headerInput.getTable("ATTRIBUTES"));

        return document;
    }

    /**
     * Each ATTRIBUTES row gives one binding: its FIELDNAME, plus the first column of every row in
     * its nested VALUES table, in row order. For example, a row with FIELDNAME "F" and VALUES rows
     * "a" and "b" leads to setAttributeBinding("F", {"a", "b"}). An empty VALUES table gives an
     * empty array.
     */
    private void setHdrAttributeBinding(IDocument speDocument, JCoTable attributes) {

        JCoTable values;
        int numRows;
        int j;
        String[] attributeBindings;

        for (int i = 0; i < attributes.getNumRows(); i++) {
            attributes.setRow(i);

            values = attributes.getTable("VALUES");
            numRows = values.getNumRows();
            attributeBindings = new String[numRows];

            for (j = 0; j < numRows; j++) {
                values.setRow(j);
                attributeBindings[j] = values.getString(0);
            }

            speDocument.setAttributeBinding(
                    attributes.getString("FIELDNAME"),
                    attributeBindings);
        }

    }

    /**
     * Walks IT_ITEM_MAIN_INPUT from the first row. A duplicate ITEM_ID (message 111) or an
     * unreadable product (message 120) skips the row and advances both cursors past that item's
     * attribute and timestamp rows, so later items still meet their own rows. Otherwise the item
     * is added, its properties are set, and its attribute bindings and access timestamps are read
     * at the cursors.
     */
    private void createItems(IDocument document, JCoTable itemsMainInput, JCoTable itemAddnlInput,
            JCoTable itemAttributes, JCoTable itemTimestamps) {

        // An empty main table leaves the document without items; calculation still runs.
        if (itemsMainInput.getNumRows() > 0) {
            String dataModel = null;

            itemsMainInput.firstRow();

            do {
                String itemId = itemsMainInput.getString("ITEM_ID");
                // A duplicate ITEM_ID is reported and skipped.
                if (document.getItem(itemId) != null) {
                    appendProtocolLine(MESSAGE_ITEM_ALREADY_EXISTING, new Object[]{itemId}, itemId);
                    lastProcssdAttribIndx = ChangeItemHandlerPerf.skipItemRows(itemAttributes, lastProcssdAttribIndx, itemId);
                    lastProcssdTimStmpIndx = ChangeItemHandlerPerf.skipItemRows(itemTimestamps, lastProcssdTimStmpIndx, itemId);
                } else {
                    String productGuid = itemsMainInput.getString("PRODUCT_ID");
                    String productERP = itemsMainInput.getString("PRODUCT_ERP");
                    String productId;

                    // The ERP product number wins whenever it is filled. PRODUCT_ID "G" with an
                    // empty PRODUCT_ERP gives data model "CRM" and ID "G". PRODUCT_ID "G" with
                    // PRODUCT_ERP "M" gives "R3" and "M". An empty PRODUCT_ID always gives "R3"
                    // and the PRODUCT_ERP value.
                    if (productGuid != null && productGuid.length() != 0) {
                        if (productERP == null || productERP.length() <= 0) {
                            dataModel = "CRM";
                            productId = productGuid;
                        } else {
                            dataModel = "R3";
                            productId = productERP;
                        }
                    } else {
                        dataModel = "R3";
                        productId = productERP;
                    }
                    long prodDiff = 0;

                    // The clock is read only when debug logging is on, so the normal path makes no
                    // timing calls.
                    if (LOCATION.beDebug()) {
                        prodDiff = System.currentTimeMillis();
                    }

                    // The three-argument getProduct of this class returns null, so items are
                    // created only when a subclass overrides it.
                    IPricingProduct product = getProduct(productId, dataModel, itemId);

                    if (LOCATION.beDebug()) {
                        prodDiff = System.currentTimeMillis() - prodDiff;

                        LOCATION.logT(100, "CalculatePrice", "get product: " + prodDiff + "ms");
                    }

                    if (product == null) {
                        appendProtocolLine(MESSAGE_PRODUCT_CANNOT_BE_READ, new Object[]{productId}, itemId);
                        lastProcssdAttribIndx = ChangeItemHandlerPerf.skipItemRows(itemAttributes, lastProcssdAttribIndx, itemId);
                        lastProcssdTimStmpIndx = ChangeItemHandlerPerf.skipItemRows(itemTimestamps, lastProcssdTimStmpIndx, itemId);
                    } else {
                        IItem item = document.addItem(product);

                        // For an initial GUID the engine-generated ID stays; the attribute and
                        // timestamp lookups below use whichever ID the item ends up with.
                        if (!itemId.equals(INITIAL_GUID)) {
                            item.setId(itemId);
                        }

                        if (itemAddnlInput != null) {
                            // The additional-input row is chosen by position, not by ITEM_ID. Row
                            // n serves the n-th main row.
                            itemAddnlInput.setRow(itemsMainInput.getRow());
                        }

                        // Properties come first, so a parent must have been added by an earlier
                        // main row. Bindings and timestamps follow; both compare their rows
                        // against item.getId().
                        setItemProperties(document, item, itemsMainInput, itemAddnlInput);
                        setAttributeBindings(item, itemAttributes);
                        setAccessTimestamp(item, itemTimestamps);
                    }
                }
            } while (itemsMainInput.nextRow());
        }
    }

    /**
     * Copies one main-input row onto the new item, plus the additional-input row positioned by
     * createItems when that table is given. This covers the parent link, external ID, exchange
     * rate, unit fraction and quantity, weights, volume, points, the condition-base and scale-base
     * time periods, and variant conditions.
     */
    private void setItemProperties(IDocument document, IItem item, JCoTable itemsMainInput, JCoTable itemAddnlInput) {
        String parentItemId = itemsMainInput.getString("PARENT_ITEM_ID");
        // Only items already in the document can be found, so a parent listed in a later row, or
        // not at all, is ignored without a message.
        IItem parentItem = document.getItem(parentItemId);

        if (parentItem != null) {
            // An item naming itself as parent gets message 160 instead of a sub-item link.
            if (item.getId().equals(parentItemId)) {
                appendProtocolLine(new DocIllegalArgumentException(MESSAGE_CLASS, 160,
                        new Object[]{parentItemId}, null), parentItemId);
            } else {
                parentItem.addSubItem(item);
            }
        }
        item.setExternalId(itemsMainInput.getString("ITEM_ID_EXT"));

        try {
            String exchangeRateType = itemsMainInput.getString("EXCH_RATE_TYPE");
            java.util.Date exchangeRateDate = itemsMainInput.getDate("EXCH_RATE_DATE");
            BigDecimal exchangeRate = itemsMainInput.getBigDecimal("EXCH_RATE_EXTERNAL");

            // The exchange rate is touched only if type, date or rate is non-initial. A missing
            // type or date is then taken from the item, while the rate is always passed as given.
            // Example: type empty, date null and rate 1.25 call setExchangeRate with the item's
            // type and date and 1.25. Type "X" alone passes rate 0.
            if (!(exchangeRateType.length() <= 0 && exchangeRateDate == null && exchangeRate.compareTo(ZERO) == 0)) {
                // Fill optional parameters that are initial from the item's current
                // exchange rate settings
                exchangeRateType = exchangeRateType.length() > 0 ? exchangeRateType : item.getExchangeRateType();
                SAPDate exchangeRateSAPDate = (exchangeRateDate != null) ? new SAPDate(exchangeRateDate) : item
                        .getExchangeRateDate();

                item.setExchangeRate(exchangeRateType, exchangeRateSAPDate, exchangeRate);
            }
        } catch (ConversionMissingDataException e) {
            appendProtocolLine(e);
        } catch (CurrencyConversionException e) {
            appendProtocolLine(e);
        }
        // the fraction is set before the quantity
        int numerator = itemsMainInput.getBigDecimal("NUMERATOR").intValue();
        int denominator = itemsMainInput.getBigDecimal("DENOMINATOR").intValue();
        int exponent = itemsMainInput.getBigDecimal("EXPONENT").intValue();
        IPricingProduct product = item.getProduct();

        // Only make an ALT UOM entry if any of Numerator, Denominator and Exponent is given
        if (!(numerator == 0 && denominator == 0 && exponent == 0)) {
            try {
                // The mapping is registered under the row's QUANTITY_UNIT, the same unit the
                // quantity is set in below.
                product.addAlternativeUnitToFractionMapping(itemsMainInput.getString("QUANTITY_UNIT"),
                        numerator, denominator, exponent);
            } catch (ConversionMissingDataException e) {
                appendProtocolLine(e);
            }
        }

        try {
            String quantityUnit = itemsMainInput.getString("QUANTITY_UNIT");

            // With an empty QUANTITY_UNIT the QUANTITY field is ignored, and the item's quantity
            // is not set from this row.
            if (quantityUnit.length() > 0)
                item.setProductQuantity(itemsMainInput.getBigDecimal("QUANTITY"), quantityUnit);
        } catch (ConversionMissingDataException e) {
            appendProtocolLine(e);
        }

        // Only adjust the base quantity if any of Numerator, Denominator and Exponent is given
        if (!(numerator == 0 && denominator == 0 && exponent == 0)) {
            // Runs only after setProductQuantity, and only when a fraction was given.
            item.adjustBaseQtyBasedOnExtnlFraction();
        }

        // Every item built here is marked relevant for pricing.
        item.setRelevantForPricing(true);
        // Gross and net weight share the one WEIGHT_UNIT field.
        item.setGrossWeight(itemsMainInput.getBigDecimal("GROSS_WEIGHT"), itemsMainInput
                .getString("WEIGHT_UNIT"));
        item.setNetWeight(itemsMainInput.getBigDecimal("NET_WEIGHT"), itemsMainInput
                .getString("WEIGHT_UNIT"));
        item.setVolume(itemsMainInput.getBigDecimal("VOLUME"), itemsMainInput
                .getString("VOLUME_UNIT"));
        item.setPoints(itemsMainInput.getBigDecimal("POINTS"), itemsMainInput
                .getString("POINTS_UNIT"));

        // Defaults used when there is no additional input: zero days per month and per year, and
        // no holidays.
        short daysPerMonth = 0;
        short daysPerYear = 0;
        SAPDate[] holidays = new SAPDate[0];

        // Reads the current row of the additional table, which createItems set to the same index
        // as the main row.
        if (itemAddnlInput != null && itemAddnlInput.getNumRows() > 0) {
            holidays = CalculateTimePeriods.getHolidays(itemAddnlInput.getTable("HOLIDAYS"));
            daysPerMonth = itemAddnlInput.getShort("DAYS_PER_MONTH");
            daysPerYear = itemAddnlInput.getShort("DAYS_PER_YEAR");
        }

        java.util.Date dateFrom = itemsMainInput.getDate("DATE_FROM_BASE");
        java.util.Date dateTo = itemsMainInput.getDate("DATE_TO_BASE");

        // Condition base period: a null date stays null, and the four count fields are passed as
        // doubles together with the holidays.
        TimePeriod timePeriod = new TimePeriod(dateFrom == null ? null : new SAPDate(dateFrom), dateTo == null ? null
                : new SAPDate(dateTo), daysPerMonth, daysPerYear, itemsMainInput
                .getDouble("NUM_OF_DAYS_BASE"), itemsMainInput
                .getDouble("NUM_OF_WEEKS_BASE"), itemsMainInput
                .getDouble("NUM_OF_MONTHS_BASE"), itemsMainInput
                .getDouble("NUM_OF_YEARS_BASE"), holidays);

        item.setConditionBaseTimePeriod(timePeriod);

        java.util.Date dateFromScale = itemsMainInput.getDate("DATE_FROM_SCALE");
        java.util.Date dateToScale = itemsMainInput.getDate("DATE_TO_SCALE");
        // The scale period uses the same day settings but its own dates and counts, and is built
        // without the holiday list.
        TimePeriod timePeriodScale = new TimePeriod(dateFromScale == null ? null : new SAPDate(dateFromScale),
                dateToScale == null ? null : new SAPDate(dateToScale), daysPerMonth, daysPerYear, itemsMainInput
                        .getDouble("NUM_OF_DAYS_SCALE"), itemsMainInput
                        .getDouble("NUM_OF_WEEKS_SCALE"), itemsMainInput
                        .getDouble("NUM_OF_MONTHS_SCALE"), itemsMainInput
                        .getDouble("NUM_OF_YEARS_SCALE"));

        item.setScaleBaseTimePeriod(timePeriodScale);

        if (itemAddnlInput != null && itemAddnlInput.getNumRows() > 0) {
            JCoTable variantCondition = itemAddnlInput
                    .getTable("VARIANT_CONDITION");

            // Each VARIANT_CONDITION row becomes one variant condition with its KEY, FACTOR and
            // DESCRIPTION, in row order.
            for (int i = 0; i < variantCondition.getNumRows(); i++) {
                variantCondition.setRow(i);
                item.addVariantCondition(variantCondition
                        .getString("KEY"),
                        variantCondition.getDouble("FACTOR"),
                        variantCondition.getString("DESCRIPTION"));
            }
        }

    }

    /**
     * Reads one item's attribute rows starting at the cursor. Columns are read by index: 0 is the
     * item ID, 1 the field name, 2 the value. Consecutive rows with the same field name form one
     * binding. Example: rows (I1,F1,a), (I1,F1,b), (I1,F2,c), (I2,F1,d), cursor 0, item I1. Rows 0
     * and 1 gather a and b. Row 2 flushes F1={a,b} and starts F2. Row 3 belongs to I2, so the
     * cursor becomes 3, F2={c} is flushed and the loop ends.
     */
    private void setAttributeBindings(IItem item, JCoTable attributes) {
        long diff = 0;

        if (LOCATION.beDebug()) {
            diff = System.currentTimeMillis();
        }

        String currentFldName;
        String prevFieldName = "";
        String[] attributeBindings;

        if (attributeBindingsList == null) {
            attributeBindingsList = new ArrayList();
        }

        if (attributes.getNumRows() > 0) {
            // Starts at the cursor rather than at row 0; if the row there belongs to another item,
            // no binding is set for this item.
            attributes.setRow(lastProcssdAttribIndx);
            do {
                if (attributes.getString(0).equals(item.getId())) {
                    currentFldName = attributes.getString(1);

                    // prevFieldName is empty only on the first matching row, so there is nothing
                    // to flush yet.
                    if (!prevFieldName.equals("")) {
                        if (!currentFldName.equals(prevFieldName)) {
                            attributeBindings = new String[attributeBindingsList.size()];
                            attributeBindingsList.toArray(attributeBindings);
                            item.setAttributeBinding(prevFieldName, attributeBindings);
                            attributeBindingsList.clear();
                        }
                    }
                    prevFieldName = currentFldName;
                    // The value in column 2 joins the group of the current field name.
                    attributeBindingsList.add(attributes.getString(2));

                    // continue jumps to the do-while(true) test and re-enters the body on the next
                    // row; when the table is exhausted, control falls through to the final flush.
                    if (attributes.nextRow())
                        continue;
                } else
                    lastProcssdAttribIndx = attributes.getRow();

                // Flushes the group still open when this item's rows or the table run out.
                if (attributeBindingsList.size() > 0) {
                    attributeBindings = new String[attributeBindingsList.size()];
                    attributeBindingsList.toArray(attributeBindings);
                    item.setAttributeBinding(prevFieldName, attributeBindings);
                }
                break;
            } while (true);
        }
        // Clearing leaves the buffer empty for the next item.
        if (attributeBindingsList != null)
            attributeBindingsList.clear();

        if (LOCATION.beDebug()) {
            diff = System.currentTimeMillis() - diff;
            LOCATION.logT(100, "CalculatePriceImpl", "SetAttribute Process time: " + diff + "ms");
        }
    }

    /**
     * Sets one condition access timestamp per row of this item, starting at the cursor: column 1
     * names the field and column 2 holds the timestamp text. Unlike attributes, rows are not
     * grouped, and each non-blank row causes one call. The loop stops at the first row of another
     * item, saving its index as the next cursor, or at the table end.
     */
    private void setAccessTimestamp(IItem item, JCoTable timestamps) {
        long diff = 0;

        if (LOCATION.beDebug()) {
            diff = System.currentTimeMillis();
        }

        if (timestamps.getNumRows() > 0) {
            timestamps.setRow(lastProcssdTimStmpIndx);
            do {
                if (!timestamps.getString(0).equals(item.getId())) {
                    lastProcssdTimStmpIndx = timestamps.getRow();
                    break;
                }

                String timestamp = timestamps.getString(2).trim();

                // Blank timestamps are skipped after trimming, so a row of spaces sets nothing.
                if (timestamp.length() > 0) {
                    item.setConditionAccessTimestamp(timestamps.getString(1), SAPTimestamp
                            .parseDateOrTimestamp(timestamp));
                }
            } while (timestamps.nextRow());
        }

        if (LOCATION.beDebug()) {
            diff = System.currentTimeMillis() - diff;
            LOCATION.logT(100, "CalculatePriceImpl", "SetTimeStamp Process time: " + diff + "ms");
        }
    }

    /**
     * Adds one manual condition per row of IT_MANUAL_COND_INPUT. An initial ITEM_ID makes a header
     * condition; otherwise the item is looked up, and a missing item gives message 110. Each row
     * has its own try, so a rejected row does not stop the rows after it.
     */
    private void addManualCondition(IPricingDocument pricingDocument, JCoTable conditions) {
        String condTypeName;
        String currencyUnitName;
        String prUnitName;
        String calculationType;
        BigDecimal condRate, prUnitValue;
        String itemId;
        IPricingItem prcItem;
        char calcType;

        if (conditions.getNumRows() > 0) {
            conditions.firstRow();
            do {
                try {
                    condTypeName = conditions.getString("COND_TYPE");

                    condRate = null;

                    condRate = conditions.getBigDecimal("COND_RATE");

                    currencyUnitName = conditions.getString("COND_CURRENCY");

                    prUnitValue = conditions.getBigDecimal("COND_UNIT_VALUE");
                    // A zero pricing-unit value is passed as null, as are an empty currency and an
                    // empty unit name below.
                    if (prUnitValue.compareTo(ZERO) == 0)
                        prUnitValue = null;

                    prUnitName = conditions.getString("COND_UNIT");

                    if (currencyUnitName.length() == 0)
                        currencyUnitName = null;

                    if (prUnitName.length() == 0)
                        prUnitName = null;

                    calculationType = conditions.getString("CALC_TYPE");

                    // An empty CALC_TYPE is passed on as the space character.
                    calcType = ' ';

                    if (calculationType.length() > 0) {
                        // More than one character is rejected with PRC_PRI 151, which skips only
                        // this row.
                        if (calculationType.length() > 1) {
                            throw new ManualChangeNotAllowedException("PRC_PRI",
                                    151,
                                    new Object[]{String.valueOf(calculationType)}, null);
                        }

                        calcType = calculationType.trim().charAt(0);
                    }

                    itemId = conditions.getString("ITEM_ID");

                    // isInitialGuid decides between a header condition and an item condition.
                    if (isInitialGuid(itemId)) {
                        pricingDocument.addHeaderCondition(condTypeName, condRate, currencyUnitName, prUnitValue,
                                prUnitName, calcType);
                    } else {
                        prcItem = pricingDocument.findItem(itemId);

                        if (prcItem != null) {
                            prcItem.addPricingCondition(condTypeName, condRate, currencyUnitName, prUnitValue,
                                    prUnitName, calcType);
                        } else {
                            appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[]{itemId});
                        }
                    }

                } catch (ManualChangeNotAllowedException e) {
                    appendProtocolLine(e);
                } catch (ConversionMissingDataException e) {
                    appendProtocolLine(e);
                }
            } while (conditions.nextRow());
        }
    }

    /**
     * Writes header totals, then appends one row per document item to each requested item table
     * and fills row i from item i. Document freight, freight-free net value and subtotals are
     * written only when a pricing document exists. Rows for items without a pricing item are
     * appended but stay empty, because setItemReturnValues returns early for them.
     */
    private void setPriceCalculationResult(IDocument document, JCoStructure headerResult, JCoTable itemsMainResult,
            JCoTable itemsAddnlResult) {

        headerResult.setValue("DOCUMENT_CURRENCY_UNIT", document
                .getDocumentCurrency().getUnitName());
        headerResult.setValue("GROSS_VALUE", document.getGrossValue().getValue());
        headerResult.setValue("NET_VALUE", document.getNetValue().getValue());
        headerResult.setValue("TAX_VALUE", document.getTaxValue().getValue());

        IPricingDocument pricingDocument = document.getPricingDocument();

        if (pricingDocument != null) {
            headerResult.setValue("FREIGHT", pricingDocument.getFreight()
                    .getValue());
            headerResult.setValue("NET_VALUE_FREIGHTLESS", pricingDocument
                    .getNetValueWithoutFreight().getValue());

            JCoTable subtotals = headerResult
                    .getTable("SUBTOTAL");

            setExportCurrencyValues(subtotals, pricingDocument.getSubtotals(),
                    "FLAG",
                    "VALUE");
        }
        IItem[] speItems = document.getItems();

        // Rows are appended once up front; the loop below only moves the row pointer.
        if (itemsMainResult != null)
            itemsMainResult.appendRows(speItems.length);

        if (itemsAddnlResult != null)
            itemsAddnlResult.appendRows(speItems.length);

        for (int i = 0; i < speItems.length; i++) {
            if (itemsMainResult != null)
                itemsMainResult.setRow(i);
            if (itemsAddnlResult != null)
                itemsAddnlResult.setRow(i);

            setItemReturnValues(itemsMainResult, itemsAddnlResult, document, speItems[i]);
        }
    }

    /**
     * Fills the current row of either record from one item and skips a null record. Taking
     * JCoRecord lets the same code serve a table row or a structure; being static, it depends only
     * on its arguments.
     */
    static void setItemReturnValues(JCoRecord itemMainResult, JCoRecord itemAddnlResult, IDocument speDocument,
            IItem speItem) {
        JCoTable subtotals;

        IPricingItem pricingItem = speItem.getPricingItem();

        if (pricingItem == null) {
            return;
        }

        // Values come from both the document item and its pricing item; the document currency unit
        // is repeated on every row.
        if (itemMainResult != null) {
            itemMainResult.setValue("DOCUMENT_CURRENCY_UNIT",
                    speDocument.getDocumentCurrency().getUnitName());
            itemMainResult.setValue("ITEM_ID", speItem.getId());
            itemMainResult.setValue("GROSS_VALUE", speItem
                    .getGrossValue().getValue());
            itemMainResult.setValue("NET_VALUE", speItem
                    .getNetValue().getValue());
            itemMainResult.setValue("TAX_VALUE", speItem
                    .getTaxValue().getValue());
            itemMainResult.setValue("FREIGHT", pricingItem
                    .getFreight().getValue());
            itemMainResult.setValue("NET_VALUE_FREIGHTLESS",
                    pricingItem.getNetValueWithoutFreight().getValue());
            itemMainResult.setValue("NET_PRICE", pricingItem
                    .getNetPrice().getValue());

            if (pricingItem != null) {
                itemMainResult.setValue(
                        "NET_PRICE_PR_UNIT_VALUE", pricingItem
                                .getNetPricePricingUnit().getValue());

                itemMainResult.setValue(
                        "NET_PRICE_PR_UNIT_NAME", pricingItem
                                .getNetPricePricingUnit().getUnitName());
            }
            itemMainResult.setValue("CASH_DISCOUNT_VALUE",
                    pricingItem.getCashDiscount().getValue());
            itemMainResult.setValue("CASH_DISCOUNT_BASIS",
                    pricingItem.getCashDiscountBasis().getValue());
        }

        // The additional result row gets the item ID and three nested tables. Subtotals go in as
        // FLAG and VALUE, accumulated values for conditions with a purpose as DESTINATION and
        // VALUE, and dynamic return values as ATTR_NAME and ATTR_VALUE.
        if (itemAddnlResult != null) {
            itemAddnlResult.setValue(
                    "ITEM_ID", speItem.getId());

            subtotals = itemAddnlResult
                    .getTable("SUBTOTAL");

            setExportCurrencyValues(
                    subtotals,
                    pricingItem.getSubtotals(),
                    "FLAG",
                    "VALUE");

            subtotals = itemAddnlResult
                    .getTable("COND_FUNCTION");

            setExportCurrencyValues(
                    subtotals,
                    pricingItem.getAccumulatedValuesForConditionsWithPurpose(),
                    "DESTINATION",
                    "VALUE");

            subtotals = itemAddnlResult
                    .getTable("DYNAMIC_RETURN");

            setExportDynamicReturnValues(
                    subtotals,
                    pricingItem.getDynamicReturnValues(),
                    "ATTR_NAME",
                    "ATTR_VALUE");
        }
    }

    /**
     * Replaces the target table with one row per map entry, in the map's iteration order. Keys
     * must be Strings and values ICurrencyValue, or the casts fail. A null map leaves the table
     * untouched, while an empty map clears it. Example: entries A to 10 and B to 5 give rows (A,
     * 10) and (B, 5).
     */
    private static void setExportCurrencyValues(JCoTable subtotals, Map subtotalValues, String keyName, String valueName) {
        if (subtotalValues == null) {
            return;
        }
        subtotals.clear();
        subtotals.appendRows(subtotalValues.size());
        int i = 0;
        for (Iterator iter = subtotalValues.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            subtotals.setRow(i++);
            subtotals.setValue(keyName, (String) entry.getKey());
            subtotals.setValue(valueName, ((ICurrencyValue) entry.getValue()).getValue());
        }
    }

    /**
     * Same replacement scheme for dynamic return values, whose keys and values must both be
     * Strings.
     */
    private static void setExportDynamicReturnValues(JCoTable dynamicReturnContainer, Map dynamicReturnObjects,
                                                     String keyName, String valueName) {
        if (dynamicReturnObjects == null) {
            return;
        }
        dynamicReturnContainer.clear();
        dynamicReturnContainer.appendRows(dynamicReturnObjects.size());
        int i = 0;
        for (Iterator iter = dynamicReturnObjects.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            dynamicReturnContainer.setRow(i++);
            dynamicReturnContainer.setValue(keyName, (String) entry.getKey());
            dynamicReturnContainer.setValue(valueName, (String) entry.getValue());
        }
    }

    /**
     * Appends one trace row per document item with its ID and access trace XML; an item without a
     * pricing item gets an empty string. No rows are added when the document has no items.
     */
    private void setTraces(IDocument speDocument, JCoTable trace) {
        IItem[] items = speDocument.getItems();

        if (items != null && items.length > 0) {

            int numofItems = items.length;
            trace.appendRows(numofItems);

            for (int i = 0; i < numofItems; i++) {
                trace.setRow(i);

                IPricingItem pricingItem = items[i].getPricingItem();

                String accessTraceXml = (pricingItem != null) ? pricingItem.getTraceAsXMLString() : "";
                trace.setValue("ITEM_ID", items[i].getId());
                trace.setValue("ACCESS_TRACE_XML", accessTraceXml);
            }
        }

    }

    /**
     * Collects messages into ET_MESSAGES in a fixed order: document pop-up protocol, document
     * protocol, then each item's pop-up protocol and protocol. Every line is tagged with its
     * owner's ID.
     */
    private void setMessages(IDocument speDocument, JCoTable messages) {
        String docId = speDocument.getId();
        JcoUtils.setMessages(messages, speDocument.getPopUpProtocol(), docId);
        JcoUtils.setMessages(messages, speDocument.getProtocol(), docId);
        IItem[] items = speDocument.getItems();
        if (items != null && items.length > 0) {

            int numofItems = items.length;
            String itemId = null;

            for (int i = 0; i < numofItems; i++) {
                IItem item = items[i];
                itemId = items[i].getId();
                JcoUtils.setMessages(messages, item.getPopUpProtocol(), itemId);
                JcoUtils.setMessages(messages, item.getProtocol(), itemId);
            }
        }
    }

    /**
     * Called from the finally block of handleRequest, so the next request on this instance starts
     * both cursors at row 0.
     */
    private void resetAttribTablIndex() {
        lastProcssdAttribIndx = 0;
        lastProcssdTimStmpIndx = 0;
    }

    //stub method, subclasses override it if required
    protected IPricingProduct getProduct(String productId, String dataModel) {
        return null;
    }

    //stub method, subclasses override it if required
    protected IPricingProduct getProduct(String productId, String dataModel, String itemId) {
        // createItems calls this overload, passing the row's ITEM_ID as the third argument.
        return null;
    }

    /**
     * Wraps a number and arguments of MESSAGE_CLASS into a DocIllegalArgumentException without
     * cause, and reports it against the given item ID.
     */
    private void appendProtocolLine(int messageNumber, Object[] args, String sourceId) {
        appendProtocolLine(new DocIllegalArgumentException(MESSAGE_CLASS, messageNumber, args, null), sourceId);
    }

    /**
     * Same without a source ID; used for manual conditions that name an unknown item.
     */
    private void appendProtocolLine(int messageNumber, Object[] args) {
        appendProtocolLine(new DocIllegalArgumentException(MESSAGE_CLASS, messageNumber, args, null));
    }

    /**
     * Appends one row per condition at the end of the table, so calls accumulate: item conditions
     * first, header ones last, with itemId null for header conditions. Purpose, rate with
     * currency, pricing unit and base are written only when present; otherwise those fields keep a
     * new row's values. An empty array adds nothing.
     */
    private static void setExportConditions(JCoTable conditions, String itemId, IPricingCondition[] prCond) {
        for (int i = 0; i < prCond.length; i++) {
            IPricingCondition prcond = prCond[i];

            // appendRow adds a row and moves the row pointer onto it, so the setValue calls that
            // follow fill that new row.
            conditions.appendRow();
            conditions.setValue("ITEM_ID", itemId);
            conditions.setValue("STEP_NUMBER", prcond.getStepNumber());
            conditions.setValue("COND_COUNTER", prcond.getCounter());
            conditions.setValue("COND_TYPE", prcond
                    .getConditionTypeName());

            // Variant conditions report their variant description, all others their normal
            // description.
            if (prcond.isVariantCondition())
                conditions.setValue("COND_TYPE_DESCR", prcond
                        .getVariantConditionDescription());
            else
                conditions.setValue("COND_TYPE_DESCR", prcond
                        .getDescription());
            if (prcond.getPurpose() != null)
                conditions.setValue("PURPOSE", prcond.getPurpose()
                        .getName());
            if (prcond.getConditionRate() != null) {
                conditions.setValue("COND_RATE", prcond
                        .getConditionRate().getValue());
                conditions.setValue("COND_CURRENCY", prcond
                        .getConditionRate().getUnitName());
            }
            if (prcond.getPricingUnit() != null) {
                conditions.setValue("COND_UNIT_VALUE", prcond
                        .getPricingUnit().getValue());
                conditions.setValue("COND_UNIT", prcond.getPricingUnit()
                        .getUnitName());
            }

            conditions.setValue("COND_VALUE", prcond.getConditionValue()
                    .getValue());
            // Boolean flags go through the inherited setValue helper rather than a direct setValue
            // on the table.
            setValue(conditions, "STATISTICAL", prcond.isStatistical());
            conditions.setValue("CALC_TYPE", prcond.getCalculationType());

            if (prcond.getConditionBase() != null)
                conditions.setValue("COND_BASE", prcond.getConditionBase()
                        .getValue());
            conditions.setValue("COND_INACTIVE", prcond.getInactive());
            setValue(conditions, "VARCOND_FLAG", prcond
                    .isVariantCondition());
            conditions.setValue("VARCOND_KEY", prcond
                    .getVariantConditionKey());
        }
    }

    /**
     * Names of the SPE_CALCULATE_PRICE function, its parameters and their fields, grouped by
     * parameter kind. The handler above uses the same names as string literals.
     */
    private interface CalculatePriceRFC {

        final String RFC_NAME = "SPE_CALCULATE_PRICE";

        interface TableParams {

            interface StatusMessages {

                final String NAME = "ET_MESSAGES";

                interface StatusMessageComponents {
                    final String OBJECT = "OBJECT";
                    final String TYPE = "TYPE";
                    final String ID = "ID";
                    final String NUMBER = "NUMBER";
                    final String MESSAGE = "MESSAGE";
                    final String LOG_NO = "LOG_NO";
                    final String LOG_MSG_NO = "LOG_MSG_NO";
                    final String MESSAGE_V1 = "MESSAGE_V1";
                    final String MESSAGE_V2 = "MESSAGE_V2";
                    final String MESSAGE_V3 = "MESSAGE_V3";
                    final String MESSAGE_V4 = "MESSAGE_V4";
                    final String PARAMETER = "PARAMETER";
                }
            }

            /**
             * The fields are listed in the order of the indexes setAttributeBindings reads: 0 item
             * ID, 1 field name, 2 value.
             */
            interface ItemAttribInput {

                final String NAME = "IT_ITEM_ATTRIB_INPUT";

                interface ItemAttribInputComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String FIELDNAME = "FIELDNAME";
                    final String FIELDVALUE = "FIELDVALUE";
                }
            }

            /**
             * Fields of one main item row, declared directly under the table name without a
             * components sub-interface.
             */
            interface ItemMainInput {

                final String NAME = "IT_ITEM_MAIN_INPUT";
                final String ITEM_ID = "ITEM_ID";
                final String ITEM_ID_EXT = "ITEM_ID_EXT";
                final String PARENT_ITEM_ID = "PARENT_ITEM_ID";
                final String PRODUCT_ID = "PRODUCT_ID";
                final String PRODUCT_ERP = "PRODUCT_ERP";
                final String EXCH_RATE_TYPE = "EXCH_RATE_TYPE";
                final String EXCH_RATE_DATE = "EXCH_RATE_DATE";
                final String EXCH_RATE_EXTERNAL = "EXCH_RATE_EXTERNAL";
                final String QUANTITY = "QUANTITY";
                final String QUANTITY_UNIT = "QUANTITY_UNIT";
                final String NUMERATOR = "NUMERATOR";
                final String DENOMINATOR = "DENOMINATOR";
                final String EXPONENT = "EXPONENT";
                final String GROSS_WEIGHT = "GROSS_WEIGHT";
                final String NET_WEIGHT = "NET_WEIGHT";
                final String WEIGHT_UNIT = "WEIGHT_UNIT";
                final String VOLUME = "VOLUME";
                final String VOLUME_UNIT = "VOLUME_UNIT";
                final String POINTS = "POINTS";
                final String POINTS_UNIT = "POINTS_UNIT";
                final String DATE_FROM_BASE = "DATE_FROM_BASE";
                final String DATE_TO_BASE = "DATE_TO_BASE";
                final String NUM_OF_DAYS_BASE = "NUM_OF_DAYS_BASE";
                final String NUM_OF_WEEKS_BASE = "NUM_OF_WEEKS_BASE";
                final String NUM_OF_MONTHS_BASE = "NUM_OF_MONTHS_BASE";
                final String NUM_OF_YEARS_BASE = "NUM_OF_YEARS_BASE";
                final String DATE_FROM_SCALE = "DATE_FROM_SCALE";
                final String DATE_TO_SCALE = "DATE_TO_SCALE";
                final String NUM_OF_DAYS_SCALE = "NUM_OF_DAYS_SCALE";
                final String NUM_OF_WEEKS_SCALE = "NUM_OF_WEEKS_SCALE";
                final String NUM_OF_MONTHS_SCALE = "NUM_OF_MONTHS_SCALE";
                final String NUM_OF_YEARS_SCALE = "NUM_OF_YEARS_SCALE";
            }

            /**
             * setAccessTimestamp reads these by index 0, 1 and 2, in the order listed.
             */
            interface ItemTimestampInput {

                final String NAME = "IT_ITEM_TIMESTMP_INPUT";

                interface ItemTimestampInputComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String FIELDNAME = "FIELDNAME";
                    final String TIMESTAMP = "TIMESTAMP";
                }
            }

            /**
             * An initial ITEM_ID here marks a header condition; CALC_TYPE may hold at most one
             * character.
             */
            interface ManualConditionsInput {

                final String NAME = "IT_MANUAL_COND_INPUT";

                interface ManualCondComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String COND_TYPE = "COND_TYPE";
                    final String COND_RATE = "COND_RATE";
                    final String COND_CURRENCY = "COND_CURRENCY";
                    final String COND_UNIT_VALUE = "COND_UNIT_VALUE";
                    final String COND_UNIT = "COND_UNIT";
                    final String CALC_TYPE = "CALC_TYPE";
                }
            }

            /**
             * Field names of ET_ITEM_CALC_MAIN_RESLT, the table filled row by row from the
             * document items.
             */
            interface ItemCalcMainResult {

                final String NAME = "ET_ITEM_CALC_MAIN_RESLT";

                interface ItemCalcMainResultComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String DOCUMENT_CURRENCY_UNIT = "DOCUMENT_CURRENCY_UNIT";
                    final String NET_VALUE = "NET_VALUE";
                    final String NET_PRICE = "NET_PRICE";
                    final String NET_PRICE_PR_UNIT_VALUE = "NET_PRICE_PR_UNIT_VALUE";
                    final String NET_PRICE_PR_UNIT_NAME = "NET_PRICE_PR_UNIT_NAME";
                    final String TAX_VALUE = "TAX_VALUE";
                    final String GROSS_VALUE = "GROSS_VALUE";
                    final String GROSS_VALUE_FROM_SUBTOTAL = "GROSS_VALUE_FROM_SUBTOTAL";
                    final String FREIGHT = "FREIGHT";
                    final String NET_VALUE_FREIGHTLESS = "NET_VALUE_FREIGHTLESS";
                    final String CASH_DISCOUNT_BASIS = "CASH_DISCOUNT_BASIS";
                    final String CASH_DISCOUNT_VALUE = "CASH_DISCOUNT_VALUE";
                }
            }

            /**
             * Fields of each condition row written by setExportConditions; ITEM_ID is set to null
             * for header conditions.
             */
            interface CondAddnlResult {

                final String NAME = "ET_COND_ADDNL_RESULT";

                interface CondAddnlResultComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String STEP_NUMBER = "STEP_NUMBER";
                    final String COND_COUNTER = "COND_COUNTER";
                    final String COND_TYPE = "COND_TYPE";
                    final String COND_TYPE_DESCR = "COND_TYPE_DESCR";
                    final String PURPOSE = "PURPOSE";
                    final String COND_RATE = "COND_RATE";
                    final String COND_CURRENCY = "COND_CURRENCY";
                    final String COND_UNIT_VALUE = "COND_UNIT_VALUE";
                    final String COND_UNIT = "COND_UNIT";
                    final String COND_VALUE = "COND_VALUE";
                    final String STATISTICAL = "STATISTICAL";
                    final String CALC_TYPE = "CALC_TYPE";
                    final String VARCOND_FLAG = "VARCOND_FLAG";
                    final String VARCOND_KEY = "VARCOND_KEY";
                    final String COND_BASE = "COND_BASE";
                    final String COND_INACTIVE = "COND_INACTIVE";
                }
            }
        }

        /**
         * Parameters read as imports rather than tables: the optional additional item input and
         * the header structure.
         */
        interface ImportParams {

            interface ItemsAddnlInput {

                /**
                 * An import table, read only when isImportParamSet reports it as set.
                 */
                final String NAME = "IT_ITEM_ADDNL_INPUT";

                interface ItemsAddnlInputComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String DAYS_PER_MONTH = "DAYS_PER_MONTH";
                    final String DAYS_PER_YEAR = "DAYS_PER_YEAR";
                    final String HOLIDAYS = "HOLIDAYS";

                    /**
                     * Nested table in each additional row, turned into variant conditions by
                     * setItemProperties.
                     */
                    interface VariantConditions {

                        final String NAME = "VARIANT_CONDITION";

                        interface VariantCondComponents {
                            final String KEY = "KEY";
                            final String FACTOR = "FACTOR";
                            final String DESCRIPTION = "DESCRIPTION";
                        }
                    }
                }
            }

            /**
             * Header structure read by createDocument.
             */
            interface HeaderInput {

                final String NAME = "IS_HEADER_INPUT";

                interface HdrComponents {
                    final String DOCUMENT_ID = "DOCUMENT_ID";
                    final String APPLICATION = "APPLICATION";
                    final String PRC_PROCEDURE_NAME = "PRC_PROCEDURE_NAME";
                    final String DOCUMENT_CURRENCY_UNIT = "DOCUMENT_CURRENCY_UNIT";
                    final String LOCAL_CURRENCY_UNIT = "LOCAL_CURRENCY_UNIT";
                    final String SIMULATION_MODE = "SIMULATION_MODE";
                    final String PERFORM_TRACE = "PERFORM_TRACE";

                    /**
                     * Nested table of header attributes; each row holds a field name and a nested
                     * VALUES table whose first column carries the values.
                     */
                    interface Attributes {

                        final String NAME = "ATTRIBUTES";

                        interface AttribComponents {
                            final String FIELDNAME = "FIELDNAME";
                            final String VALUES = "VALUES";
                        }
                    }
                }
            }
        }

        /**
         * Parameters written as exports.
         */
        interface ExportParams {

            interface ItemTrace {

                /**
                 * One row per document item, filled only when tracing is on.
                 */
                final String NAME = "ET_TRACE";

                interface ItemTraceComponents {
                    final String ITEM_ID = "ITEM_ID";
                    final String ACCESS_TRACE_XML = "ACCESS_TRACE_XML";
                }
            }

            /**
             * Export table with one row per item and three nested tables.
             */
            interface ItemsCalcAddnlResult {

                final String NAME = "ET_ITEM_CALC_ADDNL_RESULT";

                interface ItemsCalcAddnlResultComponents {
                    final String ITEM_ID = "ITEM_ID";

                    interface Subtotals {

                        final String NAME = "SUBTOTAL";

                        interface SubtotalComponents {
                            final String FLAG = "FLAG";
                            final String VALUE = "VALUE";
                        }
                    }

                    interface CondnFunctions {

                        final String NAME = "COND_FUNCTION";

                        interface CondFuncComponents {
                            final String DESTINATION = "DESTINATION";
                            final String VALUE = "VALUE";
                        }
                    }

                    interface DynamicReturns {

                        final String NAME = "DYNAMIC_RETURN";

                        interface DynamicReturnComponents {
                            final String ATTR_NAME = "ATTR_NAME";
                            final String SEQ_NUMBER = "SEQ_NUMBER";
                            final String ATTR_VALUE = "ATTR_VALUE";
                        }
                    }
                }
            }

            /**
             * Export structure for document totals, with document subtotals in its nested SUBTOTAL
             * table.
             */
            interface HeaderResult {

                final String NAME = "ES_HEADER_RESULT";

                interface HdrResultComponents {
                    final String DOCUMENT_CURRENCY_UNIT = "DOCUMENT_CURRENCY_UNIT";
                    final String NET_VALUE = "NET_VALUE";
                    final String GROSS_VALUE = "GROSS_VALUE";
                    final String TAX_VALUE = "TAX_VALUE";
                    final String FREIGHT = "FREIGHT";
                    final String NET_VALUE_FREIGHTLESS = "NET_VALUE_FREIGHTLESS";

                    interface Subtotals {

                        final String NAME = "SUBTOTAL";

                        interface SubtotalComponents {
                            final String FLAG = "FLAG";
                            final String VALUE = "VALUE";
                        }
                    }
                }
            }
        }
    }
}
