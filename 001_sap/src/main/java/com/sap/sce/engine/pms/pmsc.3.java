package com.sap.sce.engine.pms;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_dnn_index;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_spn_index;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.tms.imp.tmsc_po_fact;
import com.sap.sxe.tms.imp.tmsc_s_fact;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.util.cleanable;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;

/** A partial matching structure (Rete-like network)
 *
 *  This class maintains the memory elements of the rule network.
 */
public class pmsc implements Serializable, cleanable
{
  /** Trace facility */
  protected trcc           m_trc ;

  /** The kbrti_pms network for this unique partial match structure */
  private kbrti_pms_control         m_control ;

  /** Fact memories, one instance per s-node in the network. */
  private pmsc_fact_iseq[]          m_spn_mems ;

  /** Tuple memories for the D-nodes of the network. */
  private pmsc_trigger_iseq[]       m_dnn_mems ;

  /** Counts pmsc_spn_mem objects contained in m_spn_mems. */
  private int[]           m_spn_count, m_spn_aux_count, m_spn_max_count ;

  /** Counts pmsc_dnn_mem objects contained in m_dnn_mems. */
  private int[]           m_dnn_count, m_dnn_aux_count, m_dnn_max_count ;

  /** Profiling */
  public boolean                  m_profiling_flag ;
  /* profile count, spn_index */
  protected int[][]         m_spn_profiling_counts ;
  /* profile count, dnn_index */
  protected int[][]         m_dnn_profiling_counts ;
  /* Trace memory consumption */
  boolean m_performance_trace_p ;

  /** Tests if the given fact has a memory in the given s-node.
     * @param spn The s-node whose memories are searched.
     * @param equivalent_fact Fact to be looked up.
     * @return true if a memory holding exactly this fact was found.
     */
  protected boolean pmsx_find_spn_mem_p(kbrti_pms_spn spn,
				     ddbi_fact equivalent_fact)
  {
    // Membership test based on the identity match done by pmsx_find_spn_mem.
    return pmsx_find_spn_mem(spn,equivalent_fact) != null ;
  }

  protected pmsc_spn_mem pmsx_find_spn_mem(kbrti_pms_spn spn,
				  ddbi_fact equivalent_fact)
  {
    // The keyed enumeration only narrows the candidates; the identity test below still decides the
    // match.
    java.util.Enumeration mems = pmsx_get_spn_mems(spn, equivalent_fact);
    while ( mems.hasMoreElements() )
    {
      pmsc_spn_mem spn_mem =
          (pmsc_spn_mem) mems.nextElement();
      // Memories are matched by identity with the fact object, not by equals(), so an equal but
      // distinct fact is not found.
      if ( equivalent_fact == spn_mem.m_fact )
        return spn_mem;
    }
    return null;
  }
  
  /** Enumerates all memories of the given s-node.

      @param spn The s-node.
  */
  @SuppressWarnings({"rawtypes"})
  Enumeration pmsx_get_spn_mems (kbrti_pms_spn spn)
  {
    // Profiling row 4 counts full scans of an s-node memory, while row 3 counts keyed lookups.
    if (m_profiling_flag)
    {
      final int spn_idx = spn.kbrt_pms_get_node_index();
      m_spn_profiling_counts[4][spn_idx]+=1;
    }
    return m_spn_mems[spn.kbrt_pms_get_node_index()].elements();
  }

  /** Iterates over all memories of the given s-node.

      @param spn The s-node.
  */
  Iterator pmsx_get_spn_mem_iterator(kbrti_pms_spn spn)
  {
    if (m_profiling_flag)
    {
      final int spn_idx = spn.kbrt_pms_get_node_index();
      m_spn_profiling_counts[4][spn_idx]+=1;
    }
    return m_spn_mems[spn.kbrt_pms_get_node_index()].iterator();
  }

  /**
   * Retrieves a memcursor for the given s-node - fact combo.
   * @param spn Selector for the umbrella memory set.
   * @param fact Selector for the actual fact memory set
   */
  Enumeration pmsx_get_spn_mems(kbrti_pms_spn spn, ddbi_fact fact)
  {
    if (m_profiling_flag)
    {
      final int spn_idx = spn.kbrt_pms_get_node_index();
      m_spn_profiling_counts[3][spn_idx]+=1;
    }
    return m_spn_mems[spn.kbrt_pms_get_node_index()]
          .key_elements(spn, fact) ;
  }

