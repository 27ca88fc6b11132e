package com.sap.sce.kbrt.imp.pms;

/**
 * A variable of a dependency in a net, bound to the facts of one SP.
 */
public interface kbrti_pms_variable
{
  public kbrti_pms_sp kbrt_pms_get_sp();
}
