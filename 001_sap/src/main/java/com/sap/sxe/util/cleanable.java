package com.sap.sxe.util;

/**
 * An object that releases its resources when asked to.
 */
public interface cleanable
{
}
