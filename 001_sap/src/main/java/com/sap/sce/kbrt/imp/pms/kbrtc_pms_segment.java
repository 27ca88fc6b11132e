package com.sap.sce.kbrt.imp.pms;

public class kbrtc_pms_segment implements kbrti_pms_segment {

	public Object kbrtx_get_symbol(int sym_id) {
		return null; // TODO-C1
	}

	public Object kbrtx_get_object_from_local_id(int cstic_id, Object ai_object) {
		return null; // TODO-C1
	}

	public static final Object C_CSTIC = null; // TODO-C1

	public Object kb_get_control() {
		return null; // TODO-C1
	}

	public int kbrt_pms_get_segm_type() {
		return 0; // TODO-C1
	}
}
