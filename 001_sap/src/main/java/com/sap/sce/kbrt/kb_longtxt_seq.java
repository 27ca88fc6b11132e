package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_longtxt_line.
 */
public interface kb_longtxt_seq extends read_only_sequence
{
}
