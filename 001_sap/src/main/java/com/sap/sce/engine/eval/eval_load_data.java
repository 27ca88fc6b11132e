package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kbrti_function_internal;
import com.sap.sce.kbrt.imp.kbrti_table_internal;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.util_api;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The raw data of one piece of dependency code while it is loaded: per term its type, op data and
 * two arguments (term ids, or data for variable terms). Loading makes the terms (pre fill), builds
 * the binding table from the variable terms, then lets each term load its data (fill terms). Op
 * data naming a function, table or cstic is its local id in the kb of the segment.
 */
public class eval_load_data implements evali_load_data {

  private DataInputStream m_stream;
  private kbrti_pms_segment m_segment;

  private int m_term_count;
  private int[] m_types;
  /** three ints per term: op data, arg1, arg2 */
  private int[] m_raw;

  private evali_term[] m_terms;
  private eval_binding_table m_binding_table = new eval_binding_table();

  /** the index of the term being loaded */
  private int m_current;

  public eval_load_data(DataInputStream stream, kbrti_pms_segment segment) {
    m_stream = stream;
    m_segment = segment;
  }

  public eval_load_data(int term_count, int[] raw_data, kbrti_pms_segment segment) {
    m_term_count = term_count;
    m_raw = raw_data;
    m_segment = segment;
  }

  /**
   * Reads the code as eval_save_data writes it: the term count, then per term its type (short),
   * op data (int) and two arguments (short each).
   */
  public void evalx_load_snippet_from_blob() throws IOException {
    m_term_count = m_stream.readShort();
    m_types = new int[m_term_count];
    m_raw = new int[m_term_count * 3];
    for (int i = 0; i < m_term_count; i++) {
      m_types[i] = m_stream.readShort();
      m_raw[3 * i] = m_stream.readInt();
      m_raw[3 * i + 1] = m_stream.readShort();
      m_raw[3 * i + 2] = m_stream.readShort();
    }
  }

  /** Takes the term types of raw data handed to the constructor. */
  public void evalx_load_snippet(int[] term_type_array) {
    m_types = term_type_array;
  }

  /** Makes the terms and the binding table of their variables. */
  public void evalx_pre_fill() {
    m_terms = new evali_term[m_term_count];
    for (int i = 0; i < m_term_count; i++) {
      evali_term term = eval_term_enum.evalx_make_term(m_types[i]);
      if (term == null)
        throw new exc_inconsistent_database("Unsupported term type " + m_types[i] + " in dependency code of segment "
            + (m_segment == null ? null : m_segment.expl_get_text()));
      m_terms[i] = term;
      evalx_pre_fill_binding(i);
    }
  }

  /** Enters the binding entry of a variable term. */
  private void evalx_pre_fill_binding(int i) {
    int index = m_raw[3 * i];
    int arg1 = m_raw[3 * i + 1];
    int arg2 = m_raw[3 * i + 2];
    eval_gen_binding_entry entry;
    switch (m_types[i]) {
      case eval_term_enum.C_RVAR:
        entry = new eval_simple_domain_binding_entry(evalx_var_name(index), arg1);
        break;
      case eval_term_enum.C_LVAR:
        entry = new eval_inferred_value_binding_entry(evalx_var_name(index), arg1, arg2);
        break;
      case eval_term_enum.C_LVAR_DOM:
        entry = new eval_inferred_domain_binding_entry(evalx_var_name(index), arg1, arg2);
        break;
      case eval_term_enum.C_AUX_VAR:
        entry = new eval_aux_var_term.eval_aux_binding_entry(evalx_var_name(index));
        break;
      default:
        return;
    }
    eval_gen_binding_entry known = m_binding_table.evalx_get_binding(index);
    if (known == null)
      m_binding_table.evalx_set_binding(index, entry);
    else if (known.getClass() != entry.getClass())
      throw new exc_inconsistent_database("Variable " + index + " bound in two ways in dependency code");
  }

  /** The name of the variable at a binding index. */
  private static symbol_value evalx_var_name(int index) {
    return util_api.util_get_symbol_value("V" + index);
  }

  /** Lets every term load its data. */
  public void evalx_fill_terms() {
    for (int i = 0; i < m_term_count; i++) {
      m_current = i;
      m_terms[i].evalx_load(this);
    }
  }

  /** Returns the root term (term id 1), null for empty code. */
  public evali_bool_term evalx_get_root_term() {
    if (m_term_count == 0)
      return null;
    return (evali_bool_term) m_terms[0];
  }

  public eval_binding_table evalx_get_binding_table() {
    return m_binding_table;
  }

  // evali_load_data: the term being loaded

  public int evalx_get_op() {
    return m_raw[3 * m_current];
  }

  /** Returns the type of the term being loaded. */
  int evalx_get_raw_type() {
    return m_types[m_current];
  }

  /** Returns arg1 of the term being loaded as data. */
  int evalx_get_raw_arg1() {
    return m_raw[3 * m_current + 1];
  }

  /** Returns arg2 of the term being loaded as data. */
  int evalx_get_raw_arg2() {
    return m_raw[3 * m_current + 2];
  }

  private evali_term evalx_term(int id) {
    if (id <= 0)
      return null;
    if (id > m_term_count)
      throw new exc_inconsistent_database("Term id " + id + " out of range in dependency code");
    return m_terms[id - 1];
  }

  public evali_term evalx_get_arg1() {
    return evalx_term(evalx_get_raw_arg1());
  }

  public evali_term evalx_get_arg2() {
    return evalx_term(evalx_get_raw_arg2());
  }

  private kbrti_internal evalx_get_kb() {
    return ((kbrtc_pms_segment) m_segment).kbrtx_get_kb();
  }

  public kbrti_function_internal evalx_get_op_function() {
    return evalx_get_kb().kbrtx_get_function_by_local_id(evalx_get_op());
  }

  public kbrti_table_internal evalx_get_op_table() {
    return evalx_get_kb().kbrtx_get_table_by_local_id(evalx_get_op());
  }

  /** Returns the cstic the op data of the term being loaded names. */
  kb_cstic evalx_get_op_cstic() {
    return evalx_get_kb().kbrtx_get_cstic_by_local_id(evalx_get_op());
  }
}
