package com.sap.sxe.trc;

/**
 * A traceable object.
 */
public interface trc_traceable_obj
{
}
