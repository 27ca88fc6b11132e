/*
 * A single-valued variable for instances of a specialized class. It adds an excluded-value facet,
 * a default facet, the excluded-values facet and an unspecified-value facet to the inherited plain
 * facets. Fact containers are created lazily in ddbx_find_or_create_facet_facts, while
 * ddbx_get_facet_facts only reads them and may return null. Setting a value is checked against the
 * parent's domain test and then against excluded-value facts. A set value is also turned into a
 * class query item that narrows class lookup to that single value.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;

import java.io.Serializable;

/**
 * Class: ddbc_sv_c_variable
 * DDB variable for specialized instances
 */

class ddbc_sv_c_variable extends ddbc_s_c_variable implements Serializable {

    // DATA

    protected ddbc_s_facts m_excluded_val = null;

    // FACETS

    private static final ddbc_facets C_FACETS = new ddbc_facets
	(ddbc_facet.C_VAL,
	 ddbc_facet.C_NIL_P, ddbc_facet.C_REQ_P, ddbc_facet.C_INV_P, ddbc_facet.C_NOINP_P,
	 ddbc_facet.C_EXCLUDED_VAL, ddbc_facet.C_DEFAULT, ddbc_facet.C_EXCLUDED_VALS, ddbc_facet.C_UNSPECIFIED_VAL);

    // CONSTRUCTION

    protected ddbc_sv_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
	// m_excluded_val stays null until a C_EXCLUDED_VAL fact is first requested through
	// ddbx_find_or_create_facet_facts.
	super(inst, cstic, ex_fact);
    }

    // I_VARIABLE IMPLEMENTATION

    protected boolean ddb_restrictable_p() {return false;}

    /**
     * Callers can enumerate this set, so it should list the same facets that the two lookup
     * methods handle.
     */
    protected ddbc_facets ddb_get_variable_facets() { return C_FACETS; }

    /**
     * A read-only lookup: a facet that has had no facts yet, or one not in this class's set, gives
     * null.
     */
    public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet){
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
	    return m_excluded_val;
	else if(facet.equals(ddbc_facet.C_DEFAULT))
	    return m_default;
	else if(facet.equals(ddbc_facet.C_EXCLUDED_VALS)) {
	    // The excluded-values container comes from getExcludedValuesFactContainer and is not
	    // stored in a field of this class.
	    return getExcludedValuesFactContainer();
	}
	else if(facet.equals(ddbc_facet.C_UNSPECIFIED_VAL)) {
	    return m_unspecified;
	}
	else
	    return null;
    }

    /**
     * Each plain facet gets a new ddbc_s_facts on first use and the same container afterwards, so
     * facts for one facet always share a container.
     */
    protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
	if(facet.equals(ddbc_facet.C_VAL)) {
	    if(m_val == null)
		m_val = new ddbc_s_facts();
	    return m_val;
	}
	else if(facet.equals(ddbc_facet.C_NIL_P)) {
	    if(m_nil_p == null)
		m_nil_p = new ddbc_s_facts();
	    return m_nil_p;
	}
	else if(facet.equals(ddbc_facet.C_REQ_P)) {
	    if(m_req_p == null)
		m_req_p = new ddbc_s_facts();
	    return m_req_p;
	}
	else if(facet.equals(ddbc_facet.C_INV_P)) {
	    if(m_inv_p == null)
		m_inv_p = new ddbc_s_facts();
	    return m_inv_p;
	}
	else if(facet.equals(ddbc_facet.C_NOINP_P)) {
	    if(m_noinp_p == null)
		m_noinp_p = new ddbc_s_facts();
	    return m_noinp_p;
	}
	else if(facet.equals(ddbc_facet.C_EXCLUDED_VAL)) {
	    if(m_excluded_val == null)
		m_excluded_val = new ddbc_s_facts();
	    return m_excluded_val;
	}
	else if(facet == ddbc_facet.C_DEFAULT) {
	    if(m_default == null)
		m_default = new ddbc_s_facts();
	    return m_default;
	}
	else if (facet == ddbc_facet.C_EXCLUDED_VALS) {
	    // This container is not created here; if it is missing, an error is signalled and the null
	    // result is returned.
	    if (getExcludedValuesFactContainer() == null)
		ddbx_signal_error("ddbx_find_or_create_facet_facts", " User domain facet for " + ddb_get_observable());
	    return getExcludedValuesFactContainer();
	}
	else if(facet == ddbc_facet.C_UNSPECIFIED_VAL) {
	    if(m_unspecified == null)
		m_unspecified = new ddbc_s_facts();
	    return m_unspecified;
	}
	else {
	    // Any facet not handled above signals an error naming the facet and returns null.
	    ddbx_signal_error("ddbx_find_or_create_facet_facts", facet, this);
	    return null;
	}
    }

    /**
     * With no value set, the query sequence is returned untouched.
     */
    protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr) {
	cstic_value val = (cstic_value)ddb_get_property(ddbc_facet.C_VAL);
	if(val == null)
	    return cdr;
	cstic_type_descriptor td = m_cstic.kb_get_type_descriptor();
	if(! (td instanceof bdt_type))
	    ddbx_signal_error("ddbx_add_class_query_items","called for adt cstic",m_cstic);
	// Builds an empty domain of the characteristic's basic type and pushes the single current
	// value into it. For a value 5, the result is a query "cstic in {5}" prepended to cdr.
	domain dom = ((bdt_type_imp)td).make_empty_domain();
	dom.util_push((bdt_value)val);
	return new kb_class_query_seq(new kb_class_query(m_cstic, dom),cdr);
    }

    /**
     * The parent's check runs first; only a value that passes it is looked up among the
     * excluded-value facts.
     */
    protected boolean ddbx_verify_new_value_in_dom(bdt_value val, ddbi_fact fact) {
	boolean result = super.ddbx_verify_new_value_in_dom(val, fact);
	if(!result)
	    return result;
	ddbi_fact_container excl_facts = ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VAL);
	if(excl_facts != null) {
	    ddbi_fact excl_fact = excl_facts.ddbx_find_by_binding(val);
	    if(excl_fact != null) {
		// When a value matches an excluded-value fact, both the new fact and the excluding fact
		// are recorded in one conflict, and the value is rejected.
		ddb_get_ddb().ddbx_add_conflict(ddbc_segment.C_EXCLUDED_VALUE_CONFLICT, m_cstic, fact, excl_fact);
		result = false;
	    }
	}
	return result;
    }
}