    /**
     * Gets the s-node memories for an index key combination and the given s-node.
     * @param index The selector for the key subset for the s-node fact set.
     * @param spn The s-node for which we are enumerating memories.
     * @param fact_key Key value for the selector of the actual facts.
     * @return Enumeration The desired s-node memories.
     */
    Enumeration pmsx_get_spn_mems(int index, kbrti_pms_spn spn,
                                  Object fact_key)
  {
    if (m_profiling_flag)
    {
      final int spn_idx = spn.kbrt_pms_get_node_index();
      m_spn_profiling_counts[3][spn_idx]+=1;
    }
    return m_spn_mems[spn.kbrt_pms_get_node_index()].key_elements(index,fact_key) ;
  }

  /** Adds a pmsc_spn_mem object to the memory of the given s-node,
     * updating the profiling and memory consumption counts.
   */
  void pmsx_push_spn_mems(kbrti_pms_spn spn, pmsc_spn_mem spn_mem)
  {
    final int spn_index = spn.kbrt_pms_get_node_index();
    // The memory is stored before any counting, so the counters never run ahead of the stored
    // memories.
    m_spn_mems[spn_index].push(spn, spn_mem) ;
    if (m_profiling_flag)
      m_spn_profiling_counts[0][spn_index]+=1;
    // These counts are kept only while the performance trace is on, so they cover only pushes made
    // in that state.
    if (m_performance_trace_p)
    {
      m_spn_count[spn_index]++;
      m_spn_aux_count[spn_index]++;
      if (m_spn_count[spn_index] > m_spn_max_count[spn_index])
        m_spn_max_count[spn_index] = m_spn_count[spn_index];
      if (pmsx_spn_count_threshold_p(spn_index))
        pmsx_trc_msg_spn_count(m_trc, m_control, spn, spn_mem.m_fact);
    }
  }

  private boolean pmsx_spn_count_threshold_p(int spn_index)
  {
    // The auxiliary counter acts as a period counter: the push that brings it to 100 resets it to
    // 0, so a trace message is written on every 100th push.
    if (m_spn_aux_count[spn_index] > 99)
    {
      m_spn_aux_count[spn_index] = 0;
      return true;
    }
    return false;
  }

  /** Marks the fact memory as propagated and propagates it to all
      successors of the given s-node.

   @param spn The s-node where the propagation happens.

   @param spn_mem A fact mem executing its propagation through the
   given s-node
   */
  protected void pmsx_propagate_spn(kbrti_pms_spn spn,
			pmsc_spn_mem spn_mem, boolean old_p)
  {
    // The memory is marked propagated and its pending activation message is dropped before the
    // successors run, so a later activation does not propagate it a second time.
    spn_mem.m_propagated_p = true ;
    if (spn_mem.m_registered_tam_p)
      spn_mem.tms_unregister_tam() ;    
    if (m_profiling_flag)
    {
      int spn_index = spn.kbrt_pms_get_node_index();
      m_spn_profiling_counts[2][spn_index]++;
    }

    java.util.Enumeration succs = spn.kbrt_pms_get_node_successors();
    while ( succs.hasMoreElements() )
    {
      kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
      // Every successor of an s-node is cast to a D-node, so a successor of any other node type
      // fails here.
      pmsxx_propagate_spn(spn, succ, spn_mem, old_p);
    }
  }

