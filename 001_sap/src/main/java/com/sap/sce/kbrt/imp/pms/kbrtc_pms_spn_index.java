package com.sap.sce.kbrt.imp.pms;

public class kbrtc_pms_spn_index extends kbrtc_pms_index {

	public int kbrt_pms_index_fact_col() {
		return 0; // TODO-C1
	}

	public int kbrt_pms_index_no() {
		return 0; // TODO-C1
	}

	public boolean kbrtx_pms_eq_index_p(int col) {
		return false; // TODO-C1
	}
}
