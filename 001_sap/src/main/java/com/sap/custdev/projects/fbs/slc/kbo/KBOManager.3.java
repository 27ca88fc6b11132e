package com.sap.custdev.projects.fbs.slc.kbo;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.DdbcSaggCarVariable;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_c_variable;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_rd_facts;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb.ddbi_fact_container;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.boolean_value_imp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Synchronises cstic values, facets, domains and excluded values across
 * shared knowledge base instances.
 */
public class KBOManager implements KnowledgeBaseConstants {

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(KBOManager.class);
	private boolean suppressAggrSync = false;

	/**
	 * Does a domain,value, all facet synchronization.
	 *
	 * @param mappedObjs
	 *            ArrayList of KboInstCsticBean
	 * @param isInitSync
	 *            <code>true</code> for an initial synchronization, in which
	 *            values are not set or replaced
	 * @throws KBOException
	 *             if the common cstics of the shared instances are of
	 *             different kinds.
	 */
	private void syncCsticFacets(ArrayList<KboInstCsticBean> mappedObjs,
			boolean isInitSync) throws KBOException {

		// Per-bean source of values, reset for every bean in the second pass.
		KboInstCsticBean fromValBean = null;
		read_only_sequence fromValSeq = null;

		ArrayList domainsToIntersect = null;
		domain curDomain = null;
		domain excludeDom = null;

		boolean facetRequiredOneOn = false;
		boolean facetInvisibleOneOn = false;
		boolean facetNoInputOneOn = false;
		boolean facetUnspecifiedOneOn = false;

		int mappedObjsSize = mappedObjs.size();

		kb_cstic curCstic = null;
		ddbc_inst curINst = null;
		read_only_sequence csticVAlSeq = null;
		ordered_set defaultVAlSeq = new ordered_set();

		double aggrVal = 0.0;
		boolean aggrCstic = false;
		boolean oneOldUsed = false;
		boolean isInitial = false;
		int nonBlankValCtr = 0;
		boolean cVarCreated = false;

		// First pass: for each instance that already has an in-c-variable, make sure its shared
		// counterpart has one for every cstic with the same text. If no cstic matches anywhere,
		// nothing is synced.
		for (int j = 0; j < mappedObjsSize; j++) {

			KboInstCsticBean curKboBean = mappedObjs.get(j);
			ddbc_inst currInst = (ddbc_inst) curKboBean.getDdbInst();
			kb_cstic currCstic = curKboBean.getKbCstic();

			if (currInst.ddb_get_in_c_variable(currCstic) != null) {
				ddbc_inst sharedInst = currInst.ddbx_get_orch_inst()
						.getLastSharedDdbcInst();

				// If the current instance is itself the last shared one, the first shared instance
				// is used instead, so the counterpart is always a different instance than the
				// current one when the two ends differ.
				if (currInst.equals(sharedInst))
					sharedInst = currInst.ddbx_get_orch_inst()
							.getFirstSharedDdbcInst();

				kb_cstic_seq csticSeq = sharedInst.ddb_get_inst_type()
						.kb_get_cstics();
				Enumeration<kb_cstic> cstics = csticSeq.elements();
				while (cstics.hasMoreElements()) {
					kb_cstic specializationCstic = cstics.nextElement();
					if (specializationCstic.expl_get_text().equals(
							currCstic.expl_get_text())) {
						if (sharedInst.ddb_get_in_c_variable(specializationCstic) == null) {
							sharedInst.ddb_find_or_create_in_c_variable(specializationCstic);
						}
						// This is set on any text match, even when the variable already existed.
						cVarCreated = true;
					}
				}
			}
		}

		if (!cVarCreated)
			return;

		for (int i = 0; i < mappedObjsSize; i++) {

			fromValBean = null;
			fromValSeq = null;

			KboInstCsticBean curKboBean = mappedObjs.get(i);
			curINst = (ddbc_inst) curKboBean.getDdbInst();
			curCstic = curKboBean.getKbCstic();

			if (i == 0 && KbUtils.isBalOrAggr(curCstic))
				aggrCstic = true;

			// The first bean's kind decides the path for the whole list: a later bean whose
			// balance/aggregation kind differs aborts the sync with an exception.
			if (aggrCstic != KbUtils.isBalOrAggr(curCstic))
				throw new KBOException(
						"Common cstic ["
								+ curCstic.kb_get_cstic_ext_form()
								+ "] among shared instances of "
								+ curINst.ddb_get_inst_type()
								+ " are of different kinds. One is of kind [SIMPLE AGGREGATION] and other is of kind ["
								+ kb_cstic_kind.C_KIND_DESCRIPTION[curCstic
										.kb_get_kind() - 1] + "]");

			if (aggrCstic) {
				ddbc_variable aggrCsticVar = curINst.ddb_get_variable(curCstic);
				if (aggrCsticVar instanceof DdbcSaggCarVariable)
					curKboBean
							.setAggrCsticContrb(((DdbcSaggCarVariable) aggrCsticVar)
									.ownContribution());
			} else {

				if (DataUtil.isNullorEmpty(fromValSeq)) {
					csticVAlSeq = curINst.ddb_get_values(curCstic);
					Enumeration<?> elts = csticVAlSeq.elements();
					// remove defaults
					cstic_value csticVal = null;
					// If any value is a default, the bean's own values are dropped and the default
					// is collected. defaultVAlSeq lives outside the loop, so defaults from all
					// beans so far accumulate.
					for (int j = 0; elts.hasMoreElements(); j++) {
						csticVal = (cstic_value) elts.nextElement();
						if (KbUtils.isDefaultValue(curINst, curCstic, csticVal)) {

							defaultVAlSeq.push(csticVal);
							csticVAlSeq = null;
							fromValBean = curKboBean;
						}
					}

					// Only a bean with values and no defaults becomes the source with its own
					// values.
					if (csticVAlSeq != null && csticVAlSeq.length() > 0) {
						fromValBean = curKboBean;
						fromValSeq = csticVAlSeq;
					}
				}
			}

			cstic_type_descriptor typdDescriptor = curCstic.kb_get_type_descriptor();
			// Domain and excluded values are collected only for cstics whose type is not a class.
			if (!(typdDescriptor instanceof oo_class)) {

				domain newDomain = curINst.ddb_get_dom(curCstic);
				if (!newDomain.equals(curDomain)) {
					if (curDomain != null) {
						// Domains narrow to what all instances allow. For example, {A,B,C} and
						// {B,C,D} give {B,C}. Excluded values widen by union, so a value excluded
						// anywhere stays excluded.
						curDomain = (domain) curDomain.intersection(newDomain);
					} else
						curDomain = newDomain;
				}

				domain currExcludeDom = curINst.ddb_get_excluded_vals(curCstic);
				if (!currExcludeDom.equals(excludeDom)) {
					if (excludeDom != null)
						excludeDom = excludeDom.util_union(currExcludeDom);
					else
						excludeDom = currExcludeDom;
				}
			}

			// Each facet flag only ever turns on: one instance with the facet is enough to push it
			// to all.
			if (curINst.ddb_cstic_invisible_p(curCstic)) {
				facetInvisibleOneOn = curINst.ddb_cstic_invisible_p(curCstic);
			}
			if (curINst.ddb_cstic_req_p(curCstic)) {
				facetRequiredOneOn = curINst.ddb_cstic_req_p(curCstic);
			}
			if (curINst.ddb_cstic_noinput_p(curCstic)) {
				facetNoInputOneOn = curINst.ddb_cstic_noinput_p(curCstic);
			}
			if (curINst.ddb_cstic_unspecified_p(curCstic)) {
				facetUnspecifiedOneOn = curINst
						.ddb_cstic_unspecified_p(curCstic);
			}
			if (aggrCstic) {
				if (nonBlankValCtr > 0)
					performAggrValSync(mappedObjs, aggrVal);
			} else {
				cstic_value_set valSet = new cstic_value_set();

				// With no non-default values, the accumulated defaults are synced instead.
				if (DataUtil.isNullorEmpty(fromValSeq)) {
					fromValSeq = defaultVAlSeq;
				}

				if (fromValSeq != null) {
					Enumeration<?> csticValEnum = fromValSeq.elements();
					while (csticValEnum.hasMoreElements()) {
						valSet.add(csticValEnum.nextElement());
					}
				}
				// Value sync runs once per bean, with the latest source bean. On an initial sync,
				// values are neither set nor replaced.
				performValSync(mappedObjs, fromValBean, valSet, !isInitSync);
			}
		}

		if (curDomain != null) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = mappedObjs.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();
				if (!getInstanceofKBUtils().isCsticRestrictable(fromCStic)) {
					String msg = getInstanceofKBUtils().formMessage(
							"KBO028",
							getFullyQualifiedInstanceName(fromDdbInst) + "."
									+ fromCStic.kb_get_cstic_ext_form());
					logging.debugT(msg);
					// The first cstic that cannot be restricted stops domain sync for all
					// remaining beans, not just this one.
					break;
				}

				ddbc_c_variable c_var = fromDdbInst
						.ddb_get_in_c_variable(fromCStic);
				if (c_var != null) {
					fromDdbInst.ddb_get_facets_for_synchronization(c_var);

					// get the DOM facts for sync
					ddbi_fact_container domainFactContainer = c_var
							.ddbx_get_facet_facts(ddbc_facet.C_DOM);

					syncDomainRestrictions(mappedObjs, fromDdbInst, fromCStic,
							domainFactContainer);

					// User-defined domain facets go through the same filtering as the standard DOM
					// facts.
					if (c_var instanceof UserDomainFacetHelper) {
						Collection<ddbc_rd_facts> dynamicFacetFacts = ((UserDomainFacetHelper) c_var)
								.getListofDynamicFacets();
						if (!DataUtil.isNullorEmpty(dynamicFacetFacts)) {
							Iterator domainIterator = dynamicFacetFacts
									.iterator();
							while (domainIterator.hasNext()) {
								ddbi_fact_container userDomainFactContainer = (ddbc_rd_facts) domainIterator
										.next();
								syncDomainRestrictions(mappedObjs, fromDdbInst,
										fromCStic, userDomainFactContainer);
							}
						}
					}
				}
			}
		}
		if (facetRequiredOneOn) {

			int syncKboCsticsSize = mappedObjs.size();

			// Each bean acts as source in turn; the sync skips the source itself.
			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = (KboInstCsticBean) mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performBooleanFacetSync(ddbc_facet.C_REQ_P, mappedObjs,
						facetRequiredOneOn, fromDdbInst, fromCStic);
			}
		}

		if (facetInvisibleOneOn) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = (KboInstCsticBean) mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performBooleanFacetSync(ddbc_facet.C_INV_P, mappedObjs,
						facetInvisibleOneOn, fromDdbInst, fromCStic);
			}
		}

		if (facetNoInputOneOn) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = (KboInstCsticBean) mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performBooleanFacetSync(ddbc_facet.C_NOINP_P, mappedObjs,
						facetNoInputOneOn, fromDdbInst, fromCStic);
			}
		}

		if (facetUnspecifiedOneOn) {

			// The no-input flag decides the mode. If any instance is no-input, no-input is set
			// everywhere. Otherwise the unspecified facet is removed everywhere.
			performUnspecifiedFacetSync(mappedObjs, facetNoInputOneOn);
		}

		if (excludeDom != null) {

			int syncKboCsticsSize = mappedObjs.size();

			for (int j = 0; j < syncKboCsticsSize; j++) {

				KboInstCsticBean fromKboBean = (KboInstCsticBean) mappedObjs
						.get(j);

				ddbc_inst fromDdbInst = (ddbc_inst) fromKboBean.getDdbInst();
				kb_cstic fromCStic = fromKboBean.getKbCstic();

				performExcludedValuesSync(mappedObjs, excludeDom, fromDdbInst,
						fromCStic);
			}
		}

	}

	/**
	 * Propagates only domain facts that came from the source instance itself. Facts justified by
	 * inference, by either sync owner, or by field knowledge are skipped, so restrictions received
	 * through a sync are not sent back out again.
	 */
	private void syncDomainRestrictions(ArrayList<KboInstCsticBean> mappedObjs,
			ddbc_inst fromDdbInst, kb_cstic fromCStic,
			ddbi_fact_container domainFactContainer) {
		ddbc fromDdb = fromDdbInst.ddb_get_ddb();
		explc_owner po_int_owner = fromDdb.ddbx_get_po_int_owner();
		if (domainFactContainer != null) {
			Enumeration domainFacts = domainFactContainer.elements();

			while (domainFacts.hasMoreElements()) {
				ddbc_rd_fact from_fact = (ddbc_rd_fact) domainFacts
						.nextElement();

				/*
				 * skip those facts, which are based on inference engine
				 * justification
				 */
				if ((ddbc.ddb_has_justification_of_owner(from_fact,
						po_int_owner, false))) {
					continue;
				}
				/*
				 * skip those facts, which are based on domain sync
				 * justification
				 */
				if ((ddbc.ddb_has_justification_of_owner(from_fact,
						fromDdb.getSoftSyncOwner(), true))) {
					continue;
				}
				/*
				 * skip those facts, which are based on cstic sync
				 * justification
				 */
				if ((ddbc.ddb_has_justification_of_owner(from_fact,
						fromDdb.getSyncOwner(), true))) {
					continue;
				}

				/* skip field-based facts */
				if ((ddbc.ddb_has_justification_of_type(from_fact,
						knowledge_type.C_DDB, true))) {
					continue;
				}

				/*
				 * current fact is not field-based, not inference based. Not
				 * currently received sync, so apply to syc instances
				 */
				domain domainRestriction = (domain) from_fact.ddb_get_binding();
				performDomSync(mappedObjs, domainRestriction, fromDdbInst,
						fromCStic);
			}
		}
	}

	private void performAggrValSync(ArrayList kboINstCSticObjects,
			double aggrVal) {

		try {
			if (DataUtil.isNullorEmpty(kboINstCSticObjects))
				return;

			ddbc_inst curINst = null;
			kb_cstic curCstic = null;
			// This stays true while the increments below are applied.
			suppressAggrSync = true;
			for (int i = 0; i < kboINstCSticObjects.size(); i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) kboINstCSticObjects
						.get(i);
				curINst = (ddbc_inst) curKboBean.getDdbInst();
				curCstic = curKboBean.getKbCstic();

				// The current value must be a float_value, or this cast fails.
				double currentAggrValue = ((float_value) curINst
						.ddb_get_val(curCstic)).get_value();
				double currCsticContribution = curKboBean
						.getAggrCsticContrb();
				double aggrOfOtherCsticContribution = 0;
				for (int j = 0; j < kboINstCSticObjects.size(); j++) {
					KboInstCsticBean otherKboBean = (KboInstCsticBean) kboINstCSticObjects
							.get(j);

					if (curKboBean != otherKboBean) {
						double otherCsticContribution = otherKboBean
								.getAggrCsticContrb();
						aggrOfOtherCsticContribution += otherCsticContribution;
					}
				}

				// The increment makes the stored value match the sum of all contributions. For
				// example, a current value of 10, an own contribution of 3 and others of 4 and 2
				// give 10 - (3 + 6) = 1.
				double incr = currentAggrValue
						- (currCsticContribution + aggrOfOtherCsticContribution);

				if (curINst.ddb_get_in_c_variable(curCstic) == null)
					curINst.ddb_find_or_create_in_c_variable(curCstic);

				getInstanceOfKboEngineHelper().incrementValue(curINst,
						curCstic, incr, false);
			}

			suppressAggrSync = false;
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Does a BooleanFacet synchronization such as ddbc_facet.C_REQ_P,
	 * ddbc_facet.C_INV_P, ddbc_facet.C_NOINP_P
	 *
	 * @param facet
	 * @param syncKboINstCstics
	 * @param facetValue
	 * @param fromDdbInst
	 * @param fromCStic
	 */
	public void performBooleanFacetSync(ddbc_facet facet,
			ArrayList syncKboINstCstics, boolean facetValue,
			ddbc_inst fromDdbInst, kb_cstic fromCStic) {

		if (DataUtil.isNullorEmpty(syncKboINstCstics))
			return;

		try {
			ArrayList extRefList = new ArrayList();

			// Iterate syncKboINstCstics list

			int syncCsticsSize = syncKboINstCstics.size();
			for (int i = 0; i < syncCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);
				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();

				// Inactive instances are left untouched. A target gets an in-c-variable before the
				// facet is written to it.
				if (curDdbInst.ddb_inst_in_p()) {

					kb_cstic curCStic = curKboBean.getKbCstic();
					// skip the source instance
					if (curDdbInst.equals(fromDdbInst)) {
						continue;
					}

					if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
						curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
					}

					/*
					 * invoke worker method
					 */
					doBooleanFacetSync(boolean_value_imp
							.get_boolean_value(facetValue), extRefList, facet,
							fromDdbInst, fromCStic, curDdbInst, curCStic);
				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	public void performUnspecifiedFacetSync(ArrayList syncKboINstCstics,
			boolean readonly) {

		if (DataUtil.isNullorEmpty(syncKboINstCstics))
			return;

		try {
			ArrayList extRefList = new ArrayList();

			// Iterate syncKboINstCstics list

			int syncKboCsticsSize = syncKboINstCstics.size();
			for (int i = 0; i < syncKboCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);
				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();

				if (curDdbInst.ddb_inst_in_p()) {
					kb_cstic curCStic = curKboBean.getKbCstic();

					if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
						curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
					}

					// No source is skipped here, so every active instance is changed. Each facet
					// is written or removed only when its state differs, with the sync owner as
					// justification.
					if (readonly) {
						if (!curDdbInst.ddb_cstic_noinput_p(curCStic)) {
							curDdbInst.ddb_set_cstic_noinput(
									curCStic,
									curDdbInst.ddb_get_ddb().getSyncOwner());
						}
					} else {
						if (curDdbInst.ddb_cstic_unspecified_p(curCStic)) {
							curDdbInst.ddb_del_cstic_unspecified(
									curCStic,
									curDdbInst.ddb_get_ddb().getSyncOwner());
						}
					}
				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Does a DOM synchronization across instances.
	 *
	 * @param syncKboINstCstics
	 * @param domainToSync
	 * @param fromDdbInst
	 * @param fromCStic
	 */
	public void performDomSync(ArrayList syncKboINstCstics,
			domain domainToSync, ddbc_inst fromDdbInst, kb_cstic fromCStic) {

		if (DataUtil.isNullorEmpty(syncKboINstCstics))
			return;

		try {
			String msg = null;

			ArrayList extRefList = new ArrayList();

			// Iterate syncKboINstCstics list
			ddbi_fact fromFact = null;
			int syncKboCsticsSize = syncKboINstCstics.size();

			// An unconstrained domain restricts nothing, so no c-variables are created in that
			// case.
			if (domainToSync.util_unconstrained_domain_p())
				return;

			// The source fact is found by its binding. When the source has no such fact, no target
			// is restricted.
			fromFact = getFactByBinding(fromDdbInst, fromCStic,
					ddbc_facet.C_DOM, domainToSync);

			for (int i = 0; i < syncKboCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);
				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();
				kb_cstic curCStic = curKboBean.getKbCstic();

				// skip the source instance
				if (curDdbInst.equals(fromDdbInst)) {
					continue;
				}

				if (curDdbInst.ddb_get_in_c_variable(curCStic) == null) {
					curDdbInst.ddb_find_or_create_in_c_variable(curCStic);
				}

				ddbi_fact existingFact = getFactByBinding(curDdbInst, curCStic,
						ddbc_facet.C_DOM, domainToSync);

				boolean foundExtJust = false;
				if (fromFact != null) {

					// got fact in the from instance,..
					if (fromFact != null) {

						expl_owner syncOwner = null;

						// a fact with only soft justifications is synced by the soft sync owner
						if (fromFact != null) {
							curDdbInst.ddb_get_ddb();
							// A fact justified only softly is restricted under the soft sync
							// owner. Any other fact uses the sync owner, which the filter in
							// syncDomainRestrictions then skips.
							if (ddbc.ddb_has_all_soft_justifications(fromFact))
								syncOwner = curDdbInst.ddb_get_ddb()
										.getSoftSyncOwner();
							else
								syncOwner = curDdbInst.ddb_get_ddb()
										.getSyncOwner();
						}

						// The restriction is triggered by the source fact's singleton trigger in
						// the source's TMS, which ties the target restriction to that fact.
						curDdbInst
								.ddb_restrict_dom(
										curCStic,
										domainToSync,
										(explc_owner) syncOwner,
										fromFact
												.tms_get_singleton_trigger(fromFact
														.ddb_get_variable()
														.ddb_get_ddb()
														.ddb_get_tms()),
										32);
					}

				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Does a val synchronization across instances.
	 *
	 * @param syncKboINstCstics
	 * @param excludeBean
	 * @param valSet
	 * @param isSetOrReplace
	 */
	public void performValSync(ArrayList syncKboINstCstics,
			KboInstCsticBean excludeBean, cstic_value_set valSet,
			boolean isSetOrReplace) {

		try {
			if (DataUtil.isNullorEmpty(syncKboINstCstics)
					|| DataUtil.isNullorEmpty(excludeBean)
					|| DataUtil.isNullorEmpty(valSet))
				return;

			if (valSet.isEmpty()) {
				return;
			}

			ddbc_inst fromDdbInst = (ddbc_inst) excludeBean.getDdbInst();
			kb_cstic fromKbCstic = excludeBean.getKbCstic();

			boolean isBalAggr = KbUtils.isBalOrAggr(fromKbCstic);

			// Balance and aggregation cstics are never value-synced here. Their contributions are
			// handled by performAggrValSync.
			if (isBalAggr)
				return;

			// Iterate syncKboINstCstics list

			int syncKboCsticsSize = syncKboINstCstics.size();
			for (int i = 0; i < syncKboCsticsSize; i++) {

				KboInstCsticBean curKboBean = (KboInstCsticBean) syncKboINstCstics
						.get(i);

				// skip the source bean
				if (curKboBean == excludeBean) {
					continue;
				}

				ddbc_inst curDdbInst = (ddbc_inst) curKboBean.getDdbInst();

				// Only instances for which ddb_inst_in_p holds receive values.
				if (curDdbInst.ddb_inst_in_p()) {
					kb_cstic curCStic = curKboBean.getKbCstic();
					doValSync(fromDdbInst, curDdbInst, fromKbCstic, curCStic,
							valSet, isSetOrReplace);
				}
			}
		} catch (Throwable t) {
			throw t;
		}
	}
}