  /** Propagates a fact memory from an s-node to one successor,
      depending on the type of the successor node.
   */
  protected void pmsxx_propagate_spn ( kbrti_pms_spn sender,
				     kbrti_pms_dnn dest,
				     pmsc_spn_mem fact,
				     boolean old_p)
  {
    int dest_dnn_type = dest.kbrt_pms_get_dnn_type() ;
    kbrti_pms_node l_pred = dest.kbrt_pms_get_left_predecessor() ;
    kbrti_pms_node r_pred = dest.kbrt_pms_get_right_predecessor() ;
    // Dispatch is on the destination's node type. Which side is mapped depends on whether the
    // sender is the left or the right predecessor, compared by identity. A sender that matches
    // neither side does nothing, and an unknown type raises an internal error.
    switch ( dest_dnn_type )
      {
      case 10 :
        pmsx_legal_spn_dnn(dest, fact.m_fact,null, old_p);
        break ;
      case 20 :
	if (sender == l_pred)
          pmsx_map_spn_right(dest, fact, old_p) ;
        break ;
      case 21 :
	if (sender == l_pred)
          pmsx_map_spn_right_spn(dest, fact, old_p) ;
	else if (sender == r_pred)
          pmsx_map_spn_left_spn(dest, fact, old_p) ;
        break ;
      case 22 :
	// This branch acts only when the same s-node is both the left and the right predecessor; in
	// that case the fact is mapped against both sides.
	if (sender == l_pred && sender == r_pred)
	  {
            pmsx_map_spn_right_spn(dest, fact, old_p) ;
            pmsx_map_spn_left_spn(dest, fact, old_p) ;
	  }
        break ;
      default : 
	throw new exc_internal_error
	  ( "pmsxx_propagate_spn - econd", sender, dest, fact ) ;
      }
  }

  /** Maps a left fact memory against the memories of the right
      D-node predecessor of the given D-node.
   */
  protected void pmsx_map_spn_right(kbrti_pms_dnn dnn, 
				    pmsc_spn_mem lspn_mem,
				    boolean old_p)
  {
    kbrti_pms_node r_pred = dnn.kbrt_pms_get_right_predecessor() ;
    // This mapping needs a D-node as the right predecessor; any other case is treated as an
    // internal error.
    if ( r_pred == null || !(r_pred instanceof kbrti_pms_dnn))
      throw new exc_internal_error
	( "pmsx_map_spn_right - r_pred", dnn, r_pred ) ;
      // With an indexed condition, the left fact is turned into a key through the left index, and
      // only the right memories under that key are visited. Without one, every right memory is
      // scanned.
      if ( dnn.kbrt_pms_get_idx_cnd_p() )
        {
	  kbrtc_pms_dnn_index ridx =
	    (kbrtc_pms_dnn_index) dnn.kbrt_pms_get_right_index() ;
          int ridx_no = ridx.kbrt_pms_index_no() ;
	  kbrtc_pms_spn_index lidx =
	    (kbrtc_pms_spn_index) dnn.kbrt_pms_get_left_index() ;
          Object fkey = pmsc_fact_iseq.pms_fact_key(lidx, lspn_mem.m_fact) ;
          java.util.Enumeration mems =
            pmsx_get_dnn_mems_i3(ridx_no, (kbrti_pms_dnn) r_pred, fkey) ;
          while (mems.hasMoreElements())
            {
              pmsc_dnn_mem rdnn_mem =
		(pmsc_dnn_mem) mems.nextElement() ;
              mapSimplePatternNodeRight(dnn, lspn_mem, old_p, r_pred,
					rdnn_mem);
            }
        }
     else
     {
        java.util.Iterator mem_iterator =
          pmsx_get_dnn_mem_iterator((kbrti_pms_dnn) r_pred);
        while (mem_iterator.hasNext())
        {
          pmsc_dnn_mem rdnn_mem =
              (pmsc_dnn_mem) mem_iterator.next();
          mapSimplePatternNodeRight(dnn, lspn_mem, old_p, r_pred, rdnn_mem);
        }
      }
  }

    private void mapSimplePatternNodeRight(kbrti_pms_dnn dnn,
                                           pmsc_spn_mem lspn_mem,
                                           boolean old_p, kbrti_pms_node r_pred,
                                           pmsc_dnn_mem rdnn_mem)
    {
      // Only right memories that have already propagated take part. An inactive tuple that needs
      // no activation is set back to unpropagated and registered for an activation message, so it
      // is joined again once it becomes active.
      if (rdnn_mem.m_propagated_p)
      {
        tmsc_trigger_int mTuple = rdnn_mem.m_tuple;
        if (mTuple.tms_active_p() || requiresUdsActivation(mTuple))
          pmsx_legal_spn_dnn(dnn, lspn_mem.m_fact,
                             mTuple, old_p);
        else if (! mTuple.tms_active_p())
        {
          rdnn_mem.m_propagated_p = false;
          pmsx_register_dnn_tam(r_pred, rdnn_mem);
        }
      }
    }


