package com.sap.sce.engine;

import com.sap.sxe.sys.read_only_sequence;

/**
 * The incompletenesses of an instance or of a whole configuration, as a sequence.
 */
public interface stat_inst_incompls extends read_only_sequence {
}
