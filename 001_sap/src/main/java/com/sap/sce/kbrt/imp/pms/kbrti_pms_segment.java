package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.tms.tmsi_segment;

/**
 * A segment (net) of a task: the dependencies of one type and priority, whose patterns share
 * the nodes of the net.
 */
public interface kbrti_pms_segment extends tmsi_segment
{
  public Integer get_uid();

  public String expl_get_text();

  /**
   * @return the type of the segment (the type of its dependencies)
   */
  public int kbrt_pms_get_segm_type();

  public int kbrt_pms_get_prio();

  /**
   * @return the control (task) the segment belongs to
   */
  public kbrti_pms_control kb_get_control();

  /**
   * @return the knowledge base of the segment
   */
  public kbrti_internal kbrtx_get_kb();
}
