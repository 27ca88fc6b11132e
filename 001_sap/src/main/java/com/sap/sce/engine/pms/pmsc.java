package com.sap.sce.engine.pms;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.cleanable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class pmsc implements Serializable, cleanable {
	
	private static final int C_SPN_THRESHOLD = 99;
	private static final int C_DNN_THRESHOLD = 499;
	private static final int C_CND_THRESHOLD = 4999;
	private static final int C_CSTR_AGENDA_THRESHOLD = 99;
	
	private static final int C_INIT_SP_HASH_SIZE = 16;
	
	/**
	 * Indicates the size the EvaluatorInfo caches should have initially.
	 */
	private static final int C_INIT_EVALUATOR_INFO_CACHE_SIZE = 100;
	
	// trace levels
	protected static final int C_CSTR_TRC_LVL_1 = 1;
	protected static final int C_CSTR_TRC_LVL_2 = 2;
	protected static final int C_PMS_TRC_LVL_1 = 3;
	protected static final int C_PMS_TRC_LVL_2 = 4;
	protected static final int C_PMS_TRC_LVL_3 = 5;
	protected static final int C_PMS_TRC_LVL_9 = 9;
	/**
	 * Shares the value 4 with C_PMS_TRC_LVL_2, so both are enabled by the same trace level.
	 * Likewise, the rule levels equal the constraint levels.
	 */
	protected static final int C_EVAL_TRC_LVL_1 = 4;
	protected static final int C_RULE_TRC_LVL_1 = 1;
	protected static final int C_RULE_TRC_LVL_2 = 2;
	protected static final int C_PMS_TRC_INDENT_1 = 4;
	
	/** mapped message ids */
	protected static final int C_MSG_402 = 0x192;
	protected static final int C_MSG_403 = 0x193;
	protected static final int C_MSG_404 = 0x194;
	protected static final int C_MSG_405 = 0x195;
	protected static final int C_MSG_411 = 0x19B;
	protected static final int C_MSG_412 = 0x19C;
	protected static final int C_MSG_413 = 0x19D;
	protected static final int C_MSG_414 = 0x19E;
	protected static final int C_MSG_420 = 0x1A4;
	protected static final int C_MSG_421 = 0x1A5;
	protected static final int C_MSG_422 = 0x1A6;
	protected static final int C_MSG_424 = 0x1A8;
	protected static final int C_MSG_425 = 0x1A9;
	protected static final int C_MSG_426 = 0x1AA;
	protected static final int C_MSG_427 = 0x1AB;
	protected static final int C_MSG_428 = 0x1AC;
	protected static final int C_MSG_429 = 0x1AD;
	protected static final int C_MSG_431 = 0x1AF;
	protected static final int C_MSG_432 = 0x1B0;
	protected static final int C_MSG_433 = 0x1B1;
	protected static final int C_MSG_434 = 0x1B2;
	protected static final int C_MSG_451 = 0x1C3;
	protected static final int C_MSG_551 = 0x227;
	protected static final int C_MSG_552 = 0x228;
	protected static final int C_MSG_561 = 0x231;
	
	protected static final String C_PARAGRAPH_TAG = "<p>";
	protected static final String C_HEADER_TAG = "<h>";
	
	// comparator for the rule agenda
	protected static final pmsc_agenda_entry_comparator C_ENTRY_COMPARATOR = new pmsc_agenda_entry_comparator();
	// compares arrays of Longs by their second element in descending order
	protected static final Comparator comp_long_descending = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof Long[] && o2 instanceof Long[]) {
				Long l1 = ((Long[]) o1)[1];
				Long l2 = ((Long[]) o2)[1];
				return l2.compareTo(l1);
			}
			throw new ClassCastException("Expected arrays of Longs");
		}
	};
	
	// some often-used reusable strings
	protected static final String C_EMPTY_STRING = "";
	
	
	private static final ILoggingHandle m_location = LoggingServiceFactory
	.getLoggingHandle(pmsc.class);
	
	private static final ILoggingHandle logging = LoggingServiceFactory
	.getLoggingHandle(pmsc.class.getName());
	
	
	private boolean isInactive = false;
	
	protected trcc m_trc;
	protected ddbc m_ddb;
	protected pmsc_agenda_tree_map m_cstr_agenda;
	protected pmsc_agenda_tree_map m_mrule_agenda;
	protected List m_rrule_agenda;
	protected pmsc_agenda_tree_map m_mrule_dagenda;
	private pmsc_seq m_interrupt_controls;
	private boolean m_agenda_loop_p;
	private boolean m_nets_exist_p;
	
	private kbrti_pms_control m_control;
	private pmsc_fact_iseq[] m_spn_mems;
	private pmsc_spn[] m_spns;
	private pmsc_trigger_iseq[] m_dnn_mems;
	private pmsc_dnn[] m_dnns;
	private int[] m_spn_count; // size of pattern stack PS
	private int[] m_spn_aux_count; // size of pattern set PS'
	private int[] m_spn_max_count; // maximal pattern stack size for profiling
	private int[] m_dnn_count; // size of trigger set TS
	private int[] m_dnn_aux_count; // size of trigger set TS'
	private int[] m_dnn_max_count; // maximal trigger set size for profiling
	private int[] m_dnn_cnd_count; // size of condition set
	private int[] m_dnn_cnd_aux_count; // size of auxilliary condition set
	private long[] m_dnn_cnd_time; // cumulated time for evaluation of DNN
	
	// check-at-a-time conditions
	private int m_cstr_agenda_count; // size of constraint agenda CAG
	private int m_cstr_agenda_aux_count; // size of aux constraint agenda
	// CAG'
	
	// modify-rule conditions
	private int m_mrule_agenda_count; // size of modify rule agenda MRAG
	private int m_mrule_agenda_aux_count; // size of aux modify rule agenda
	// MRAG'
	
	// profiling flags and data
	public boolean m_profiling_flag;
	public boolean m_cstr_profiling_flag;
	public boolean m_rule_profiling_flag;
	public boolean m_pms_profiling_flag;
	protected int[][] m_spn_profiling_counts;
	protected int[][] m_dnn_profiling_counts;
	protected long[][] m_dnn_profiling_times;
	protected String[][] m_spn_profiling_data_1;
	protected String[][] m_spn_profiling_data_2;
	protected String[][] m_dnn_profiling_data_1;
	protected String[][] m_dnn_profiling_data_2;
	protected String[][] m_dnn_profiling_data_3;
	protected String[][] m_dnn_profiling_data_4;
	protected long m_dnn_prof_times_in_cstr_action = 0L; // total time spent
	// in constraint actions
	protected HashMap m_cstr_action_profiling_data;
	// profiling flag for constraint actions
	public boolean m_cstr_action_profiling_flag;
	
	// keeps track of owner/type nodes
	hashtable m_owners;
	hashtable m_types;
	
	boolean m_performance_trace_p;
	
	private long m_t0 = -1;
	private long m_dt = -1;
	
	
	/**
	 * This holds a cache of EvaluatorInfos so that not all of them must
	 * reclaimed every time.
	 */
	private List m_eval_infos_cache = new ArrayList(C_INIT_EVALUATOR_INFO_CACHE_SIZE);
	
	/**
	 * Indicates whether the rule agenda is blocked, i.e., it will not accept
	 * any more added rules.
	 */
	private boolean m_rrule_agenda_blocked = true;
	
	/**
	 * Indicates whether facts have been propagated.
	 */
	private boolean m_facts_propagated = false;
	
	boolean m_instant_confirmation = false;
	
	protected List m_instant_confirmation_cstr_agenda;
	
	// constructors
	public pmsc(trcc trc, ddbc ddb) {
		super();
		m_trc = trc;
		m_ddb = ddb;
		m_cstr_agenda = new pmsc_agenda_tree_map
		(new pmsc_agenda_priority_collection_comparator());
		m_mrule_agenda = new pmsc_agenda_tree_map
		(new pmsc_agenda_priority_collection_comparator());
		m_mrule_dagenda = new pmsc_agenda_tree_map
		(new pmsc_agenda_priority_collection_comparator());
		m_rrule_agenda = new ArrayList();
		m_interrupt_controls = new pmsc_seq();
		m_agenda_loop_p = false;
		m_nets_exist_p = false;
	}
	
	public pmsc() {
		super();
	}
	
	
	//---------------------------------------------------------------------------------------------
	
	public final void pms_init(
			kbrti_pms_control
	control) {
		// Requires an instance built by the two-argument constructor. The no-arg constructor
		// leaves the agendas null, so the empty() calls below would throw NullPointerException.
		m_nets_exist_p = control.kbrt_pms_fully_load_control();
		m_profiling_flag = false;
		m_spn_profiling_data_1 = (String[][]) null;
		m_cstr_profiling_flag = false;
		m_rule_profiling_flag = false;
		m_pms_profiling_flag = false;
		m_spn_profiling_data_2 = (String[][]) null;
		m_dnn_profiling_data_1 = (String[][]) null;
		m_dnn_profiling_data_2 = (String[][]) null;
		m_dnn_profiling_data_3 = (String[][]) null;
		m_dnn_profiling_data_4 = (String[][]) null;
		m_spn_profiling_counts = (int[][]) null;
		// DNN profiling counts and times
		m_dnn_profiling_counts = (int[][]) null;
		m_dnn_profiling_times = (long[][]) null;
		m_cstr_action_profiling_data = null;
		// empty agendas
		m_cstr_agenda.empty();
		m_mrule_agenda.empty();
		m_mrule_dagenda.empty();
		m_interrupt_controls.empty();
		m_agenda_loop_p = false;
		
		m_control = control;
		
		// initialize object and indexed fact memory
		m_spns = new pmsc_spn[control.kbrt_pms_get_max_spn_index()];
		m_spn_mems = new pmsc_fact_iseq [control.kbrt_pms_get_max_spn_index()];
		for (int i = 0; i < m_spn_mems.length; i++) {
			kbrti_pms_spn spn = m_control.kbrt_pms_get_spn(i);
			m_spn_mems[i] = new pmsc_fact_iseq(spn.kbrt_pms_get_no_indexes());
			m_spns[i] = new pmsc_spn(this, spn, control);
		}
		
		// initialize join node memory
		m_dnns = new pmsc_dnn[m_control.kbrt_pms_get_max_dnn_index()];
		m_dnn_mems = new pmsc_trigger_iseq[m_control.kbrt_pms_get_max_dnn_index()];
		for (int i = 0; i < m_dnn_mems.length; i++) {
			kbrti_pms_dnn dnn = m_control.kbrt_pms_get_dnn(i);
			m_dnn_mems[i] = new pmsc_trigger_iseq(dnn.kbrt_pms_get_no_indexes());
			m_dnns[i] = new pmsc_dnn(this, dnn, control);
		}
		m_spn_count = new int[control.kbrt_pms_get_max_spn_index ()];
		m_spn_aux_count = new int[control.kbrt_pms_get_max_spn_index ()];
		m_spn_max_count = new int[control.kbrt_pms_get_max_spn_index ()];
		m_dnn_count = new int[control.kbrt_pms_get_max_dnn_index()];
		m_dnn_aux_count = new int[control.kbrt_pms_get_max_dnn_index()];
		m_dnn_max_count = new int[control.kbrt_pms_get_max_dnn_index()];
		m_dnn_cnd_count = new int[control.kbrt_pms_get_max_dnn_index()];
		m_dnn_cnd_aux_count = new int[control.kbrt_pms_get_max_dnn_index()];
		m_dnn_cnd_time = new long[control.kbrt_pms_get_max_dnn_index()];
		
		m_cstr_agenda_count = 0;
		m_cstr_agenda_aux_count = 0;
		
		m_owners = new hashtable();
		m_types = new hashtable();
		
		// Profiling data is only allocated when PMS trace level 1 output is active; otherwise the
		// profiling arrays stay null.
		if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_1, null)) {
			pms_start_profiling();
		}
		
		// Runs last, after all node arrays have been built from this control.
		if (control instanceof kbrtc_pms_merged_task) {
			
			((kbrtc_pms_merged_task)control).clearData();
			
		}
		
	}

	/**
	 * Places the DNNs added by a merged task. New DNNs first fill the slots listed in
	 * getDeletedDnnIndex, in list order. Any left over are appended from oldDnnSize upward.
	 * Example: deleted [3], new [a, b], oldDnnSize 10 puts a at 3 and b at 10. m_dnns and
	 * m_dnn_mems must already be long enough for the appended slots, or the store throws
	 * ArrayIndexOutOfBoundsException. Modified DNNs and SPNs are processed last, even when nothing
	 * was added or deleted.
	 */
	private void pms_merge_dnns(kbrtc_pms_merged_task new_control, int oldDnnSize) {
		List<Integer> deletedDnnIndex = new_control.getDeletedDnnIndex();
		List<kbrti_pms_dnn> newDnns = new_control.getNewlyAddedDnns();
		
		// This branch handles at least as many new DNNs as deleted slots, including the case of no
		// deletions at all. Every freed slot is reused, so no nulls are left and no packing is
		// needed.
		if((DataUtil.isNullorEmpty(deletedDnnIndex) && !DataUtil.isNullorEmpty(newDnns)) 
				|| (!DataUtil.isNullorEmpty(newDnns) && !DataUtil.isNullorEmpty(deletedDnnIndex) && newDnns.size() >= deletedDnnIndex.size())){
			int dnnIndex = 0;
			for(kbrti_pms_dnn dnn : newDnns) {
				
				if(null != deletedDnnIndex && dnnIndex < deletedDnnIndex.size()) {
					int index = deletedDnnIndex.get(dnnIndex++);
					m_dnns[index] = new pmsc_dnn(this, dnn, new_control);
					m_dnn_mems[index] = new pmsc_trigger_iseq(dnn.kbrt_pms_get_no_indexes());
					// The node must learn its new slot so that later index lookups on it hit the
					// memory created here.
					dnn.kbrt_pms_set_node_index(index);
				} else {
					int index = oldDnnSize++;
					m_dnns[index] = new pmsc_dnn(this, dnn, new_control);
					m_dnn_mems[index] = new pmsc_trigger_iseq(dnn.kbrt_pms_get_no_indexes());
					dnn.kbrt_pms_set_node_index(index);
				}
				
				// Clears the propagated flag in the SPN memories feeding this DNN, so existing
				// facts flow into the new node.
				enableSPNpropagationRecursive(dnn);
			}
		} else if ((DataUtil.isNullorEmpty(newDnns) && !DataUtil.isNullorEmpty(deletedDnnIndex)) || 
				(!DataUtil.isNullorEmpty(newDnns) && !DataUtil.isNullorEmpty(deletedDnnIndex) && newDnns.size() < deletedDnnIndex.size())){
			int dnnIndex = 0;
			for(int index : deletedDnnIndex) {
				
				if(null != newDnns && dnnIndex < newDnns.size()) {
					kbrti_pms_dnn dnn = newDnns.get(dnnIndex++);
					// A null entry in the new list leaves its slot empty, just like a deletion
					// with no replacement.
					if(null != dnn) {
						m_dnns[index] = new pmsc_dnn(this, dnn, new_control);
						m_dnn_mems[index] = new pmsc_trigger_iseq(dnn.kbrt_pms_get_no_indexes());
						dnn.kbrt_pms_set_node_index(index);
						enableSPNpropagationRecursive(dnn);
					} else {
						m_dnns[index] = null;
						m_dnn_mems[index] = null;
					}
				} else {
					m_dnns[index] = null;
					m_dnn_mems[index] = null;
				}
				
			}
			// Runs only on this branch, after every unused slot has been nulled.
			pmsxx_pack_dnn_arrays();
		}
		
		updateModifiedDNNs(new_control.getModifieddDnns());
		updateModifiredSPNs(new_control.getModifieddSpns());
		
	}
	
	/**
	 * The memory of a modified SPN is replaced by an empty one only when its index count changed.
	 * Otherwise the stored facts are kept.
	 */
	private void updateModifiredSPNs(List<kbrti_pms_spn> modifieddSpns) {
		if(!DataUtil.isNullorEmpty(modifieddSpns)) {
			for(kbrti_pms_spn spn : modifieddSpns) {
				int nodeIndex = spn.kbrt_pms_get_node_index();
				int numOfIndexes = spn.kbrt_pms_get_no_indexes();
				int sizeOfSpnMem = m_spn_mems[nodeIndex].m_no_indexes;
				if(numOfIndexes != sizeOfSpnMem) {
					m_spn_mems[nodeIndex] = new pmsc_fact_iseq(numOfIndexes);
				}
			}
		}
		
	}

	/**
	 * For each modified DNN, the SPN memories it depends on and its own memory entries are marked
	 * unpropagated, so the changed rules fire on existing data. If the index count changed, the
	 * memory is then replaced by an empty one.
	 */
	private void updateModifiedDNNs(List<kbrti_pms_dnn> modifieddDnns) {
		if(!DataUtil.isNullorEmpty(modifieddDnns)) {
			for(kbrti_pms_dnn dnn : modifieddDnns) {
				//Propagated enabled for SPNs so that the newly modified rules can be triggered
				enableSPNpropagationRecursive(dnn);
				
				Enumeration mems = m_dnn_mems[dnn.kbrt_pms_get_node_index()].elements();
				while (mems.hasMoreElements()) {
					pmsc_dnn_mem dnnMem = (pmsc_dnn_mem)mems.nextElement();
					dnnMem.m_propagated_p = false;
				}
				
				int nodeIndex = dnn.kbrt_pms_get_node_index();
				int numOfIndexes = dnn.kbrt_pms_get_no_indexes();
				int sizeOfDnnMem = m_dnn_mems[nodeIndex].m_no_indexes;
				if(numOfIndexes != sizeOfDnnMem) {
					m_dnn_mems[nodeIndex] = new pmsc_trigger_iseq(numOfIndexes);
				}
			}
		}
		
	}
	
	/**
	 * Looks only at the direct predecessors. A DNN predecessor is not descended into, unlike
	 * enableSPNpropagationRecursive.
	 */
	private void enableSPNpropagation(kbrti_pms_dnn dnn) {
		if(null != dnn) {
			//left predecessors
			kbrti_pms_node leftPred = dnn.kbrt_pms_get_left_predecessor();
			if(null != leftPred && leftPred instanceof kbrti_pms_spn) {
				Enumeration mems = m_spn_mems[leftPred.kbrt_pms_get_node_index()].elements();
				while (mems.hasMoreElements()) {
					pmsc_spn_mem spn_mem = (pmsc_spn_mem)mems.nextElement();
					spn_mem.m_propagated_p = false;
				}
			}
			
			// right predecessors
			kbrti_pms_node rightPred = dnn.kbrt_pms_get_right_predecessor();
			if(null != rightPred && rightPred instanceof kbrti_pms_spn) {
				Enumeration mems = m_spn_mems[rightPred.kbrt_pms_get_node_index()].elements();
				while (mems.hasMoreElements()) {
					pmsc_spn_mem spn_mem = (pmsc_spn_mem)mems.nextElement();
					spn_mem.m_propagated_p = false;
				}
			}
		}
	}
	
	/**
	 * Walks the left and right predecessors down to the SPN leaves and clears m_propagated_p on
	 * every entry of their memories. A node that is not a DNN is ignored. A predecessor shared by
	 * several paths is cleared more than once, which is harmless. Recursion depth equals the depth
	 * of the join network.
	 */
	private void enableSPNpropagationRecursive(kbrti_pms_node node) {
		if(null != node && node instanceof kbrti_pms_dnn) {
			kbrti_pms_dnn dnnNode = (kbrti_pms_dnn)node;
			
			// left predecessors
			kbrti_pms_node leftPred = dnnNode.kbrt_pms_get_left_predecessor();
			if(null != leftPred) {
				if(leftPred instanceof kbrti_pms_spn) {
					Enumeration mems = m_spn_mems[leftPred.kbrt_pms_get_node_index()].elements();
					while (mems.hasMoreElements()) {
						pmsc_spn_mem spn_mem = (pmsc_spn_mem)mems.nextElement();
						spn_mem.m_propagated_p = false;
					}
				} else if(leftPred instanceof kbrti_pms_dnn) {
					enableSPNpropagationRecursive(leftPred);
				}
			}
			
			// right predecessors
			kbrti_pms_node rightPred = dnnNode.kbrt_pms_get_right_predecessor();
			if(null != rightPred) {
				if(rightPred instanceof kbrti_pms_spn) {
					Enumeration mems = m_spn_mems[rightPred.kbrt_pms_get_node_index()].elements();
					while (mems.hasMoreElements()) {
						pmsc_spn_mem spn_mem = (pmsc_spn_mem)mems.nextElement();
						spn_mem.m_propagated_p = false;
					}
				} else if(rightPred instanceof kbrti_pms_dnn) {
					enableSPNpropagationRecursive(rightPred);
				}
			}
		}
	}
	
	/**
	 * Same slot-reuse scheme as pms_merge_dnns, applied to SPNs. Unlike the DNN version, it does
	 * not reset propagation and does not process modified nodes.
	 */
	private void pms_merge_spns(kbrtc_pms_merged_task new_control, int oldSpnSize) {
		List<Integer> deletedspnIndex = new_control.getDeletedSpnIndex();
		List<kbrti_pms_spn> newspns = new_control.getNewlyAddedSpns();
		
		if((DataUtil.isNullorEmpty(deletedspnIndex) && !DataUtil.isNullorEmpty(newspns)) 
				|| (!DataUtil.isNullorEmpty(newspns) && !DataUtil.isNullorEmpty(deletedspnIndex) && newspns.size() >= deletedspnIndex.size())){
			int spnIndex = 0;
			for(kbrti_pms_spn spn : newspns) {
				
				if(null != deletedspnIndex && spnIndex < deletedspnIndex.size()) {
					int index = deletedspnIndex.get(spnIndex++);
					m_spns[index] = new pmsc_spn(this, spn, new_control);
					m_spn_mems[index] = new pmsc_fact_iseq(spn.kbrt_pms_get_no_indexes());
					spn.kbrt_pms_set_node_index(index);
				} else {
					int index = oldSpnSize++;
					m_spns[index] = new pmsc_spn(this, spn, new_control);
					m_spn_mems[index] = new pmsc_fact_iseq(spn.kbrt_pms_get_no_indexes());
					spn.kbrt_pms_set_node_index(index);
				}
				
			}
		} else if ((DataUtil.isNullorEmpty(newspns) && !DataUtil.isNullorEmpty(deletedspnIndex)) || 
				(!DataUtil.isNullorEmpty(newspns) && !DataUtil.isNullorEmpty(deletedspnIndex) && newspns.size() < deletedspnIndex.size())){
			int spnIndex = 0;
			for(int index : deletedspnIndex) {
				
				if(null != newspns && spnIndex < newspns.size()) {
					kbrti_pms_spn spn = newspns.get(spnIndex++);
					if(null != spn) {
						m_spns[index] = new pmsc_spn(this, spn, new_control);
						m_spn_mems[index] = new pmsc_fact_iseq(spn.kbrt_pms_get_no_indexes());
						spn.kbrt_pms_set_node_index(index);
					} else {
						m_spns[index] = null;
						m_spn_mems[index] = null;
					}
				} else {
					m_spns[index] = null;
					m_spn_mems[index] = null;
				}
				
			}
			pmsxx_pack_spn_arrays();
		}
		
	}
	
}
