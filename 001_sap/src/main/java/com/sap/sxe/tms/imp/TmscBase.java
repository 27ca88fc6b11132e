package com.sap.sxe.tms.imp;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.custdev.projects.fbs.slc.util.UniqueStack;
import com.sap.sce.engine.ddb.ddbc_c_variable;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_s_fact;
import com.sap.sce.engine.ddb.ddbc_sr_c_variable;
import com.sap.sce.engine.ddb.ddbc_to_fact;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.knowledge_type;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.tms.imp.ssc.TmsFactI;
import com.sap.sxe.tms.imp.ssc.TmsPoFactImpl;
import com.sap.sxe.tms.tmsi_knowledge_type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Base class of the TMS holding the per-TMS state used for user domain (UDS)
 * calculation.
 */
public abstract class TmscBase {
	private boolean reloadInProgress = false;

	public void setReloadInProgress(boolean reloadInProgress) {
		this.reloadInProgress = reloadInProgress;
	}

	public boolean isReloadInProgress() {
		return reloadInProgress;
	}
	
	/**
	 * Queue for re-evaluation of facts
	 */
	private UniqueStack<tmsi_fact> udcQueue = new UniqueStack<tmsi_fact>();

	private Map<TmsPoFactImpl, UdsNumber> mapOfStartingUdsNumberOfFact = new HashMap<TmsPoFactImpl, UdsNumber>();
	
	public UniqueStack<tmsi_fact> getUdcQueue() {

		return udcQueue;
	}

	/**
	 * The queue and the starting numbers are cleared together, so no starting value outlives its
	 * queue entry.
	 */
	public void clearUdcQueue() {
		udcQueue.clear();
		mapOfStartingUdsNumberOfFact.clear();
		
	}
	
	public void addToUdsQueue(TmsPoFactImpl tmsPoFact, UdsNumber oldUdsNumber){
		getUdcQueue().push(tmsPoFact);
		// Only the number from the first queueing is kept. For example, a fact queued with 2 and
		// later with 6, now back at 2, counts as unchanged.
		if(!mapOfStartingUdsNumberOfFact.containsKey(tmsPoFact)){
			mapOfStartingUdsNumberOfFact.put(tmsPoFact, oldUdsNumber);
		}
	}
	
	/**
	 * The fact must have been queued through addToUdsQueue since the last clear. Otherwise there
	 * is no starting number to compare with.
	 */
	public boolean hasUdsReallyChanged(TmsPoFactImpl tmsPoFact){
		UdsNumber startingUds = mapOfStartingUdsNumberOfFact.get(tmsPoFact);
		return !startingUds.equals(tmsPoFact.getUdsNumber());
	}
	/** This is basically set to enable/disable UDS calculation.*/
	private boolean udsCalcEnabled;
	
	/**
	 * This method will set the flag for enabling the UDS
	 * @param flag
	 */
	public void enableUdsCalculation(boolean flag)
	{
		udsCalcEnabled = flag;
	}
	
	public boolean isUdsCalculationEnabled()
	{
		// True when the local flag is set, during a reload with UDC restore active, or when user
		// domain calculation is active in the engine settings. getUdsCalculationEnabledFlag
		// reports only the local flag.
		return udsCalcEnabled || (reloadInProgress && engine_settings.isUdcRestoreActive()) || engine_settings.isUserDomCalcActive() ;
	}
	
	public boolean getUdsCalculationEnabledFlag()
	{
		return udsCalcEnabled;
	}
	
	private boolean udcMatchingInProgress = false;

	public void setUdcMatchingInProgress(boolean b){
		udcMatchingInProgress = b;
	}
	
	public boolean isUdcMatchingInProgress(){
		return udcMatchingInProgress;
	}
	boolean udcMovementInProgress;
	
	public boolean isUdcMovementInProgress(){
		return udcMovementInProgress;
	}
	public  void setUdcMovementInProgress(boolean flag){
		udcMovementInProgress = flag;
	}
	
	/**  user domain stores all user relevant justifications for UDC matching*/
	Queue<TmsJustification> justificationQueue = new LinkedList<TmsJustification>();
	public Queue<TmsJustification> getUserDomRelevantJustifications(){
		return justificationQueue;
	}

	
	/** returns true <=> 	a) tms_get_jst_fact() is a ddbc_s_fact of a ddbc_c_variable
	 * 						with facet C_VAL and
	 * 						b) tmsJustification's owner is an user knowledge item, or a
	 * 						default knowledge item whose fact facet is not C_DEFAULT */
	public static boolean isUserDomainRelevant(TmsJustification tmsJustification)
	{
		// checks for null, not instanceof ddbc_s_fact, not instanceof ddbc_c_variable, 
		// not C_VAL, not a C_USER or suitable C_DEFAULT knowledge type
		if(tmsJustification == null)
		{
			return false;
		}
		if(!(tmsJustification.tms_get_jst_fact() instanceof ddbc_s_fact))
		{
			return false;
		}
		ddbc_s_fact valueFact = (ddbc_s_fact) tmsJustification.tms_get_jst_fact();
		if(!(valueFact.ddb_get_variable() instanceof ddbc_c_variable))
		{
			return false;
		}
		if(!valueFact.m_facet.equals(ddbc_facet.C_VAL))
		{
			return false;
		}
		knowledge_type knowledgeType=	(knowledge_type) tmsJustification.tms_get_jst_owner().tms_get_knowledge_type();
		if(!knowledgeType.equals(ddbc_kntype.C_USER))
		{
			if(!knowledgeType.equals(ddbc_kntype.C_DEFAULT) || valueFact.ddb_get_facet()==ddbc_facet.C_DEFAULT)
			{
				return false;	
			}
		}
		return true;
	}
	
