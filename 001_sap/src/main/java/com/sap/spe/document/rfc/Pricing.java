/*
 * Prices selected items of a stored document, either fully or for a single condition type, inside
 * a group-processing bracket. Each listed item id is resolved; missing items are logged and the
 * remaining items are still priced. When IV_PRICING_COMPLETE is in effect, group condition
 * processing runs once after all items. Finally, the document's protocol is turned into messages.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_TRACE;
import com.sap.spe.pricing.transactiondata.IPricingItem;

/***********************************************************************************************/
/*** exported                                                                            *******/
/***********************************************************************************************/

public class Pricing
    extends DocHandlerAdapter implements PRICING_TRACE
{
  private static final String IV_DOCUMENT_ID =    "IV_DOCUMENT_ID";
  private static final String IT_ITEM_ID     =    "IT_ITEM_ID";
  private static final String IV_PRICING_TYPE=    "IV_PRICING_TYPE";
  private static final String IV_PRICING_COMPLETE="IV_PRICING_COMPLETE";

  @Override
  public void handleDocRequest()
  {
    String      documentId;
    JCoTable        items;
    char            pricingType;
    boolean         pricingComplete;
    IDocument spcDocument;
    IItem             spcItem;
    String      itemId;

    documentId = getImportString(IV_DOCUMENT_ID);
    items = getImportTable(IT_ITEM_ID);
    pricingType = getImportChar(IV_PRICING_TYPE);
    pricingComplete = getImportBoolean(IV_PRICING_COMPLETE);

    spcDocument = session.getDocument(documentId);
    if(spcDocument == null){
      appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[]{documentId});
      return;
    }

    // For documents that always perform group condition processing, the explicit call below is
    // skipped whatever the caller requested.
    if(spcDocument.getAlwaysPerformGroupConditionProcessing()){
      pricingComplete = false;
    }

    // Begin and end enclose all item pricing and the group condition step; the loop has no early
    // exit, so end is always reached once the document is found.
    setGroupProcessingBegin(spcDocument);
    for(int i = 0; i < items.getNumRows(); i++){
      items.setRow(i);

      itemId = items.getString(0);
      spcItem = spcDocument.getItem(itemId);
      if(spcItem == null){
        appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[]{itemId});
      } else {
        doPricingItem(pricingType, spcItem.getPricingItem());
      }
    }
    if(pricingComplete) spcDocument.pricingGroupConditionProcessing();
    setGroupProcessingEnd(spcDocument);
    setMessagesFromProtocol(spcDocument, null);
  }

  // Item pricing
  private void doPricingItem(char pricingType, IPricingItem item)
  {
    // An item without a pricing item is skipped without any message.
    if(item == null){
      return;
    }
    // A blank pricing type requests full pricing; any other character is passed to pricing(char)
    // to price only that condition.
    if(pricingType == ' '){
      //This a complete pricing loop
      item.pricing(false);
    } else {
      // Only pricing of one single condition
      item.pricing(pricingType);
    }
  }
}
