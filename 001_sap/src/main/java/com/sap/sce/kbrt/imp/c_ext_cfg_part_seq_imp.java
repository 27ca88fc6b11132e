package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_part_seq;

public class c_ext_cfg_part_seq_imp implements cfg_ext_part_seq {

	public void push(c_ext_cfg_part_imp current_part) {
		 // TODO-C1
	}

	public static final cfg_ext_part_seq C_EMPTY = null; // TODO-C1
}
