package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_decomp_item.
 */
public interface kb_decomp_item_seq extends read_only_sequence
{
}
