package com.sap.sce.engine.pms;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.cleanable;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;

public class pmsc implements Serializable, cleanable {

  /**
   * One memory per node, addressed by kbrt_pms_get_node_index and cast to pmsc_trigger_iseq when a
   * node has indexes.
   */
  private pmsc_trigger_iseq[] m_dnn_mems;

  /**
   * Only tuples that first/rest are equal to ldnn_mem's tuple's
   * first/rest are deleted.
   */
  protected void pmsx_delete_tuple_2(kbrti_pms_dnn dnn, 
                                     pmsc_dnn_mem ldnn_mem) {

    ddbi_fact lhead = (ddbi_fact) ldnn_mem.m_tuple.first();
    int index = 0;

    Object trigger_key = null;
    tmsc_trigger_int ltail = null;
    // As below, the tail is compared only for type 24; for other types ltail stays null.
    if (dnn.kbrt_pms_get_dnn_type() == 24)
      ltail = (tmsc_trigger_int) ldnn_mem.m_tuple.rest();

    pmsc_seq cand_dnn_mems = new pmsc_seq();

    if(dnn.kbrt_pms_get_no_indexes() > 0){

      // The slot for dnn's node index gives the memory whose trigger index is looked up.
      index = ((pmsc_trigger_iseq)m_dnn_mems[dnn.kbrt_pms_get_node_index()]).pmsx_get_trigger_index_1(dnn);
      // An index of -1 leaves trigger_key null, which sends the lookup to the full scan below.
      // Hits from the indexed lookup are still rechecked by identity.
      if(index != -1)
        trigger_key = ((pmsc_trigger_iseq)m_dnn_mems[dnn.kbrt_pms_get_node_index()]).
                      pmsx_get_trigger_key_1(index,dnn,ldnn_mem);
    }
    // no index found, hashing is disabled or index is not valid,
    // no valid index found
    if(trigger_key != null && dnn.kbrt_pms_get_no_indexes() != 0){
      Enumeration en = pmsx_get_dnn_mems_i3(index,dnn,trigger_key); 
      while(en.hasMoreElements()){
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)en.nextElement();
        ddbi_fact head = (ddbi_fact) dnn_mem.m_tuple.first();
        
        tmsc_trigger_int tail = null;
        if (dnn.kbrt_pms_get_dnn_type() == 24)
          tail = (tmsc_trigger_int) dnn_mem.m_tuple.rest();
      
        // Facts and tails are matched by identity, not equals. For types other than 24 both tails
        // stay null, so the head alone decides. For example, a type 24 entry (f1, t1) is taken
        // only when ldnn_mem also has head f1 and tail t1.
        if (lhead == head && ltail == tail)
          cand_dnn_mems.push(dnn_mem);
      }
    }
    else{
    
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
      while (mem_iterator.hasNext()) {
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();
        ddbi_fact head = (ddbi_fact) dnn_mem.m_tuple.first();
        
        tmsc_trigger_int tail = null;
        if (dnn.kbrt_pms_get_dnn_type() == 24)
          tail = (tmsc_trigger_int) dnn_mem.m_tuple.rest();
      
        if (lhead == head && ltail == tail)
          cand_dnn_mems.push(dnn_mem);
      }
    }

    // Deletion starts only after the scan above has finished, so pmsx_delete_dnn_mems never
    // changes the memory while its iterator or enumeration is still running.
    Enumeration cmems = cand_dnn_mems.elements();
    while (cmems.hasMoreElements()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)cmems.nextElement();
      
      // Each removed entry is also deleted from every successor and, on a terminal node, from the
      // agenda, so no later node keeps a tuple built from it.
      pmsx_delete_dnn_mems(dnn,dnn_mem);
      
