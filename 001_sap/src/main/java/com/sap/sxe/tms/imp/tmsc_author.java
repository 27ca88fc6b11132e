package com.sap.sxe.tms.imp;

import com.sap.sxe.tms.tmsi_author;

/**
 * An author.
 */
public class tmsc_author implements tmsi_author
{
}
