package com.sap.sxe.tms.imp;

/**
 * A label.
 */
public class tmsc_label
{
}
