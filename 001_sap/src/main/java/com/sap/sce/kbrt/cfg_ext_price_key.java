package com.sap.sce.kbrt;

/**
 * A pricing key (variant condition) of an instance in an external configuration.
 */
public interface cfg_ext_price_key
{
  public Integer get_inst_id();

  public String get_key();

  public double get_factor();

  /**
   * @return the factor as a plain decimal string
   */
  public String getFactorAsChar15();
}
