package com.sap.sxe.tms.imp;

/**
 * The truth maintenance system.
 */
public class tmsc
{
}
