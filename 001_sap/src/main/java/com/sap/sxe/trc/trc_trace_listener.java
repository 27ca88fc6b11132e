package com.sap.sxe.trc;

import com.sap.sxe.trc.imp.trc_recorded_msg;

import java.util.EventListener;

/**
 * Listens to a trace: to messages that pass its output filter and to changes of its output.
 */
public interface trc_trace_listener extends EventListener
{
  public void trace_message_added(trc_recorded_msg msg);

  /** The output of the trace changed as a whole (filter changed or trace deleted). */
  public void trace_output_changed();
}
