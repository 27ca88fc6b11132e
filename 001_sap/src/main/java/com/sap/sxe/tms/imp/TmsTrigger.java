package com.sap.sxe.tms.imp;

import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.IUdsAwareObject;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UserDomainUtil;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Set;

/**
 * Holds the UDS number of a trigger, which is the LCM of the UDS numbers of its facts. When the
 * number changes, the change is passed on to the justifications held in m_users.
 */
public abstract class TmsTrigger extends tmsc_trigger_int implements IUdsAwareObject, Serializable{

	/**
	 * Reference to UDS Number Class
	 */
	private UdsNumber udsNumber = UdsNumber.NEGATIVE_ONE;
	/**
	 * Mark used during UDS calculation; 0 is normal, 4 means re-evaluation
	 * is pending.
	 */
	private int markForUds;
	
	protected Object m_users;
	/**
	 * Constructor of trigger, with details i.e. facts and tms
	 * 
	 * @param owner_tms	
	 * @param fact_context
	 * @param mt
	 */
	public TmsTrigger(tmsc owner_tms,tmsi_fact fact_context,boolean mt){
		super(owner_tms,fact_context,mt);
	}

	/**
	 * Unlike the other constructors, this one starts at ONE instead of NEGATIVE_ONE.
	 */
	public TmsTrigger(){
		this.setUdsNumber(UdsNumber.ONE);
	}
	/**
	 * Constructor
	 * 
	 */
	public TmsTrigger (tmsi_fact fact, tmsc_trigger_int user, tmsc tms) {
		super (fact, user, tms);
	}
	
	/**
	 * Constructor
	 */
	public TmsTrigger (tmsi_fact fact, tmsc_trigger_int user, tmsc tms, int value) {
		super (fact, user, tms, value);
	}
	
	/**
	 * @param tms
	 * @param fact
	 * @param fuid
	 * @param dep_state ignored, the super constructor always gets true
	 */
	public TmsTrigger(tmsc tms,tmsi_fact fact,int fuid,boolean dep_state){
		super(tms, fact, fuid, true);
	}
	
	/**
	 * This API is used for evaluation of UDS number for TMS trigger.
	 * 
	 * This API does propagation to other UDS-aware objects.
	 * 
	 * @param tms
	 * @return {@link UdsNumber}
	 */
	public UdsNumber evaluateUdsNumberForTrigger(tmsc tms){

		return evaluateUdsNumberForTrigger(true, tms);
	}

	/**
	 * This API is used for evaluation of UDS number for TMS trigger.
	 * 
	 * 
	 * @param propagate
	 * @param tms
	 * @return {@link UdsNumber}
	 */
	public UdsNumber evaluateUdsNumberForTrigger(boolean propagate, tmsc tms) {
		// With no TMS, or with UDS calculation disabled, the stored number is returned unchanged.
		if (null != tms) {
				if ( tms.isUdsCalculationEnabled())
				{
					UdsNumber newUdsNumber = multiplyFactUds (tms);
					// taking part in recursion in case of trigger has changed.
					if (propagate
							&& !(this.getUdsNumber().equals(newUdsNumber))) 
					{

						// The new number is stored before users are notified, so the
						// justifications re-evaluated below read the updated value.
						this.setUdsNumber(newUdsNumber);						
						Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
						while(usrs.hasMoreElements()) {
							tmsc_justification uj = (tmsc_justification)usrs.nextElement();
							// Only users whose fact is a ddbi_fact and that have a fact TMS are
							// re-evaluated.
							if (uj.m_fact instanceof ddbi_fact) {
								if (null != uj.getFactTms()){
									if (uj.m_fact instanceof ddbi_fact ) {
										uj.evaluateUdsNumberForJustification();
									} else {
										uj.evaluateUdsNumberForJustification();
									}
								}
							}
						}
					} else {
						// The number is stored even without propagation. recalculateUdsNumber
						// relies on this and does its own propagation.
						this.setUdsNumber(newUdsNumber);
					}
					return getUdsNumber();
				}else{
					return getUdsNumber();
			}
		}
		return getUdsNumber();
	}

	/**
	 * Gets the UDS number of TmsTrigger. It should always be wrapped with
	 * UdsNumber.
	 * 
	 * @return {@link UdsNumber} {@link #udsNumber}
	 */
	@Override
	public UdsNumber getUdsNumber() {

		return udsNumber;
	}

