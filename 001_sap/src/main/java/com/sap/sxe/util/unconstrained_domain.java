package com.sap.sxe.util;

import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.util.imp.po.po_binding;
import com.sap.sxe.util.imp.po.poi_data;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The domain of all values of a kind; the kind (validating domain) tells which empty domain
 * replaces it where one is needed: 17 boolean, 18 symbol, 19 numeric, 20 numeric interval.
 */
public class unconstrained_domain implements domain, Serializable
{
  private static final long serialVersionUID = 1L;

  public static final int C_BOOLEAN = 17;
  public static final int C_SYMBOL = 18;
  public static final int C_NUMERIC = 19;
  public static final int C_XNUMERIC_INTERVAL = 20;

  public static final unconstrained_domain C_UNCONSTRAINED_BOOLEAN_DOMAIN = new unconstrained_domain(C_BOOLEAN);
  public static final unconstrained_domain C_UNCONSTRAINED_SYMBOL_DOMAIN = new unconstrained_domain(C_SYMBOL);
  public static final unconstrained_domain C_UNCONSTRAINED_NUMERIC_DOMAIN = new unconstrained_domain(C_NUMERIC);
  public static final unconstrained_domain C_UNCONSTRAINED_XNUMERIC_INTERVAL = new unconstrained_domain(C_XNUMERIC_INTERVAL);

  private final int m_validating_domain_int;

  private unconstrained_domain(int validating_domain_int)
  {
    m_validating_domain_int = validating_domain_int;
  }

  /** The kind of domain: 17 boolean, 18 symbol, 19 numeric, 20 numeric interval. */
  public int util_get_validating_domain_int()
  {
    return m_validating_domain_int;
  }

  public boolean empty_p()
  {
    return false;
  }

  public boolean util_empty_domain_p()
  {
    return false;
  }

  public boolean util_unconstrained_domain_p()
  {
    return true;
  }

  public boolean util_atomic_sequence_p()
  {
    return false;
  }

  public boolean util_member_p(sequence_domain_element element)
  {
    return true;
  }

  public domain util_push(sequence_domain_element element)
  {
    throw new exc_access_error("the unconstrained domain cannot be changed");
  }

  /** All values but one are still all values as far as this domain can tell: it stays unchanged. */
  public domain util_delete(sequence_domain_element element)
  {
    return this;
  }

  public domain util_intersection(domain other)
  {
    return other.util_unconstrained_domain_p() ? this : other.utilx_copy_domain();
  }

  public domain util_union(domain other)
  {
    return this;
  }

  /** The domain cannot be changed, so it is its own copy. */
  public domain utilx_copy_domain()
  {
    return this;
  }

  public sequence_domain_element utilx_singleton_p()
  {
    return null;
  }

  /** Only an unconstrained domain includes all values. */
  public boolean le(poi_data other)
  {
    return other instanceof domain && ((domain) other).util_unconstrained_domain_p();
  }

  public po_binding intersection(po_binding other)
  {
    return util_intersection((domain) other);
  }

  public boolean type_p(cstic_type_descriptor typ)
  {
    return true;
  }

  private Object readResolve() throws ObjectStreamException
  {
    switch (m_validating_domain_int) {
      case C_BOOLEAN: return C_UNCONSTRAINED_BOOLEAN_DOMAIN;
      case C_SYMBOL: return C_UNCONSTRAINED_SYMBOL_DOMAIN;
      case C_NUMERIC: return C_UNCONSTRAINED_NUMERIC_DOMAIN;
      default: return C_UNCONSTRAINED_XNUMERIC_INTERVAL;
    }
  }

  public String toString()
  {
    return "#[unconstrained domain]";
  }
}
