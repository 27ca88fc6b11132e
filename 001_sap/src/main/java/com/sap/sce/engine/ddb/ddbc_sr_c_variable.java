/*
 * Models one characteristic of an instance as a restrictable variable whose value, domain, flag
 * and user-domain facets are held in lazily created fact containers. The constructor seeds the
 * domain facet with the type's unconstrained domain. Restrictions, exclusions and single-value
 * checks are then added to or removed from that facet as domain properties. Reading the domain
 * prefers the current user-domain fact, falls back to the narrower of the static domain and the
 * dynamic facet domains, and then filters the result by value preconditions. The user-visible
 * domain is found by simulating the removal of user and default justifications under the KBO
 * manager's simulation mode, reading the resulting domain and reinstating those justifications.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.sequence_domain;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

public class ddbc_sr_c_variable extends UserDomainFacetHelper implements Serializable {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_sr_c_variable.class.getName());

	/**
	 * Ten facets that ddb_get_variable_facets reports for this variable; both facet lookup methods
	 * below have a branch for each of them.
	 */
	private static final ddbc_facets C_FACETS;
	static {
		C_FACETS = new ddbc_facets(ddbc_facet.C_VAL, ddbc_facet.C_DOM, ddbc_facet.C_NIL_P, ddbc_facet.C_REQ_P, ddbc_facet.C_INV_P, ddbc_facet.C_NOINP_P,
				ddbc_facet.C_DEFAULT, ddbc_facet.C_USER_DOM, ddbc_facet.C_EXCLUDED_VALS, ddbc_facet.C_UNSPECIFIED_VAL);
	}

	/**
	 * Container for the C_USER_DOM facet; it stays null until ddbx_find_or_create_facet_facts
	 * creates it as a DdbcDynamicPoFactContainer.
	 */
	private ddbi_fact_container m_user_dom;

	// creates singleton domain facet whose justification depends
	// on type descriptor of C:
	protected ddbc_sr_c_variable(ddbc_inst inst, kb_cstic cstic, ddbi_fact ex_fact) {
		super(inst, cstic, ex_fact);
		// Without an external fact there is no trigger to justify the initial domain, so only the
		// superclass setup runs.
		if (ex_fact == null) {
			return;
		}
		ddbc ddb = inst.ddb_get_ddb();
		cstic_type_descriptor descriptor = cstic.kb_get_type_descriptor();
		if (!(descriptor instanceof bdt_type_imp)) {
			ddbx_signal_error("ddbc_sr_c_variable", " non bdt cstic: ", cstic);
		}
		// The unconstrained domain of the basic data type is the starting point that later
		// restrictions narrow.
		domain init_dom = ((bdt_type_imp) descriptor).make_unconstrained_domain();
		ddbc_rd_fact fact = new ddbc_rd_fact(ddb, init_dom);
		// The domain container is built around this single fact, which is why the C_DOM branch of
		// ddbx_find_or_create_facet_facts expects m_dom to be present.
		m_dom = new ddbc_rd_facts(this, fact);
		explc_owner owner = ddb.ddbx_get_init_dom_owner();
		tmsc_trigger trigger = ex_fact.tms_get_singleton_trigger(ddb.ddb_get_tms());
		fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
		// The fact is justified by the shared init-domain owner through the external fact's
		// singleton trigger before it is made current.
		fact.ddbx_justify(ddb, owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
		fact.ddbx_make_fact_current(ddb);
	}

	@Override
    protected boolean ddb_restrictable_p() {
		return true;
	}

	@Override
	protected ddbc_facets ddb_get_variable_facets() {
		return C_FACETS;
	}

	@Override
    public ddbi_fact_container ddbx_get_facet_facts(ddbc_facet facet) {
		// Pure lookup: apart from C_USER_DOM, a facet whose container has not been created yet
		// yields null, and so does any facet not in C_FACETS.
		if (facet.equals(ddbc_facet.C_VAL)) {
			return m_val;
		} else if (facet.equals(ddbc_facet.C_DOM)) {
			return m_dom;
		} else if (facet.equals(ddbc_facet.C_NIL_P)) {
			return m_nil_p;
		} else if (facet.equals(ddbc_facet.C_REQ_P)) {
			return m_req_p;
		} else if (facet.equals(ddbc_facet.C_INV_P)) {
			return m_inv_p;
		} else if (facet.equals(ddbc_facet.C_NOINP_P)) {
			return m_noinp_p;
		} else if (facet == ddbc_facet.C_DEFAULT) {
			return m_default;
		} else if (facet.equals(ddbc_facet.C_USER_DOM)) {
			if (m_user_dom == null) {
				// creates facts or property will
				// allocate user visible selection storage
				ddbx_find_or_create_facet_facts(facet);
			}
			// Non-null here, because the find-or-create call above assigns m_user_dom.
			return m_user_dom;

		} else if (facet == ddbc_facet.C_EXCLUDED_VALS) {
			return getExcludedValuesFactContainer();
		} else if (facet == ddbc_facet.C_UNSPECIFIED_VAL) {
			return m_unspecified;
		}
		return null;
	}

	@Override
	protected ddbi_fact_container ddbx_find_or_create_facet_facts(ddbc_facet facet) {

		if (facet.equals(ddbc_facet.C_VAL)) {
			if (m_val == null) {
				m_val = new ddbc_s_facts();
			}
			return m_val;
		} else if (facet.equals(ddbc_facet.C_DOM)) {
			if (m_dom == null) {
				// missing selection facet should never happen, because the selection facet
				// is created along with this:
				ddbx_signal_error("ddbx_find_or_create_facet_facts", " domain facet for " + ddb_get_observable()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return m_dom;
		} else if (facet.equals(ddbc_facet.C_NIL_P)) {
			if (m_nil_p == null) {
				m_nil_p = new ddbc_s_facts();
			}
			return m_nil_p;

		} else if (facet.equals(ddbc_facet.C_REQ_P)) {
			if (m_req_p == null) {
				m_req_p = new ddbc_s_facts();
			}
			return m_req_p;

		} else if (facet.equals(ddbc_facet.C_INV_P)) {
			if (m_inv_p == null) {
				m_inv_p = new ddbc_s_facts();
			}
			return m_inv_p;

		} else if (facet.equals(ddbc_facet.C_NOINP_P)) {
			if (m_noinp_p == null) {
				m_noinp_p = new ddbc_s_facts();
			}
			return m_noinp_p;

		} else if (facet == ddbc_facet.C_DEFAULT) {
			if (m_default == null) {
				m_default = new ddbc_s_facts();
			}
			return m_default;
		} else if (facet == ddbc_facet.C_USER_DOM) {
			if (m_user_dom == null) {
				m_user_dom = new DdbcDynamicPoFactContainer(this);
			}
			return m_user_dom;
		} else if (facet == ddbc_facet.C_EXCLUDED_VALS) {
			if (getExcludedValuesFactContainer() == null) {
				ddbx_signal_error("ddbx_find_or_create_facet_facts", " User domain facet for " + ddb_get_observable()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return getExcludedValuesFactContainer();
		} else if (facet == ddbc_facet.C_UNSPECIFIED_VAL) {
			if (m_unspecified == null) {
				m_unspecified = new ddbc_s_facts();
			}
			return m_unspecified;
		}
		// Reached only for a facet outside C_FACETS; after signalling, null is returned.
		ddbx_signal_error("ddbx_find_or_create_facet_facts", facet, this); //$NON-NLS-1$
		return null;
	}

	@Override
    protected void ddbx_enter_po_facts(ddbi_fact_container fs) {
		// Swaps in a new domain container; the cast requires the caller to pass a ddbc_rd_facts.
		m_dom = (ddbc_rd_facts) fs;
	}

	@Override
    protected void ddbx_init_type_cstic_dom(domain dom, ddbi_fact fact, explc_owner owner, tmsc_trigger trigger, int jtype) {
		// The fact argument is not used; the domain is added as an ordinary C_DOM property under
		// the given owner, trigger and justification type.
		ddb_add_property(ddbc_facet.C_DOM, dom, owner, trigger, jtype);
	}

    /**
     * Asserts a one-value domain holding the new value as a C_DOM property, justified by the value
     * fact's singleton trigger. If the value is outside the current domain, the domain facet then
     * carries a conflicting restriction. A failed assertion is only logged, and the method returns
     * true in every case.
     */
    protected boolean ddbx_verify_new_value_in_dom(bdt_value value, ddbi_fact fact, boolean isReplaceVal) {
		// assert [ dom ( C , new -singletondom ) ]
		// [ val ( C , x ) ] -> [ dom ( C , x ) ]
		// [ userdom ( C , d ) ] -> [ dom ( C , x ) ]
		cstic_type_descriptor descriptor = m_cstic.kb_get_type_descriptor();
		domain dom = ((bdt_type_imp) descriptor).create_atomic_domain();
		dom.util_push(value);
		tmsc_trigger trigger = fact.tms_get_singleton_trigger(ddb_get_ddb().ddb_get_tms());
		// Looked up by knowledge type and segment, so repeated checks share one singleton-domain
		// owner instead of making a new one each time.
		explc_owner owner = (explc_owner) ddb_get_ddb().ddb_get_tms().tms_find_or_create_owner(ddbc_kntype.C_DDB, ddbc_segment.C_SINGLETON_DOMAIN, null,
			explc_owner.C_FACTORY);
		ddbc_rd_fact singletonDomainFact = (ddbc_rd_fact) ddb_add_property(ddbc_facet.C_DOM, dom, owner, trigger, tmse_jtype.C_JUSTIFICATION, false,
			isReplaceVal);
		if (singletonDomainFact == null) {
			logging.warningT("could not assert singleton domain for cstic: " + m_inst.toString() + "." + m_cstic.expl_get_text());
		}
		return true;
	}

	/**
	 * True as soon as one listed fact is not deleted; null or empty lists give false. Example:
	 * [deleted, live] returns true at index 1.
	 */
	private boolean areSomeMemberFactsValid(List udSourceFactSubList) {
		if (udSourceFactSubList == null || udSourceFactSubList.isEmpty()) {
			return false;
		}
		for (int i = 0; i < udSourceFactSubList.size(); i++) {
			ddbi_fact userDomSourceFact = (ddbi_fact) udSourceFactSubList.get(i);
			if (!userDomSourceFact.ddbx_fact_deleted_p()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected kb_class_query_seq ddbx_add_class_query_items(kb_class_query_seq cdr) {
		// With no current domain fact the query sequence is returned unchanged; otherwise a query
		// pairing this characteristic with the domain binding is prepended to it.
		ddbi_fact fact = ddbx_get_property(ddbc_facet.C_DOM);
		if (fact == null) {
			return cdr;
		}
		return new kb_class_query_seq(new kb_class_query(m_cstic, fact.ddb_get_binding()), cdr);
	}

	@Override
    protected void ddbx_restrict_dom(domain dom, explc_owner owner, tmsc_trigger trigger, int jtype) {

		ddb_add_property(ddbc_facet.C_DOM, dom, owner, trigger, jtype);
	}

	@Override
	protected ddbi_fact ddbx_restrict_dom(domain dom, explc_owner owner, tmsc_trigger trigger, int jtype, boolean isConfirmation) {
		return (ddbi_fact) ddb_add_property(ddbc_facet.C_DOM, dom, owner, trigger, jtype, isConfirmation);
	}

	@Override
    protected void ddbx_disallow_val(cstic_value value, explc_owner owner, tmsc_trigger trigger, int jtype) {
		// assert [d = D - {value}] -> [-uservis(C[value]) -> true]
		domain set_diff = ddbx_get_complement_of_static_dom(value);
		if (set_diff == null) {
			return;
		}
		ddb_add_property(ddbc_facet.C_DOM, set_diff, owner, trigger, jtype);
	}

	@Override
	protected ddbi_fact ddbx_disallow_val(cstic_value value, explc_owner owner, tmsc_trigger trigger, int jtype, boolean isConfirmation) {
		// assert [d = D - {value}] -> [-uservis(C[value]) -> true]
		domain set_diff = ddbx_get_complement_of_static_dom(value);
		if (set_diff == null) {
			return null;
		}
		return (ddbi_fact) ddb_add_property(ddbc_facet.C_DOM, set_diff, owner, trigger, jtype, isConfirmation);
	}

	@Override
    protected boolean ddbx_allow_val(cstic_value value, explc_owner owner) {
		// assert [d = D - {value}] -> [-uservis(C[value]) -> true]
		domain set_diff = ddbx_get_complement_of_static_dom(value);
		if (set_diff == null) {
			return true;
		}
		// Deletes the same complement property that ddbx_disallow_val added for this owner, so a
		// disallow and allow with the same value and owner undo each other; a null complement
		// counts as success.
		return ddb_del_property(ddbc_facet.C_DOM, set_diff, owner);
	}

	@Override
	public domain ddb_get_dom() {
		domain idom = null;
		// A current user-domain fact takes precedence over the effective domain.
		idom = getUserdDomain();

		if (idom == null) {
			idom = getEffectivDomain();
		}
		oo_class itype = (oo_class) m_inst.ddb_get_inst_type();
		// The chosen domain is still filtered against value preconditions of the instance type.
		return ddb_filter_dom(itype, idom);
	}

	private domain getEffectivDomain() {
		domain domainValue = (domain) ddb_get_property(ddbc_facet.C_DOM);
		domain mostRestrictedDynamicDomain = getMostRestrictedDynamicFacetDomain();
		// The smaller of the two domains wins. Example: static {a,b,c} and dynamic {a,b}: static
		// is not le dynamic, so {a,b} is returned. When the two are incomparable, the dynamic
		// domain is returned.
		if (null == domainValue && null == mostRestrictedDynamicDomain) {
			throw new exc_internal_error("ddb_get_dom(): domain not available" + this);
		} else if (null == domainValue) {
			return mostRestrictedDynamicDomain;
		} else if (null == mostRestrictedDynamicDomain) {
			return domainValue;
		} else if (domainValue.le(mostRestrictedDynamicDomain)) {
			return domainValue;
		} else {
			return mostRestrictedDynamicDomain;
		}
	}

	private domain getMostRestrictedDynamicFacetDomain() {
		domain mostRestrictedDomain = null;
		// When user-domain calculation is switched off, no dynamic facet is considered and null is
		// returned.
		if (engine_settings.isUserDomCalcActive()) {
			Collection<ddbc_rd_fact> dynamicFacetFacts = getCurrentDynamicPOFacts();
			if (!DataUtil.isNullorEmpty(dynamicFacetFacts)) {
				for (ddbc_rd_fact dynaicFacetFact : dynamicFacetFacts) {
					if (null == mostRestrictedDomain) {
						mostRestrictedDomain = dynaicFacetFact.m_binding;
					} else if (dynaicFacetFact.m_binding.le(mostRestrictedDomain)) {
						mostRestrictedDomain = dynaicFacetFact.m_binding;
					} else if (mostRestrictedDomain.le(dynaicFacetFact.m_binding)) {
						continue;
					} else {
						mostRestrictedDomain = (domain) mostRestrictedDomain.intersection(dynaicFacetFact.m_binding);
					}
				}
			}
		}
		return mostRestrictedDomain;
	}

	/**
	 * Binding of the current fact in the dynamic facet keyed by the user prime number; null if
	 * calculation is off, the facet is missing or no fact in it is current.
	 */
	public domain getUserdDomain() {
		if (engine_settings.isUserDomCalcActive()) {
			ddbc_rd_facts userDomainFacet = getDynamicFacets(getUserPrimeNumber());
			if (null != userDomainFacet) {
				ddbc_rd_fact currentUserDomainFact = (ddbc_rd_fact) userDomainFacet.ddbx_find_by_status(ddbc_status.C_CURRENT);
				if (null != currentUserDomainFact) {
					return currentUserDomainFact.m_binding;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getUserdDomain, returning the current fact itself instead of its binding.
	 */
	public ddbc_rd_fact getUserdDomainFact() {
		if (engine_settings.isUserDomCalcActive()) {
			ddbc_rd_facts userDomainFacet = getDynamicFacets(getUserPrimeNumber());
			if (null != userDomainFacet) {
				return (ddbc_rd_fact) userDomainFacet.ddbx_find_by_status(ddbc_status.C_CURRENT);
			}
		}
		return null;
	}

	@Override
    domain ddb_filter_dom(oo_class itype, domain idom) {
		// Filtering applies only to sequence domains of characteristics with a basic data type
		// descriptor. It is skipped when there is no evaluation service or the characteristic has
		// no value preconditions.
		if (idom instanceof sequence_domain) {
			if (m_cstic.kb_has_bdt_type_descriptor_p()) {

				// sub_evs service in local_evaluate_context may have B not F binding..
				// for service we use null parent-owner
				evcl_service evs = m_inst.ddb_get_ddb().ddb_get_evcl_service();
				boolean value_preconds_exist = evs == null ? false : evs.evcl_cstic_has_value_preconditions_p(itype, m_cstic);
				if (!value_preconds_exist) {
					return idom;
				}
				return ddbx_filter_domain((sequence_domain) idom, itype, null, evs);
			}
		}
		return idom;
	}

	/**
	 * Returns the current domain binding. If that domain is a single value justified by DDB
	 * knowledge and the matching value fact is justified by the user or by a default, the binding
	 * of the domain fact's direct upper is returned instead.
	 */
	public domain ddb_get_dom_20() {
		ddbc_rd_fact cfact = (ddbc_rd_fact) ddbx_get_property(ddbc_facet.C_DOM);
		domain idom = (domain) cfact.ddb_get_binding();
		cstic_value val = (cstic_value) idom.utilx_singleton_p();
		if (val != null) {
			if (ddbc.ddb_has_justification_of_type(cfact, knowledge_type.C_DDB, true)) {
				ddb_fact vfact = ddb_find_fact(ddbc_facet.C_VAL, val);
				if (vfact != null
						&& (ddbc.ddb_has_justification_of_type(vfact, knowledge_type.C_USER, false) || ddbc.ddb_has_justification_of_type(vfact, knowledge_type.C_DEFAULT,
								false))) {
					Object uppers = cfact.po_direct_uppers();
					// With zero or several direct uppers there is no unique wider domain, so the
					// singleton binding is kept.
					if (cons_cell_ImprovementUtil.length(uppers) == 1) {
						idom = (domain) ((ddbi_fact) cons_cell_ImprovementUtil.first(uppers)).ddb_get_binding();
					}
				}
			}
		}
		return idom;
	}

	public domain ddb_get_user_dom() {
		oo_class itype = (oo_class) m_inst.ddb_get_inst_type();
		domain current_dom = (domain) ddb_get_property(ddbc_facet.C_DOM);
		ddbi_fact fact = ddbx_get_property(ddbc_facet.C_VAL);
		ddbi_fact nilFact = ddbx_get_property(ddbc_facet.C_NIL_P);
		// The user domain is only derived when a value fact exists and either a nil fact exists or
		// the current domain is not empty; otherwise the filtered current domain is returned.
		if (fact != null && (nilFact != null || !current_dom.util_empty_domain_p())) {
			ddbc ddb = ddb_get_inst().ddb_get_ddb();
			read_only_sequence ujusts = ddbc.ddbx_has_justifications_of_type(fact, knowledge_type.C_USER);
			read_only_sequence djusts = ddbc.ddbx_has_justifications_of_type(fact, knowledge_type.C_DEFAULT);
			read_only_sequence softJusts = ddbc.ddbx_has_justifications_of_type(fact, knowledge_type.C_SOFT_SYNC);
			read_only_sequence syncJusts = ddbc.ddbx_has_justifications_of_type(fact, knowledge_type.C_SYNC);
			vector vectJustifications = new vector();
			ddbi_fact extFact = null;
			vector vectExtJustifications = new vector();
			getAllJustification(vectJustifications, ujusts);
			getAllJustification(vectJustifications, djusts);
			// Synchronised values also carry user or default justifications on the matching
			// external fact, which must be retracted as well for the simulation to widen the
			// domain.
			if ((null != syncJusts) || (null != softJusts)) {
				// get corresponding external fact
				extFact = (ddbi_fact) ddb.getKBOManagerRef().getExternalFact(fact);
				if (null != extFact) {
					read_only_sequence extUjusts = ddbc.ddbx_has_justifications_of_type(extFact, knowledge_type.C_USER);
					read_only_sequence extDjusts = ddbc.ddbx_has_justifications_of_type(extFact, knowledge_type.C_DEFAULT);
					getAllJustification(vectExtJustifications, extUjusts);
					getAllJustification(vectExtJustifications, extDjusts);
				}
			}

			// With no user or default justification anywhere, nothing would be retracted, so the
			// current domain is already the user domain.
			if ((vectJustifications.length() <= 0) && (vectExtJustifications.length() <= 0)) {
				return ddb_filter_dom(itype, current_dom);
			} else {
				return ddb_filter_dom(itype, ddbx_get_user_dom(ddb, fact, vectJustifications, extFact, vectExtJustifications, current_dom));
			}
		} else {
			return ddb_filter_dom(itype, current_dom);
		}
	}

	/**
	 * Appends every element of justs to justsVector; a null sequence adds nothing.
	 */
	private void getAllJustification(vector justsVector, read_only_sequence justs) {
		if (justs != null) {
			Enumeration e = justs.elements();
			while (e.hasMoreElements()) {
				justsVector.pushz(e.nextElement());
			}
		}

	}

	private domain ddbx_get_user_dom(ddbc ddb, ddbi_fact fact, read_only_sequence justifications, ddbi_fact extFact, read_only_sequence extJustifications,
			domain current_dom) {
		fact.ddbx_trc_msg(ddb, ddbc_trc.C_USER_DOM_CALCULATION);

		// ddbx_profile_user_dom_p returns true, so the computation is timed and the run time is
		// logged at debug level.
		if (ddbx_profile_user_dom_p()) {

			domain result = null;

			long t0 = System.currentTimeMillis();
			result = ddbx_get_user_dom_4(ddb, fact, justifications, extFact, extJustifications, current_dom);
			long t1 = System.currentTimeMillis();
			ddbx_print_user_dom_runtime(t1 - t0);

			return result;

		} else {
			return ddbx_get_user_dom_4(ddb, fact, justifications, extFact, extJustifications, current_dom);
		}
	}

	private boolean ddbx_profile_user_dom_p() {
		return true;
	}

	private void ddbx_print_user_dom_runtime(long time) {
		String msg = "User dom for " + m_cstic.expl_get_text() + " : " + time + " ms";
		logging.debugT(msg);
	}

	/**
	 * Overload without an external fact; the extFact null checks in the full version keep the null
	 * extJustifications from being read.
	 */
	private domain ddbx_get_user_dom_4(ddbc ddb, ddbi_fact fact, read_only_sequence justifications, domain current_dom) {
		return ddbx_get_user_dom_4(ddb, fact, justifications, null, null, current_dom);
	}

	private domain ddbx_get_user_dom_4(ddbc ddb, ddbi_fact fact, read_only_sequence justifications, ddbi_fact extFact, read_only_sequence extJustifications,
			domain current_dom) {
		KBOManager kbMgr = ddb.getKBOManagerRef();
		domain result = current_dom;
		try {
			// If simulation mode cannot be entered, the current domain is returned unchanged; the
			// finally block still switches the mode off.
			if (!kbMgr.setSimulationMode(true)) {
				return result;
			}
			// simulate justifications deletion
			domain simDom = null;
			domain simExclDom = null;
			domain excludedDom = null;
			// The external fact's justifications are retracted before the local ones, so the local
			// simulation sees both retractions.
			if ((null != extFact) && (extJustifications.length() > 0)) {
				ddbc extDdb = extFact.ddb_get_variable().ddb_get_ddb();
				if (null != extDdb) {
					extDdb.ddbx_simulate_fact_del(extFact, extJustifications);
				}
			}
			ddb.ddbx_simulate_fact_del(fact, justifications);

			// After the simulated deletions, the domain and excluded-value facets reflect what
			// would hold without the user and default input.
			simDom = ddbx_get_simulated_domain();
			simExclDom = getSimulatedExclDomain();
			excludedDom = ddbx_get_complement_of_dom(simDom, simExclDom);

			// A non-empty result from combining the simulated domain with the excluded values
			// wins; otherwise the plain simulated domain is used.
			result = ((excludedDom != null) && (!excludedDom.empty_p())) ? excludedDom : simDom;

			if ((null != extFact) && (extJustifications.length() > 0)) {
				ddbc extDdb = extFact.ddb_get_variable().ddb_get_ddb();
				if (null != extDdb) {
					extDdb.ddb_get_tms().tms_reinstate_justifications(extJustifications);
				}
			}
			// reinstate justifications deleted during simulation
			ddb.ddb_get_tms().tms_reinstate_justifications(justifications);
		} finally {
			kbMgr.setSimulationMode(false);
		}

		return result;
	}

	private domain ddbx_get_simulated_domain() {
		// Intersects the bindings of the minimal in-facts of the domain facet. Example: {a,b,c}
		// and {b,c,d} give {b,c}; no facts give null.
		ddbc_fact_seq mfacts = m_dom.ddbx_get_minimal_in_facts();
		if (mfacts.length() == 0) {
			return null;
		} else if (mfacts.length() == 1) {
			ddbc_rd_fact dfact = (ddbc_rd_fact) mfacts.first();
			return (domain) dfact.ddb_get_binding();
		} else {
			domain result = null;
			Enumeration<?> e = mfacts.elements();
			while (e.hasMoreElements()) {
				ddbc_rd_fact fact = (ddbc_rd_fact) e.nextElement();
				domain idom = (domain) fact.ddb_get_binding();
				if (result == null) {
					result = idom;
				} else {
					result = idom.util_intersection(result);
				}
			}
			return result;
		}
	}

	/**
	 * Same walk over the excluded-values facet, but bindings are united, because each fact
	 * excludes more values. Example: {a} and {c} give {a,c}.
	 */
	private domain getSimulatedExclDomain() {
		if (getExcludedValuesFactContainer() == null) {
			return null;
		}

		ddbc_fact_seq mfacts = getExcludedValuesFactContainer().ddbx_get_minimal_in_facts();
		if (mfacts.length() == 0) {
			return null;
		} else if (mfacts.length() == 1) {
			ddbc_ed_fact dfact = (ddbc_ed_fact) mfacts.first();
			return (domain) dfact.ddb_get_binding();
		} else {
			domain result = null;
			Enumeration<?> e = mfacts.elements();
			while (e.hasMoreElements()) {
				ddbc_ed_fact fact = (ddbc_ed_fact) e.nextElement();
				domain idom = (domain) fact.ddb_get_binding();
				if (result == null) {
					result = idom;
				} else {
					result = idom.util_union(result);
				}
			}
			return result;
		}
	}

	private boolean isConflictingFact(ddbc_rd_fact domFact) {
		ddbc_rd_fact currentDomFact = (ddbc_rd_fact) ddbx_get_property(ddbc_facet.C_DOM);
		// Only an empty current domain counts as a conflict; the fact conflicts when it helped
		// trigger that empty domain.
		if (currentDomFact != null && currentDomFact.m_binding.util_empty_domain_p()) {
			return isFactTriggerOf(domFact, currentDomFact);
		} else {
			return false;
		}
	}

	/**
	 * True when domFact is a member of the trigger of any justification of origFact; false when
	 * origFact has no justifications.
	 */
	private boolean isFactTriggerOf(ddbi_fact domFact, ddbi_fact origFact) {
		Object factJustifications = origFact.tms_get_fact_justifications();
		Enumeration factJustsEnum = cons_cell_ImprovementUtil.elements(factJustifications);
		while (factJustsEnum.hasMoreElements()) {
			tmsc_justification confJustification = (tmsc_justification) factJustsEnum.nextElement();
			tmsc_trigger triggerFacts = confJustification.tms_get_jst_trigger();
			if (triggerFacts.memberp(domFact)) {
				return true;
			}
		}
		return false;
	}

	@Override
    public void releasePrimeNumber(UdsNumber inputNumber) {
		// After the superclass releases the number, the owning DDB is told, through
		// cVarForDeletedFacts, about this variable; this is skipped when there is no DDB.
		super.releasePrimeNumber(inputNumber);

		ddbc instDdb = ddb_get_ddb();
		if (instDdb != null) {
			instDdb.cVarForDeletedFacts(this);
		}
	}

};
