package com.sap.sxe.util;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.util.imp.po.po_binding;
import com.sap.sxe.util.imp.po.poi_data;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * An interval of numbers between a lower and an upper bound (xnumeric_bound). As a domain it
 * holds the numbers between its bounds; as an element of an interval domain it is ordered by its
 * lower, then its upper bound.
 * <p>
 * Interval types (util_get_interval_type): 0 unconstrained, 1 a single value, 2 [a, b), 3 [a, b],
 * 4 (a, b), 5 (a, b], 6 (-inf, b), 7 (-inf, b], 8 (a, inf), 9 [a, inf).
 */
public class xnumeric_interval implements xnumeric_domain, sequence_domain_element, comparable, Serializable
{
  private static final long serialVersionUID = 1L;

  private final xnumeric_bound m_lower;
  private final xnumeric_bound m_upper;

  public xnumeric_interval(xnumeric_bound lower, xnumeric_bound upper)
  {
    m_lower = lower;
    m_upper = upper;
  }

  /** The interval holding only the value. */
  public static xnumeric_interval util_singleton_from_value(numeric_value value)
  {
    xnumeric_bound bound = new xnumeric_bound(value, xnumeric_bound.C_INCLUSIVE);
    return new xnumeric_interval(bound, bound);
  }

  public xnumeric_bound get_lower_bound()
  {
    return m_lower;
  }

  public xnumeric_bound get_upper_bound()
  {
    return m_upper;
  }

  public double util_get_lower_bound()
  {
    return m_lower.util_get_value_as_float();
  }

  public double util_get_upper_bound()
  {
    return m_upper.util_get_value_as_float();
  }

  /** The interval type, see the class comment. */
  public int util_get_interval_type()
  {
    boolean low_infinite = m_lower.infinite_p();
    boolean high_infinite = m_upper.infinite_p();
    if (low_infinite && high_infinite) {
      return 0;
    }
    if (low_infinite) {
      return m_upper.inclusive_p() ? 7 : 6;
    }
    if (high_infinite) {
      return m_lower.inclusive_p() ? 9 : 8;
    }
    if (utilx_singleton_p() != null) {
      return 1;
    }
    if (m_lower.inclusive_p()) {
      return m_upper.inclusive_p() ? 3 : 2;
    }
    return m_upper.inclusive_p() ? 5 : 4;
  }

  /** The interval as text with the given texts of the bounds (null for an infinite bound). */
  public String util_interval_to_string(String lower, String upper)
  {
    String low = m_lower.infinite_p() || lower == null ? "-inf" : lower;
    String high = m_upper.infinite_p() || upper == null ? "inf" : upper;
    if (utilx_singleton_p() != null) {
      return low;
    }
    return (m_lower.inclusive_p() ? "[" : "(") + low + ", " + high + (m_upper.inclusive_p() ? "]" : ")");
  }

  /** True if the number lies in the interval. */
  public boolean util_contains_p(double x)
  {
    double low = util_get_lower_bound();
    double high = util_get_upper_bound();
    boolean above_low = m_lower.infinite_p() || (m_lower.inclusive_p() ? low <= x : low < x);
    boolean below_high = m_upper.infinite_p() || (m_upper.inclusive_p() ? x <= high : x < high);
    return above_low && below_high;
  }

  /** True if the interval holds no number. */
  public boolean empty_p()
  {
    if (m_lower.infinite_p() || m_upper.infinite_p()) {
      return m_lower.get_bound_type() == xnumeric_bound.C_PLUS_INFINITY
          || m_upper.get_bound_type() == xnumeric_bound.C_MINUS_INFINITY;
    }
    double low = util_get_lower_bound();
    double high = util_get_upper_bound();
    return low > high || (low == high && !(m_lower.inclusive_p() && m_upper.inclusive_p()));
  }

  public boolean util_empty_domain_p()
  {
    return empty_p();
  }

  public boolean util_unconstrained_domain_p()
  {
    return false;
  }

  public boolean util_atomic_sequence_p()
  {
    return false;
  }

  /** True if the whole interval lies below the value. */
  public boolean lt(numeric_value value)
  {
    double x = value.util_get_value_as_float();
    return !m_upper.infinite_p() && (m_upper.inclusive_p() ? util_get_upper_bound() < x : util_get_upper_bound() <= x);
  }

  public boolean lt(int_value value)
  {
    return lt((numeric_value) value);
  }

  /** True if the whole interval lies above the value. */
  public boolean gt(numeric_value value)
  {
    double x = value.util_get_value_as_float();
    return !m_lower.infinite_p() && (m_lower.inclusive_p() ? util_get_lower_bound() > x : util_get_lower_bound() >= x);
  }

  public boolean gt(int_value value)
  {
    return gt((numeric_value) value);
  }

  /** The order of intervals: by the lower bound, then by the upper bound. */
  public boolean lt(Object other)
  {
    if (other instanceof numeric_value) {
      return lt((numeric_value) other);
    }
    if (!(other instanceof xnumeric_interval)) {
      return false;
    }
    xnumeric_interval interval = (xnumeric_interval) other;
    int lower = compare_lower(m_lower, interval.m_lower);
    if (lower != 0) {
      return lower < 0;
    }
    return compare_upper(m_upper, interval.m_upper) < 0;
  }

  /** Compares lower bounds: the one that admits smaller numbers is less. */
  static int compare_lower(xnumeric_bound a, xnumeric_bound b)
  {
    int result = Double.compare(a.util_get_value_as_float(), b.util_get_value_as_float());
    if (result != 0 || a.infinite_p()) {
      return result;
    }
    return a.inclusive_p() == b.inclusive_p() ? 0 : (a.inclusive_p() ? -1 : 1);
  }

