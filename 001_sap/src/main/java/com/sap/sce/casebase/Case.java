package com.sap.sce.casebase;

import com.sap.sce.front.base.ExtConfig;
import com.sap.sxe.sys.SAPDate;

/**
 * The case interface allows access to the case data and provides access to the
 * configuration .
 */
public interface Case
{
  /**
   * Returns the id of this case.
   * 
   * @return the id of this case
   */
  public String getProductId();

  /**
   * Returns the id of the standard product of this case.
   * 
   * @return the id of the standard product of this case
   */
  public String getStandardProductId();

  /**
   * returns the logical system
   */
  public String getLogsys();

  /**
   * Returns the first date this case is valid.
   * 
   * @return the first date this case is valid
   */
  public SAPDate getFirstValidDate();

  /**
   * Returns the last date this case is valid.
   * 
   * @return the last date this case is valid
   */
  public SAPDate getLastValidDate();

  /**
   * Returns the configuration of this case.
   * 
   * @return the configuration
   */
  public ExtConfig getExtConfig();

  /**
   * Returns whether this case supports the creation of a configuration. This is
   * the case if it carries a valid configuration.
   * 
   * @return whether this case supports the creation of a configuration
   */
  public boolean supportsConfiguration();
}
