package com.sap.sxe.util.imp.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * A partial order of nodes (poc_node) by their data (poi_data.le): a node is placed below the
 * nodes whose data is greater and above those whose data is less, and only the direct links
 * are kept. Of two nodes with equal data the one inserted first is the upper one. Nodes may
 * also be linked explicitly (po_enter_pair_p) where the order is given rather than computed.
 */
public class poc_po implements Serializable
{
  private static final long serialVersionUID = 1L;

  protected final poi_author m_author;
  /** All nodes, in the order they were inserted. */
  protected final List m_nodes = new ArrayList();

  /** An order owned by the author, holding the first node. */
  public poc_po(poi_author author, poc_node first_node)
  {
    m_author = author;
    if (first_node != null) {
      po_isrt_node(first_node);
    }
  }

  public poi_author po_get_author()
  {
    return m_author;
  }

  /** Inserts the node and places it by its data. */
  public void po_isrt_node(poc_node node)
  {
    po_isrt_node(node, true);
  }

  /**
   * Inserts the node; if place_p, the node is also placed in the order by its data, else it
   * stays unlinked until it is placed or linked explicitly.
   */
  public void po_isrt_node(poc_node node, boolean place_p)
  {
    if (node.m_po == this && m_nodes.contains(node)) {
      return;
    }
    m_nodes.add(node);
    node.m_po = this;
    if (place_p) {
      pox_place_node(node);
    }
  }

  /** True if node a lies strictly above node b by their data. */
  private boolean above_p(poc_node a, poc_node b)
  {
    poi_data da = a.po_get_data();
    poi_data db = b.po_get_data();
    if (da == null || db == null || a == b || !db.le(da)) {
      return false;
    }
    return !da.le(db) || m_nodes.indexOf(a) < m_nodes.indexOf(b);
  }

  /** Links the node below the least nodes above it and above the greatest nodes below it. */
  protected void pox_place_node(poc_node node)
  {
    if (node.po_get_data() == null) {
      return;
    }
    List uppers = new ArrayList();
    List lowers = new ArrayList();
    for (Iterator it = m_nodes.iterator(); it.hasNext();) {
      poc_node other = (poc_node) it.next();
      if (above_p(other, node)) {
        uppers.add(other);
      } else if (above_p(node, other)) {
        lowers.add(other);
      }
    }
    uppers = extremes(uppers, true);
    lowers = extremes(lowers, false);
    for (int i = 0; i < uppers.size(); i++) {
      poc_node upper = (poc_node) uppers.get(i);
      for (int j = 0; j < lowers.size(); j++) {
        unlink(upper, (poc_node) lowers.get(j));
      }
      link(upper, node);
    }
    for (int j = 0; j < lowers.size(); j++) {
      link(node, (poc_node) lowers.get(j));
    }
  }

  /** The least (least_p) or greatest nodes of the list. */
  private List extremes(List nodes, boolean least_p)
  {
    List result = new ArrayList();
    for (int i = 0; i < nodes.size(); i++) {
      poc_node candidate = (poc_node) nodes.get(i);
      boolean extreme = true;
      for (int j = 0; j < nodes.size() && extreme; j++) {
        poc_node other = (poc_node) nodes.get(j);
        extreme = other == candidate || !(least_p ? above_p(candidate, other) : above_p(other, candidate));
      }
      if (extreme) {
        result.add(candidate);
      }
    }
    return result;
  }

  private static void link(poc_node upper, poc_node lower)
  {
    if (!lower.m_uppers.contains(upper)) {
      lower.m_uppers.add(upper);
      upper.m_lowers.add(lower);
    }
  }

  private static void unlink(poc_node upper, poc_node lower)
  {
    lower.m_uppers.remove(upper);
    upper.m_lowers.remove(lower);
  }

  /** Removes the node; each of its lowers is linked to each of its uppers it does not reach otherwise. */
  protected void pox_delete_node(poc_node node)
  {
    if (!m_nodes.remove(node)) {
      return;
    }
    List uppers = new ArrayList(node.m_uppers);
    List lowers = new ArrayList(node.m_lowers);
    for (int i = 0; i < uppers.size(); i++) {
      unlink((poc_node) uppers.get(i), node);
    }
    for (int j = 0; j < lowers.size(); j++) {
      unlink(node, (poc_node) lowers.get(j));
    }
    for (int j = 0; j < lowers.size(); j++) {
      poc_node lower = (poc_node) lowers.get(j);
      for (int i = 0; i < uppers.size(); i++) {
        poc_node upper = (poc_node) uppers.get(i);
        if (!lower.pox_above_p(upper)) {
          link(upper, lower);
        }
      }
    }
    node.m_po = null;
  }

  /**
   * Links the lower node directly below the upper one, inserting either if it is not in the
   * order yet; false if the lower node already lay below the upper one.
   */
  public boolean po_enter_pair_p(poc_node upper, poc_node lower)
  {
    po_enter_direct_node_p(upper);
    po_enter_direct_node_p(lower);
    if (lower == upper || lower.pox_above_p(upper)) {
      return false;
    }
    link(upper, lower);
    return true;
  }

  /** Inserts the node without placing it; false if it is in the order already. */
  public boolean po_enter_direct_node_p(poc_node node)
  {
    if (node.m_po == this && m_nodes.contains(node)) {
      return false;
    }
    po_isrt_node(node, false);
    return true;
  }

  /** The nodes in the order they were inserted. */
  public Enumeration po_elements()
  {
    return Collections.enumeration(new ArrayList(m_nodes));
  }

  public int po_length()
  {
    return m_nodes.size();
  }

  /** The first node without uppers, or null if the order is empty. */
  public poc_node po_find_top_node_p()
  {
    for (int i = 0; i < m_nodes.size(); i++) {
      poc_node node = (poc_node) m_nodes.get(i);
      if (node.m_uppers.isEmpty()) {
        return node;
      }
    }
    return null;
  }

  /** The first node without lowers, or null if the order is empty. */
  public poc_node po_find_bottom_node_p()
  {
    for (int i = 0; i < m_nodes.size(); i++) {
      poc_node node = (poc_node) m_nodes.get(i);
      if (node.m_lowers.isEmpty()) {
        return node;
      }
    }
    return null;
  }

  /** The base node: the bottom node. */
  public poc_node po_get_base_node()
  {
    return po_find_bottom_node_p();
  }

  /** The node whose data is equal to the data, or null. */
  public poc_node po_find_p(poi_data data)
  {
    for (int i = 0; i < m_nodes.size(); i++) {
      poc_node node = (poc_node) m_nodes.get(i);
      poi_data node_data = node.po_get_data();
      if (node_data == data
          || (node_data != null && data != null
              && (node_data.equals(data) || (node_data.le(data) && data.le(node_data))))) {
        return node;
      }
    }
    return null;
  }
}