  /** Registers the tuple memory for an activation message,
      unless it is already registered.
   */
  @SuppressWarnings({"rawtypes"})
  protected void pmsx_register_dnn_tam(kbrti_pms_node node,
					 pmsc_dnn_mem dnn_mem)
  {
    // Registration is skipped when the memory is already registered, so calling this twice is
    // harmless.
    if (! dnn_mem.m_registered_tam_p)
      {
        tmsc_trigger_int mTuple = dnn_mem.m_tuple;
        mTuple.tms_register_activation_msg(dnn_mem) ;
      }
  }


  /** Activates the existing memory for the fact and tail in the given
     D-node, or allocates a new one if the fact trigger evaluates to true.
   */
  @SuppressWarnings({"rawtypes"})
  protected void pmsx_legal_spn_dnn(kbrti_pms_dnn dnn,
                                    ddbi_fact fact, tmsc_trigger_int tail,
                                    boolean old_p)
  {
    // For an old fact, an existing memory for the same fact and tail is reactivated instead of
    // evaluating the trigger again, so no duplicate memory is allocated. When old_p is false the
    // lookup is skipped, and a true trigger always allocates.
    if (old_p)
    {
      pmsc_dnn_mem dnn_mem = pmsx_find_dnn_mem(dnn, fact, tail);
      if ( dnn_mem != null )
        pmsx_activate_mem(dnn, dnn_mem);
      else if (pmsx_eval_fact_trigger_p(dnn, fact, tail))
        pmsx_allocate_mem(dnn, fact, tail);
    }
    else
    {
      if ( pmsx_eval_fact_trigger_p(dnn, fact, tail) )
        pmsx_allocate_mem(dnn, fact, tail);
    }
  }
  /** Finds equivalent fact trigger in given D-node.
     @param dnn Find trigger in this given D-node
     @param fact The fact part of the desired tuple trigger.
     @param tail The tail part of the desired fact trigger.
     @return The matching memory, or null if there is none.
   */
  @SuppressWarnings({"rawtypes"})
  protected pmsc_dnn_mem pmsx_find_dnn_mem(kbrti_pms_dnn dnn,
                                         ddbi_fact fact, tmsc_trigger_int tail)
  {
    // A fact without tail is matched through its singleton trigger.
    tmsc_trigger sgltn_trigger = null;
    // Only s-facts and po-facts have a singleton trigger, and it is fetched without creating one.
    if (fact instanceof tmsc_s_fact)
      sgltn_trigger = ((tmsc_s_fact) fact).tms_get_singleton_trigger_no_create();
    else if (fact instanceof tmsc_po_fact)
      sgltn_trigger = ((tmsc_po_fact) fact).tms_get_singleton_trigger_no_create();
    // With no tail and an existing singleton, the match is identity with that singleton trigger.
    // Otherwise the head and rest of each tuple are compared by identity with fact and tail, so a
    // null tail matches a tuple whose rest is null.
    if (tail == null && sgltn_trigger != null)
    {
      java.util.Enumeration mems =
        pmsx_get_dnn_mems_2(dnn, fact, tail);
      while ( mems.hasMoreElements() )
      {
        pmsc_dnn_mem dnn_mem =
	  (pmsc_dnn_mem) mems.nextElement();
        if (dnn_mem.m_tuple == sgltn_trigger)
 	  return dnn_mem;
      }
    }
    else
    {
      java.util.Enumeration mems =
        pmsx_get_dnn_mems_2(dnn, fact, tail);
      while ( mems.hasMoreElements() )
      {
        pmsc_dnn_mem dnn_mem =
	  (pmsc_dnn_mem) mems.nextElement();
        ddbi_fact aux_fact = (ddbi_fact) dnn_mem.m_tuple.first();
        tmsc_trigger_int aux_tail = (tmsc_trigger_int) dnn_mem.m_tuple.rest();
        if ( fact == aux_fact && tail == aux_tail )
	  return dnn_mem;
      }
    }
    return null ;
  }
  /** Retrieves a memcursor for the given D-node.
    @param dnn The D-node.
  */
  public Enumeration pmsx_get_dnn_mems(kbrti_pms_dnn dnn)
  {
    if (m_profiling_flag)
    {
      int dnn_idx = dnn.kbrt_pms_get_node_index();
      m_dnn_profiling_counts[9][dnn_idx]++;
    }
    return m_dnn_mems[dnn.kbrt_pms_get_node_index()].elements();
  }

