package com.sap.sxe.trc;

/**
 * Trace module objects.
 */
public interface trc_mods_objs
{
}
