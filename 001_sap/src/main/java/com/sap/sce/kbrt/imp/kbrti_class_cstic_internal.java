package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.kb_view_seq;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.imp.po.poc_data_node_seq;

/**
 * A characteristic as attached to a class: the flags and data the class gives it. The
 * characteristics of a class are chained in their order (get_next); as a sequence, an element
 * stands for the chain that starts with it.
 */
public interface kbrti_class_cstic_internal extends read_only_sequence
{
  public kbrti_cstic_internal kbrtx_get_cstic();

  public Integer get_uid();

  public kbrti_class_cstic_internal get_next();

  public void set_next(kbrti_class_cstic_internal next);

  public int kbrtx_get_local_position();

  public void kbrtx_set_local_position(int position);

  public boolean kbrtx_get_req_for_config_p();

  public boolean kbrtx_get_local_req_for_config_p();

  public void kbrtx_set_local_required_p(boolean required_p);

  public boolean kbrtx_get_rel_for_classification_p();

  public boolean kbrtx_get_local_rel_for_class_p();

  public boolean kbrtx_get_invisible_p();

  public boolean kbrtx_get_local_invisible_p();

  public void kbrtx_set_local_invisible_p(boolean invisible_p);

  public boolean kbrtx_get_user_input_forbidden_p();

  public boolean kbrtx_get_local_user_input_forbidden_p();

  public void kbrtx_set_local_user_input_forbidden_p(boolean forbidden_p);

  public boolean kbrtx_get_nosearch_p();

  public boolean kbrtx_get_local_nosearch_p();

  public void kbrtx_set_local_nosearch_p(boolean nosearch);

  public boolean kbrtx_get_local_unspecified_val_for_config_p();

  public void setM_unspecified_val(boolean unspecified_val);

  public kb_view_seq kbrtx_get_views();

  public void kbrtx_add_view(kb_view view);

  /**
   * @return the data of the class for the characteristic, created if the class has none of its
   *         own yet
   */
  public kbrti_cstic_data_internal kbrtx_get_local_class_data();

  public void kbrtx_inherit_characteristic_data(kb_type_imp object, poc_data_node_seq parents);

  public void kbrtx_inherit_prioritized_default(kb_type_imp object, poc_data_node_seq parents);
}
