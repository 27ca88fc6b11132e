package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_design_group.
 */
public interface kb_design_group_seq extends read_only_sequence
{
}
