/*
 * Answers an RFC request for one pricing document of the session by copying its header fields into
 * the ES_DOCUMENT export structure and one row per item into the ET_ITEM export table.
 * handleDocRequest resolves the document and the item set, then calls setItemInfo once per output
 * row. setItemInfo fills the scalar fields and hands nested tables to the fill helpers, each of
 * which clears its target, appends one row per array element and sets the row cursor before every
 * write. The session field comes from handleRequest in DocHandlerAdapter, so this handler only
 * works when invoked through it.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_CONDITION;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.sxe.sys.SAPDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets attributes and items of a pricing document<br>
 */
public class GetDocumentInfo extends DocHandlerAdapter implements PRICING_CONDITION {

    // input parameters
    /**
     * Name of the import parameter document id
     */
    private static final String IV_DOCUMENT_ID = "IV_DOCUMENT_ID";

    /**
     * Name of the import parameter item id
     */
    private static final String IT_ITEM_ID = "IT_ITEM_ID";

    /**
     * Export structure that receives the document header fields.
     */
    private static final String ES_DOCUMENT = "ES_DOCUMENT";

    /**
     * Export table with one row per reported item, in the order of the item array.
     */
    private static final String ET_ITEM = "ET_ITEM";

    /**
     * @see com.sap.spe.document.rfc.DocHandlerAdapter#handleDocRequest()
     */
    public void handleDocRequest() {
        
        String documentId = getImportString(IV_DOCUMENT_ID);
        // Optional list of item ids; an empty table selects every item of the document.
        JCoTable items = getImportTable(IT_ITEM_ID);

        // Returns null for an unknown id, which the next check turns into a protocol message.
        IDocument spcDocument = session.getDocument(documentId);

        // Unknown document: message 100 with the id as argument, and the exports stay unfilled.
        if (spcDocument == null) {
            appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[] { documentId });
            return;
        }

        JCoStructure documentInfo = getExportStructure(ES_DOCUMENT);
        // fill a structure with attributes from the document
        // KEY
        documentInfo.setValue("DOCUMENT_ID", spcDocument.getId());
        documentInfo.setValue("APPLICATION", spcDocument.getApplication());
        documentInfo.setValue("USAG", spcDocument.getUsage());
        // Currencies are exported by unit name only, not as objects.
        documentInfo.setValue("DOCUMENT_CURRENCY_UNIT", spcDocument.getDocumentCurrency().getUnitName());
        // optional
        documentInfo.setValue("DOCUMENT_ID_EXT", spcDocument.getExternalId());
        // The pricing procedure is optional; without one, PROCEDUR is left unset.
        if (spcDocument.getPricingProcedure() != null) {
            documentInfo.setValue("PROCEDUR", spcDocument.getPricingProcedure().getName());
        }
        documentInfo.setValue("AUTHORITY_DISPLAY", spcDocument.getAuthorityForDisplay());
        documentInfo.setValue("AUTHORITY_EDIT", spcDocument.getAuthorityForEdit());
        documentInfo.setValue("LOCAL_CURRENCY_UNIT", spcDocument.getLocalCurrency().getUnitName());
        documentInfo.setValue("BUSINESS_OBJECT_TYPE", spcDocument.getBusinessObjectType());
        if (spcDocument.getExpiringCheckDate() != null) {
            // Dates in this handler are exported as YYYYMMDD strings.
            documentInfo.setValue("EXPIRING_CHECK_DATE", spcDocument.getExpiringCheckDate().formatYYYYMMDD());
        }
        documentInfo.setValue("EDIT_MODE", spcDocument.getEditMode());

        // Boolean flags go through convertBoolean2String so the RFC fields receive strings.
        documentInfo.setValue("PARTIAL_PROCESSING", convertBoolean2String(spcDocument.isPartialProcessing()));
        documentInfo.setValue("KEEP_ZERO_PRICES", convertBoolean2String(spcDocument.isKeepingZeroPricesActive()));
        documentInfo.setValue("GROUP_CONDITION_PROCESSING", convertBoolean2String(spcDocument.getAlwaysPerformGroupConditionProcessing()));
        documentInfo.setValue("PERFORM_TRACE", convertBoolean2String(spcDocument.isPerformingTrace()));

        // fill attributes
        fillAttributeBinding(documentInfo.getTable("ATTRIBUTES"), spcDocument.getAttributeEnvironment());

