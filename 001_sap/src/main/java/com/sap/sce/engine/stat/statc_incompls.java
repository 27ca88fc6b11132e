package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.stat_inst_incompls;
import com.sap.sxe.sys.seq.hashtable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * All incompletenesses of a configuration, kept per instance: each incomplete instance maps to
 * the list (statc_inst_incompls) of its incompletenesses. As a sequence it holds every
 * incompleteness of every instance.
 */
class statc_incompls implements stat_inst_incompls, Serializable {

  /** instance -> statc_inst_incompls; a complete instance has no entry */
  private hashtable m_incompls = new hashtable();

  statc_incompls() {
  }

  /** Returns the incompletenesses of the instance, or null if it is complete. */
  statc_inst_incompls find_incompl(ddb_inst inst) {
    return (statc_inst_incompls) m_incompls.find(inst);
  }

  /** Returns true if no instance is incomplete. */
  boolean empty_p() {
    return m_incompls.length() == 0;
  }

  /** Returns the incomplete instances. */
  Enumeration keys() {
    return m_incompls.keys();
  }

  /** Adds an incompleteness to its instance's list, unless an equal one is already there. */
  void insert(statc_inst_incompl incompl) {
    ddb_inst inst = incompl.get_inst();
    statc_inst_incompls inst_incompls = find_incompl(inst);
    if (inst_incompls == null)
      m_incompls.push(inst, new statc_inst_incompls(incompl));
    else if (!inst_incompls.memberp(incompl))
      m_incompls.push(inst, new statc_inst_incompls(incompl, inst_incompls));
  }

  /** Removes all incompletenesses. */
  void clear() {
    m_incompls.clear();
  }

  // read_only_sequence: the incompletenesses of all instances

  public Enumeration elements() {
    return new Enumeration() {
      private Enumeration m_lists = m_incompls.elements();
      private Enumeration m_current = null;

      public boolean hasMoreElements() {
        while (m_current == null || !m_current.hasMoreElements()) {
          if (!m_lists.hasMoreElements())
            return false;
          m_current = ((statc_inst_incompls) m_lists.nextElement()).elements();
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
    for (Enumeration e = m_incompls.elements(); e.hasMoreElements();)
      result += ((statc_inst_incompls) e.nextElement()).length();
    return result;
  }

  public Object first() {
    Enumeration e = elements();
    if (!e.hasMoreElements())
      throw new NoSuchElementException("statc_incompls: no incompletenesses");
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
