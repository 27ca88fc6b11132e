/*
 * Specialises the multi-value variable for characteristics of abstract data type, routing the
 * excluded-value, allowed-value, allowed-type and unspecified facets to a ddbc_adt_filter instead
 * of plain fact containers. The filter derives the variable's domain. When one of its facets
 * changes, the filter is updated first and the change is then reported upward as an update of
 * C_DOM. Class queries and domain verification are switched off for this type.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;

import java.io.Serializable;

class ddbc_mv_adt_variable
  extends ddbc_mv_c_variable
  implements ddbi_adt_variable, Serializable {

  /**
   * Owns the filter facet containers and computes the domain; it is created after the superclass
   * constructor and bound to this variable.
   */
  protected ddbc_adt_filter m_adt_filter;

  
  
  
  private static final ddbc_facets C_FACETS =
    new ddbc_facets(
  		ddbc_facet.C_VAL,
  		ddbc_facet.C_NIL_P,
  		ddbc_facet.C_REQ_P,
  		ddbc_facet.C_INV_P,
  		ddbc_facet.C_NOINP_P,
	  	ddbc_facet.C_EXCLUDED_VAL,
  		ddbc_facet.C_ALLOWED_VAL,
  		ddbc_facet.C_ALLOWED_TYPE,
  		ddbc_facet.C_UNSPECIFIED_VAL);


  protected ddbc_mv_adt_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
	super(inst, cstic, ex_fact);
	m_adt_filter = new ddbc_adt_filter(this);
  }



  protected boolean ddb_restrictable_p() {
	return false;
  }



  protected ddbc_facets ddb_get_variable_facets() {
	return C_FACETS;
  }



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
	if (facet.equals(ddbc_facet.C_DEFAULT)) {
	  return m_default;
	} else
	if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
	  return m_adt_filter.ddbx_get_excluded_val_facts();
	} else
	  if (facet.equals(ddbc_facet.C_ALLOWED_VAL)) {
	  return m_adt_filter.ddbx_get_allowed_val_facts();
	} else
	  if (facet.equals(ddbc_facet.C_ALLOWED_TYPE)) {
	  return m_adt_filter.ddbx_get_allowed_type_facts();
	} else
	  if (facet.equals(ddbc_facet.C_UNSPECIFIED_VAL)) {
	  return m_adt_filter.ddbx_get_unspefied_type_facts();
	} else
	{
	  return null;
	}
  }



  /**
   * The filter creates its own containers; every other facet, including C_VAL and C_DEFAULT, falls
   * back to the multi-value superclass.
   */
  protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
	if (facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
	  return m_adt_filter.ddbx_find_or_create_excluded_val_facts();
	} else
	  if (facet.equals(ddbc_facet.C_ALLOWED_VAL)) {
	  return m_adt_filter.ddbx_find_or_create_allowed_val_facts();
	} else
	  if (facet.equals(ddbc_facet.C_ALLOWED_TYPE)) {
	  return m_adt_filter.ddbx_find_or_create_allowed_type_facts();
	} else
	  if (facet.equals(ddbc_facet.C_UNSPECIFIED_VAL)) {
	  return m_adt_filter.ddbx_find_or_create_unspecified_type_facts();
	} else {
	  return super.ddbx_find_or_create_facet_facts(facet);
	}
  }

  /**
   * Returns false without consulting any domain or adding a conflict.
   */
  protected boolean ddbx_verify_new_value_in_dom(bdt_value value, ddbi_fact fact) {
	return false;
  }
  
  /**
   * Contributes no class queries; cdr is returned unchanged.
   */
  protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr) {
	return cdr;
  }
  
  public domain ddb_get_dom() {
    return m_adt_filter.ddbx_get_domain();
  }
  

  public void ddbx_add_s_inferences(ddbc_facet facet, cstic_value value, ddbi_fact fact) {
	// The three filter facets add no inferences here, but C_UNSPECIFIED_VAL still reaches the
	// superclass even though its container lives in the filter.
	if (facet.equals(ddbc_facet.C_EXCLUDED_VAL) ||
		facet.equals(ddbc_facet.C_ALLOWED_VAL) ||
		facet.equals(ddbc_facet.C_ALLOWED_TYPE)) {
	  // do nothing
	} else {
	  super.ddbx_add_s_inferences(facet, value, fact);
	}
  }

  protected void ddbx_signal_variable_change(ddbc ddb, ddbc_facet facet, binding binding, statc_pr_chgtype chgtype) {
	if (facet == ddbc_facet.C_EXCLUDED_VAL ||
		facet == ddbc_facet.C_ALLOWED_VAL ||
		facet == ddbc_facet.C_ALLOWED_TYPE) {
		// TODO: problem: für chgtype werden nur updates kommuniziert.
	  m_adt_filter.ddbx_update_domain(facet, binding, chgtype);
	  super.ddbx_signal_variable_change(ddb, ddbc_facet.C_DOM, m_adt_filter.ddbx_get_domain(), statc_pr_chgtype.C_UPDATED);
	} else {
	  super.ddbx_signal_variable_change(ddb, facet, binding, chgtype);
	}
  }
  
  public ddbc_adt_filter ddb_get_adt_filter() {
  	return m_adt_filter;
  }
  
}
