package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic;

public class kb_cstic_seq_vec_imp {

	public void clear() {
		 // TODO-C1
	}

	public void push(kb_cstic cstic) {
		 // TODO-C1
	}

	public void pushz(kb_cstic cstic) {
		 // TODO-C1
	}
}
