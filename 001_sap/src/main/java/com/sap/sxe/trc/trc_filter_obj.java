package com.sap.sxe.trc;

/**
 * A trace filter.
 */
public interface trc_filter_obj
{
}
