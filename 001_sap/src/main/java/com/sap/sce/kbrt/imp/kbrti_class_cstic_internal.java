package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_view;
import com.sap.sxe.util.imp.po.poc_data_node_seq;

public interface kbrti_class_cstic_internal {

	public void setM_unspecified_val(boolean ai_boolean);

	public void kbrtx_set_local_position(int position);

	public kbrti_cstic_data_internal kbrtx_get_local_class_data();

	public void kbrtx_set_local_user_input_forbidden_p(boolean forbidden_p);

	public void kbrtx_set_local_required_p(boolean required_p);

	public void kbrtx_set_local_invisible_p(boolean invisible_p);

	public void kbrtx_set_local_nosearch_p(boolean nosearch);

	public void kbrtx_add_view(kb_view view);

	public void set_next(kbrti_class_cstic_internal next);

	public kbrti_cstic_internal kbrtx_get_cstic();

	public kbrti_class_cstic_internal get_next();

	public void kbrtx_inherit_characteristic_data(kb_type_imp object, poc_data_node_seq parents);

	public void kbrtx_inherit_prioritized_default(kb_type_imp object, poc_data_node_seq parents);
}
