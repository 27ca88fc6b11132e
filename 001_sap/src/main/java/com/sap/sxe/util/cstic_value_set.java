package com.sap.sxe.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The value of a multi-valued characteristic: a set of single values, in the order they were
 * added.
 */
public class cstic_value_set extends LinkedHashSet implements cstic_value
{
  private static final long serialVersionUID = 1L;

  /** The empty set; it must not be changed. */
  public static final cstic_value_set C_EMPTY_VALUE_SET = new cstic_value_set();

  public cstic_value_set()
  {
  }

  public cstic_value_set(cstic_single_value value)
  {
    add(value);
  }

  public void push(cstic_value value)
  {
    add(value);
  }

  public int length()
  {
    return size();
  }

  public Enumeration elements()
  {
    return Collections.enumeration(this);
  }

  /** A new set of the values of both sets. */
  public cstic_value_set union(cstic_value_set other)
  {
    cstic_value_set result = new cstic_value_set();
    result.addAll(this);
    result.addAll(other);
    return result;
  }

  /** True if every value is of the type. */
  public boolean type_p(cstic_type_descriptor typ)
  {
    for (Iterator it = iterator(); it.hasNext();) {
      Object value = it.next();
      if (!(value instanceof cstic_value) || !((cstic_value) value).type_p(typ)) {
        return false;
      }
    }
    return true;
  }
}
