package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.sys.exc.exc_internal_error;

import java.util.Map;

/**
 * A DNN with a single SPN as predecessor (type 10): it checks its condition on each fact of the
 * SPN alone, so its memory is not joined and it has no access indexes of its own condition.
 */
public class kbrtc_pms_dnn_a0 extends kbrtc_pms_dnn
{
  private static final long serialVersionUID = 1L;

  private kbrtc_pms_spn m_left;

  public int kbrt_pms_get_dnn_type()
  {
    return C_DNNTYPE_A0;
  }

  public kbrti_pms_node kbrt_pms_get_left_predecessor()
  {
    return m_left;
  }

  public kbrti_pms_node kbrt_pms_get_right_predecessor()
  {
    return null;
  }

  /**
   * @param r_pred_uid not used
   */
  public void kbrtx_fill_dnn(int l_pred_uid, int r_pred_uid, kbrti_pms_control cntrl)
  {
    m_left = (kbrtc_pms_spn) cntrl.kbrt_pms_get_spn(l_pred_uid);
    m_left.kbrtx_add_successor(this);
  }

  public void kbrtx_fill_dnn(int l_pred_uid, int r_pred_uid, Map dnns, Map spns)
  {
    m_left = (kbrtc_pms_spn) spns.get(new kbrtc_pms_control.net_and_second_id_key(kbrt_pms_get_segment().get_uid(), l_pred_uid));
    m_left.kbrtx_add_successor(this);
  }

  public void kbrtx_fill_dnn(kbrti_pms_node l_pred, kbrti_pms_node r_pred)
  {
    m_left = (kbrtc_pms_spn) l_pred;
    m_left.kbrtx_add_successor(this);
  }

  public void clean()
  {
    super.clean();
    m_left = null;
  }

  kbrtc_pms_index kbrtx_pms_get_left_idx(int fact_idx, int fact_col)
  {
    throw new exc_internal_error("kbrtx_pms_get_left_idx", "a0", "no join", Integer.valueOf(fact_idx));
  }

  kbrtc_pms_index kbrtx_pms_get_right_idx(int fact_idx, int fact_col)
  {
    throw new exc_internal_error("kbrtx_pms_get_right_idx", "a0", "no join", Integer.valueOf(fact_idx));
  }

  /**
   * A node without successors is removed: it is unlinked from its SPN, which is deleted if it
   * has no successors left.
   */
  public void kbrt_pms_delete_node()
  {
    if (!kbrt_pms_get_node_successors().hasMoreElements()) {
      if (m_left != null) {
        m_left.kbrtx_remove_successor(this);
        m_left.kbrt_pms_delete_node();
      }
      clean();
    }
  }

  /**
   * The predecessor is an SPN, so no DNN predecessor is replaced.
   */
  public void kbrtx_pms_replace_predecessor(kbrtc_pms_dnn pred, kbrtc_pms_dnn new_pred)
  {
  }

  public boolean isEquivalent(Object obj)
  {
    if (!(obj instanceof kbrtc_pms_dnn_a0))
      return false;
    kbrtc_pms_spn other = ((kbrtc_pms_dnn_a0) obj).m_left;
    boolean left_p = (m_left == null) ? other == null : (other != null && m_left.isEquivalent(other));
    return left_p && super.isEquivalent(obj);
  }
}
