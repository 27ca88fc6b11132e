package com.sap.sxe.util.imp;

/**
 * A physical unit.
 */
public class physical_unit_simple_imp implements physical_unit
{
}
