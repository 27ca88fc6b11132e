package com.sap.sce.kbrt.imp.pms;

/**
 * A DNN at the end of a net, which holds the patterns whose condition it matches.
 */
public interface kbrti_pms_terminal_node extends kbrti_pms_node {

	/**
	 * @return the patterns, as a list of cons cells
	 */
	public Object kbrt_pms_get_patterns();

	public void kbrtx_add_pattern(kbrtc_pms_pattern pattern);

	public void kbrtx_remove_pattern(kbrtc_pms_pattern pattern);
}
