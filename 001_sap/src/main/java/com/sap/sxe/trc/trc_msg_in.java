package com.sap.sxe.trc;

/**
 * A trace input message.
 */
public interface trc_msg_in
{
}
