package com.sap.sce.engine;

import com.sap.sxe.sys.read_only_sequence;

/**
 * The conflicts of an instance or of a whole configuration, as a sequence of stat_inst_conflict.
 */
public interface stat_inst_conflicts extends read_only_sequence {
}
