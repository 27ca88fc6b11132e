package com.sap.sxe.tms.imp;

/**
 * The types of justifications.
 */
public abstract class tmse_jtype
{
  /** A plain justification: the fact holds whenever its trigger holds. */
  public static final int C_JUSTIFICATION = 16;
  /** An assumption that the fact holds. */
  public static final int C_TRUE_ASSUMPTION = 32;
  /** An assumption that the fact does not hold. */
  public static final int C_FALSE_ASSUMPTION = 48;

  /** True for the three justification types. */
  public static boolean tmsx_legal_jtype_p(int jtype)
  {
    return jtype == C_JUSTIFICATION || jtype == C_TRUE_ASSUMPTION || jtype == C_FALSE_ASSUMPTION;
  }
}
