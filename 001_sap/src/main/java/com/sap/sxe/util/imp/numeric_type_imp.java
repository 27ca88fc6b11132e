package com.sap.sxe.util.imp;

import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.numeric_domain;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.xnumeric_interval_domain;

/**
 * Base of the numeric types (integer, float, fixed point, date, time): their domains are sets of
 * numeric intervals.
 */
public abstract class numeric_type_imp extends bdt_type_imp
{
  protected numeric_type_imp(Integer length)
  {
    super(length);
  }

  public boolean util_has_domain_p()
  {
    return true;
  }

  public domain make_empty_domain()
  {
    return new xnumeric_interval_domain();
  }

  public domain make_unconstrained_domain()
  {
    return unconstrained_domain.C_UNCONSTRAINED_XNUMERIC_INTERVAL;
  }

  public atomic_sequence_domain create_atomic_domain()
  {
    return new numeric_domain();
  }
}
