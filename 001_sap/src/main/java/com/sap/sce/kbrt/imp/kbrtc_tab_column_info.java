package com.sap.sce.kbrt.imp;

public class kbrtc_tab_column_info {

	public int kbrtx_get_count_vals() {
		return 0; // TODO-C1
	}
}
