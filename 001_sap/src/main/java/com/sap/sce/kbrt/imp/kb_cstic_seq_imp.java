package com.sap.sce.kbrt.imp;

public class kb_cstic_seq_imp implements kb_cstic_seq {

	public void push(Integer ai_integer, kbrti_cstic_internal cstic) {
		 // TODO-C1
	}

	public void delete(Integer ai_integer) {
		 // TODO-C1
	}
}
