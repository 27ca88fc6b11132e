package com.sap.sce.kbrt;

/**
 * A line of a long text, with its format code.
 */
public interface kb_longtxt_line
{
  public String kb_get_textform();

  public String kb_get_line();
}
