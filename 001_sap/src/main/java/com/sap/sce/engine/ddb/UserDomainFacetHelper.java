/*
 * Keeps, for one characteristic variable, extra dynamic domain partial orders keyed by a
 * UdsNumber, each rooted at an unconstrained fact and usually holding a domain derived by
 * intersecting in-facts of the main domain facet outside one UDS group, minus the union of related
 * excluded-value facts. getFactsTobeMatchedForUDC drives a pass: it rebuilds the UDS groups
 * (merging each dynamic partial order's current fact back into m_dom and clearing
 * mapOfDynamicFacets), matches user consequent facts, then re-orders m_dom with
 * performPartialOrderingforUDC. A derived domain is found in m_dom, found in a dynamic partial
 * order, or created, and justified by a trigger combining the facts that produced it. The group
 * maps and the TMS movement flag hold for one pass only and are reset in finally blocks, while
 * fact lookups search dynamic partial orders before m_dom.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IUdsAwareObject;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil.UDSGroup;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.ordered_set;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poc_spo_t;
import com.sap.sxe.util.numeric_domain;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.unconstrained_domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class for User Domain related apis.
 */
public abstract class UserDomainFacetHelper extends ddbc_s_c_variable {
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(UserDomainFacetHelper.class.getName());
	/**
	 * Main domain-facet partial order; facts are deleted from it when moved into a dynamic partial
	 * order and pushed back into it by moveDynamicFacetFactToDomFacet.
	 */
	protected ddbc_rd_facts m_dom;
	/**
	 * In-facts of the domain facet grouped by UdsNumber via UserDomainUtil.createOrAddToUdsGroups;
	 * the field is replaced by that call's result, and it is cleared at the start and end of
	 * getFactsTobeMatchedForUDC, so its content only holds within one pass.
	 */
	private Map<UdsNumber, UDSGroup> mapOfGroupedNumbersForRdFacts;
	/**
	 * Same grouping as the field above, but only for excluded-value facts whose binding is not
	 * empty; read by inferDomainDueToExclusions.
	 */
	private Map<UdsNumber, UDSGroup> mapOfGroupedNumbersForEdFacts;
	/**
	 * Shared dynamic partial order with only an unconstrained root, created once by
	 * getNewDynamicPoFacet and then mapped under every UdsNumber whose intersected domain is
	 * unconstrained.
	 */
	private ddbc_rd_facts emptyDynamicFacet;
	/**
	 * Set by mergetDynamicFacetsToDomFacet when a current fact was requested and at least one
	 * dynamic facet was visited; matchUserConsequentFacts consumes it by re-ordering the domain
	 * facet first and then resets it.
	 */
	private boolean updateFactStatusBeforeMovement;

	protected UserDomainFacetHelper(ddbc_inst inst, kb_cstic cstic,
			ddbi_fact exFact) {
		super(inst, cstic, exFact);
	}

	/**
	 * Null facts and facts with an unconstrained binding are left where they are. The fact's
	 * partial order must be a DdbcDynamicDomainPO, otherwise exc_internal_error is thrown before
	 * anything is changed.
	 */
	private void moveDynamicFacetFactToDomFacet(ddbc_rd_fact factToBeMoved) {
		if (factToBeMoved != null
				&& !factToBeMoved.m_binding
						.util_unconstrained_domain_p()) {
			ddbc_rd_facts dynPoFacet = (ddbc_rd_facts) factToBeMoved.po_find_po_p();
			if (dynPoFacet == null || !(dynPoFacet instanceof DdbcDynamicDomainPO)) {
				throw new exc_internal_error(
						"fact [" + factToBeMoved
								+ "] doesn't belong to a Dynmain PO Facet");
			}
			dynPoFacet.delete(factToBeMoved);
			m_dom.push(factToBeMoved);
			ddbc ddb = ddb_get_ddb();
			ddbc_rd_fact currentDomFact = (ddbc_rd_fact) m_dom
					.ddbx_find_by_status(ddbc_status.C_CURRENT);
			// The moved fact becomes current unless the existing current fact is at least as
			// restrictive. Example: current {A,B} and moved {A} makes {A} current and screens
			// {A,B}; current {A} and moved {A,B} screens the moved fact. With no current fact, or
			// one with a null binding, the moved fact is only screened.
			if ((currentDomFact != null && (currentDomFact.m_binding != null)) && (!currentDomFact.m_binding
							.le(factToBeMoved.m_binding))) {
				factToBeMoved.ddbx_make_fact_current(ddb);
				factToBeMoved.tmsx_set_fact_status(tmse_status.C_IN);
				currentDomFact.ddbx_make_fact_screened(ddb);
				currentDomFact.tmsx_set_fact_status(tmse_status.C_SPECIAL_IN);
			} else {
				factToBeMoved.ddbx_make_fact_screened(ddb);
				factToBeMoved.tmsx_set_fact_status(tmse_status.C_SPECIAL_IN);
			}
		}

	}

	/**
	 * Returns null, not an empty set, when no dynamic facets exist or none has a current fact;
	 * otherwise a set of each dynamic partial order's current fact.
	 */
	public Collection<ddbc_rd_fact> getCurrentDynamicPOFacts() {
		Collection<ddbc_rd_facts> dynPOlist = getListofDynamicFacets();
		Collection<ddbc_rd_fact> currentDynamicPOfacts = null;
		if (dynPOlist != null) {
			for (ddbc_rd_facts dynPO : dynPOlist) {
				ddbc_rd_fact currentPoFact = (ddbc_rd_fact) dynPO
						.ddbx_find_by_status(ddbc_status.C_CURRENT);
				if (currentPoFact != null) {
					if (currentDynamicPOfacts == null) {
						currentDynamicPOfacts = new HashSet<>();
					}
					currentDynamicPOfacts.add(currentPoFact);
				}
			}
		}
		return currentDynamicPOfacts;
	}

