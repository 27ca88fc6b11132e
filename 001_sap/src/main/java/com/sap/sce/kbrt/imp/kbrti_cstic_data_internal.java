package com.sap.sce.kbrt.imp;

/**
 * The data of a characteristic in a class.
 */
public interface kbrti_cstic_data_internal
{
  public boolean kbrtx_get_local_invisible_p();

  public void kbrtx_set_local_invisible_p(boolean invisible_p);
}
