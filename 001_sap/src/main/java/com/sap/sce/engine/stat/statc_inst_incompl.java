package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb_inst;

import java.io.Serializable;

/**
 * One incompleteness of an instance: its kind and the observable (cstic, decomposition item or
 * type) it concerns.
 */
class statc_inst_incompl implements Serializable {

  private ddb_inst m_inst;
  private statc_inst_incompl_type m_type;
  private Object m_observable;

  statc_inst_incompl(ddb_inst inst, statc_inst_incompl_type type, Object observable) {
    if (inst == null)
      throw new IllegalArgumentException("statc_inst_incompl: instance not specified");
    m_inst = inst;
    m_type = type;
    m_observable = observable;
  }

  /** Returns the incomplete instance. */
  ddb_inst get_inst() {
    return m_inst;
  }

  /** Returns the kind of incompleteness. */
  statc_inst_incompl_type get_type() {
    return m_type;
  }

  /** Returns the observable that is incomplete. */
  Object get_observable() {
    return m_observable;
  }

  public boolean equals(Object o) {
    if (!(o instanceof statc_inst_incompl))
      return false;
    statc_inst_incompl other = (statc_inst_incompl) o;
    return other.m_inst == m_inst && other.m_type.equals(m_type)
        && (other.m_observable == null ? m_observable == null : other.m_observable.equals(m_observable));
  }

  public int hashCode() {
    return m_type.hashCode() + (m_observable == null ? 0 : m_observable.hashCode());
  }

  public String toString() {
    return "#[statc_inst_incompl " + m_inst + " " + m_type + " " + m_observable + "]";
  }
}
