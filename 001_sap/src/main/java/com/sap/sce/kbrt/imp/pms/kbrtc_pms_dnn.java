package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Map;

/**
 * The common part of the DNNs (join nodes) of a net: uid, node index, segment, the code of the
 * condition it checks, its successors, the access indexes of its memory, and, for a terminal
 * node, the patterns whose condition it matches. The subclasses know the predecessors:
 * b0 (SPN left, DNN right), b1 (two SPNs), b2 (one SPN on both sides), b5 (one DNN on both
 * sides) and a0 (a single SPN).
 */
public abstract class kbrtc_pms_dnn implements kbrti_pms_dnn, kbrti_pms_terminal_node, Serializable
{
  private static final long serialVersionUID = 1L;

  private Integer m_uid;
  private int m_index;
  private kbrti_pms_segment m_segment;
  private kbrti_pms_code m_code;
  private boolean m_terminal_p;
  private Object m_successors;
  private Object m_patterns;
  private vector m_access_indexes;
  private int m_no_indexes;
  private boolean m_idx_cnd_p;
  private kbrtc_pms_index m_left_index;
  private kbrtc_pms_index m_right_index;

  /**
   * Creates a DNN of the type. A type of C_TERMINAL_MODULUS or more makes a terminal node of the
   * type modulo C_TERMINAL_MODULUS.
   *
   * @param table not used by the DNNs that exist
   * @param index the node index
   */
  public static kbrtc_pms_dnn kbrt_pms_create_dnn(int dnn_type, kbrti_pms_code code, kbrti_pms_segment segment,
                                                  String table, Integer dnn_id, int index)
  {
    kbrtc_pms_dnn dnn;
    switch (dnn_type % C_TERMINAL_MODULUS) {
      case C_DNNTYPE_A0:
        dnn = new kbrtc_pms_dnn_a0();
        break;
      case C_DNNTYPE_B0:
        dnn = new kbrtc_pms_dnn_b0();
        break;
      case C_DNNTYPE_B1:
        dnn = new kbrtc_pms_dnn_b1();
        break;
      case C_DNNTYPE_B2:
        dnn = new kbrtc_pms_dnn_b2();
        break;
      case C_DNNTYPE_B5:
        dnn = new kbrtc_pms_dnn_b5();
        break;
      default:
        throw new exc_inconsistent_database("unsupported dnn type " + dnn_type + " of dnn " + dnn_id
                                            + " in net " + (segment == null ? null : segment.get_uid()));
    }
    dnn.m_uid = dnn_id;
    dnn.m_index = index;
    dnn.m_segment = segment;
    dnn.m_code = code;
    dnn.m_terminal_p = dnn_type >= C_TERMINAL_MODULUS;
    return dnn;
  }

  public String toString()
  {
    return "#[dnn " + kbrt_pms_get_dnn_type() + (m_terminal_p ? "-X" : "") + " uid " + m_uid + " index " + m_index
      + "]";
  }

  // ------------------------------------------------------------------ predecessors

  public abstract kbrti_pms_node kbrt_pms_get_left_predecessor();

  public abstract kbrti_pms_node kbrt_pms_get_right_predecessor();

  /**
   * Links the predecessors, found by uid in the control.
   */
  public abstract void kbrtx_fill_dnn(int l_pred_uid, int r_pred_uid, kbrti_pms_control cntrl);

  /**
   * Links the predecessors, found by (segment uid, node uid) in the maps of the nodes read.
   */
  public abstract void kbrtx_fill_dnn(int l_pred_uid, int r_pred_uid, Map dnns, Map spns);

  public abstract void kbrtx_fill_dnn(kbrti_pms_node l_pred, kbrti_pms_node r_pred);

  /**
   * @return the index of the memory of the left predecessor for the column of the fact
   */
  abstract kbrtc_pms_index kbrtx_pms_get_left_idx(int fact_idx, int fact_col);

  /**
   * @return the index of the memory of the right predecessor for the column of the fact
   */
  abstract kbrtc_pms_index kbrtx_pms_get_right_idx(int fact_idx, int fact_col);

