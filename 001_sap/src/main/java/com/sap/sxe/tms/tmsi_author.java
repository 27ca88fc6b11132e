package com.sap.sxe.tms;

/**
 * The author of a justification.
 */
public interface tmsi_author
{
}
