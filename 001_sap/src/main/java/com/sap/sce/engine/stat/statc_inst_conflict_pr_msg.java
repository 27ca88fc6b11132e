package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.statc_pr_chgtype;

import java.io.Serializable;

/**
 * A pending message that a conflict of an instance was added (C_NEW) or removed (C_DELETED).
 */
class statc_inst_conflict_pr_msg implements Serializable {

  private ddb_inst m_inst;
  private justification m_conflict;
  private statc_pr_chgtype m_chgtype;

  statc_inst_conflict_pr_msg(ddb_inst inst, justification conflict, statc_pr_chgtype chgtype) {
    m_inst = inst;
    m_conflict = conflict;
    m_chgtype = chgtype;
  }

  ddb_inst get_inst() {
    return m_inst;
  }

  justification get_conflict() {
    return m_conflict;
  }

  statc_pr_chgtype get_change_type() {
    return m_chgtype;
  }

  /** Returns true if this message is about the given conflict of the given instance. */
  boolean matches_p(ddb_inst inst, justification conflict) {
    return m_inst == inst && m_conflict.equals(conflict);
  }

  public String toString() {
    return "#[statc_inst_conflict_pr_msg " + m_inst + " " + m_conflict + " " + m_chgtype + "]";
  }
}
