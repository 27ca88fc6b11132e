package com.sap.sxe.trc.imp;

/**
 * A module object.
 */
public class trc_module_obj
{
}
