package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.justification;
import com.sap.sxe.sys.seq.linked_list;

import java.util.Enumeration;

/**
 * The pending conflict messages of an instance change, at most one per conflict.
 */
class statc_inst_conflict_pr_msgs extends linked_list {

  static final long serialVersionUID = 1L;

  statc_inst_conflict_pr_msgs() {
  }

  /** Returns the message about the given conflict of the instance, or null. */
  statc_inst_conflict_pr_msg find(ddb_inst inst, justification conflict) {
    for (Enumeration e = elements(); e.hasMoreElements();) {
      statc_inst_conflict_pr_msg msg = (statc_inst_conflict_pr_msg) e.nextElement();
      if (msg.matches_p(inst, conflict))
        return msg;
    }
    return null;
  }

  /** Appends a message. */
  void insert(statc_inst_conflict_pr_msg msg) {
    pushz(msg);
  }
}