	/**
	 * Does nothing for a null container. For each UDS group except the one numbered ONE, it
	 * intersects the facts of all other groups that are not in that group, then either justifies
	 * the current domain fact when it already equals the most restrictive result, or finds or
	 * creates a dynamic facet for the result. The user-domain fact from ensureUserDomainFact is
	 * added at the end even when matching throws.
	 */
	private void matchUserConsequentFacts(ddbi_fact_container facts,
			ddbc_rd_fact currentDomainFacetFact,
			Set<ddbc_rd_fact> factsToBeMatched,
			Set<ddbc_rd_fact> newFactsAdded) {

		if (facts != null) {
			Map<UdsNumber, UDSGroup> factGroupsbyUdsNumber = this.mapOfGroupedNumbersForRdFacts;

			// The flag is reset in finally so a failing re-order does not make the next pass
			// re-order again.
			if (updateFactStatusBeforeMovement) {
				try {

					performPartialOrderingforUDC(
							(ddbc_domain_facet) ddbc_facet.C_DOM,
							factsToBeMatched, newFactsAdded);

				} finally {
					updateFactStatusBeforeMovement = false;

				}
			}

			// With one group or none there is nothing to intersect across groups, and the finally
			// block with ensureUserDomainFact is skipped too.
			if ((factGroupsbyUdsNumber != null)
					&& (factGroupsbyUdsNumber.size() > 1)) {
				try {
					List<IntersectedDomain> listOfDomainsToBeMatched = new LinkedList<IntersectedDomain>();
					Iterator<UdsNumber> itr = factGroupsbyUdsNumber.keySet()
							.iterator();
					while (itr.hasNext()) {
						UdsNumber group = itr.next();
						UDSGroup excludedGroup = factGroupsbyUdsNumber
								.get(group);
						if ((excludedGroup != null)
								&& (!excludedGroup.getUdsNumber().equals(
										UdsNumber.ONE))) {
							// Collects, from every other group, the members not already in the
							// excluded group; a fact in several groups is checked against the
							// excluded group each time.
							UDSGroup
									toBeInterSected = new UDSGroup(
											group);
							Iterator<UDSGroup> uds_itr = factGroupsbyUdsNumber
									.values().iterator();

							while (uds_itr.hasNext()) {
								UDSGroup otherGroup = uds_itr.next();
								if (otherGroup != excludedGroup) {
									for (IUdsAwareObject udsObj : otherGroup
											.getMembers()) {
										if (!excludedGroup.isMember(udsObj)) {
											toBeInterSected
													.addToGroup(udsObj);
										}

									}
								}
							}
							// Results whose domain is null (no in-fact qualified, or the set
							// difference was not computed) are dropped here.
							if (null != toBeInterSected.getMembers()) {
								IntersectedDomain domainToBeMatched = getIntersectedDomain(
										excludedGroup, toBeInterSected);
								if (null != domainToBeMatched && null != domainToBeMatched.dom)
									listOfDomainsToBeMatched
											.add(domainToBeMatched);
							}

						}
					}
					if (listOfDomainsToBeMatched.size() > 0) {
						IntersectedDomain mostRestrictedDomain = null;
						Iterator<IntersectedDomain> listitr = listOfDomainsToBeMatched
								.iterator();
						while (listitr.hasNext()) {
							IntersectedDomain intDomain = listitr.next();
							// The first domain is kept until a later one is at least as
							// restrictive, so between equal bindings the later entry wins.
							if (mostRestrictedDomain == null)
								mostRestrictedDomain = intDomain;
							else if (intDomain.dom
									.le(mostRestrictedDomain.dom))
								mostRestrictedDomain = intDomain;
						}

						ddbc_rd_fact mostRestrictedDomainFact = m_dom
								.lookUpFactByBinding(mostRestrictedDomain.dom);
						listitr = listOfDomainsToBeMatched.iterator();
						while (listitr.hasNext()) {
							IntersectedDomain intDomain = listitr.next();
							// Only when the most restrictive domain already has a fact in m_dom
							// that is the current domain fact is that fact justified in place;
							// every other entry goes through findOrCreateDynamicFacet.
							if ((null != mostRestrictedDomainFact)
									&& (mostRestrictedDomainFact == currentDomainFacetFact)
									&& intDomain.dom
											.equals(mostRestrictedDomain.dom)) {
								// A fact that is itself one of the intersected facts is not
								// justified again, as the trigger would be built from those facts.
								if (!intDomain.toBeIntersected
										.isMember(mostRestrictedDomainFact)) {
									explc_owner owner = mostRestrictedDomain.ddb
											.ddbx_get_po_int_owner();
									tmsc_trigger trigger = createTrigger(
											mostRestrictedDomain.triggerFacts,
											mostRestrictedDomain.ddb);
									mostRestrictedDomainFact
											.ddbx_justify(
													mostRestrictedDomain.ddb,
													owner, trigger,
													tmse_jtype.C_JUSTIFICATION,
													false);
								}
							} else {
								ddbc_rd_fact domFact = findOrCreateDynamicFacet(intDomain);
								if (domFact != null)
									factsToBeMatched.add(domFact);
							}
						}
					}

				} finally {
					ddbc_rd_fact domFact = ensureUserDomainFact();
					if (domFact != null)
						factsToBeMatched.add(domFact);
				}
			}
		}
	}

	/**
	 * Creates a fact for the User Defined Domain.
	 */
	protected ddbc_rd_fact ensureUserDomainFact() {
		return ensureUserDomainFact(false);
	}
	/**
	 * Creates a fact for the User Defined Domain. If {@code makeFactCurent} is set as true,
	 * the domain facet is partially re-ordered before the user consequent facts are matched next.
	 * 
	 * @param makeFactCurent
	 * @return the new user domain fact, or null
	 */
	protected ddbc_rd_fact ensureUserDomainFact(boolean makeFactCurent) {
		// Returns null when the user prime number already keys a dynamic facet or is ZERO.
		// Otherwise it rebuilds the groups (which also merges the dynamic facets back into m_dom
		// and empties mapOfDynamicFacets), intersects the grouped facts that MOD does not map to
		// ZERO with the user prime number, and returns a dynamic facet fact only when m_dom has no
		// current fact with that binding.
		UdsNumber primeNumberUsed = getUserPrimeNumber();
		if (!DataUtil.isNullorEmpty(mapOfDynamicFacets)) {
			for (UdsNumber excludedPrimeNumber : mapOfDynamicFacets.keySet()) {
				if (excludedPrimeNumber.equals(primeNumberUsed)) {
					return null;
				}
			}
		}
		boolean groupRequiredForCurrentPrimeNumber = (!(UdsNumber.ZERO)
				.equals(primeNumberUsed));

		if (groupRequiredForCurrentPrimeNumber) {
			// Cleared before regrouping so facts from an earlier call are not counted twice.
			if (null != mapOfGroupedNumbersForRdFacts)
				mapOfGroupedNumbersForRdFacts.clear();
			updateUdsGroupsForFacts(makeFactCurent);
			UDSGroup toBeInterSected = new UserDomainUtil.UDSGroup(
					primeNumberUsed);
			// Empty group carrying the user prime number: nothing is excluded by membership, but
			// its number selects the excluded-value group in inferDomainDueToExclusions.
			UserDomainUtil.UDSGroup excludeGroup = new UserDomainUtil.UDSGroup(
					primeNumberUsed);
			Iterator<UdsNumber> itr = mapOfGroupedNumbersForRdFacts
					.keySet().iterator();
			while (itr.hasNext()) {
				UdsNumber group = itr.next();
				UDSGroup udsGroup = mapOfGroupedNumbersForRdFacts
						.get(group);
				Iterator<IUdsAwareObject> uds_itr = udsGroup.getMembers()
						.iterator();

				while (uds_itr.hasNext()) {
					IUdsAwareObject udsObj = uds_itr.next();
					UdsNumber modNumber = UserDomainUtil.MOD(
							udsObj.getUdsNumber(), primeNumberUsed);
					// Facts whose UdsNumber MOD the user prime gives ZERO are left out of the
					// intersection.
					if (!(modNumber.equals(UdsNumber.ZERO))) {
						toBeInterSected.addToGroup(udsObj);
					}

				}
			}
			if (null != toBeInterSected.getMembers()) {
				IntersectedDomain intDomain = getIntersectedDomain(
						excludeGroup, toBeInterSected);
				ddbc_rd_fact intDomainFact = m_dom
						.lookUpFactByBinding(intDomain.dom);
				if ((null == intDomainFact)
						|| (!(intDomainFact.ddbx_fact_current_p()))) {
					return findOrCreateDynamicFacet(intDomain);

				}
			}
		}
		return null;
	}

