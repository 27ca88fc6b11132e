package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.kb_type;

public interface kbrti_pms_spn extends kbrti_pms_node {

	public kbrtc_pms_spn_index kbrt_pms_get_access_index(int ctr);

	public int kbrt_pms_get_no_indexes();

	public void kbrt_pms_set_node_index(int index);

	public kb_type kbrt_pms_sp_get_class1();

	public kbrti_pms_sp kbrt_pms_get_sp();

	public Integer get_uid();

	public kbrti_pms_segment kbrt_pms_get_segment();

	public void clean();

	public void kbrt_pms_delete_node();

	public kbrti_pms_node kbrtx_pms_copy_node_to_control(kbrti_pms_control replicator);
}
