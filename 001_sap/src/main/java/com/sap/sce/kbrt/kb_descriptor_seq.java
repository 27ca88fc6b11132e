package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of kb_descriptor.
 */
public interface kb_descriptor_seq extends read_only_sequence
{
}
