package com.sap.sxe.util;

/**
 * A term of a dependency.
 */
public interface termi
{
}
