package com.sap.sce.engine.eval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The raw terms (c_code_term) of one piece of dependency code, in the order they were added; term
 * id n is the term at position n-1. A code whose first term is a rule body header (type 209) holds
 * action and undo code: the header's arg1 is the id of the first action term, its arg2 the id of
 * the first undo term.
 */
public class c_snippet implements Serializable {

  /** the id of the snippet */
  int m_id;

  /** the terms, c_code_term */
  public List m_terms = new ArrayList();

  public c_snippet(int id) {
    m_id = id;
  }

  /**
   * Returns the action code: for a rule body the terms from the header's arg1 to just before its
   * arg2, otherwise all terms; argument ids are rebased to the returned snippet. The terms are
   * taken from position first on; count 0 takes them to the end of the code.
   */
  public c_snippet x_pms_get_action_snippet(int first, int count) {
    int from = first;
    int to = (count == 0) ? m_terms.size() : Math.min(m_terms.size(), first + count);
    if (xx_rule_body_p()) {
      c_code_term header = (c_code_term) m_terms.get(0);
      from = header.m_arg1 - 1 + first;
      int end = (header.m_arg2 > 0) ? header.m_arg2 - 1 : m_terms.size();
      to = (count == 0) ? end : Math.min(end, from + count);
    }
    return xx_sub_snippet(from, to);
  }

  /**
   * Returns the undo code of a rule body, the terms from the header's arg2 on with argument ids
   * rebased; a code without header has no undo code and gives an empty snippet.
   */
  public c_snippet x_pms_get_undo_snippet(int first, int count) {
    if (!xx_rule_body_p())
      return new c_snippet(m_id);
    c_code_term header = (c_code_term) m_terms.get(0);
    if (header.m_arg2 <= 0)
      return new c_snippet(m_id);
    int from = header.m_arg2 - 1 + first;
    int to = (count == 0) ? m_terms.size() : Math.min(m_terms.size(), from + count);
    return xx_sub_snippet(from, to);
  }

  private boolean xx_rule_body_p() {
    return !m_terms.isEmpty() && ((c_code_term) m_terms.get(0)).m_term_type == eval_term_enum.C_AGGR_RULE_BODY;
  }

  /** Copies the terms from..to-1 with their argument ids shifted by -from. */
  private c_snippet xx_sub_snippet(int from, int to) {
    c_snippet result = new c_snippet(m_id);
    for (int i = from; i < to; i++) {
      c_code_term t = (c_code_term) m_terms.get(i);
      int arg1 = t.m_arg1;
      int arg2 = t.m_arg2;
      if (eval_term_enum.evalx_arg1_p(t.m_term_type)) {
        if (arg1 != 0)
          arg1 -= from;
        if (arg2 != 0)
          arg2 -= from;
      }
      result.m_terms.add(new c_code_term(t.m_term_type, t.m_op, arg1, arg2));
    }
    return result;
  }
}
