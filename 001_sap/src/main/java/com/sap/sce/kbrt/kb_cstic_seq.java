package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_cstic.
 */
public interface kb_cstic_seq extends read_only_sequence
{
}
