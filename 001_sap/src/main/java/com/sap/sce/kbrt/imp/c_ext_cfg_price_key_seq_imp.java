package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_price_key_seq;

public class c_ext_cfg_price_key_seq_imp implements cfg_ext_price_key_seq {

	public void push(c_ext_cfg_price_key_imp current_price) {
		 // TODO-C1
	}

	public static final cfg_ext_price_key_seq C_EMPTY = null; // TODO-C1
}
