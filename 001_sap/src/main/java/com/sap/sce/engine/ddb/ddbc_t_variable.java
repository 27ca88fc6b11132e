/*
 * Tracks which types an instance is specialized to during a transaction, all under the single
 * C_SPEC facet. Each type is a ddbc_to_fact in m_spec, and at most one of them is made current
 * while the others are screened. A constructor creates an existence fact for the generic "any"
 * type, makes it current and initializes the instance for that type. ddbx_specialize_type adds a
 * type and calls ddbx_complete_spec to pick the current fact, replacing two unrelated types with
 * their intersection. ddbx_add_spec_inferences then walks up the superclasses through
 * ddbx_specialize_superclass, whose facts are always screened.
 */
package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;

import java.util.Enumeration;

/**
 * Class: ddbc_t_variable
 * ddbc variable for specific types in a transaction
 */

final class ddbc_t_variable extends ddbc_variable {

	// DATA

	private ddbc_to_fact m_ex_fact;
	/**
	 * Holds one fact per type binding; lookups go through ddbx_find_by_binding and
	 * ddbx_find_by_status.
	 */
	private ddbc_to_facts m_spec;

	// FACETS

	private static final ddbc_facets C_FACETS = new ddbc_facets(ddbc_facet.C_SPEC);

	// CONSTRUCTION

	/**
	 * Construct and initialize new variable for initial instance
	 */
	protected ddbc_t_variable(ddbc_inst inst) {
		// Both constructors register the variable on inst.m_t_var before calling ddbx_init_type,
		// so the instance already points at this variable during type initialization.
		super(inst);
		ddbc ddb = inst.ddb_get_ddb();
		kb_type any = ddb.ddbx_get_sap_any_type();

		// construct
		m_ex_fact = new ddbc_to_fact(ddb,any);
		m_spec = new ddbc_to_facts(this,m_ex_fact);
		inst.m_t_var = this;

		// initialize
		m_ex_fact.ddbx_make_fact_current(ddb);
		inst.ddbx_init_type(any,m_ex_fact);

	}



	/**
	 * Construct and initialize new variable for non-initial instance
	 */
	protected ddbc_t_variable(ddbc_inst inst,
			explc_owner owner,
			tmsc_trigger trigger,
			int jtype)
	{
		super(inst);
		ddbc ddb = inst.ddb_get_ddb();
		kb_type any = ddb.ddbx_get_sap_any_type();

		// construct
		m_ex_fact = new ddbc_to_fact(ddb,any);
		m_spec = new ddbc_to_facts(this,m_ex_fact);
		inst.m_t_var = this;

		// Unlike the initial-instance constructor, the existence fact is justified by the given
		// owner and trigger before it becomes current.
		m_ex_fact.ddbx_justify(ddb,owner,trigger,jtype,false);
		m_ex_fact.ddbx_make_fact_current(ddb);


		inst.ddbx_init_type(any,m_ex_fact);
	}

	/**
	 * Leaves m_ex_fact and m_spec null and registers with no instance; ddbx_set_exist_fact and
	 * ddbx_enter_po_facts are the setters shown for these fields.
	 */
	protected ddbc_t_variable() {}



	// I_VARIABLE IMPLEMENTATION

	public kb_observable ddb_get_observable() { return kb_type_observable.C_TYPE; }

	protected ddbi_fact ddbx_get_exist_fact() { return m_ex_fact; }


	protected void ddbx_set_exist_fact(ddbc_to_fact fact)
	{
		m_ex_fact = fact;
	}

	protected ddbc_facets ddb_get_variable_facets() { return C_FACETS; }



