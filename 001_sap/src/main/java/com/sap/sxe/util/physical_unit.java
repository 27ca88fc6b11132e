package com.sap.sxe.util;

/**
 * A physical unit of measure.
 */
public interface physical_unit extends unit
{
}
