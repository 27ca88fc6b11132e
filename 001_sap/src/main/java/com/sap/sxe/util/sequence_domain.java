package com.sap.sxe.util;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.util.imp.po.po_binding;
import com.sap.sxe.util.imp.po.poi_data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * A domain given by its elements (values, intervals or instances), kept sorted in their order
 * (comparable.lt; elements that cannot be compared so are sorted by their text). Elements are
 * members if they are equal to an element of the domain.
 */
public abstract class sequence_domain extends ordered_set implements domain
{
  private static final long serialVersionUID = 1L;

  /** Orders the elements by lt, falling back to their text where lt does not apply. */
  static final Comparator C_ELEMENT_ORDER = new element_order();

  protected sequence_domain()
  {
    super(C_ELEMENT_ORDER);
  }

  /** A new, empty domain of the same kind. */
  protected sequence_domain utilx_make_empty_domain()
  {
    try {
      return getClass().newInstance();
    } catch (Exception e) {
      throw new exc_internal_error("utilx_make_empty_domain", getClass().getName(), e);
    }
  }

  public boolean empty_p()
  {
    return isEmpty();
  }

  public boolean util_empty_domain_p()
  {
    return isEmpty();
  }

  public boolean util_unconstrained_domain_p()
  {
    return false;
  }

  public boolean util_atomic_sequence_p()
  {
    return false;
  }

  public boolean util_member_p(sequence_domain_element element)
  {
    if (element == null) {
      return false;
    }
    for (Enumeration e = elements(); e.hasMoreElements();) {
      if (element.equals(e.nextElement())) {
        return true;
      }
    }
    return false;
  }

  public domain util_push(sequence_domain_element element)
  {
    add(element);
    return this;
  }

  /** A domain of this kind holding only the element. */
  public sequence_domain util_singleton_from_value(sequence_domain_element element)
  {
    sequence_domain result = utilx_make_empty_domain();
    result.util_push(element);
    return result;
  }

  public domain util_delete(sequence_domain_element element)
  {
    sequence_domain result = utilx_make_empty_domain();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object member = e.nextElement();
      if (!member.equals(element)) {
        result.add(member);
      }
    }
    return result;
  }

  public domain util_intersection(domain other)
  {
    if (other.util_unconstrained_domain_p()) {
      return utilx_copy_domain();
    }
    sequence_domain result = utilx_make_empty_domain();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      sequence_domain_element element = (sequence_domain_element) e.nextElement();
      if (other.util_member_p(element)) {
        result.util_push(element);
      }
    }
    return result;
  }

  public domain util_union(domain other)
  {
    if (other.util_unconstrained_domain_p()) {
      return other;
    }
    sequence_domain result = (sequence_domain) utilx_copy_domain();
    if (other instanceof sequence_domain) {
      for (Enumeration e = ((sequence_domain) other).elements(); e.hasMoreElements();) {
        result.util_push((sequence_domain_element) e.nextElement());
      }
    } else if (other instanceof sequence_domain_element) {
      result.util_push((sequence_domain_element) other);
    } else {
      throw new exc_illegal_type_arg("util_union: " + other);
    }
    return result;
  }

  public domain utilx_copy_domain()
  {
    sequence_domain result = utilx_make_empty_domain();
    result.addAll(this);
    return result;
  }

  public sequence_domain_element utilx_singleton_p()
  {
    return size() == 1 ? (sequence_domain_element) first() : null;
  }

  /** True if every element of this domain lies in the other domain. */
  public boolean le(poi_data other)
  {
    if (!(other instanceof domain)) {
      return false;
    }
    domain dom = (domain) other;
    if (dom.util_unconstrained_domain_p()) {
      return true;
    }
    for (Enumeration e = elements(); e.hasMoreElements();) {
      if (!dom.util_member_p((sequence_domain_element) e.nextElement())) {
        return false;
      }
    }
    return true;
  }

  public po_binding intersection(po_binding other)
  {
    return util_intersection((domain) other);
  }

  /** True if every element is a value of the type. */
  public boolean type_p(cstic_type_descriptor typ)
  {
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      if (!(element instanceof cstic_value) || !((cstic_value) element).type_p(typ)) {
        return false;
      }
    }
    return true;
  }

  /** The elements separated by the separator; after max_elements of them, "..." stands for the rest. */
  public String toString(String separator, int max_elements)
  {
    StringBuffer result = new StringBuffer();
    int count = 0;
    for (Enumeration e = elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      if (count > 0) {
        result.append(separator);
      }
      if (count == max_elements) {
        result.append("...");
        break;
      }
      result.append(element);
      count++;
    }
    return result.toString();
  }

  public String toString()
  {
    StringBuffer result = new StringBuffer("{");
    for (Enumeration e = elements(); e.hasMoreElements();) {
      result.append(e.nextElement());
      if (e.hasMoreElements()) {
        result.append(", ");
      }
    }
    return result.append('}').toString();
  }

  private static final class element_order implements Comparator, Serializable
  {
    private static final long serialVersionUID = 1L;

    public int compare(Object o1, Object o2)
    {
      if (o1 == o2 || o1.equals(o2)) {
        return 0;
      }
      if (o1 instanceof comparable && o2 instanceof comparable) {
        try {
          if (((comparable) o1).lt(o2)) {
            return -1;
          }
          if (((comparable) o2).lt(o1)) {
            return 1;
          }
        } catch (RuntimeException e) {
          // not comparable by lt: order by the text below
        }
      }
      int result = String.valueOf(o1).compareTo(String.valueOf(o2));
      if (result != 0) {
        return result;
      }
      return o1.getClass().getName().compareTo(o2.getClass().getName());
    }
  }
}