  public abstract void kbrt_pms_delete_node();

  public abstract void kbrtx_pms_replace_predecessor(kbrtc_pms_dnn pred, kbrtc_pms_dnn new_pred);

  /**
   * Sets up the access indexes the condition of the node needs: if the code of the node has an
   * indexed condition, the left and right predecessors get an index by the column of the fact
   * the condition compares. If a predecessor cannot give such an index (exc_internal_error),
   * the node stays without indexed condition.
   */
  public void kbrtx_fill_access_info()
  {
    if ((m_code != null) && m_code.kbrt_eval_indexed_cnd_p()) {
      kbrtc_pms_index left;
      kbrtc_pms_index right;
      try {
        left = kbrtx_pms_get_left_idx(m_code.kbrt_eval_fact_index_1(), m_code.kbrt_eval_fact_col_1());
        right = kbrtx_pms_get_right_idx(m_code.kbrt_eval_fact_index_2(), m_code.kbrt_eval_fact_col_2());
      } catch (exc_internal_error e) {
        return;
      }
      m_left_index = left;
      m_right_index = right;
      m_idx_cnd_p = true;
    }
  }

  // ------------------------------------------------------------------ access

  public Integer get_uid()
  {
    return m_uid;
  }

  public void kbrt_pms_set_uid(int uid)
  {
    m_uid = Integer.valueOf(uid);
  }

  public int kbrt_pms_get_node_index()
  {
    return m_index;
  }

  public void kbrt_pms_set_node_index(int index)
  {
    m_index = index;
  }

  public kbrti_pms_segment kbrt_pms_get_segment()
  {
    return m_segment;
  }

  public kbrti_pms_code kbrt_pms_get_code()
  {
    return m_code;
  }

  public boolean kbrt_pms_dnn_terminal_p()
  {
    return m_terminal_p;
  }

  public boolean kbrt_pms_get_idx_cnd_p()
  {
    return m_idx_cnd_p;
  }

  public kbrtc_pms_index kbrt_pms_get_left_index()
  {
    return m_left_index;
  }

  public kbrtc_pms_index kbrt_pms_get_right_index()
  {
    return m_right_index;
  }

  // ------------------------------------------------------------------ successors

  public Enumeration kbrt_pms_get_node_successors()
  {
    return cons_cell_ImprovementUtil.elements(m_successors);
  }

  /**
   * @return the successors, as a list of cons cells
   */
  public Object kbrt_pms_dnn_successors()
  {
    return m_successors;
  }

  public void kbrtx_add_successor(kbrti_pms_dnn successor)
  {
    m_successors = cons_cell_ImprovementUtil.cons(successor, m_successors);
  }

  public void kbrtx_remove_successor(kbrti_pms_dnn successor)
  {
    m_successors = cons_cell_ImprovementUtil.delete(successor, m_successors);
  }

  // ------------------------------------------------------------------ patterns

  public Object kbrt_pms_get_patterns()
  {
    return m_patterns;
  }

  public void kbrtx_add_pattern(kbrtc_pms_pattern pattern)
  {
    if (!cons_cell_ImprovementUtil.memberp(pattern, m_patterns))
      m_patterns = cons_cell_ImprovementUtil.cons(pattern, m_patterns);
  }

  public void kbrtx_remove_pattern(kbrtc_pms_pattern pattern)
  {
    m_patterns = cons_cell_ImprovementUtil.delete(pattern, m_patterns);
  }

  // ------------------------------------------------------------------ access indexes

  public int kbrt_pms_get_no_indexes()
  {
    return m_no_indexes;
  }

  /**
   * @return the access index at the position, or null if there is none
   */
  public kbrtc_pms_dnn_index kbrt_pms_get_access_index(int ctr)
  {
    if (ctr < 0 || ctr >= m_no_indexes)
      return null;
    return (kbrtc_pms_dnn_index) m_access_indexes.nth_element_p(ctr);
  }

