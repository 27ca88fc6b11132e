package com.sap.sce.kbrt.imp.pms;

/**
 *  Interface for a dependency net node
 */
public interface kbrti_pms_dnn extends kbrti_pms_node {

	public static final int C_TERMINAL_MODULUS = 100;
  /**
   * Types are grouped by tens: A types are 10 and 11, B types 20 to 25. B3, B4 and B5 derive from
   * B0 as 23, 24 and 25, so changing B0 moves them too.
   */
  public static final int C_DNNTYPE_A0 = 10; /* merged and constrain-node */
  public static final int C_DNNTYPE_A1 = 11; /* single and constrain-node */
  public static final int C_DNNTYPE_B0 = 20; /* compare node */
  public static final int C_DNNTYPE_B1 = 21; /* card compare node */
  public static final int C_DNNTYPE_B2 = 22; /* merged compare node */
  public static final int C_DNNTYPE_B3 = (C_DNNTYPE_B0 + 3); /* f_requires node */
  public static final int C_DNNTYPE_B4 = (C_DNNTYPE_B0 + 4); /* incompatible sp_node */
	public static final int C_DNNTYPE_B5 = (C_DNNTYPE_B0 + 5); /* compatible sp_node */

  /** Returns true if this node is a terminal node.
   */
  public boolean kbrt_pms_dnn_terminal_p();

  public Object kbrt_pms_get_patterns();

  public kbrti_pms_code kbrt_pms_get_code();
  public kbrti_pms_segment kbrt_pms_get_segment();

  public kbrti_pms_node kbrt_pms_get_left_predecessor();
  public kbrti_pms_node kbrt_pms_get_right_predecessor();

  public boolean kbrt_pms_get_idx_cnd_p();
  public kbrtc_pms_index kbrt_pms_get_left_index();
  public kbrtc_pms_index kbrt_pms_get_right_index();

  public int kbrt_pms_get_dnn_type();

  /**
   *  access indexing for built-eval_code
   *  @return kbrtc_pms_dnn_index entity at the given position
   *    associated with this node
   */
  public kbrtc_pms_dnn_index kbrt_pms_get_access_index(int ctr);

  public void  kbrt_pms_set_uid(int uid);

  public Object kbrt_pms_dnn_successors();

  public kbrti_pms_node getPinSPN(String name);

}
