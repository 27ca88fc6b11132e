package com.sap.sxe.trc;

/**
 * A trace message being created: its first line is given on creation, further lines are added.
 */
public interface trc_msg_in
{
  /**
   * Adds a line: the text of the message number of the message area, with up to four arguments,
   * indented.
   */
  public void add_line(int indent, String area, int msgnr, String var1, String var2, String var3, String var4);
}
