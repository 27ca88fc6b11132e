package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.kb_view_seq;

public class kb_view_seq_imp implements kb_view_seq {

	public static final kb_view_seq C_EMPTY = null; // TODO-C1

	public void push(kb_view view) {
		 // TODO-C1
	}

	public void destructive_union(kb_view_seq_imp inherited_views) {
		 // TODO-C1
	}
}
