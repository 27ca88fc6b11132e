package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.kb_cstic;

public interface kbrti_pms_control {

	public boolean kbrt_pms_fully_load_control();

	public Object kbrt_pms_get_max_spn_index();

	public kbrti_pms_spn kbrt_pms_get_spn(int task_spn_index);

	public Object kbrt_pms_get_max_dnn_index();

	public kbrti_pms_dnn kbrt_pms_get_dnn(int task_dnn_index);

	public kbrti_pms_sp kbrt_pms_get_sp(int sp_type);

	public kbrti_pms_sp kbrt_pms_get_sp(int sp_type, kb_cstic cstic);

	public String expl_get_text();

	public void kbrt_pms_fully_load_control(Object ai_object);

	public kbrti_pms_sp kbrtx_require_sp(int sp_type, kb_cstic cstic);
}
