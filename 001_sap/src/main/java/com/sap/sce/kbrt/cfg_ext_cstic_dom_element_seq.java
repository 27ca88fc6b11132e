package com.sap.sce.kbrt;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A sequence of cfg_ext_cstic_dom_element.
 */
public interface cfg_ext_cstic_dom_element_seq extends read_only_sequence
{
}
