package com.sap.sxe.tms.imp;

/**
 * Receives a message when the trigger it is registered with becomes inactive.
 */
public interface tmsi_inactivation_msg
{
  /** The trigger became inactive. */
  public void tms_inactivation_msg();

  public boolean tms_registered_tiam_p();

  public void tms_set_registered_tiam(boolean registered);
}
