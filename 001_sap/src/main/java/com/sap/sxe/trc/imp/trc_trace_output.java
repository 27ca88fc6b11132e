package com.sap.sxe.trc.imp;

/**
 * A trace output.
 */
public class trc_trace_output
{
}
