package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sxe.sys.seq.linked_list;

/**
 * The instances of one type, in the order they were entered (the type index of the ddb).
 * C_EMPTY is one shared entry that must stay empty.
 */
public class ddbc_inst_domain extends linked_list implements ddb_inst_seq {

  static final long serialVersionUID = 1L;

  /** The shared empty entry. */
  public static final ddbc_inst_domain C_EMPTY = new ddbc_inst_domain();

  public ddbc_inst_domain() {
  }

  /** Appends an instance that is not yet in the entry. */
  public void push(Object inst) {
    if (!memberp(inst))
      pushz(inst);
  }
}
