package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.logging.Message;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.vmc.logging.Location;

import java.util.HashSet;
import java.util.Set;

/**
 * CreateItems performance optimized version
 */
public class CreateItemsPerf extends DocHandlerAdapter {

	private static final String IV_DOCUMENT_ID = "IV_DOCUMENT_ID";
	private static final String IT_ITEM_ITAB_INFO = "IT_ITEM_ITAB_INFO";
	private static final String IV_SUPPRESS_PRICING = "IV_SUPPRESS_PRICING";
	private static final String IT_ITEM = "IT_ITEM";
	private static final String IT_ATTRIBUTES = "IT_ATTRIBUTES";
	private static final String IT_TIMESTAMPS = "IT_TIMESTAMPS";
	private static final String ET_ITEM_ID = "ET_ITEM_ID";

	private static final Location LOCATION = Location.getLocation(CreateItemsPerf.class);

	protected ChangeItemHandlerPerf changeItemHandler;

	/**
	 * Creates a new CreateItemsPerf object.
	 */
	public CreateItemsPerf() {
		super();
		// the items get their products through the product-aware handler of the SPC documents
		changeItemHandler = new com.sap.spc.document.rfc.ChangeItemHandler(this);
	}

	/**
	 * Holds the start time while debug logging is on and the elapsed milliseconds afterwards; it
	 * is reset and reused the same way to time the pricing phase.
	 */
	protected void handleDocRequest() {
		long diff = 0;
		if (LOCATION.beDebug()) {
			diff = System.currentTimeMillis();
			LOCATION.logT(100, "CreateItemPerf", "Start");
		}

		String documentId = getImportString(IV_DOCUMENT_ID);
		IDocument spcDocument = session.getDocument(documentId);

		if (spcDocument == null) {
			appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[] { documentId }, documentId);
			return;
		}
		JCoTable itemAddnlData = getImportTable(IT_ITEM_ITAB_INFO);
		boolean suppressPricing = getImportBoolean(IV_SUPPRESS_PRICING);
		JCoTable itemWrkData = getTablesTable(IT_ITEM);
		JCoTable itemAttributes = getTablesTable(IT_ATTRIBUTES);
		JCoTable itemTimeStamps = getTablesTable(IT_TIMESTAMPS);
		JCoTable itemIds = getTablesTable(ET_ITEM_ID);

		// append as many lines as items in the requests
		itemIds.appendRows(itemWrkData.getNumRows());

		// line index for the ET_ITEM_ID table; items that already exist get no line
		int itemIndex = 0;

		// Keep those items, that were modified during CreateItems call, so that the messages
		// after pricing can be added to these items
		Set itemsModified = new HashSet();

