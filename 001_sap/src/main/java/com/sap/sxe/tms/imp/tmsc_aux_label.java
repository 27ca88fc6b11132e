package com.sap.sxe.tms.imp;

/**
 * An auxiliary label.
 */
public class tmsc_aux_label
{
}
