/*
 * Wraps a created trace message with the handle it was recorded under. Level and module are copied
 * from the message at construction, and the text is read from the wrapped message on each request.
 */
package com.sap.sxe.trc.imp;

import com.sap.sxe.trc.trc_msg_out;

import java.io.Serializable;

/**
 * A message recorded in a trace, under its handle.
 */
public class trc_recorded_msg implements trc_msg_out, Serializable
{
  private static final long serialVersionUID = 1L;

  final int handle;
  final int level;
  final String module;
  private final trc_input_msg m_msg;

  public trc_recorded_msg(int handle, trc_input_msg msg)
  {
    this.handle = handle;
    this.level = msg.trcx_get_level();
    this.module = msg.trcx_get_module();
    m_msg = msg;
  }

  public int trc_get_handle()
  {
    return handle;
  }

  public int trc_get_level()
  {
    return level;
  }

  public String trc_get_module()
  {
    return module;
  }

  public String trc_get_text()
  {
    return m_msg.trcx_get_text();
  }

  public String toString()
  {
    // Gives handle, module, level, then text; for example, handle 3 in module RULE at level 2
    // gives "3 RULE 2: " followed by the text.
    return handle + " " + module + " " + level + ": " + trc_get_text();
  }
}
