package com.sap.sce.kbrt;

/**
 * An element of a restricted characteristic domain in an external configuration: a single value,
 * or an interval from get_value to get_value_to whose bounds get_valcode describes (0 means a
 * single value).
 */
public interface cfg_ext_cstic_dom_element
{
  public Integer get_inst_id();

  public String get_charc();

  public String get_value();

  public String get_value_to();

  public int get_valcode();
}