  /**
   * @return the index of the memory of this node for the column of the fact, created if none
   *         exists
   */
  public kbrtc_pms_index kbrtx_pms_get_idx(int fact_idx, int fact_col)
  {
    for (int ctr = 0; ctr < m_no_indexes; ctr++) {
      kbrtc_pms_dnn_index index = (kbrtc_pms_dnn_index) m_access_indexes.nth_element_p(ctr);
      if (index.kbrtx_pms_eq_index_p(fact_idx, fact_col))
        return index;
    }
    kbrtc_pms_dnn_index index = new kbrtc_pms_dnn_index(m_no_indexes, fact_idx, fact_col);
    if (m_access_indexes == null)
      m_access_indexes = new vector(2);
    m_access_indexes.push(index);
    m_no_indexes++;
    return index;
  }

  /**
   * @return the SPN among the predecessors (searched from this node towards the net's entry)
   *         whose SP concerns the characteristic of the name, or null
   */
  public kbrti_pms_node getPinSPN(String name)
  {
    return kbrtx_find_spn(this, name);
  }

  private static kbrti_pms_node kbrtx_find_spn(kbrti_pms_node node, String name)
  {
    if (node instanceof kbrti_pms_spn) {
      kbrti_pms_sp sp = ((kbrti_pms_spn) node).kbrt_pms_get_sp();
      if (sp instanceof kbrti_pms_sp_cstic && ((kbrti_pms_sp_cstic) sp).kbrt_pms_get_cstic() != null
          && ((kbrti_pms_sp_cstic) sp).kbrt_pms_get_cstic().expl_get_text().equals(name))
        return node;
      return null;
    }
    if (node instanceof kbrtc_pms_dnn) {
      kbrtc_pms_dnn dnn = (kbrtc_pms_dnn) node;
      kbrti_pms_node found = kbrtx_find_spn(dnn.kbrt_pms_get_left_predecessor(), name);
      if (found == null && dnn.kbrt_pms_get_right_predecessor() != dnn.kbrt_pms_get_left_predecessor())
        found = kbrtx_find_spn(dnn.kbrt_pms_get_right_predecessor(), name);
      return found;
    }
    return null;
  }

  // ------------------------------------------------------------------ copying, comparing

  /**
   * Copies the node and its predecessors into the control, or finds the copy made before.
   */
  public kbrti_pms_node kbrtx_pms_copy_node_to_control(kbrti_pms_control replicator)
  {
    kbrtc_pms_control control = (kbrtc_pms_control) replicator;
    int dnn_type = kbrt_pms_get_dnn_type() + (m_terminal_p ? C_TERMINAL_MODULUS : 0);
    kbrtc_pms_dnn copy = control.kbrtx_find_dnn(m_segment, m_uid);
    if (copy == null) {
      copy = control.kbrtx_pms_find_or_create_dnn(dnn_type, m_code, m_segment, null, m_uid, m_index);
      kbrti_pms_node left = kbrt_pms_get_left_predecessor();
      kbrti_pms_node right = kbrt_pms_get_right_predecessor();
      copy.kbrtx_fill_dnn(left == null ? null : left.kbrtx_pms_copy_node_to_control(replicator),
                          right == null ? null : right.kbrtx_pms_copy_node_to_control(replicator));
      copy.kbrtx_fill_access_info();
    }
    return copy;
  }

  /**
   * Nodes are equivalent if they have the same type, both are terminal or not, and their codes
   * are equivalent; the subclasses compare the predecessors.
   */
  public boolean isEquivalent(Object obj)
  {
    if (!(obj instanceof kbrtc_pms_dnn))
      return false;
    kbrtc_pms_dnn other = (kbrtc_pms_dnn) obj;
    if (kbrt_pms_get_dnn_type() != other.kbrt_pms_get_dnn_type() || m_terminal_p != other.m_terminal_p)
      return false;
    if (m_code == null || other.m_code == null)
      return m_code == other.m_code;
    return m_code.isEquivalent(other.m_code);
  }

  /**
   * Releases the node: successors, patterns and indexes are dropped.
   */
  public void clean()
  {
    m_successors = null;
    m_patterns = null;
    m_access_indexes = null;
    m_no_indexes = 0;
    m_left_index = null;
    m_right_index = null;
  }
}
