package com.sap.sxe.util.imp;

/**
 * An object that is saved to and loaded from a stream.
 */
public interface persistent_object
{
}
