package com.sap.sce.kbrt;

/**
 * A view a characteristic is shown in.
 */
public interface kb_view
{
  public char kb_get_code();
}
