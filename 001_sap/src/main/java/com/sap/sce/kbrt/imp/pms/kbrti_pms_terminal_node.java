package com.sap.sce.kbrt.imp.pms;

public interface kbrti_pms_terminal_node extends kbrti_pms_node {

	public Object kbrt_pms_get_patterns();

	public void kbrtx_add_pattern(kbrtc_pms_pattern pattern);

	public void kbrtx_remove_pattern(kbrtc_pms_pattern ai_kbrtc_pms_pattern);
}
