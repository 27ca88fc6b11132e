package com.sap.sce.kbrt.imp;

public class kbrtc_tab_call_statistic_rec {

	public int get_processing_time() {
		return 0; // TODO-C1
	}

	public int get_db_access_time() {
		return 0; // TODO-C1
	}

	public Object get_table_name() {
		return null; // TODO-C1
	}

	public void kbrt_start_db() {
		 // TODO-C1
	}

	public void kbrt_end_db() {
		 // TODO-C1
	}

	public void kbrt_finish() {
		 // TODO-C1
	}
}
