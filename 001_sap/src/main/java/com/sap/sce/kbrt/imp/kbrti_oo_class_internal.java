package com.sap.sce.kbrt.imp;

/**
 * The loader's view of a class.
 */
public interface kbrti_oo_class_internal
{
  /**
   * Sets the position of the class in an ordered classification.
   */
  public void set_order(Integer position);

  public Integer get_order();
}
