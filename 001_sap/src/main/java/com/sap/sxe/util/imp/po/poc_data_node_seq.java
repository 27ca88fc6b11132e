package com.sap.sxe.util.imp.po;

import com.sap.sxe.sys.seq.cons_cell;

/**
 * A sequence of nodes found in a partial order (e.g. the direct uppers of a node), in the order
 * they were added.
 */
public class poc_data_node_seq extends poc_node_seq
{
  private static final long serialVersionUID = 1L;

  public poc_data_node_seq()
  {
  }

  /** Adds the node at the end. */
  public void pushz(Object node)
  {
    m_nodes.addLast(node);
  }

  /** The nodes as a cons list (cons_cell.C_NIL if there are none). */
  public Object pox_get_cons()
  {
    cons_cell result = cons_cell.C_NIL;
    for (int i = m_nodes.size() - 1; i >= 0; i--) {
      result = new cons_cell(m_nodes.get(i), result);
    }
    return result;
  }
}
