/*
 * Holds one product variant of a standard product as an immutable, serializable record. It stores
 * the logical system, both product ids, the validity interval, the saved external configuration
 * and whether the variant supports configuration. Each field is set once in the constructor and
 * only read back afterwards.
 */
package com.sap.sce.casebase;

import com.sap.sce.front.base.ExtConfig;
import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;

/**
 * A product variant of a standard product, with its configuration and validity.
 */
public class DefaultCase implements Case, Serializable
{
  private final String logsys;
  private final String productId;
  private final String standardProductId;
  private final SAPDate firstValidDate;
  private final SAPDate lastValidDate;
  private final ExtConfig extConfig;
  private final boolean supportsConfiguration;

  /**
   * Stores each argument as given, with no checks. A null extConfig makes ExactIndex skip this
   * case in every search.
   */
  public DefaultCase(String logsys, String productId, String standardProductId, SAPDate firstValidDate,
      SAPDate lastValidDate, ExtConfig extConfig, boolean supportsConfiguration)
  {
    this.logsys = logsys;
    this.productId = productId;
    this.standardProductId = standardProductId;
    this.firstValidDate = firstValidDate;
    this.lastValidDate = lastValidDate;
    this.extConfig = extConfig;
    this.supportsConfiguration = supportsConfiguration;
  }

  public String getProductId()
  {
    return productId;
  }

  public String getStandardProductId()
  {
    return standardProductId;
  }

  public String getLogsys()
  {
    return logsys;
  }

  public SAPDate getFirstValidDate()
  {
    return firstValidDate;
  }

  public SAPDate getLastValidDate()
  {
    return lastValidDate;
  }

  public ExtConfig getExtConfig()
  {
    return extConfig;
  }

  public boolean supportsConfiguration()
  {
    return supportsConfiguration;
  }

  /**
   * Yields the product id alone, which is the same text Match.toString prints before the distance.
   */
  public String toString()
  {
    return productId;
  }
}
