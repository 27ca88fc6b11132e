package com.sap.sxe.trc.imp;

import com.sap.sxe.sys.seq.vector;

/**
 * The messages recorded in a trace (trc_recorded_msg), oldest first.
 */
public class trcx_trace_recorded extends vector
{
  private static final long serialVersionUID = 1L;

  public trcx_trace_recorded()
  {
  }
}
