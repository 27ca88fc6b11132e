package com.sap.sxe.trc.imp;

/**
 * A recorded trace.
 */
public class trcx_trace_recorded
{
}
