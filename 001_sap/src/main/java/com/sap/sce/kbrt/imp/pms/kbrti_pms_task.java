package com.sap.sce.kbrt.imp.pms;

/**
 * A task of a knowledge base: a control with the nets of its segments. The tasks of a knowledge
 * base are ordered by their sequence number.
 */
public interface kbrti_pms_task extends kbrti_pms_control
{
  /**
   * @return the task after this one in the knowledge base, or null
   */
  public kbrti_pms_task kbrt_get_next_task();

  public Integer get_uid();
}