  Iterator pmsx_get_dnn_mem_iterator(kbrti_pms_dnn dnn)
  {
    if (m_profiling_flag)
    {
      int dnn_idx = dnn.kbrt_pms_get_node_index();
      m_dnn_profiling_counts[9][dnn_idx]++;
    }
    return m_dnn_mems[dnn.kbrt_pms_get_node_index()].iterator();
  }

    /**
     * Gets the DNN memories for an index 3 key combination and the given dnn.
     * @param index The selector for the key subset for the DNN trigger set.
     * @param dnn The DNN for which we are enumerating memories.
     * @param trigger_key Key value for the selector of the actual triggers.
     * @return Enumeration The desired DNN memories.
     */
  @SuppressWarnings({"rawtypes"})
  Enumeration pmsx_get_dnn_mems_i3 (int index, kbrti_pms_dnn dnn,
                                    Object trigger_key)
  {
    if (m_profiling_flag)
    {
      int dnn_idx = dnn.kbrt_pms_get_node_index();
      m_dnn_profiling_counts[10][dnn_idx]++;
    }
    return
      m_dnn_mems[dnn.kbrt_pms_get_node_index()].key_elements_i3(index,
                                                                trigger_key) ;
  }


    /** Retrieves a memcursor for the given D-node - tuple combo.
   @param dnn Selector for the umbrella memory set.
   @param head Fact for which we are looking at the memories for.
   @param tail Selector for the actual trigger memory set
   */
  Enumeration pmsx_get_dnn_mems_2(kbrti_pms_dnn dnn, ddbi_fact head,
                                  tmsc_trigger_int tail)
  {
    if (m_profiling_flag)
    {
      int dnn_idx = dnn.kbrt_pms_get_node_index();
      m_dnn_profiling_counts[10][dnn_idx]++;
    }
    // Without indexes this returns every memory of the node, so callers must filter the results
    // themselves.
    if (dnn.kbrt_pms_get_no_indexes() > 0)
      return
        m_dnn_mems[dnn.kbrt_pms_get_node_index()].key_elements_2(dnn, head, tail) ;
    return m_dnn_mems[dnn.kbrt_pms_get_node_index()].elements();
  }

  Enumeration pmsx_get_dnn_mems_3(kbrti_pms_dnn dnn, ddbi_fact fact)
  {
    if (m_profiling_flag)
    {
      int dnn_idx = dnn.kbrt_pms_get_node_index();
      m_dnn_profiling_counts[10][dnn_idx]++;
    }
    if (dnn.kbrt_pms_get_no_indexes() > 0)
      return
        m_dnn_mems[dnn.kbrt_pms_get_node_index()].key_elements_3(dnn, fact) ;
    return m_dnn_mems[dnn.kbrt_pms_get_node_index()].elements();
  }

