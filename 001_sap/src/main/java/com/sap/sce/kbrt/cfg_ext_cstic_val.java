package com.sap.sce.kbrt;

/**
 * A characteristic value of an instance in an external configuration.
 */
public interface cfg_ext_cstic_val
{
  public Integer get_inst_id();

  /**
   * @return the language independent name of the characteristic
   */
  public String get_charc();

  public String get_charc_txt();

  /**
   * @return the value in its external string form
   */
  public String get_value();

  public String get_value_txt();

  /**
   * @return the author code of the value
   */
  public String get_author();
}
