package com.sap.sce.engine.ddb;

import com.sap.sce.engine.aggregation;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.language;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.domain;

import java.util.Enumeration;

/**
 * Base of the variables of aggregating cstics: their value is not set but summed up from the
 * increments rules contribute (ddbx_incr_aggregate). Such a variable cannot be restricted or
 * excluded from, and it is single valued.
 */
abstract class ddbc_agg_c_variable extends ddbc_c_variable implements aggregation {

  protected ddbc_agg_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
    super(inst, cstic, ex_fact);
  }

  /** Sets up the aggregator when the variable is created for its type. */
  protected abstract void ddbx_init_aggregator();

  /**
   * Adds incr to the aggregate of the facet, on behalf of the owner and its trigger; a withdrawn
   * increment is taken back.
   *
   * @return the fact holding the old value, or null
   */
  protected abstract ddbi_fact ddbx_incr_aggregate(ddbc_facet facet, double incr, explc_owner owner,
      tmsc_trigger trigger, boolean withdrawn_p);

  protected boolean ddb_multi_valued_p() {
    return false;
  }

  protected boolean ddb_restrictable_p() {
    return false;
  }

  protected boolean ddb_aggregating_p() {
    return true;
  }

  /** An aggregate cannot be restricted. */
  protected void ddbx_restrict_dom(domain new_dom, explc_owner expl, tmsc_trigger trigger, int just_type) {
    ddbx_signal_error("ddbx_restrict_dom", "aggregating variable", this);
  }

  /** An aggregate cannot be restricted. */
  protected ddbi_fact ddbx_restrict_dom(domain new_dom, explc_owner expl, tmsc_trigger trigger, int just_type,
      boolean isReplaceVal) {
    ddbx_signal_error("ddbx_restrict_dom", "aggregating variable", this);
    return null;
  }

  /** Nothing can be excluded from an aggregate. */
  protected ddb_fact ddb_exclude_dom(domain excl_dom, explc_owner expl, tmsc_trigger trigger, int jtype) {
    ddbx_signal_error("ddb_exclude_dom", "aggregating variable", this);
    return null;
  }

  /** Nothing can be excluded from an aggregate. */
  protected ddb_fact ddb_exclude_dom(domain excl_dom, explc_owner expl, tmsc_trigger trigger, int jtype,
      boolean isReplaceVal) {
    ddbx_signal_error("ddb_exclude_dom", "aggregating variable", this);
    return null;
  }

  /** Writes the current aggregates of the facets of the variable. */
  protected void ddbx_add_cstic_vals_to_cfg_ext(Integer inst_id, c_ext_cfg_imp cfg_ext, language lang) {
    for (Enumeration e = ddb_get_variable_facets().elements(); e.hasMoreElements();) {
      ddb_fact cfact = ddbx_get_property((ddbc_facet) e.nextElement());
      if (cfact != null)
        ddbx_add_cstic_val_to_cfg_ext(inst_id, cfact, cfg_ext, lang);
    }
  }

  /** Aggregating variables hold no po facts. */
  protected void ddbx_enter_po_facts(ddbi_fact_container facts) {
    ddbx_signal_error("ddbx_enter_po_facts", "aggregating variable", this);
  }
}
