package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.stat_inst_conflict;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sxe.sys.read_only_sequence;

import java.io.Serializable;

/**
 * A conflict of one instance: the instance and the conflicting justification. Two conflicts are
 * equal when they concern the same instance and equal justifications.
 */
class statc_inst_conflict implements stat_inst_conflict, Serializable {

  private ddb_inst m_inst;
  private justification m_conflict;

  statc_inst_conflict(ddb_inst inst, justification conflict) {
    if (inst == null)
      throw new IllegalArgumentException("statc_inst_conflict: instance not specified");
    if (conflict == null)
      throw new IllegalArgumentException("statc_inst_conflict: justification not specified");
    m_inst = inst;
    m_conflict = conflict;
  }

  /** Returns the instance in conflict. */
  ddb_inst get_inst() {
    return m_inst;
  }

  public justification get_conflict() {
    return m_conflict;
  }

  public stat_inst_conflict_type get_conflict_type() {
    return m_conflict.expl_get_conflict_type();
  }

  /** The observables of this instance that occur in the trigger of the conflict. */
  public read_only_sequence get_observables() {
    return m_conflict.expl_get_observables_in_trigger(m_inst);
  }

  public boolean equals(Object o) {
    if (!(o instanceof statc_inst_conflict))
      return false;
    statc_inst_conflict other = (statc_inst_conflict) o;
    return other.m_inst == m_inst && other.m_conflict.equals(m_conflict);
  }

  public int hashCode() {
    return m_conflict.hashCode();
  }

  public String toString() {
    return "#[statc_inst_conflict " + m_inst + " " + m_conflict + "]";
  }
}
