package com.sap.sxe.tms.imp.ssc;

import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.IUdsAwareObject;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_ed_fact;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.UdsNumberReEvaluationException;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_po_fact;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.domain;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public abstract class TmsPoFactImpl extends tmsc_po_fact {

	private static final long serialVersionUID = 3784487222794178625L;

	protected static final int C_INITIAL = 0;

	public static final int C_POTENTIALLY_UNFOUNDED = 0x000004;

	private int markForUds;
	private boolean visited;

	public TmsPoFactImpl(tmsc tmsc) {
		super(tmsc);

	}

	protected TmsPoFactImpl(tmsc tmsc, int fuid, int tuid) {
		super(tmsc, fuid, tuid);
	}

	/**
	 * Re-evaluate the UDS number of the current fact and if it has changed also
	 * propagate the change to the users.
	 * 
	 * If the UDS number has changed, this method will also put the old UDS
	 * number onto the UDC queue.
	 * 
	 * Nothing is done while the fact's TMS mark is 4 or 8.
	 * 
	 * @param senderUdsNumber
	 */
	@Override
	public void evaluateUdsNumber(UdsNumber senderUdsNumber) {
		tmsc tms = this.getFactTms();
		if (tms == null || !tms.isUdsCalculationEnabled())
			return;

		if (this.m_mark == 4 || this.m_mark == 8)
			return;

		UdsNumber newUdsNumber;

		// A fact that has no UDS number yet takes the sender's number as it is, instead of
		// deriving one from its justifications.
		if (getUdsNumber() == UdsNumber.NEGATIVE_ONE)
			newUdsNumber = senderUdsNumber;
		else
			newUdsNumber = getGcdForJustifications(true);

		if (newUdsNumber == UdsNumber.NEGATIVE_ONE)
			return;

		if (newUdsNumber.equals(getUdsNumber()))
			return;

		// put old UDS number onto the queue
		pushToUdcQueue(getUdsNumber(), this);

		// set the new UDS number
		setUdsNumber(newUdsNumber);

		// The singleton trigger is told before the user triggers, the same order used by the other
		// propagation methods.
		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null)
			singletonTrigger.evaluateUdsNumberForTrigger(this.getFactTms());
		if (m_users != null) {
			for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

				ut.evaluateUdsNumberForTrigger(this.getFactTms());
			}
		}
	}

	/**
	 * If user domain calculation is active, pushes an rd fact together with its
	 * old UDS number onto the UDS queue of its TMS. Only facts of variables
	 * that are user domain facet helpers and whose binding is constrained (or,
	 * for ed facts, non-empty) are queued.
	 * 
	 * @param oldUdsNumber
	 * @param tmscPoFact
	 */
	private void pushToUdcQueue(UdsNumber oldUdsNumber, tmsc_po_fact tmscPoFact) {
		if (engine_settings.isUserDomCalcActive() && tmscPoFact instanceof ddbc_rd_fact) {
			domain domBinding = (domain) ((ddbc_rd_fact) tmscPoFact).ddb_get_binding();

			ddbc_variable cVar = ((ddbc_rd_fact) tmscPoFact).ddb_get_variable();
			// No queuing without a variable or its ddb, since the TMS owning the queue is reached
			// through them.
			if (cVar == null)
				return;
			if (cVar.ddb_get_ddb() == null)
				return;

			if (cVar instanceof UserDomainFacetHelper) {

				tmsc tms = ((ddbc_rd_fact) tmscPoFact).ddb_get_variable().ddb_get_ddb().ddb_get_tms();
				if (tms == null)
					return;
				// The empty-domain check applies only to ed facts; any rd fact with a constrained
				// binding is queued.
				if ((tmscPoFact instanceof ddbc_ed_fact && !domBinding.util_empty_domain_p())
						|| !domBinding.util_unconstrained_domain_p())
					tms.addToUdsQueue(this, oldUdsNumber);
			}
		}
	}

	/**
	 * Returns the GCD of the UDS numbers of the justifications that are not
	 * marked as potentially unfounded, or NEGATIVE_ONE if the fact has no
	 * justifications.
	 */
	private UdsNumber getGcdForKnownJustifications() {
		UdsNumber gcdJustifications;
		if (cons_cell_ImprovementUtil.nilp(m_justifications)) {
			gcdJustifications = UdsNumber.NEGATIVE_ONE;
		} else {
			gcdJustifications = getGcdForJustifications(true);
		}
		return gcdJustifications;
	}

	/**
	 * Get the GCD of the UDS numbers of the justifications. If
	 * onlyKnownJustifications is set, justifications marked as
	 * C_POTENTIALLY_UNFOUNDED are skipped. Positive UDS numbers are preferred;
	 * the negative ones are only used if there are no positive ones.
	 * 
	 * @param onlyKnownJustifications
	 */
	private UdsNumber getGcdForJustifications(boolean onlyKnownJustifications) {

		UdsNumber gcdJustifications = UdsNumber.NEGATIVE_ONE;
		int i = 1;
		Set<UdsNumber> setOfNegativeUdsNumbers = new HashSet<UdsNumber>();
		Set<UdsNumber> setOfPositiveUdsNumbers = new HashSet<UdsNumber>();
		for (Enumeration jsts = cons_cell_ImprovementUtil.elements(m_justifications); jsts.hasMoreElements();) {
			tmsc_justification j = (tmsc_justification) jsts.nextElement();
			// Loader-owned justifications never contribute to the GCD.
			if (!ddbc_kntype.C_LOADER.equals(j.tms_get_jst_owner().tms_get_knowledge_type())
					&& (!onlyKnownJustifications || j.getMarkForUds() != C_POTENTIALLY_UNFOUNDED)) {
				if (j.getUdsNumber().signum() < 0)
					setOfNegativeUdsNumbers.add(j.getUdsNumber());
				else
					setOfPositiveUdsNumbers.add(j.getUdsNumber());
			}
			i++;
		}
		// Positive numbers win. With {6, -3} only 6 is used, and -3 counts only when no positive
		// number is present.
		if (setOfPositiveUdsNumbers.size() > 0)
			gcdJustifications = calculateGcdOfNumbers(setOfPositiveUdsNumbers);
		else
			gcdJustifications = calculateGcdOfNumbers(setOfNegativeUdsNumbers);
		return gcdJustifications;
	}

	/**
	 * Calculate the GCD of a set of Uds numbers.
	 * 
	 * @param setOfUdsNumbers
	 */
	private UdsNumber calculateGcdOfNumbers(Set<UdsNumber> setOfUdsNumbers) {
		// An empty set yields NEGATIVE_ONE, and a set with one element yields that element
		// unchanged.
		UdsNumber gcdJustifications = UdsNumber.NEGATIVE_ONE;
		for (UdsNumber udsNumber : setOfUdsNumbers) {
			if (gcdJustifications == UdsNumber.NEGATIVE_ONE) {
				gcdJustifications = udsNumber;
				continue;
			}
			gcdJustifications = UserDomainUtil.GCD(gcdJustifications, udsNumber);
			// Stop early: once the GCD is ONE, further numbers cannot change it.
			if (gcdJustifications == UdsNumber.ONE)
				break;
			if (gcdJustifications == UdsNumber.NEGATIVE_ONE)
				break;
		}
		return gcdJustifications;
	}

	/**
	 * Re-evaluate the UDS number of a fact on the basis of its justifications.
	 * 
	 * The fact and all its users are first marked as C_POTENTIALLY_UNFOUNDED.
	 * If the GCD of the known justifications differs from the current UDS
	 * number, the unfounded facts are updated and the UDS number is
	 * recalculated. Afterwards all marks are reset to C_INITIAL.
	 */
	@Override
	public void reEvaluateUdsNumber() {
		tmsc tms = this.getFactTms();
		// Facts with only loader justifications, or none, keep their number.
		if (tms == null || !tms.isUdsCalculationEnabled() || hasOnlyLoaderJustification())
			return;
		// Marks are set before the try so that the finally block always clears them, even when the
		// re-evaluation throws.
		this.setMarkForUds(C_POTENTIALLY_UNFOUNDED);
		markFactUsersForUdsCalculations(C_POTENTIALLY_UNFOUNDED, false);
		// While this stays true, the reset in finally requires that every user trigger was already
		// set back to C_INITIAL.
		boolean udsCalculationTriggered = true;
		try {
			// calculate gcd of the justifications that are not potentially
			// unfounded
			UdsNumber oldUdsNumber = getUdsNumber();
			UdsNumber gcdOfNonCyclicJustifications = getGcdForKnownJustifications();
			// The known justifications still give the current number, so no unfounded facts need
			// updating.
			if (gcdOfNonCyclicJustifications != UdsNumber.NEGATIVE_ONE
					&& gcdOfNonCyclicJustifications.equals(oldUdsNumber)) {
				udsCalculationTriggered = false;
				return;
			}
			// update the UDS numbers of the facts that remain unfounded
			updateUdsForUnFoundFacts(tms);
			// now calculate the new UDS number for this fact
			evaluateUdsNumberForFact(false);
		} finally {
			// now clean-up the mark bit setting all facts back to their INITIAL
			// stage.
			this.setMarkForUds(C_INITIAL);
			markFactUsersForUdsCalculations(C_INITIAL, udsCalculationTriggered);
		}
	}

	/**
	 * Checks if a fact has only loader justifications. Also true if the fact
	 * has no justifications at all.
	 */
	private boolean hasOnlyLoaderJustification() {
		int i = 0;
		for (Enumeration jsts = cons_cell_ImprovementUtil.elements(m_justifications); jsts.hasMoreElements();) {
			tmsc_justification j = (tmsc_justification) jsts.nextElement();
			if (ddbc_kntype.C_LOADER.equals(j.tms_get_jst_owner().tms_get_knowledge_type()))
				i++;
			else
				return false;
		}
		return true;
	}

	/**
	 * For a potentially unfounded fact that has not been visited yet, update
	 * its UDS number if it can be founded on its known justifications;
	 * otherwise mark it visited and pass the update on to its users.
	 * 
	 * Returns true if a UDS number was updated.
	 * 
	 * @param tms
	 */
	@Override
	public boolean updateUdsForUnFoundFacts(tmsc tms) {
		// visited is cleared only by marking the fact C_POTENTIALLY_UNFOUNDED. A fact is therefore
		// handled at most once per re-evaluation, which ends recursion on cyclic user chains.
		if (getMarkForUds() == C_INITIAL || visited)
			return false;
		else if (cons_cell_ImprovementUtil.nilp(m_justifications))
			return false;
		else {
			UdsNumber gcdJustifications = getGcdForKnownJustifications();
			if (gcdJustifications == UdsNumber.NEGATIVE_ONE) {
				// Set before recursing, so a cycle that leads back to this fact returns false
				// here.
				visited = true;
				// this fact can not be founded on the basis of known
				// justifications, so pass the update on to its users
				for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
					tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

					// Propagation stops at the first user that reports an update.
					if (ut.updateUdsForUnFoundFacts(tms))
						return true;
				}

			} else {
				this.evaluateUdsNumberForFact(true);
				return true;
			}
			return false;
		}
	}

	/**
	 * Set the given mark on all user triggers and let them propagate it.
	 * 
	 * @param mark
	 * @param udsCalculationTriggered
	 */
	@Override
	public void markFactUsersForUdsCalculations(int mark, boolean udsCalculationTriggered) {
		if (m_users == null) {
			return;
		}

		for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
			tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

			// when the mark is reset after a triggered UDS calculation, every
			// trigger must already have been reset during the re-evaluation
			// cycle
			if (mark == C_INITIAL && ut.getMarkForUds() != mark && udsCalculationTriggered) {
				throw new UdsNumberReEvaluationException("!!mark should have got updated during reEvaluation cycle!!");
			}

			// Only triggers whose mark differs are updated and recursed into. This ends recursion
			// on cycles and on triggers that are already marked.
			if (ut.getMarkForUds() != mark) {
				ut.setMarkForUds(mark);
				ut.markTriggerUsersForUdsCalculations(mark, udsCalculationTriggered);
			}
		}
	}

	/**
	 * Re-evaluate the UDS number of a fact on the basis of its known
	 * justifications. If it changed or the fact is marked as
	 * C_POTENTIALLY_UNFOUNDED, the new number is set, the mark is reset and
	 * the users recalculate their UDS numbers.
	 * 
	 * @param propagate
	 */
	@Override
	public void evaluateUdsNumberForFact(boolean propagate) {
		tmsc tms = getFactTms();
		if (tms == null || !tms.isUdsCalculationEnabled())
			return;
		UdsNumber oldUdsNumber = getUdsNumber();
		UdsNumber udsNumber = this.getGcdForKnownJustifications();

		if (udsNumber == UdsNumber.NEGATIVE_ONE && this.getMarkForUds() != C_POTENTIALLY_UNFOUNDED
				&& this.getFactTms().isReloadInProgress()) {
		}

		// A potentially unfounded fact is always written and propagated, even when its number is
		// unchanged, so that its mark gets cleared.
		if (getMarkForUds() != C_POTENTIALLY_UNFOUNDED) {
			if (udsNumber.equals(oldUdsNumber))
				return;
		}

		// push old UDS value onto queue if necessary
		if (!udsNumber.equals(oldUdsNumber))
			pushToUdcQueue(oldUdsNumber, this);

		// set the new UDS number
		setUdsNumber(udsNumber);
		// This also sets visited, so updateUdsForUnFoundFacts skips the fact afterwards.
		setMarkForUds(C_INITIAL);

		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null)
			singletonTrigger.recalculateUdsNumber(this.getFactTms());
		if (m_users != null) {
			for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

				ut.recalculateUdsNumber(this.getFactTms());
			}
		}
	}

	/**
	 * Recalculate the UDS number of the fact and, if it changed, propagate the
	 * new UDS number forward to all the users.
	 * 
	 * If UDC restore is active, the UDS number is taken directly from the GCD
	 * of the justifications; otherwise it is re-evaluated.
	 * 
	 * @param senderUdsNumber
	 * @param tms
	 */
	@Override
	public void moveUdsNumberForward(UdsNumber senderUdsNumber, tmsc tms) {
		// Captured before the recomputation so that the change can be detected below.
		UdsNumber oldUdsNumber = getUdsNumber();
		// A sender without a UDS number moves nothing forward.
		if (senderUdsNumber == UdsNumber.NEGATIVE_ONE)
			return;

		if (engine_settings.isUdcRestoreActive())
			setUdsNumber(getGcdForJustifications(true));
		else {
			reEvaluateUdsNumber();
		}

		if (!oldUdsNumber.equals(getUdsNumber())) {
			// push old UDS value onto queue if necessary
			pushToUdcQueue(oldUdsNumber, this);

			// Without users, the singleton trigger is not called either, although the old number
			// has already been queued.
			if (m_users == null)
				return;

			tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
			if (singletonTrigger != null)
				singletonTrigger.moveUdsNumberForward(getUdsNumber(), tms);
			for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

				ut.moveUdsNumberForward(getUdsNumber(), tms);
			}
		}
	}

	/**
	 * Set the mark for the fact. The visit flag is cleared for
	 * C_POTENTIALLY_UNFOUNDED and set for any other mark.
	 */
	@Override
	public void setMarkForUds(int mark) {
		this.markForUds = mark;
		// Only C_POTENTIALLY_UNFOUNDED makes the fact eligible for updateUdsForUnFoundFacts again.
		if (mark == C_POTENTIALLY_UNFOUNDED)
			visited = false;
		else
			visited = true;
	}

	@Override
	public int getMarkForUds() {
		return this.markForUds;
	}

	@Override
	public tmsc getFactTms() {
		// Only ddbi_fact instances reach a TMS. For all other facts this returns null, and the UDS
		// methods that check it return early.
		if (this instanceof ddbi_fact) {
			ddbc currDdb = ((ddbi_fact) this).ddb_get_variable().ddb_get_ddb();
			if (currDdb != null) {
				return currDdb.ddb_get_tms();
			}
		}
		return null;
	}

	public int compareTo(IUdsAwareObject udsObject, IPrimeNumberService primeNumberService) {
		return UserDomainUtil.comparePrimeFactorsForUdsNumbers(this, udsObject, primeNumberService);
	}

	public Set<UdsNumber> getFactorsOfUdsNumber() {
		return getUdsNumber().getPrimeFactors();
	}

	@Override
	public void ensureCorrectUdsNumbers() {
		if (this.getMarkForUds() == C_INITIAL) {
			return;
		}
		// The mark is cleared before propagating, so a cycle that returns to this fact stops at
		// the check above.
		this.setMarkForUds(C_INITIAL);

		UdsNumber gcdJustifications = UdsNumber.NEGATIVE_ONE;
		int i = 1;
		// A fact with no justifications, or one that is not a ddbi_fact, gets NEGATIVE_ONE and
		// does not propagate.
		if (cons_cell_ImprovementUtil.nilp(m_justifications)) {
			setUdsNumber(UdsNumber.NEGATIVE_ONE);
			return;
		} else if (!(this instanceof ddbi_fact)) {
			setUdsNumber(UdsNumber.NEGATIVE_ONE);
			return;
		} else
			gcdJustifications = getGcdForJustifications(true);
		setUdsNumber(gcdJustifications);

		tmsc_trigger singletonTrigger = tms_get_singleton_trigger_no_create();
		if (singletonTrigger != null)
			singletonTrigger.ensureCorrectUdsNumbers(getFactTms());
		if (m_users != null) {
			for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
				tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

				ut.ensureCorrectUdsNumbers(getFactTms());
			}
		}
	}

	@Override
	public void reSetUdsNumber() {
		// This guard ends the recursion when users form a cycle back to this fact.
		if (getUdsNumber() == UdsNumber.NEGATIVE_ONE) {
			return;
		}
		setUdsNumber(UdsNumber.NEGATIVE_ONE);

		if (m_users == null) {
			return;
		}
		for (Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users); usrs.hasMoreElements();) {
			tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();

			ut.reSetUdsNumber();
		}
	}

	/**
	 * If user domain calculation is active and the fact is flagged inactive,
	 * removes it from the activation queue of the TMS and clears the flag.
	 */
	protected void ensureUdsFactIsTmsActive(tmsc tms) {
		if (engine_settings.isUserDomCalcActive() && tms != null) {
			if (m_inactive_msg) {
				tms.removeUdsFactFromActivationQueue(this);
				m_inactive_msg = false;
			}
		}
	}
}
