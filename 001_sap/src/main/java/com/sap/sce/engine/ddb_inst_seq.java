package com.sap.sce.engine;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of instances (ddb_inst) of a configuration, e.g. the parts of an instance or the
 * instances of a type.
 */
public interface ddb_inst_seq extends read_only_sequence {
}