	public TmsJustification lastJustificationAdded;
	public boolean addToUserDomRelevantJustificatoins(TmsJustification just)
	{
		if(isUserDomainRelevant(just))
		{
			
			// In UDS restore case, mark justifications as re-evaluate UDS
			if(engine_settings.isUdcRestoreActive() && this.isReloadInProgress()) just.setMarkForUds(4);
			justificationQueue.add(just);
			lastJustificationAdded=just;
			return true;
		}
		return false;
	}
	/**
	 * Removes the justification from the user domain.
	 * @param just
	 * 		justification to be removed from user domain; only removed if its fact
	 * 		is an instance of ddbc_s_fact.
	 * @param mKntype
	 * 			knowledge type, only user or default are removed*/
	public boolean removeFromUserDomRelevantJustificatoins(TmsJustification just,tmsi_knowledge_type mKntype)
	{
		// This check is looser than isUserDomainRelevant. It returns false if the justification
		// was never queued.
		if(	just.tms_get_jst_fact() instanceof ddbc_s_fact && 
			(mKntype.equals(ddbc_kntype.C_DEFAULT) || mKntype.equals(ddbc_kntype.C_USER)) 
			)
		{		
			return justificationQueue.remove(just);
		}
		return false;
	}
	
	Set<TmsFactI> setOfFactForReEvaluation = new HashSet<TmsFactI>();
	public void addFactForUdsReEvaluation(TmsFactI fact)
	{
		// Facts offered while calculation is disabled are dropped and not re-evaluated later.
		if(isUdsCalculationEnabled()) setOfFactForReEvaluation.add(fact);
	}
	
	public void reEvaluateUdsForFacts()
	{
		try {
			if(isUdsCalculationEnabled()) {
				for(TmsFactI tmsFact: setOfFactForReEvaluation) {
					// Each TmsFactI added here must also be a tmsi_fact. Inactive facts are
					// skipped.
					if(((tmsi_fact) tmsFact).tms_active_p()){
						tmsFact.reEvaluateUdsNumber();					
					}
				}
			}
		} finally {
			// The set is emptied even when calculation is disabled or a re-evaluation throws.
			setOfFactForReEvaluation.clear();
		}
	}
	
	public void initializeUdsNumber(KBOManager kboManager)
	{
		Queue<TmsJustification> justQueue = this.getUserDomRelevantJustifications();
		// Drains the queue. UDC facts are processed after each justification, not once at the end,
		// and null entries are skipped.
		while(!justQueue.isEmpty()){
			TmsJustification j = justQueue.remove();
			if(j!=null)
			{
				j.initUdsNumber();
				// Process the UDC facts queued by the initialization
				kboManager.processUdcFactsInAllConfigs(1);
			}
		}
	}
	
	public void cleanUdsQueue()
	{
		this.clearUdcQueue();
		if(setOfFactForReEvaluation!=null){
			setOfFactForReEvaluation.clear();
		}
	}
	
	private List<TmsFactI> typeOfFactsForUdsTurnedPositive = new ArrayList<TmsFactI>();
	private List<TmsFactI> nonTypeOfFactsForUdsTurnedPositive = new ArrayList<TmsFactI>();
	public List<TmsFactI> getTypeOfFactsForUdsTurnedPositive() {
		return typeOfFactsForUdsTurnedPositive;
	}

	public List<TmsFactI> getNonTypeOfFactsForUdsTurnedPositive() {
		return nonTypeOfFactsForUdsTurnedPositive;
	}

	private List<ddbc_sr_c_variable> udsRelevantCstics = new ArrayList<ddbc_sr_c_variable>();


	public List<ddbc_sr_c_variable> getUdsRelevantCstics() {
		return udsRelevantCstics;
	}

	
	/** Records facts whose UDS turned positive while a UDC restore reload is in
	 * progress. Type-of facts and other facts are kept apart; for non-current
	 * ddbc_rd_fact facts the characteristic variable is collected as UDS relevant.
	 */
	public void addToPositiveUdsSet(TmsFactI tmsFact) {

		// Facts are recorded only during a reload with UDC restore active.
		if(engine_settings.isUdcRestoreActive() && this.isReloadInProgress()){
			if(tmsFact instanceof ddbc_to_fact)
			{
				getTypeOfFactsForUdsTurnedPositive().add(tmsFact);
			}
			else
			{
				getNonTypeOfFactsForUdsTurnedPositive().add(tmsFact);
				if(tmsFact instanceof ddbc_rd_fact)
				{
					// Only non-current rd facts contribute their characteristic.
					if(!((ddbc_rd_fact) tmsFact).ddbx_fact_current_p())
					{
						ddbc_variable cVar = ((ddbc_rd_fact) tmsFact).ddb_get_variable();
						if(cVar instanceof ddbc_sr_c_variable) {
							getUdsRelevantCstics().add((ddbc_sr_c_variable) cVar);
						}
					}
				}
			}
		}
	}

	public void clearPositiveUdsFactSet() {

		getTypeOfFactsForUdsTurnedPositive().clear();
		getNonTypeOfFactsForUdsTurnedPositive().clear();
		getUdsRelevantCstics().clear();
	}
}
