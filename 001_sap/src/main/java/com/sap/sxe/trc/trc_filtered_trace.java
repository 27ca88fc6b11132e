package com.sap.sxe.trc;

/**
 * A filtered trace.
 */
public interface trc_filtered_trace
{
}
