package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.db.table;

public class kbrtc_pms_dnn implements kbrti_pms_dnn {

	public void kbrtx_add_successor(Object ai_object) {
		 // TODO-C1
	}

	public kbrtc_pms_index kbrtx_pms_get_idx(int ai_int, int fact_col) {
		return null; // TODO-C1
	}

	public void kbrtx_remove_successor(kbrti_pms_dnn ai_kbrti_pms_dnn) {
		 // TODO-C1
	}

	public void kbrt_pms_delete_node() {
		 // TODO-C1
	}

	public boolean isEquivalent(Object obj) {
		return false; // TODO-C1
	}

	public static kbrtc_pms_dnn kbrt_pms_create_dnn(int dnn_type, kbrti_pms_code code, kbrti_pms_segment segment, String table, Integer dnn_id, int index) {
		return null; // TODO-C1
	}

	public Object kbrt_pms_get_patterns() {
		return null; // TODO-C1
	}

	public kbrti_pms_node kbrt_pms_get_right_predecessor() {
		return null; // TODO-C1
	}

	public void clean() {
		 // TODO-C1
	}

	public int kbrt_pms_get_dnn_type() {
		return 0; // TODO-C1
	}

	public kbrti_pms_segment kbrt_pms_get_segment() {
		return null; // TODO-C1
	}

	public Integer get_uid() {
		return null; // TODO-C1
	}

	public void kbrtx_fill_dnn(kbrti_pms_node l_pred, kbrti_pms_node r_pred) {
		 // TODO-C1
	}

	public void kbrtx_fill_access_info() {
		 // TODO-C1
	}
}
