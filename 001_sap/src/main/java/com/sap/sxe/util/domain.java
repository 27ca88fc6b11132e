package com.sap.sxe.util;

import com.sap.sxe.util.imp.po.po_binding;

/**
 * A set of values a characteristic may take: the single values of a sequence domain, numeric
 * intervals, or all values (unconstrained_domain). Domains are ordered by inclusion (le: this is
 * a subset of the other), which places the facts binding them in their partial order.
 */
public interface domain extends cstic_value, po_binding
{
  /** True if the domain has no value. */
  public boolean empty_p();

  /** True if the domain has no value. */
  public boolean util_empty_domain_p();

  /** True for the domain of all values. */
  public boolean util_unconstrained_domain_p();

  /** True if the domain is a sequence of single values (no intervals). */
  public boolean util_atomic_sequence_p();

  /** True if the element (a value, an interval or an instance) lies in the domain. */
  public boolean util_member_p(sequence_domain_element element);

  /** Adds the element to the domain and returns the domain. */
  public domain util_push(sequence_domain_element element);

  /** A new domain of the values of this domain without the element (a value or an interval). */
  public domain util_delete(sequence_domain_element element);

  /** A new domain of the values in both domains. */
  public domain util_intersection(domain other);

  /** A new domain of the values in either domain. */
  public domain util_union(domain other);

  /** A copy of the domain that can be changed without changing this one. */
  public domain utilx_copy_domain();

  /** The only element if the domain has exactly one value, else null. */
  public sequence_domain_element utilx_singleton_p();
}
