package com.sap.sxe.tms.imp;

/**
 * A message sent when a trigger becomes active.
 */
public interface tmsi_activation_msg
{
}
