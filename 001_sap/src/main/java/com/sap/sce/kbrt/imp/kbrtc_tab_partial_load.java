package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sxe.sys.seq.vector;

public class kbrtc_tab_partial_load {

	public static boolean kbrt_is_active_p() {
		return false; // TODO-C1
	}

	public vector kbrt_get_loaded_rows() {
		return null; // TODO-C1
	}

	public Object kbrt_get_query_seq() {
		return null; // TODO-C1
	}

	public static int kbrt_get_min_rows() {
		return 0; // TODO-C1
	}

	public static boolean kbrt_query_allows_partially_loading(kb_class_query_seq query_seq) {
		return false; // TODO-C1
	}
}
