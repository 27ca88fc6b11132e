/*
 * Deletes the pricing conditions listed in IT_CONDITION from a stored document and then
 * recalculates it once. Rows whose item id passes isInitialGuid address header conditions by
 * counter, and other rows address an item condition by step number and counter. During the
 * deletions the document runs in the caller's process mode with automatic calculation off.
 * Afterwards mode 'N' and automatic calculation are restored and calculate runs. Messages are then
 * produced for the header only if it was touched, and for each affected item.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_CONDITION;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;

import java.util.HashSet;
import java.util.Set;

/***********************************************************************************************/
/*** exported                                                                            *******/
/***********************************************************************************************/

public class RemovePricingConditionsPerf
    extends DocHandlerAdapter implements PRICING_CONDITION
{
  private static final String IV_DOCUMENT_ID =    "IV_DOCUMENT_ID";
  private static final String IT_CONDITION   =    "IT_CONDITION";
  private static final String IV_PROCESS_MODE        =    "IV_PROCESS_MODE";

  @Override
  public void handleDocRequest()
  {
    String        documentId;
    String        itemId;
    int           stepNumber;
    int           condCounter;
    JCoTable          condition;
    IDocument         spcDocument;
    IItem             spcItem;
    IPricingItem      pricingItem;
    IPricingDocument  pricingDocument;
    // Tracks what changed so that messages are produced only for touched parts; the set holds each
    // item once even when several of its conditions are removed.
    boolean headerModified = false;
    Set itemsModified = new HashSet();

    documentId = getImportString(IV_DOCUMENT_ID);

    condition = getTablesTable(IT_CONDITION);

    spcDocument = session.getDocument(documentId);
    if(spcDocument == null){
      appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[]{documentId});
      return;
    }

    // The do-while below reads the current row before testing nextRow, so it must not start on an
    // empty table; with no rows nothing changes, not even the process mode.
    if(condition.getNumRows() > 0) {

      pricingDocument = spcDocument.getPricingDocument();
      pricingDocument.setProcessMode(getImportChar(IV_PROCESS_MODE));
      pricingDocument.setAlwaysPerformingCalculation(false);

      setGroupProcessingBegin(spcDocument);

      condition.firstRow();
      do{
        itemId = condition.getString("ITEM_ID");
        stepNumber = condition.getInt("STEP_NUMBER");
        condCounter = condition.getInt("COND_COUNTER");

        try{
          if(isInitialGuid(itemId)){
            headerModified = true;
            // Header conditions are removed by counter alone; the row's step number is not used.
            spcDocument.getPricingDocument().deletePricingCondition(condCounter);
          } else {
            spcItem = spcDocument.getItem(itemId);
            if(spcItem == null){
              appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[]{itemId});
            } else {
              // The item is recorded before the deletion, so it still gets messages if the
              // deletion throws.
              itemsModified.add(spcItem);
              pricingItem = spcItem.getPricingItem();
              pricingItem.deletePricingCondition(stepNumber, condCounter);
            }
          }
        } catch(ManualChangeNotAllowedException e){
          // A refused manual change is logged for this row only, and the loop continues with the
          // next row.
          appendProtocolLine(e);
        }
      } while(condition.nextRow());

      // Restored only after every row has been handled, so the single calculate below works on the
      // document with all deletions applied.
      pricingDocument.setProcessMode('N');
      pricingDocument.setAlwaysPerformingCalculation(true);
      pricingDocument.calculate();

      setGroupProcessingEnd(spcDocument);
      setMessagesFromProtocol(headerModified?spcDocument:null, itemsModified);
    }
  }
}
