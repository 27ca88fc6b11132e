package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kb_query_result_imp;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_no_singleton_domain_error;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;

import java.util.Enumeration;

/**
 * A formal argument of a function or table call: the cstic of the function or table (op data), the
 * actual argument (arg1, a variable) and the next formal (arg2). The formals of a call form a
 * chain; input formals pass the value of their variable, output formals (eval_formal_out_term)
 * receive a value.
 */
public class eval_formal_term extends eval_term {

  /** the cstic of the function or table */
  kb_cstic m_cstic;
  /** the actual argument */
  evali_term m_actual;
  /** the next formal, null at the end */
  eval_formal_term m_next;

  public void evalx_load(evali_load_data load_data) {
    m_cstic = ((eval_load_data) load_data).evalx_get_op_cstic();
    m_actual = load_data.evalx_get_arg1();
    m_next = (eval_formal_term) load_data.evalx_get_arg2();
  }

  public void evalx_save_term(eval_save_data save_data, int term_offset) {
    save_data.evalx_fill_data(this, term_offset, save_data.evalx_get_cstic_local_id(m_cstic).intValue(),
        save_data.evalx_save_term(m_actual), save_data.evalx_save_term(m_next));
  }

  /** Returns the next formal, null at the end. */
  public eval_formal_term evalx_get_next() {
    return m_next;
  }

  /** Returns the cstic of the formal. */
  public kb_cstic evalx_get_cstic() {
    return m_cstic;
  }

  /** Returns true for an output formal. */
  boolean evalx_output_p() {
    return false;
  }

  /** Returns the value the formal passes, null if it has none. */
  cstic_value evalx_get_actual_value(evali_evaluator_info info) {
    if (m_actual instanceof eval_rvar_term) {
      try {
        return ((eval_rvar_term) m_actual).evalx_get_value(info);
      }
      catch (exc_no_singleton_domain_error e) {
        return null;
      }
    }
    if (m_actual instanceof eval_lvar_term)
      return ((eval_lvar_term) m_actual).evalx_get_value(info);
    return null;
  }

  /**
   * Returns the arguments of the call: a pair (cstic, value) for each formal of the chain that has
   * a value, and for each output formal, whose pair receives the value the call returns.
   */
  public kb_class_query_seq evalx_get_val_pairs(evali_evaluator_info info) {
    return evalx_get_val_pairs(info, 0);
  }

  /**
   * As above; with a result type (kb_query_result.C_SINGLE or C_MULTI, for a table call) the pair
   * of an output formal is an output column of that type.
   */
  public kb_class_query_seq evalx_get_val_pairs(evali_evaluator_info info, int result_type) {
    kb_class_query_seq result = kb_class_query_seq.C_EMPTY;
    for (eval_formal_term formal = this; formal != null; formal = formal.m_next) {
      cstic_value value = formal.evalx_get_actual_value(info);
      if (formal.evalx_output_p() && result_type != 0)
        result = new kb_class_query_seq(new kb_query_result_imp(formal.m_cstic, result_type), result);
      else if (value != null || formal.evalx_output_p())
        result = new kb_class_query_seq(new kb_class_query(formal.m_cstic, value), result);
    }
    return result;
  }

  /** Returns the pairs of val_pairs whose cstic is that of an input formal, put in front of cdr. */
  public kb_class_query_seq evalx_get_input_val_pairs(kb_class_query_seq cdr, evali_evaluator_info info,
      kb_class_query_seq val_pairs) {
    return evalx_select_val_pairs(cdr, val_pairs, false);
  }

  /** Returns the pairs of val_pairs whose cstic is that of an output formal, put in front of cdr. */
  public kb_class_query_seq evalx_get_output_val_pairs(kb_class_query_seq cdr, evali_evaluator_info info,
      kb_class_query_seq val_pairs) {
    return evalx_select_val_pairs(cdr, val_pairs, true);
  }

  private kb_class_query_seq evalx_select_val_pairs(kb_class_query_seq cdr, kb_class_query_seq val_pairs,
      boolean output_p) {
    kb_class_query_seq result = (cdr == null) ? kb_class_query_seq.C_EMPTY : cdr;
    for (eval_formal_term formal = this; formal != null; formal = formal.m_next) {
      if (formal.evalx_output_p() != output_p)
        continue;
      kb_class_query pair = evalx_find_pair(val_pairs, formal.m_cstic);
      if (pair != null)
        result = new kb_class_query_seq(pair, result);
    }
    return result;
  }

  private static kb_class_query evalx_find_pair(kb_class_query_seq val_pairs, kb_cstic cstic) {
    for (Enumeration e = val_pairs.elements(); e.hasMoreElements();) {
      kb_class_query pair = (kb_class_query) e.nextElement();
      if (pair.kb_get_cstic().equals(cstic))
        return pair;
    }
    return null;
  }

  /** Passes the values the call returned in val_pairs to the variables of the output formals. */
  public void evalx_store_result_pairs(evali_evaluator_info info, kb_class_query_seq val_pairs) {
    for (eval_formal_term formal = this; formal != null; formal = formal.m_next) {
      if (!formal.evalx_output_p())
        continue;
      kb_class_query pair = evalx_find_pair(val_pairs, formal.m_cstic);
      evali_term lvar = ((eval_formal_out_term) formal).evalx_get_lvar();
      if (pair != null && lvar instanceof eval_lvar_term) {
        binding value = pair.kb_get_binding();
        if (value instanceof cstic_value)
          ((eval_lvar_term) lvar).evalx_set_value(info, (cstic_value) value);
      }
    }
  }

  public int evalx_term_type() {
    return eval_term_enum.C_FORMAL;
  }

  public String evalx_term_name() {
    return "formal " + m_cstic;
  }

  public evali_term eval_chase_arg1() {
    return m_actual;
  }

  public evali_term eval_chase_arg2() {
    return m_next;
  }
}
