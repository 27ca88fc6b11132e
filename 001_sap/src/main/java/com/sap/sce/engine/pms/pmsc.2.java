package com.sap.sce.engine.pms;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.util.cleanable;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public class pmsc
implements Serializable, cleanable {

    //--- attributes -----------------------------------------------------------

    protected trcc m_trc;
    protected ddbc m_ddb;
    protected pmsc_agenda_tree_map m_cstr_agenda;
    protected pmsc_agenda_tree_map m_mrule_agenda;
    protected pmsc_agenda_tree_map m_mrule_dagenda;
    private pmsc_seq m_interrupt_controls;
    private boolean m_agenda_loop_p;

    private boolean m_nets_exist_p;
    private kbrti_pms_control m_control;
    private pmsc_fact_iseq[] m_spn_mems;
    private pmsc_spn[] m_spns;
    private pmsc_trigger_iseq[] m_dnn_mems;
    private pmsc_dnn[] m_dnns;
    private int[] m_spn_count;
    private int[] m_spn_aux_count;
    private int[] m_spn_max_count; // for profiling
    private int[] m_dnn_count;
    private int[] m_dnn_aux_count;
    private int[] m_dnn_max_count; // for profiling
    private int[] m_dnn_cnd_count; // profiling: satisfied conditions
    private int[] m_dnn_cnd_aux_count;
    private long[] m_dnn_cnd_time;
    public boolean m_profiling_flag;
    protected int[][] m_spn_profiling_counts;
    protected int[][] m_dnn_profiling_counts;
    protected long[][] m_dnn_profiling_times;
    protected String[][] m_spn_profiling_data_1;
    protected String[][] m_spn_profiling_data_2;
    protected String[][] m_dnn_profiling_data_1;
    protected String[][] m_dnn_profiling_data_2;
    protected String[][] m_dnn_profiling_data_3;
    protected String[][] m_dnn_profiling_data_4;
    protected HashMap m_cstr_action_profiling_data;// for profiling

    private int m_cstr_agenda_count;
    private int m_cstr_agenda_aux_count;

    hashtable m_owners;
    hashtable m_types;

    boolean m_performance_trace_p;

    //--- functionality --------------------------------------------------------

    /**
     * Re-Initializes after the product model has been changed.
     * @param new_control <code>kbrtc_pms_merged_task</code>
     */
    public final void pms_merged_init(kbrtc_pms_merged_task new_control) {
        // With a control that needs no re-indexing, all current state, agendas and caches
        // included, is kept as it is.
        if (null != new_control && !new_control.isReIndexNodesRequired()) {
            return;
        }

        // Lengths are taken before the arrays grow, so the merge steps can tell slots that existed
        // before the merge from new ones.
        int oldSpnSize = m_spns.length;
        int oldDnnSize = m_dnns.length;

        // Arrays only grow here, to the maximum node indices of the new control, so every index
        // the merge assigns fits. They never shrink here.
        pmsxx_ensure_spn_dnn_array_sizes(new_control);
        pms_merge_spns(new_control, oldSpnSize);
        pms_merge_dnns(new_control, oldDnnSize);

        m_nets_exist_p = new_control.kbrt_pms_fully_load_control();

        m_profiling_flag = false;
        m_spn_profiling_data_1 = null;
        m_spn_profiling_data_2 = null;
        m_dnn_profiling_data_1 = null;
        m_dnn_profiling_data_2 = null;
        m_dnn_profiling_data_3 = null;
        m_dnn_profiling_data_4 = null;
        m_spn_profiling_counts = null;
        m_dnn_profiling_counts = null;
        m_dnn_profiling_times = null;
        m_cstr_action_profiling_data = null;

        m_cstr_agenda.empty();
        m_mrule_agenda.empty();
        m_mrule_dagenda.empty();
        m_interrupt_controls.empty();

        m_agenda_loop_p = false;
        m_control = new_control;

        // Counters are reallocated rather than kept, so counts from before the merge are dropped.
        // Their sizes follow the new maximum indices.
        m_spn_count = new int[new_control.kbrt_pms_get_max_spn_index()];
        m_spn_aux_count = new int[new_control.kbrt_pms_get_max_spn_index()];
        m_spn_max_count = new int[new_control.kbrt_pms_get_max_spn_index()];
        m_dnn_count = new int[new_control.kbrt_pms_get_max_dnn_index()];
        m_dnn_aux_count = new int[new_control.kbrt_pms_get_max_dnn_index()];
        m_dnn_max_count = new int[new_control.kbrt_pms_get_max_dnn_index()];
        m_dnn_cnd_count = new int[new_control.kbrt_pms_get_max_dnn_index()];
        m_dnn_cnd_aux_count = new int[new_control.kbrt_pms_get_max_dnn_index()];
        m_dnn_cnd_time = new long[new_control.kbrt_pms_get_max_dnn_index()];

        m_cstr_agenda_count = 0;
        m_cstr_agenda_aux_count = 0;
        // A new m_types map drops the per-type spn cache built by pms_match, which could still
        // list spns of the old model.
        m_owners = new hashtable();
        m_types = new hashtable();

        if (pmsx_trc_msg_needed_p(m_trc, 3, null)) {
            pms_start_profiling();
        }

        // Cleared last, after everything needed from the control has been read.
        new_control.clearData();
    }
    /**
     * Removes <code>null</code>-Entries from <code>m_spns</code>, <code>m_spn_mems</code> after a merge
     * without compaction and re-indexes all {@link pmsc_spn spns} in <code>m_spns</code>.
     */
    private void pmsxx_pack_spn_arrays() {
        int shift_target_index;

        // Skips the leading run of occupied slots, which keep their index. shift_target_index ends
        // on the first null slot, or on m_spns.length when there is none; then nothing moves and
        // no resize happens.
        for (shift_target_index = 0; shift_target_index < m_spns.length && m_spns[shift_target_index] != null; shift_target_index++) {
        }
        // Starts one past the target, since the target slot is known to be null.
        for (int shift_source_index = shift_target_index + 1; shift_source_index < m_spns.length; shift_source_index++) {
            pmsc_spn pSpn = m_spns[shift_source_index];
            if (m_spns[shift_source_index] != null) {
                if (null != pSpn.m_spn) {
                    // The node's own index must follow it to its new slot, because
                    // pmsx_enter_spn_mem looks up the pmsc_spn by that index.
                    pSpn.m_spn.kbrt_pms_set_node_index(shift_target_index);
                }
                m_spns[shift_target_index] = m_spns[shift_source_index];
                m_spns[shift_source_index] = null;
                // Post-increment advances the target only after a move, so order is kept. Example:
                // [A, null, B, null, C] gives target 1; B goes to 1, C goes to 2, and the arrays
                // are trimmed to length 3.
                m_spn_mems[shift_target_index++] = m_spn_mems[shift_source_index];
                m_spn_mems[shift_source_index] = null;
            }
        }
        // Trims the trailing nulls left by the shifts; m_spns and m_spn_mems stay the same length
        // with matching indices.
        if (shift_target_index < m_spns.length) {
            m_spns = (pmsc_spn[]) resizeArray(m_spns, shift_target_index);
            m_spn_mems = (pmsc_fact_iseq[]) resizeArray(m_spn_mems, shift_target_index);
        }
    }
    /**
     * Removes <code>null</code>-Entries from <code>m_dnns</code>, <code>m_dnn_mems</code> after a merge
     * without compaction and re-indexes all {@link pmsc_dnn dnns} in <code>m_dnns</code>.
     */
    private void pmsxx_pack_dnn_arrays() {
        int shift_target_index;

        // Same compaction as for spns: leading occupied slots stay in place, the first null
        // becomes the target, and order is kept.
        for (shift_target_index = 0; shift_target_index < m_dnns.length && m_dnns[shift_target_index] != null; shift_target_index++) {
        }
        for (int shift_source_index = shift_target_index + 1; shift_source_index < m_dnns.length; shift_source_index++) {
            pmsc_dnn pDnn = m_dnns[shift_source_index];
            if (m_dnns[shift_source_index] != null) {
                if (null != pDnn.m_dnn) {
                    // As for spns, the index stored in the node is kept equal to its slot in
                    // m_dnns.
                    pDnn.m_dnn.kbrt_pms_set_node_index(shift_target_index);
                }
                m_dnns[shift_target_index] = m_dnns[shift_source_index];
                m_dnns[shift_source_index] = null;
                m_dnn_mems[shift_target_index++] = m_dnn_mems[shift_source_index];
                m_dnn_mems[shift_source_index] = null;
            }
        }
        if (shift_target_index < m_dnns.length) {
            m_dnns = (pmsc_dnn[]) resizeArray(m_dnns, shift_target_index);
            m_dnn_mems = (pmsc_trigger_iseq[]) resizeArray(m_dnn_mems, shift_target_index);
        }
    }
    /**
     * Ensures correct size of arrays for Spns and Dnns
     * @param merged_task <code>kbrtc_pms_merged_task</code>
     */
    private void pmsxx_ensure_spn_dnn_array_sizes(kbrtc_pms_merged_task merged_task) {
        int spns_size = merged_task.kbrt_pms_get_max_spn_index();
        int dnns_size = merged_task.kbrt_pms_get_max_dnn_index();

        if (m_spns.length < spns_size) {
            m_spns = (pmsc_spn[]) resizeArray(m_spns, spns_size);
            m_spn_mems = (pmsc_fact_iseq[]) resizeArray(m_spn_mems, spns_size);
        }
        if (m_dnns.length < dnns_size) {
            m_dnns = (pmsc_dnn[]) resizeArray(m_dnns, dnns_size);
            m_dnn_mems = (pmsc_trigger_iseq[]) resizeArray(m_dnn_mems, dnns_size);
        }
    }
    /**
     * Resizes an existing Array <code>oldArray</code> to new size <code>newSize</code> by copying at most first <code>newSize</code> entries
     * into a new Array of the same component type, created via reflection. All new entries are initialized to null
     * @param oldArray <code>Object</code>
     * @param newSize <code>int</code> new size
     * @return <code>resizedArray</code> <code>Object</code> which should be cast to an object array representation of newSize
     */
    private Object resizeArray(Object oldArray, int newSize) {
        int oldSize = Array.getLength(oldArray);
        // Uses the runtime component type so the result can be cast back to the caller's array
        // type, e.g. pmsc_spn[].
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = Array.newInstance(elementType,newSize);
        // Shrinking keeps the first newSize entries, and growing leaves the tail null. Example: 3
        // entries resized to 5 keeps all three and adds two nulls; resized to 2, only the first
        // two are kept.
        int preserveLength = Math.min(oldSize,newSize);
        if (preserveLength > 0)
          System.arraycopy (oldArray,0,newArray,0,preserveLength);
      return newArray;
    }
    /**
     * Lets the database match its facts, if nets exist and matching is not disabled.
     */
    public void pms_match_facts() {
        if (isPmaMatchingDisabled()) {
            return;
        }
        if (m_nets_exist_p) {
            m_ddb.ddb_match_facts();
        }
    }

    /**
     * Enters a fact, read from the underlying database, to the memories of all spns
     * of the sp whose class the instance type belongs to. Nothing happens for inactive objects.
     *
     * @param sp_type        kind of sp
     * @param cstic          the kb_cstic
     * @param fact           the fact to be put into the spn-memory
     * @param instance_type  the instance type (replaced by the fact's binding for value sp)
     */

    public final void pms_match(int sp_type, kb_cstic cstic, ddbi_fact fact, kb_type instance_type) {
        if (isPmaMatchingDisabled()) {
            return;
        }
        if (fact.tms_registered_tam_p()) {
            fact.tms_unregister_tam();
        }


        kb_type inst_type = instance_type;

        // For sp type 1 the fact's binding replaces the passed instance type, so the caller's
        // instance_type is ignored in that case.
        if (sp_type == 1) {
            inst_type = (kb_type) fact.ddb_get_binding();
        }

        kbrti_pms_sp sp = null;
        if (cstic == null) {
            sp = m_control.kbrt_pms_get_sp(sp_type);
        } else {
            sp = m_control.kbrt_pms_get_sp(sp_type, cstic);
        }

        // check whether the sp really exists
        if (sp == null) {
            return;
        }

        // Recomputed on every call, so a change of trace level takes effect with the next fact.
        if (pmsx_trc_msg_needed_p(m_trc, 3, null)) {
            m_performance_trace_p = true;
        } else {
            m_performance_trace_p = false;
        }

        if (pmsx_profiling_needed_p(m_trc)) {
            pmsx_start_profiling();
        }

        if (m_nets_exist_p) {

            m_ddb.tms_synchronize();

            // the spns matching an instance type are cached per instance type and sp
            hashtable cached_sps = (hashtable) m_types.get(inst_type);
            pmsc_seq cached_spns;
            if (cached_sps == null) {
                cached_sps = new hashtable(16);
                m_types.put(inst_type, cached_sps);
                // Null marks that this sp has no entry yet, so its spns are computed and stored
                // below.
                cached_spns = null;
            } else {
                cached_spns = (pmsc_seq) cached_sps.get(sp);
            }

            if (cached_spns != null) {
                for (Enumeration spns = cached_spns.elements(); spns.hasMoreElements();) {
                    pmsx_enter_spn_mem((kbrti_pms_spn) spns.nextElement(), fact);
                }
            } else {
                cached_spns = new pmsc_seq();
                for (Enumeration spns = sp.kbrt_pms_get_spns().elements(); spns.hasMoreElements();) {
                    kbrti_pms_spn spn = (kbrti_pms_spn) spns.nextElement();
                    kb_type class1 = spn.kbrt_pms_sp_get_class1();

                    // check the instance type now!
                    if (inst_type.le(class1)) {
                        pmsx_enter_spn_mem(spn, fact);
                        cached_spns.push(spn);
                    }
                }
                cached_sps.put(sp, cached_spns);
            }
        }
    }

    /**
     * Matches a fact again: it is entered into the spns whose class the instance type belongs to
     * and deleted from all other spns of the sp, retracting the justifications depending on it.
     */
    public final void pms_rematch(int sp_type, kb_cstic cstic, ddbi_fact fact, kb_type instance_type) {
        if (isPmaMatchingDisabled()) {
            return;
        }

        kb_type inst_type = instance_type;

        if (sp_type == 1) {
            inst_type = (kb_type) fact.ddb_get_binding();
        }

        kbrti_pms_sp sp = null;
        if (cstic == null) {
            sp = m_control.kbrt_pms_get_sp(sp_type);
        } else {
            sp = m_control.kbrt_pms_get_sp(sp_type, cstic);
        }

        // check whether the sp really exists
        if (sp == null) {
            return;
        }

        if (pmsx_trc_msg_needed_p(m_trc, 3, null)) {
            m_performance_trace_p = true;
        } else {
            m_performance_trace_p = false;
        }

        if (pmsx_profiling_needed_p(m_trc)) {
            pmsx_start_profiling();
        }

        if (m_nets_exist_p) {

            m_ddb.tms_synchronize();

            hashtable cached_sps = new hashtable(16);
            pmsc_seq cached_spns = new pmsc_seq();
            if (m_types.get(inst_type) == null) {
                m_types.put(inst_type, cached_sps);
            }

            for (Enumeration spns = sp.kbrt_pms_get_spns().elements(); spns.hasMoreElements();) {
                kbrti_pms_spn spn = (kbrti_pms_spn) spns.nextElement();
                kb_type class1 = spn.kbrt_pms_sp_get_class1();

                if (inst_type.le(class1)) {
                    pmsx_enter_spn_mem(spn, fact);
                    cached_spns.push(spn);
                    // An spn whose class the type satisfies is only entered, never cleared.
                    continue;
                }
                // Retraction and propagation run only when the fact was actually removed from this
                // spn's memory. Justifications are retracted before the deletion reaches the
                // successor dnns.
                if (pmsx_delete_spn_mems_p(spn, fact)) {
                    pmsxx_retract_user_jsts(spn, fact);
                    for (Enumeration succs = spn.kbrt_pms_get_node_successors(); succs.hasMoreElements();) {
                        kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
                        pmsx_delete_fact(spn, succ, fact);
                    }
                }
            }
            cached_sps.put(sp, cached_spns);
        }
    }

    /**
     * Retracts those justifications using the fact whose owners belong to patterns reachable from the spn.
     */
    protected void pmsxx_retract_user_jsts(kbrti_pms_spn spn, ddbi_fact fact) {
        // Collects the patterns of every dnn reachable from the spn, not only its direct
        // successors.
        hash_set patterns = new hash_set();
        pmsxx_collect_spn_patterns(spn, patterns);
        // Patterns with no registered owner in m_owners add nothing, so justifications of such
        // patterns are not retracted.
        hash_set owners = pmsxx_get_existing_owners(patterns);
        pmsc_seq trigger_users = new pmsc_seq();

        // Fact users are triggers. The justifications retracted are those trigger users whose
        // owner belongs to one of the collected patterns.
        Object m_users = fact.tms_get_fact_users();
        if (m_users != null) {
            for (Enumeration fusers = cons_cell_ImprovementUtil.elements(m_users); fusers.hasMoreElements();) {
                tmsc_trigger trigger = (tmsc_trigger) fusers.nextElement();
                for (Enumeration tusers = cons_cell_ImprovementUtil.elements(trigger.tms_get_trigger_users()); tusers.hasMoreElements();) {
                    tmsc_justification j = (tmsc_justification) tusers.nextElement();
                    tmsc_owner owner = j.tms_get_jst_owner();
                    if (owners.memberp(owner)) {
                        trigger_users.push(j);
                    }
                }
            }
        }
        // All selected justifications are retracted in one call, and the tms is not called when
        // none were found.
        if (!trigger_users.nilp()) {
            tmsc tmsc1 = m_ddb.ddb_get_tms();
            tmsc1.tms_retract_justifications(trigger_users);
        }
    }

    /**
     * Collects the patterns of all dnns reachable from the spn.
     */
    private void pmsxx_collect_spn_patterns(kbrti_pms_spn spn, hash_set patterns) {
        for (Enumeration e = spn.kbrt_pms_get_node_successors(); e.hasMoreElements();) {
            kbrti_pms_dnn succ = (kbrti_pms_dnn) e.nextElement();
            pmsxx_collect_dnn_patterns(succ, patterns);
        }
    }

    /**
     * Collects the patterns of the dnn and, recursively, of its successors.
     */
    private void pmsxx_collect_dnn_patterns(kbrti_pms_dnn dnn, hash_set patterns) {
        Object spats = dnn.kbrt_pms_get_patterns();
        if (cons_cell_ImprovementUtil.length(spats) > 0) {
            for (Enumeration epats = cons_cell_ImprovementUtil.elements(spats); epats.hasMoreElements();) {
                kbrti_pms_pattern pat = (kbrti_pms_pattern) epats.nextElement();
                patterns.push(pat);
            }
        }
        // Recurses into every successor without a visited set, so a dnn reachable on several paths
        // is walked once per path. The hash_set keeps each pattern only once.
        for (Enumeration e = dnn.kbrt_pms_get_node_successors(); e.hasMoreElements();) {
            kbrti_pms_dnn succ = (kbrti_pms_dnn) e.nextElement();
            pmsxx_collect_dnn_patterns(succ, patterns);
        }
    }

    /**
     * Returns the owners registered for the given patterns.
     */
    private hash_set pmsxx_get_existing_owners(hash_set patterns) {
        hash_set owners = new hash_set();
        for (Iterator ipats = patterns.iterator(); ipats.hasNext();) {
            kbrti_pms_pattern pattern = (kbrti_pms_pattern) ipats.next();
            tmsc_owner owner = (tmsc_owner) m_owners.find(pattern);
            if (owner != null) {
                owners.push(owner);
            }
        }
        return owners;
    }

    /**
     * Deletes a fact from the memories of all spns of the sp and propagates the deletion to their successors.
     */
    public final void pms_delete(int sp_type, kb_cstic cstic, ddbi_fact fact) {
        if (fact.tms_registered_tam_p()) {
            fact.tms_unregister_tam();
        }

        kbrti_pms_sp sp = null;
        if (cstic == null) {
            sp = m_control.kbrt_pms_get_sp(sp_type);
        } else {
            sp = m_control.kbrt_pms_get_sp(sp_type, cstic);
        }

        // check whether the sp really exists
        if (sp == null) {
            return;
        }

        if (pmsx_trc_msg_needed_p(m_trc, 3, null)) {
            m_performance_trace_p = true;
        } else {
            m_performance_trace_p = false;
        }

        if (pmsx_profiling_needed_p(m_trc)) {
            pmsx_start_profiling();
        }

        if (m_nets_exist_p) {
            for (Enumeration spns = sp.kbrt_pms_get_spns().elements(); spns.hasMoreElements();) {
                kbrti_pms_spn spn = (kbrti_pms_spn) spns.nextElement();
                if (pmsx_delete_spn_mems_p(spn, fact)) {
                    for (Enumeration succs = spn.kbrt_pms_get_node_successors(); succs.hasMoreElements();) {
                        kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
                        pmsx_delete_fact(spn, succ, fact);
                    }
                }
            }
        }
    }

    public final void pms_unmatch(int sp_type, kb_cstic cstic, ddbi_fact fact) {
    }

    public boolean pms_has_sp_p(int sp_type, kb_cstic cstic) {
        // Before initialization, or after clean(), no sp exists.
        if (m_control == null) {
            return false;
        }
        if (cstic == null) {
            return m_control.kbrt_pms_get_sp(sp_type) != null;
        }
        return m_control.kbrt_pms_get_sp(sp_type, cstic) != null;
    }

    public final void pms_interrupt(int id) {
        // Interrupts are not checked for duplicates, so an id pushed twice needs two pms_continue
        // calls.
        pmsc_interrupt_control ctrl = new pmsc_interrupt_control(id);
        m_interrupt_controls.push(ctrl);
    }

    /**
     * Removes the interrupt with the given id and, if it existed, works off the agendas.
     */
    public final void pms_continue(int id) {
        pmsc_interrupt_control ctrl = null;
        boolean interrupted_p = false;

        // Without a configuration the call does nothing, and the interrupt stays registered.
        if (m_ddb.ddb_get_cfg() == null) {
            return;
        }

        for (Enumeration ctrls = m_interrupt_controls.elements(); ctrls.hasMoreElements();) {
            ctrl = (pmsc_interrupt_control) ctrls.nextElement();
            if (ctrl.pmsx_get_ctrl_id() == id) {
                interrupted_p = true;
                break;
            }
        }
        // An unknown id is ignored, and the agendas are not worked off.
        if (interrupted_p) {
            m_interrupt_controls.delete(ctrl);
            pms_do_agenda();
        }
    }

    public boolean pms_interrupted_p() {
        return !m_interrupt_controls.nilp();
    }

    public boolean pms_agenda_empty_p() {
        return m_cstr_agenda.nilp() && m_mrule_agenda.nilp() && m_mrule_dagenda.nilp();
    }

    /**
     * Works off the agendas unless this is already in progress, then the instant confirmation agenda.
     */
    public final void pms_do_agenda() {
        // Guards against re-entry. A call made while the agendas are being worked off skips the
        // loop and the counter reset, but still runs the instant confirmation agenda.
        if (!m_agenda_loop_p) {
            m_ddb.tms_synchronize();
            m_cstr_agenda_count = 0;
            m_cstr_agenda_aux_count = 0;
            m_agenda_loop_p = true;
            pmsx_do_agenda();
            m_agenda_loop_p = false;
        }
        pmsx_do_instant_confirmation_agenda();
    }

    @Override
    public void clean() {
        // The memories are cleaned only while m_control is set. Since m_control is nulled below, a
        // second clean() does not clean them again.
        if (m_spn_mems != null && m_control != null) {
            for (int i = 0; i < m_spn_mems.length; i++) {
                if (m_spn_mems[i] != null) {
                    m_spn_mems[i].cleanx();
                }
            }
        }
        if (m_dnn_mems != null && m_control != null) {
            for (int i = 0; i < m_dnn_mems.length; i++) {
                if (m_dnn_mems[i] != null) {
                    m_dnn_mems[i].cleanx();
                }
            }
        }
        m_cstr_agenda = null;
        m_mrule_agenda = null;
        m_mrule_dagenda = null;
        m_interrupt_controls = null;
        m_control = null;
        m_spn_mems = null;
        m_dnn_mems = null;
        m_spns = null;
        m_dnns = null;
    }

    public kbrti_pms_control pms_get_control() {
        return m_control;
    }

    public trcc get_trace_object() {
        return m_trc;
    }

    public void set_trace_object(trcc trace) {
        m_trc = trace;
    }

    public ddbc get_ddbc_object() {
        return m_ddb;
    }

    /**
     * Enters an active fact into the memory of the spn and propagates it; an existing,
     * not yet propagated memory entry is propagated again.
     */
    protected final void pmsx_enter_spn_mem(kbrti_pms_spn spn, ddbi_fact fact) {
        // Inactive facts never reach spn memories, whether they come from pms_match or from
        // pms_rematch.
        if (!fact.tms_active_p()) {
            return;
        }

        pmsc_spn_mem spn_mem = pmsx_find_spn_mem(spn, fact);
        int trace_msg_no;
        // 411 is traced for a new entry and 412 for an existing one.
        if (spn_mem == null) {
            trace_msg_no = 411;
        } else {
            trace_msg_no = 412;
        }

        if (pmsx_trc_msg_needed_p(m_trc, 4, null)) {
            trc_msg_in msg = pmsx_begin_trc_msg(m_trc, 4, trace_msg_no, null, spn.kbrt_pms_get_sp(), null,
                    spn.kbrt_pms_sp_get_class1(), null);
            pmsx_add_fact_msg(msg, fact);
            pmsx_end_trc_msg(m_trc, msg);
        }

        if (spn_mem != null) {
            // An existing entry is propagated again only when its m_propagated_p is false; an
            // already propagated entry is left alone.
            if (!spn_mem.m_propagated_p) {
                pmsx_propagate_spn(spn, spn_mem, true);
            }
        } else {
            // The spn's node index selects its pmsc_spn slot. This relies on packing and merging
            // keeping index and position equal.
            int i = spn.kbrt_pms_get_node_index();
            spn_mem = new pmsc_spn_mem(fact, m_spns[i]);
            pmsx_push_spn_mems(spn, spn_mem);
            pmsx_propagate_spn(spn, spn_mem, false);
            // Set after propagation, so the flag becomes true only once the fact has gone through
            // an spn.
            fact.pms_set_propagated_p(true);
        }
    }

}
