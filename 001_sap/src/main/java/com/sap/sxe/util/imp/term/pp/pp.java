package com.sap.sxe.util.imp.term.pp;

/**
 * A pretty printer.
 */
public class pp
{
}
