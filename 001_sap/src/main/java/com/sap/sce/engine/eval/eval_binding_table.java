package com.sap.sce.engine.eval;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sxe.tms.imp.tmsc_trigger_int;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The variables of dependency code: binding entries, addressed by their index.
 */
public class eval_binding_table implements Serializable {

  /** the entries, eval_gen_binding_entry, at their index; unused indexes hold null */
  private List m_entries = new ArrayList();

  public eval_binding_table() {
  }

  /** Returns the highest index used plus one. */
  public int evalx_binding_count() {
    return m_entries.size();
  }

  /** Returns the entry at the index, or null. */
  public eval_gen_binding_entry evalx_get_binding(int binding_index) {
    if (binding_index < 0 || binding_index >= m_entries.size())
      return null;
    return (eval_gen_binding_entry) m_entries.get(binding_index);
  }

  /** Puts the entry at the index. */
  void evalx_set_binding(int binding_index, eval_gen_binding_entry entry) {
    while (m_entries.size() <= binding_index)
      m_entries.add(null);
    m_entries.set(binding_index, entry);
  }

  /** Lets every entry fill its slots of dynamic data for the fact and trigger evaluated. */
  public void evalx_pre_eval(eval_evaluator_info eval_info, ddb_fact f, tmsc_trigger_int trigger) {
    for (int i = 0; i < m_entries.size(); i++) {
      eval_gen_binding_entry entry = (eval_gen_binding_entry) m_entries.get(i);
      if (entry != null)
        entry.evalx_pre_eval(eval_info, i, f, trigger);
    }
  }
}
