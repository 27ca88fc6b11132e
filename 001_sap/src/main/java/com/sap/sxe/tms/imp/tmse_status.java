/*
 * Defines the states of facts as int constants and maps each state to the name shown in dumps and
 * traces.
 */
package com.sap.sxe.tms.imp;

/**
 * The states of facts.
 */
public abstract class tmse_status
{
  public static final int C_UNREAD = -2;
  public static final int C_DELETED = -1;
  public static final int C_UNDECIDED = 0;
  public static final int C_OUT = 16;
  public static final int C_SPECIAL_IN = 48;
  public static final int C_IN = 64;

  /** The name of the state, for dumps and traces. */
  public static String pp_string(int status)
  {
    switch (status) {
      case C_UNREAD: return "unread";
      case C_DELETED: return "deleted";
      case C_UNDECIDED: return "undecided";
      case C_OUT: return "out";
      case C_SPECIAL_IN: return "special in";
      case C_IN: return "in";
      // Any value other than the six constants gets a generic name; for example, 32 gives "status
      // 32".
      default: return "status " + status;
    }
  }
}