  /** Re-activate the given memory.
   * @param dnn The dnn to which this memory belongs.
   * @param dnn_mem The memory to be activated.
   */
  protected void pmsx_activate_mem (kbrti_pms_dnn dnn,
                                    pmsc_dnn_mem dnn_mem)
  {
    // The trace message and its fact list are built only when the trace level requires them.
    if (pmsx_trc_msg_needed_p(m_trc, 4,
                              null))
    {
      trc_msg_in msg =
        pmsx_begin_trc_msg(m_trc, 4,
                           421,
                           null, dnn.get_uid(), null, null, null);
      @SuppressWarnings("rawtypes")
	java.util.Enumeration facts = dnn_mem.m_tuple.elements();
      while (facts.hasMoreElements())
      {
        ddbi_fact fact = (ddbi_fact) facts.nextElement();
        pmsx_add_fact_msg(msg, fact);
      }
      pmsx_end_trc_msg(m_trc, msg);
    }
    // The pending activation message is dropped first. Propagation then happens only if the memory
    // has not propagated yet, which keeps repeated activations from propagating twice.
    if (dnn_mem.m_registered_tam_p)
      dnn_mem.tms_unregister_tam();
    if (! dnn_mem.m_propagated_p)
    {
      pmsx_propagate_dnn(dnn, dnn_mem, true);
      // Terminal D-nodes are expected to hold pmsc_terminal_dnn_mem instances; the memory goes
      // onto the agenda only after it has propagated.
      if (dnn.kbrt_pms_dnn_terminal_p())
        pmsx_push_agenda(dnn, (pmsc_terminal_dnn_mem) dnn_mem);
    }
  }
  /** Adds a pmsc_dnn_mem object to the memory of the given D-node,
     updating the profiling and memory consumption counts.
   */
  void pmsx_push_dnn_mems(kbrti_pms_dnn dnn, pmsc_dnn_mem trigger)
  {
    final int dnn_index = dnn.kbrt_pms_get_node_index();
    m_dnn_mems[dnn_index].push(dnn, trigger) ;
    if (m_profiling_flag)
      m_dnn_profiling_counts[0][dnn_index]+=1;
    if (m_performance_trace_p)
    {
      m_dnn_count[dnn_index]++;
      m_dnn_aux_count[dnn_index]++;
      if (m_dnn_count[dnn_index] > m_dnn_max_count[dnn_index])
        m_dnn_max_count[dnn_index] = m_dnn_count[dnn_index];
      if (pmsx_dnn_count_threshold_p(dnn_index))
        pmsx_trc_msg_dnn_count(m_trc, m_control, dnn);
    }
  }

  private boolean pmsx_dnn_count_threshold_p(int dnn_index)
  {
    // This works like the s-node check but with a period of 500: the 500th push resets the counter
    // and triggers a trace message.
    if (m_dnn_aux_count[dnn_index] > 499)
    {
      m_dnn_aux_count[dnn_index] = 0;
      return true;
    }
    return false;
  }

  /** Marks the tuple memory as propagated and propagates it to all
     successors of the given D-node.
     @param dnn The DNN where the propagation happens
     @param dnn_mem A tuple mem executing its propagation through the
     given D-node
   */
  protected void pmsx_propagate_dnn (kbrti_pms_dnn dnn, pmsc_dnn_mem dnn_mem,
                                     boolean old_p)
  {
    // The memory is marked before the successors run, so re-entrant propagation reaching this
    // memory sees it as already propagated.
    dnn_mem.m_propagated_p = true;
    if (m_profiling_flag)
    {
      int dnn_index = dnn.kbrt_pms_get_node_index();
      m_dnn_profiling_counts[4][dnn_index]++;
    }

    java.util.Enumeration succs = dnn.kbrt_pms_get_node_successors();
    while ( succs.hasMoreElements() )
    {
      kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
      pmsxx_propagate_dnn (dnn, succ, dnn_mem, old_p);
    }
  }

