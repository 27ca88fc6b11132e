package com.sap.sxe.tms.imp;

/**
 * Receives a message when the fact or trigger it is registered with becomes active. The
 * registered flag keeps it from being registered twice.
 */
public interface tmsi_activation_msg
{
  /** The fact or trigger became active. */
  public void tms_activation_msg();

  public boolean tms_registered_tam_p();

  public void tms_set_registered_tam(boolean registered);
}
