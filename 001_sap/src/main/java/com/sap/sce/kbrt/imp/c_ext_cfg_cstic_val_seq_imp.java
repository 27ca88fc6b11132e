package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;

public class c_ext_cfg_cstic_val_seq_imp implements cfg_ext_cstic_val_seq {

	public Object push(cfg_ext_cstic_val ext_cv) {
		return null; // TODO-C1
	}

	public static final cfg_ext_cstic_val_seq C_EMPTY = null; // TODO-C1
}
