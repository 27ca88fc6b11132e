package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.seq.binary_predicate;

import java.io.Serializable;

/**
 * Orders class characteristics.
 */
public final class cstic_order implements binary_predicate, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Orders class characteristics by their local position.
   */
  public static final cstic_order C_LOCAL_ORDER = new cstic_order();

  private cstic_order()
  {
  }

  /**
   * @return true if the first class characteristic comes before the second
   */
  public boolean execute(Object o1, Object o2)
  {
    return ((kbrti_class_cstic_internal) o1).kbrtx_get_local_position()
      < ((kbrti_class_cstic_internal) o2).kbrtx_get_local_position();
  }
}
