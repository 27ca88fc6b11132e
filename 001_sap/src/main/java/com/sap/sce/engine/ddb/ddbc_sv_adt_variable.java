/*
 * Specializes the single-valued variable for characteristics whose values are filtered by a
 * ddbc_adt_filter. The excluded-value, allowed-value, allowed-type and unspecified-value facets
 * are kept in that filter rather than in the inherited fields. A change to one of the first three
 * updates the filter and is then reported upward as a C_DOM update carrying the filter's domain.
 * ddb_get_dom returns that same domain.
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

/**
 * Class: ddbc_sv_adt_variable
 * DDB variable for specialized instances
 */

final class ddbc_sv_adt_variable extends ddbc_sv_c_variable implements ddbi_adt_variable, Serializable {

	// DATA

	protected ddbc_adt_filter m_adt_filter = new ddbc_adt_filter(this);

	// FACETS

	private static final ddbc_facets C_FACETS = new ddbc_facets
		(ddbc_facet.C_VAL,
		 ddbc_facet.C_NIL_P, ddbc_facet.C_REQ_P, ddbc_facet.C_INV_P, ddbc_facet.C_NOINP_P,
		 ddbc_facet.C_EXCLUDED_VAL, ddbc_facet.C_ALLOWED_VAL, ddbc_facet.C_ALLOWED_TYPE, ddbc_facet.C_UNSPECIFIED_VAL);

	// CONSTRUCTION

	protected ddbc_sv_adt_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
		// The filter is created in its field initializer, before this constructor body runs, so it
		// exists before any facet lookup.
		super(inst, cstic, ex_fact);
	}

	// I_VARIABLE IMPLEMENTATION   

	protected ddbc_facets ddb_get_variable_facets() { return C_FACETS; }

	/**
	 * Plain facets come from the inherited fields; the four filter facets are delegated to
	 * m_adt_filter. Any other facet, including C_DEFAULT and C_EXCLUDED_VALS, which the parent
	 * serves, yields null here.
	 */
	public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) 
	{

		if(facet.equals(ddbc_facet.C_VAL))
			return m_val;
		else if(facet.equals(ddbc_facet.C_NIL_P))
			return m_nil_p;
		else if(facet.equals(ddbc_facet.C_REQ_P))
			return m_req_p;
		else if(facet.equals(ddbc_facet.C_INV_P))
			return m_inv_p;
		else if(facet.equals(ddbc_facet.C_NOINP_P))
			return m_noinp_p;

		else if(facet.equals(ddbc_facet.C_EXCLUDED_VAL))
			return m_adt_filter.ddbx_get_excluded_val_facts();
		else if(facet.equals(ddbc_facet.C_ALLOWED_VAL))
			return m_adt_filter.ddbx_get_allowed_val_facts();
		else if(facet.equals(ddbc_facet.C_ALLOWED_TYPE))
			return m_adt_filter.ddbx_get_allowed_type_facts();
		else if(facet.equals(ddbc_facet.C_UNSPECIFIED_VAL))
			return m_adt_filter.ddbx_get_unspefied_type_facts();


		else
			return null;

	}

	/**
	 * Filter facets are found or created inside m_adt_filter, so C_EXCLUDED_VAL never reaches the
	 * parent's m_excluded_val; every other facet falls through to the parent's lazy creation.
	 */
	protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet)
	{
		if(facet.equals(ddbc_facet.C_EXCLUDED_VAL))
			return m_adt_filter.ddbx_find_or_create_excluded_val_facts();
		else if(facet.equals(ddbc_facet.C_ALLOWED_VAL))
			return m_adt_filter.ddbx_find_or_create_allowed_val_facts();
		else if(facet.equals(ddbc_facet.C_ALLOWED_TYPE))
			return m_adt_filter.ddbx_find_or_create_allowed_type_facts();
		else if(facet.equals(ddbc_facet.C_UNSPECIFIED_VAL))
			return m_adt_filter.ddbx_find_or_create_unspecified_type_facts();
		else
			return super.ddbx_find_or_create_facet_facts(facet);
	}


	/**
	 * Returns the sequence unchanged, so this variable adds no value restriction to class queries.
	 */
	protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr)
	{
		return cdr;
	}

	/**
	 * Excluded, allowed and allowed-type facts add no static inferences here, while
	 * C_UNSPECIFIED_VAL and the plain facets still go to the parent.
	 */
	public void ddbx_add_s_inferences(ddbc_facet facet, cstic_value value, ddbi_fact fact)
	{

		if(facet.equals(ddbc_facet.C_EXCLUDED_VAL))
			return;
		else if(facet.equals(ddbc_facet.C_ALLOWED_VAL))
			return;
		else if(facet.equals(ddbc_facet.C_ALLOWED_TYPE))
			return;
		else
			super.ddbx_add_s_inferences(facet, value, fact);
	}

	protected void ddbx_signal_variable_change(ddbc ddb, ddbc_facet facet,
			binding binding, statc_pr_chgtype chgtype)
	{
		// These facets are compared by identity, so only the shared facet constants take this
		// branch.
		if(facet == ddbc_facet.C_EXCLUDED_VAL
				|| facet == ddbc_facet.C_ALLOWED_VAL
				|| facet == ddbc_facet.C_ALLOWED_TYPE)
		{
			// The filter's domain must be updated first, because the following signal reads it
			// back as the new C_DOM binding and always reports the change as C_UPDATED, whatever
			// chgtype was passed in.
			m_adt_filter.ddbx_update_domain(facet,binding,chgtype);
			super.ddbx_signal_variable_change(ddb,
					ddbc_facet.C_DOM,
					m_adt_filter.ddbx_get_domain(),
					statc_pr_chgtype.C_UPDATED);
		}
		else
		{
			super.ddbx_signal_variable_change(ddb, facet, binding, chgtype);
		}
	}

	/**
	 * Always answers false, without calling the parent check and without recording a conflict.
	 */
	protected boolean ddbx_verify_new_value_in_dom(bdt_value val, ddbi_fact fact)
	{
		return false;
	}

	public domain ddb_get_dom() 
	{
		return m_adt_filter.ddbx_get_domain();	
	}

	/**
	 * @return ddbc_adt_filter for that variable
	 */
	public ddbc_adt_filter ddb_get_adt_filter() { return m_adt_filter; }


}
