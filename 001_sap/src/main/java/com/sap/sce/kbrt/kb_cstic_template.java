package com.sap.sce.kbrt;

/**
 * The entry template of a characteristic; toString gives the entry field mask.
 */
public interface kb_cstic_template
{
  /**
   * @return the entry field mask
   */
  public String toString();
}
