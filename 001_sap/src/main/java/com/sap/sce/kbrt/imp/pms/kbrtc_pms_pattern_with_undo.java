/*
 * Extends the pattern with a second eval code, the undo code, which may be null. The base
 * constructor stores the fields, rejects a null main code and, when checking is on, checks that
 * the main code is part of the dependency; this constructor then stores the undo code and runs the
 * same check on it when it is present. Copying into a replication control copies the pattern's
 * terminal node and registers an unchecked twin there that keeps both codes.
 */
package com.sap.sce.kbrt.imp.pms;

/**
 * pattern, which keeps an undo code
 */
public class kbrtc_pms_pattern_with_undo extends kbrtc_pms_pattern implements kbrti_pms_pattern_with_undo {

  /**
   * May be null; a null undo code is never checked against the dependency.
   */
  private kbrti_pms_code m_undo_code;

  public kbrtc_pms_pattern_with_undo(kbrtc_pms_dnn dnn,
                                     kbrti_pms_dep_in_net dependency,
                                     kbrti_pms_code pms_code,
                                     kbrti_pms_code undo_pms_code,
                                     int rule_number,
                                     int priority)
  {
    // Defaults to checking both codes against the dependency.
    this(dnn, dependency, pms_code, undo_pms_code, rule_number, priority, true);
  }

  public kbrtc_pms_pattern_with_undo(kbrtc_pms_dnn dnn,
                                     kbrti_pms_dep_in_net dependency,
                                     kbrti_pms_code pms_code,
                                     kbrti_pms_code undo_pms_code,
                                     int rule_number,
                                     int priority,
                                     boolean check_has_part)
  {
    super(dnn, dependency, pms_code, rule_number, priority, check_has_part);
    m_undo_code = undo_pms_code;
    // With check_has_part false neither code is checked, which is what copies rely on.
    if (undo_pms_code != null && check_has_part) {
      m_undo_code.kbrtx_check_has_part(dependency);
    }
  }

  /**
   * Overrides the base copy because that one would build a plain pattern and lose the undo code.
   */
  public void kbrtx_pms_copy_to_control(kbrti_pms_control replicator) {
    // kbrt_pms_get_dnn() returns m_dnn, so the node copied here is this pattern's own
    // node.
    kbrti_pms_node new_dnn = this.kbrt_pms_get_dnn().kbrtx_pms_copy_node_to_control(replicator);
    // copy without re-checking that the codes are part of the dependency
    kbrtc_pms_pattern pattern = new kbrtc_pms_pattern_with_undo((kbrtc_pms_dnn) new_dnn,
                                                                m_dependency,
                                                                this.m_code,
                                                                this.m_undo_code,
                                                                this.m_rule_no,
                                                                this.m_priority,
                                                                false);

    ((kbrti_pms_terminal_node) new_dnn).kbrtx_add_pattern(pattern);
  }

  public kbrti_pms_code kbrt_pms_get_undo_code() {
    return m_undo_code;
  }

  void pmsx_dump_data() {
  }
}
