package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;

/**
 * A node of one SP and class: the facts of the SP about instances of the class enter the net
 * here.
 */
public interface kbrti_pms_spn extends kbrti_pms_node {

	public kbrtc_pms_spn_index kbrt_pms_get_access_index(int ctr);

	public kbrti_gen_oo_class kbrt_pms_sp_get_class1();

	public kbrti_pms_sp kbrt_pms_get_sp();

	public void clean();

	public void kbrt_pms_delete_node();
}
