/*
 * Keeps a fact's UDS number in step with its justifications: the number is taken as the GCD of the
 * justifications' numbers, with loader-owned justifications ignored, and NEGATIVE_ONE means none
 * is known. When a fact's number changes, the fact pushes the change to its singleton trigger and
 * to each user trigger in m_users, and those triggers may call back into facts. A re-evaluation
 * first sets mark 4 on the fact and, through the triggers, on everything reachable from it. It
 * then recomputes and finally sets the marks back to 0. The markForUds and visited fields keep
 * these recursive walks from looping on cyclic dependencies.
 */
package com.sap.sxe.tms.imp.ssc;

import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.IUdsAwareObject;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.UdsNumberReEvaluationException;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_s_fact;
import com.sap.sxe.tms.imp.tmsc_trigger;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class TmsSimpleFactImpl extends tmsc_s_fact {

	/**
	 * Mark used while the UDS numbers are being recalculated.
	 */
	private int markForUds;

	/**
	 * Set by updateUdsForUnFoundFacts so that one pass does not visit a fact twice; cleared only
	 * when the mark becomes 4.
	 */
	private boolean visited;

	private static final long serialVersionUID = 4390488675910616001L;

	public TmsSimpleFactImpl(tmsc tmsc, boolean isLoadScenario) {
		super(tmsc, isLoadScenario);
	}

	public TmsSimpleFactImpl(tmsc tmsc, int fuid) {
		super(tmsc, fuid);
	}

	public TmsSimpleFactImpl(tmsc tmsc, int fuid, int tuid) {
		super(tmsc, fuid, tuid);
	}

	@Override
	public void evaluateUdsNumber(UdsNumber senderUdsNumber) {

		tmsc tms = getFactTms();
		if (tms != null && tms.isUdsCalculationEnabled()) {
			if (!(this instanceof ddbi_fact)) {
				return;
			}
			// Facts whose m_mark is 4 or 8 are left unchanged.
			if (m_mark != 4 && m_mark != 8) {
				UdsNumber newUdsNumber;
				// A fact with no number yet takes the sender's number directly; otherwise it
				// recomputes from its own justifications.
				if (getUdsNumber() == NEGATIVE_ONE) {
					newUdsNumber = senderUdsNumber;
				} else {
					newUdsNumber = getGcdForJustifications(true);
				}
				// A NEGATIVE_ONE result or an unchanged number stops propagation, so an update
				// wave ends at facts it does not alter.
				if (newUdsNumber != NEGATIVE_ONE && !newUdsNumber.equals(getUdsNumber())) {
					setUdsNumber(newUdsNumber);
					tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
					if (singletonTrigger != null) {
						singletonTrigger.evaluateUdsNumberForTrigger(getFactTms());
					}
					if (m_users != null) {
						Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
						while (usrs.hasMoreElements()) {
							tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
							ut.evaluateUdsNumberForTrigger(tms);
						}
					}
				}
			}
		}
	}

	/**
	 * Get GCD for justifications.
	 */
	private UdsNumber getGcdForKnownJustifications() {
		UdsNumber gcdJustifications;
		// Returns NEGATIVE_ONE for an empty justification list without scanning it.
		if (cons_cell_ImprovementUtil.nilp(m_justifications)) {
			gcdJustifications = NEGATIVE_ONE;
		} else {
			gcdJustifications = getGcdForJustifications(true);
		}
		return gcdJustifications;
	}

	/**
	 * @return gcd of all justifications of this fact.
	 */
	private UdsNumber getGcdForJustifications(boolean onlyKnownJustifications) {
		UdsNumber gcdJustifications = NEGATIVE_ONE;
		int count = 1;
		Set<UdsNumber> setOfNegativeUdsNumbers = new HashSet<UdsNumber>();
		Set<UdsNumber> setOfPositiveUdsNumbers = new HashSet<UdsNumber>();
		boolean hasPositiveUdsJustifications = false;
		Enumeration jsts = cons_cell_ImprovementUtil.elements(m_justifications);
		while (jsts.hasMoreElements()) {
			tmsc_justification j = (tmsc_justification) jsts.nextElement();
			// Loader-owned justifications never count, and justifications still marked 4 are
			// skipped when only known ones are wanted.
			if (!ddbc_kntype.C_LOADER.equals(j.tms_get_jst_owner().tms_get_knowledge_type())
				&& (!onlyKnownJustifications || j.getMarkForUds() != 4)) {
				if (j.getUdsNumber().signum() < 0) {
					if (!hasPositiveUdsJustifications) {
						setOfNegativeUdsNumbers.add(j.getUdsNumber());
					}
				} else {
					setOfPositiveUdsNumbers.add(j.getUdsNumber());
					hasPositiveUdsJustifications = true;
				}
			}
			count++;
		}
	// positive UDS numbers take precedence over negative ones
	if(setOfPositiveUdsNumbers.size()>0){
		gcdJustifications = calculateGcdOfNumbers(setOfPositiveUdsNumbers);
	} else {
		gcdJustifications = calculateGcdOfNumbers(setOfNegativeUdsNumbers);	
	}
		return gcdJustifications;
	}

	private UdsNumber calculateGcdOfNumbers(Set<UdsNumber> setOfUdsNumbers) {
		// An empty set yields NEGATIVE_ONE; otherwise the first element seeds the result and each
		// later one is folded in with UserDomainUtil.GCD.
		UdsNumber gcdJustifications = NEGATIVE_ONE;
		for (UdsNumber udsNumber : setOfUdsNumbers) {
			if(gcdJustifications == NEGATIVE_ONE){
				gcdJustifications = udsNumber;
			} else {
				gcdJustifications = UserDomainUtil.GCD(gcdJustifications, udsNumber); 
				// Stops early once the result is the ONE or NEGATIVE_ONE instance, compared by
				// identity, since further numbers cannot change it.
				if(gcdJustifications == UdsNumber.ONE || gcdJustifications == NEGATIVE_ONE){
					break;
				}
			}
		}
		return gcdJustifications;
	}

	@Override
	public void reEvaluateUdsNumber() {
		// This case runs before the enabled check, so loader-only facts are reset to NEGATIVE_ONE
		// even when UDS calculation is off.
		if (hasOnlyLoaderJustification()) {
			setUdsNumber(NEGATIVE_ONE);
			recalculateUdsNumberForFactUsers();
			return;
		}
		tmsc tms = getFactTms();
		if (tms == null || !tms.isUdsCalculationEnabled()) {
			return;
		}
		// Marking this fact and every reachable user with 4 makes getGcdForJustifications skip
		// justifications that are still being recomputed.
		setMarkForUds(4);
		markFactUsersForUdsCalculations(4, false);
		boolean udsCalculationTriggered = true;
		try {
			UdsNumber oldUdsNumber = getUdsNumber();
			UdsNumber gcdOfNonCyclicJustifications = getGcdForKnownJustifications();

			// Recalculation is needed when no known justification gives a number or when the known
			// GCD differs from the stored one.
			if (gcdOfNonCyclicJustifications == NEGATIVE_ONE ||
				!( gcdOfNonCyclicJustifications.equals(oldUdsNumber))) {
				updateUdsForUnFoundFacts(tms);
				evaluateUdsNumberForFact(false);
			} else {
				udsCalculationTriggered = false;
			}
		} finally {
			setMarkForUds(0);
			markFactUsersForUdsCalculations(0, udsCalculationTriggered);
		}
	}

	/**
	 * Also returns true when there are no justifications at all.
	 */
	private boolean hasOnlyLoaderJustification() {
		int count = 0;
		Enumeration jsts = cons_cell_ImprovementUtil.elements(m_justifications);
		while (jsts.hasMoreElements()) {
			tmsc_justification j = (tmsc_justification) jsts.nextElement();
			if (!ddbc_kntype.C_LOADER.equals(j.tms_get_jst_owner().tms_get_knowledge_type())) {
				return false;
			}
			count++;
		}
		return true;
	}

	@Override
	public boolean updateUdsForUnFoundFacts(tmsc tms) {
		// Only facts marked 4 and not yet visited in this pass take part.
		if (getMarkForUds() == 0 || visited) {
			return false;
		}

		if (cons_cell_ImprovementUtil.nilp(m_justifications)) {
			return false;
		}

		UdsNumber gcdJustifications = getGcdForKnownJustifications();
		// With no known number, the fact marks itself visited and asks its users in turn; the
		// first user that reports success ends the search with true.
		if (gcdJustifications == NEGATIVE_ONE) {
			visited = true;
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
				if (ut.updateUdsForUnFoundFacts(tms)) {
					return true;
				}
			}
			return false;
		}

		// A fact with a known number recomputes and propagates, and true tells the caller that a
		// starting point was found.
		evaluateUdsNumberForFact(true);
		return true;

	}

	/**
	 * Recalculates UDS numbers for users of this fact.
	 * Used only when the fact has only loader justifications.
	 */
	private void recalculateUdsNumberForFactUsers() {
		if (m_users == null) {
			return;
		}
		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null) {
			singletonTrigger.recalculateUdsNumber(getFactTms());
		}
		Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
		while (usrs.hasMoreElements()) {
			tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
			ut.recalculateUdsNumber(getFactTms());
		}
	}

	@Override
	public void markFactUsersForUdsCalculations(int mark, boolean udsCalculationTriggered) {
		if (m_users == null) {
			return;
		}
		Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
		while (usrs.hasMoreElements()) {
			tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
			// When marks are being cleared after a triggered calculation, each user should already
			// be at 0; one that is not causes an exception.
			if (mark == 0
				&& ut.getMarkForUds() != mark
				&& udsCalculationTriggered) {
				throw new UdsNumberReEvaluationException("!!mark should have got updated during reEvaluation cycle!!");
			}
			// Users already carrying the mark are not walked again, which ends the recursion on
			// cycles.
			if (ut.getMarkForUds() != mark) {
				ut.setMarkForUds(mark);
				ut.markTriggerUsersForUdsCalculations(mark, udsCalculationTriggered);
			}
		}
	}

	@Override
	public void evaluateUdsNumberForFact(boolean propagate) {
		tmsc tms = getFactTms();
		if (tms == null || !tms.isUdsCalculationEnabled()) {
			return;
		}
		UdsNumber oldUdsNumber = getUdsNumber();
		UdsNumber gcdJustifications = getGcdForKnownJustifications();

		if (gcdJustifications == NEGATIVE_ONE
			&& getMarkForUds() != 4) {
		}
		// Outside a re-evaluation pass an unchanged number ends here; a fact marked 4 always
		// stores and propagates its result, even NEGATIVE_ONE.
		if (!(getMarkForUds() == 4) && gcdJustifications.equals(oldUdsNumber)) {
			return;
		}

		setUdsNumber(gcdJustifications);
		// Clearing the mark also sets visited, so later updateUdsForUnFoundFacts calls in the pass
		// skip this fact.
		setMarkForUds(0);
		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null) {
			singletonTrigger.recalculateUdsNumber(getFactTms());
		}
		if (m_users != null) {
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
				ut.recalculateUdsNumber(getFactTms());
			}
		}
	}

	@Override
	public void moveUdsNumberForward(UdsNumber senderUdsNumber, tmsc tms) {
		UdsNumber oldUdsNumber = getUdsNumber();

		// A NEGATIVE_ONE sender, checked by identity, carries nothing to pass on.
		if (senderUdsNumber == UdsNumber.NEGATIVE_ONE) {
			return;
		}

		// With UDC restore active, the number is set directly from known justifications; otherwise
		// the full re-evaluation with marking runs.
		if (engine_settings.isUdcRestoreActive()) {
			setUdsNumber(getGcdForJustifications(true));
		} else {
			reEvaluateUdsNumber();
		}

		// Users get the new number only if it changed, which bounds the forward wave.
		if (oldUdsNumber.equals(getUdsNumber())) {
			return;
		}
		if (m_users == null) {
			return;
		}
		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null) {
			singletonTrigger.moveUdsNumberForward(getUdsNumber(), tms);
		}
		Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
		while (usrs.hasMoreElements()) {
			tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
			ut.moveUdsNumberForward(getUdsNumber(), tms);
		}

	}

	@Override
	public void setMarkForUds(int mark) {
		markForUds = mark;
		// Only mark 4 makes the fact eligible for updateUdsForUnFoundFacts again; any other mark
		// sets visited.
		if (mark == 4) {
			visited = false;
		} else {
			visited = true;
		}
	}

	@Override
	public int getMarkForUds() {
		return markForUds;
	}
	
	@Override
	public tmsc getFactTms(){
		// Returns null for facts that are not ddbi_fact or whose variable has no ddb, which
		// disables the UDS methods that check for it.
		if(this instanceof ddbi_fact){
			ddbc currDdb = ((ddbi_fact)this).ddb_get_variable().ddb_get_ddb();
			if(currDdb != null){
				return currDdb.ddb_get_tms();
			}
		}
		return null;
	}

	public int compareTo(IUdsAwareObject udsObject,
			IPrimeNumberService primeNumberService) {
		// Ordering is decided by UserDomainUtil from the prime factors of both UDS numbers.
		return UserDomainUtil.comparePrimeFactorsForUdsNumbers(this, udsObject, primeNumberService);
	}

	public Set<UdsNumber> getFactorsOfUdsNumber() {
		return getUdsNumber().getPrimeFactors();
	}
	
	/**
	 * If markForUds is set for this fact, resets the mark, recalculates the
	 * UDS number of this fact from its justifications and propagates the
	 * check to the singleton trigger and the users of this fact.
	 */
	@Override
	public void ensureCorrectUdsNumbers() {
		if (getMarkForUds() == 0) {
			return;
		}
		setMarkForUds(0);
		UdsNumber gcdJustifications = NEGATIVE_ONE;
		int count = 1;
		// An empty or non-ddbi_fact fact is reset to NEGATIVE_ONE and its users are not walked.
		if (cons_cell_ImprovementUtil.nilp(m_justifications)
			|| !(this instanceof ddbi_fact)) {
			setUdsNumber(NEGATIVE_ONE);
			return;
		}

		Enumeration jsts = cons_cell_ImprovementUtil.elements(m_justifications);
		while (jsts.hasMoreElements()) {
			tmsc_justification j = (tmsc_justification) jsts.nextElement();
			// With a single justification the result is that justification's own number; when
			// there are more, getGcdForJustifications(true) gives the value.
			if (gcdJustifications == NEGATIVE_ONE) {
				gcdJustifications = j.getUdsNumber();
			} else {
				gcdJustifications = getGcdForJustifications(true);
			}
			count++;
		}
		setUdsNumber(gcdJustifications);
		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null) {
			singletonTrigger.ensureCorrectUdsNumbers(getFactTms());
		}
		if (m_users != null) {
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
				ut.ensureCorrectUdsNumbers(getFactTms());
			}
		}

	}

	@Override
	public void reSetUdsNumber() {
		
		// Facts already at NEGATIVE_ONE stop the walk, so cycles among users end.
		if ( getUdsNumber() != UdsNumber.NEGATIVE_ONE ) {
			setUdsNumber(UdsNumber.NEGATIVE_ONE);
			if (m_users == null) {
				return;
			}
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
				ut.reSetUdsNumber();
			}
		}
		
	}
	

}
