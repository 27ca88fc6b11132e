package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sxe.sys.seq.linked_list;

import java.util.Enumeration;

/**
 * An ordered sequence of instances. C_EMPTY is one shared sequence that must stay empty.
 */
public class ddbc_inst_seq extends linked_list implements ddb_inst_seq {

  static final long serialVersionUID = 1L;

  /** The shared empty sequence. */
  public static final ddbc_inst_seq C_EMPTY = new ddbc_inst_seq();

  public ddbc_inst_seq() {
  }

  /**
   * Returns the parts of all instances of this sequence, in the order of the instances and, per
   * instance, of its parts.
   */
  public ddbc_inst_seq ddb_get_parts() {
    ddbc_inst_seq result = new ddbc_inst_seq();
    for (Enumeration e = elements(); e.hasMoreElements();) {
      ddbc_inst inst = (ddbc_inst) e.nextElement();
      for (Enumeration p = inst.ddb_get_parts().elements(); p.hasMoreElements();)
        result.pushz(p.nextElement());
    }
    return result;
  }
}
