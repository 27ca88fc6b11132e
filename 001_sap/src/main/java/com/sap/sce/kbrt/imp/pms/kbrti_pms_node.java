package com.sap.sce.kbrt.imp.pms;

import java.util.Enumeration;

/**
 * A node of a pattern matching net: an SPN (a node of one SP and class) or a DNN (a join or
 * terminal node). The node index is the position of the node in the arrays of its control.
 */
public interface kbrti_pms_node
{
  public Integer get_uid();

  public int kbrt_pms_get_node_index();

  public void kbrt_pms_set_node_index(int index);

  public Enumeration kbrt_pms_get_node_successors();

  /**
   * @return the number of access indexes of the memory of this node
   */
  public int kbrt_pms_get_no_indexes();

  public kbrti_pms_segment kbrt_pms_get_segment();

  public boolean isEquivalent(Object obj);

  /**
   * Copies the node (with its predecessors) into another control, or finds its copy there.
   */
  public kbrti_pms_node kbrtx_pms_copy_node_to_control(kbrti_pms_control replicator);
}
