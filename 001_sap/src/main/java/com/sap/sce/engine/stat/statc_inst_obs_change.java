package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.imp.boolean_value_imp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The changes of one observable (cstic or decomposition item) of an instance collected during
 * propagation: whether its value changed and which of its facets changed. When the listeners are
 * notified, the current state of each changed aspect is read from the instance.
 */
class statc_inst_obs_change implements Serializable {

  private kb_observable m_obs;
  /** the kind of the value change, null if the value did not change */
  private statc_pr_chgtype m_change_type;
  /** the facets that changed, each once */
  private List m_facets = new ArrayList(2);

  statc_inst_obs_change(kb_observable obs) {
    m_obs = obs;
  }

  kb_observable statx_get_obs() {
    return m_obs;
  }

  /** Records that the observable's value changed. */
  void statx_set_change_type(statc_pr_chgtype change_type) {
    m_change_type = change_type;
  }

  /** Records that a facet of the observable changed; a change of the value facet is a value change. */
  void statx_add_obs_pr_msg(ddb_facet facet, binding binding, statc_pr_chgtype change_type) {
    if (facet.equals(ddbc_facet.C_VAL)) {
      m_change_type = change_type;
      return;
    }
    if (!m_facets.contains(facet))
      m_facets.add(facet);
  }

  /**
   * Adds this observable and its current state to the rows of the event kinds that changed.
   * tmp_result[kind][0] collects the observables, tmp_result[kind][1] their states at the same
   * positions. An observable the instance no longer has is left out.
   */
  void statx_incr_obs_events(ddbc_inst inst, vector[][] tmp_result) {
    try {
      if (m_obs instanceof kb_cstic) {
        kb_cstic cstic = (kb_cstic) m_obs;
        if (m_change_type != null) {
          read_only_sequence values = inst.ddb_get_values(cstic);
          cstic_value[] value_array = new cstic_value[values.length()];
          int i = 0;
          for (Enumeration e = values.elements(); e.hasMoreElements();)
            value_array[i++] = (cstic_value) e.nextElement();
          statxx_add(tmp_result, statc_inst_change.C_CSTIC_VALUE_CHANGED, cstic, value_array);
        }
        for (int k = 0; k < m_facets.size(); k++) {
          ddb_facet facet = (ddb_facet) m_facets.get(k);
          if (facet.equals(ddbc_facet.C_DOM))
            statxx_add(tmp_result, statc_inst_change.C_CSTIC_DOMAIN_CHANGED, cstic, inst.ddb_get_dom(cstic));
          else if (facet.equals(ddbc_facet.C_REQ_P))
            statxx_add(tmp_result, statc_inst_change.C_CSTIC_REQUIRED_CHANGED, cstic,
                boolean_value_imp.get_boolean_value(inst.ddb_cstic_req_p(cstic)));
          else if (facet.equals(ddbc_facet.C_INV_P))
            statxx_add(tmp_result, statc_inst_change.C_CSTIC_VISIBILITY_CHANGED, cstic,
                boolean_value_imp.get_boolean_value(!inst.ddb_cstic_invisible_p(cstic)));
          else if (facet.equals(ddbc_facet.C_NIL_P))
            statxx_add(tmp_result, statc_inst_change.C_CSTIC_NIL_CHANGED, cstic,
                boolean_value_imp.get_boolean_value(inst.ddb_cstic_nil_p(cstic)));
          else if (facet.equals(ddbc_facet.C_NOINP_P))
            statxx_add(tmp_result, statc_inst_change.C_CSTIC_NOINPUT_CHANGED, cstic,
                boolean_value_imp.get_boolean_value(inst.ddb_cstic_noinput_p(cstic)));
        }
      }
      else if (m_obs instanceof kb_decomp_item) {
        kb_decomp_item item = (kb_decomp_item) m_obs;
        if (m_facets.contains(ddbc_facet.C_QTY_DOM))
          statxx_add(tmp_result, statc_inst_change.C_DECOMP_ITEM_DOMAIN_CHANGED, item,
              inst.ddb_get_decomp_item_dom(item));
      }
    }
    catch (exc_access_error e) {
      // the observable is no longer part of the instance
    }
    catch (exc_not_found e) {
      // the observable is no longer part of the instance
    }
  }

  private static void statxx_add(vector[][] tmp_result, int kind, Object obs, Object state) {
    if (tmp_result[kind] == null)
      tmp_result[kind] = new vector[] { new vector(), new vector() };
    tmp_result[kind][0].pushz(obs);
    tmp_result[kind][1].pushz(state);
  }

  public String toString() {
    return "#[statc_inst_obs_change " + m_obs + "]";
  }
}
