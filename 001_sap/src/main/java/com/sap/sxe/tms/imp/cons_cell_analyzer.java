package com.sap.sxe.tms.imp;

/**
 * Analyzes cons cells.
 */
public class cons_cell_analyzer
{
}
