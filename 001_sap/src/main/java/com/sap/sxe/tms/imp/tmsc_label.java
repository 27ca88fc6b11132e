package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.seq.vector;

import java.util.Enumeration;

/**
 * A label of the ATMS: the minimal environments under which a fact or trigger holds. A label
 * with the empty environment holds unconditionally; an empty label never holds.
 */
public class tmsc_label extends vector
{
  private static final long serialVersionUID = 1L;

  public tmsc_label()
  {
  }

  /** Adds the environment unless a subset of it is already in the label; supersets are removed. */
  public void push(Object environment)
  {
    tmsc_aux_environment env = (tmsc_aux_environment) environment;
    for (int i = 0; i < size(); i++) {
      if (((tmsc_aux_environment) get(i)).subsetp(env)) {
        return;
      }
    }
    for (int i = size() - 1; i >= 0; i--) {
      if (env.subsetp((tmsc_aux_environment) get(i))) {
        remove(i);
      }
    }
    addElement(env);
  }

  /** The label holding under either label (disjunction); a null label adds nothing. */
  public tmsc_label tms_join_labels(tmsc_label other)
  {
    tmsc_label result = new tmsc_label();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      result.push(e.nextElement());
    }
    if (other != null) {
      for (Enumeration e = other.elements(); e.hasMoreElements();) {
        result.push(e.nextElement());
      }
    }
    return result;
  }

  /**
   * The label holding under both labels (conjunction): the unions of an environment of each. Null
   * if the other label is null (not calculated yet).
   */
  public tmsc_label tms_union_labels(tmsc_label other)
  {
    if (other == null) {
      return null;
    }
    tmsc_label result = new tmsc_label();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      tmsc_aux_environment env = (tmsc_aux_environment) e.nextElement();
      for (Enumeration o = other.elements(); o.hasMoreElements();) {
        result.push(env.tms_union_environments((tmsc_aux_environment) o.nextElement()));
      }
    }
    return result;
  }

  /** True if both labels hold the same environments. */
  public boolean equals(Object other)
  {
    if (!(other instanceof tmsc_label)) {
      return false;
    }
    tmsc_label label = (tmsc_label) other;
    return size() == label.size() && containsAll(label) && label.containsAll(this);
  }

  public int hashCode()
  {
    int result = 0;
    for (int i = 0; i < size(); i++) {
      result += get(i).hashCode();
    }
    return result;
  }
}
