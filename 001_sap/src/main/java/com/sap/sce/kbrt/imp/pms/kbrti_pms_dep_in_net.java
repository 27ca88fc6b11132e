package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.kb_dependency;
import com.sap.sxe.util.symbol_value;

/**
 * A dependency whose condition is a pattern of a net.
 */
public interface kbrti_pms_dep_in_net extends kb_dependency
{
  public kbrti_pms_segment kbrt_pms_get_segment();

  public int kbrtx_pms_get_dep_type();

  public int kbrt_pms_get_prio();

  public kbrti_pms_variable kbrt_pms_get_var(symbol_value var_name);

  public Integer get_uid();
}
