package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb.DdbcDynamicDomainPO;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_ed_fact;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_dnn_index;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_spn_index;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poi_author;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

              /**
               * Per-DNN runtime state is kept in arrays indexed by kbrt_pms_get_node_index().
               * Every DNN that can be evaluated or allocated needs an index within the bounds of
               * m_dnns and the count and time arrays.
               */
              public class pmsc implements java.io.Serializable, cleanable {
   protected trcc m_trc;
  protected ddbc m_ddb;
  private kbrti_pms_control m_control;
  private pmsc_dnn [] m_dnns;
  private int [] m_dnn_cnd_count;
  private int [] m_dnn_cnd_aux_count;  //used to trigger threshold detection of some type of events
  private long [] m_dnn_cnd_time;
  public boolean m_profiling_flag;
  protected int [][] m_dnn_profiling_counts;
  protected long [][] m_dnn_profiling_times;
  protected long m_dnn_prof_times_in_cstr_action = 0;
  public boolean m_cstr_action_profiling_flag;

  boolean m_performance_trace_p;

   private void mapDnnLeft( kbrti_pms_dnn dnn, pmsc_dnn_mem rdnn_mem, boolean old_p,
   kbrti_pms_node l_pred, pmsc_dnn_mem ldnn_mem ) {
     if(ldnn_mem.m_propagated_p) {
        // A memory whose tuple is inactive is still joined if it qualifies through a user domain
        // fact. The left memory supplies the head fact and the right tuple becomes the tail.
        if(ldnn_mem.m_tuple.tms_active_p() || requiresUdsActivation(ldnn_mem.m_tuple) )  {
          ddbi_fact lfact = (ddbi_fact) ldnn_mem.m_tuple.first();
          pmsx_legal_spn_dnn( dnn, lfact, rdnn_mem.m_tuple, old_p );
        }
        //Make the memory available again (Unless the ancestor is also active)
	    // for deactivation
        else if(!ldnn_mem.m_tuple.tms_active_p()) {
          // The memory is marked unpropagated and registered again with its predecessor node, so
          // that a later activation can map it once more.
          ldnn_mem.m_propagated_p = false;
	      pmsx_register_dnn_tam(l_pred, ldnn_mem); 
        }
      }
    }
  
  protected void pmsx_map_dnn_left(  kbrti_pms_dnn dnn, pmsc_dnn_mem rdnn_mem, boolean old_p ) {
            // get the left predecessor node
    kbrti_pms_node l_pred = dnn.kbrt_pms_get_left_predecessor();
    // A DNN join of this kind requires a DNN as its left predecessor. Any other node type is an
    // internal error.
    if (l_pred == null  ||  !( l_pred instanceof kbrti_pms_dnn ))
      throw new exc_internal_error("pmsx_map_dnn_left -l_pred", dnn,dnn,l_pred);
    
   if(dnn.kbrt_pms_get_idx_cnd_p()) {
      // hit relay index, only map compatible 
	// conclusions of parent
      kbrtc_pms_dnn_index lidx = (kbrtc_pms_dnn_index)dnn.kbrt_pms_get_left_index();
      
      kbrtc_pms_dnn_index ridx = (kbrtc_pms_dnn_index)dnn.kbrt_pms_get_right_index();
      // The key is taken from the right memory through the right index. It is then used to look up
      // the left predecessor's memories under the left index number.
      Object tkey = pmsc_trigger_iseq.pms_trigger_key_1(ridx, rdnn_mem);

      
      Enumeration mems = pmsx_get_dnn_mems_i3(lidx.kbrt_pms_index_no(), 
                                      (kbrti_pms_dnn) l_pred, tkey);
      
  
      // Map the right memory to all compatible left memories
      while (mems.hasMoreElements()) {
        pmsc_dnn_mem ldnn_mem = (pmsc_dnn_mem)mems.nextElement();
		  mapDnnLeft( dnn, rdnn_mem, old_p, l_pred, ldnn_mem );
      }

      
    } else {     // no relay index present, just map each conclusion of parent  
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator( (kbrti_pms_dnn)l_pred );
      pmsc_dnn_mem ldnn_mem;
      // Map the right memory to all left memories
      while (mem_iterator.hasNext()) {
        ldnn_mem = (pmsc_dnn_mem)mem_iterator.next();
		  mapDnnLeft( dnn, rdnn_mem, old_p, l_pred, ldnn_mem );
      }
    }
  }


  /** @param dnn   a dnn that has just fired and this is the system's reaction
   * @param fact  the fact whose arrival caused the firing
   * @param tail  the remainder of the trigger
   * @return true if dnn's cnd is TRUE or absent
   * Note: This routine also takes care of collecting profiling data
   */
  protected boolean pmsx_eval_fact_trigger_p( kbrti_pms_dnn dnn, ddbi_fact fact, tmsc_trigger_int tail )
  {
    eval_code_handle dnn_code = (eval_code_handle)dnn.kbrt_pms_get_code();
    boolean result;

    if (dnn_code != null) {
      // This timed path runs if either profiling or performance tracing is on. The level-5 trace
      // of the evaluation is written only on the untimed path. The elapsed time is in milliseconds
      // and includes fetching and returning the evaluator info.
      if(m_profiling_flag || m_performance_trace_p) {
	long t0 = System.currentTimeMillis();

	eval_evaluator_info eval_info = pmsx_get_eval_info();
	// The evaluator info is always returned, even if evaluation throws. In that case the exception
	// propagates and no statistics are recorded.
	try {
	  dnn_code.eval_evaluate(eval_info, fact, tail, false);
	  result = eval_info.eval_get_result();
	}
	finally {
	  pmsx_unget_eval_info( eval_info );
	}
	long dt = System.currentTimeMillis() - t0;
        int dnn_index = dnn.kbrt_pms_get_node_index();
        
	//Collect overall statistics about # of evaluations that have been done.
            m_dnn_cnd_count[dnn_index]++;
            // The auxiliary count grows in both modes, but it is reset only by the threshold
            // check, which runs only under performance tracing.
            m_dnn_cnd_aux_count[dnn_index]++;
            m_dnn_cnd_time[dnn_index] += dt;
            if(m_profiling_flag) {
              // Row 2 of the counts holds evaluations and row 3 holds true results. Row 0 of the
              // times holds the accumulated milliseconds.
              m_dnn_profiling_counts[2][dnn_index]++;
              m_dnn_profiling_times[0][dnn_index] += dt; 
                    // do some optional data collection
              if(result) m_dnn_profiling_counts[3][dnn_index]++;
              if (m_cstr_action_profiling_flag)
                m_dnn_prof_times_in_cstr_action += dt;
            }
            if (m_performance_trace_p) {
		  if (pmsx_dnn_cnd_threshold_p(dnn_index))
                pmsx_trc_msg_dnn_cnd_count(m_trc, m_control, dnn);
            }
      }
      else {
	eval_evaluator_info eval_info = pmsx_get_eval_info();
	try {
	  dnn_code.eval_evaluate(eval_info, fact, tail, false);
	  result = eval_info.eval_get_result();
	}
	finally {
	  pmsx_unget_eval_info( eval_info );
	}

	if (pmsx_trc_msg_needed_p(m_trc, 5, null))
	  pmsx_trc_eval_code(m_trc, dnn, fact, tail, result);
      }
    }
    else {
      if (pmsx_trc_msg_needed_p(m_trc, 5, null))
	pmsx_trc_eval_code(m_trc, dnn, fact, tail, true);
      result = true;    // no condition == always true
    }
	    
    return result;
  }
  
  private boolean pmsx_dnn_cnd_threshold_p(int dnn_index) {

	 /* true once every 5000 evaluations of the dnn's condition; the auxiliary count is reset then */
	  if(m_dnn_cnd_aux_count[dnn_index] > 4999) {
		  m_dnn_cnd_aux_count[dnn_index] = 0;
		  return  true;
	  }
	  return false;


	  }

  protected void pmsx_map_an_right(  kbrti_pms_dnn dnn, pmsc_dnn_mem lan_dnn, boolean old_p ) {
            // get the right predecessor node
    kbrti_pms_node r_pred = dnn.kbrt_pms_get_right_predecessor();
    // The right predecessor must be a DNN, or an internal error is thrown.
    if (r_pred == null  ||  !( r_pred instanceof kbrti_pms_dnn ))
      throw new exc_internal_error("pmsx_map_an_right - r_pred", dnn,dnn,r_pred);
    
    if(dnn.kbrt_pms_get_idx_cnd_p()) {
      // hit relay index, only map compatible 
	// conclusions of parent
      kbrtc_pms_dnn_index lidx = (kbrtc_pms_dnn_index)dnn.kbrt_pms_get_left_index();
      
      kbrtc_pms_dnn_index ridx = (kbrtc_pms_dnn_index)dnn.kbrt_pms_get_right_index();
      // The key is taken from the left memory through the left index. It selects only the
      // compatible memories of the right predecessor.
      Object tkey = pmsc_trigger_iseq.pms_trigger_key_1( lidx,lan_dnn );

      
      Enumeration mems = pmsx_get_dnn_mems_i3(ridx.kbrt_pms_index_no(), 
                                      (kbrti_pms_dnn) r_pred, tkey);
      
  
      // Map the left memory to all compatible right memories
      while (mems.hasMoreElements()) {
        pmsc_dnn_mem rdnn_mem = (pmsc_dnn_mem)mems.nextElement();
		  mapAlphaNoodeRight( dnn, lan_dnn, old_p, r_pred, rdnn_mem );
      }
    }
    else {      // no relay index present, just map each conclusion of parent
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator( (kbrti_pms_dnn)r_pred );
      pmsc_dnn_mem rdnn_mem;

      while (mem_iterator.hasNext()) {
        rdnn_mem = (pmsc_dnn_mem)mem_iterator.next();

	    mapAlphaNoodeRight( dnn, lan_dnn, old_p, r_pred, rdnn_mem );
      }
    }
  }
  
  private void mapAlphaNoodeRight( kbrti_pms_dnn dnn, pmsc_dnn_mem lan_dnn, boolean old_p, 
                             kbrti_pms_node r_pred, pmsc_dnn_mem rdnn_mem) {
     if(rdnn_mem.m_propagated_p) {
        // This mirrors mapDnnLeft. Here the head fact comes from the left alpha memory and the
        // tail is the right memory's tuple.
        if(rdnn_mem.m_tuple.tms_active_p() || requiresUdsActivation(rdnn_mem.m_tuple))  {
          ddbi_fact lfact = (ddbi_fact) lan_dnn.m_tuple.first();
          pmsx_legal_spn_dnn( dnn, lfact, rdnn_mem.m_tuple, old_p );
        }
        //Make the memory available again. (Unless the ancestor is also active)
	    // for deactivation
        else if(!rdnn_mem.m_tuple.tms_active_p()) {
          rdnn_mem.m_propagated_p = false;
	      pmsx_register_dnn_tam(r_pred, rdnn_mem); 
        }
     }
   }
  
	/*
	 * This method  contains validation logic for Uds.
	 */
	   private boolean requiresUdsActivation(tmsc_trigger_int trigger) {
	  		// This is true only when user domain calculation is on, no ddbi_fact in the trigger is
	  		// inactive, and at least one rd fact has a DdbcDynamicDomainPO. An empty trigger, or a
	  		// trigger with no such fact, gives false.
	  		if(engine_settings.isUserDomCalcActive()) {
	  			boolean hasOneOrMoreUserDomainFact = false;
	        	Enumeration triggerElements = trigger.elements(); 
	        	while (triggerElements.hasMoreElements()) {
	        		tmsi_fact triggerFact = (tmsi_fact)triggerElements.nextElement();	
	        		// Reject trigger if there is any non-actived fact involved. 
	        		if(triggerFact instanceof ddbi_fact && !triggerFact.tms_active_p()) return false;
	        		// Flag facts whose PO is a dynamic (user) domain.
					if(triggerFact instanceof ddbc_rd_fact && (((ddbc_rd_fact)triggerFact).po_find_po_p() instanceof DdbcDynamicDomainPO))
						hasOneOrMoreUserDomainFact=true;
	        	}
	        	// Accept if there is at least one user domain fact.
	        	if(hasOneOrMoreUserDomainFact) return true;
	        }
	    	return false;
    }
  /**
   * Called once the left and right hand side of a DNN has been activated.
   * Now the CND has to be evaluated to figure out what we need to do.
   *
   * @param dnn_mem_source this is the memory in which the dynamic information
   *   of a DNN is stored.
   * @param old_p indicates if the arrival of the right side is not new; an
   *   existing memory is then reactivated instead of allocating a new one.
   */
  protected void pmsx_legal_dnn( kbrti_pms_dnn dnn, pmsc_dnn_mem dnn_mem_source, boolean old_p ) {
    ddbi_fact fact = (ddbi_fact) dnn_mem_source.m_tuple.first();
    tmsc_trigger_int tail = (tmsc_trigger_int) dnn_mem_source.m_tuple.rest();
    // An empty tail is treated as no tail, so the lookup and allocation fall back to the singleton
    // trigger of the fact.
    if (tail.length() == 0)
      tail = null;
    // For a repeated arrival, an existing memory is reactivated without evaluating the condition
    // again. The condition is evaluated only if no memory is found.
    if (old_p) {
      pmsc_dnn_mem dnn_mem = pmsx_find_dnn_mem( dnn, fact, tail );
      if (dnn_mem != null)
        pmsx_activate_mem( dnn, dnn_mem );
      else if (pmsx_eval_fact_trigger_p( dnn, fact, tail ))
        pmsx_allocate_mem( dnn, fact, tail );
    }
    else if (pmsx_eval_fact_trigger_p( dnn, fact, tail ))
      pmsx_allocate_mem( dnn, fact, tail );
  }

   /**
   * This routine creates either a terminal or non-terminal memory for the
   * consequent of a DNN.
   *
   * @param dnn the DNN that hold the scripts which indicate what to do
   *   with the new facts
   * @param fact the newly arrived fact
   * @param tail the remainder of the trigger
   */
  protected void pmsx_allocate_mem( kbrti_pms_dnn dnn, ddbi_fact fact, tmsc_trigger_int tail ) {
    // The user domain check runs only for multi-fact triggers. A single fact is never rejected
    // here.
    if( tail!=null && !isValidUdsTrigger(fact,tail)){
	 	 return ;
	 }
    // A terminal memory uses a tmsc_trigger and is also put on the agenda. A non-terminal memory
    // uses a tmsc_trigger_int and is only pushed and propagated.
    if (dnn.kbrt_pms_dnn_terminal_p()) {
      pmsc_terminal_dnn_mem dnn_mem;

          // Construct the trigger for a new terminal memory, build the
          // memory, then push it, propagate it and put it on the agenda.
      if( tail!=null) {
        tmsc_trigger tuple = new tmsc_trigger( m_ddb.ddb_get_tms( ), fact, tail);
	int i = dnn.kbrt_pms_get_node_index();
        dnn_mem = new pmsc_terminal_dnn_mem( tuple, m_dnns[i] );
      } else {
        tmsc_trigger tuple;
        tuple = fact.tms_get_singleton_trigger( m_ddb.ddb_get_tms()  );
	int i = dnn.kbrt_pms_get_node_index();
        dnn_mem = new pmsc_terminal_dnn_mem( tuple, m_dnns[i] );
      }

      if (pmsx_trc_msg_needed_p(m_trc, 4, null)) {
	trc_msg_in msg;
	msg = pmsx_begin_trc_msg(m_trc, 4, 422, null, dnn.get_uid(), null, null, null);
	if (fact != null)
	  pmsx_add_fact_msg(msg, fact);
	if (tail!=null) {
	  Enumeration facts = tail.elements();
	  while (facts.hasMoreElements()) {
	    ddbi_fact tfact = (ddbi_fact)facts.nextElement();
	    pmsx_add_fact_msg(msg, tfact);
	  }
	}
	pmsx_end_trc_msg(m_trc, msg);
      }

      // The memory is pushed onto the DNN before it is propagated, and it goes onto the agenda
      // last.
      pmsx_push_dnn_mems( dnn, dnn_mem );
      pmsx_propagate_dnn( dnn, dnn_mem, false );
      pmsx_push_agenda( dnn ,dnn_mem );
    }
    else {
      pmsc_dnn_mem dnn_mem;

      if( tail!=null) {
	 tmsc_trigger_int tuple = new tmsc_trigger_int( fact, tail, m_ddb.ddb_get_tms());
         int i = dnn.kbrt_pms_get_node_index();
	 dnn_mem = new pmsc_dnn_mem( tuple, m_dnns[i] );
      } else  { 
	 tmsc_trigger_int tuple = fact.tms_get_singleton_trigger(m_ddb.ddb_get_tms() );
          int i = dnn.kbrt_pms_get_node_index();
	  dnn_mem = new pmsc_dnn_mem( tuple, m_dnns[i] );
      }    
      if (pmsx_trc_msg_needed_p(m_trc, 4, null)) {
	trc_msg_in msg;
	msg = pmsx_begin_trc_msg(m_trc, 4, 422, null, dnn.get_uid(), null, null, null);
	if (fact != null)
	  pmsx_add_fact_msg(msg, fact);
	if (tail!=null) {
	  Enumeration facts = tail.elements();
	  while (facts.hasMoreElements()) {
	    ddbi_fact tfact = (ddbi_fact)facts.nextElement();
	    pmsx_add_fact_msg(msg, tfact);
	  }
	}
	pmsx_end_trc_msg(m_trc, msg);
      }

      pmsx_push_dnn_mems   ( dnn, dnn_mem );
      pmsx_propagate_dnn( dnn, dnn_mem, false );
    }
 }
//  * This method contains an extra validation logic for Uds. Invoked before allocating a memory.
//  * Based on the number of UserDomainFacets users would have asserted a trigger may be a valid or invalid one.
//  * @param Object fact
//  * @param tmsc_trigger_int agendaTrigger
//  * @return boolean
  private boolean isValidUdsTrigger(ddbi_fact fact,tmsc_trigger_int agendaTrigger) {
	  // With user domain calculation off, every trigger is valid.
	  if(engine_settings.isUserDomCalcActive()){	  	 
		  Enumeration facts = agendaTrigger.elements();
		  Set<UdsNumber> absenceOfPrimeNumbers = new HashSet<UdsNumber>();
		  Set<UdsNumber> presenceOfPrimeNumbers = new HashSet<UdsNumber>();
		  // The head fact only seeds the two sets. Rejection is decided while walking the tail, in
		  // trigger order.
		  checkForDisjointSpace(absenceOfPrimeNumbers,presenceOfPrimeNumbers, fact);
		  while (facts.hasMoreElements()) {
			  Object factObject = facts.nextElement();
			  boolean result  = checkForDisjointSpace(absenceOfPrimeNumbers,presenceOfPrimeNumbers, factObject);
			  if(!result){
				  return false;
			  }		      
		  }		
	  }
	  return true;
  }
//Collects the prime numbers of the fact and returns false if present and absent numbers overlap.
  private boolean checkForDisjointSpace(Set<UdsNumber> absenceOfPrimeNumbers,
			Set<UdsNumber> presenceOfPrimeNumbers, Object factObject) {
				  // Only rd facts that are not ed facts take part. A fact of another type, or one
				  // whose author is not a UserDomainFacetHelper, passes without changing either
				  // set.
				  if(factObject instanceof ddbc_rd_fact && !(factObject instanceof ddbc_ed_fact)){
					  ddbc_rd_fact triggerFact = (ddbc_rd_fact)factObject;
					  poc_po factPO =  triggerFact.po_find_po_p();
					  poi_author author =  factPO.po_get_author();
					  if(author instanceof UserDomainFacetHelper){
						  UserDomainFacetHelper facetHelper = (UserDomainFacetHelper) factPO.po_get_author();						
						  //user device case.
						  if(factPO instanceof DdbcDynamicDomainPO){
							  // For a dynamic domain, the numbers already present are removed from
							  // its mapped set. If nothing is left, the trigger is rejected.
							  // Example: presence {2,3} and mapped {3} leave an empty set, so the
							  // result is false. Because the sets build up fact by fact, the
							  // outcome can depend on the order of the facts.
							  Set<UdsNumber> currentSet = facetHelper.getMappedPrimeNumbers((DdbcDynamicDomainPO)factPO); 							 
							  if(null!=currentSet ){
								  currentSet.removeAll(presenceOfPrimeNumbers);
								  if(currentSet.isEmpty()){
									  return false;
								  }
								  absenceOfPrimeNumbers.addAll(currentSet);
							  }
							  
						  } else {
							  //normal device case.							 
							  Set<UdsNumber> currentSet = triggerFact.getFactorsOfUdsNumber();							  
							  if(currentSet!=null)presenceOfPrimeNumbers.addAll(currentSet);
						  }
						  
						  // Once both sets are non-empty, any number that is both present and
						  // absent rejects the trigger. Example: presence {2,3} and mapped {3,5}
						  // leave absence {5}. A later fact with factors {5} makes presence
						  // {2,3,5}, the intersection is {5}, and the result is false.
						  if(!DataUtil.isNullorEmpty(absenceOfPrimeNumbers) && !DataUtil.isNullorEmpty(presenceOfPrimeNumbers)){
							  HashSet<UdsNumber> intersection = new HashSet<UdsNumber>(presenceOfPrimeNumbers);
							  intersection.retainAll(absenceOfPrimeNumbers);
							  if(intersection.size()>0 ){
								  return false;
							  }
						  }					  
					  }				  
				  }
				  return true;
			  }
  
						 
  protected void pmsx_map_spn_right_spn( kbrti_pms_dnn dnn, pmsc_spn_mem lspn_mem, boolean old_p ) {
            // get the right predecessor node
    kbrti_pms_node r_pred;
    
    r_pred = dnn.kbrt_pms_get_right_predecessor();
    // The right predecessor must be an SPN, or an internal error is thrown.
    if (r_pred == null  ||  !( r_pred instanceof kbrti_pms_spn ))
      throw new exc_internal_error("pmsx_map_spn_right_spn - r_pred",
                              dnn, dnn, r_pred);
    
    if(dnn.kbrt_pms_get_idx_cnd_p()) {
      // hit relay index, only map compatible 
   	// conclusions of parent

     kbrtc_pms_spn_index ridx = (kbrtc_pms_spn_index)dnn.kbrt_pms_get_right_index();
      
     int ridx_no = ridx.kbrt_pms_index_no();
        
     kbrtc_pms_spn_index lidx = (kbrtc_pms_spn_index)dnn.kbrt_pms_get_left_index();
     // The left fact, keyed by the left index, selects the right SPN memories stored under the
     // right index number.
     Object fkey = pmsc_fact_iseq.pms_fact_key(lidx, lspn_mem.m_fact);

     Enumeration  mems = pmsx_get_spn_mems(ridx_no, (kbrti_pms_spn) r_pred,  fkey);

      
  
      // Map the left memory to all compatible right memories
      while (mems.hasMoreElements()) {
        pmsc_spn_mem rspn_mem = (pmsc_spn_mem)mems.nextElement();
		  mapSpnRightSpn( dnn, lspn_mem, old_p, r_pred, rspn_mem );
      }
    }
    else {     // no relay index present, just map each conclusion of parent 
      Iterator mem_iterator = pmsx_get_spn_mem_iterator( (kbrti_pms_spn)r_pred );
        // Map the left memory to all right memories
      pmsc_spn_mem rspn_mem;
      while (mem_iterator.hasNext()) {
        rspn_mem = (pmsc_spn_mem)mem_iterator.next();

	   mapSpnRightSpn( dnn, lspn_mem, old_p, r_pred, rspn_mem );
      }
    }
  }

   private void mapSpnRightSpn( kbrti_pms_dnn dnn, pmsc_spn_mem lspn_mem, boolean old_p, 
                                kbrti_pms_node r_pred, pmsc_spn_mem rspn_mem) {
     if(rspn_mem.m_propagated_p) {
       // An active right fact is joined as a singleton trigger behind the left fact. Unlike the
       // DNN joins, there is no user domain exception here.
       if(rspn_mem.m_fact.tms_active_p()) {
         tmsc_trigger_int rtuple;
         rtuple = rspn_mem.m_fact.tms_get_singleton_trigger( m_ddb.ddb_get_tms()  );
         pmsx_legal_spn_dnn( dnn, lspn_mem.m_fact, rtuple, old_p);
       }
       else if(!rspn_mem.m_fact.tms_active_p()) {
             // inactive fact: make the memory available again for deactivation
	       rspn_mem.m_propagated_p = false;
	       // The inactive right memory is registered again with its SPN predecessor, so that it
	       // can be mapped after reactivation.
	       pmsx_register_spn_mem_tam( r_pred, rspn_mem );
      }
     }
  }
  
  protected void pmsx_map_spn_left_spn( kbrti_pms_dnn dnn, pmsc_spn_mem rspn_mem, boolean old_p ) {
            // get the left predecessor node
    kbrti_pms_node l_pred;

    
    l_pred = dnn.kbrt_pms_get_left_predecessor();
    // The left predecessor must be an SPN, or an internal error is thrown.
    if (l_pred == null  ||  !( l_pred instanceof kbrti_pms_spn ))
      throw new exc_internal_error("pmsx_map_spn_left_spn - l_pred",
                              dnn, dnn, l_pred);
    
    if(dnn.kbrt_pms_get_idx_cnd_p()) {
      // hit relay index, only map compatible 
	// conclusions of parent
      kbrtc_pms_spn_index lidx;
      
      lidx = (kbrtc_pms_spn_index)dnn.kbrt_pms_get_left_index();
      int lidx_no = lidx.kbrt_pms_index_no();
   
      kbrtc_pms_spn_index ridx = (kbrtc_pms_spn_index)dnn.kbrt_pms_get_right_index();
      
      // The right fact, keyed by the right index, selects the left SPN memories stored under the
      // left index number.
      Object fkey = pmsc_fact_iseq.pms_fact_key(ridx, rspn_mem.m_fact);
 
      Enumeration mems = pmsx_get_spn_mems(lidx_no, (kbrti_pms_spn) l_pred,   fkey);

  
      // Map the right memory to all compatible left memories
      while (mems.hasMoreElements()) {
        pmsc_spn_mem lspn_mem = (pmsc_spn_mem)mems.nextElement();

	   mapSpnLeftSpn( dnn, rspn_mem, old_p, l_pred, lspn_mem );
      }
    }
   else {      // no relay index present, just map each conclusion of parent
     Iterator mem_iterator = pmsx_get_spn_mem_iterator( (kbrti_pms_spn)l_pred );
      // Map the right memory to all left memories
      pmsc_spn_mem lspn_mem;
      while (mem_iterator.hasNext()) {
        lspn_mem = (pmsc_spn_mem)mem_iterator.next();
	    mapSpnLeftSpn( dnn, rspn_mem, old_p, l_pred, lspn_mem );
      }
    }
  }


}
