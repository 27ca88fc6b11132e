package com.sap.sce.casebase;

import java.util.Enumeration;

/**
 * A partition of the values of a feature into numbered parts.
 */
public interface ValuePartition
{
  /**
   * @return the number of parts
   */
  public int getSize();

  /**
   * @return the number of the part of the value, -1 if the value is unknown
   */
  public int getIndexOf(String value);

  /**
   * @return the first value of each part
   */
  public Enumeration getValues();
}
