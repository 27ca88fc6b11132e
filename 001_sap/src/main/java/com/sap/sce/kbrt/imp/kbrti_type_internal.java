package com.sap.sce.kbrt.imp;

/**
 * The loader's view of a type: the steps that build its characteristic table.
 */
public interface kbrti_type_internal
{
  public void kbrtx_inherit_attachments();

  public void kbrtx_sort_characteristics();

  public void kbrtx_inherit_data();
}
