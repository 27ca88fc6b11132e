package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.seq.vector;

public class kbrtc_tab_call_info_element {

	public vector getRows() {
		return null; // TODO-C1
	}

	public Object set(kbrtc_tab_column_query[] column_queries, vector matching_rows) {
		return null; // TODO-C1
	}

	public Object getQuery() {
		return null; // TODO-C1
	}
}
