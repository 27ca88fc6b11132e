package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_docref.
 */
public interface kb_docref_seq extends read_only_sequence
{
}
