package com.sap.sxe.tms.imp;

/**
 * An auxiliary environment.
 */
public class tmsc_aux_environment
{
}
