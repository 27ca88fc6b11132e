package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_inst_seq;

public class c_ext_cfg_inst_seq_imp implements cfg_ext_inst_seq {

	public void push(String config_id, c_ext_cfg_inst_imp current_instance) {
		 // TODO-C1
	}

	public static final cfg_ext_inst_seq C_EMPTY = null; // TODO-C1

	public Object get(String product_id) {
		return null; // TODO-C1
	}
}
