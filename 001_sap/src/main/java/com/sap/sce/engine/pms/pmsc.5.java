package com.sap.sce.engine.pms;

import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.util.cleanable;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Pattern-matching state of one process. Per-node memories and counters are arrays indexed by
 * kbrt_pms_get_node_index(). Agenda entries are matched by identity of pattern, tuple and segment.
 */
public class pmsc implements
        Serializable, cleanable {

    // m_trc - trace
    // m_ddb - fact database of this process
    // m_cstr_agenda - agenda of pmsc_patterns with its associated
    //                 single fired constraint or evaluation
    // m_mrule_agenda - agenda of pmsc_patterns with its associated
    //                  constraint groups or evaluations for multiple
    //                  fired constraints or evaluations
    // m_rrule_agenda - agenda of pmsc_patterns with its associated
    //                  retraction tuple yet to be retracted

    protected trcc m_trc;
    protected ddbc m_ddb;
    /**
     * Entries from segment types 1 and 7 are pushed here.
     */
    protected pmsc_agenda_tree_map m_cstr_agenda;
    /**
     * Entries from segment type 3 are pushed here. A pending deactivation for the same pattern,
     * tuple and segment in m_mrule_dagenda cancels the push.
     */
    protected pmsc_agenda_tree_map m_mrule_agenda;
    /**
     * Searched linearly and matched by identity; only the first matching entry is removed.
     */
    protected List m_rrule_agenda;
    // Deactivation agenda for multiple firing rules
    protected pmsc_agenda_tree_map m_mrule_dagenda;

    private kbrti_pms_control m_control;

    // m_spn_mems - array for bookkeeping SPN memories
    // m_dnn_mems - array for bookkeeping DNN memories
    private pmsc_fact_iseq[] m_spn_mems;
    /**
     * Each array slot holds the memory set of one node, indexed by node index.
     */
    private pmsc_trigger_iseq[] m_dnn_mems;

    // m_spn_count, m_spn_aux_count per SPN index, contain the number
    // of SPN memories.
    // m_dnn_count, m_dnn_aux_count per DNN index, contain the number
    // of DNN memories.
    private int[] m_spn_count;
    private int[] m_spn_aux_count;
    private int[] m_dnn_count;
    private int[] m_dnn_aux_count;

    // counts only if runtime profiling is active.
    public boolean m_profiling_flag;

    // Profiling counts, indexed by kind of count and node index.
    protected int[][] m_spn_profiling_counts;
    /**
     * First index is the kind of event: 1 counts memory deletions, 5 pushes to m_cstr_agenda, 6
     * pushes to m_mrule_agenda, 7 deactivation pushes to m_mrule_dagenda. Second index is the node
     * index.
     */
    protected int[][] m_dnn_profiling_counts;

    // if set, the memory counters are maintained and checked
    // against their thresholds.
    boolean m_performance_trace_p;

    // m_instant_confirmation signals if the instant confirmations agendas have to be filled
    boolean m_instant_confirmation = false;
    
    // List with all instant confirmable terminals
    protected List m_instant_confirmation_cstr_agenda;

    /**
     * map left SPN to SPN on RSPN side.
     */
    private void mapSpnLeftSpn(kbrti_pms_dnn dnn,
                               pmsc_spn_mem rspn_mem, // a memory from the RSPN side
                               boolean old_p,
                               kbrti_pms_node LPred, // The (SPN) predecessor on the Left side
                               pmsc_spn_mem lspn_mem // a memory from the LSPN side
    ) {
        // only propagated left memories are handled

        if (lspn_mem.m_propagated_p) {

            // The left fact's current TMS state decides the outcome: an active fact is matched
            // against the right side now, an inactive one is parked until it becomes active.
            if (lspn_mem.m_fact.tms_active_p()) {

                // The right memory is a single fact, so its singleton trigger is the whole right
                // tuple.
                tmsc_trigger_int rtuple =
                        rspn_mem.m_fact.tms_get_singleton_trigger(m_ddb.
                                                                  ddb_get_tms());

                pmsx_legal_spn_dnn(dnn,
                                       lspn_mem.m_fact,
                                       rtuple,
                                       old_p);
            } else if (!lspn_mem.m_fact.tms_active_p()) {

                // inactive fact: mark the memory as not propagated
                // and register its tam

                lspn_mem.m_propagated_p = false;
                // Registering the tam on the left predecessor lets the memory be handled again
                // when its fact becomes active. The m_propagated_p guard above keeps a parked
                // memory out of matching until then.
                pmsx_register_spn_mem_tam(LPred, lspn_mem);
            }
        }
    }

    /**
     * Register a terminal mem to inactivation messages
     */
    protected void pmsx_register_terminal_dnn_mem_tiam(kbrti_pms_node node, 
                                                       pmsc_terminal_dnn_mem dnn_mem) {

        // The registration flag keeps one terminal memory from being registered twice for
        // inactivation messages.
        if (! dnn_mem.m_registered_tiam_p) {

            tmsc_trigger trigger = (tmsc_trigger) dnn_mem.m_tuple;

            trigger.tms_register_inactivation_msg(dnn_mem);
        }
    }

    /**
     * push agenda entry
     */
    protected void pmsx_push_agenda(kbrti_pms_dnn dnn,
                                     pmsc_terminal_dnn_mem dnn_mem
                                    ) {

        // Only tmsc_trigger tuples can go on an agenda or receive inactivation messages; anything
        // else is an internal error.
        if (!(dnn_mem.m_tuple instanceof tmsc_trigger)) {

            throw new exc_internal_error("pmsx_push_agenda - dnn_mem",
                                         dnn,
                                         dnn,
                                         dnn_mem);
        }

        // do not push into the agenda, if is inactive
        if (! ddbc.ddbx_trigger_is_in_p((tmsc_trigger) dnn_mem.m_tuple)) {
            // A trigger that is not "in" gets no agenda entry and no tiam registration.
            return;
        }

        kbrti_pms_segment segm = dnn.kbrt_pms_get_segment();
        int segm_type = segm.kbrt_pms_get_segm_type();
        tmsc_trigger tuple = (tmsc_trigger) dnn_mem.m_tuple;
        int msg_no = 0;
        boolean trc_needed_p = pmsx_trc_msg_needed_p(m_trc, 4, null);

        // One entry is pushed per pattern of the node, so a node shared by several patterns yields
        // several entries for the same tuple.
        Enumeration pats = cons_cell_ImprovementUtil.elements(dnn.kbrt_pms_get_patterns());
        while (pats.hasMoreElements()) {
            kbrti_pms_pattern pattern = (kbrti_pms_pattern) pats.nextElement();
            kbrti_pms_dep_in_net dependency = pattern.kbrt_pms_get_dependency();
            // Takes only pattern which belong to current segment
            kbrti_pms_segment curSegment = dependency.kbrt_pms_get_segment();
            int currSegmentType = curSegment.kbrt_pms_get_segm_type();
            // Patterns of a segment type other than the node's own are skipped. An unknown node
            // segment type therefore throws only when some pattern shares that type.
            if (currSegmentType != segm_type) {
                continue;
            }
            // Segment types 1 and 7 share the single-firing agenda. The tiam is registered so that
            // a later inactivation of the tuple can reach this memory.
            if ((segm_type == 1)
                    || (segm_type == 7)) {

                msg_no = 425;
                eval_evaluator_info eval_info = pmsx_get_eval_info();

                // Create new agenda entry
                pmsc_agenda_entry entry = new pmsc_agenda_entry(pattern,
                        tuple,
                        segm,
                        eval_info,
                        this,
                        false,
                        pattern.kbrt_pms_get_priority());

                // Register terminal for inactivation messages
                pmsx_register_terminal_dnn_mem_tiam(dnn, dnn_mem);

                // Push entry into agenda
                m_cstr_agenda.push(entry);

                // If instant confirmation is used
                if(m_instant_confirmation) {
                    // Create instant confirmable agenda entry
                    pmsc_instant_confirmation_agenda_entry instant_confirmation_entry =
                        new pmsc_instant_confirmation_agenda_entry(pattern,
                                                                   tuple,
                                                                   segm,
                                                                   pmsx_get_eval_info(),
                                                                   this,
                                                                   false);
                    // Add instant confirmable agenda entry to the instant confirmable list
                    m_instant_confirmation_cstr_agenda.add(instant_confirmation_entry);
                }

                if (m_profiling_flag) {
                    int dnn_index = dnn.kbrt_pms_get_node_index();
                    m_dnn_profiling_counts[5][dnn_index]++;
                }
            } else if (segm_type == 3) { // push to mrule agenda
    
                // Multiple-firing rules are not scheduled in a simulation process unless a reload
                // is in progress. pmsx_purge_agenda applies the same check, so both sides stay in
                // step.
                if (get_ddbc_object().is_simulation_process() 
                        && !get_ddbc_object().isReloadInProgress()) {
                    continue;
                }
    
                msg_no = 426;
                // push only if there was no entry in the deactivation agenda
                if (!pmsx_purge_mrule_dagenda_p(pattern, tuple, segm)) {
                    // Reached only when no deactivation was pending. A pending deactivation and
                    // this activation cancel each other, and neither entry stays.
                    pmsc_agenda_entry entry = new pmsc_agenda_entry(pattern,
                            tuple,
                            segm,
                            pmsx_get_eval_info(),
                            this,
                            false,
                            pattern.kbrt_pms_get_priority()
                            );
                    pmsx_register_terminal_dnn_mem_tiam(dnn, dnn_mem); 
                    m_mrule_agenda.push(entry);
    
                    if (m_profiling_flag) {
                        int dnn_index = dnn.kbrt_pms_get_node_index();
                        m_dnn_profiling_counts[6][dnn_index]++;
                    }
                }
            }else {
                throw new exc_internal_error("pmsx_push_agenda - econd",
                                             Integer.valueOf(segm_type),
                                             segm);
            }

            // msg_no is not reset between patterns. The message is traced after every pattern that
            // passed the segment check, once any branch has set a number.
            if (trc_needed_p && msg_no > 0) {
                // Throw Trigger Firing Message
                trc_msg_in msg = pmsx_begin_trc_msg(m_trc,
                                                    4,
                                                    msg_no,
                                                    null,
                                                    dnn.get_uid(),
                                                    null,
                                                    null,
                                                    null);
                // Add facts to message
                Enumeration facts = dnn_mem.m_tuple.elements();
                while (facts.hasMoreElements()) {
                    ddbi_fact fact = (ddbi_fact) facts.nextElement();
                    pmsx_add_fact_msg(msg, fact);
                }
                pmsx_end_trc_msg(m_trc, msg);
            }
        }
    }

    /**
     * delete SPN mems and deactivate tams; returns true 
     * if a real spn mem has been deleted, 
     * false if no real change occured.
     */
    protected final boolean pmsx_delete_spn_mems_p(kbrti_pms_spn spn,
                                             ddbi_fact fact) {

        // Returns true only if a memory for the fact existed and was removed; an unknown fact
        // changes nothing, including the counters.
        int spn_index = spn.kbrt_pms_get_node_index();
        pmsc_fact_iseq spn_mems = m_spn_mems[spn_index];
        pmsc_spn_mem spn_mem = pmsx_find_spn_mem(spn, fact);

        if(spn_mem != null) {
            // The tam is unregistered before removal, so a deleted memory gets no further
            // activation messages.
            if(spn_mem.m_registered_tam_p){
                spn_mem.tms_unregister_tam();
            }
           spn_mems.delete(spn, spn_mem);

            if (m_profiling_flag) {
                m_spn_profiling_counts[1][spn_index]++;
            }
            // The live count goes down and the aux count goes up on every deletion; the threshold
            // is checked after both change.
            if (m_performance_trace_p) {
                m_spn_count[spn_index] --;
                m_spn_aux_count[spn_index] ++;
                if (pmsx_spn_count_threshold_p(spn_index)) {
                    pmsx_trc_msg_spn_count(m_trc, m_control, spn, fact);
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * delete fact in destination node
     */
    protected void pmsx_delete_fact(kbrti_pms_spn sender,
                                    kbrti_pms_dnn dest,
                                    ddbi_fact fact) {

        int dest_dnn_type = dest.kbrt_pms_get_dnn_type();
        kbrti_pms_node l_pred = dest.kbrt_pms_get_left_predecessor();
        kbrti_pms_node r_pred = dest.kbrt_pms_get_right_predecessor();

        // Dispatch on node type and on which side the fact came from. Type 21 can receive a fact
        // from either side: from the left it goes to pmsx_delete_fact_1, from the right to
        // pmsx_delete_fact_2. The left test comes first, so it wins when both predecessors are the
        // same node.
        if (sender == l_pred &&
            (dest_dnn_type == 20 ||
             dest_dnn_type == 21 ||
             dest_dnn_type == 10)) {

            pmsx_delete_fact_1(dest, fact);

        } else if (dest_dnn_type == 22) {

            // Type 22 is handled without regard to which predecessor sent the fact.
            pmsx_delete_fact_1_2(dest, fact);

        } else if (sender == r_pred &&
                   dest_dnn_type == 21) {

            pmsx_delete_fact_2(dest, fact);

        } else {

            // Any other combination of sender and node type is an internal error.
            throw new exc_internal_error("pmsx_delete_fact econd",
                                         dest,
                                         l_pred,
                                         r_pred);

        }
    }

    /**
     * delete fact in "direct" successor node:
     * deletes all tuples with the same fact on the left side
     * and propagates the deletion to the successors.
     */
    protected void pmsx_delete_fact_1(kbrti_pms_dnn dest,
                                      ddbi_fact fact) {

        // Candidates are collected first and deleted afterwards, so the memory set is not changed
        // while it is being enumerated.
        pmsc_seq cand_dnn_mems = new pmsc_seq();
        Object trigger_key = null;
        int index = 0;
        // A trigger index of -1 means no usable index, so the trigger key stays null and the full
        // scan below is used.
        if (dest.kbrt_pms_get_no_indexes() > 0) {

            index = m_dnn_mems[dest.kbrt_pms_get_node_index()].
                                      pmsx_get_trigger_index_1(dest);

            if (index != -1) {
                trigger_key = m_dnn_mems[dest.kbrt_pms_get_node_index()].
                    pmsx_get_trigger_key_3(index, dest, fact);
            }
        }
        if (trigger_key != null && dest.kbrt_pms_get_no_indexes() != 0) {

            // Get memories with the same trigger_key
            Enumeration en = pmsx_get_dnn_mems_i3(index, dest, trigger_key);

            // Push all found elements to the sequence
            while (en.hasMoreElements()) {
                pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) en.nextElement();

                // we delete on the left side only !
                ddbi_fact lfact = (ddbi_fact) dnn_mem.m_tuple.first();

                // Matched by identity of the left fact, the first element of the tuple; an equal
                // but distinct fact object does not match.
                if (fact == lfact) {
                    cand_dnn_mems.push(dnn_mem);
                }
            }

        } else { // there are no relevant indexes

            // Get memories iterator
            Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dest);

            // Push all matching elements into sequence
            while (mem_iterator.hasNext()) {
                pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();

                // we delete on the left side only !
                ddbi_fact lfact = (ddbi_fact) dnn_mem.m_tuple.first();

                if (fact == lfact) {
                    cand_dnn_mems.push(dnn_mem);
                }
            }
        }

        Enumeration cmems = cand_dnn_mems.elements();

        // for each proper element ...
        while (cmems.hasMoreElements()) {
            pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) cmems.nextElement();

            // The memory is deleted before successors are told, so it is already gone and marked
            // deleted when the deletion propagates.
            pmsx_delete_dnn_mems(dest, dnn_mem);

            Enumeration succs = dest.kbrt_pms_get_node_successors();
            while (succs.hasMoreElements()) {
                kbrti_pms_dnn succ = (kbrti_pms_dnn)
                        succs.nextElement();
                kbrti_pms_node l_pred =
                        succ.kbrt_pms_get_left_predecessor();
                int succ_dnn_type = succ.kbrt_pms_get_dnn_type();

                // A type 23 or 25 successor fed on its left by this node is told about the fact
                // itself. Every other successor gets the deleted memory, which pmsx_delete_tuple
                // accepts only from its right predecessor for types 20, 23 and 25, or its left for
                // 11 and 24.
                if (
                        (succ_dnn_type == 23 ||
                         succ_dnn_type == 25)
                        && l_pred == dest) {

                    pmsx_delete_tuple_3(succ, fact);

                } else {

                    pmsx_delete_tuple(dest, succ, dnn_mem);
                }
            }

            // Terminal memories also leave the agenda. m_deleted_p is set by now, so the purge
            // does not register a tam again.
            if (dest.kbrt_pms_dnn_terminal_p()) {
                pmsx_purge_agenda(dest,
                                  (pmsc_terminal_dnn_mem) dnn_mem);
            }
        }
    }

    /**
     * delete dnn mems and deactivate tams
     */
    protected void pmsx_delete_dnn_mems(kbrti_pms_dnn dnn,
                                        pmsc_dnn_mem dnn_mem) {

        int dnn_index = dnn.kbrt_pms_get_node_index();

        if (dnn_mem.m_registered_tam_p) {
            dnn_mem.tms_unregister_tam();
        }
        
        // Set before removal so that a later pmsx_purge_agenda on this memory does not register
        // its tam.
        dnn_mem.m_deleted_p = true;

        m_dnn_mems[dnn_index].delete(dnn, dnn_mem);

        if (m_profiling_flag) {
            m_dnn_profiling_counts[1][dnn_index]++;
        }

        if (m_performance_trace_p) {
            m_dnn_count[dnn_index] --;
            m_dnn_aux_count[dnn_index] ++;
            if (pmsx_dnn_count_threshold_p(dnn_index)) {
                pmsx_trc_msg_dnn_count(m_trc, m_control, dnn);
            }
        }
    }

    /**
     * delete tuple in successor node
     */
    protected void pmsx_delete_tuple(kbrti_pms_dnn sender,  // The sender is a predecessor
                                     kbrti_pms_dnn dest,    // The dest is the node 
                                     pmsc_dnn_mem tuple) {  // Tuple is present in memory

        int dest_dnn_type = dest.kbrt_pms_get_dnn_type();
        kbrti_pms_node l_pred = dest.kbrt_pms_get_left_predecessor();
        kbrti_pms_node r_pred = dest.kbrt_pms_get_right_predecessor();

        // Types 20, 23 and 25 take deleted tuples from their right predecessor; types 11 and 24
        // from their left. Any other pairing throws.
        if (sender == r_pred &&
            (
             dest_dnn_type == 20
             || dest_dnn_type == 23
             || dest_dnn_type == 25)) {

            pmsx_delete_tuple_1(dest, tuple);

        } else if (sender == l_pred &&
                   (dest_dnn_type == 11
                    || dest_dnn_type == 24)) {

            pmsx_delete_tuple_2(dest, tuple);
        } else {

            throw new exc_internal_error("pmsx_delete_tuple - econd",
                                         dest,
                                         l_pred,
                                         r_pred);
        }
    }

    /**
     * delete tuple in "direct" successor:
     * delete tuples with same tuple on the right side
     */
    protected void pmsx_delete_tuple_1(kbrti_pms_dnn dnn,  // Current node
                                       pmsc_dnn_mem tuple) { // found memory on predecessor side
        // As in pmsx_delete_fact_1, candidates are gathered before any deletion so that the scan
        // does not run over a changing memory set.
        pmsc_seq cand_dnn_mems = new pmsc_seq(); // Candidate DNN memories

        Object trigger_key = null;

        int index = 0;
        if (dnn.kbrt_pms_get_no_indexes() > 0) {

            index = m_dnn_mems[dnn.kbrt_pms_get_node_index()].
                                      pmsx_get_trigger_index_GT1(dnn, tuple);
            if (index != -1) {
                trigger_key = m_dnn_mems[dnn.kbrt_pms_get_node_index()].
                    pmsx_get_trigger_key_min1_1(index,dnn,tuple);
            }
        }
        if (trigger_key != null && dnn.kbrt_pms_get_no_indexes() != 0) {

            // Get memories with the same trigger_key
            Enumeration en = pmsx_get_dnn_mems_i3(index,dnn,trigger_key);

            // Push all found elements to the sequence
            while (en.hasMoreElements()) {
                pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) en.nextElement();

                // we remove the tuple on the right side iff
                // the tail pointer is the same as tuple
                tmsc_trigger_int tail = (tmsc_trigger_int) dnn_mem.m_tuple.
                                        rest();

                // A tuple here is the left fact followed by the predecessor's tuple. The match is
                // by identity of that tail, so only tuples built from this very predecessor memory
                // are removed.
                if (tail == tuple.m_tuple) {
                    cand_dnn_mems.push(dnn_mem);
                }
            }

        } else { // there are no relevant indexes

            // Get memories iterator
            Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);

            // Push all matching elements into sequence
            while (mem_iterator.hasNext()) {
                pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();

                // we remove the tuple on the right side iff
                // the tail pointer is the same as tuple
                tmsc_trigger_int tail = (tmsc_trigger_int) dnn_mem.m_tuple.
                                        rest();

                if (tail == tuple.m_tuple) {

                    cand_dnn_mems.push(dnn_mem);
                }
            }
        }

        Enumeration cmems = cand_dnn_mems.elements();

        // for each proper element ...
        while (cmems.hasMoreElements()) {
            pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) cmems.nextElement();

            pmsx_delete_dnn_mems(dnn, dnn_mem);

            Enumeration succs = dnn.kbrt_pms_get_node_successors();

            // for each successor ...
            while (succs.hasMoreElements()) {
                kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();

                pmsx_delete_tuple(dnn, succ, dnn_mem);
            }

            // The purge follows deletion and propagation, the same order as in pmsx_delete_fact_1.
            if (dnn.kbrt_pms_dnn_terminal_p()) {
                pmsx_purge_agenda(dnn, (pmsc_terminal_dnn_mem) dnn_mem);
            }
        }
    }

    /**
     * Purge tuples that do not trigger agenda entries any more.
     * For constraint and evaluation segments nothing is purged
     * while m_cstr_agenda is empty.
     */
    protected void pmsx_purge_agenda(kbrti_pms_dnn dnn,
                                    pmsc_terminal_dnn_mem dnn_mem
                                    ) {

        // A memory is purged at most once until it is propagated again; repeated calls return
        // here.
        if (!dnn_mem.m_propagated_p) {
            return;
        }
        dnn_mem.m_propagated_p = false;

        // Register the tam only if the mem has not been deleted.
        if (!dnn_mem.m_deleted_p) {
            // A memory that is only inactive, not deleted, is registered so that it can be
            // propagated again later.
            pmsx_register_dnn_tam(dnn, dnn_mem);
        }

        if (dnn_mem.m_registered_tiam_p) {
            dnn_mem.tms_unregister_tiam();
        }

        kbrti_pms_segment segm = dnn.kbrt_pms_get_segment();
        int segm_type = segm.kbrt_pms_get_segm_type();
        // An empty single-firing agenda holds nothing to remove. This return also skips the tiam
        // and trace handling below, but not the tam and tiam steps above.
        if ((segm_type == 1
             || segm_type == 7)
            && m_cstr_agenda.nilp()) {
            // If the agenda does not contain any elements then
            // nothing needs to be deleted from the agenda
            return;
        } else if (segm_type == 5) {
            // Segment type 5 never has agenda entries to purge.
            return;
        } else {
            if (!(dnn_mem.m_tuple instanceof tmsc_trigger)) {

                throw new exc_internal_error("pmsx_purge_agenda",
                                             "dnn_mem",
                                             dnn,
                                             dnn_mem);
            }
            tmsc_trigger tuple = (tmsc_trigger) dnn_mem.m_tuple;
            int msg_no = 0;
            boolean trc_needed_p = pmsx_trc_msg_needed_p(m_trc, 5, null);
            Enumeration pats = cons_cell_ImprovementUtil.elements(dnn.kbrt_pms_get_patterns());
            while (pats.hasMoreElements()) {
                kbrti_pms_pattern pattern = (kbrti_pms_pattern) pats.nextElement();
                // segm_type is taken from each pattern's dependency segment when one exists.
                // Otherwise the value of the previous pattern, or of the node's segment, is kept.
                // Unlike the push, patterns of other types are not skipped.
                if (pattern.kbrt_pms_get_dependency() != null && pattern.kbrt_pms_get_dependency().kbrt_pms_get_segment() != null) {
                    segm_type = pattern.kbrt_pms_get_dependency().kbrt_pms_get_segment().kbrt_pms_get_segm_type();
                }
                if ((segm_type == 1)
                        || (segm_type == 7)) {
                    if (pmsx_purge_cstr_agenda_p(pattern, tuple, segm)) {
                        msg_no = 431;
                    }
                } else if (segm_type == 3) {
                    // Matches the simulation check in pmsx_push_agenda, so no deactivation is
                    // queued for an activation that was never pushed.
                    if (get_ddbc_object().is_simulation_process() 
                            && !get_ddbc_object().isReloadInProgress()) {                            
                        continue;
                    }
                    // If the activation is still queued it is removed; otherwise it may already
                    // have fired, so a deactivation entry is queued instead.
                    if (pmsx_purge_mrule_agenda_p(pattern, tuple, segm)) {
                        msg_no = 432;
                    } else {
                        msg_no = 433;
                        // Push a deactivation entry to the mrule dagenda
                        pmsc_agenda_entry entry = new pmsc_agenda_entry(pattern,
                                tuple,
                                segm,
                                pmsx_get_eval_info(),
                                this,
                                true,
                                pattern.kbrt_pms_get_priority()
                                );
                        // Do not register tam if the dnn mem is deleted already
                        if(!dnn_mem.m_deleted_p) {
                            pmsx_register_dnn_tam(dnn, dnn_mem);
                        }
                        // pmsx_push_agenda cancels this entry if the same pattern, tuple and
                        // segment is activated again before it is processed.
                        m_mrule_dagenda.push(entry);
    
                        if (m_profiling_flag) {
                            int dnn_index = dnn.kbrt_pms_get_node_index();
                            m_dnn_profiling_counts[7][dnn_index]++;
                        }                                
                    }
                } else {
                    throw new exc_internal_error("pmsx_purge_agenda",
                            "econd",
                            Integer.valueOf(segm_type),
                            segm);
                }
                // Checked at trace level 5 but begun at level 3; msg_no carries over between
                // patterns as in pmsx_push_agenda.
                if (trc_needed_p && msg_no > 0) {
                    // Throw appropriate message 
                    trc_msg_in msg = pmsx_begin_trc_msg(m_trc,
                            3,
                            msg_no,
                            null,
                            dnn.get_uid(),
                            null,
                            null,
                            null);
                    // Add facts to appropriate message
                    Enumeration facts = dnn_mem.m_tuple.elements();
                    while (facts.hasMoreElements()) {
                        ddbi_fact fact = (ddbi_fact) facts.nextElement();
                        pmsx_add_fact_msg(msg, fact);
                    }
                    pmsx_end_trc_msg(m_trc, msg);
                }
            }// while pats...
        }
    }

    /**
     * Purge single firing agenda;
     * true if an entry existed and was purged
     */
    protected boolean pmsx_purge_cstr_agenda_p(kbrti_pms_pattern pattern,  
                                            tmsc_trigger tuple,
                                            kbrti_pms_segment segm) {
        return purgeAgendaMap(m_cstr_agenda, pattern, tuple, segm);
    }

    /**
     * Purge the given agenda map; true if entries were purged
     */
    private boolean purgeAgendaMap(pmsc_agenda_tree_map agendaMap, kbrti_pms_pattern pattern, tmsc_trigger tuple,
            kbrti_pms_segment segm) {
        // A null result means nothing matched. A non-null list, even an empty one, makes this
        // method return true.
        List<pmsc_agenda_entry> purgedEntries = agendaMap.purge(pattern, tuple, segm);
        if(purgedEntries == null) return false;
        // Each purged entry gives back its evaluator info, which balances the pmsx_get_eval_info
        // call made when the entry was created.
        for (pmsc_agenda_entry purged_entry : purgedEntries) {
            purged_entry.pmsx_unget_eval_info();
        }
        return true;
    }

    /**
     * True if entry is in m_mrule_agenda
     *  - and entry is purged
     * False if entry was not in
     */
    protected boolean pmsx_purge_mrule_agenda_p(kbrti_pms_pattern pattern,  
                                                tmsc_trigger tuple,
                                                kbrti_pms_segment segm) {
        return purgeAgendaMap(m_mrule_agenda, pattern, tuple, segm);
    }

    /**
     * Purge m_mrule_dagenda
     * True if entry is in m_mrule_dagenda and is deleted
     */
    protected boolean pmsx_purge_mrule_dagenda_p(kbrti_pms_pattern pattern,
                                                 tmsc_trigger tuple, kbrti_pms_segment segm) {
        return purgeAgendaMap(m_mrule_dagenda, pattern, tuple, segm);
    }
    
    /**
     * purge rrule agenda
     */
    protected boolean pmsx_purge_rrule_agenda_p(kbrti_pms_pattern pattern,
                                             tmsc_trigger tuple,
                                             kbrti_pms_segment segm) {

        // Returns right after the removal, so the index shift caused by remove(i) never affects
        // the loop; at most one entry is removed per call.
        for (int i = 0; i < m_rrule_agenda.size(); i++) {
            pmsc_agenda_entry e = (pmsc_agenda_entry) m_rrule_agenda.get(i);
            if (pattern == e.m_pattern
                && tuple == e.m_tuple
                && segm == e.m_segm) {
                m_rrule_agenda.remove(i);
                return true;
            }
        }
        return false;
    }
}
