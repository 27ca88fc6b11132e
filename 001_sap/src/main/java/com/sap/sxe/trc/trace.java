package com.sap.sxe.trc;

/**
 * A trace.
 */
public interface trace
{
}
