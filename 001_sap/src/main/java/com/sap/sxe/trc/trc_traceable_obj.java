package com.sap.sxe.trc;

/**
 * An object of the engine that trace messages can be about (and trace filters can select).
 */
public interface trc_traceable_obj
{
}
