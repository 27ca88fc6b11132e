package com.sap.sxe.tms.imp;

/**
 * Status constants.
 */
public class tmse_status
{
}