		// start first item
		if (itemWrkData.getNumRows() > 0) {
			// Group processing is switched off before the first item is added and restored only
			// after pricing; with IV_SUPPRESS_PRICING set the document flag is left as it is.
			if (!suppressPricing) {
				setGroupProcessingBegin(spcDocument);
			}

			itemWrkData.firstRow();
			do {
				String itemId = itemWrkData.getString("KPOSN");
				// A continue inside a do-while still evaluates nextRow(), so the loop advances.
				// itemIndex does not grow, so the unused ET_ITEM_ID rows stay at the end of the
				// table.
				if (spcDocument.getItem(itemId) != null) {
					appendProtocolLine(MESSAGE_ITEM_ALREADY_EXISTING, new Object[] { itemId }, itemId);
					changeItemHandler.skipItemRows(itemId, itemAttributes, itemTimeStamps);
					continue;
				}
				String productGuid = itemWrkData.getString("MATNR");
				String productERP = itemWrkData.getString("PRODUCT_ERP");
				String dataModel;
				String productId;
				// CRM is chosen only when MATNR is filled and PRODUCT_ERP is empty. Every other
				// case, including both empty, uses R3 with PRODUCT_ERP, e.g. MATNR "X" with
				// PRODUCT_ERP "Y" reads "Y" as R3.
				if (productGuid != null && productGuid.length() != 0 && (productERP == null || productERP.length() <= 0)) {
					dataModel = "CRM";
					productId = productGuid;
				} else {
					dataModel = "R3";
					productId = productERP;
				}
				long prodDiff = 0;
				if (LOCATION.beDebug()) {
					prodDiff = System.currentTimeMillis();
				}
				IPricingProduct product = changeItemHandler.getProduct(productId, dataModel, itemId); 
				if (LOCATION.beDebug()) {
					prodDiff = System.currentTimeMillis() - prodDiff;
					LOCATION.logT(100, "CreateItemPerf", "get product: " + prodDiff + "ms");
				}

				// Positioned before the branch so that both a failed and a created item write
				// their id to the same row.
				itemIds.setRow(itemIndex);
				if (product == null) {
					appendProtocolLine(MESSAGE_PRODUCT_CANNOT_BE_READ, new Object[] { productId }, itemId);
					changeItemHandler.skipItemRows(itemId, itemAttributes, itemTimeStamps);
					itemIds.setValue(0, INITIAL_GUID);
					// Parsing drops leading zeros, e.g. "000010" becomes "10" in the message text.
					int extItemId = Integer.parseInt(itemWrkData.getString("EXTERNAL_ITEM_NO"));
					String strExtItemId = Integer.toString(extItemId);
					String defaultMessage = "An error occurred for product of item " + strExtItemId + ", see VMC log (SM53)";
					Message message = new Message("PRC_DOCUMENT", MESSAGE_PRODUCT_ERROR_FOR_ITEM, defaultMessage, new String[]{strExtItemId});
					// This goes to the document protocol, while the line above goes to the RFC
					// protocol keyed by the item id.
					spcDocument.getProtocol().append("E", message, "spe.pricing.pricingdocument");
				} else {
					IItem spcItem = spcDocument.addItem(product);
					// Only a KPOSN that differs from this constant replaces the id assigned by
					// addItem. ET_ITEM_ID reports whichever id the item ends up with.
					if (!itemId.equals(INITIAL_GUID)) {
						spcItem.setId(itemId);
					}

					itemIds.setValue(0, spcItem.getId());
					// The IT_ITEM_ITAB_INFO row follows the IT_ITEM row, so rows skipped as
					// already existing keep the pairing.
					itemAddnlData.setRow(itemWrkData.getRow());

					changeItemHandler.changeItem(spcDocument, spcItem, itemWrkData, itemAddnlData, itemAttributes, itemTimeStamps);

					spcItem.setLoadedFromPersistency(getBoolean(itemWrkData, "EXIST_DB"));
					itemsModified.add(spcItem);
				}
				itemIndex++;
			} while (itemWrkData.nextRow());
		}

		changeItemHandler.resetAttribTablIndex();

		if (LOCATION.beDebug()) {
			diff = System.currentTimeMillis() - diff;
			LOCATION.logT(100, "CreateItemPerf", "CreateItemPerf Process time: " + diff + "ms");
		}
		LOCATION.logT(100, "CreateItemPerf", "End");
		diff = 0;
		if (LOCATION.beDebug()) {
			diff = System.currentTimeMillis();
		}
		// Pricing and the transfer of item messages both depend on the flag. The document-level
		// popup protocol is not passed here, because the document argument is null.
		if (!suppressPricing) {
			try {
				spcDocument.pricing();
			} catch (ConversionMissingDataException e) {
				appendProtocolLine(e);
				// add the exception at the end of the protocol. Key is empty -> to append it
			} finally {
				setGroupProcessingEnd(spcDocument);
			}

			// Keep all the protocol messages (conversion and or business messages) so that they can
			// be later displayed in the items
			setMessagesFromProtocol(null, itemsModified);
		}
		if (LOCATION.beDebug()) {
			diff = System.currentTimeMillis() - diff;
			LOCATION.logT(100, "CreateItemPerf", "CreateItem pricing Process time: " + diff + "ms");
		}
	}

}
