/*
 * Gathers protocol messages of a stored document into the single ET_PROTOCOL table. It adds the
 * document's own messages if requested, then those of every item if requested, then those of each
 * item listed in the import table. JcoUtils.setMessages appends each batch tagged with the item
 * id, or with NULL_GUID for document-level messages. A missing document stops the handler, while a
 * missing listed item is logged and skipped.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.util.jco.JcoUtils;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;

public class GetProtocolPerf
    extends DocHandlerAdapter
{
  private static final String IV_DOCUMENT_ID =    "IV_DOCUMENT_ID";
  private static final String IT_ITEM_ID     =    "IT_ITEM_ID";
  private static final String IV_FOR_DOCUMENT=    "IV_FOR_DOCUMENT";
  private static final String IV_ALL_ITEMS   =    "IV_ALL_ITEMS";
  private static final String ET_PROTOCOL    =    "ET_PROTOCOL";

  /** GUID for header transfer */
  private static final String NULL_GUID = "00000000000000000000000000000000";
  
  @Override
  public void handleDocRequest()
  {
    String  documentId;
    JCoTable items;
    boolean forDocument;
    boolean allItems;
    JCoTable prot;
    IItem[] spcItems;
    IDocument spcDocument;

    documentId = getImportString(IV_DOCUMENT_ID);
    items = getImportTable(IT_ITEM_ID);
    forDocument = getImportBoolean(IV_FOR_DOCUMENT);
    allItems    = getImportBoolean(IV_ALL_ITEMS);

    spcDocument = session.getDocument(documentId);
    if(spcDocument == null){
      appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[]{documentId});
      return;
    }

    prot = getTablesTable(ET_PROTOCOL);

    if(forDocument)
      JcoUtils.setMessages(prot, spcDocument.getProtocol(), NULL_GUID);

    if(allItems){
      spcItems = spcDocument.getItems();
      for(int i = 0; i < spcItems.length; i++){
        JcoUtils.setMessages(prot, spcItems[i].getProtocol(), spcItems[i].getId());
      }
    }

    // Listed items are processed even when IV_ALL_ITEMS is set, so an item that is both covered
    // and listed has its messages added twice.
    for(int i = 0; i < items.getNumRows(); i++){
      items.setRow(i);

      String itemId = items.getString(0);
      IItem spcItem = spcDocument.getItem(itemId);
      if(spcItem == null){
        appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[]{itemId});
        continue;
      }
      JcoUtils.setMessages(prot, spcItem.getProtocol(), itemId);
    }
  }
}
