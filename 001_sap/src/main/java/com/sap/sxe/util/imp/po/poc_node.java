package com.sap.sxe.util.imp.po;

import com.sap.sxe.sys.seq.cons_cell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of a partial order (poc_po). The node is ordered by its data (po_get_data): it lies
 * below the nodes whose data is greater (more general) and above those whose data is less (more
 * special). Only the direct links are kept: the direct uppers of a node are the least nodes
 * above it, its direct lowers the greatest nodes below it.
 */
public class poc_node implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** The partial order the node is in, or null. */
  protected poc_po m_po;
  /** The direct uppers and lowers, in the order they were linked. */
  protected final List m_uppers = new ArrayList(2);
  protected final List m_lowers = new ArrayList(2);

  public poc_node()
  {
  }

  /** The data the node is ordered by; by default the node itself if it is data. */
  public poi_data po_get_data()
  {
    return this instanceof poi_data ? (poi_data) this : null;
  }

  /** The partial order the node is in, or null. */
  public poc_po po_find_po_p()
  {
    return m_po;
  }

  /** Removes the node from its partial order; its lowers are linked to its uppers. */
  public void po_delete_node()
  {
    if (m_po != null) {
      m_po.pox_delete_node(this);
    }
  }

  static Object cons(List nodes)
  {
    cons_cell result = cons_cell.C_NIL;
    for (int i = nodes.size() - 1; i >= 0; i--) {
      result = new cons_cell(nodes.get(i), result);
    }
    return result;
  }

  /** The direct uppers as a cons list. */
  public Object pox_direct_uppers()
  {
    return cons(m_uppers);
  }

  /** The direct lowers as a cons list. */
  public Object pox_direct_lowers()
  {
    return cons(m_lowers);
  }

  /** The direct uppers (more general nodes) as a cons list. */
  public Object po_direct_uppers()
  {
    return pox_direct_uppers();
  }

  /** The direct lowers (more special nodes) as a cons list. */
  public Object po_direct_lowers()
  {
    return pox_direct_lowers();
  }

  /** The top node of the partial order of this node, or null. */
  public poc_node pox_find_top_node_p()
  {
    return m_po == null ? null : m_po.po_find_top_node_p();
  }

  /** The base (bottom) node of the partial order of this node, or null. */
  public poc_node pox_find_base_node_p()
  {
    return m_po == null ? null : m_po.po_find_bottom_node_p();
  }

  public poc_node po_find_top_node_p()
  {
    return pox_find_top_node_p();
  }

  public poc_node po_find_bottom_node_p()
  {
    return pox_find_base_node_p();
  }

  /** All nodes below this one (more special), each once, nearest first. */
  public Enumeration pox_lower_elements()
  {
    return Collections.enumeration(closure(m_lowers, false));
  }

  /** All nodes above this one (more general), each once, nearest first. */
  public Enumeration pox_upper_elements()
  {
    return Collections.enumeration(closure(m_uppers, true));
  }

  private static Set closure(List start, boolean upwards)
  {
    Set result = new LinkedHashSet();
    List todo = new ArrayList(start);
    for (int i = 0; i < todo.size(); i++) {
      poc_node node = (poc_node) todo.get(i);
      if (result.add(node)) {
        todo.addAll(upwards ? node.m_uppers : node.m_lowers);
      }
    }
    return result;
  }

  /** True if the other node lies above this one. */
  public boolean pox_above_p(poc_node other)
  {
    return closure(m_uppers, true).contains(other);
  }

  /** A new, empty sequence of data nodes; subclasses may hand out their own kind of sequence. */
  protected poc_data_node_seq pox_make_data_node_seq()
  {
    return new poc_data_node_seq();
  }

  /** The direct uppers (the least nodes above this one). */
  public poc_data_node_seq po_get_min_data_uppers()
  {
    poc_data_node_seq result = pox_make_data_node_seq();
    for (int i = 0; i < m_uppers.size(); i++) {
      result.pushz(m_uppers.get(i));
    }
    return result;
  }

  /** The direct lowers (the greatest nodes below this one). */
  public poc_data_node_seq po_get_max_data_lowers()
  {
    poc_data_node_seq result = pox_make_data_node_seq();
    for (int i = 0; i < m_lowers.size(); i++) {
      result.pushz(m_lowers.get(i));
    }
    return result;
  }
}
