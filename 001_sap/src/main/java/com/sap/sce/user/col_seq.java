package com.sap.sce.user;

import com.sap.sce.kbrt.kb_cstic;

public class col_seq implements kb_cstic_seq {

	public void push(kb_cstic col) {
		 // TODO-C1
	}
}