	/**
	 * returns the Prime number of the User Defined Domains.
	 * 
	 */
	protected UdsNumber getUserPrimeNumber() {
		UdsNumber varibalePrimeNumber = this.getAssignedPrimeNumber();
		if ((UdsNumber.ZERO).equals(varibalePrimeNumber)) {
			OrchestratedInstance orchInst = m_inst.ddbx_get_orch_inst();
			if ((null != orchInst)
					&& (orchInst.getOrchestrationType() == KnowledgeBaseConstants.DECOMPOSITIONAL
							.intValue())) {

				// Shared variables are matched by the characteristic's text in the first and last
				// shared instances; a missing variable leaves ZERO for that side.
				ddbc_inst firstSharedInst = orchInst
						.getFirstSharedDdbcInst();
				ddbc_c_variable firstSharedCvar = firstSharedInst
						.getCvariableByName(m_cstic.expl_get_text());
				UdsNumber firstCvarPrimeNumber = UdsNumber.ZERO;
				if (null != firstSharedCvar) {
					firstCvarPrimeNumber = firstSharedCvar
							.getAssignedPrimeNumber();
				}
				UdsNumber lastCvarPrimeNumber = UdsNumber.ZERO;
				ddbc_inst lastSharedInst = orchInst
						.getLastSharedDdbcInst();
				ddbc_c_variable lastSharedCvar = lastSharedInst
						.getCvariableByName(m_cstic.expl_get_text());
				if (null != lastSharedCvar) {
					lastCvarPrimeNumber = lastSharedCvar
							.getAssignedPrimeNumber();
				}
				//the first shared variable takes the prime number of the last
				//shared variable; every other variable takes the prime number
				//of the first shared variable.
				if (this == firstSharedCvar) {
					varibalePrimeNumber = lastCvarPrimeNumber;
				}
				else {
					varibalePrimeNumber = firstCvarPrimeNumber;
				}
			}
		}
		return varibalePrimeNumber;
	}

	/**
	 * Intersects the bindings of in-facts of toBeIntersected that are not in excludedGroup,
	 * tracking the facts that justify the result, then subtracts exclusions. Example: bindings
	 * {A,B,C}, {B,C,D}, {B} give {A,B,C}, then {B,C} with two triggers, then {B} with only the
	 * third as trigger. With no qualifying fact the domain stays null.
	 */
	private IntersectedDomain getIntersectedDomain(UDSGroup excludedGroup,
			UDSGroup toBeIntersected) {
		domain newBinding = null;
		ddbc ddb = ddb_get_ddb();
		// The TMS UDS-calculation setting is read first and restored in finally, whatever the loop
		// switched it to.
		boolean udsCalcEnabled = true;
		try {
			udsCalcEnabled = ddb.ddb_get_tms().isUdsCalculationEnabled();
			List<ddbc_rd_fact> triggerFacts = new LinkedList<ddbc_rd_fact>();
			Iterator<IUdsAwareObject> groupMemebers = toBeIntersected
					.getMembers().iterator();
			while (groupMemebers.hasNext()) {
				IUdsAwareObject obj = groupMemebers.next();
				if ((!excludedGroup.isMember(obj))
						&& (obj instanceof ddbc_rd_fact)) {
					ddbc_rd_fact rdFact = (ddbc_rd_fact) obj;
					if (rdFact.ddb_fact_in_p()
							&& !triggerFacts.contains(rdFact)) {
						domain factBinding = rdFact.m_binding;
						if (factBinding.util_unconstrained_domain_p()) {
						}
						if (newBinding == null) {
							newBinding = factBinding;
							triggerFacts.add(rdFact);
							// Calculation is switched off once the first binding is taken and
							// stays off for the rest of the loop.
							ddb.ddb_get_tms().enableUdsCalculation(false);
							continue;
						}
						//if the binding of the current fact is more restrictive than the current newBinding
						//then it replaces newBinding
						if (factBinding.le(newBinding)) {
							//the previous triggers are no longer needed, so the
							//list of triggers starts from scratch.
							triggerFacts.clear();
							triggerFacts.add(rdFact);
							newBinding = factBinding;
						} else if (newBinding.le(factBinding)) {
							//if the current fact binding is subsumed, then the new restrictive 
							//binding will eventually still stay the same and no need to
							//add this to the additional triggers.
							continue;
						} else {
							triggerFacts.add(rdFact);
							newBinding = (domain) newBinding
									.intersection(factBinding);
						}
					}
				}
			}

			
			// The excluded-value step may append triggers to triggerFacts and may return null,
			// which callers treat as no result.
			domain newBindingWithExcludedFacts = inferDomainDueToExclusions(excludedGroup.getUdsNumber(), 
					toBeIntersected.getUdsNumber(), newBinding, triggerFacts);
			return new IntersectedDomain(ddb,
					toBeIntersected, excludedGroup.getUdsNumber(),
					newBindingWithExcludedFacts, triggerFacts);
		} finally {
			ddb.ddb_get_tms().enableUdsCalculation(udsCalcEnabled);
		}
	}

	/**
	 * Returns null for a null or empty domain. An unconstrained domain is mapped to the shared
	 * empty dynamic facet, whose root fact is returned, using the singleton trigger of the m_dom
	 * fact with that binding; any other domain goes to findOrCreateUserConsequentFact.
	 */
	private ddbc_rd_fact findOrCreateDynamicFacet(IntersectedDomain intDomain) {
		if (intDomain.dom != null) {
			if (intDomain.dom.util_empty_domain_p()) {
				return null;
			}
			// Starts false, so the finally block re-enables calculation only if it was on when
			// entered; if it was off, it stays off.
			boolean udsCalcEnabled = false;
			try {
				udsCalcEnabled = intDomain.ddb.ddb_get_tms()
						.isUdsCalculationEnabled();
				intDomain.ddb.ddb_get_tms().enableUdsCalculation(false);

				if (intDomain.dom.util_unconstrained_domain_p()) {
					ddbc_rd_fact domFact = m_dom
							.lookUpFactByBinding(intDomain.dom);
					tmsc_trigger trigger = domFact
							.tms_get_singleton_trigger(intDomain.ddb
									.ddb_get_tms());
					ddbc_rd_facts dynPO = getNewDynamicPoFacet(trigger,
							intDomain.excludedUdsNumber);
					return (ddbc_rd_fact) dynPO.po_get_base_node();

				}
				return findOrCreateUserConsequentFact(
						intDomain.excludedUdsNumber, intDomain.dom,
						intDomain.triggerFacts, intDomain.toBeIntersected);
			} finally {
				if (udsCalcEnabled)
					intDomain.ddb.ddb_get_tms().enableUdsCalculation(
							udsCalcEnabled);
			}

		} else
			return null;

	}
	
