package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.kb_cstic;

/**
 * A control holds the nodes of the pattern matching nets the engine works with: the SPNs and
 * DNNs by node index, and the SPs by type (and characteristic).
 */
public interface kbrti_pms_control
{
  /**
   * Loads the nets of the control if they are not loaded yet.
   *
   * @return true if the control has nets
   */
  public boolean kbrt_pms_fully_load_control();

  /**
   * Loads the nets of the control with the loader.
   */
  public void kbrt_pms_fully_load_control(kb_loader loader);

  /**
   * @return the number of SPNs
   */
  public int kbrt_pms_get_max_spn_index();

  public kbrti_pms_spn kbrt_pms_get_spn(int index);

  /**
   * @return the number of DNNs
   */
  public int kbrt_pms_get_max_dnn_index();

  public kbrti_pms_dnn kbrt_pms_get_dnn(int index);

  /**
   * @return the SP of a type without characteristic, or null
   */
  public kbrti_pms_sp kbrt_pms_get_sp(int sp_type);

  /**
   * @return the SP of the type and characteristic, or null
   */
  public kbrti_pms_sp kbrt_pms_get_sp(int sp_type, kb_cstic cstic);

  /**
   * @return the SP of the type and characteristic (null for types without one), created if it
   *         does not exist yet
   */
  public kbrti_pms_sp kbrtx_require_sp(int sp_type, kb_cstic cstic);

  public String expl_get_text();
}
