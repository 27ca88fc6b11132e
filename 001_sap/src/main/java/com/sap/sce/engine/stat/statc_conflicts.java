package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.stat_inst_conflicts;
import com.sap.sxe.sys.seq.hashtable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * All conflicts of a configuration, kept per instance: each instance in conflict maps to the list
 * (statc_inst_conflicts) of its conflicts. As a sequence it holds every conflict of every
 * instance.
 */
class statc_conflicts implements stat_inst_conflicts, Serializable {

  /** instance -> statc_inst_conflicts; an instance without conflicts has no entry */
  private hashtable m_conflicts = new hashtable();

  statc_conflicts() {
  }

  /** Returns the conflicts of the instance, or null if it has none. */
  statc_inst_conflicts find_conflict(ddb_inst inst) {
    return (statc_inst_conflicts) m_conflicts.find(inst);
  }

  /** Returns true if no instance is in conflict. */
  boolean empty_p() {
    return m_conflicts.length() == 0;
  }

  /** Returns the instances in conflict. */
  Enumeration keys() {
    return m_conflicts.keys();
  }

  /** Adds a conflict to its instance's list, unless an equal conflict is already there. */
  void insert(statc_inst_conflict conflict) {
    ddb_inst inst = conflict.get_inst();
    statc_inst_conflicts inst_conflicts = find_conflict(inst);
    if (inst_conflicts == null) {
      m_conflicts.push(inst, new statc_inst_conflicts(conflict));
    }
    else if (inst_conflicts.find_just(conflict.get_conflict()) == null) {
      m_conflicts.push(inst, new statc_inst_conflicts(conflict, inst_conflicts));
    }
  }

  /**
   * Removes the conflict of the instance stated by the justification. The instance's entry goes
   * when its last conflict does.
   *
   * @return true if such a conflict was there
   */
  boolean delete_conflict(ddb_inst inst, justification just) {
    statc_inst_conflicts inst_conflicts = find_conflict(inst);
    if (inst_conflicts == null)
      return false;
    statc_inst_conflict conflict = inst_conflicts.find_just(just);
    if (conflict == null)
      return false;
    statc_inst_conflicts rest = statc_inst_conflicts.C_EMPTY;
    // rebuild the list without the conflict, keeping the order of the others
    Object[] kept = new Object[inst_conflicts.length()];
    int n = 0;
    for (Enumeration e = inst_conflicts.elements(); e.hasMoreElements();) {
      Object c = e.nextElement();
      if (c != conflict)
        kept[n++] = c;
    }
    for (int i = n - 1; i >= 0; i--)
      rest = new statc_inst_conflicts((statc_inst_conflict) kept[i], rest);
    if (rest.nilp())
      m_conflicts.delete(inst);
    else
      m_conflicts.push(inst, rest);
    return true;
  }

  /** Removes all conflicts. */
  void clear() {
    m_conflicts.clear();
  }

  // read_only_sequence: the conflicts of all instances

  public Enumeration elements() {
    return new Enumeration() {
      private Enumeration m_lists = m_conflicts.elements();
      private Enumeration m_current = null;

      public boolean hasMoreElements() {
        while (m_current == null || !m_current.hasMoreElements()) {
          if (!m_lists.hasMoreElements())
            return false;
          m_current = ((statc_inst_conflicts) m_lists.nextElement()).elements();
        }
        return true;
      }

      public Object nextElement() {
        if (!hasMoreElements())
          throw new NoSuchElementException();
        return m_current.nextElement();
      }
    };
  }

  public int length() {
    int result = 0;
    for (Enumeration e = m_conflicts.elements(); e.hasMoreElements();)
      result += ((statc_inst_conflicts) e.nextElement()).length();
    return result;
  }

  public Object first() {
    Enumeration e = elements();
    if (!e.hasMoreElements())
      throw new NoSuchElementException("statc_conflicts: no conflicts");
    return e.nextElement();
  }

  public boolean memberp(Object obj) {
    for (Enumeration e = elements(); e.hasMoreElements();) {
      if (e.nextElement().equals(obj))
        return true;
    }
    return false;
  }
}
