package com.sap.sxe.util.imp.po;

/**
 * A partial order with a designated top node and, optionally, a designated base node: the
 * first fact of a facet is its top, whatever is inserted later.
 */
public class poc_spo_t extends poc_po
{
  private static final long serialVersionUID = 1L;

  protected poc_node m_top;
  protected poc_node m_base;

  public poc_spo_t(poi_author author, poc_node top_node, poc_node base_node)
  {
    super(author, top_node);
    m_top = top_node;
    m_base = base_node;
    if (base_node != null) {
      po_isrt_node(base_node);
    }
  }

  /** The designated top node while it is in the order, else the first node without uppers. */
  public poc_node po_find_top_node_p()
  {
    if (m_top != null && m_nodes.contains(m_top)) {
      return m_top;
    }
    return super.po_find_top_node_p();
  }

  /** The designated base node while it is in the order, else the first node without lowers. */
  public poc_node po_get_base_node()
  {
    if (m_base != null && m_nodes.contains(m_base)) {
      return m_base;
    }
    return super.po_get_base_node();
  }
}
