package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sxe.sys.seq.hash_set;

/**
 * The non-part instances of a ddb: a set of instances with fast membership and deletion.
 */
public class ddbc_inst_hash extends hash_set implements ddb_inst_seq {

  static final long serialVersionUID = 1L;

  public ddbc_inst_hash(int initial_capacity) {
    super(initial_capacity);
  }
}
