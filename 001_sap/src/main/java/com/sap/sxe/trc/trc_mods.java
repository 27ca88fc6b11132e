package com.sap.sxe.trc;

/**
 * Trace modules.
 */
public interface trc_mods
{
}