	public void markTriggerUsersForUdsCalculations(int mark,
			boolean udsCalculationTriggered) {

		if (m_users == null) {
			return;
		}

		Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
		while (usrs.hasMoreElements()) {

			final tmsc_justification uj = (tmsc_justification) usrs.nextElement();

			// When marks are being reset to 0 after a triggered calculation, every user must
			// already be back at 0. A leftover mark means the re-evaluation cycle did not finish,
			// and this is treated as an internal error.
			if (mark == 0 && uj.getMarkForUds() != mark
					&& udsCalculationTriggered) {

				throw new UdsNumberReEvaluationException(
						"!!mark should have got updated during reEvaluation cycle!!");
			}
			uj.setMarkForUds(mark);

			/* Update the fact UDS mark as well. */
			tmsi_fact f = uj.m_fact;

			final int fmark = f.getMarkForUds();
			if (mark == 0 && fmark != mark
					&& udsCalculationTriggered 
					) {

				if(udsCalculationTriggered){
					throw new UdsNumberReEvaluationException(
							"!!mark should have got updated during reEvaluation cycle!!");
				}
			}

			// The walk goes on into a fact's users only when that fact's mark actually changes.
			// Facts already carrying the mark end the recursion, which stops shared or cyclic
			// paths from being walked again.
			if (fmark != mark) {
				f.setMarkForUds(mark);
				if (f instanceof ddbi_fact) {

					f.markFactUsersForUdsCalculations(mark,
							udsCalculationTriggered);
				}
			}
		}
	}


