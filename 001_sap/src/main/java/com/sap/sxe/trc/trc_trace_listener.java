package com.sap.sxe.trc;

/**
 * A trace listener.
 */
public interface trc_trace_listener
{
}
