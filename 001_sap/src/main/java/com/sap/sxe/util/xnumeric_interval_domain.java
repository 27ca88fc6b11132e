package com.sap.sxe.util;


import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A domain of numbers given by a set of intervals. A single number pushed into it is kept as
 * the interval holding only that number.
 */
public class xnumeric_interval_domain extends sequence_domain implements xnumeric_domain
{
  private static final long serialVersionUID = 1L;

  public xnumeric_interval_domain()
  {
  }

  public domain util_push(sequence_domain_element element)
  {
    if (element instanceof numeric_value) {
      add(xnumeric_interval.util_singleton_from_value((numeric_value) element));
    } else {
      add(element);
    }
    return this;
  }

  /** True if one of the intervals holds the element (a number or an interval). */
  public boolean util_member_p(sequence_domain_element element)
  {
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object interval = e.nextElement();
      if (interval instanceof xnumeric_interval && ((xnumeric_interval) interval).util_member_p(element)) {
        return true;
      }
    }
    return super.util_member_p(element);
  }

  public boolean empty_p()
  {
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object interval = e.nextElement();
      if (!(interval instanceof xnumeric_interval) || !((xnumeric_interval) interval).empty_p()) {
        return false;
      }
    }
    return true;
  }

  public boolean util_empty_domain_p()
  {
    return empty_p();
  }

  /** A new domain of the intersections of the intervals of both domains. */
  public domain util_intersection(domain other)
  {
    if (other.util_unconstrained_domain_p()) {
      return utilx_copy_domain();
    }
    List others = new ArrayList();
    if (other instanceof xnumeric_interval) {
      others.add(other);
    } else if (other instanceof xnumeric_interval_domain) {
      for (Enumeration e = ((xnumeric_interval_domain) other).elements(); e.hasMoreElements();) {
        others.add(e.nextElement());
      }
    } else {
      return super.util_intersection(other);
    }
    xnumeric_interval_domain result = new xnumeric_interval_domain();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      xnumeric_interval interval = (xnumeric_interval) e.nextElement();
      for (int i = 0; i < others.size(); i++) {
        xnumeric_interval common = interval.util_intersect_interval((xnumeric_interval) others.get(i));
        if (!common.empty_p()) {
          result.util_push(common);
        }
      }
    }
    return result;
  }

  /** The numbers of the domain without the element (a number or an interval). */
  public domain util_delete(sequence_domain_element element)
  {
    xnumeric_interval_domain result = new xnumeric_interval_domain();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object interval = e.nextElement();
      if (interval instanceof xnumeric_interval) {
        result.addAll((xnumeric_interval_domain) ((xnumeric_interval) interval).util_delete(element));
      }
    }
    return result;
  }

  /** True if the domain holds single numbers only: each of its intervals holds exactly one. */
  public boolean util_atomic_sequence_p()
  {
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object interval = e.nextElement();
      if (!(interval instanceof xnumeric_interval) || ((xnumeric_interval) interval).utilx_singleton_p() == null) {
        return false;
      }
    }
    return true;
  }

  /** The only number if the domain holds exactly one, else null. */
  public sequence_domain_element utilx_singleton_p()
  {
    if (size() != 1) {
      return null;
    }
    Object interval = first();
    return interval instanceof xnumeric_interval ? ((xnumeric_interval) interval).utilx_singleton_p() : null;
  }

}
