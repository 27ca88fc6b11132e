/*
 * Base for multi-valued variables, holding their values in the fact container m_val.
 * ddbx_add_cstic_vals_to_cfg_ext collects the facts that are currently in and writes them to a
 * configuration extension in reverse enumeration order, one ddbx_add_cstic_val_to_cfg_ext call per
 * value. ddbx_get_sp_type maps a facet to a kbrti_pms_sp type code, giving 0 to facets that have
 * none.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/** The abstract class for multi valued variables. */

abstract class ddbc_m_c_variable extends ddbc_norm_c_variable {
  /**
   * Stays null until values are stored; while null, no values are written to the configuration
   * extension.
   */
  protected ddbi_fact_container m_val= null;

  protected ddbc_m_c_variable(
    ddbc_inst inst,
    kb_cstic cstic,
    ddbi_fact ex_val) {
    super(inst, cstic, ex_val);
  }

  protected boolean ddb_multi_valued_p() {
    return true;
  }

  protected void ddbx_add_cstic_vals_to_cfg_ext(
    Integer inst_id,
    c_ext_cfg_imp cfg_ext,
    language lang) {
    // m_val_list contains ddb_facts in the right order for add_value
    ArrayList<ddb_fact> m_val_list= new ArrayList();
    // With no container, nothing is added and the extension is left unchanged.
    if (m_val == null) {
      return;
    }
    Enumeration e= m_val.elements();
    while (e.hasMoreElements()) {
      ddb_fact cfact= (ddb_fact) e.nextElement();
      // Only facts reporting ddb_fact_in_p are written; the others in the container are skipped.
      if (cfact.ddb_fact_in_p()) {
        m_val_list.add(cfact);
      }
    }
    // values are added in reverse enumeration order
    Collections.reverse(m_val_list);

    // Example: enumerated in-facts a, b, c are added to the extension as c, b, a.
    Iterator m_val_iterator= m_val_list.iterator();

    while (m_val_iterator.hasNext()) {
      ddb_fact val= (ddb_fact) m_val_iterator.next();
      ddbx_add_cstic_val_to_cfg_ext(inst_id, val, cfg_ext, lang);
    }
  }

  /**
   * The value facet maps to the multi-value type, which marks this variable as multi-valued. An
   * unmatched facet is reported through ddbx_signal_error, and if that call returns, the method
   * returns 0.
   */
  protected int ddbx_get_sp_type(ddb_facet facet) {
    int sp_type= 0;

    if (facet.equals(ddbc_facet.C_VAL)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_MULTI_VALUE;
    }
    else if (facet.equals(ddbc_facet.C_DOM)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_DOM;
    }
    else if (facet.equals(ddbc_facet.C_REQ_P)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_REQ;
    }
    else if (facet.equals(ddbc_facet.C_NIL_P)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_NIL;
    }
    else if (facet.equals(ddbc_facet.C_INV_P)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_INV;
    }
    else if (facet.equals(ddbc_facet.C_NOINP_P)) {
      sp_type= 0; // no sp type for this facet
    }
    else if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
      sp_type= 0; // no sp type for this facet
    }
    else if (facet.equals(ddbc_facet.C_ALLOWED_VAL)) {
      sp_type= 0; // no sp type for this facet
    }
    else if (facet.equals(ddbc_facet.C_ALLOWED_TYPE)) {
      sp_type= 0; // no sp type for this facet
    }
    else if (facet.equals(ddbc_facet.C_DEFAULT)) {
      sp_type= 0; // no sp type for this facet
    }
    else if (facet.equals(ddbc_facet.C_EXCLUDED_VALS)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_EXCL_VALUES;
    }
    else if (facet.equals(ddbc_facet.C_UNSPECIFIED_VAL)) {
      sp_type= kbrti_pms_sp.C_SPTYPE_UNSPECIFIED_VAL;
    }
    else {
      ddbx_signal_error(
        "ddbx_get_sp_type",
        "invalid facet " + facet);
    }

    return sp_type;
  }
}
