package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of cfg_ext_inst.
 */
public interface cfg_ext_inst_seq extends read_only_sequence
{
}