  /** Compares upper bounds: the one that admits greater numbers is greater. */
  static int compare_upper(xnumeric_bound a, xnumeric_bound b)
  {
    int result = Double.compare(a.util_get_value_as_float(), b.util_get_value_as_float());
    if (result != 0 || a.infinite_p()) {
      return result;
    }
    return a.inclusive_p() == b.inclusive_p() ? 0 : (a.inclusive_p() ? 1 : -1);
  }

  /** True if the other interval lies within this one. */
  public boolean util_contains_interval_p(xnumeric_interval other)
  {
    return other.empty_p() || (compare_lower(m_lower, other.m_lower) <= 0 && compare_upper(m_upper, other.m_upper) >= 0);
  }

  public boolean util_member_p(sequence_domain_element element)
  {
    if (element instanceof numeric_value) {
      return util_contains_p(((numeric_value) element).util_get_value_as_float());
    }
    if (element instanceof xnumeric_interval) {
      return util_contains_interval_p((xnumeric_interval) element);
    }
    return false;
  }

  public domain util_push(sequence_domain_element element)
  {
    throw new exc_access_error("an interval cannot be changed; use an xnumeric_interval_domain");
  }

  /** The interval of the numbers in both intervals. */
  public xnumeric_interval util_intersect_interval(xnumeric_interval other)
  {
    xnumeric_bound lower = compare_lower(m_lower, other.m_lower) >= 0 ? m_lower : other.m_lower;
    xnumeric_bound upper = compare_upper(m_upper, other.m_upper) <= 0 ? m_upper : other.m_upper;
    return new xnumeric_interval(lower, upper);
  }

  public domain util_intersection(domain other)
  {
    if (other.util_unconstrained_domain_p()) {
      return this;
    }
    if (other instanceof xnumeric_interval) {
      return util_intersect_interval((xnumeric_interval) other);
    }
    return other.util_intersection(this);
  }

  public domain util_union(domain other)
  {
    if (other.util_unconstrained_domain_p()) {
      return other;
    }
    xnumeric_interval_domain result = new xnumeric_interval_domain();
    result.util_push(this);
    return result.util_union(other);
  }

  /** The numbers of this interval that are not in the element (a value or an interval). */
  public domain util_delete(sequence_domain_element element)
  {
    xnumeric_interval removed = element instanceof numeric_value
        ? util_singleton_from_value((numeric_value) element) : (xnumeric_interval) element;
    xnumeric_interval_domain result = new xnumeric_interval_domain();
    if (removed.empty_p() || util_intersect_interval(removed).empty_p()) {
      result.util_push(this);
      return result;
    }
    // the part below the removed interval: up to its lower bound, which it does not include
    if (!removed.m_lower.infinite_p()) {
      xnumeric_bound upper = new xnumeric_bound(removed.m_lower.get_bound_value(),
          removed.m_lower.inclusive_p() ? xnumeric_bound.C_EXCLUSIVE : xnumeric_bound.C_INCLUSIVE);
      xnumeric_interval below = util_intersect_interval(new xnumeric_interval(m_lower, upper));
      if (!below.empty_p()) {
        result.util_push(below);
      }
    }
    // the part above the removed interval
    if (!removed.m_upper.infinite_p()) {
      xnumeric_bound lower = new xnumeric_bound(removed.m_upper.get_bound_value(),
          removed.m_upper.inclusive_p() ? xnumeric_bound.C_EXCLUSIVE : xnumeric_bound.C_INCLUSIVE);
      xnumeric_interval above = util_intersect_interval(new xnumeric_interval(lower, m_upper));
      if (!above.empty_p()) {
        result.util_push(above);
      }
    }
    return result;
  }

  /** Intervals cannot be changed, so an interval is its own copy. */
  public domain utilx_copy_domain()
  {
    return this;
  }

  /** The value if the interval holds exactly one number, else null. */
  public sequence_domain_element utilx_singleton_p()
  {
    if (m_lower.infinite_p() || m_upper.infinite_p() || !m_lower.inclusive_p() || !m_upper.inclusive_p()) {
      return null;
    }
    if (Double.compare(util_get_lower_bound(), util_get_upper_bound()) != 0) {
      return null;
    }
    return m_lower.get_bound_value();
  }

  public boolean le(poi_data other)
  {
    if (!(other instanceof domain)) {
      return false;
    }
    domain dom = (domain) other;
    if (dom.util_unconstrained_domain_p() || dom.util_member_p(this)) {
      return true;
    }
    sequence_domain_element single = utilx_singleton_p();
    return single != null && dom.util_member_p(single);
  }

  public po_binding intersection(po_binding other)
  {
    return util_intersection((domain) other);
  }

  /** True if the bound values are of the type. */
  public boolean type_p(cstic_type_descriptor typ)
  {
    return (m_lower.infinite_p() || m_lower.get_bound_value().type_p(typ))
        && (m_upper.infinite_p() || m_upper.get_bound_value().type_p(typ));
  }

  public boolean equals(Object other)
  {
    return other instanceof xnumeric_interval
        && m_lower.equals(((xnumeric_interval) other).m_lower)
        && m_upper.equals(((xnumeric_interval) other).m_upper);
  }

  public int hashCode()
  {
    return 31 * m_lower.hashCode() + m_upper.hashCode();
  }

  public String toString()
  {
    return util_interval_to_string(String.valueOf(m_lower), String.valueOf(m_upper));
  }
}