  /**
   @param sender  D-node from which memory is propagated
   @param dest    Successor D-node to which event propagates
   @param dnn_mem Memory element being propagated
   */
  protected void pmsxx_propagate_dnn ( kbrti_pms_dnn sender,
				     kbrti_pms_dnn dest,
				     pmsc_dnn_mem dnn_mem,
				     boolean old_p)
  {
    int dest_dnn_type = dest.kbrt_pms_get_dnn_type() ;
    kbrti_pms_node l_pred = dest.kbrt_pms_get_left_predecessor() ;
    kbrti_pms_node r_pred = dest.kbrt_pms_get_right_predecessor() ;
    // Types 11 and 24 take the tuple regardless of the sender. Type 20 acts only when the sender
    // is the right predecessor. For type 23 the side depends on the sender, and type 25 always
    // runs both mappings.
    switch ( dest_dnn_type )
      {
      case 11 :
          pmsx_legal_dnn(dest, dnn_mem, old_p);
        break ;
      case 20 :
	if (sender == r_pred)
          pmsx_map_dnn_left_spn(dest, dnn_mem, old_p);
        break ;
      case 23 :
	if (sender == r_pred)
	    pmsx_map_dnn_left(dest, dnn_mem, old_p);
	else if (sender == l_pred)
          pmsx_map_an_right(dest, dnn_mem, old_p);
        break ;
      case 24 :
        pmsx_legal_dnn(dest, dnn_mem, old_p);
        break ;
      case 25 :
          pmsx_map_an_right(dest, dnn_mem, old_p);
        pmsx_map_dnn_left(dest, dnn_mem, old_p) ;
        break ;
      default :
	throw new exc_internal_error
	  ( "pmsxx_propagate_dnn - econd", sender, dest ) ;
      }
  }
  /** Maps a right tuple memory against the memories of the left
     s-node predecessor of the given D-node. Called from pmsxx_propagate_dnn.
     @param dnn The D-node which calls this method.
     @param rdnn_mem Right memory of dnn to be mapped against dnn.left_index.
   */
  protected void pmsx_map_dnn_left_spn(kbrti_pms_dnn dnn,
                  pmsc_dnn_mem rdnn_mem, boolean old_p)
  {
    kbrti_pms_node l_pred = dnn.kbrt_pms_get_left_predecessor() ;
    // This mapping needs an s-node as the left predecessor; any other case is treated as an
    // internal error.
    if (l_pred == null || !(l_pred instanceof kbrti_pms_spn))
      throw new exc_internal_error
	( "pmsx_map_dnn_left_spn - l_pred", dnn, dnn, l_pred ) ;
    if ( dnn.kbrt_pms_get_idx_cnd_p() )
      {
         kbrtc_pms_spn_index lidx =
          (kbrtc_pms_spn_index) dnn.kbrt_pms_get_left_index() ;
        kbrtc_pms_dnn_index  ridx =
          (kbrtc_pms_dnn_index) dnn.kbrt_pms_get_right_index() ;
         // This mirrors pmsx_map_spn_right: the key is built from the right tuple through the
         // right index and looked up among the left s-node memories under the left index number.
         Object tkey =
          pmsc_trigger_iseq.pms_trigger_key_1(ridx, rdnn_mem);
         java.util.Enumeration mems = pmsx_get_spn_mems(lidx.kbrt_pms_index_no(),
                                   (kbrti_pms_spn)l_pred, tkey) ;
         while (mems.hasMoreElements())
        {
           pmsc_spn_mem lspn_mem = (pmsc_spn_mem) mems.nextElement();
          mapDnnLeftSpn(dnn, rdnn_mem, old_p, l_pred, lspn_mem);
        }
      }
     else
       {
        java.util.Enumeration mems = pmsx_get_spn_mems((kbrti_pms_spn)l_pred);
        while (mems.hasMoreElements())
        {
          pmsc_spn_mem lspn_mem = (pmsc_spn_mem) mems.nextElement();
          mapDnnLeftSpn(dnn, rdnn_mem, old_p, l_pred, lspn_mem);
        }
       }
  }

    private void mapDnnLeftSpn(kbrti_pms_dnn dnn, pmsc_dnn_mem rdnn_mem,
                               boolean old_p, kbrti_pms_node l_pred,
                               pmsc_spn_mem lspn_mem)
    {
      // Only propagated left facts are joined. An inactive fact is reset to unpropagated and
      // registered for activation.
      if (lspn_mem.m_propagated_p)
      {
        if (lspn_mem.m_fact.tms_active_p())
          pmsx_legal_spn_dnn(dnn, lspn_mem.m_fact,
                             rdnn_mem.m_tuple, old_p);
        else if (! lspn_mem.m_fact.tms_active_p())
        {
          lspn_mem.m_propagated_p = false;
          pmsx_register_spn_mem_tam(l_pred, lspn_mem);
        }
      }                            
    }

    /** Registers the fact memory for an activation message.
     @param node The s-node owning the memory.
     @param spn_mem The memory to register; must not be registered yet.
   */
  @SuppressWarnings({"rawtypes"})
  protected void pmsx_register_spn_mem_tam(kbrti_pms_node node,
                                           pmsc_spn_mem spn_mem)
  {
    // Unlike pmsx_register_dnn_tam, registering a memory that is already registered is an internal
    // error here rather than being skipped.
    if (spn_mem.m_registered_tam_p)
      throw new exc_internal_error("pmsx_register_spn_mem_tam", 
                                   "already registered - " +
                                   spn_mem.m_fact.tms_fact_uid(),
                                   spn_mem);

    spn_mem.m_fact.tms_register_activation_msg(spn_mem) ;
  }

}
