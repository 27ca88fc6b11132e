package com.sap.sce.engine.pms;

import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Run-time companion of a d-node (join node) of the network of one pms. pmsc keeps one per d-node,
 * at the d-node's node index; the tuple memories of the node live in pmsc.
 *
 * A tuple of a d-node holds one fact per s-node below it: the first fact comes from the left
 * predecessor, the rest is the tuple of the right predecessor (an s-node on the right gives one
 * fact).
 */
class pmsc_dnn implements Serializable {

  /** the pms this node belongs to */
  final pmsc m_pms;
  /** the d-node of the network */
  kbrti_pms_dnn m_dnn;
  /** the control (network) the d-node belongs to */
  kbrti_pms_control m_control;

  pmsc_dnn(pmsc pms, kbrti_pms_dnn dnn, kbrti_pms_control control) {
    m_pms = pms;
    m_dnn = dnn;
    m_control = control;
  }

  /**
   * Returns the s-nodes whose facts make up a tuple of the d-node, in tuple order.
   */
  static kbrti_pms_node[] pms_dnn_spn_tuple(kbrti_pms_dnn dnn) {
    List result = new ArrayList();
    pmsxx_collect_tuple_spns(dnn, result);
    return (kbrti_pms_node[]) result.toArray(new kbrti_pms_node[result.size()]);
  }

  private static void pmsxx_collect_tuple_spns(kbrti_pms_node node, List result) {
    if (node == null)
      return;
    if (!(node instanceof kbrti_pms_dnn)) {
      result.add(node);
      return;
    }
    kbrti_pms_dnn dnn = (kbrti_pms_dnn) node;
    kbrti_pms_node left = dnn.kbrt_pms_get_left_predecessor();
    kbrti_pms_node right = dnn.kbrt_pms_get_right_predecessor();
    if (left == null && right == null) {
      // an alpha node without predecessors stands for itself
      result.add(node);
      return;
    }
    // only the first fact of the left side enters the tuple
    List left_spns = new ArrayList();
    pmsxx_collect_tuple_spns(left, left_spns);
    if (!left_spns.isEmpty())
      result.add(left_spns.get(0));
    pmsxx_collect_tuple_spns(right, result);
  }

  /** Returns the number of facts of a tuple of the d-node. */
  static int pmsx_dnn_tuple_len(kbrti_pms_dnn dnn) {
    return pms_dnn_spn_tuple(dnn).length;
  }

  /**
   * Returns the number of tuple positions the condition of the d-node refers to: the distinct
   * pins of the variables of its code, 0 without code.
   */
  int pmsx_dnn_cnd_arity() {
    eval_code_handle code = (eval_code_handle) m_dnn.kbrt_pms_get_code();
    if (code == null)
      return 0;
    int[] pins = code.eval_code_var_pin_nos();
    Set distinct = new HashSet();
    for (int i = 0; i < pins.length; i++)
      distinct.add(Integer.valueOf(pins[i]));
    return distinct.size();
  }

  /** Returns true if the condition of the d-node relates facts of more than one tuple position. */
  boolean pmsx_complex_cnd_p() {
    return pmsx_dnn_cnd_arity() > 1;
  }

  public String toString() {
    return "#[pmsc_dnn " + m_dnn + "]";
  }
}
