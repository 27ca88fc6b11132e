/*
 * Drives user domain score (UDS) and UDC work between the ddb and its tms. It hands out facts
 * whose UDS turned positive, deletes loader-only facts and conflict justifications whose trigger
 * has a negative UDS, and rematches domain facts. processUdcFacts is the main UDC path: it drains
 * the tms UDC queue and the re-initialization stack into a set of cstic variables, gathers their
 * facts to match, then has matchFacts run each fact through ddbMatchFact and the pms agenda. The
 * queue and stack are cleared when collection ends, so the return value tells whether matching
 * refilled them.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.IPrimeNumberService;
import com.sap.custdev.projects.fbs.slc.util.UniqueStack;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.ssc.TmsFactI;
import com.sap.sxe.tms.imp.ssc.TmsPoFactImpl;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.imp.tmsi_fact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public abstract class DdbcBase implements DdbcI {
  
	private static int  numOfProcessors=1;
	
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(DdbcBase.class.getName());
	
    protected tmsc m_tms = null;                // tms entity
    protected hashtable m_insts_by_uid = null;  // inst hash table    
    /**
     * Counter of tms message interrupts; getFactsToBeMatchedForUDCForAllCvars raises it before
     * draining the UDC queue and lowers it in its finally block, so it returns to its earlier
     * value even when collection throws.
     */
    protected int m_tms_msg_interrupts = 0;   
    
    public tmsc ddb_get_tms() {
        return m_tms;
    }
    
    protected KBOManager kboManager=null;

    protected boolean m_simulation_mode = false;
    
    protected boolean m_simulation_process = false;
    
    public boolean getSimulationMode() {
        return m_simulation_mode;
    }

    public void setSimulationMode(boolean simMode) {
        this.m_simulation_mode = simMode;
    }
    
    public void setKboManager(KBOManager kbManager){       
        this.kboManager=kbManager;        
    }
    
    public KBOManager getKBOManagerRef(){        
        return this.kboManager;        
    }
    
    boolean isPmsRematchInProgress = false;   
    public boolean isPmsRematchInProgress() {
        return isPmsRematchInProgress;
    }
    public void setPmsRematchInProgress(boolean isPmsRematchInProgress) {
        this.isPmsRematchInProgress = isPmsRematchInProgress;
    }
    
    /**
     * Defaults to ignoring external justifications and to counting a default justification as
     * user-owned.
     */
    public static boolean isFactUserOwned(ddbi_fact fact) {
        return isFactUserOwned(fact, false);
    }
    public static boolean isFactUserOwned(ddbi_fact fact, boolean considerExternalJustification) {
        return isFactUserOwned(fact,considerExternalJustification,true);
    }
    /**
     * Decides from the effective knowledge type: a null or C_NIL type counts as user-owned, as
     * does C_USER, and C_DEFAULT when considerDefaultAsUserJustification is set; every other type
     * gives false. A null fact is logged and raises exc_not_found instead of returning.
     */
    public static boolean isFactUserOwned(ddbi_fact fact, boolean considerExternalJustification, boolean considerDefaultAsUserJustification) {
        if (fact == null){
            logging.errorT("fact cannot be null");
            throw new exc_not_found("null fact found");
        }
        
        knowledge_type type = ddbc.ddb_get_eff_knowledge_type(fact,considerExternalJustification);
        if (type == null || type == ddbc_kntype.C_NIL)
            return true; // not in p
        else if (type.equals(knowledge_type.C_USER) || (considerDefaultAsUserJustification && type.equals(knowledge_type.C_DEFAULT)))
            return true;
        else
            return false;
    }
    
    /**
     * Needs a KBO manager set through setKboManager; with none, getKBOManagerRef returns null and
     * this call throws NullPointerException.
     */
    public IPrimeNumberService getUdcPrimeNumberService(){
        return this.getKBOManagerRef().getUdcPrimeNumberService();
    }
    
    /**
     * Cstic variables whose facts were deleted and need re-initialization; created lazily by
     * cVarForDeletedFacts, merged into the UDC update set, and cleared after each collection pass
     * or by cleanUdsQueue.
     */
    protected Stack<ddbc_sr_c_variable> setOfCvarsForReInitialization;
    
    /**
     * Records only when engine_settings reports user domain calculation active; removing before
     * pushing keeps each variable on the stack at most once and moves a repeated one to the top.
     */
    public void cVarForDeletedFacts(ddbc_sr_c_variable csticVariable){
        if(null != csticVariable && engine_settings.isUserDomCalcActive()){
            if(null == setOfCvarsForReInitialization)
                setOfCvarsForReInitialization = new Stack<ddbc_sr_c_variable>();
            setOfCvarsForReInitialization.remove(csticVariable);
            setOfCvarsForReInitialization.push(csticVariable);
        }        
    }
    
    /**
     * Valid means non-null, currently in (ddb_variable_in_p) and still attached to a ddb; a
     * variable detached from its ddb fails even while in.
     */
    protected boolean isVariableValid(ddbc_variable cVar) {        
        if(cVar != null) {
            boolean hasInStatus = cVar.ddb_variable_in_p();
            if(hasInStatus && cVar.ddb_get_ddb() != null) {      
                return true;
            }
        }
        return false;        
    }
    
    /**
     * Every instance in m_insts_by_uid appends its loader-only facts into the one shared result
     * sequence.
     */
    public ddbc_fact_seq getFactsByLoaderOwner() {
        ddbc_fact_seq result = new ddbc_fact_seq();
        Enumeration e = m_insts_by_uid.elements();
        while (e.hasMoreElements()) 
            ((ddbc_inst) e.nextElement()).getLoaderOnlyFacts(result);
        return result;
    }
    
    /**
     * Joins the type-of facts and the non-type facts the tms reports as having a positive UDS, and
     * as a side effect appends the tms UDS-relevant cstics to the caller's list when both lists
     * are non-null. The tms positive-UDS notification set is cleared after the list is built.
     */
    public List<TmsFactI> getFactsWithPositiveUds(List<ddbc_sr_c_variable> udsRelevantCstics){
      List<TmsFactI> result=new ArrayList<TmsFactI>();
      List<TmsFactI> typeFacts=this.ddb_get_tms().getTypeOfFactsForUdsTurnedPositive();
      if(typeFacts!=null){
          result.addAll(typeFacts);
      }
      List<TmsFactI> csticFacts=this.ddb_get_tms().getNonTypeOfFactsForUdsTurnedPositive();
      if(csticFacts!=null){
          result.addAll(csticFacts);
      }
      List<? extends ddbc_sr_c_variable> relevantCstics=this.ddb_get_tms().getUdsRelevantCstics();
      if(udsRelevantCstics!=null && relevantCstics!=null){
          udsRelevantCstics.addAll(relevantCstics);
      }
      // ddbc_to_fact entries sort after all other facts and, among themselves, ascend by
      // tms_fact_uid: uids 7 and 3 compare as 1, so 3 comes first. Two other facts compare as 0,
      // so the stable sort keeps their insertion order.
      Collections.sort(result, new Comparator<TmsFactI>() {
          //This sorting places the non-type facts before the type facts
        public int compare(TmsFactI o1, TmsFactI o2) {
            if(o1 instanceof ddbc_to_fact && !(o2 instanceof ddbc_to_fact))
                return 1;
            if(!(o1 instanceof ddbc_to_fact) && (o2 instanceof ddbc_to_fact))
                return -1;
            if(o1 instanceof ddbc_to_fact && o2 instanceof ddbc_to_fact){
                if(((ddbc_to_fact)o1).tms_fact_uid()> ((ddbc_to_fact)o2).tms_fact_uid())
                    return 1;
                return -1;
            }
            if(!(o1 instanceof ddbc_to_fact) && !(o2 instanceof ddbc_to_fact))
                return 0;
            return 0;
        }
    });
      //Clear the notification queue of the facts whose UDS turned positive
      ddb_get_tms().clearPositiveUdsFactSet();            
      return result;
    }
    
    /**
     * Passes the UDS number reset on to each instance in m_insts_by_uid.
     */
    public void reSetUdsNumbers(){
        Enumeration e=this.m_insts_by_uid.elements();
        while(e.hasMoreElements()){
            ((ddbc_inst)e.nextElement()).reSetUdsNumbers();
        }
    }
    
    
  /**
   * Forces each given fact back to undecided, unlabeled (-1) and mark 0, ensures its message and
   * unfounded-fact entries on the tms, and unscreens its generals. An existing singleton trigger
   * is propagated inactive, but none is created. Returns true for a sequence with at least one
   * fact and false for an empty one.
   */
  public boolean deleteFactsUnconditionally(ddbc_fact_seq loaderOnlyFacts) {
    tmsc tmsc=ddb_get_tms();
    boolean hasChangedStatus = false;
    Enumeration e = loaderOnlyFacts.elements();
    while (e.hasMoreElements()) {
        ddbi_fact fact = (ddbi_fact) e.nextElement();
        fact.tmsx_set_fact_status(tmse_status.C_UNDECIDED);
        fact.tmsx_set_fact_label(-1);  // unlabeled        
        fact.tmsx_ensure_fact_msg(tmsc);
        fact.tmsx_ensure_unfounded_fact(tmsc);
        fact.tmsx_unscreen_generals(tmsc);
        fact.tmsx_set_fact_mark(0);
        tmsc_trigger singletonTrigger = fact.tms_get_singleton_trigger_no_create();
        if(singletonTrigger != null) {
            singletonTrigger.tmsx_propagate_inactive(tmsc);
        }
        hasChangedStatus = true;
    }
    return hasChangedStatus;
  }
    
    /**
     * Checks each justification of the tms false fact and deletes only those whose trigger has a
     * strictly negative UDS number; zero or positive ones stay. Returns false when there is no
     * false fact or nothing was deleted.
     */
    public boolean deleteLoaderOnlyConflicts() {
    // Delete all loader-only conflict justification.
    tmsc tms = ddb_get_tms();
    boolean hasChangedStatus = false;
    
    tmsi_fact falseFact = tms.tms_get_false_fact();
    if (falseFact != null) {
        Object conflictJustification = falseFact.tms_get_fact_justifications();       
        Enumeration justifications = cons_cell_ImprovementUtil.elements(conflictJustification);
        while (justifications.hasMoreElements()) {
        	tmsc_justification just = (tmsc_justification) justifications.nextElement();
        	if (just.tms_get_jst_trigger().getUdsNumber().signum() < 0) {
        		just.deleteConflictJustification(tms);
        		hasChangedStatus = true;
        	}
        }
    }
    return hasChangedStatus;
	}
    /**
     * Public entry that leaves UDS re-evaluation to the tms through the overridable
     * reEvaluateUdsForFacts.
     */
    public void processFactUdsReEvaluations(){
        reEvaluateUdsForFacts();
    }
    
    protected void reEvaluateUdsForFacts(){
        m_tms.reEvaluateUdsForFacts();
    }
    
    /**
     * Pops the given ddbc's tms conflicts until tms_pop_conflict returns null; a justification
     * with status 1024 is signalled as a new conflict and any other status as a deleted one.
     */
    protected void ddbx_process_tms_conflict_msgs(ddbc ddbc1) {
        for (tmsc_justification jst = ddbc1.m_tms.tms_pop_conflict(); jst != null; jst = ddbc1.m_tms.tms_pop_conflict()) {
            int status = jst.tms_get_jst_status();
            if (status == 1024) {
                ddbc1.ddbx_signal_conflict_new(jst);
            } else {
                ddbc1.ddbx_signal_conflict_del(jst);
            }
        }
    }
    
    /**
     * Only adds to the caller-owned factsToBeMatched and newFactsAdded and never clears them. It
     * merges this instance's re-initialization stack but clears ddb's; processUdcFacts passes
     * this, so both refer to the same stack.
     */
    protected void getFactsToBeMatchedForUDCForAllCvars(DdbcBase ddb, Set<ddbc_rd_fact> factsToBeMatched, Set<ddbc_rd_fact> newFactsAdded) {
        UniqueStack<tmsi_fact> udcQueue = ddb.m_tms.getUdcQueue();
        Set<ddbc_sr_c_variable> setOfUpdatedCVar = new HashSet<ddbc_sr_c_variable>();
        ddb.m_tms_msg_interrupts++;
        try {
            // collect the cstic variables whose user domain score changed
            while (!udcQueue.empty()) {
                // Popping empties the queue as it goes; a fact that is not in is skipped silently.
                tmsi_fact fact = udcQueue.pop();
                ddbi_fact ddbFact = (ddbi_fact) fact;
                if (!ddbFact.ddb_fact_in_p())
                    continue;
                ddbc_variable cVar = ddbFact.ddb_get_variable();
                // Only a domain fact (ddbc_rd_fact) of a valid single valued restrictable variable
                // qualifies, and its variable is added only if the tms confirms a real UDS change;
                // any other fact is logged at info level and dropped.
                if (ddbFact instanceof ddbc_rd_fact && cVar instanceof ddbc_sr_c_variable && ddb.isVariableValid(cVar)) {
                    if (hasUdsReallyChanged(ddbFact))
                        setOfUpdatedCVar.add((ddbc_sr_c_variable) cVar);
                    continue;
                }
                if (logging.beInfo()) {
                    logging.infoT("Invalid fact [" + fact + "] User Domain Prime calculation queue "
                            + "can only porcess domain facts for single valued restrictable cstics.");
                }
            }
            // Variables from deleted facts join the set even when the queue was empty; the HashSet
            // drops duplicates of variables that came from the queue.
            if (setOfCvarsForReInitialization != null)
                setOfUpdatedCVar.addAll(setOfCvarsForReInitialization);
            if (!setOfUpdatedCVar.isEmpty()) {
                if (logging.beDebug())
                    logging.debugT(" no. of cVar to be updated after UDC movement: " + setOfUpdatedCVar.size());
                for (ddbc_sr_c_variable cVar : setOfUpdatedCVar) {
                    // A fresh holder per variable; for an invalid variable its sets stay empty, so
                    // nothing is added.
                    UpdateVariableAfterMovementResult output = new UpdateVariableAfterMovementResult();
                    if (ddb.isVariableValid(cVar)) {
                        try {
                            cVar.getFactsTobeMatchedForUDC(output.getFactsToBeMatched(), output.getNewFactsAdded());
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    factsToBeMatched.addAll(output.getFactsToBeMatched());
                    newFactsAdded.addAll(output.getNewFactsAdded());
                }
            }
        } finally {
            // Runs on success and on failure: it synchronizes the tms, restores the interrupt
            // counter and clears the UDC queue and re-initialization stack, so entries left over
            // from a failed pass are not retried by the next one.
            ddb.m_tms.tms_synchronize();
            ddb.m_tms_msg_interrupts--;
            setOfUpdatedCVar.clear();
            ddb.m_tms.clearUdcQueue();
            if (null != ddb.setOfCvarsForReInitialization)
                ddb.setOfCvarsForReInitialization.clear();
        }
    }
    
  /**
   * Holds the two sets getFactsTobeMatchedForUDC fills for one variable: facts to rematch and
   * newly added facts.
   */
  class UpdateVariableAfterMovementResult  { 
          
        private Set<ddbc_rd_fact> factsToBeMatched = new HashSet<ddbc_rd_fact>();
        private Set<ddbc_rd_fact> newFactsAdded = new HashSet<ddbc_rd_fact>();
                                  
        public Set<ddbc_rd_fact> getFactsToBeMatched() {
            return factsToBeMatched;
        }

        
        public Set<ddbc_rd_fact> getNewFactsAdded() {
            return newFactsAdded;
        }       
    }
    
    /**
     * Rematches each fact that is current and has a non-empty binding domain; when UDC restore is
     * active it also needs a positive UDS number. With newFact set, domain inferences are added
     * after matching. The finally block clears the caller's set and processes pending tms
     * messages, even when matching throws.
     */
    protected void matchFacts(Set<ddbc_rd_fact> factsToBeMatched,boolean newFact)
    {    	
			logging.debugT("facts to be matched : "+factsToBeMatched.size());
			
			try {
                  int i=0;
                  for (ddbc_rd_fact domFact : factsToBeMatched)
                  {
                      if(domFact.ddbx_fact_current_p() && !domFact.m_binding.util_empty_domain_p() && (!engine_settings.isUdcRestoreActive() || domFact.getUdsNumber().signum()> 0)) {
                          // Each fact is matched between ddbx_tms_msg_interrupt and, in the
                          // finally block, a pms agenda run followed by ddbx_tms_msg_continue, so
                          // the agenda runs once per fact even if matching throws.
                          ddbx_tms_msg_interrupt();
                          try {
                              // Constrained domain: match, activate any existing singleton trigger
                              // against the variable's tms, and for a singleton domain fact whose
                              // variable has a required facet, infer the value from the singleton.
                              if(!domFact.m_binding.util_unconstrained_domain_p()) {                                                                                                                           
                                  
                                  ddbMatchFact(domFact);
                                  tmsc_trigger singletonTrigger = domFact.tms_get_singleton_trigger_no_create();
                                  if(null != singletonTrigger)
                                      singletonTrigger.activateUserDomainFact(domFact.ddb_get_variable().ddb_get_ddb().ddb_get_tms());
                                  if(newFact)
                                      ddbAddDomainInferences(domFact);
                                  if(domFact.isSingletonDomainFact()) {
                                      ddbc_c_variable cVar = (ddbc_c_variable) domFact.ddb_get_variable();
                                      ddbi_fact requiredFacetFact = cVar.ddbx_get_property(ddbc_facet.C_REQ_P);
                                      if(requiredFacetFact != null) {
                                          ((ddbc_norm_c_variable) cVar).ddbx_infer_val_from_singleton(requiredFacetFact);
                                      }
                                                                                                                                    
                                  }
                              }
                              else {   
                                  // Unconstrained domain outside a DdbcDynamicDomainPO: match only
                                  // with a positive UDS number; otherwise propagate any existing
                                  // singleton trigger inactive.
                                  if(!(domFact.po_find_po_p() instanceof DdbcDynamicDomainPO)) {
                                  ddbc_c_variable cVar = (ddbc_c_variable) domFact.ddb_get_variable();
                                  if(domFact.getUdsNumber().signum() > 0 ) {                                    
                                      ddbMatchFact(domFact); 
                                  } 
                                  else if(domFact.getUdsNumber().signum() <= 0) {
                                      tmsc_trigger singleton_trigger = domFact.tms_get_singleton_trigger_no_create();
                                      if(singleton_trigger != null) {
                                          singleton_trigger.tmsx_propagate_inactive(cVar.ddb_get_ddb().ddb_get_tms());                                     
                                      }
                                  }
                                  }
                                  else {
                                      // Unconstrained domain inside a DdbcDynamicDomainPO: this if
                                      // covers only the match call, so any existing singleton
                                      // trigger is propagated inactive whatever the UDS number.
                                      if(domFact.getUdsNumber().signum() > 0)                                    
                                      ddbMatchFact(domFact); 
                                      tmsc_trigger singleton_trigger = domFact.tms_get_singleton_trigger_no_create();
                                      if(singleton_trigger != null) {
                                          ddbc_c_variable cVar = (ddbc_c_variable) domFact.ddb_get_variable();
                                          singleton_trigger.tmsx_propagate_inactive(cVar.ddb_get_ddb().ddb_get_tms());                                     
                                      }                                      
                                  }
                              }
                                                                                      
                          }
                          finally {
                          pmsw pms = ddb_get_pmsw();
                          pms.pms_do_agenda();                                                
                          ddbx_tms_msg_continue();
                      }                                        
                  }
                      i++;
                  }                
              }            
              finally {
                  factsToBeMatched.clear();
                  ddbx_process_tms_msgs();               
              }                    
    }
    
    /**
     * One UDC pass: collect, rematch existing facts without inferences, then new facts with
     * inferences. Collection empties both the UDC queue and the re-initialization stack, so a true
     * result means matching refilled one of them and another pass has work.
     */
    public boolean processUdcFacts() {
  	    boolean newAgendaCreated = false;                
        Set<ddbc_rd_fact> factsToBeMatched= new HashSet<ddbc_rd_fact>();
        Set<ddbc_rd_fact> newFactsAdded = new HashSet<ddbc_rd_fact>();
        getFactsToBeMatchedForUDCForAllCvars(this,factsToBeMatched,newFactsAdded);
        if(null != factsToBeMatched && !factsToBeMatched.isEmpty()) {
            matchFacts(factsToBeMatched,false);                    
        }              
        if(null != newFactsAdded && !newFactsAdded.isEmpty())
            matchFacts(newFactsAdded,true);           
        // re-check the queue for new cVars added during propagation.
        UniqueStack<tmsi_fact> udcQueue = m_tms.getUdcQueue(); 
        if(udcQueue != null && !udcQueue.empty())
            newAgendaCreated = true;
        if (setOfCvarsForReInitialization != null && !setOfCvarsForReInitialization.empty()) {
            newAgendaCreated = true;
        }        	    
    return newAgendaCreated;
    }
    
    /**
     * True only when the fact's variable, its ddb and that ddb's tms all exist and the tms reports
     * a real UDS change; the fact must be a TmsPoFactImpl or the cast throws ClassCastException.
     */
    private boolean hasUdsReallyChanged(ddbi_fact ddbFact){
        ddbc_variable cVar = ddbFact.ddb_get_variable();
        if(null != cVar){
            ddbc ddb = cVar.ddb_get_ddb();
            if(ddb != null){
                tmsc tms = ddb.ddb_get_tms();
                if(tms != null){
                    return tms.hasUdsReallyChanged((TmsPoFactImpl)ddbFact);
                }
            }            
        }
        return false;
    }
    
    /**
     * Same precondition as getUdcPrimeNumberService: a KBO manager must have been set.
     */
    public int getUdsIndex(tmsc_justification justificaiton) {
        return this.getKBOManagerRef().getUdsIndex(justificaiton);
    }
    
    /**
     * Throws away pending UDS work: the tms UDS queue and the re-initialization stack are cleared
     * without being processed.
     */
    public void cleanUdsQueue(){
        m_tms.cleanUdsQueue();
        if (null != setOfCvarsForReInitialization)
            setOfCvarsForReInitialization.clear();
        
    }
  
}
