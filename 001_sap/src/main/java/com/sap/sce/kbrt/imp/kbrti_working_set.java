package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.util.cleanable;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_table_seq;
import com.sap.sce.kbrt.kb_view;
import com.sap.sxe.sys.language;
import com.sap.sce.kbrt.oo_class_seq;

public interface kbrti_working_set {

	public kbrti_cstic_internal kbrtx_cstic_from_key(Object ai_object);

	public kbrti_internal kb_find_kb(Integer kbid);

	public void kbrtx_add_docref(kb_documentable documentable_object, kb_docref ai_kb_docref);

	public kbrti_internal kb_get_root_kb();

	public kb_cstic_seq kb_get_cstics();

	public boolean kb_has_classical_dep_p();

	public Object kb_get_ppo();

	public oo_class_seq kb_get_oo_classes();

	public void kbrtx_set_unloaded_fiber_kbids(int[] kbids);

	public void kbrtx_set_leaf_kb(kbrti_internal current_proxy);

	public void kbrtx_notice_table_loading(String ai_string);

	public kb_status kbrtx_get_status(Integer status_id);

	public kb_view create_kb_view(char code);

	public kb kb_get_leaf_kb();

	public void kbrtx_set_longtxt(kb_documentable documentable_object, language lang, kb_longtxt_seq_imp lngtxt);

	public void kbrtx_add_warning(String warning);

	public void kb_set_user_extension(cleanable kb_user_extension);

	public void kbrtx_init_for_load();

	public void kbrtx_load_binary();

	public void kbrtx_load_class_set(Object ai_object, Object ai_object1);

	public void kbrtx_load_table_and_function_set();

	public void kbrtx_load_text(Object ai_object);

	public void kbrtx_load_docrefs(Object ai_object);

	public void kbrtx_inherit_prioritized_defaults(Object ai_object, Object ai_object1);

	public int[] kb_get_unloaded_fiber_kbids();

	public kb_table_seq kb_get_tables();

	public void kbrtx_set_fully_loaded(boolean loaded);

	public Object kbrtx_get_tasks();

	public Integer get_uid();

	public Object kb_get_key();

	public SAPDate kb_from_date();
}
