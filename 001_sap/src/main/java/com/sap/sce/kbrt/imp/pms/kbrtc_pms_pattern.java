package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.util.cleanable;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 *  The Pattern class represents a pattern, i.e. a tuple (outer
 *  block layout of a rule)
 *
 *  isa: cleanable
 */
public class kbrtc_pms_pattern implements kbrti_pms_pattern, cleanable {
  protected kbrtc_pms_dnn m_dnn; // the terminal node of this pattern
  protected kbrti_pms_dep_in_net m_dependency; // the dependency referenced by this pattern
  protected kbrti_pms_code m_code;
  protected int m_rule_no; // the rule number
  protected int m_priority; // the priority of the rule. used for prioritizing
  protected kbrti_pms_owner m_owner;

  /**
   *  creates a pattern and checks whether the eval code is really
   *  part of the dependency net
   *  @param pms_code - the eval code of the pattern, must not be null
   */
  public kbrtc_pms_pattern(kbrtc_pms_dnn dnn,
                           kbrti_pms_dep_in_net dependency,
                           kbrti_pms_code pms_code,
                           int rule_number,
                           int priority)
  {
    // Always verifies that the eval code belongs to the dependency. Use the six-argument form to
    // skip the check.
    this(dnn, dependency, pms_code, rule_number, priority, true); // always check
  }

  /**
   *  creates a pattern
   *  @param pms_code       - the eval code of the pattern, must not be null
   *  @param check_has_part - if true, then it checks whether the eval code is really
   *                          part of the dependency net
   */
  public kbrtc_pms_pattern(kbrtc_pms_dnn dnn,
                           kbrti_pms_dep_in_net dependency,
                           kbrti_pms_code pms_code,
                           int rule_number,
                           int priority,
                           boolean check_has_part)
  {
    // The fields are assigned before the null check. A null code therefore fails construction even
    // when check_has_part is false.
    m_dnn = dnn;
    m_dependency = dependency;
    m_code = pms_code;
    m_rule_no = rule_number;
    m_priority = priority;
    if (m_code == null) {
      throw new exc_illegal_type_arg("eval_code_handle of pattern must not be NULL");
    }
    // Copies pass false here, because the same code object was already checked when the original
    // pattern was built.
    if (check_has_part) {
      // Any failure raised by the code's own check escapes from the constructor, so no pattern is
      // created.
      m_code.kbrtx_check_has_part(m_dependency);
    }
  }

  public kbrti_pms_dep_in_net kbrt_pms_get_dependency() {
    return m_dependency;
  }

  public String toString() {
    return "#[pattern dep: " + m_dependency +
        " var no: " + m_rule_no + " prio: " + m_priority  + "]";
  }

  public kbrti_pms_dnn kbrt_pms_get_dnn() {
    return m_dnn;
  }

  public int kbrt_pms_get_rule_number() {
    return m_rule_no;
  }

  public kbrti_pms_code kbrt_pms_get_code() {
    return m_code;
  }

  public int kbrt_pms_get_priority() {
    return m_priority;
  }

  public kbrti_pms_owner kbrt_pms_get_owner() {
    return m_owner;
  }

  /**
   * Only references are dropped; the rule number and priority stay. After this, util_save and
   * kbrtx_pms_copy_to_control throw NullPointerException.
   */
  public void clean() {
    m_dnn = null;
    m_dependency = null;
    m_code = null;
    m_owner = null;
  }

  public void kbrt_pms_set_priority(int new_priority) {
  }

  /**
   * Write order: the int 4, the segment, the node index, the dependency uid, then the rule number.
   * Priority, code and owner are not written. A reader must consume the fields in exactly this
   * order.
   */
  public void util_save(ObjectOutputStream out) throws IOException {
    out.writeInt(4);
    // The constructor never checks m_dnn, so a pattern built with a null dnn fails here.
    kbrti_pms_segment segment = m_dnn.kbrt_pms_get_segment();
    segment.util_save(out);
    out.writeInt(m_dnn.kbrt_pms_get_node_index());
    out.writeInt(m_dependency.get_uid());
    out.writeInt(m_rule_no);
  }


  /**
   *  Copies the pattern into a replication section of the pms network.
   */
  public void kbrtx_pms_copy_to_control(kbrti_pms_control replicator) {
    /* copy segment and structure of nodes */
    kbrti_pms_node dnn = kbrt_pms_get_dnn().kbrtx_pms_copy_node_to_control(replicator);
    /* copy the pattern without re-checking the eval code */
    kbrtc_pms_pattern pattern = new kbrtc_pms_pattern((kbrtc_pms_dnn) dnn,
                                           m_dependency,
                                           m_code,
                                           m_rule_no,
                                           m_priority,
                                           false);
    ((kbrti_pms_terminal_node) dnn).kbrtx_add_pattern(pattern);
  }
}