	/**
	 * Returns intersectedDomain unchanged when there are no excluded-value groups, no group for
	 * udsNumberToBeConsidered, or a null domain. Otherwise it unions the non-empty bindings of
	 * that group's excluded-value facts outside the excluded group and subtracts the union.
	 * Example: intersected {A,B,C} with excluded {A} and {C} gives union {A,C} and result {B}.
	 */
	private domain inferDomainDueToExclusions(
			UdsNumber udsNumberToBeExcluded, 
			UdsNumber udsNumberToBeConsidered,
			domain intersectedDomain, 
			List<ddbc_rd_fact> triggerFactsForIntersection) {
		domain newDomain = intersectedDomain;
		if (null != mapOfGroupedNumbersForEdFacts 
				&& !mapOfGroupedNumbersForEdFacts.isEmpty()) {
			
			UDSGroup excludedGroup = mapOfGroupedNumbersForEdFacts
					.get(udsNumberToBeExcluded);
			
			UDSGroup groupToBeUnionized = mapOfGroupedNumbersForEdFacts
					.get(udsNumberToBeConsidered);
			
			if (null == intersectedDomain || null == groupToBeUnionized) {
				return newDomain;
			}
			List<ddbc_rd_fact> triggerFactsForUnion = new LinkedList<ddbc_rd_fact>();
			domain excludedBinding = null;
			Iterator<IUdsAwareObject> groupMembers = groupToBeUnionized
					.getMembers().iterator();
			while (groupMembers.hasNext()) {
				IUdsAwareObject obj = groupMembers.next();
				if ((obj instanceof ddbc_ed_fact) 
						&& (excludedGroup == null 
							|| !excludedGroup.isMember(obj))) {
						//only excluded facts outside the excluded group are considered
					ddbc_ed_fact edFact = (ddbc_ed_fact) obj;
					// The same excluded-value fact is counted once only.
					if (triggerFactsForUnion.contains(edFact)) {
						continue;
					}
					domain factBinding = edFact.m_binding;
					if (factBinding.util_empty_domain_p()) {
						continue;
					}
					if (excludedBinding == null) {
						excludedBinding = factBinding;
						triggerFactsForUnion.add(edFact);
						continue;
					}
					//if the binding of the current fact is subsumed by the current excludedBinding
					//then there is no need to make union, as it eventually stays the same.
					else if (factBinding.le(excludedBinding)) {
						continue;
					} else if (excludedBinding.le(factBinding)) {
						//if the 'excludedDomain' is subsumed by the current fact's binding, then 
						//the current binding becomes the excluded domain and there is no need
						//to keep previous triggers to justify it. Instead, we can start from scratch 
						//and start justifying again using the current selected triggers.
						triggerFactsForUnion.clear();
						triggerFactsForUnion.add(edFact);
						excludedBinding = factBinding;
						continue;
					} else {
						triggerFactsForUnion.add(edFact);
						excludedBinding = excludedBinding
								.util_union(factBinding);
					}
				}
			}
			// Only when something was unioned are the union's triggers appended to the caller's
			// list; this mutates triggerFactsForIntersection.
			if (excludedBinding != null) {
				newDomain = getSetDifference(intersectedDomain, excludedBinding);
				triggerFactsForIntersection.addAll(triggerFactsForUnion);
			}
		}
		return newDomain;
	}

