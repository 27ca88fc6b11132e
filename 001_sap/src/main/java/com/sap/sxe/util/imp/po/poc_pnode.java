package com.sap.sxe.util.imp.po;

/**
 * A node of a partial order that can tell whether another node is linked to it from above.
 */
public class poc_pnode extends poc_node
{
  private static final long serialVersionUID = 1L;

  public poc_pnode()
  {
  }

  /** True if the other node is this node or lies above it. */
  public boolean po_nodes_linked_p(poc_pnode other)
  {
    return other == this || pox_above_p(other);
  }
}
