package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.seq.comparator_constants;
import com.sap.sxe.sys.seq.ordered_set;

/**
 * An environment of the ATMS: a set of assumptions (assumption justifications), sorted by their
 * order.
 */
public class tmsc_aux_environment extends ordered_set
{
  private static final long serialVersionUID = 1L;

  public tmsc_aux_environment()
  {
    super(comparator_constants.C_SYS_COMPARABLE_COMPARATOR);
  }

  /** A new environment of the assumptions of both environments. */
  public tmsc_aux_environment tms_union_environments(tmsc_aux_environment other)
  {
    tmsc_aux_environment result = new tmsc_aux_environment();
    result.addAll(this);
    result.addAll(other);
    return result;
  }

  public String toString()
  {
    StringBuffer result = new StringBuffer("{");
    for (java.util.Iterator it = iterator(); it.hasNext();) {
      result.append(it.next());
      if (it.hasNext()) {
        result.append(", ");
      }
    }
    return result.append('}').toString();
  }
}
