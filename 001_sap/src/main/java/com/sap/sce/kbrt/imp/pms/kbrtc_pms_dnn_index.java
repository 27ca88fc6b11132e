package com.sap.sce.kbrt.imp.pms;

public class kbrtc_pms_dnn_index extends kbrtc_pms_index {

	public int kbrt_pms_index_no() {
		return 0; // TODO-C1
	}

	public Object kbrt_pms_index_fact_col() {
		return null; // TODO-C1
	}

	public int kbrt_pms_index_fact_idx() {
		return 0; // TODO-C1
	}
}
