package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * The lines (kb_longtxt_line) of a long text of a knowledge-base object.
 */
public interface kb_longtxt_seq extends read_only_sequence
{
  public String kb_get_text_as_string();

  /**
   * @param formatted true to keep the line breaks of the text format of the lines
   */
  public String kb_get_text_as_string(boolean formatted);
}
