package com.sap.sce.engine.pms;

import com.sap.sxe.sys.seq.linked_list;

/**
 * A simple sequence of the pms: push puts an element in front, pop takes the front element.
 */
class pmsc_seq extends linked_list {

  static final long serialVersionUID = 1L;

  pmsc_seq() {
  }

  /** Returns true if the sequence holds no element. */
  boolean nilp() {
    return isEmpty();
  }

  /** Removes all elements. */
  void empty() {
    clear();
  }
}