      for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
        succs.hasMoreElements();) {
        kbrti_pms_dnn succ =
        (kbrti_pms_dnn)succs.nextElement();
        
        pmsx_delete_tuple(dnn,succ,dnn_mem);
      }
      if (dnn.kbrt_pms_dnn_terminal_p()) 
        pmsx_purge_agenda(dnn, (pmsc_terminal_dnn_mem) dnn_mem);
      
    }
    
  }

  /**
   * Only tuples that first is equal to fact are deleted.
   */
  protected void pmsx_delete_tuple_3(kbrti_pms_dnn dnn, ddbi_fact fact) {
    // Same scheme as pmsx_delete_tuple_2, but only the head fact is compared.
    pmsc_seq cand_dnn_mems = new pmsc_seq();

    Object trigger_key = null;
    int index = 0;
    if(dnn.kbrt_pms_get_no_indexes() > 0){
      index = ((pmsc_trigger_iseq)m_dnn_mems[dnn.kbrt_pms_get_node_index()]).pmsx_get_trigger_index_1(dnn);
      if(index != -1)
        trigger_key = ((pmsc_trigger_iseq)m_dnn_mems[dnn.kbrt_pms_get_node_index()]).
                      pmsx_get_trigger_key_3(index,dnn,fact);
    }
    if(trigger_key != null && dnn.kbrt_pms_get_no_indexes() != 0){
      Enumeration en = pmsx_get_dnn_mems_i3(index,dnn,trigger_key);
      while(en.hasMoreElements()){
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)en.nextElement();
        ddbi_fact lfact =
          (ddbi_fact) dnn_mem.m_tuple.first();
        
        if (fact == lfact) 
          cand_dnn_mems.push(dnn_mem);
      }
    }
    else{
    
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
      while (mem_iterator.hasNext()) {
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();
        ddbi_fact lfact =
          (ddbi_fact) dnn_mem.m_tuple.first();
        
        if (fact == lfact) 
          cand_dnn_mems.push(dnn_mem);
      }
    }

    Enumeration cmems = cand_dnn_mems.elements();
    
    while (cmems.hasMoreElements()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)cmems.nextElement();
      pmsx_delete_dnn_mems(dnn,dnn_mem);
      
      for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
        succs.hasMoreElements();) {
        kbrti_pms_dnn succ =
        (kbrti_pms_dnn)succs.nextElement();
        
        pmsx_delete_tuple(dnn,succ,dnn_mem);
      }
     if (dnn.kbrt_pms_dnn_terminal_p()) 
        pmsx_purge_agenda(dnn, (pmsc_terminal_dnn_mem) dnn_mem);
      
    }
      
    
  }


  /**
   * Only tuples that first/rest.first is equal to fact are deleted.
   */
  protected void pmsx_delete_fact_1_2(kbrti_pms_dnn dest, ddbi_fact fact) {
    pmsc_seq cand_dnn_mems = new pmsc_seq();
    Object trigger_key_1 = null;
    Object trigger_key_2 = null;
    int index_1 = 0;
    int index_2 = 0;
    if(dest.kbrt_pms_get_no_indexes() > 0){
      index_2 = ((pmsc_trigger_iseq)m_dnn_mems[dest.kbrt_pms_get_node_index()]).pmsx_get_trigger_index_2(dest);
      index_1 = ((pmsc_trigger_iseq)m_dnn_mems[dest.kbrt_pms_get_node_index()]).pmsx_get_trigger_index_1(dest);
      // Both indexes must be valid. If either is -1, the keys stay null and the whole memory is
      // scanned instead.
      if(index_1 != -1 && index_2 != -1){
        trigger_key_1 = ((pmsc_trigger_iseq)m_dnn_mems[dest.kbrt_pms_get_node_index()]).
          pmsx_get_trigger_key_3(index_1,dest,fact);
        trigger_key_2 = ((pmsc_trigger_iseq)m_dnn_mems[dest.kbrt_pms_get_node_index()]).
          pmsx_get_trigger_key_3(index_2,dest,fact);
        
      }
    }
    if(trigger_key_1 != null && trigger_key_2 != null && dest.kbrt_pms_get_no_indexes() != 0){

      Enumeration en_1 = pmsx_get_dnn_mems_i3(index_1,dest,trigger_key_1);
      while(en_1.hasMoreElements()){
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)en_1.nextElement();
          ddbi_fact lfact =
          (ddbi_fact) dnn_mem.m_tuple.first();
          
        if (lfact == fact) 
          cand_dnn_mems.push(dnn_mem);
      }
      // The first lookup matched on the left fact; this one matches on rest().first().
      Enumeration en_2 = pmsx_get_dnn_mems_i3(index_2,dest,trigger_key_2);
      while(en_2.hasMoreElements()){
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)en_2.nextElement();
        ddbi_fact rfact =
          (ddbi_fact) dnn_mem.m_tuple.rest().first();
        if (rfact == fact) 
          cand_dnn_mems.push(dnn_mem);
      }
    }
    else{
      // Without both keys, every entry is checked on both sides in one pass.
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dest);
      while (mem_iterator.hasNext()) {
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();
        ddbi_fact lfact =
          (ddbi_fact) dnn_mem.m_tuple.first();
        
        ddbi_fact rfact =
          (ddbi_fact) dnn_mem.m_tuple.rest().first();
        
        if (lfact == fact || rfact == fact) 
          cand_dnn_mems.push(dnn_mem);
      }
    }
    
    Enumeration cmems = cand_dnn_mems.elements();
    while (cmems.hasMoreElements()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)cmems.nextElement();
      pmsx_delete_dnn_mems(dest,dnn_mem);
      
      for (Enumeration succs = dest.kbrt_pms_get_node_successors();
        succs.hasMoreElements();) {
        kbrti_pms_dnn succ =
        (kbrti_pms_dnn)succs.nextElement();
        
        pmsx_delete_tuple(dest,succ,dnn_mem);
      }
      if (dest.kbrt_pms_dnn_terminal_p()) 
        pmsx_purge_agenda(dest, (pmsc_terminal_dnn_mem) dnn_mem);
      
    }
    
  }


  /**
   * Only tuples that rest first is equal to fact are deleted.
   */
  protected void pmsx_delete_fact_2(kbrti_pms_dnn dnn, ddbi_fact fact) {
    // Same scheme as pmsx_delete_tuple_2, but only rest().first() is compared, using the second
    // trigger index.
    pmsc_seq cand_dnn_mems = new pmsc_seq();

    Object trigger_key = null;
    int index = 0;
    if(dnn.kbrt_pms_get_no_indexes() > 0){
      index = ((pmsc_trigger_iseq)m_dnn_mems[dnn.kbrt_pms_get_node_index()]).pmsx_get_trigger_index_2(dnn);
      if(index != -1)
        trigger_key = ((pmsc_trigger_iseq)m_dnn_mems[dnn.kbrt_pms_get_node_index()]).
                      pmsx_get_trigger_key_3(index,dnn,fact);
    }
    if(trigger_key != null && dnn.kbrt_pms_get_no_indexes() != 0){
      Enumeration en_1 = pmsx_get_dnn_mems_i3(index,dnn,trigger_key);
      while(en_1.hasMoreElements()){
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)en_1.nextElement();
      
        // rest() must be a non-null trigger here, or tail.first() throws.
        tmsc_trigger_int tail = (tmsc_trigger_int)
                        dnn_mem.m_tuple.rest();
        
        ddbi_fact rfact =
          (ddbi_fact) tail.first();
        
        
            if (rfact == fact) 
              cand_dnn_mems.push(dnn_mem);
      }
      
    }
    else{
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
      while (mem_iterator.hasNext()) {
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();
      
        tmsc_trigger_int tail = (tmsc_trigger_int)
                        dnn_mem.m_tuple.rest();
        
        ddbi_fact rfact =
          (ddbi_fact) tail.first();
        
        
            if (rfact == fact) 
              cand_dnn_mems.push(dnn_mem);
      }
    }

    Enumeration cmems = cand_dnn_mems.elements();
    while (cmems.hasMoreElements()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)cmems.nextElement();
      
      pmsx_delete_dnn_mems(dnn,dnn_mem);
      
      for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
        succs.hasMoreElements();) {
        kbrti_pms_dnn succ =
        (kbrti_pms_dnn)succs.nextElement();
        
        pmsx_delete_tuple(dnn,succ,dnn_mem);
      }
      if (dnn.kbrt_pms_dnn_terminal_p()) 
        pmsx_purge_agenda(dnn, (pmsc_terminal_dnn_mem) dnn_mem);
      
    }
  }

  /**
   * Withdraws the propagation of a fact that sender had passed into dest. Entries in dest's memory
   * are marked, not deleted.
   */
  protected void pmsx_unmatch_fact(kbrti_pms_spn sender, 
                        kbrti_pms_dnn dest,
                        ddbi_fact fact) {
    
    int dest_dnn_type = dest.kbrt_pms_get_dnn_type();

    kbrti_pms_node l_pred = dest.kbrt_pms_get_left_predecessor();
    kbrti_pms_node r_pred = dest.kbrt_pms_get_right_predecessor();

    // The variant depends on the node type and on which input the fact came from. Type 22 compares
    // the fact against both sides, so the sender is not checked for it. Any other combination is
    // an internal error.
    if(sender == l_pred && (dest_dnn_type == 20 ||
                            dest_dnn_type == 21 ||
                            dest_dnn_type == 10))
      pmsx_unmatch_fact_1(dest,fact);
    else if (dest_dnn_type == 22)
      pmsx_unmatch_fact_1_2(dest,fact);
    else if (sender == r_pred && dest_dnn_type == 21)
      pmsx_unmatch_fact_2(dest,fact);
    else
      throw new exc_internal_error("pmsx_unmatch_fact",
                                   "econd", l_pred,r_pred);
  }

  protected void pmsx_unmatch_fact_1(kbrti_pms_dnn dnn,ddbi_fact fact){
        
    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        // Unmatching only clears m_propagated_p and keeps the entry in memory. Entries already
        // cleared are skipped, so one entry is withdrawn from successors and the agenda at most
        // once per propagation.
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;
      ddbi_fact lfact = (ddbi_fact)dnn_mem.m_tuple.first();
      if(lfact == fact){
      
        dnn_mem.m_propagated_p = false;

        // A terminal node's memory must hold pmsc_terminal_dnn_mem entries, or this cast fails.
        if(dnn.kbrt_pms_dnn_terminal_p())
          pmsx_purge_agenda(dnn,(pmsc_terminal_dnn_mem)dnn_mem);
            
        for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
            succs.hasMoreElements();) {
          kbrti_pms_dnn succ =
            (kbrti_pms_dnn)succs.nextElement();
            
          pmsx_unmatch_tuple(dnn,succ,dnn_mem);
        }
      }
    }

  }

  /**
   * Withdraws a tuple that sender had passed into dest, choosing the match rule from dest's type
   * and the side the tuple came from.
   */
  protected void pmsx_unmatch_tuple(kbrti_pms_dnn sender, 
                         kbrti_pms_dnn dest, 
                         pmsc_dnn_mem tuple){
    
    int dest_dnn_type = dest.kbrt_pms_get_dnn_type();

    kbrti_pms_node l_pred = dest.kbrt_pms_get_left_predecessor();
    kbrti_pms_node r_pred = dest.kbrt_pms_get_right_predecessor();
    
    // Type 23 is reached from both sides. From the right, the whole sender tuple is matched
    // against rest(); from the left, only its head fact is matched.
    if(sender == r_pred && (dest_dnn_type == 20 ||
                            dest_dnn_type == 23 ||
                            dest_dnn_type == 25))
      pmsx_unmatch_tuple_1(dest,tuple);
    else if (sender == l_pred && (dest_dnn_type == 11 ||
                                  dest_dnn_type == 24))
      pmsx_unmatch_tuple_2(dest,tuple);
    else if (sender == l_pred && dest_dnn_type == 23)
      pmsx_unmatch_tuple_3(dest,tuple);
    else
      throw new exc_internal_error("pmsx_unmatch_tuple",
                                   "econd", l_pred,r_pred);
    
  }

  protected void pmsx_unmatch_tuple_1(kbrti_pms_dnn dnn, pmsc_dnn_mem tuple){

    
    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;
      tmsc_trigger_int tail = (tmsc_trigger_int)
                          dnn_mem.m_tuple.rest();
      // The right part of each entry is the sender's tuple object itself, so identity with
      // tuple.m_tuple finds the entries built from it.
      if(tail == tuple.m_tuple){
        dnn_mem.m_propagated_p = false;

        for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
            succs.hasMoreElements();) {
          kbrti_pms_dnn succ =
            (kbrti_pms_dnn)succs.nextElement();
            
          pmsx_unmatch_tuple(dnn,succ,dnn_mem);
        }

        if(dnn.kbrt_pms_dnn_terminal_p())
          pmsx_purge_agenda(dnn,(pmsc_terminal_dnn_mem)dnn_mem);
            
      }
    }
  }

  protected void pmsx_unmatch_tuple_2(kbrti_pms_dnn dnn, pmsc_dnn_mem ldnn_mem){

    ddbi_fact lhead = (ddbi_fact) ldnn_mem.m_tuple.first();

    tmsc_trigger_int ltail = null;
    // Only type 24 carries a tail that must match too; otherwise ltail and tail stay null and only
    // the head is compared.
    if (dnn.kbrt_pms_get_dnn_type() == 24)
      ltail = (tmsc_trigger_int) ldnn_mem.m_tuple.rest();

    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;

      ddbi_fact head = (ddbi_fact) dnn_mem.m_tuple.first();
        
      tmsc_trigger_int tail = null;
      if (dnn.kbrt_pms_get_dnn_type() == 24)
        tail = (tmsc_trigger_int) dnn_mem.m_tuple.rest();
      
      if (lhead == head && ltail == tail){

        dnn_mem.m_propagated_p = false;
        
        for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
            succs.hasMoreElements();) {
          kbrti_pms_dnn succ =
            (kbrti_pms_dnn)succs.nextElement();
                    
          pmsx_unmatch_tuple(dnn,succ,dnn_mem);
        }
        if(dnn.kbrt_pms_dnn_terminal_p())
          pmsx_purge_agenda(dnn,(pmsc_terminal_dnn_mem)dnn_mem);
                  
      }
    }    
  }

  /**
   * Only the head fact of the incoming tuple is compared with each entry's head.
   */
  protected void pmsx_unmatch_tuple_3(kbrti_pms_dnn dnn, pmsc_dnn_mem tuple){

    ddbi_fact fact = (ddbi_fact)tuple.m_tuple.first();

    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;
      ddbi_fact lfact = (ddbi_fact)dnn_mem.m_tuple.first();
      if(fact == lfact){
        dnn_mem.m_propagated_p = false;
         
        for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
            succs.hasMoreElements();) {
          kbrti_pms_dnn succ =
            (kbrti_pms_dnn)succs.nextElement();
          
          pmsx_unmatch_tuple(dnn,succ,dnn_mem);
        }

        if(dnn.kbrt_pms_dnn_terminal_p())
          pmsx_purge_agenda(dnn,(pmsc_terminal_dnn_mem)dnn_mem);
            
      }
    }

  }

  /**
   * A fact can sit on either side of a type 22 tuple, so both the head and rest().first() are
   * compared.
   */
  protected void pmsx_unmatch_fact_1_2(kbrti_pms_dnn dnn,ddbi_fact fact){
    
    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;

      ddbi_fact lfact = (ddbi_fact) dnn_mem.m_tuple.first();
      ddbi_fact rfact = (ddbi_fact) dnn_mem.m_tuple.rest().first();
        
      // there is a tuple with such a fact in the memory
      if(lfact == fact || rfact == fact){

        dnn_mem.m_propagated_p = false;

        if(dnn.kbrt_pms_dnn_terminal_p())
          pmsx_purge_agenda(dnn,(pmsc_terminal_dnn_mem)dnn_mem);
        
        for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
            succs.hasMoreElements();) {
          kbrti_pms_dnn succ =
            (kbrti_pms_dnn)succs.nextElement();
          
          pmsx_unmatch_tuple(dnn,succ,dnn_mem);
        }
      }   
    }
  }


  /**
   * Only the right fact, taken from the trigger in rest(), is compared.
   */
  protected void pmsx_unmatch_fact_2(kbrti_pms_dnn dnn,ddbi_fact fact){

    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;

      tmsc_trigger_int tail = (tmsc_trigger_int)
                          dnn_mem.m_tuple.rest();
        
      ddbi_fact rfact = (ddbi_fact) tail.first();

      if(rfact == fact){

        dnn_mem.m_propagated_p = false;
          
        for (Enumeration succs = dnn.kbrt_pms_get_node_successors();
            succs.hasMoreElements();) {
          kbrti_pms_dnn succ =
            (kbrti_pms_dnn)succs.nextElement();
          
          pmsx_unmatch_tuple(dnn,succ,dnn_mem);
        }
        
        if(dnn.kbrt_pms_dnn_terminal_p())
          pmsx_purge_agenda(dnn,(pmsc_terminal_dnn_mem)dnn_mem);
      }

    }
    
  }

  static final boolean pmsx_trc_msg_needed_p(trcc trc, 
                                             int level, 
                                             trc_traceable_obj traceable_obj) {
    
    // A null tracer means tracing is off, so no message is needed. Otherwise the tracer decides
    // for the "PMS" component at this level.
    if (trc == null)  
      return false;
    return trc.trc_msg_is_needed_p(level, "PMS", traceable_obj);
  }
}
