/*
 * Runs the same row-by-row application of manual pricing condition changes as
 * ChangePricingConditions, except that the IT_CONDITION rows are obtained through getTablesTable
 * rather than getImportTable. Each row is resolved to a header or item condition by step number
 * and counter. Its flagged base, rate, value and calculation type changes are applied, and
 * failures are collected in the protocol. Calculation is suspended while rows are applied, then
 * one calculate runs before group processing ends. Messages are taken for the header and the
 * touched items.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_CONDITION;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class ChangePricingConditionsPerf
    extends DocHandlerAdapter
    implements PRICING_CONDITION
{

    /**
     * The handle is obtained for ChangePricingConditions.class, so log entries written here are
     * filed under that class's handle.
     */
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ChangePricingConditions.class);

    public ChangePricingConditionsPerf()
    {
    }

    public void handleDocRequest()
    {

        String documentId = getImportString("IV_DOCUMENT_ID");
        // Only this table read differs from ChangePricingConditions; the remaining logic matches
        // it row for row.
        JCoTable condition = getTablesTable("IT_CONDITION");
        char processMode = getImportChar("IV_PROCESS_MODE");

        IDocument spcDocument = session.getDocument(documentId);
        // A missing document stops the request after one protocol line, before any table row is
        // read.
        if (spcDocument == null)
        {
            appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[] { documentId });
            return;
        }

        boolean headerModified = false;
        // Items named by rows, gathered so that only their messages are set at the end; duplicates
        // collapse in the set.
        Set itemsModified = new HashSet();

        // With no rows nothing is changed, recalculated or reported beyond earlier protocol lines.
        if (condition.getNumRows() > 0)
        {
            setGroupProcessingBegin(spcDocument);
            
            IPricingDocument pricingDocument = spcDocument.getPricingDocument();
            pricingDocument.setProcessMode(processMode);
            // Automatic calculation stays off until every row has been applied.
            pricingDocument.setAlwaysPerformingCalculation(false);

            condition.firstRow();
            do {
                String itemId = condition.getString("ITEM_ID");
                int stepNumber = condition.getInt("STEP_NUMBER");
                int condCounter = condition.getInt("COND_COUNTER");

                IPricingCondition prCond = null;
                // An initial GUID in ITEM_ID selects a header condition, and headerModified
                // becomes true whether or not that condition exists.
                if (isInitialGuid(itemId))
                {
                    headerModified = true;
                    prCond = spcDocument.getPricingDocument().findHeaderCondition(stepNumber, condCounter);
                }
                else
                {
                    IItem spcItem = spcDocument.getItem(itemId);
                    if (spcItem == null) {
                        appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[] { itemId });
                        // Because this is a do-while, continue goes to nextRow(), moving on to the
                        // following row.
                        continue;
                    } else {
                        // Added before the condition lookup, so the item is reported even when the
                        // lookup finds nothing.
                        itemsModified.add(spcItem);
                    }
                    IPricingItem pricingItem = spcItem.getPricingItem();
                    prCond = pricingItem.findPricingCondition(stepNumber, condCounter);
                }

                // A null prCond surfaces as a NullPointerException on its first use and is logged
                // below; earlier changes in the same row remain.
                try {
                    String calculationType = condition.getString("CALC_TYPE");

                    if (calculationType.length() > 0) {
                        // The length test precedes the trim, so any CALC_TYPE longer than one
                        // character, padded ones included, raises message 151.
                        if (calculationType.length() > 1) {
                            throw new ManualChangeNotAllowedException("PRC_PRI", 151, new Object[] { String.valueOf(calculationType)} , null);
                        } else {
                            char calcType = calculationType.trim().charAt(0);
                            prCond.changeCalculationType(calcType);
                        }
                    }

                    if (getBoolean(condition, "XCOND_BASE")) {
                        prCond.changeConditionBaseValue(condition.getBigDecimal("COND_BASE"));
                    }

                    // Rate, currency and pricing unit are taken together only when XCOND_RATE is
                    // set.
                    if (getBoolean(condition, "XCOND_RATE")) {
                        BigDecimal condRate = condition.getBigDecimal("COND_RATE");
                        String unitName = condition.getString("COND_CURRENCY");
                        BigDecimal prUnitValue = condition.getBigDecimal("COND_UNIT_VALUE");
                        String prUnitName = condition.getString("COND_UNIT");
                        if (unitName.length() == 0) unitName = null;
                        // Empty names and a zero unit value become null; e.g. rate 5, currency "",
                        // unit value 0 and unit "" yields changeConditionRate(5, null, null,
                        // null).
                        if (prUnitValue.compareTo(ZERO) == 0) prUnitValue = null;
                        if (prUnitName.length() == 0) prUnitName = null;

                        // Skips the change when all four arguments are null.
                        if ((condRate != null) || (unitName != null) || (prUnitValue != null) || (prUnitName != null))
                        {
                            prCond.changeConditionRate(condRate, unitName, prUnitValue, prUnitName);
                        }
                    }

                    if (getBoolean(condition, "XCOND_VALUE")) {
                        prCond.changeConditionValue(condition.getBigDecimal("COND_VALUE"));
                    }

                    // Applied whenever the trimmed value is non-empty, with no X flag needed.
                    String extAlternativeCurrencyUnit = condition.getString("ALT_COND_CURRENCY").trim();

                    if ( (extAlternativeCurrencyUnit != null) && (extAlternativeCurrencyUnit.length() > 0) ) {
                        prCond.setAlternativeCurrencyUnit(extAlternativeCurrencyUnit);
                    }
                } catch (NullPointerException ne) {
                    // The row is logged with its step number and counter and then skipped.
                    Configuration.CATEGORY.logThrowable(500, LOCATION, "PRC_PRI", 1,
                                                        "Condition searched not found. step no - " + stepNumber + " counter - " + condCounter,
                                                        new Object[]{}, ne);
                } catch (ManualChangeNotAllowedException e) {
                    // These failures go to the protocol and the loop carries on with the next row.
                    appendProtocolLine(e);
                } catch (ConversionMissingDataException e) {
                    appendProtocolLine(e);
                }
            } while (condition.nextRow());

            // recalculate
            pricingDocument.setProcessMode('N');
            // Mode 'N' and automatic calculation are restored before the single calculate over all
            // changes.
            pricingDocument.setAlwaysPerformingCalculation(true);
            pricingDocument.calculate();

            setGroupProcessingEnd(spcDocument);            
            // With no header row the document argument is null, so messages come only for the
            // collected items.
            setMessagesFromProtocol( (headerModified ? spcDocument : null) , itemsModified);
        }
    }

}