        // fill item information

        // get items of the document
        IItem[] spcItems = null;
        // Chooses between all items and the requested subset.
        if (items.getNumRows() == 0) {
            // no particular item list - get all items from the document
            spcItems = spcDocument.getItems();
        } else {
            // for this items, ids were specified, take them over
            List itemList = new ArrayList();
            // Unknown ids produce message 110 and are dropped. For example, ids A, B, C with B
            // unknown yield two ET_ITEM rows for A and C, so ET_ITEM row numbers need not match
            // IT_ITEM_ID row numbers.
            for (int i = 0; i < items.getNumRows(); i++) {
                items.setRow(i);
                String itemID = items.getString(0);
                IItem item = spcDocument.getItem(itemID);
                if (item == null) {
                    // No source id is passed here, unlike the item messages in CreateItemsPerf.
                    appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new String[] { itemID });
                } else {
                    itemList.add(item);
                }
            }

            spcItems = new IItem[itemList.size()];
            // The presized array is filled by toArray and cast back to IItem[].
            spcItems = (IItem[]) itemList.toArray(spcItems);
        }

        // append rows to itemInfo table for each item
        JCoTable itemInfo = getExportTable(ET_ITEM);
        // Clearing first makes ET_ITEM hold exactly spcItems.length rows, whatever it held before.
        itemInfo.clear();
        itemInfo.appendRows(spcItems.length);
        for (int i = 0; i < spcItems.length; i++) {
            // set current row
            itemInfo.setRow(i);
            // setItemInfo writes into the current row, so setRow must come first.
            setItemInfo(itemInfo, spcDocument, spcItems[i]);
        }

    }

    /**
     * Fills the current row of itemInfo; optional item values that are null leave their fields
     * unset.
     */
    private void setItemInfo(JCoTable itemInfo, IDocument spcDocument, IItem item) {

        // KEY
        itemInfo.setValue("ITEM_ID", item.getId());

        itemInfo.setValue("ITEM_ID_EXT", item.getExternalId());

        // higher level item
        if (item.getHighLevelItem() != null) {
            // Only the id of the higher-level item is exported, not its data.
            itemInfo.setValue("HIGH_LEVEL_ITEM_ID", item.getHighLevelItem().getId());
        }

        itemInfo.setValue("EXCH_RATE_TYPE", item.getExchangeRateType());
        if (item.getExchangeRateDate() != null) {
            itemInfo.setValue("EXCH_RATE_DATE", item.getExchangeRateDate().formatYYYYMMDD());
        }
        if (item.getExchangeRate() != null) {
            // The exchange rate is exported as a string with five decimals.
            itemInfo.setValue("EXCH_RATE", item.getExchangeRate().getResultingRate5DecimalsAsString());
        }
        // Multiplicity is exported as an int via intValue().
        itemInfo.setValue("MULTIPLICITY", item.getMultiplicity().intValue());
        itemInfo.setValue("FIX_GROUP", item.getFixationGroupName());
        if (item.getProductQuantity() != null) {
            // Quantity value and unit are set together and only when a quantity exists.
            itemInfo.setValue("ITEM_QUANTITY", item.getProductQuantity().getValue());
            itemInfo.setValue("ITEM_QUANTITY_UNIT", item.getProductQuantity().getUnitName());
        }

        // set the product
        IPricingProduct product = item.getProduct();
        // Without a product, PRODUCT_ID and PRODUCT_ERP stay unset.
        if (product != null) {
            // for usage "A" the product id is left empty
            if ("A".equals(spcDocument.getUsage())) {
                itemInfo.setValue("PRODUCT_ID", "");
            } else {
                itemInfo.setValue("PRODUCT_ID", product.getId());
            }
            itemInfo.setValue("PRODUCT_ERP", product.getExternalId());
        }
        itemInfo.setValue("PRICING_RELEVANT", convertBoolean2String(item.isRelevantForPricing()));
        itemInfo.setValue("RETURN_FLAG", convertBoolean2String(item.isReturn()));
        itemInfo.setValue("STATISTICAL", convertBoolean2String(item.isStatistical()));
        itemInfo.setValue("UNCHANGEABLE", convertBoolean2String(item.isUnchangeable()));

        // Condition base period fields carry the suffix _B, scale base period fields the suffix
        // _S.
        TimePeriod baseTimePeriod = item.getConditionBaseTimePeriod();
        if (baseTimePeriod != null) {
            itemInfo.setValue("DAYS_PER_MONTH", baseTimePeriod.getDaysPerMonth());
            itemInfo.setValue("DAYS_PER_YEAR", baseTimePeriod.getDaysPerYear());
            // fillHolidays returns at once for a null array, so this call leaves HOLIDAYS as it
            // is.
            fillHolidays(itemInfo.getTable("HOLIDAYS"), null);
            if (baseTimePeriod.getPeriodBegin() != null) {
                itemInfo.setValue("DATE_FROM_B", baseTimePeriod.getPeriodBegin().formatYYYYMMDD());
            }
            if (baseTimePeriod.getPeriodEnd() != null) {
                itemInfo.setValue("DATE_TO_B", baseTimePeriod.getPeriodEnd().formatYYYYMMDD());
            }
            // Day, week, month and year counts are read from the period as computed by TimePeriod.
            itemInfo.setValue("DAYS_B", baseTimePeriod.getNumberOfDays());
            itemInfo.setValue("WEEKS_B", baseTimePeriod.getNumberOfWeeks());
            itemInfo.setValue("MONTHS_B", baseTimePeriod.getNumberOfMonths());
            itemInfo.setValue("YEARS_B", baseTimePeriod.getNumberOfYears());
        }

        TimePeriod scaleTimePeriod = item.getScaleBaseTimePeriod();
        if (scaleTimePeriod != null) {
            if (scaleTimePeriod.getPeriodBegin() != null) {
                itemInfo.setValue("DATE_FROM_S", scaleTimePeriod.getPeriodBegin().formatYYYYMMDD());
            }
            if (scaleTimePeriod.getPeriodEnd() != null) {
                itemInfo.setValue("DATE_TO_S", scaleTimePeriod.getPeriodEnd().formatYYYYMMDD());
            }
            itemInfo.setValue("DAYS_S", scaleTimePeriod.getNumberOfDays());
            itemInfo.setValue("WEEKS_S", scaleTimePeriod.getNumberOfWeeks());
            itemInfo.setValue("MONTHS_S", scaleTimePeriod.getNumberOfMonths());
            itemInfo.setValue("YEARS_S", scaleTimePeriod.getNumberOfYears());
        }
        if (item.getScaleBaseTimestamp() != null) {
            // The scale base timestamp is exported as a date only, in YYYYMMDD form.
            itemInfo.setValue("TIMESTAMP_S", item.getScaleBaseTimestamp().formatYYYYMMDD());
        }

        if (item.getGrossWeight() != null) {
            itemInfo.setValue("GROSS_WEIGHT", item.getGrossWeight().getValue());
            itemInfo.setValue("WEIGHT_UNIT", item.getGrossWeight().getUnitName());
        }
        // GROSS_WEIGHT and NET_WEIGHT share WEIGHT_UNIT; when both weights exist, the net weight
        // unit is the one that remains.
        if (item.getNetWeight() != null) {
            itemInfo.setValue("NET_WEIGHT", item.getNetWeight().getValue());
            itemInfo.setValue("WEIGHT_UNIT", item.getNetWeight().getUnitName());
        }
        // Volume and points follow the same pattern: value and unit only when the quantity is
        // non-null.
        if (item.getVolume() != null) {
            itemInfo.setValue("VOLUM", item.getVolume().getValue());
            itemInfo.setValue("VOLUME_UNIT", item.getVolume().getUnitName());
        }
        if (item.getPoints() != null) {
            itemInfo.setValue("POINTS", item.getPoints().getValue());
            itemInfo.setValue("POINTS_UNIT", item.getPoints().getUnitName());
        }

        // fill attributes
        fillAttributeBinding(itemInfo.getTable("ATTRIBUTES"), item.getAttributeEnvironment());

        // timestamps
        fillConditionAccessTimestamp(itemInfo.getTable("TIMESTAMPS"), item.getConditionAccessTimestampEnvironment());

        // external data sources
        fillExternalDataSources(itemInfo.getTable("EXT_DATASOURCE"), item.getExternalDataSources());

        // variant conditions
        fillVariantConditions(itemInfo.getTable("VARIANT_CONDITION"), item.getVariantConditions());
    }

    /**
     * fill the holiday table with the holidays of the time base
     *
     * @param holidays  The table for the holidays
     * @param holidates The holiday dates<br>
     */
    private void fillHolidays(JCoTable holidays, SAPDate[] holidates) {

        // A null array leaves the table untouched rather than cleared; every fill helper behaves
        // this way.
        if (holidates == null) {
            return;
        }

        // Clear then append so the table holds exactly one row per holiday.
        holidays.clear();
        holidays.appendRows(holidates.length);

        for (int i = 0; i < holidates.length; i++) {
            holidays.setRow(i);

            // Holidays go into the first column by index, as YYYYMMDD strings.
            holidays.setValue(0, holidates[i].formatYYYYMMDD());
        }
    }

    /**
     * fill the VARIANT condition table
     *
     * @param variants          The table of variants
     * @param variantConditions The variant conditions of an item
     */
    private void fillVariantConditions(JCoTable variants, IVariantCondition[] variantConditions) {

        // Null variant conditions leave VARIANT_CONDITION untouched.
        if (variantConditions == null) {
            return;
        }

        variants.clear();
        variants.appendRows(variantConditions.length);

        for (int i = 0; i < variantConditions.length; i++) {
            variants.setRow(i);
            // Each row carries the variant name as KEY plus its factor and description.
            variants.setValue("KEY", variantConditions[i].getName());
            variants.setValue("FACTOR", variantConditions[i].getFactor());
            variants.setValue("DESCRIPTION", variantConditions[i].getDescription());
        }
    }

    /**
     * Fill the export table EXT_DATASOURCE
     *
     * @param dataSources         The export table
     * @param externalDataSources The external data sources of an item
     */
    private void fillExternalDataSources(JCoTable dataSources, IExternalDataSource[] externalDataSources) {

        // Null data sources leave EXT_DATASOURCE untouched.
        if (externalDataSources == null) {
            return;
        }

        dataSources.clear();
        dataSources.appendRows(externalDataSources.length);

        for (int i = 0; i < externalDataSources.length; i++) {
            dataSources.setRow(i);

            // the rows are left empty
        }
    }

    /**
     * fill the attribute table with the attribute bindings
     *
     * @param attributes       The attribute table
     * @param attributeBinding The value of the attributes<br>
     */
    private void fillAttributeBinding(JCoTable attributes, IAttributeBinding[] attributeBinding) {
        // Null bindings leave the ATTRIBUTES table untouched.
        if (attributeBinding == null) {
            return;
        }
        attributes.clear();
        attributes.appendRows(attributeBinding.length);

        for (int i = 0; i < attributeBinding.length; i++) {
            attributes.setRow(i);
            // FIELDNAME is the name of the binding's application field.
            attributes.setValue("FIELDNAME", attributeBinding[i].getApplicationField().getName());

            // fill table
            JCoTable values = attributes.getTable("VALUES");
            // One attribute can have several values, each written as a row of the nested table.
            String[] val = attributeBinding[i].getValues();
            values.clear();
            // An empty values array leaves the nested table empty after the clear.
            values.appendRows(val.length);
            for (int j = 0; j < val.length; j++) {
                values.setRow(j);
                // Values are written to the first column by index.
                values.setValue(0, val[j]);
            }

        }
    }

    /**
     * fill the CONDITION_ACCESS_TIMESTAMPS
     *
     * @param timestamps                      The table for the condition access timestamps
     * @param conditionAccessTimestamp        The condition access timestamps of the item
     */
    private void fillConditionAccessTimestamp(JCoTable timestamps, IConditionAccessTimestamp[] conditionAccessTimestamp) {
        // Null timestamps leave the TIMESTAMPS table untouched.
        if (conditionAccessTimestamp == null) {
            return;
        }

        timestamps.clear();
        timestamps.appendRows(conditionAccessTimestamp.length);

        for (int i = 0; i < conditionAccessTimestamp.length; i++) {
            timestamps.setRow(i);
            timestamps.setValue("FIELDNAME", conditionAccessTimestamp[i].getName());
            // Unlike the date fields, timestamps are exported with time of day as yyyyMMddHHmmss.
            timestamps.setValue("TIMESTAMP", conditionAccessTimestamp[i].getValue().formatyyyyMMddHHmmss());
        }
    }

}