	/**
	 * C_SPEC is the only facet; any other facet signals an error and yields null.
	 */
	public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) {
		if(facet.equals(ddbc_facet.C_SPEC))
			return m_spec;
		else {
			ddbx_signal_error("ddbx_get_facet_facts",this,facet);
			return null;
		}
	}

	protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {
		if(facet.equals(ddbc_facet.C_SPEC))
			return m_spec;
		else {
			ddbx_signal_error("ddbx_find_or_create_facet_facts", this,facet);
			return null;
		}

	}

	// CHANGE

	/**
	 * Specialize the type of the instance to itype, reusing an existing fact
	 * for that type if there is one.
	 */
	protected ddbi_fact ddbx_specialize_type( kb_type itype,
			explc_owner owner,
			tmsc_trigger trigger,
			int jtype,
			boolean set_defaults) {
		ddbc ddb = ddb_get_ddb();

		// An existing fact for the type only gains another justification, so its status,
		// inferences and defaults are left as they are.
		ddbc_to_fact fact = (ddbc_to_fact)m_spec.ddbx_find_by_binding(itype);
		if(fact != null) {
			fact.ddbx_trc_msg(ddb,ddbc_trc.C_CONFIRMED_FACT_BY_OWNER,owner);
			fact.ddbx_justify(ddb,owner,trigger,jtype,false);
		}
		else {

			// create fact and justify
			fact = new ddbc_to_fact(ddb,itype);
			m_spec.push(fact);
			fact.ddbx_trc_msg(ddb,ddbc_trc.C_NEW_FACT_BY_OWNER,owner);
			fact.ddbx_justify(ddb,owner,trigger,jtype,false);
			// updates state and propagates inferences
			ddbx_complete_spec(ddb,itype,fact);
			ddbx_add_spec_inferences(ddb,itype,fact);
			if(set_defaults)
				m_inst.ddbx_set_static_defaults();
		}
		return fact;
	}


	protected void ddbx_complete_spec( ddbc ddb,
			kb_type itype,
			ddbc_to_fact fact) {


		// Resolves the new fact against the fact that is current now. If there is none, the new
		// fact becomes current. A more specific new type replaces the current one, and a more
		// general new type is only screened.
		ddbc_to_fact curr_fact = (ddbc_to_fact)m_spec.ddbx_find_by_status(ddbc_status.C_CURRENT);
		if(curr_fact == null)
			fact.ddbx_make_fact_current(ddb);
		else {
			kb_type curr_type = (kb_type)curr_fact.ddb_get_binding();
			if(itype.le(curr_type)) {
				curr_fact.ddbx_make_fact_screened(ddb);
				fact.ddbx_make_fact_current(ddb);
			}
			else if(curr_type.le(itype)) {
				fact.ddbx_make_fact_screened(ddb);
			}
			else {
				// For unrelated types the intersection wins. For example, if A is current and B is
				// added, the facts for A and B are both screened and a fact for A∩B, found or
				// created, becomes current.
				kb_type new_type = (kb_type)curr_type.intersection(itype);
				ddbc_to_fact new_fact = (ddbc_to_fact)m_spec.ddbx_find_by_binding(new_type);
				boolean found = new_fact != null;

				// create fact and justify
				if(!found) {
					new_fact = new ddbc_to_fact(ddb,new_type);
					m_spec.push(new_fact);
				}
				explc_owner owner = ddb.ddbx_get_po_int_owner();
				tmsc_trigger trigger_1 = curr_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
				// The intersection fact is justified by a trigger built from the new fact and the
				// current fact's singleton trigger, so it depends on both.
				tmsc_trigger trigger = ddb.ddbx_get_trigger(fact, trigger_1);
				new_fact.ddbx_trc_msg(ddb,found ? ddbc_trc.C_CONFIRMED_FACT_BY_OWNER : ddbc_trc.C_NEW_FACT_BY_OWNER,owner);
				new_fact.ddbx_justify(ddb,owner,trigger,tmse_jtype.C_JUSTIFICATION,false);
				curr_fact.ddbx_make_fact_screened(ddb);
				fact.ddbx_make_fact_screened(ddb);
				new_fact.ddbx_make_fact_current(ddb);

				// Inferences are added only for a newly created intersection fact, since an
				// existing one already has them.
				if(!found)
					ddbx_add_spec_inferences(ddb,new_type,new_fact);
			}
		}
	}



	/**
	 * Add static inferences for specialization.
	 */
	protected void ddbx_add_spec_inferences( ddbc ddb,
			kb_type itype,
			ddbi_fact fact) {
		// test for empty_type
		if(itype.empty_p()) {
			// An empty type produces a conflict and adds no superclass or property inferences.
			ddb.ddbx_add_conflict(ddbc_segment.C_EMPTY_TYPE_CONFLICT,
					kb_type_observable.C_TYPE,
					fact);
		}
		else
		{
			// add the superclasses

			ddbx_add_superclasses(ddb,itype,fact);


			// initialize variables for properties

			if (itype instanceof oo_class)
				ddb_get_inst().ddbx_init_type(itype,fact);

			// Check if Pricing Keys has to be assigned to the context
			if (itype instanceof kb_product)
				ddb_get_inst().ensurePricingKeyAssignment();


		}
	}

	protected void ddbx_add_superclasses( ddbc ddb,
			kb_type itype,
			ddbi_fact fact) {
		oo_class_seq sclasses = itype.kb_get_superclasses();
		if(sclasses.length() == 0)
			return;
		else {
			// Every superclass fact is justified by this fact's singleton trigger under the class
			// owner, so it depends on the subclass fact.
			tmsc_trigger trigger = fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
			Enumeration e = sclasses.elements();
			while(e.hasMoreElements())
				// use class owner and the trigger of the fact
				ddbx_specialize_superclass((oo_class)e.nextElement(),ddb.ddbx_get_class_owner(),trigger,tmse_jtype.C_JUSTIFICATION);
		}

	}

	/**
	 * Works like ddbx_specialize_type, but a new fact is always screened and complete_spec is not
	 * called. Recursion through ddbx_add_spec_inferences climbs the hierarchy and stops at classes
	 * that already have a fact.
	 */
	protected ddbi_fact ddbx_specialize_superclass( kb_type itype,
			explc_owner owner,
			tmsc_trigger trigger,
			int jtype) {

		ddbc ddb = ddb_get_ddb();
		ddbc_to_fact fact = (ddbc_to_fact)m_spec.ddbx_find_by_binding(itype);
		if(fact != null) {
			fact.ddbx_trc_msg(ddb,ddbc_trc.C_CONFIRMED_FACT_BY_OWNER,owner);
			fact.ddbx_justify(ddb,owner,trigger,jtype,false);
		}

		else {

			// create fact and justify
			fact = new ddbc_to_fact(ddb,itype);
			m_spec.push(fact);
			fact.ddbx_trc_msg(ddb,ddbc_trc.C_NEW_FACT_BY_OWNER,owner);
			fact.ddbx_justify(ddb,owner,trigger,jtype,false);
			fact.ddbx_make_fact_screened(ddb);

			// super-classes are always screened
			// static inferences
			ddbx_add_spec_inferences(ddb,itype,fact);
		}

		return fact;

	}

	/**
	 * Only facts returned by ddbx_get_minimal_in_facts are reconsidered. A single one simply
	 * becomes current, while several are each run through complete_spec, which may create an
	 * intersection fact.
	 */
	protected void ddbx_reinstate_screened_facts(ddbc ddb,
			ddbc_facet facet) {
		// there should only be new minimal facts to reinstate
		ddbc_fact_seq mfacts = m_spec.ddbx_get_minimal_in_facts();
		if(mfacts.length() ==0)
			return;
		else if(mfacts.length() == 1)
			((ddbc_to_fact)(mfacts.first())).ddbx_make_fact_current(ddb);
		else {
			Enumeration e = mfacts.elements();
			while(e.hasMoreElements()) {
				ddbc_to_fact fact = (ddbc_to_fact)e.nextElement();
				ddbx_complete_spec(ddb,(kb_type)fact.ddb_get_binding(),fact);
			}
		}
	}

	/**
	 * Gives the same sp type for every facet.
	 */
	protected int ddbx_get_sp_type(ddb_facet facet) { return kbrti_pms_sp.C_SPTYPE_TYPE_OF; }

	/**
	 * Replaces the whole specialization container; the argument must be a ddbc_to_facts or the
	 * cast throws.
	 */
	protected void ddbx_enter_po_facts(ddbi_fact_container fs) {
		m_spec = (ddbc_to_facts)fs;
	}
}
