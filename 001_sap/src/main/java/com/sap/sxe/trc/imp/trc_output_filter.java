package com.sap.sxe.trc.imp;

/**
 * An output filter.
 */
public class trc_output_filter
{
}
