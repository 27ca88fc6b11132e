/*
 * Holds the facts of a characteristic that can take several values, keeping value, flag, default,
 * unspecified and excluded-value facts in containers created on first use by
 * ddbx_find_or_create_facet_facts. It owns no domain facet and cannot be narrowed, so class
 * queries come only from set values. A new value is checked first by the inherited domain test and
 * then against the excluded-value facts, and a conflict is added if it is found there.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This is the TMS wrapper class for a multi-value characteristic.
 */
class ddbc_mv_c_variable
  extends ddbc_m_c_variable
  implements Serializable
{ 
  /**
   * Facts for single excluded values, searched by binding during verification; null until first
   * requested through ddbx_find_or_create_facet_facts.
   */
  protected ddbc_s_facts m_excluded_val;
  
  /**
   * Lists both C_EXCLUDED_VAL and C_EXCLUDED_VALS but, unlike the restrictable variable, no C_DOM.
   */
  private static final ddbc_facets C_FACETS =
    new ddbc_facets(
      ddbc_facet.C_VAL,
      ddbc_facet.C_NIL_P,
      ddbc_facet.C_REQ_P,
      ddbc_facet.C_INV_P,
      ddbc_facet.C_NOINP_P,
      ddbc_facet.C_EXCLUDED_VAL,
      ddbc_facet.C_DEFAULT,
      ddbc_facet.C_EXCLUDED_VALS,
      ddbc_facet.C_UNSPECIFIED_VAL);


  protected ddbc_mv_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
	super(inst, cstic, ex_fact);
	m_excluded_val = null;
  }



  protected boolean ddb_restrictable_p() {
	return false;
  }



  protected ddbc_facets ddb_get_variable_facets() {
	return C_FACETS;
  }



  /**
   * Lookup only: returns null for a container not yet created or a facet not listed here.
   */
  public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) {
	if (facet.equals(ddbc_facet.C_VAL)) {
	  return m_val;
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
	if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
	  return m_excluded_val;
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
   * Most facets get an empty container on first request; C_EXCLUDED_VALS is never created here and
   * signals an error when absent, and an unlisted facet signals an error and returns null.
   */
  protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
	if (facet.equals(ddbc_facet.C_VAL)) {
	  if (m_val == null) {
		m_val = new ddbc_s_facts();
	  }
	  return m_val;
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
	if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
	  if (m_excluded_val == null) {
		m_excluded_val = new ddbc_s_facts();
	  }
	  return m_excluded_val;
	} else
	if (facet == ddbc_facet.C_DEFAULT) {
	  if (m_default == null) {
		m_default = new ddbc_s_facts();
	  }
	  return m_default;
	} else
	if (facet == ddbc_facet.C_EXCLUDED_VALS) {
	  if( getExcludedValuesFactContainer() == null)
		{
		  ddbx_signal_error("ddbx_find_or_create_facet_facts", " User domain facet for " + ddb_get_observable());
		}
	  
	  return getExcludedValuesFactContainer();
	} else if (facet == ddbc_facet.C_UNSPECIFIED_VAL) {
	  if (m_unspecified == null) {
		m_unspecified = new ddbc_s_facts();
	  }
	  return m_unspecified;
	} else {
	  ddbx_signal_error("ddbx_find_or_create_facet_facts", facet, this);
	  return null;
	}
  }

  /**
   * Each value is pushed in front of cdr, so values a then b over tail X give b, a, X; with no
   * values cdr comes back as is, with no domain fallback.
   */
  protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr) {
    read_only_sequence values = ddb_get_properties(ddbc_facet.C_VAL);
	if (values.length() == 0) {
	  return cdr;
	}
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


  protected boolean ddbx_verify_new_value_in_dom(bdt_value value, ddbi_fact fact) {

	// A failure in the inherited check returns at once, so the excluded-value lookup and its
	// conflict only happen for values that check accepted.
	boolean result = super.ddbx_verify_new_value_in_dom(value, fact);
	
	if (result == false)
	  return result;

	// Fetched through ddbx_get_facet_facts so a subclass can supply its own container; with no
	// container, nothing is excluded.
	ddbi_fact_container excl_facts = ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VAL);
	if (excl_facts == null) {
	  return result;
	}

        ddbi_fact excl_fact  = excl_facts.ddbx_find_by_binding(value);
        if (excl_fact != null) {
          ddb_get_ddb().ddbx_add_conflict(ddbc_segment.C_EXCLUDED_VALUE_CONFLICT, m_cstic, fact, excl_fact);
	  return false;
	}

	return result;
  }
}
