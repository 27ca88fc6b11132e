package com.sap.sxe.trc.imp;

/**
 * A recorded message.
 */
public class trc_recorded_msg
{
}
