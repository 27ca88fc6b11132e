package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of cfg_ext_cstic_val.
 */
public interface cfg_ext_cstic_val_seq extends read_only_sequence
{
}
