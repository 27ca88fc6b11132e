package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_aggr_rule_instance;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.float_value_imp;

import java.util.Enumeration;

/**
 * Variable of a balance cstic (kind 5): the offers (facet ALL_OFF) and the requirements (facet
 * ALL_REQ) of the cstic are summed up separately from the increments rules contribute. The
 * instance is balanced as long as the offers cover the requirements.
 */
class ddbc_bal_c_variable extends ddbc_agg_c_variable {

  /** the facets of a balance variable */
  private static final ddbc_facets C_FACETS = new ddbc_facets(ddbc_facet.C_ALL_OFF, ddbc_facet.C_ALL_REQ);

  /** facts with facet ALL_OFF, null until the first one */
  protected ddbc_s_facts m_all_off = null;

  /** facts with facet ALL_REQ, null until the first one */
  protected ddbc_s_facts m_all_req = null;

  /** per facet: owner -> (trigger -> explc_aggr_rule_instance) */
  protected hashtable m_aggr_rules;

  protected ddbc_bal_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
    super(inst, cstic, ex_fact);
    m_aggr_rules = new hashtable();
  }

  protected ddbc_facets ddb_get_variable_facets() {
    return C_FACETS;
  }

  public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) {
    if (facet.equals(ddbc_facet.C_ALL_OFF))
      return m_all_off;
    if (facet.equals(ddbc_facet.C_ALL_REQ))
      return m_all_req;
    return null;
  }

  protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
    if (facet.equals(ddbc_facet.C_ALL_OFF)) {
      if (m_all_off == null)
        m_all_off = new ddbc_s_facts();
      return m_all_off;
    }
    if (facet.equals(ddbc_facet.C_ALL_REQ)) {
      if (m_all_req == null)
        m_all_req = new ddbc_s_facts();
      return m_all_req;
    }
    ddbx_signal_error("ddbx_find_or_create_facet_facts", facet, this);
    return null;
  }

  protected int ddbx_get_sp_type(ddb_facet facet) {
    if (facet.equals(ddbc_facet.C_ALL_OFF))
      return kbrti_pms_sp.C_SPTYPE_ALL_OFFERS;
    if (facet.equals(ddbc_facet.C_ALL_REQ))
      return kbrti_pms_sp.C_SPTYPE_ALL_REQUIRES;
    ddbx_signal_error("ddbx_get_sp_type", "invalid facet " + facet);
    return 0;
  }

  protected void ddbx_init_aggregator() {
    // both aggregates start at zero: a missing fact counts as zero
  }

  /**
   * Adds incr to the offers or requirements. The old fact is replaced by one with the new sum,
   * and the contribution is recorded for the owner and trigger (or taken back when withdrawn).
   *
   * @return the fact holding the old sum, or null
   */
  protected ddbi_fact ddbx_incr_aggregate(ddbc_facet facet, double incr, explc_owner owner,
      tmsc_trigger trigger, boolean withdrawn_p) {
    if (!facet.equals(ddbc_facet.C_ALL_OFF) && !facet.equals(ddbc_facet.C_ALL_REQ))
      ddbx_signal_error("ddbx_incr_aggregate", m_cstic, facet);

    ddbc ddb = ddb_get_ddb();
    ddb.ddbx_tms_msg_interrupt();

    double old_val_raw = 0.0;
    ddbi_fact old_fact = ddbx_get_property(facet);
    if (old_fact != null) {
      old_val_raw = ((float_value) old_fact.ddb_get_binding()).get_value();
      old_fact.ddbx_del_fact_uncond(ddb);
    }

    float_value new_val = float_value_imp.get_float_value(old_val_raw + incr);
    ddb_fact new_fact = ddb_add_property(facet, new_val, owner, ddb.ddb_get_tms().tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
    ((ddbi_fact) new_fact).ddbx_make_fact_current(ddb);

    hashtable owners = (hashtable) m_aggr_rules.find(facet);
    if (!withdrawn_p) {
      if (owners == null) {
        owners = new hashtable();
        m_aggr_rules.push(facet, owners);
      }
      hashtable rule_instances = (hashtable) owners.find(owner);
      if (rule_instances == null) {
        rule_instances = new hashtable();
        owners.push(owner, rule_instances);
      }
      rule_instances.push(trigger, new explc_aggr_rule_instance(trigger, incr));
    }
    else if (owners != null) {
      hashtable rule_instances = (hashtable) owners.find(owner);
      if (rule_instances != null && rule_instances.delete(trigger) && rule_instances.size() == 0)
        owners.delete(owner);
    }

    ddb.ddbx_tms_msg_continue();
    return old_fact;
  }

  /** The balance adds nothing to a class query. */
  protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr) {
    return cdr;
  }

  public Enumeration expl_get_aggr_rule_owners(ddb_facet facet) {
    if (!facet.equals(ddbc_facet.C_ALL_OFF) && !facet.equals(ddbc_facet.C_ALL_REQ))
      throw new exc_access_error("expl_get_aggr_rule_owners - wrong facet for balance cstic: " + facet);
    hashtable owners = (hashtable) m_aggr_rules.find(facet);
    if (owners == null)
      return new hashtable().keys();
    return owners.keys();
  }

  public Enumeration expl_get_rule_instances(ddb_facet facet, expl_owner owner) throws exc_not_found {
    if (!facet.equals(ddbc_facet.C_ALL_OFF) && !facet.equals(ddbc_facet.C_ALL_REQ))
      throw new exc_access_error("expl_get_rule_instances - wrong facet for balance cstic: " + facet);
    hashtable owners = (hashtable) m_aggr_rules.find(facet);
    hashtable rule_instances = (owners == null) ? null : (hashtable) owners.find(owner);
    if (rule_instances == null)
      throw new exc_not_found("expl_get_rule_instances - no entries for facet/owner: " + facet + " / " + owner);
    return rule_instances.elements();
  }

  /** The domain of a balance is that of its type. */
  public domain ddb_get_dom() {
    bdt_type_imp descr = (bdt_type_imp) m_cstic.kb_get_type_descriptor();
    return descr.make_unconstrained_domain();
  }
}
