package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of functions (kbrti_function_internal).
 */
public interface kb_function_seq extends read_only_sequence
{
}
