package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_decomp_item_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * The decomposition (bill of material) of a product. Its items are read when the product's
 * characteristic data is loaded; kbrtx_loaded_p tells whether that has happened.
 */
public class kb_decomp_imp implements kb_decomp, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_uid;
  /**
   * The items of a decomposition.
   */
  private static final class item_seq extends vector implements kb_decomp_item_seq
  {
    private static final long serialVersionUID = 1L;
  }

  private final item_seq m_items = new item_seq();
  private boolean m_loaded_p = false;

  /**
   * @param uid the id under which the knowledge base finds the decomposition
   */
  public kb_decomp_imp(String uid)
  {
    m_uid = uid;
  }

  public String kbrtx_get_uid()
  {
    return m_uid;
  }

  public boolean kbrtx_loaded_p()
  {
    return m_loaded_p;
  }

  public void kbrtx_set_loaded_p()
  {
    m_loaded_p = true;
  }

  /**
   * Adds the item, keeping the items sorted by position number and position id.
   */
  public void kbrtx_add_item(kb_decomp_item_imp item)
  {
    int i = 0;
    while (i < m_items.size() && ((kb_decomp_item_imp) m_items.elementAt(i)).lt(item))
      i++;
    m_items.insertElementAt(item, i);
  }

  public kb_decomp_item_seq kb_get_decomp_items()
  {
    return m_items;
  }

  public kb_decomp_item kb_find_decomp_item(String pos, oo_class type)
  {
    for (Enumeration e = m_items.elements(); e.hasMoreElements();) {
      kb_decomp_item_imp item = (kb_decomp_item_imp) e.nextElement();
      if (item.kb_get_pos_number().equals(pos) && (type == null || item.kb_get_type() == type))
        return item;
    }
    return null;
  }

  public kb_decomp_item kb_find_decomp_item(String pos)
  {
    return kb_find_decomp_item(pos, null);
  }

  /**
   * @return the item with the given position id, or null
   */
  public kb_decomp_item kb_find_decomp_item(int pos_id)
  {
    for (Enumeration e = m_items.elements(); e.hasMoreElements();) {
      kb_decomp_item_imp item = (kb_decomp_item_imp) e.nextElement();
      if (item.kb_get_pos_id().intValue() == pos_id)
        return item;
    }
    return null;
  }

  @Override
  public String toString()
  {
    return "#[decomp: " + m_uid + " " + m_items.size() + " items]";
  }
}
