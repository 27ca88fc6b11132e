package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_table.
 */
public interface kb_table_seq extends read_only_sequence
{
}
