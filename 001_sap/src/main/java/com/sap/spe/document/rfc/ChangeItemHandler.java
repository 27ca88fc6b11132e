package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_DOCUMENT;

/**
 * Changes an item from one row of the item table of the non-optimized interface. The row holds
 * the item data of the optimized interface, its attributes in the nested table ATTRIBUTES (rows
 * of FIELDNAME and the nested table VALUES) and its access timestamps in the nested table
 * TIMESTAMPS (rows of FIELDNAME and TIMESTAMP); they are brought into the form of the
 * optimized interface and processed as there.
 */
public class ChangeItemHandler extends ChangeItemHandlerPerf
{
  private static final String TIMESTAMPS = "TIMESTAMPS";

  /**
   * @param handler handler adapter to access resources of the RFC function module
   */
  public ChangeItemHandler(HandlerAdapter handler)
  {
    super(handler);
  }

  /**
   * Writes the data of the current row of the item table to the item.
   *
   * @param spcDocument the document of the item
   * @param spcItem the item to be changed
   * @param item the item table, positioned on the item's row
   */
  public void changeItem(IDocument spcDocument, IItem spcItem, JCoTable item)
  {
    String itemId = spcItem.getId();

    JCoTable attributes = new JCoTable(PRICING_DOCUMENT.ATTRIBUTES);
    if (item.getMetaData().hasField(PRICING_DOCUMENT.ATTRIBUTES))
    {
      JCoTable itemAttributes = item.getTable(PRICING_DOCUMENT.ATTRIBUTES);
      for (int i = 0; i < itemAttributes.getNumRows(); i++)
      {
        itemAttributes.setRow(i);
        String fieldName = itemAttributes.getString(PRICING_DOCUMENT.FIELDNAME);
        JCoTable values = itemAttributes.getTable(PRICING_DOCUMENT.VALUES);
        for (int j = 0; j < values.getNumRows(); j++)
        {
          values.setRow(j);
          attributes.appendRow();
          attributes.setValue("ITEM_ID", itemId);
          attributes.setValue(PRICING_DOCUMENT.FIELDNAME, fieldName);
          attributes.setValue("VALUE", values.getString(0));
        }
      }
    }

    JCoTable timestamps = new JCoTable(TIMESTAMPS);
    if (item.getMetaData().hasField(TIMESTAMPS))
    {
      JCoTable itemTimestamps = item.getTable(TIMESTAMPS);
      for (int i = 0; i < itemTimestamps.getNumRows(); i++)
      {
        itemTimestamps.setRow(i);
        timestamps.appendRow();
        timestamps.setValue("ITEM_ID", itemId);
        timestamps.setValue(PRICING_DOCUMENT.FIELDNAME, itemTimestamps.getString(PRICING_DOCUMENT.FIELDNAME));
        timestamps.setValue(PRICING_DOCUMENT.TIMESTAMP, itemTimestamps.getString(PRICING_DOCUMENT.TIMESTAMP));
      }
    }

    // Each item has tables of its own, so the cursors into them start at the top.
    resetAttribTablIndex();
    changeItem(spcDocument, spcItem, item, item, attributes, timestamps);
  }
}
