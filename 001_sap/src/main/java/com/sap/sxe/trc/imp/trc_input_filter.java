package com.sap.sxe.trc.imp;

/**
 * An input filter.
 */
public class trc_input_filter
{
}
