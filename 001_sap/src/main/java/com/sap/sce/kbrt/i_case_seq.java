package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of product variants (i_case).
 */
public interface i_case_seq extends read_only_sequence
{
}
