package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of oo_class.
 */
public interface oo_class_seq extends read_only_sequence
{
}
