/*
 * Wraps a characteristic whose domain can be narrowed, keeping its domain facts in m_dom next to
 * the value and flag containers inherited from ddbc_m_c_variable. When given an ex_fact, the
 * constructor seeds m_dom with one justified fact holding the unconstrained domain of the
 * characteristic's bdt type. Restrict, disallow and allow calls all go through ddb_add_property or
 * ddb_del_property on C_DOM. ddbx_verify_new_value_in_dom then tests a candidate value against
 * every fact in m_dom.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;

import java.io.Serializable;
import java.util.Enumeration;

class ddbc_mr_c_variable
  extends ddbc_m_c_variable
  implements Serializable
{
  /**
   * Domain facts of this variable; set by the constructor or replaced by ddbx_enter_po_facts, and
   * left null when the constructor received no ex_fact.
   */
  protected ddbc_rd_facts m_dom;
	
  /**
   * C_DOM is listed here, while the multi-value variants list C_EXCLUDED_VAL instead.
   */
  private static final ddbc_facets C_FACETS =
    new ddbc_facets(
      ddbc_facet.C_VAL,
      ddbc_facet.C_DOM,
      ddbc_facet.C_NIL_P,
      ddbc_facet.C_REQ_P,
      ddbc_facet.C_INV_P,
      ddbc_facet.C_NOINP_P,
      ddbc_facet.C_DEFAULT,
      ddbc_facet.C_EXCLUDED_VALS,
      ddbc_facet.C_UNSPECIFIED_VAL);


  protected ddbc_mr_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
	super(inst, cstic, ex_fact);
    // Without an existing fact there is nothing to justify the initial domain with, so m_dom stays
    // null and a later C_DOM request through ddbx_find_or_create_facet_facts signals an error.
    if (ex_fact == null) {
			return;
		}
	ddbc ddb = inst.ddb_get_ddb();
	cstic_type_descriptor descriptor = cstic.kb_get_type_descriptor();
		
	if ((descriptor instanceof bdt_type_imp) == false) {
	  ddbx_signal_error("ddbc_sr_c_variable", " non bdt cstic: ", cstic);
	}
		// The cast relies on the bdt_type_imp check above, since only that type is asked for an
		// unconstrained domain.
		domain init_dom = ((bdt_type_imp) descriptor).make_unconstrained_domain();
		ddbc_rd_fact fact = new ddbc_rd_fact(ddb, init_dom);

		// create container for the domain
		m_dom = new ddbc_rd_facts(this, fact);

		// add domain fact & justify
		explc_owner owner = ddb.ddbx_get_init_dom_owner();
		// The fact is justified by the init-domain owner and ex_fact's singleton trigger before it
		// is made current, so it becomes current only once it is backed by a justification.
		tmsc_trigger trigger = ex_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());		
		fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
		fact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
		fact.ddbx_make_fact_current(ddb);
  }


  
  protected boolean ddb_restrictable_p() {
	return true;
  }



  protected ddbc_facets ddb_get_variable_facets() {
	return C_FACETS;
  }

 

  /**
   * Lookup only, nothing is created: a facet not in C_FACETS and a listed facet whose container
   * does not exist yet both yield null.
   */
  public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) {
    if (facet.equals(ddbc_facet.C_VAL)) {
      return m_val;
    } else
    if (facet.equals(ddbc_facet.C_DOM)) {
      return m_dom;
    } else
    if (facet.equals(ddbc_facet.C_NIL_P)) {
      return m_nil_p;
    } else
    if (facet.equals(ddbc_facet.C_REQ_P)) {
      return m_req_p;
    } else
    if (facet.equals(ddbc_facet.C_INV_P)) {
      return m_inv_p;
    } else
    if (facet.equals(ddbc_facet.C_NOINP_P)) {
      return m_noinp_p;
    } else
    if (facet.equals(ddbc_facet.C_DEFAULT)) {
      return m_default;
    } else
    if (facet.equals(ddbc_facet.C_EXCLUDED_VALS)) {
      return getExcludedValuesFactContainer();
    } else
      if (facet.equals(ddbc_facet.C_UNSPECIFIED_VAL)) {
      return m_unspecified;
    } else
    {
      return null;
    }
  }
  


  /**
   * An empty ddbc_s_facts is created on first request for the value and flag facets; C_DOM and
   * C_EXCLUDED_VALS are never created here and signal an error when absent, and an unlisted facet
   * signals an error and returns null.
   */
  protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
    if (facet.equals(ddbc_facet.C_VAL)) {
      if (m_val == null) {
	m_val = new ddbc_s_facts();
      }
      return m_val;
    } else
    if (facet.equals(ddbc_facet.C_DOM)) {
      if (m_dom == null) {
	ddbx_signal_error("ddbx_find_or_create_facet_facts", " domain facet for " + ddb_get_observable());
      }
      return m_dom;
    } else
    if (facet.equals(ddbc_facet.C_NIL_P)) {
      if (m_nil_p == null) {
	m_nil_p = new ddbc_s_facts();
      }
      return m_nil_p;
    } else
    if (facet.equals(ddbc_facet.C_REQ_P)) {
      if (m_req_p == null) {
	m_req_p = new ddbc_s_facts();
      }
      return m_req_p;
    } else
    if (facet.equals(ddbc_facet.C_INV_P)) {
      if (m_inv_p == null) {
	m_inv_p = new ddbc_s_facts();
      }
      return m_inv_p;
    } else
    if (facet.equals(ddbc_facet.C_NOINP_P)) {
      if (m_noinp_p == null) {
	m_noinp_p = new ddbc_s_facts();
      }
      return m_noinp_p;
    } else
    if (facet == ddbc_facet.C_DEFAULT) {
      if (m_default == null) {
	m_default = new ddbc_s_facts();
      }
      return m_default;
    } else
    if (facet == ddbc_facet.C_EXCLUDED_VALS) {
      if (getExcludedValuesFactContainer() == null)
	ddbx_signal_error("ddbx_find_or_create_facet_facts", " User domain facet for " + ddb_get_observable());

      return getExcludedValuesFactContainer();
    } else
    if (facet == ddbc_facet.C_UNSPECIFIED_VAL) {
      if (m_unspecified == null) {
	m_unspecified = new ddbc_s_facts();
      }
      return m_unspecified;
    } else {
      ddbx_signal_error("ddbx_find_or_create_facet_facts", facet, this);
      return null;
    }
  }

  protected void ddbx_enter_po_facts(ddbi_fact_container fs) {
    // The argument must be a ddbc_rd_facts or this cast throws ClassCastException.
    m_dom = (ddbc_rd_facts) fs;
  }


  protected void ddbx_init_type_cstic_dom(domain dom, ddbi_fact fact, explc_owner owner, tmsc_trigger trigger, int jtype) {
	ddb_add_property( ddbc_facet.C_DOM, dom, owner, trigger, jtype);
  }  

  /*
   * Verify a new value against the domain facts.
   * For each domain the value is not a member of, a conflict is added.
   */
  protected boolean ddbx_verify_new_value_in_dom(bdt_value value, ddbi_fact fact) {

	boolean result = true;

      // Every domain fact is checked, with no early exit: with facts {1..10} and {5..7}, value 8
      // adds one conflict, against the second fact; value 12 adds two; both return false.
      Enumeration e = m_dom.elements();
      while (e.hasMoreElements()) {
        ddbi_fact dom_fact = (ddbi_fact)e.nextElement();
        domain dom = (domain) dom_fact.ddb_get_binding();
        if (dom.util_member_p(value) == false) {
          ddb_get_ddb().ddbx_add_conflict(ddbc_segment.C_RESTR_DOMAIN_CONFLICT, m_cstic, fact, dom_fact);
		  result = false;
        }
      }
	return result;
  }
  
  /**
   * Each set value is pushed in front of cdr, so values a then b over tail X give b, a, X. The
   * domain is used only when no value is set.
   */
  protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr) {
    read_only_sequence values = ddb_get_properties(ddbc_facet.C_VAL);
		if (values.length() > 0) {
			cstic_type_descriptor descriptor = m_cstic.kb_get_type_descriptor();
	  		if ((descriptor instanceof bdt_type) == false) {
	    		ddbx_signal_error("ddbx_add_class_query_items", "called for adt cstic", m_cstic);
	  		}
	  		kb_class_query_seq result = cdr;
	  Enumeration e = values.elements();
	  while (e.hasMoreElements()) {
	    bdt_value value = (bdt_value)e.nextElement();
	    result = new kb_class_query_seq(new kb_class_query(m_cstic, value), result);
	  }
	  return result;
	}

	// use domain
	ddbi_fact fact = ddbx_get_property(ddbc_facet.C_DOM);
	// With neither values nor a domain fact, cdr is returned unchanged.
	if (fact == null) {
	  return cdr;
	}

	return new kb_class_query_seq(new kb_class_query(m_cstic, fact.ddb_get_binding()), cdr);
  }  


  public domain ddb_get_dom() {
	return  (domain) ddb_get_property( ddbc_facet.C_DOM);
  }

  protected void ddbx_restrict_dom( domain dom, explc_owner explc, tmsc_trigger trigger, int jtype) {
	
	ddb_add_property( ddbc_facet.C_DOM, dom, explc, trigger, jtype);
  }

  protected ddbi_fact ddbx_restrict_dom( domain dom, explc_owner explc, tmsc_trigger trigger, int jtype, boolean maybe) {
	return (ddbi_fact) ddb_add_property ( ddbc_facet.C_DOM, dom, explc, trigger, jtype, maybe);
  }

  protected void ddbx_disallow_val( cstic_value value, explc_owner explc, tmsc_trigger trigger, int jtype){
	// The value is removed by adding a C_DOM fact for whatever ddbx_get_complement_of_static_dom
	// returns, not by editing an existing domain fact.
	domain set_diff = ddbx_get_complement_of_static_dom(value);
	if (set_diff == null)
	  return;              // do nothing, DOM is a subsumed domain

	ddb_add_property ( ddbc_facet.C_DOM, set_diff, explc, trigger, jtype);
  }

  protected ddbi_fact ddbx_disallow_val( cstic_value value, explc_owner explc, tmsc_trigger trigger, int jtype,boolean maybe){
	domain set_diff = ddbx_get_complement_of_static_dom(value);
	if (set_diff == null)
	  return null;              // do nothing, DOM is a subsumed domain
	return  (ddbi_fact) ddb_add_property ( ddbc_facet.C_DOM, set_diff, explc, trigger, jtype, maybe);
  }


  protected boolean ddbx_allow_val( cstic_value value, explc_owner explc) {

	// This deletes the C_DOM property for the same computed domain under explc, pairing with a
	// ddbx_disallow_val made with the same value and owner.
	domain set_diff = ddbx_get_complement_of_static_dom(value);
	if (set_diff == null)
	  return true;              // do nothing, DOM is a subsumed domain
	return ddb_del_property ( ddbc_facet.C_DOM, set_diff, explc);
  }

}
