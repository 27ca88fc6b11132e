package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.i_case;
import com.sap.sce.kbrt.i_case_seq;

public class c_case_seq_imp implements i_case_seq {

	public void push(String product_id, i_case current_case) {
		 // TODO-C1
	}

	public static final i_case_seq C_EMPTY = null; // TODO-C1

	public Object find(String configurationID) {
		return null; // TODO-C1
	}
}
