package com.sap.sce.kbrt.imp;

import java.io.ObjectOutputStream;
import com.sap.sxe.sys.SAPDate;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_docref_seq;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_varcond;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sxe.sys.language;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.imp.unit_imp;

public interface kbrti_internal extends kb {

	public kbrti_working_set kb_get_working_set();

	public kb_type kb_get_any();

	public Object kb_name();

	public int kb_version();

	public int kb_build();

	public SAPDate kb_from_date();

	public boolean kb_has_classical_dep_p();

	public kbrti_pms_task kbrtx_get_first_task();

	public String[] kbrt_get_table_ref(kb_cstic cstic);

	public oo_class_key kb_make_class_key(object_type obj_type, String ai_string, String class_key);

	public kb_type createDynamicallyLoadedProduct(oo_class_key key, unit_imp ai_unit_imp, Object ai_object, Object ai_object3);

	public read_only_sequence kb_get_dependencies();

	public kbrti_pms_task getMergedTask(kbrti_pms_task task);

	public kb_cstic kb_get_pricing_cstic();

	public kb_cstic_seq kbrt_get_cstics_by_table_ref(String table_ref);

	public void kbrtx_save_unique_id(ObjectOutputStream out);

	public kbrti_pms_control kbrt_find_control(int control_id);

	public Object kbrtx_generic_from_id(Integer objid);

	public kb_cstic kbrtx_cstic_from_uid(Integer objid);

	public kb_documentable kbrtx_cstic_val_from_uid(Integer objid);

	public kb_documentable kbrtx_dependency_from_id(Integer objid);

	public Integer get_uid();

	public int kb_storage();

	public oo_class kbrtx_object_from_id(Integer uid);

	public boolean is_loaded_p();

	public String kb_logsys();

	public kb_design kbrtx_design_from_id(Integer des_id, Object ai_object);

	public void create_kb_decomp_item(Integer pos_id, oo_class part_type, Integer pos_min, Integer pos_max, String pos_number, boolean sales_relevant, kb_decomp decomp, kb_status status);

	public Object kbrtx_generic_dep_from_id(Integer depid);

	public kb_decomp_imp kbrtx_decomposition_from_uid(String decomp_id);

	public void set_loaded_p(boolean ai_boolean);

	public void addToExtVtableMap(String vTableExtName, String vTableDbName);

	public String getExtDbTableName(String name);

	public kb_longtxt_seq kbrtx_get_longtxt(oo_class_generic cl, language lang);

	public kb_docref_seq kbrtx_get_docrefs(oo_class_generic cl);

	public boolean kbrtx_has_varconds();

	public kb_varcond kbrtx_varcond_from_key(kb_varcond_key vkey);

	public Object kb_get_tasks();

	public void setKbSource(String kb_DataSource);
}
