package com.sap.sxe.trc;

/**
 * A trace output message.
 */
public interface trc_msg_out
{
}
