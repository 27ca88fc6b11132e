package com.sap.sce.kbrt.imp.pms;

public interface kbrti_pms_task extends kbrti_pms_control {

	public Object kbrt_get_next_task();

	public Integer get_uid();

	public String expl_get_text();

	public int kbrt_pms_get_max_spn_index();

	public int kbrt_pms_get_max_dnn_index();
}
