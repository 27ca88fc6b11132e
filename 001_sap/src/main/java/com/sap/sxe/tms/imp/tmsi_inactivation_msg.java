package com.sap.sxe.tms.imp;

/**
 * A message sent when a trigger becomes inactive.
 */
public interface tmsi_inactivation_msg
{
}
