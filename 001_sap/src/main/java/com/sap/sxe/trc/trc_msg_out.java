package com.sap.sxe.trc;

/**
 * A recorded trace message, as it is shown.
 */
public interface trc_msg_out
{
  /** The handle of the message in its trace (1 for the first). */
  public int trc_get_handle();

  public int trc_get_level();

  public String trc_get_module();

  /** The text of the message, one line per line of the message. */
  public String trc_get_text();
}
