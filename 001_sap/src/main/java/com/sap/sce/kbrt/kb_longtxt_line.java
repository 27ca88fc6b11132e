package com.sap.sce.kbrt;

/**
 * A line of a long text, with its format.
 */
public interface kb_longtxt_line
{
  public Integer kb_get_lineid();

  public String kb_get_textform();

  public String kb_get_line();
}
