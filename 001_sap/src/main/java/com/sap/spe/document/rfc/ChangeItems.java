package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_ITEM;
import com.sap.spe.pricing.transactiondata.IPricingProduct;

import java.util.HashSet;
import java.util.Set;

/**
 * Changes existing items of one document from table IT_ITEM and prices the document once
 * afterwards, unless IV_SUPPRESS_PRICING is set.
 */
public class ChangeItems extends DocHandlerAdapter implements PRICING_ITEM
{

  private static final String IV_DOCUMENT_ID = "IV_DOCUMENT_ID";
  private static final String IT_ITEM = "IT_ITEM";
  private static final String IV_SUPPRESS_PRICING = "IV_SUPPRESS_PRICING";

  /** Item handler used to change item */
  protected ChangeItemHandler changeItemHandler;

  public ChangeItems()
  {
    // a changed product is read through the product-aware handler of the SPC documents
    changeItemHandler = new com.sap.spc.document.rfc.ChangeItemHandler(this);
  }

  // javadoc will be inherited
  public void handleDocRequest()
  {
    String documentId = getImportString(IV_DOCUMENT_ID);
    JCoTable item = getImportTable(IT_ITEM);
    boolean suppressPricing = getImportBoolean(IV_SUPPRESS_PRICING);

    IDocument spcDocument = session.getDocument(documentId);

    // For an unknown document, only protocol message 100 is written and nothing is changed.
    if (spcDocument == null) {
      appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[] { documentId });
      return;
    }

    // create a set instances of items that has beem modified, 
    // more precisely for which the method changeItem was called
    Set itemsModified = new HashSet();

    if (item.getNumRows() > 0) {
      // group processing while pricing is active
      if (!suppressPricing)
        setGroupProcessingBegin(spcDocument);

      item.firstRow();
      do {
        String itemId = item.getString("ITEM_ID");
        // Unknown item ids get message 110 and are skipped; the remaining rows are still
        // processed.
        if (spcDocument.getItem(itemId) == null) {
          appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[] { itemId });
        }
        else {
          IItem spcItem = spcDocument.getItem(itemId);

          // item product
          if (getBoolean(item, "XPRODUCT_ID")) {
            String productGuid = item.getString("PRODUCT_ID");
            String productERP = item.getString("PRODUCT_ERP");
            String dataModel;
            String productId;
            // The ERP number wins whenever it is filled, or when the GUID is empty. For example,
            // GUID "G" with an empty ERP number selects CRM and "G".
            if (productGuid == null  ||  productGuid.length() == 0  ||
            		(productERP != null  &&  productERP.length() > 0)){
            	dataModel = "R3";
            	productId = productERP;
            }
            else {
            	dataModel = "CRM";
            	productId = productGuid;
            }
            IPricingProduct product = changeItemHandler.getProduct(productId, dataModel, itemId);
            spcItem.setProduct(product);
          }

          changeItemHandler.changeItem(spcDocument, spcItem, item);

          // the item has been modified
          itemsModified.add(spcItem);
        }
      }
      // go to the next item row, returns false after the last one
      while (item.nextRow());
      
      
    //  now perform pricing that will pick up all changes
    if (!suppressPricing) {
      try {
        spcDocument.pricing();
        
      }
      catch (ConversionMissingDataException e) {
        appendProtocolLine(e);
      }
      finally {
        setGroupProcessingEnd(spcDocument);
      }
    }

    // add the protocol
    setMessagesFromProtocol(null, itemsModified);
    }
  }
}
