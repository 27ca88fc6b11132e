package com.sap.sxe.trc.imp;

import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.trc.trc_filtered_trace;

/**
 * The shown messages of a trace (trc_recorded_msg), oldest first.
 */
public class trc_trace_output extends vector implements trc_filtered_trace
{
  private static final long serialVersionUID = 1L;

  public trc_trace_output()
  {
  }
}