	/**
	 * Only atomic sequence domains are handled; for any other domain null is
	 * returned.
	 * 
	 * It is important that the first parameter is the intersected domain and
	 * the second parameter is the derived excluded domain, in the same order.
	 */
	private domain getSetDifference(domain domA, domain domB) {
		// domB is cast to sequence_domain without a check, so callers pass an excluded binding of
		// that kind. When the difference compares equal to domA, domA itself is returned;
		// otherwise a fresh copy of domA is emptied and refilled with the difference, keeping
		// domA's type.
		if ((domA != null) && (domA.util_atomic_sequence_p())) {
			sequence_domain seqDom = (sequence_domain) domB;
			sequence_domain currDomainCopy = (sequence_domain) domA
					.utilx_copy_domain();
			ordered_set setDiff = DomainUtil.ddbx_diff_domain(currDomainCopy,
					seqDom);
			if (setDiff != null) {
				if (setDiff.equals(domA)) {
					return domA;
				} else {
					currDomainCopy = (sequence_domain) domA
							.utilx_copy_domain();
					currDomainCopy.clear();
					currDomainCopy.copy(setDiff);
					return currDomainCopy;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Starts from the first fact's singleton trigger and folds in each further fact not yet a
	 * member via ddbx_get_trigger; an empty collection yields null.
	 */
	private tmsc_trigger createTrigger(Collection<ddbc_rd_fact> triggerFacts,
			ddbc ddb) {
		tmsc_trigger trigger = null;
		Iterator<ddbc_rd_fact> it = triggerFacts.iterator();
		while (it.hasNext()) {
			ddbc_rd_fact domFact = it.next();
			if (null == trigger)
				trigger = domFact.tms_get_singleton_trigger(ddb
						.ddb_get_tms());
			else if (!(trigger.memberp(domFact)))
				trigger = ddb.ddbx_get_trigger(domFact, trigger);

		}
		return trigger;
	}

	/**
	 * Three cases by binding: a fact already in m_dom is justified and moved into a new dynamic
	 * partial order and returned; a current fact of a dynamic partial order is justified and
	 * remapped under excludedPrimeNumber, but null is returned so callers add nothing; otherwise a
	 * new fact is created in a new dynamic partial order, justified and completed by the domain
	 * facet.
	 */
	private ddbc_rd_fact findOrCreateUserConsequentFact(UdsNumber excludedPrimeNumber, 
			domain newBinding, List<ddbc_rd_fact> triggerFacts,
			UserDomainUtil.UDSGroup toBeIntersected) {

		if (newBinding == null) {
			return null;
		}
		ddbc ddb = ddb_get_ddb();
		tmsc_trigger trigger = null;
		explc_owner owner = ddb.ddbx_get_po_int_owner();
		ddbc_rd_facts sourcePO = null;
		// first check for the fact in the main domain facet
		ddbc_rd_fact domFact = m_dom.lookUpFactByBinding(newBinding);
		if (domFact != null)
			sourcePO = m_dom;

		if (domFact != null) {

			trigger = createTrigger(triggerFacts, ddb);
			if (!toBeIntersected.isMember(domFact))
				domFact.ddbx_justify(ddb, owner, trigger,
						tmse_jtype.C_JUSTIFICATION, false);

			moveFacttoDynamicFacet(excludedPrimeNumber, domFact, trigger, sourcePO);
			return domFact;
		}
		// Only current facts of dynamic partial orders are compared, by equals on the binding.
		domFact = findFactInDynamicPo(newBinding);
		if (domFact != null) {
			trigger = createTrigger(triggerFacts, ddb);
			if (!toBeIntersected.isMember(domFact))
				domFact.ddbx_justify(ddb, owner, trigger,
						tmse_jtype.C_JUSTIFICATION, false);

			updateDynamicFacetMapping(excludedPrimeNumber, domFact);
			return null;
		}

		domFact = new ddbc_rd_fact(ddb, newBinding);
		trigger = createTrigger(triggerFacts, ddb);

		// The dynamic partial order is built and registered before the new fact is justified and
		// before the domain facet completes it.
		ddbc_rd_facts dynamicPO = initDynamicDomainPo(excludedPrimeNumber, domFact, trigger);
		domFact.ddbx_justify(ddb, owner, trigger,
				tmse_jtype.C_JUSTIFICATION, false);
		((ddbc_domain_facet) ddbc_facet.C_DOM)
				.ddbx_complete_domain_po(ddb, this, dynamicPO, (domain) domFact.ddb_get_binding(), domFact, false, false);
		return domFact;
	}

	/**
	 * Facts whose partial order is not a DdbcDynamicDomainPO are ignored; otherwise that partial
	 * order is also mapped under primeNumberExcluded, so one partial order can sit under several
	 * keys.
	 */
	private void updateDynamicFacetMapping(UdsNumber primeNumberExcluded, ddbc_rd_fact domFact) {
		poc_po partialOrder = domFact.po_find_po_p();
		if ((partialOrder != null)
				&& (partialOrder instanceof DdbcDynamicDomainPO))
			addToListofDynamicFacets(primeNumberExcluded, (ddbc_rd_facts) partialOrder);
	}

	private void removeUnusedTriggers(tmsc curTms, tmsc_trigger trigger) {
	}

	/**
	 * sourcePO must be the partial order that holds domFact, as the fact is deleted from it before
	 * it is pushed into the new dynamic partial order; the moved fact is then marked IN, current
	 * and active.
	 */
	private void moveFacttoDynamicFacet(UdsNumber excludedPrimeNumber, ddbc_rd_fact domFact,
			tmsc_trigger trigger, ddbc_rd_facts sourcePO) {
		ddbc ddb = ddb_get_ddb();
		sourcePO.delete(domFact);
		initDynamicDomainPo(excludedPrimeNumber, domFact, trigger);
		domFact.tmsx_set_fact_status(tmse_status.C_IN);
		domFact.ddbx_make_fact_current(ddb, false);
		domFact.ensureUdsFactIsActive();
	}

	/**
	 * Builds a DdbcDynamicDomainPO rooted at a fact with the characteristic type's unconstrained
	 * domain, registers it under excludedPrimeNumber (which signals a domain change), pushes
	 * domFact below the root and justifies the root with the init-domain owner and the given
	 * trigger.
	 */
	private ddbc_rd_facts initDynamicDomainPo(
			UdsNumber excludedPrimeNumber, 
			ddbc_rd_fact domFact,
			tmsc_trigger trigger) {
		ddbc ddb = ddb_get_ddb();
		cstic_type_descriptor descriptor = m_cstic
				.kb_get_type_descriptor();

		domain init_dom = ((bdt_type_imp) descriptor)
				.make_unconstrained_domain();
		ddbc_rd_fact fact = new ddbc_rd_fact(ddb, init_dom);
		ddbc_rd_facts dynamicPO = new DdbcDynamicDomainPO(this, fact);
		explc_owner owner = ddb.ddbx_get_init_dom_owner();
		addToListofDynamicFacets(excludedPrimeNumber, dynamicPO);
		dynamicPO.ddbx_find_by_binding(domFact.ddb_get_binding());
		dynamicPO.push(domFact);
		fact.ddbx_justify(ddb, owner, trigger,
				tmse_jtype.C_JUSTIFICATION, false);
		fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);

		return dynamicPO;
	}

	/**
	 * The shared empty partial order is built on the first call only, and its root is justified
	 * with that first trigger and set current directly; later calls ignore trigger and just map
	 * the existing partial order under udsNumber.
	 */
	private ddbc_rd_facts getNewDynamicPoFacet(tmsc_trigger trigger, UdsNumber udsNumber) {
		if (emptyDynamicFacet == null) {
			ddbc ddb = ddb_get_ddb();
			cstic_type_descriptor descriptor = m_cstic
					.kb_get_type_descriptor();

			domain init_dom = ((bdt_type_imp) descriptor)
					.make_unconstrained_domain();
			
			ddbc_rd_fact fact = new ddbc_rd_fact(ddb, init_dom);
			ddbc_rd_facts dynamicPO = new DdbcDynamicDomainPO(this, fact);
			explc_owner owner = ddb.ddbx_get_init_dom_owner();
			addToListofDynamicFacets(udsNumber, dynamicPO);
			fact.ddbx_justify(ddb, owner, trigger,
					tmse_jtype.C_JUSTIFICATION, false);
			fact.ddbx_trc_msg(ddb, ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
			fact.m_status = ddbc_status.C_CURRENT;
			emptyDynamicFacet = dynamicPO;
		} else {
			addToListofDynamicFacets(udsNumber, emptyDynamicFacet);
		}

		return emptyDynamicFacet;
	}

	/**
	 * Entry point for one user-domain pass. The current domain fact is read before regrouping,
	 * because regrouping pushes dynamic facts back into m_dom and may change which fact is
	 * current. Group maps are cleared before and after, and the TMS movement flag is reset in
	 * finally even when a step throws.
	 */
	protected void getFactsTobeMatchedForUDC(Set<ddbc_rd_fact> factsToBeMatched,
					Set<ddbc_rd_fact> newFactsAdded){
		if (null != this.mapOfGroupedNumbersForRdFacts)
			this.mapOfGroupedNumbersForRdFacts.clear();
		if (null != this.mapOfGroupedNumbersForEdFacts)
			this.mapOfGroupedNumbersForEdFacts.clear();
		ddb_get_ddb().ddb_get_tms().setUdcMovementInProgress(true);
		try {
			ddbc_rd_fact currentDomainFacetFact = (ddbc_rd_fact) m_dom
					.ddbx_find_by_status(ddbc_status.C_CURRENT);
			ddbi_fact_container domainFacetFacts = updateUdsGroupsForFacts(false);
			
			matchUserConsequentFacts(domainFacetFacts, currentDomainFacetFact,
					factsToBeMatched, newFactsAdded);
			performPartialOrderingforUDC((ddbc_domain_facet) ddbc_facet.C_DOM,
					factsToBeMatched, newFactsAdded);
			((ddbc_domain_facet) ddbc_facet.C_DOM)
					.checkAndInsertEmptyDomain(ddb_get_ddb(), this);
		} finally {
			if (null != this.mapOfGroupedNumbersForRdFacts)
				this.mapOfGroupedNumbersForRdFacts.clear();
			if (null != this.mapOfGroupedNumbersForEdFacts)
				this.mapOfGroupedNumbersForEdFacts.clear();
			ddb_get_ddb().ddb_get_tms()
					.setUdcMovementInProgress(false);

		}
	}

	/**
	 * Excluded-value facts are grouped first, then dynamic facets are merged into m_dom, then the
	 * domain facts are grouped, so merged facts are grouped together with the main facet's facts.
	 */
	private ddbi_fact_container updateUdsGroupsForFacts(boolean makeFactCurent) {
		ddbi_fact_container excludeDomainFacetFacts = ddbx_get_facet_facts(ddbc_facet.C_EXCLUDED_VALS);
		addFactsToUdsGroup(excludeDomainFacetFacts);
		mergetDynamicFacetsToDomFacet(makeFactCurent);
		ddbi_fact_container domainFacetFacts = ddbx_get_facet_facts(ddbc_facet.C_DOM);
		addFactsToUdsGroup(domainFacetFacts);
		return domainFacetFacts;
	}
	
	/**
	 * Pushes each dynamic partial order's current fact back into m_dom, then clears
	 * mapOfDynamicFacets in finally, so afterwards no dynamic facet is mapped; the cached
	 * emptyDynamicFacet field is not reset.
	 */
	private void mergetDynamicFacetsToDomFacet(boolean makeFactCurent) {
		
		try {
			Collection<ddbc_rd_facts> listOfDynFacets = getListofDynamicFacets();
			if (!DataUtil.isNullorEmpty(listOfDynFacets)) {
				Iterator<ddbc_rd_facts> dynamic_itr = listOfDynFacets.iterator();
				while (dynamic_itr.hasNext()) {
					ddbc_rd_facts dynamicFacet = dynamic_itr.next();
					ddbc_rd_fact factToBeMoved = (ddbc_rd_fact) dynamicFacet
							.ddbx_find_by_status(ddbc_status.C_CURRENT);
					moveDynamicFacetFactToDomFacet(factToBeMoved);
					if (makeFactCurent) {
						updateFactStatusBeforeMovement = makeFactCurent;
					}

				}
			}
		} finally {
			if (mapOfDynamicFacets != null) {
				mapOfDynamicFacets.clear();
			}
		}
	}

	/**
	 * Returns the first dynamic partial order's current fact whose binding equals dom, in map
	 * iteration order, or null.
	 */
	public ddbc_rd_fact findFactInDynamicPo(domain dom) {
		Collection<ddbc_rd_facts> listOfDynFacets = getListofDynamicFacets();
		if (!DataUtil.isNullorEmpty(listOfDynFacets)) {
			Iterator<ddbc_rd_facts> itr = listOfDynFacets.iterator();
			while (itr.hasNext()) {
				ddbc_rd_facts dynamicFacet = itr.next();
				ddbc_rd_fact currentDynamicFacetFact = (ddbc_rd_fact) dynamicFacet
						.ddbx_find_by_status(ddbc_status.C_CURRENT);
				if ((currentDynamicFacetFact != null)
						&& (currentDynamicFacetFact.m_binding.equals(dom))) {
					return currentDynamicFacetFact;
				}
			}
		}
		return null;
	}


	/**
	 * Only in-facts are grouped: excluded-value facts with a non-empty binding go to the
	 * excluded-value groups, all other facts to the domain-fact groups, each keyed with the
	 * existing fact's UdsNumber and the prime numbers currently in use.
	 */
	private void addFactsToUdsGroup(ddbi_fact_container facts) {
		if (null != facts) {
			Set<UdsNumber> primeNumbersUsed = ddb_get_ddb()
					.getKBOManagerRef().getUdcPrimeNumberService()
					.currentSetOfPrimeNumbersInUse();
			Enumeration factEnum = facts.elements();
			while (factEnum.hasMoreElements()) {
				ddbc_rd_fact fact = (ddbc_rd_fact) factEnum
						.nextElement();
				if ((null != fact) && (fact.ddb_fact_in_p())) {
					if (fact instanceof ddbc_ed_fact) {
						if (!fact.m_binding
								.util_empty_domain_p()) {
							mapOfGroupedNumbersForEdFacts = UserDomainUtil
									.createOrAddToUdsGroups(
											fact,
											mapOfGroupedNumbersForEdFacts,
											primeNumbersUsed,
											ddbx_get_exist_fact()
													.getUdsNumber());
						}
					}
					else if(fact instanceof ddbc_rd_fact){
						mapOfGroupedNumbersForRdFacts = UserDomainUtil
						.createOrAddToUdsGroups(
								fact,
								mapOfGroupedNumbersForRdFacts,
								primeNumbersUsed,
								ddbx_get_exist_fact()
										.getUdsNumber());
					}	
				}
			}
		}
	}


	/**
	 * Rebuilds the domain facet order: every fact except the top node is removed, the top node is
	 * made current, then each fact is pushed back and compared with whatever is current. Example:
	 * top {A,B,C}; {A,B} becomes current; {B,C} is incomparable, so a new fact {B} is created and
	 * made current while both are screened.
	 */
	protected void performPartialOrderingforUDC(
			ddbc_domain_facet domFacet, Set<ddbc_rd_fact> factsToBeMatched,
			Set<ddbc_rd_fact> newFactsAdded) {
		ddbi_fact_container facts = ddbx_get_facet_facts(domFacet);
		if (null != facts) {
			ddbc ddb = ddb_get_ddb();
			// Snapshots taken before deletion, as the container changes while facts are
			// re-inserted.
			List<ddbc_rd_fact> factList = new LinkedList<ddbc_rd_fact>();
			List<binding> factByBinding = new LinkedList<binding>();
			Enumeration factEnum = facts.elements();
			while (factEnum.hasMoreElements()) {
				ddbc_rd_fact fact = (ddbc_rd_fact) factEnum
						.nextElement();
				factList.add(fact);
				factByBinding.add(fact.m_binding);
			}
			for (ddbc_rd_fact fact : factList) {
				if (fact == ((poc_spo_t) facts)
						.po_find_top_node_p()) {
					fact.ddbx_make_fact_current(ddb, false);
					fact.tmsx_set_fact_status(tmse_status.C_IN);
				} else {
					facts.delete(fact);
				}
			}
			Map<ddbc_rd_fact, List<Object[]>> justificatoinMap = new HashMap<ddbc_rd_fact, List<Object[]>>();
			for (ddbc_rd_fact fact : factList) {
				ddbc_rd_fact curr_fact = (ddbc_rd_fact) facts.ddbx_find_by_status(ddbc_status.C_CURRENT);

				domain dom = (domain) fact.ddb_get_binding();
				if (fact != ((poc_spo_t) facts)
						.po_find_top_node_p()) {
					facts.ddbx_find_by_binding(dom);
					facts.push(fact);
				}
				if (curr_fact == null) {
					fact.ddbx_make_fact_current(ddb, false);
					fact.tmsx_set_fact_status(tmse_status.C_IN);
					continue;
				} else if (curr_fact == fact) {
					continue;
				} else {
					domain curr_dom = (domain) curr_fact.ddb_get_binding();

					if (dom.le(curr_dom)) {
						//if the domain of the current fact is more 
						//restrictive than the current fact in the partial order, 
						//then status of the current fact is downgraded to available and
						//the status of the new fact would be upgraded to activate.
						curr_fact.ddbx_make_fact_screened(ddb);
						curr_fact.tmsx_set_fact_status(tmse_status.C_SPECIAL_IN);
						fact.ddbx_make_fact_current(ddb, false);
						fact.tmsx_set_fact_status(tmse_status.C_IN);
					} else if (curr_dom.le(dom)) {
						//if the current fact in partial order has a more restrictive binding then the 
						//current fact, we can simply mark the status of current fact as available.
						fact.ddbx_make_fact_screened(ddb);
						fact.tmsx_set_fact_status(tmse_status.C_SPECIAL_IN);
					} else {
						// creates a new consequent if the domain is not
						// comparable to the existing domain.
						domain new_dom = (domain) curr_dom
								.intersection(dom);
						// An intersection equal to a binding already in the snapshot is skipped;
						// this continue also skips addToUdsGroup for the fact.
						if (factByBinding.contains(new_dom)) {
							continue;
						}
						explc_owner owner = ddb
								.ddbx_get_po_int_owner();
						tmsc_trigger trigger_1 = curr_fact
								.tms_get_singleton_trigger(ddb
										.ddb_get_tms());
						tmsc_trigger trigger = ddb
								.ddbx_get_trigger(fact, trigger_1);
						
						// A matching existing domain fact gets the justification instead of a new
						// fact being created.
						ddbc_rd_fact domFact = domFacet.checkForExistingDomainFact( justificatoinMap, this, new_dom, owner,
								trigger);
						if (null == domFact) {
							facts.ddbx_find_by_binding(new_dom);
							ddbc_rd_fact new_domfact = new ddbc_rd_fact(
									ddb, new_dom);
							facts.push(new_domfact);
							new_domfact.ddbx_trc_msg(ddb,
									ddbc_trc.C_NEW_FACT_BY_OWNER, owner);
							// Justifications are queued in justificatoinMap and applied only after
							// every fact has been re-inserted.
							addJustificationForDelayedProcessing(justificatoinMap, new_domfact, ddb,
									 owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
							curr_fact.ddbx_make_fact_screened(ddb);
							curr_fact.tmsx_set_fact_status(tmse_status.C_SPECIAL_IN);
							fact.ddbx_make_fact_screened(ddb);
							fact.tmsx_set_fact_status(tmse_status.C_SPECIAL_IN);

							new_domfact
									.tmsx_set_fact_status(tmse_status.C_IN);
							new_domfact.ddbx_make_fact_current(ddb,
									false);
							newFactsAdded.add(new_domfact);
						}
						else {
							addJustificationForDelayedProcessing(justificatoinMap, domFact, ddb,
									 owner, trigger, tmse_jtype.C_JUSTIFICATION, false);
						}

					}
				}
				addToUdsGroup(fact);
			}
			// After the queued justifications run, the current fact, if any, is handed to the
			// caller for matching.
			processDelayedJustifications(justificatoinMap);
			ddbc_rd_fact currFact = (ddbc_rd_fact) facts.ddbx_find_by_status(ddbc_status.C_CURRENT);
			if (currFact == null) {
				return;
			}
			factsToBeMatched.add(currFact);
		}

	}
	/**
	 * Replays each queued entry in insertion order per fact; the order across facts follows the
	 * map. Each array holds ddb, owner, trigger, jType and the replace flag in that order, as
	 * built by addJustificationForDelayedProcessing.
	 */
	public static void processDelayedJustifications(Map<ddbc_rd_fact, List<Object[]>> justificatoinMap) {
		if(justificatoinMap != null){
			for(ddbc_rd_fact domFact : justificatoinMap.keySet()){
				List<Object[]> mapEntry = justificatoinMap.get(domFact);
				if(null != mapEntry){
					for(Object[] justData:mapEntry){
						domFact.ddbx_justify((ddbc)justData[0], (explc_owner)justData[1],
								(tmsc_trigger)justData[2], (Integer)justData[3], (Boolean)justData[4]);
					}
				}
			}
		}		
	}
	/**
	 * Appends an entry for domFact, creating its list on first use; repeated calls queue repeated
	 * justifications.
	 */
	public static void addJustificationForDelayedProcessing(Map<ddbc_rd_fact, List<Object[]>> justificatoinMap, 
				ddbc_rd_fact domFact, ddbc ddb,
			explc_owner owner, tmsc_trigger trigger, int jType, boolean isReplaceVal) {
		List<Object[]> mapEntry = justificatoinMap.get(domFact);
		if(null == mapEntry){
			mapEntry = new ArrayList<Object[]>();
			justificatoinMap.put(domFact, mapEntry);
		}
		mapEntry.add(new Object[]{ddb, owner, trigger, jType, isReplaceVal});
	}
	/**
	 * Adds one fact to the domain-fact groups without the in-status and type checks done by
	 * addFactsToUdsGroup.
	 */
	private void addToUdsGroup(ddbc_rd_fact fact) {
		Set<UdsNumber> primeNumbersUsed = ddb_get_ddb()
				.getKBOManagerRef().getUdcPrimeNumberService()
				.currentSetOfPrimeNumbersInUse();
		mapOfGroupedNumbersForRdFacts = UserDomainUtil.createOrAddToUdsGroups(
				fact, mapOfGroupedNumbersForRdFacts, primeNumbersUsed,
				ddbx_get_exist_fact().getUdsNumber());

	}

	protected boolean isUserDomainRelevant() {
		return !getUserPrimeNumber().equals(UdsNumber.ZERO);
	}

	@Override
	public ddb_fact ddb_find_fact(ddbc_facet facet, binding binding) {
		return ddb_find_fact(facet, binding, false);
	}

	/**
	 * For the domain facet, a null main container returns null at once; otherwise dynamic partial
	 * orders are searched first, with lookUpFactByBinding when lookupOnly and ddbx_find_by_binding
	 * otherwise, and the first hit wins. The fallback on the main facet uses ddbx_find_by_binding
	 * regardless of lookupOnly. Other facets go to the superclass.
	 */
	public ddb_fact ddb_find_fact(ddbc_facet facet, binding binding,
			boolean lookupOnly) {
		if (ddbc_facet.C_DOM == facet) {
			ddbc_rd_facts facts = (ddbc_rd_facts) ddbx_get_facet_facts(facet);
			if (facts == null) {
				return null;
			}
			ddbi_fact domFact = null;
			Collection<ddbc_rd_facts> listOfDynFacets = getListofDynamicFacets();
			if (!DataUtil.isNullorEmpty(listOfDynFacets)) {

				Iterator<ddbc_rd_facts> dynamicPOIterator = listOfDynFacets
						.iterator();
				while (dynamicPOIterator.hasNext()) {
					ddbc_rd_facts dynamicPO = dynamicPOIterator
							.next();
					if (lookupOnly)
						domFact = dynamicPO.lookUpFactByBinding((domain) binding);
					else
						domFact = dynamicPO.ddbx_find_by_binding(binding);
					if (null != domFact)
						break;
				}
			}
			if (domFact == null) {
				domFact = facts.ddbx_find_by_binding(binding);
			}
			return domFact;
		} else
			return super.ddb_find_fact(facet, binding);

	}

	@Override
	protected ddbi_fact ddbx_find_fact(ddbc_facet facet, binding binding) {
		if (ddbc_facet.C_DOM == facet) {
			ddbi_fact udFact = null;
			Collection<ddbc_rd_facts> listOfDynFacets = getListofDynamicFacets();
			if (!DataUtil.isNullorEmpty(listOfDynFacets)) {
				Iterator<ddbc_rd_facts> itr = listOfDynFacets
						.iterator();
				while (itr.hasNext()) {
					ddbc_rd_facts dynamicPO = itr.next();
					udFact = dynamicPO.ddbx_find_by_binding(binding);
					if (null != udFact) {
						return udFact;
					}
				}
			}
			ddbi_fact_container facts = ddbx_get_facet_facts(facet);
			if (facts == null) {
				return null;
			}
			return facts.ddbx_find_by_binding(binding);
		} else
			return super.ddbx_find_fact(facet, binding);
	}

	/**
	 * True only when a last entered value fact exists and the given fact passes
	 * isDomFactDependentOnCurrentUserValue.
	 */
	private boolean isDependentOnValueFact(ddbi_fact fact) {
		ddbi_fact valFact = null;
		if (null != m_val) {
			valFact = (ddbi_fact) m_val
					.lastEnteredFact();
		}

		if (valFact != null)
			return isDomFactDependentOnCurrentUserValue(fact);
		return false;
	}

	/**
	 * Uses the primeNumber field directly, without the shared-variable fallback of
	 * getUserPrimeNumber. True only when that number is not ZERO, the fact has at least one
	 * justification, and MOD of every justification's UdsNumber by it is ZERO; the first non-ZERO
	 * result returns false.
	 */
	public boolean isDomFactDependentOnCurrentUserValue(ddbi_fact domFact) {
		if (domFact != null) {

			Object factJustifications = domFact
					.tms_get_fact_justifications();
			UdsNumber varPrimeNumber = this.primeNumber;
			boolean retFlag = false;
			if (!(varPrimeNumber.equals(UdsNumber.ZERO))) {
				Enumeration factJustsEnum = cons_cell_ImprovementUtil
						.elements(factJustifications);
				while (factJustsEnum.hasMoreElements()) {
					tmsc_justification factJust = (tmsc_justification) factJustsEnum
							.nextElement();
					UdsNumber justUDSNumber = factJust.getUdsNumber();
					UdsNumber mod = UserDomainUtil.MOD(justUDSNumber,
							varPrimeNumber);
					if (!(mod.equals(UdsNumber.ZERO)))
						return false;
					retFlag = true;
				}
			}
			return retFlag;

		}
		return false;
	}

	/**
	 * False for null inputs or a fact numbered NEGATIVE_ONE; otherwise true when MOD of the
	 * trigger's UdsNumber by the fact's is ZERO.
	 */
	private boolean isTriggerDependentOnFact(tmsc_trigger trigger,
			ddbi_fact fact) {
		if ((null == trigger) || (null == fact))
			return false;
		UdsNumber factUDSNumber = fact.getUdsNumber();
		if (!(factUDSNumber.equals(UdsNumber.NEGATIVE_ONE))) {
			UdsNumber trigUDSNumber = trigger.getUdsNumber();
			UdsNumber mod = UserDomainUtil.MOD(trigUDSNumber,
					factUDSNumber);
			if (mod.equals(UdsNumber.ZERO))
				return true;
		}
		return false;

	}

	/**
	 * The C_VAL property is used only when m_val is null; otherwise the last entered fact of m_val
	 * is taken even if it is null. True when the user prime number is not ZERO and MOD of the
	 * value fact's UdsNumber by it is ZERO.
	 */
	public boolean isUserDomainActive() {
		ddbi_fact valueFact = ddbx_get_property(ddbc_facet.C_VAL);
		if (this.m_val != null)
			valueFact = (ddbi_fact) m_val
					.lastEnteredFact();
		
		if (valueFact == null)
			return false;
		if (!(this.getUserPrimeNumber().equals(UdsNumber.ZERO))) {
			ddbc_s_fact valFact = (ddbc_s_fact) valueFact;
			UdsNumber factUDS = valFact.getUdsNumber();
			UdsNumber modNumber = UserDomainUtil.MOD(factUDS,
					getUserPrimeNumber());
			if (modNumber.equals(UdsNumber.ZERO))
				return true;
			else
				return false;
		}

		return false;

	}
	/**
	 * Maps an excluded prime number to its dynamic partial order; created lazily, emptied by
	 * mergetDynamicFacetsToDomFacet, and several keys may share one partial order.
	 */
	private Map<UdsNumber, ddbc_rd_facts> mapOfDynamicFacets = null;

	/**
	 * An existing partial order under the same key is replaced, and each call signals a
	 * domain-facet update.
	 */
	public void addToListofDynamicFacets(UdsNumber primeNumberExcluded, ddbc_rd_facts partialOrder) {
		if (mapOfDynamicFacets == null) {
			mapOfDynamicFacets = new ConcurrentHashMap<UdsNumber, ddbc_rd_facts>();
		}
		mapOfDynamicFacets.put(primeNumberExcluded, partialOrder);
		ddbx_signal_variable_change(ddb_get_ddb(), ddbc_facet.C_DOM, null,
				statc_pr_chgtype.C_UPDATED);
	}

	/**
	 * Returns the live values view or null; a partial order mapped under several keys appears once
	 * per key.
	 */
	public Collection<ddbc_rd_facts> getListofDynamicFacets() {
		return mapOfDynamicFacets != null ? mapOfDynamicFacets.values() : null;
	}
	public ddbc_rd_facts getDynamicFacets(UdsNumber excludedPrimeNumber) {
		return mapOfDynamicFacets != null ? mapOfDynamicFacets.get(excludedPrimeNumber) : null;
	}	

	/**
	 * Removes only the first key found whose value is sourcePO by identity; other keys mapping to
	 * it stay, and no change is signalled.
	 */
	public boolean removeFromDynamicFacets(
			ddbc_rd_facts sourcePO) {
		if (mapOfDynamicFacets != null) {
			UdsNumber key = null;
			for (Map.Entry<UdsNumber, ddbc_rd_facts> entry : mapOfDynamicFacets.entrySet()) {
				if (sourcePO == entry.getValue()) {
					key = entry.getKey();
					break;
				}
			}
			if(key != null) {
				mapOfDynamicFacets.remove(key);
				return true;
			}
		} 
		return false;
	}

	public boolean isActiveDynamicFacet(ddbc_rd_facts sourcePO) {
		if((sourcePO instanceof DdbcDynamicDomainPO) && (mapOfDynamicFacets != null)) {
			for(Map.Entry<UdsNumber, ddbc_rd_facts> entry : mapOfDynamicFacets.entrySet()) {
				if(sourcePO == entry.getValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * returns true if any of the active dynamic facets for user domain has a
	 * positive uds number.
	 */
	public boolean hasActiveDynamicFacetWithPositiveUds() {
		if (!DataUtil.isNullorEmpty(mapOfDynamicFacets)) {
			for (ddbc_rd_facts dynamicFacet : mapOfDynamicFacets
					.values()) {
				ddbi_fact currentFact = dynamicFacet
						.ddbx_find_by_status(ddbc_status.C_CURRENT);
				if (currentFact.getUdsNumber().signum() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only for atomic sequence domains that are neither unconstrained nor numeric.
	 */
	public static boolean isHashable(binding b) {
		if (b instanceof unconstrained_domain)
			return false;
		if (b instanceof atomic_sequence_domain) {
			if (b instanceof numeric_domain)
				return false;
		} else
			return false;

		return true;
	}
	/**
	 * Collects every key whose partial order is factPO by identity, giving an empty set when none
	 * is; only a map that was never created raises IllegalStateException, since clearing leaves it
	 * non-null.
	 */
	public Set<UdsNumber> getMappedPrimeNumbers(DdbcDynamicDomainPO factPO) {
		if (null != mapOfDynamicFacets) {
			Set<UdsNumber> primeNumberAbscent = new HashSet<UdsNumber>();
			for (Map.Entry<UdsNumber, ddbc_rd_facts> entry : mapOfDynamicFacets.entrySet()) {
				ddbc_rd_facts currentPO =  entry.getValue();
				if (currentPO == factPO) {
					primeNumberAbscent.add(entry.getKey());
				} 
			}
			return primeNumberAbscent;
		} else {
			throw new IllegalStateException(" Dynamic Facet: [" + factPO + "] doesn't belong to variable " + this);
		}
	}
	

}