	public void recalculateUdsNumber(tmsc tms)
	{
		if(null == tms || !tms.isUdsCalculationEnabled())
		{

			return;
		}
		//Save the old UDS number
		UdsNumber oldUdsNumber = this.getUdsNumber();

		// Compute new UDS number
		UdsNumber newUdsNumber = this.evaluateUdsNumberForTrigger(false, tms); 

		// Mark 4 forces propagation to users even when the number has not changed.
		if (this.getMarkForUds()==4 || !oldUdsNumber.equals(newUdsNumber))
		{
			//Update UDS number
			this.setUdsNumber(newUdsNumber);
			// The mark is refreshed from the facts before the loop below, because each user copies
			// this trigger's mark.
			updateTriggerUdsMark();
			
			//Update trigger children by calling their recalculate API
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_justification uj = (tmsc_justification) usrs.nextElement();
				
				//Setting the mark as the mark of this trigger
				//As this mark determines whether they need to be re-evaluated
				uj.setMarkForUds(this.getMarkForUds());
				if (uj.m_fact instanceof ddbi_fact) {
					// The justification is evaluated without propagation. Its fact is then
					// evaluated with propagation, so each fact spreads the change only once.
					uj.evaluateUdsNumberForJustification(false);
					if (uj.m_fact instanceof ddbi_fact) {
						uj.m_fact.evaluateUdsNumberForFact(true);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the mark to 4 if any fact carries 4, and to 0 otherwise. A trigger with no facts gets
	 * 0.
	 */
	private void updateTriggerUdsMark()
	{
		Enumeration<?> triggerFacts = this.elements();
		//Mark the trigger as under re-evaluation
		//if at least one of its facts is marked for re-evaluation
		
		while(triggerFacts.hasMoreElements())
		{
			tmsi_fact tFact = (tmsi_fact) triggerFacts.nextElement();
			if(tFact.getMarkForUds()==4)
			{
				this.setMarkForUds(4);
				return;
			}
		}
		//If none of the facts is marked for re-evaluation then mark this trigger
		//as normal
		this.setMarkForUds(0);
	}


	/*
	 * This method is invoked on TmsTrigger, when its one of the TmsJustification
	 * children has changed its UDS number. This is the vertical propagation case
	 * when child has moved its UDS number forward and parent has to update its
	 * number accordingly. It will do the same by combining its facts UDS numbers
	 * again
	 */

	public void moveUdsNumberForward(UdsNumber senderUdsNumber, tmsc tms) {

		// This is a reference comparison. A sender that carries the reset value NEGATIVE_ONE
		// leaves this trigger untouched.
		if (senderUdsNumber == UdsNumber.NEGATIVE_ONE) {
			return;
		}
		UdsNumber oldUdsNumber = this.getUdsNumber();
		UdsNumber newUdsNumber = multiplyFactUds(tms);
		this.setUdsNumber(newUdsNumber);
		// Users are notified only on a real change, which is what ends the forward propagation.
		if (!this.getUdsNumber().equals(oldUdsNumber)) {
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_justification uj = (tmsc_justification) usrs.nextElement();
				uj.moveUdsNumberForward(this.getUdsNumber(), tms);
			}
		}
	}

	/**
	 * This API implements UDS number evaluation of the TmsTrigger. To
	 * evaluate UDS number of the TmsTrigger, the LCM of the UDS numbers of all its
	 * facts is taken. The true trigger always gets UDS number one.
	 * 
	 * @return {@link UdsNumber}
	 */
	private UdsNumber multiplyFactUds(tmsc tms) {

		UdsNumber newUdsNumber;
		// This is an identity check against this TMS's true trigger, which always gets ONE
		// whatever its facts hold.
		if (tms.tms_get_true_trigger() == this) {
			newUdsNumber = UdsNumber.ONE;
		} else {

			// ONE is the neutral start for LCM, so a trigger with no facts gets ONE. For example,
			// facts with UDS 6 and 10 give 30.
			newUdsNumber = UdsNumber.ONE;
			Enumeration<?> triggerFacts = this.elements();
			while (triggerFacts.hasMoreElements()) {
				tmsi_fact tFact = (tmsi_fact) triggerFacts.nextElement();
				final UdsNumber factUDSNumber = tFact.getUdsNumber();
				//Update trigger
				newUdsNumber = UserDomainUtil.LCM (newUdsNumber,
						factUDSNumber);

			}
		}
		return newUdsNumber;
	}

	

	/**
	 * Setter API to set the mark in UDS calculation.
	 * 
	 * @param markForUds
	 */
	public void setMarkForUds(int markForUds) {
		this.markForUds = markForUds;
	}

	/**
	 * Getter API to get mark in UDS calculation.
	 * 
	 * @return
	 */
	public int getMarkForUds() {
		return markForUds;
	}

	/**
	 * To identify UDS relationship between two UDS numbers. By default this is
	 * based on Prime factorization.
	 * 
	 * @param udsObject
	 * @param primeNumberService
	 * @return
	 */
	public int compareTo(IUdsAwareObject udsObject, IPrimeNumberService primeNumberService) 
	{
		
		return UserDomainUtil.comparePrimeFactorsForUdsNumbers (this, udsObject,primeNumberService);
	}

	public Set<UdsNumber> getFactorsOfUdsNumber() {
		return this.getUdsNumber().getPrimeFactors();
	}

	public void ensureCorrectUdsNumbers(tmsc tms) {
		
		// Runs only for a marked trigger. The mark is cleared first, even when calculation is
		// disabled, so repeated visits through shared users stop here.
		if(this.getMarkForUds()!=0)
		{
			this.setMarkForUds(0);			
			
			if(null == tms || ! tms.isUdsCalculationEnabled()) 
			{
				return;
			}
			
			UdsNumber newUdsNumber = multiplyFactUds(tms);
			this.setUdsNumber(newUdsNumber);
			
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while (usrs.hasMoreElements()) {
				tmsc_justification uj = (tmsc_justification) usrs.nextElement();
				uj.ensureCorrectUdsNumbers();
			}
		}
	}

	public boolean updateUdsForUnFoundFacts(tmsc tms) {

		Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
		while (usrs.hasMoreElements()) {
			tmsc_justification uj = (tmsc_justification)usrs.nextElement();			
			// Stops at the first user that reports an update.
			if (uj.updateUdsForUnFoundFacts(tms)) return true;			
		}
		return false;
	}

	public void reSetUdsNumber() {
		// An already reset trigger is skipped, which ends the recursion over shared users.
		if(getUdsNumber()!=UdsNumber.NEGATIVE_ONE)
		{
			setUdsNumber(UdsNumber.NEGATIVE_ONE);
			if (m_users == null) return;			
			Enumeration usrs = cons_cell_ImprovementUtil.elements(m_users);
			while(usrs.hasMoreElements()) {
				tmsc_justification uj = (tmsc_justification)usrs.nextElement();
				uj.reSetUdsNumber();
			}
		}
	}

	/**
	 * Setter to set the UDS number of the TmsTrigger
	 * 
	 * @param udsNumber
	 */
	private void setUdsNumber(UdsNumber udsNumber) {
		this.udsNumber = udsNumber;
	}

}
