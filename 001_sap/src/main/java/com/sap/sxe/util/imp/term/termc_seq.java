package com.sap.sxe.util.imp.term;

import java.util.Vector;

/**
 * A sequence of terms.
 */
public class termc_seq extends Vector
{
  private static final long serialVersionUID = 1L;

  public termc_seq()
  {
  }
}
