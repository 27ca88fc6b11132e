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
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DependencyProfiling;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb.DdbcDynamicDomainPO;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.ddb.ddbc_ed_fact;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.engine.eval.eval_term;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_dnn_index;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_spn_index;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp_cstic;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_terminal_node;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.perf.timer;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmsc_po_fact;
import com.sap.sxe.tms.imp.tmsc_s_fact;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.imp.po.poc_po;
import com.sap.sxe.util.imp.po.poi_author;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A partial matching structure (Rete-like network)
 *
 *  This class maintains the memory elements of the rule network.
 *
 * Per-DNN runtime state is kept in arrays indexed by kbrt_pms_get_node_index().
 * Every DNN that can be evaluated or allocated needs an index within the bounds of
 * m_dnns and the count and time arrays.
 *
 * Pattern-matching state of one process. Per-node memories and counters are arrays indexed by
 * kbrt_pms_get_node_index(). Agenda entries are matched by identity of pattern, tuple and segment.
 *
 * This class drives the pattern matching agenda processing and writes PMS, CSTR and RULE trace and
 * profiling messages.
 *
 * Prints profiling tables for the nodes of the network. Each table is tab-separated, one row per
 * node or per relation, and is written to a PrintWriter.
 *
 * Keeps per-node profiling tables as rows of strings and prints them as node trees, constraint
 * time lists and condition time rankings.
 */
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
	private pmsc_fact_iseq[] m_spn_mems = new pmsc_fact_iseq[0];
	private pmsc_spn[] m_spns;
	private pmsc_trigger_iseq[] m_dnn_mems = new pmsc_trigger_iseq[0];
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
		m_spn_profiling_data_1 = null;
		m_cstr_profiling_flag = false;
		m_rule_profiling_flag = false;
		m_pms_profiling_flag = false;
		m_spn_profiling_data_2 = null;
		m_dnn_profiling_data_1 = null;
		m_dnn_profiling_data_2 = null;
		m_dnn_profiling_data_3 = null;
		m_dnn_profiling_data_4 = null;
		m_spn_profiling_counts = null;
		// DNN profiling counts and times
		m_dnn_profiling_counts = null;
		m_dnn_profiling_times = null;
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


    //--- attributes -----------------------------------------------------------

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

        if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_1, null)) {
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
        if (sp_type == kbrti_pms_sp.C_SPTYPE_TYPE_OF) {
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
        if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_1, null)) {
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

        if (sp_type == kbrti_pms_sp.C_SPTYPE_TYPE_OF) {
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

        if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_1, null)) {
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

        if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_1, null)) {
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
            try {
                pmsx_do_agenda();
            } finally {
                m_agenda_loop_p = false;
            }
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

        if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_2, null)) {
            trc_msg_in msg = pmsx_begin_trc_msg(m_trc, C_PMS_TRC_LVL_2, trace_msg_no, null, spn.kbrt_pms_get_sp(), null,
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


  /** Trace facility */

  /** The kbrti_pms network for this unique partial match structure */

  /** Fact memories, one instance per s-node in the network. */

  /** Tuple memories for the D-nodes of the network. */

  /** Counts pmsc_spn_mem objects contained in m_spn_mems. */

  /** Counts pmsc_dnn_mem objects contained in m_dnn_mems. */

  /** Profiling */
  /* profile count, spn_index */
  /* profile count, dnn_index */
  /* Trace memory consumption */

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
      case kbrti_pms_dnn.C_DNNTYPE_A0 :
        pmsx_legal_spn_dnn(dest, fact.m_fact,null, old_p);
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B0 :
	if (sender == l_pred)
          pmsx_map_spn_right(dest, fact, old_p) ;
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B1 :
	if (sender == l_pred)
          pmsx_map_spn_right_spn(dest, fact, old_p) ;
	else if (sender == r_pred)
          pmsx_map_spn_left_spn(dest, fact, old_p) ;
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B2 :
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
    if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_2,
                              null))
    {
      trc_msg_in msg =
        pmsx_begin_trc_msg(m_trc, C_PMS_TRC_LVL_2,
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
      case kbrti_pms_dnn.C_DNNTYPE_A1 :
          pmsx_legal_dnn(dest, dnn_mem, old_p);
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B0 :
	if (sender == r_pred)
          pmsx_map_dnn_left_spn(dest, dnn_mem, old_p);
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B3 :
	if (sender == r_pred)
	    pmsx_map_dnn_left(dest, dnn_mem, old_p);
	else if (sender == l_pred)
          pmsx_map_an_right(dest, dnn_mem, old_p);
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B4 :
        pmsx_legal_dnn(dest, dnn_mem, old_p);
        break ;
      case kbrti_pms_dnn.C_DNNTYPE_B5 :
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

	if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_3, null))
	  pmsx_trc_eval_code(m_trc, dnn, fact, tail, result);
      }
    }
    else {
      if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_3, null))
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

      if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_2, null)) {
	trc_msg_in msg;
	msg = pmsx_begin_trc_msg(m_trc, C_PMS_TRC_LVL_2, 422, null, dnn.get_uid(), null, null, null);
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
      if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_2, null)) {
	trc_msg_in msg;
	msg = pmsx_begin_trc_msg(m_trc, C_PMS_TRC_LVL_2, 422, null, dnn.get_uid(), null, null, null);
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



    // m_trc - trace
    // m_ddb - fact database of this process
    // m_cstr_agenda - agenda of pmsc_patterns with its associated
    //                 single fired constraint or evaluation
    // m_mrule_agenda - agenda of pmsc_patterns with its associated
    //                  constraint groups or evaluations for multiple
    //                  fired constraints or evaluations
    // m_rrule_agenda - agenda of pmsc_patterns with its associated
    //                  retraction tuple yet to be retracted
    /**
     * Entries from segment types 1 and 7 are pushed here.
     */
    /**
     * Entries from segment type 3 are pushed here. A pending deactivation for the same pattern,
     * tuple and segment in m_mrule_dagenda cancels the push.
     */
    /**
     * Searched linearly and matched by identity; only the first matching entry is removed.
     */
    // Deactivation agenda for multiple firing rules

    // m_spn_mems - array for bookkeeping SPN memories
    // m_dnn_mems - array for bookkeeping DNN memories
    /**
     * Each array slot holds the memory set of one node, indexed by node index.
     */

    // m_spn_count, m_spn_aux_count per SPN index, contain the number
    // of SPN memories.
    // m_dnn_count, m_dnn_aux_count per DNN index, contain the number
    // of DNN memories.

    // counts only if runtime profiling is active.

    // Profiling counts, indexed by kind of count and node index.
    /**
     * First index is the kind of event: 1 counts memory deletions, 5 pushes to m_cstr_agenda, 6
     * pushes to m_mrule_agenda, 7 deactivation pushes to m_mrule_dagenda. Second index is the node
     * index.
     */

    // if set, the memory counters are maintained and checked
    // against their thresholds.

    // m_instant_confirmation signals if the instant confirmations agendas have to be filled
    
    // List with all instant confirmable terminals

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
        boolean trc_needed_p = pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_2, null);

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
                                                    C_PMS_TRC_LVL_2,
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
            (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B0 ||
             dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B1 ||
             dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_A0)) {

            pmsx_delete_fact_1(dest, fact);

        } else if (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B2) {

            // Type 22 is handled without regard to which predecessor sent the fact.
            pmsx_delete_fact_1_2(dest, fact);

        } else if (sender == r_pred &&
                   dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B1) {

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
                        (succ_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B3 ||
                         succ_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B5)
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
             dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B0
             || dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B3
             || dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B5)) {

            pmsx_delete_tuple_1(dest, tuple);

        } else if (sender == l_pred &&
                   (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_A1
                    || dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B4)) {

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
            boolean trc_needed_p = pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_3, null);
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
                            C_PMS_TRC_LVL_1,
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



  /**
   * One memory per node, addressed by kbrt_pms_get_node_index and cast to pmsc_trigger_iseq when a
   * node has indexes.
   */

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
    if (dnn.kbrt_pms_get_dnn_type() == kbrti_pms_dnn.C_DNNTYPE_B4)
      ltail = (tmsc_trigger_int) ldnn_mem.m_tuple.rest();

    pmsc_seq cand_dnn_mems = new pmsc_seq();

    if(dnn.kbrt_pms_get_no_indexes() > 0){

      // The slot for dnn's node index gives the memory whose trigger index is looked up.
      index = m_dnn_mems[dnn.kbrt_pms_get_node_index()].pmsx_get_trigger_index_1(dnn);
      // An index of -1 leaves trigger_key null, which sends the lookup to the full scan below.
      // Hits from the indexed lookup are still rechecked by identity.
      if(index != -1)
        trigger_key = m_dnn_mems[dnn.kbrt_pms_get_node_index()].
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
        if (dnn.kbrt_pms_get_dnn_type() == kbrti_pms_dnn.C_DNNTYPE_B4)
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
        if (dnn.kbrt_pms_get_dnn_type() == kbrti_pms_dnn.C_DNNTYPE_B4)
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
      index = m_dnn_mems[dnn.kbrt_pms_get_node_index()].pmsx_get_trigger_index_1(dnn);
      if(index != -1)
        trigger_key = m_dnn_mems[dnn.kbrt_pms_get_node_index()].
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
      index_2 = m_dnn_mems[dest.kbrt_pms_get_node_index()].pmsx_get_trigger_index_2(dest);
      index_1 = m_dnn_mems[dest.kbrt_pms_get_node_index()].pmsx_get_trigger_index_1(dest);
      // Both indexes must be valid. If either is -1, the keys stay null and the whole memory is
      // scanned instead.
      if(index_1 != -1 && index_2 != -1){
        trigger_key_1 = m_dnn_mems[dest.kbrt_pms_get_node_index()].
          pmsx_get_trigger_key_3(index_1,dest,fact);
        trigger_key_2 = m_dnn_mems[dest.kbrt_pms_get_node_index()].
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
      index = m_dnn_mems[dnn.kbrt_pms_get_node_index()].pmsx_get_trigger_index_2(dnn);
      if(index != -1)
        trigger_key = m_dnn_mems[dnn.kbrt_pms_get_node_index()].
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
    if(sender == l_pred && (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B0 ||
                            dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B1 ||
                            dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_A0))
      pmsx_unmatch_fact_1(dest,fact);
    else if (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B2)
      pmsx_unmatch_fact_1_2(dest,fact);
    else if (sender == r_pred && dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B1)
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
    if(sender == r_pred && (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B0 ||
                            dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B3 ||
                            dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B5))
      pmsx_unmatch_tuple_1(dest,tuple);
    else if (sender == l_pred && (dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_A1 ||
                                  dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B4))
      pmsx_unmatch_tuple_2(dest,tuple);
    else if (sender == l_pred && dest_dnn_type == kbrti_pms_dnn.C_DNNTYPE_B3)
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
    if (dnn.kbrt_pms_get_dnn_type() == kbrti_pms_dnn.C_DNNTYPE_B4)
      ltail = (tmsc_trigger_int) ldnn_mem.m_tuple.rest();

    Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
    while(mem_iterator.hasNext()){
      pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem) mem_iterator.next();
        if(!dnn_mem.m_propagated_p) // ignore if not propagated
          continue;

      ddbi_fact head = (ddbi_fact) dnn_mem.m_tuple.first();
        
      tmsc_trigger_int tail = null;
      if (dnn.kbrt_pms_get_dnn_type() == kbrti_pms_dnn.C_DNNTYPE_B4)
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



  /**
   * Slots controlling the agenda
   */

  /**
   * Slots controlling the agenda
   */

  /**
   * Slots controlling the agenda
   */

  /**
  * Fields needed for PMS statistics.
  */

  /**
   * Fields needed for PMS statistics.
   */

  /**
   * Fields needed for PMS statistics.
   */

  /**
   * Fields needed for PMS statistics.
   */

  /**
   * Fields needed for PMS statistics.
   */

  /**
   * Fields needed for PMS statistics.
   */

  /**
   * Fields needed for PMS statistics.
   */

  /**
   * Profiling flags.
   */


  /**
   * container für profiling-daten
   */

  /**
   * Number of processed constraint actions.
   */

  /**
   * While set, the rrule agenda is not processed.
   */

  /**
   * Determines whether profiling has to be enabled or not.
   * Sets the profiling flags for the PMS, CSTR and RULE modules
   * according to the trace input filter.
   */
  private final boolean pmsx_profiling_needed_p(trcc trc)
  {

    /* We have to devide here between the cases when the trace is  */
    /* activated (which means that some trace messages should be   */
    /* created) and when it is not. If it is not activated, we     */
    /* always return with 'false'                                  */

    if (trc != null && trc.trc_trace_is_activated_p()) {
      // Profiling is tied to output filter level 9 only. Any other level disables it even when
      // tracing is on.
      if (trc.trc_get_output_filter_level() != 9)
        return false;

      final String p_mod = "PMS";
      final String c_mod = "CSTR";
      final String r_mod = "RULE";
      boolean profiling_needed_p = false;


      // Each module flag ends up equal to whether that module is in the input filter. The result
      // is true if at least one of CSTR, RULE or PMS is listed.
      if (!trc.trc_get_input_filter_mods().memberp(c_mod) ) {
        m_cstr_profiling_flag = false;
      }

      if (!trc.trc_get_input_filter_mods().memberp(r_mod) ) {
        m_rule_profiling_flag = false;
      }
      if (!trc.trc_get_input_filter_mods().memberp(p_mod) ) {
        m_pms_profiling_flag = false;
      }


      if (trc.trc_get_input_filter_mods().memberp(c_mod)) {
        m_cstr_profiling_flag = true;
        profiling_needed_p = true;
      }

      if (trc.trc_get_input_filter_mods().memberp(r_mod)) {
        m_rule_profiling_flag = true;
        profiling_needed_p = true;
      }

      if (trc.trc_get_input_filter_mods().memberp(p_mod)) {
        m_pms_profiling_flag = true;
        profiling_needed_p = true;
      }

      return profiling_needed_p;
    }
    return false; /* profiling is only done per tracing */
  }





  /**
   * Null values are passed on as null texts rather than the string "null". The tracer must be
   * non-null. Message class "34" is used for all PMS messages.
   */
  static void pmsx_trc_msg(
    trcc trc,
    int level,
    int msg_no,
    trc_traceable_obj trc_obj,
    Object value1,
    Object value2,
    Object value3,
    Object value4
  )
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    trc.trc_create_and_set_msg(
      level,
      "PMS",
      trc_obj,
      "34",
      msg_no,
      text1,
      text2,
      text3,
      text4
    );
  }

  /**
   * This creates the message without emitting it. Lines are added with pmsx_add_msg, and the
   * message is emitted by pmsx_end_trc_msg.
   */
  static trc_msg_in pmsx_begin_trc_msg(
    trcc trc,
    int level,
    int msg_no,
    trc_traceable_obj trc_obj,
    Object value1,
    Object value2,
    Object value3,
    Object value4
  )
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    return trc.trc_create_msg(
      level,
      "PMS",
      trc_obj,
      "34",
      msg_no,
      text1,
      text2,
      text3,
      text4
    );
  }

  static void pmsx_add_msg(
    trc_msg_in msg,
    int msg_no,
    Object value1,
    Object value2,
    Object value3,
    Object value4
  )
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    // Added lines always use level 4, whatever the level of the message they extend.
    msg.add_line(4, "34", msg_no, text1, text2, text3, text4);
  }

  /**
   * If the instance has no external form, exc_unknown_inst is caught and its toString text is used
   * instead.
   */
  static void pmsx_add_fact_msg(trc_msg_in msg, ddbi_fact fact)
  {
    ddb_inst fact_inst = fact.ddb_get_inst();
    kb_observable fact_obs = fact.ddb_get_observable();
    ddbc_facet fact_facet = fact.ddb_get_facet();
    binding fact_bndg = fact.ddb_get_binding();
    try {
      pmsx_add_msg(msg, 413, fact_inst.ddb_get_inst_external_form(), fact_obs.expl_get_text(), fact_facet, fact_bndg);
    } catch (exc_unknown_inst eui) {
      pmsx_add_msg(msg, 413, fact_inst.toString(), fact_obs.expl_get_text(), fact_facet, fact_bndg);
    }
  }

  static void pmsx_trc_2msgs(
    trcc trc,
    int level,
    int msg_no,
    trc_traceable_obj trc_obj,
    Object value11,
    Object value12,
    Object value13,
    Object value14,
    int msg_no2,
    Object value21,
    Object value22,
    Object value23,
    Object value24
  )
  {
    String text11 = null;
    String text12 = null;
    String text13 = null;
    String text14 = null;
    String text21 = null;
    String text22 = null;
    String text23 = null;
    String text24 = null;

    if (value11 != null) text11 = value11.toString();
    if (value12 != null) text12 = value12.toString();
    if (value13 != null) text13 = value13.toString();
    if (value14 != null) text14 = value14.toString();
    if (value21 != null) text21 = value21.toString();
    if (value22 != null) text22 = value22.toString();
    if (value23 != null) text23 = value23.toString();
    if (value24 != null) text24 = value24.toString();

    // The second line is attached before the message is set, so both appear as one message.
    trc_msg_in msg = trc.trc_create_msg(level, "PMS", trc_obj, "34", msg_no, text11, text12, text13, text14);
    msg.add_line(4, "34", msg_no2, text21, text22, text23, text24);
    trc.trc_set_msg(msg);
  }

  static void pmsx_end_trc_msg(trcc trc, trc_msg_in msg)
  {
    trc.trc_set_msg(msg);
  }

  static boolean cstrx_trc_msg_needed_p(trcc trc, int level, trc_traceable_obj traceable_obj)
  {
    // A null tracer means no message is needed, so callers may pass null here.
    if (trc == null) return false;
    return trc.trc_msg_is_needed_p(level, "CSTR", traceable_obj);
  }

  static boolean rulex_trc_msg_needed_p(trcc trc, int level, trc_traceable_obj traceable_obj)
  {
    if (trc == null) return false;
    // At output filter level 9, which is the profiling level, RULE trace messages are suppressed.
    if (trc.trc_get_output_filter_level() == 9) return false;
    return trc.trc_msg_is_needed_p(level, "RULE", traceable_obj);
  }

  static void cstrx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj trc_obj, Object value1, Object value2, Object value3, Object value4)
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    trc.trc_create_and_set_msg(level, "CSTR", trc_obj, "34", msg_no, text1, text2, text3, text4);
  }

  static void rulex_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj trc_obj, Object value1, Object value2, Object value3, Object value4)
  {
    String text1 = null;
    String text2 = null;
    String text3 = null;
    String text4 = null;

    if (value1 != null) text1 = value1.toString();
    if (value2 != null) text2 = value2.toString();
    if (value3 != null) text3 = value3.toString();
    if (value4 != null) text4 = value4.toString();

    trc.trc_create_and_set_msg(level, "RULE", trc_obj, "34", msg_no, text1, text2, text3, text4);
  }

  void pmsx_trc_eval_code(trcc trc, kbrti_pms_dnn dnn, ddbi_fact fact, tmsc_trigger_int trigger, boolean result)
  {
    pmsx_trc_msg(
      m_trc,
      C_PMS_TRC_LVL_3,
      420,
      null,
      dnn.kbrt_pms_get_segment().expl_get_text(),
      pmsx_trc_int_key(dnn.get_uid()),
      result,
      null
    );
  }

  void pmsx_trc_msg_spn_count(trcc trc, kbrti_pms_control control, kbrti_pms_spn spn, ddbi_fact fact)
  {
    int spn_index = spn.kbrt_pms_get_node_index();

    oo_class_key class_key = spn.kbrt_pms_sp_get_class1().kb_get_external_form();
    kb_observable fact_obs = fact.ddb_get_observable();
    ddbc_facet fact_facet = fact.ddb_get_facet();

    StringBuffer obs;
    // Decomposition items print as "HAS_PART <text>" and type observables as "TYPE_OF" alone. Any
    // other fact prints as "<facet name> <observable text>".
    if (fact_obs instanceof kb_decomp_item) {
      obs = new StringBuffer("HAS_PART");
      obs.append(" ");
      obs.append(fact_obs.expl_get_text());
    } else if (fact_obs instanceof kb_type_observable) {
      obs = new StringBuffer("TYPE_OF");
    } else {
      obs = new StringBuffer(fact_facet.ddb_get_name());
      obs.append(" ");
      obs.append(fact_obs.expl_get_text());
    }

    trc_msg_in msg = pmsx_begin_trc_msg(
      trc,
      C_PMS_TRC_LVL_1,
      414,
      null,
      class_key.kb_get_class_name(),
      obs,
      m_spn_count[spn_index],
      m_spn_max_count[spn_index]
    );

    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_spn_deps(spn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net) deps.nextElement();
      pmsx_add_msg(msg, 401, "Candiate Net/ Dep: ", dep.kbrt_pms_get_segment().expl_get_text(), " / ", dep.expl_get_text());
    }

    pmsx_end_trc_msg(trc, msg);
  }

  Enumeration pmsx_get_spn_deps(kbrti_pms_spn spn, pmsc_seq dep_seq)
  {
    Enumeration succs = spn.kbrt_pms_get_node_successors();
    while (succs.hasMoreElements()) {
      kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
      pmsx_get_dnn_deps(succ, dep_seq);
    }
    return dep_seq.elements();
  }

  /**
   * This walks the node and all its successors depth-first, collecting the dependencies of
   * terminal-node patterns into dep_seq. Shared successors may be visited more than once, but
   * memberp keeps each dependency only once. Recursion depth equals the depth of the node network.
   */
  Enumeration pmsx_get_dnn_deps(kbrti_pms_dnn dnn, pmsc_seq dep_seq)
  {
    if (dnn.kbrt_pms_dnn_terminal_p()) {
      Object pat_seq = ((kbrti_pms_terminal_node) dnn).kbrt_pms_get_patterns();
      Enumeration pats = cons_cell_ImprovementUtil.elements(pat_seq);
      while (pats.hasMoreElements()) {
        kbrti_pms_pattern pat = (kbrti_pms_pattern) pats.nextElement();
        kbrti_pms_dep_in_net dep = pat.kbrt_pms_get_dependency();
        if (!dep_seq.memberp(dep)) {
          dep_seq.push(dep);
        }
      }
    }
    // Terminal nodes are not leaves here: their successors are walked too.
    Enumeration succs = dnn.kbrt_pms_get_node_successors();
    while (succs.hasMoreElements()) {
      kbrti_pms_dnn succ = (kbrti_pms_dnn) succs.nextElement();
      pmsx_get_dnn_deps(succ, dep_seq);
    }
    return dep_seq.elements();
  }

  void pmsx_trc_msg_dnn_count(trcc trc, kbrti_pms_control control, kbrti_pms_dnn dnn)
  {
    int dnn_index = dnn.kbrt_pms_get_node_index();

    trc_msg_in msg = pmsx_begin_trc_msg(
      trc,
      C_PMS_TRC_LVL_1,
      424,
      null,
      m_control.expl_get_text(),
      pmsx_trc_int_key(dnn.get_uid()),
      m_dnn_count[dnn_index],
      m_dnn_max_count[dnn_index]
    );

    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net) deps.nextElement();
      pmsx_add_msg(msg, 401, "Candiate Net/ Dep: ", dep.kbrt_pms_get_segment().expl_get_text(), " / ", dep.expl_get_text());
    }

    pmsx_end_trc_msg(trc, msg);
  }

  void pmsx_trc_msg_dnn_cnd_count(trcc trc, kbrti_pms_control control, kbrti_pms_dnn dnn)
  {
    int dnn_index = dnn.kbrt_pms_get_node_index();

    // The accumulated condition time is boxed as a BigInteger so it reaches the message as an
    // object text.
    BigInteger tim = BigInteger.valueOf(m_dnn_cnd_time[dnn_index]);

    eval_code_handle dnn_code = (eval_code_handle) dnn.kbrt_pms_get_code();
    eval_term dnn_code_term = (eval_term) dnn_code.eval_root_node();

    trc_msg_in msg = pmsx_begin_trc_msg(
      trc,
      C_PMS_TRC_LVL_1,
      420,
      null,
      "term / count / time: ",
      dnn_code_term.evalx_term_name(),
      m_dnn_cnd_count[dnn_index],
      tim
    );

    pmsx_add_msg(msg, 401, "control / dnn / term type: ", m_control.expl_get_text(), pmsx_trc_int_key(dnn.get_uid()), dnn_code_term.evalx_term_type());

    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net) deps.nextElement();
      pmsx_add_msg(msg, 401, "Candiate Net/ Dep: ", dep.kbrt_pms_get_segment().expl_get_text(), " / ", dep.expl_get_text());
    }

    pmsx_end_trc_msg(trc, msg);
  }

  /**
   * This wraps a key's text in angle brackets, for example 17 becomes "<17>". A null key throws.
   */
  protected StringBuffer pmsx_trc_int_key(Object key)
  {
    StringBuffer result = new StringBuffer("<");
    result.append(key.toString());
    result.append(">");
    return result;
  }

  /**
   * Processes the constraint agenda, the rule undo agenda, the rule agenda and
   * the rrule agenda until all are empty or an interrupt control is pending.
   */
  private final void pmsx_do_agenda()
  {
    // The PMS cycle count on the KBO manager is raised here and always lowered in the finally
    // block.
    try {
      m_ddb.ddb_get_tms();

      if (m_ddb.getKBOManagerRef() != null) {
        m_ddb.getKBOManagerRef().addActivePmsCycle();
      }
      
      // The loop runs while a configuration is present and no interrupt control is pending. An
      // interrupt leaves entries on the agendas for a later call.
      while (m_ddb.ddb_get_cfg() != null && m_interrupt_controls.nilp()) {
        pmsc_agenda_entry entry = (pmsc_agenda_entry) m_cstr_agenda.pop();
        if (entry != null) {
          if (m_location.beDebug()) {
            m_location.debugT("Processing Constraint [Begin]: " + (null != entry.m_pattern ? entry.m_pattern.kbrt_pms_get_dependency().expl_get_text() : ""));
            m_location.debugT("Trigger: " + entry.m_tuple);
          }
          // This counts every constraint action processed by this instance. It is not reset here.
          m_cstr_agenda_count = m_cstr_agenda_count + 1;
          if (pmsx_trc_msg_needed_p(m_trc, C_PMS_TRC_LVL_1, null) && pmsx_cstr_agenda_count_threshold_p()) {
            pmsx_trc_msg(m_trc, C_PMS_TRC_LVL_1, 428, null, m_cstr_agenda_count, null, null, null);
          }

          entry.pmsx_do_cstr_action(this, m_trc, m_ddb);

          if ((m_profiling_flag) && ((m_cstr_profiling_flag) || (m_rule_profiling_flag))) {
            kbrti_pms_dep_in_net dep = entry.m_pattern.kbrt_pms_get_dependency();
            dep.expl_get_text();

            long[] t = entry.m_cstr_action_profiling;
            Object o = null;
            o = m_cstr_action_profiling_data.get(entry.m_pattern);
            long[] agenda_prof;
            // On the first hit the entry's own array is stored, not a copy. Later entries for the
            // same pattern add into that array, so it becomes the per-pattern sum. For example,
            // [1,2,3] plus [4,5,6] gives [5,7,9].
            if (o == null) {
              // nicht vorhanden,
              m_cstr_action_profiling_data.put(entry.m_pattern, t);
            } else {
              // t muss noch verrechnet werden mit agenda_prof
              // dh. über alle durchgeführten Rule- und Cstr-actions aufsummieren
              agenda_prof = (long[]) o;
              agenda_prof[0] += t[0];
              agenda_prof[1] += t[1];
              agenda_prof[2] += t[2];
              m_cstr_action_profiling_data.put(entry.m_pattern, agenda_prof);
            }
          }

          // The TMS is synchronized after each single action, before the next agenda entry is
          // chosen.
          m_ddb.tms_synchronize();
          if (m_location.beDebug()) {
            m_location.debugT("Processing Constraint [End]: " + (null != entry.m_pattern ? entry.m_pattern.kbrt_pms_get_dependency().expl_get_text() : ""));
          }
          // Restarting here means the constraint agenda is always drained before any rule undo,
          // rule or rrule action runs.
          continue;
        }
        // Undo entries run before new mrule actions, so retractions are applied before further
        // rule firings.
        entry = (pmsc_agenda_entry) m_mrule_dagenda.pop();

        if (entry != null) {

          entry.pmsx_do_mrule_undo_action(this, m_trc);
          /*
           * speichern (ggf. aggregation) für profiling der ZEiten bei verarbeiten von mrules
           */
          if ((m_profiling_flag) && ((m_cstr_profiling_flag) || (m_rule_profiling_flag))
                  ) {
            // default: speichern der profiling-daten
            kbrti_pms_dep_in_net dep = entry.m_pattern.kbrt_pms_get_dependency();
            dep.expl_get_text();

            long[] t = entry.m_cstr_action_profiling;
            Object o = null;
            long[] agenda_prof;

            o = m_cstr_action_profiling_data.get(entry.m_pattern);
            if (o == null) {
              // nicht vorhanden,
              m_cstr_action_profiling_data.put(entry.m_pattern, t);
            } else {
              // t muss noch verrechnet werden mit agenda_prof
              // dh. über alle durchgeführten Rule- und Cstr-actions auf summieren
              agenda_prof = (long[]) o;

              // eintrag vorhanden
              agenda_prof[0] += t[0];
              agenda_prof[1] += t[1];
              agenda_prof[2] += t[2];

              m_cstr_action_profiling_data.put(entry.m_pattern, agenda_prof);
            }
          }

          m_ddb.tms_synchronize();

        } else {
          entry = (pmsc_agenda_entry) m_mrule_agenda.pop();
          if (entry != null) {
            entry.pmsx_do_mrule_action(this, m_trc);
            /*
             * speichern (ggf. aggregation) für profiling der ZEiten bei verarbeiten von mrules
             */
            if ((m_profiling_flag) && ((m_cstr_profiling_flag) || (m_rule_profiling_flag))
                    ) {
              // default: speichern der profiling-daten
              kbrti_pms_dep_in_net dep = entry.m_pattern.kbrt_pms_get_dependency();
              dep.expl_get_text();

              long[] t = entry.m_cstr_action_profiling;
              Object o = null;
              long[] agenda_prof;

              o = m_cstr_action_profiling_data.get(entry.m_pattern);
              if (o == null) {
                // nicht vorhanden,
                m_cstr_action_profiling_data.put(entry.m_pattern, t);
              } else {
                // t muss noch verrechnet werden mit agenda_prof
                // dh. über alle durchgeführten Rule- und Cstr-actions auf summieren
                agenda_prof = (long[]) o;

                // eintrag vorhanden
                agenda_prof[0] += t[0];
                agenda_prof[1] += t[1];
                agenda_prof[2] += t[2];

                m_cstr_action_profiling_data.put(entry.m_pattern, agenda_prof);
              }
            }

            m_ddb.tms_synchronize();
          } else {
            // Rrule entries are taken one at a time from the head, and only while the agenda is
            // unblocked. It starts out blocked.
            if (m_rrule_agenda.size() > 0 && !m_rrule_agenda_blocked) {
              entry = (pmsc_agenda_entry) m_rrule_agenda.get(0);
              entry.pmsx_do_mrule_action(this, m_trc);
              // The entry is removed only after its action returns. If the action throws, it stays
              // at the head of the list.
              m_rrule_agenda.remove(0);
              m_ddb.tms_synchronize();
            } else {
              // These steps run only when every higher-priority agenda is empty. They may queue
              // new entries, so the loop exits only if pms_agenda_empty_p still holds afterwards.
              m_ddb.ddbx_process_deletion_inferences();
              m_ddb.ddbx_reprocess_repromoted_variables();
              m_ddb.stat_send_pr_msgs();
              if (pms_agenda_empty_p()) {
                break;
              }
            }
          }
        }
      }
      
      if (m_ddb.getKBOManagerRef() == null) {
        m_ddb.ddbx_release_promotion();
      } else {
        // The count still includes this cycle, because it is removed only in the finally block. A
        // value of 1 therefore means no other PMS cycle is active, and promotions are released
        // only then and only with an empty KBO agenda.
        if (m_ddb.getKBOManagerRef().getActivePmsCycleCount() == 1 && m_ddb.getKBOManagerRef().getKboAgenda().isEmpty()) {
          m_ddb.getKBOManagerRef().ddbx_release_all_promotion();
        }
      }
    } finally {
      // This balances addActivePmsCycle on every exit path, including exceptions thrown by agenda
      // actions.
      if (m_ddb.getKBOManagerRef() != null) {
        m_ddb.getKBOManagerRef().removeActivePmsCycle();
      }
    }
  }


  /** The trace */
  /** The DDB */
  /** The constraints agenda, sorted by the constraint priority at the first level and the
     extraction point at the second level */ 
  /** The meta rules agenda, sorted by the rule priority at first level and the
      extraction point at the second level */
  /** The regular rules agenda */

  /** The meta rules defaults agenda */
  
  /** The pms control, which gives access to the spns and dnns */   
  /** Array of memories indexed by spn index */
  /** Array of memories indexed by dnn index */
  
  /** Profiling related stuff = start */
  /** Master profiling switch */
  /** Profiling kernel constraint propagation */
  /** Profiling kernel rule propagation */
  /** Profiling PMS profiling (instrument PMS structure) */
  /** SPN activity profiling */
  /** DNN activity profiling */
  
  /** DNN time profiling */

  /** SPN profiling display data */
   /** SPN profiling display data */
  /** DNN profiling display data */
  /** DNN profiling display data */
  /** DNN profiling display data */
  /** DNN profiling display data */
  
  /** The total time spent in cstr actions */
  /** Profiling data of the cstr and rule actions */
  /** Profiling related stuff = end */
  
  
  /** The cstr agenda count */
    
  /** The cstr agenda count at the last time the threshold was passed */

  
  /**
   * Cache of owners keyed by pattern, filled by pmsx_get_owner.
   */

  /**
   * The regular rule agenda starts out blocked until pms_rrule_agenda_blocked(false) is called.
   */


   /**
    * Returns true only when the count has moved by more than 99 in either direction since the last
    * time this returned true, and then makes the current count the new baseline. For example, with
    * a baseline of 0, a count of 100 returns true and sets the baseline to 100; a later count of
    * 150 returns false; a drop back to 0 returns true again. A difference of exactly 99 never
    * triggers.
    */
   private boolean pmsx_cstr_agenda_count_threshold_p() {
    if (Math.abs(m_cstr_agenda_count - m_cstr_agenda_aux_count) > 99) {
      m_cstr_agenda_aux_count=m_cstr_agenda_count;
      return true;
    }
    return false;
  }


  /***********************************
   *  DEBUGGING / DUMP / TRACING     *
   ***********************************/
  
  
  public void pms_dump(String caption, PrintWriter out) {
    int level0 = 0;
    int level1 = level0 + 1;
    
    int no_spn_mems = 0;
    int no_dnn_mems = 0;

    out.println("pms dump: " + caption);
    out.print("\n");
    out.println("**************************************************************");
    pmsx_print_tabs(out, caption, level0, true);
    out.println("\n");
    
    //show spn mem summary
    int tot_spn_mems = 0;
    int tot_prop_spn_mems = 0;
    int tot_registered_tam_spn_mems = 0;
    for (int i = 0; i < m_spn_mems.length; i++) {
      kbrti_pms_spn spn = m_control.kbrt_pms_get_spn(i);
      Iterator mem_iterator = pmsx_get_spn_mem_iterator(spn);
      while (mem_iterator.hasNext()) {
        pmsc_spn_mem spn_mem = (pmsc_spn_mem)mem_iterator.next();
        tot_spn_mems++;
        if (spn_mem.m_propagated_p) tot_prop_spn_mems++;
        if (spn_mem.m_registered_tam_p) tot_registered_tam_spn_mems++;
      }
    }
    out.println("\nTotal number of spn memories: " + tot_spn_mems);
    out.println("Number of propagated spn memories: " + tot_prop_spn_mems);
    out.println("Number of spn memories with registered tam: " + tot_registered_tam_spn_mems);

    //show dnn mem summary
    int tot_dnn_mems = 0;
    int tot_prop_dnn_mems = 0;
    int tot_registered_tam_dnn_mems = 0;
    int tot_del_dnn_mems = 0;
    for (int i = 0; i < m_dnn_mems.length; i++) {
      kbrti_pms_dnn dnn = m_control.kbrt_pms_get_dnn(i);
      Iterator mem_iterator = pmsx_get_dnn_mem_iterator(dnn);
      while (mem_iterator.hasNext()) {
        pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mem_iterator.next();
        tot_dnn_mems++;
        if (dnn_mem.m_propagated_p) tot_prop_dnn_mems++;
        if (dnn_mem.m_registered_tam_p) tot_registered_tam_dnn_mems++;
        if (dnn_mem.m_deleted_p) tot_del_dnn_mems++;
      }
    }
    out.println("\nTotal number of dnn memories: " + tot_dnn_mems);
    out.println("Number of propagated dnn memories: " + tot_prop_dnn_mems);
    out.println("Number of dnn memories with registered tam: " + tot_registered_tam_dnn_mems);
    out.println("Number of deleted dnn memories: " + tot_del_dnn_mems + "\n");

    pmsx_print_tabs(out, "SPN mems", level0, true);
    // Dump all spn memories
    for (int i = 0; i < m_spn_mems.length; i++) {
      // This loop reads spns from m_spns, while the summary loop asks m_control, so both sources
      // must line up index by index.
      kbrti_pms_spn spn = m_spns[i].m_spn;
      int len = pmsx_dump_spn_mems(i,spn, out, level1);
      no_spn_mems += len;
    }
    out.println("\n");
    
    pmsx_print_tabs(out, "DNN mems", level0, true);
    // dump all dnn memories
    for (int i = 0; i < m_dnn_mems.length; i++) {
      kbrti_pms_dnn dnn = m_control.kbrt_pms_get_dnn(i);
      int len = pmsx_dump_dnn_mems(i,dnn, out, level1);
      no_dnn_mems += len;
    }
    
    out.println("Total number of spn mems:" + no_spn_mems);
    out.println("Total number of dnn mems:" + no_dnn_mems);
    out.println("\n");
    
    out.println("Agenda entries : cstr/" + m_cstr_agenda.length() + 
             " mrule/" + m_mrule_agenda.length() +
             " dagenda/" + m_mrule_dagenda.length() +
             " rrule/" + m_rrule_agenda.size());
    out.println("\n");
    out.println("end of pms dump");
    out.flush();
    
    // pms profiling if needed
    pms_print_profiling(out);

  }
  
  /**
   * Prints one spn header line followed by one line per memory, and returns how many memories are
   * stored at idx.
   */
  protected int pmsx_dump_spn_mems(int idx, kbrti_pms_spn spn, 
                                           PrintWriter out, int level) {
    int level1 = level + 1;
    int length = m_spn_mems[idx].length();
    
    kbrti_pms_sp sp = spn.kbrt_pms_get_sp();
    
    oo_class_key ooclass = spn.kbrt_pms_sp_get_class1().kb_get_external_form();
    String sp_class = " class: " + "(" + ooclass.kb_get_class_type() + ")" + ooclass.kb_get_class_name();
        
    String sp_obs;
    if (sp instanceof kbrti_pms_sp_cstic) {
      sp_obs = " cstic: "
        + ((kbrti_pms_sp_cstic) sp).kbrt_pms_get_cstic().kb_get_cstic_ext_form();
    } else
      sp_obs = " non-cstic";
    
    //count the dependencies of the spn
    int ideps = 0;
    // The dependencies are counted by draining the enumeration, since the enumeration gives no
    // size.
    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_spn_deps(spn, dep_seq);
    while (deps.hasMoreElements()) {
      deps.nextElement();
      ideps++;
    }

    //-------- print spn mems header
    tmsc tmsc = m_ddb.ddb_get_tms();
    pmsx_print_tabs(out, "spn-" + idx +
                  " sp-type: " + sp.kbrtx_pms_dump_facet() 
                  + sp_obs + sp_class
                  + " # cnt: " + length 
                  + " # act: " + pmsx_cnt_active_memories(spn)
                  + " # deps: " + ideps, level, true);
    
    Enumeration e = pmsx_get_spn_mems(spn);
    while (e.hasMoreElements()) {
      pmsc_spn_mem spn_mem = (pmsc_spn_mem)e.nextElement();
      pmsx_print_tabs(out, "", level1, false);
      pmsx_print_spn_mem(tmsc,out, spn_mem, true);
    }
    out.println("");
    return length;
  }
  
  //the boolean decides whether we print a new line at the end
  protected void pmsx_print_tabs(PrintWriter out, String string, 
                               int level, boolean nl) {
    for (int i = 0; i < level; i++) {
      out.print("\t");
    }
    out.print(string);
    if (nl) out.println("");
  }
  

  public void pmsx_print_spn_mem(tmsc tmsc, PrintWriter out, 
                                        pmsc_spn_mem spn_mem,
                                        boolean nl) {
    ddbi_fact f = spn_mem.m_fact;

    pmsx_print_spn_fact(tmsc,out,f,false);
    
    out.print(" propagated: " + spn_mem.m_propagated_p);
    out.print(" registered tam: " + spn_mem.m_registered_tam_p);
    
    if (nl) out.println("");
  }
  
  public void pmsx_print_spn_fact(tmsc tmsc, PrintWriter out, 
                                        ddbi_fact f, boolean nl) {
     // The false fact is recognised by identity and printed without a uid.
     if (f == tmsc.tms_get_false_fact())
      out.print("false fact");
    else
      out.print(f.tms_fact_uid() + " " + f);

    String fstatus = tmse_status.pp_string(f.tms_get_fact_status());
    out.print(" status " + fstatus +
                      " marked " + f.tmsx_get_fact_mark());
    
    if (nl) out.println("");
  }
  
  /**
   * Prints one dnn header line, its candidate dependencies and its memories, and returns how many
   * memories the dnn has. Types 10 and 11 use the " an-" prefix. An unknown type throws
   * exc_internal_error.
   */
  int pmsx_dump_dnn_mems(int idx, kbrti_pms_dnn dnn, PrintWriter out, int level) {
    int level1 = level+1;
    int idx1 = idx+1;
    int length = m_dnn_mems[idx].length();
    int dnn_type = dnn.kbrt_pms_get_dnn_type();
    String dnn_prefix = "dnn-";
    
    if ((dnn_type == kbrti_pms_dnn.C_DNNTYPE_A0) || ( dnn_type == kbrti_pms_dnn.C_DNNTYPE_A1)) {
      dnn_prefix =  " an-";
    }
    
    kbrti_pms_node lpred = dnn.kbrt_pms_get_left_predecessor();
    kbrti_pms_node rpred = dnn.kbrt_pms_get_right_predecessor();
    String str_dnn_type;
    String lpred_idx_str;
    int lp_act_cnt;
    String rpred_idx_str;
    int rp_act_cnt;
    String str_lp;
    String str_rp;
    
    // A missing predecessor prints as an empty index after its prefix.
    if (lpred != null)  {
      int lpred_idx = lpred.kbrt_pms_get_node_index();
      lpred_idx_str = Integer.toString(lpred_idx);
    }
    else {
      int lpred_idx = -1;
      lpred_idx_str = "";
    }
    
    if (rpred != null) {
      int rpred_idx = rpred.kbrt_pms_get_node_index();
      rpred_idx_str = Integer.toString(rpred_idx);
    }
    else { 
      int rpred_idx = -1;
      rpred_idx_str = "";
    }

    // name the dnn type and its predecessors
    switch (dnn_type) {

      case kbrti_pms_dnn.C_DNNTYPE_A0:
        str_dnn_type = "a0";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = rpred_idx_str;
        break;
    
      case kbrti_pms_dnn.C_DNNTYPE_A1:
        str_dnn_type = "a1";
        str_lp = " an-" + lpred_idx_str;
        str_rp = rpred_idx_str;
        break;
      
      case kbrti_pms_dnn.C_DNNTYPE_B0:
        str_dnn_type = "b0";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = "dnn-" + rpred_idx_str;
        break;
      
      case kbrti_pms_dnn.C_DNNTYPE_B1:
        str_dnn_type = "b1";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = "spn-" + rpred_idx_str;
        break;
      
      case kbrti_pms_dnn.C_DNNTYPE_B2:
        str_dnn_type = "b2";
        str_lp = "spn-" + lpred_idx_str;
        str_rp = "spn-" + lpred_idx_str;
        break;
      
      case kbrti_pms_dnn.C_DNNTYPE_B3:
        str_dnn_type = "b3";
        str_lp = " an-" + lpred_idx_str;
        str_rp = "dnn-" + rpred_idx_str;
        break;
      
      case kbrti_pms_dnn.C_DNNTYPE_B4:
        str_dnn_type = "b4";
        str_lp = "dnn-" + lpred_idx_str;
        str_rp = rpred_idx_str;
        break;
      
      case kbrti_pms_dnn.C_DNNTYPE_B5:
        str_dnn_type = "b5";
        str_lp = " an-" + lpred_idx_str;
        str_rp = " an-" + lpred_idx_str;
        break;
  
      default:
        throw new exc_internal_error("pmsx_dump_dnn_mems - econd dnn index: " 
                                     + idx);
    }

    // The "-X" suffix marks a terminal dnn.
    if (dnn.kbrt_pms_dnn_terminal_p())
      str_dnn_type += "-X";
    lp_act_cnt = pmsx_cnt_active_memories(lpred);
    rp_act_cnt = pmsx_cnt_active_memories(rpred);
    
    //print: dnn uid type predecessors mem count
    tmsc tmsc = m_ddb.ddb_get_tms();
    pmsx_print_tabs(out,
                  dnn_prefix +  idx + " uid: " +  dnn.get_uid() +
                  " type: " + str_dnn_type +
                  " lp: " + str_lp + " #act: " + lp_act_cnt +
                  " rp: " + str_rp + " #act: " + rp_act_cnt + 
                  " # cnt: " + length + 
                  " # act: " + pmsx_cnt_active_memories(dnn),
                  level, true); //true -> new line
    
    //print candidate dependencies that lead to this dnn
    pmsc_seq dep_seq = new pmsc_seq();
    Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq);
    while (deps.hasMoreElements()) {
      kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net)deps.nextElement();
      pmsx_print_tabs(out, "Candiate Net/ Dep: " 
                    + dep.kbrt_pms_get_segment().expl_get_text()
                    + " / " + dep.expl_get_text(), level1, true);
    }
    
    //---dump the memories of the dnn
    Enumeration e = pmsx_get_dnn_mems(dnn);
    while (e.hasMoreElements()) {
      pmsc_dnn_mem mem = (pmsc_dnn_mem)e.nextElement();
      pmsx_print_dnn_mem(tmsc, out, mem, 1);
    }
    
    out.println("");
    
    return length;
  }
  
  /**
   * The trigger uid gets a trailing "*" when the trigger is active. An empty tuple prints as "{}"
   * with no uid. A single fact stays on the opening line. With more facts, the first stays on the
   * opening line and each further fact follows a comma on its own line, indented one level deeper.
   */
  public void pmsx_print_dnn_mem(tmsc tmsc, PrintWriter out, pmsc_dnn_mem dnn_mem,
                                int level) {
    
    int level1 = level + 1;
    
    tmsc_trigger_int t = dnn_mem.m_tuple;

    String tr_uid_str = "" + t.tms_trigger_uid(tmsc);
    if (t.tms_active_p())
      tr_uid_str += "*";

    if (t.length() == 0) {
      pmsx_print_tabs(out, "{}", level, true);
    } else if (t.length() == 1) {
      ddbi_fact tf = (ddbi_fact) t.first();
      
      pmsx_print_tabs(out, tr_uid_str  + " { ", level,false);
      
      pmsx_print_spn_fact(tmsc,out, tf, false);
      out.print(" } ");

    } else {

      ddbi_fact tf = (ddbi_fact) t.first();
      tmsc_trigger_int rest = (tmsc_trigger_int) t.rest();
      
      pmsx_print_tabs(out, tr_uid_str  + " { ", level,false);
      
      pmsx_print_spn_fact(tmsc,out, tf, false);
      Enumeration fcts = rest.elements();
      while (fcts.hasMoreElements()) {
        tf = (ddbi_fact) fcts.nextElement();
        out.println(",");
        pmsx_print_tabs(out, "", level1,false);
      
        pmsx_print_spn_fact(tmsc,out, tf, false);
      }
      out.println("");
      pmsx_print_tabs(out, "}", level,false);
    }
    out.println();
    
    pmsx_print_tabs(out, "", level1,false);
    if (dnn_mem.m_deleted_p)
      out.print(" |marked DELETED|");
    
    out.print(" propagated: " + dnn_mem.m_propagated_p);
    out.print(" registered tam: " + dnn_mem.m_registered_tam_p);
    
    // Only terminal dnn memories carry the tiam registration flag.
    if (dnn_mem instanceof pmsc_terminal_dnn_mem) {
        pmsc_terminal_dnn_mem t_mem = (pmsc_terminal_dnn_mem) dnn_mem;
        out.print(" registered tiam: " + t_mem.m_registered_tiam_p);
    }
    
    out.println();
}
  
  /**
   * Returns the owner for a pattern, creating it once through the TMS and caching it in m_owners.
   * Later calls return the cached owner without looking at the dependency type again.
   */
  explc_owner pmsx_get_owner(kbrti_pms_pattern pat) {
    explc_owner o = (explc_owner) m_owners.get(pat);
    
    if (o == null) {
      kbrti_pms_dep_in_net dep = pat.kbrt_pms_get_dependency();
      kbrti_pms_segment segm = dep.kbrt_pms_get_segment();
      
      // map the dependency type to the knowledge type of the owner
      ddbc_kntype kntype;
      // Dependency types 2 and 8 both map to constraint owners, 4 to meta rules and 6 to regular
      // rules. Any other type throws exc_internal_error before anything is cached.
      switch (dep.kbrtx_pms_get_dep_type()){
        case 2:
        case 8:
          kntype = ddbc_kntype.C_CSTR;
          break;
        case 4:
          kntype = ddbc_kntype.C_MRULE;
          break;
        case 6:
          kntype = ddbc_kntype.C_RRULE;
          break;
        default:
          throw new exc_internal_error("pmsx_get_owner: econd deptype" + pat);
      }
      o = (explc_owner)m_ddb.ddb_get_tms().tms_find_or_create_owner(
                                           kntype, segm, 
                                           pat, explc_owner.C_FACTORY);
      m_owners.put(pat, o);
    }
    return o;
  }
  
  /**
   * Each call builds a new evaluator info bound to this pms.
   */
  eval_evaluator_info pmsx_get_eval_info() {
    return new eval_evaluator_info(this);
  }
  
  /**
   * Does nothing, so infos are never reused.
   */
  void pmsx_unget_eval_info(eval_evaluator_info eval_info) {
    // here we could put it into a pool
  }
  
  
  protected void pms_rrule_agenda_blocked (boolean block) {
    this.m_rrule_agenda_blocked = block;
  }
  
  protected boolean pms_rrule_agenda_blocked_p() {
    return this.m_rrule_agenda_blocked;
  }
  
  protected void pms_facts_propagated (boolean propagated) {
    this.m_facts_propagated = propagated;
  }
  
  protected boolean pms_facts_propagated_p() {
    return this.m_facts_propagated;
  }
  
  

  /***********************************
   * Agenda entry comparator         *
   ***********************************/
  
  /**
   * Compares two agenda entries (pmsc_agenda_entry) so that they are ordered 
   * properly in the agenda.<br>
   * Priority is decided on:<br>
   * 1. The priority of the underlying segment.<br>
   * 2. The priority of the dependency<br>
   * In case they have the same priority they are equivalent.
   */
  static class pmsc_agenda_entry_comparator 
                            implements Comparator {
    /**
     * Segment priority always decides first, so the dependency priority only breaks ties between
     * entries of equally ranked segments. For example, segment priorities 1 and 2 put the first
     * entry ahead whatever the dependency priorities are. A negative result sorts ae1 first, so
     * lower priority values come earlier.
     */
    public int compare (pmsc_agenda_entry ae1, pmsc_agenda_entry ae2) 
    {
      int comp;
      //get pattern
      kbrti_pms_pattern pat1 = ae1.m_pattern;
      kbrti_pms_pattern pat2 = ae2.m_pattern;
      //get dep
      kbrti_pms_dep_in_net dep1 = pat1.kbrt_pms_get_dependency();
      kbrti_pms_dep_in_net dep2 = pat2.kbrt_pms_get_dependency();
      //get segm
      kbrti_pms_segment net1 = dep1.kbrt_pms_get_segment();
      kbrti_pms_segment net2 = dep2.kbrt_pms_get_segment();
      
      //check segment priority
      comp = net1.kbrt_pms_get_prio() - net2.kbrt_pms_get_prio();
      if (comp != 0) 
        return comp;
      
      //segment priority is the same:  check dep priority
      comp = dep1.kbrt_pms_get_prio() - dep2.kbrt_pms_get_prio();
      return comp;
    }
    
    /**
     * Raw Comparator entry point used by the agenda collections; any argument that is not a
     * pmsc_agenda_entry fails with ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
      return compare((pmsc_agenda_entry) o1, (pmsc_agenda_entry) o2);
    }
  }

  /* ==================== */
  /*  Profiling           */
  /* ==================== */

  protected void pmsx_start_profiling() {
    m_profiling_flag = true;
    
    // SPN profiling data
    if (m_spn_profiling_data_1 == null) {
      m_spn_profiling_data_1 = new String[m_spn_mems.length][13];
    }
    // DNN profiling data
    if (m_dnn_profiling_data_1 == null) {
      m_dnn_profiling_data_1 = new String[m_dnn_mems.length][31];
    }
    // SPN activity counts.
    if (m_spn_profiling_counts == null) {
      m_spn_profiling_counts = new int[6][m_control.kbrt_pms_get_max_spn_index()];
    }
    // DNN activity counts.
    if (m_dnn_profiling_counts == null) {
      m_dnn_profiling_counts = new int[12][m_control.kbrt_pms_get_max_dnn_index()];
      // The times array shares the null check of the counts array, so both must always be cleared
      // together.
      m_dnn_profiling_times = new long[1][m_control.kbrt_pms_get_max_dnn_index()];
    }
    
    // The action data map is created only if a constraint or rule flag is already set, so callers
    // must set their flag before calling this method.
    if ((m_cstr_action_profiling_data == null) && 
        (m_cstr_profiling_flag || m_rule_profiling_flag)) {
      m_cstr_action_profiling_data = new HashMap();
    }
    
    // Tms profiling is always done
    m_ddb.ddb_get_tms().tms_start_profiling();
  }

  public void pms_start_profiling() {
    if (pmsx_profiling_needed_p(m_trc)) return;
    m_cstr_profiling_flag = true;
    pmsx_start_profiling();
  }
  
  /**
   * The flag is set before the shared start so that the action profiling map gets created.
   */
  public void pms_start_rule_profiling() {
    m_rule_profiling_flag = true;
    pmsx_start_profiling();
  }
  
  /**
   * Same as pms_start_profiling; constraint profiling has no separate start path.
   */
  public void pms_start_cstr_profiling() {
    pms_start_profiling();
  }
  
  /**
   * Turns off every flag but keeps all collected data, so it can still be printed or extended by a
   * later start.
   */
  public void pms_stop_profiling() {
    m_profiling_flag = false;
    m_cstr_profiling_flag = false;
    m_rule_profiling_flag = false;
    m_pms_profiling_flag = false;
    m_ddb.ddb_get_tms().tms_stop_profiling();
  }
  
  /**
   * Turns off every flag, drops all collected data, and resets the TMS profiling too.
   */
  public void pms_discard_profiling() {
    m_profiling_flag = false;
    m_cstr_profiling_flag = false;
    m_rule_profiling_flag = false;
    m_pms_profiling_flag = false;
    
    m_spn_profiling_counts = null;
    m_dnn_profiling_counts = null;
    m_dnn_profiling_times = null;
    m_dnn_prof_times_in_cstr_action = 0;
    m_cstr_action_profiling_data = null;
    m_spn_profiling_data_1 = null;
    m_spn_profiling_data_2 = null;
    m_dnn_profiling_data_1 = null;
    m_dnn_profiling_data_2 = null;
    m_dnn_profiling_data_3 = null;
    m_dnn_profiling_data_4 = null;
    m_ddb.ddb_get_tms().tms_discard_profiling();
  }



  // Profiling measurements for the individual nodes
  /**
   * Indexed as [counter][node index]. The printers read rows 0 to 11, and the node index is the
   * same one that selects m_dnn_mems and m_dnns.
   */
  /**
   * Row 0 holds the summed evaluation time per node. Column 15 prints it, and column 16 divides it
   * by the evaluation count.
   */


  /**
   * Write profiling information to the indicated PrintWriter out.
   * @param out the output stream to write to.
   */
  public void pms_print_profiling(PrintWriter out)
	{ out.print("\n\nProfilng Header DATA\n");
		// The same array is printed twice, first as the header and then, overwritten, as the value
		// row. Both rows therefore always have six columns.
		String[] line = { "kbid", "kb_type", "kb hier", "kb name", "version", "build" };
		pmsx_print_array(line, out);

		line[0] = m_ddb.ddb_get_kb().get_uid().toString();
		line[1] = Integer.toString(m_ddb.ddb_get_kb().kb_type());
		line[2] = m_ddb.ddb_get_kb().kb_hierarchy_name();
		line[3] = m_ddb.ddb_get_kb().kb_name();
		line[4] = m_ddb.ddb_get_kb().kb_version();
		line[5] = Integer.toString(m_ddb.ddb_get_kb().kb_build());
		pmsx_print_array(line, out);

    pmsx_print_spn_profiling(out);
    pmsx_print_dnn_profiling(out);
  }


  protected void pmsx_print_spn_profiling(PrintWriter out)
  { out.print("\n\nSPN DATA\n");
		String[] header = {"idx","sp_type","sp","class1","class2",
				"tot mems","tot act","isrt","del","prop","tam","get mems","idx get","deps"};
		pmsx_print_array(header, out);

		// A null first table means profiling was never started. Only the header is printed.
		if ( m_spn_profiling_data_1 == null )
    { out.print("Profiling not initialized -> use pms_start_profiling\n\n");
      out.flush();
      return;
    }

		m_spn_profiling_data_1 = new String[m_spn_mems.length][14];

    for(int i=0; i < m_spn_mems.length; i++)
      pmsxx_print_spn_profiling(i, m_spn_profiling_data_1[i], out);

		int ideps_total = 0;

		// Column 13 holds each node's dependency count as a decimal string. It is parsed back here
		// so the relation table can be sized.
		for(int i=0; i < m_spn_mems.length; i++)
			ideps_total += Integer.parseInt(m_spn_profiling_data_1[i][13]);

		// This table is allocated only when null, so its size comes from the first print after
		// profiling starts.
		if ( m_spn_profiling_data_2 == null )
			m_spn_profiling_data_2 = new String[ideps_total][5];

		pmsx_print_spn_dep_rel(out);
  }


  protected void pmsxx_print_spn_profiling(int i, String[] data, PrintWriter out)
  { pmsc_spn pms_spn = m_spns[i];
    kbrti_pms_spn spn = pms_spn.m_spn;
    kbrti_pms_sp sp = spn.kbrt_pms_get_sp();

		data[0] = "spn-" + i;
		data[1] = sp.kbrtx_pms_dump_facet();
		if ( sp instanceof kbrti_pms_sp_cstic )
			data[2] = ((kbrti_pms_sp_cstic)sp).kbrt_pms_get_cstic().kb_get_cstic_ext_form();
		else
			data[2] = "";
		oo_class_key ooclass = spn.kbrt_pms_sp_get_class1().kb_get_external_form();
		data[3] = "(" + ooclass.kb_get_class_type() + ")" + ooclass.kb_get_class_name();
		data[4] = "";

		int spn_mems_len = m_spn_mems[i].length();
		data[5] = Integer.toString(spn_mems_len);
		data[6] = Integer.toString(pmsx_cnt_active_memories(spn));


    // The counter rows are not in column order. "tam" reads row 5, "get mems" row 4 and "idx get"
    // row 3.
    data[7] = Integer.toString(m_spn_profiling_counts[0][i]);
    data[8] = Integer.toString(m_spn_profiling_counts[1][i]);
    data[9] = Integer.toString(m_spn_profiling_counts[2][i]);
    data[10] = Integer.toString(m_spn_profiling_counts[5][i]);
    data[11] = Integer.toString(m_spn_profiling_counts[4][i]);
    data[12] = Integer.toString(m_spn_profiling_counts[3][i]);


		// Gather data on dependencies
		int ideps = 0;
		pmsc_seq dep_seq = new pmsc_seq();

		// Only the number of dependencies is wanted here. A fresh pmsc_seq is passed for each
		// node.
		for(Enumeration deps = pmsx_get_spn_deps(spn, dep_seq); deps.hasMoreElements(); )
		{
			deps.nextElement();
			ideps++;
		}
		data[13] = Integer.toString(ideps);

		pmsx_print_array(data,out);
  }


	/**
	 * Returns 0 for a null node, so a node without a predecessor counts as having none active.
	 * Node kinds other than spn and dnn throw.
	 */
	protected int pmsx_cnt_active_memories(kbrti_pms_node node)
  {
		if ( node == null )
			return 0;

    int act_cnt = 0;
    // The index only makes sense together with the node kind, because spn and dnn memories live in
    // separate arrays.
    int idx = node.kbrt_pms_get_node_index();

    if ( node instanceof kbrti_pms_spn )
		{
			for(Enumeration mems = m_spn_mems[idx].elements(); mems.hasMoreElements(); )
			{
				pmsc_spn_mem spn_mem = (pmsc_spn_mem)mems.nextElement();

				if ( spn_mem.m_fact.tms_active_p() )
					act_cnt++;
			}
    }
    else if ( node instanceof kbrti_pms_dnn )
		{
			for(Enumeration mems = m_dnn_mems[idx].elements(); mems.hasMoreElements(); )
			{
				pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mems.nextElement();

				if ( dnn_mem.m_tuple.tms_active_p() )
					act_cnt++;
			}
		}
		else
      throw new exc_internal_error("pmsx_cnt_active_memories - econd node index: " + idx);

    return act_cnt;
  }


	protected static void pmsx_print_array(String[] data, PrintWriter out)
	{
		// A null writer prints nothing. Every field, including the first, is preceded by a tab.
		if (out != null)
		{
			for(int i = 0; i < data.length; i++)
				out.print("\t" + data[i]);

			out.print("\n");
			out.flush();
		}
	}


  public void pmsx_print_spn_dep_rel(PrintWriter out)
	{
		out.print("\n\nSPN Dependency Relationships\n");

		String[] header = {"idx","depnet","deptype","dep","uid"};
		pmsx_print_array(header, out);

		if ( m_spn_profiling_data_1 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		int row_idx = 0;
    for(int i=0; i < m_spn_mems.length; i++)
    {
      int ideps = Integer.parseInt(m_spn_profiling_data_1[i][13]);
      if (ideps > 0)
        pmsxx_print_spn_dep_rel(i, m_spn_profiling_data_1[i][0], m_spn_profiling_data_2[row_idx], out);
      row_idx += ideps;
    }
  }


  protected void pmsxx_print_spn_dep_rel(int i, String idx, String[] data, PrintWriter out)
	{
    pmsc_spn pms_spn = m_spns[i];
    kbrti_pms_spn spn = pms_spn.m_spn;
    kbrti_pms_segment depnet;

		data[0] = idx;

		pmsc_seq dep_seq = new pmsc_seq();

		for(Enumeration deps = pmsx_get_spn_deps(spn, dep_seq); deps.hasMoreElements(); )
		{
			kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net)deps.nextElement();
			depnet = dep.kbrt_pms_get_segment();

			data[1] = depnet.expl_get_text();

			int segm_type = depnet.kbrt_pms_get_segm_type();

			// Segment types 1 and 7 are shown as "cstr" and type 3 as "mrule". Any other type is
			// shown as "unknown".
			if ( segm_type == 1 ||
					 segm_type == 7 )
				data[2] = "cstr";
			else if ( segm_type == 3 )
				data[2] = "mrule";
			else
				data[2] = "unknown";

			data[3] = dep.expl_get_text();
			data[4] = spn.get_uid().toString();

			pmsx_print_array(data,out);
		}
  }



  public void pmsx_print_dnn_profiling(PrintWriter out)
  { out.print("\n\nDNN DATA\n");
		String[] header = {"idx","type","tlen","arity","T","lp","rp","tot mems","tot act","isrt",
"del","condp","cidxp","ev cnt","ev true","ev tim","avg tim","prop","tam","tiam","filter","cagnda","ragnda","dagenda","get mems","idx get","succs","cmplx","cond","vars","deps"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_1 == null )
    { out.print("Profiling not initialized -> use pms_start_profiling\n\n");
      out.flush();
      return;
    }

    for(int i=0; i < m_dnn_mems.length; i++)
      pmsxx_print_dnn_profiling(i, m_dnn_profiling_data_1[i], out);


		// Columns 26, 29 and 30 are parsed back to size the successor, variable and dependency
		// tables.
		int ideps_total = 0, isuccs_total = 0, ivars_total = 0;

		for(int i=0; i < m_dnn_mems.length; i++)
		{
			isuccs_total += Integer.parseInt(m_dnn_profiling_data_1[i][26]);
			ivars_total += Integer.parseInt(m_dnn_profiling_data_1[i][29]);
			ideps_total += Integer.parseInt(m_dnn_profiling_data_1[i][30]);
		}

		// The three relation tables are allocated together and only once. A later print reuses the
		// sizes from the first one.
		if ( m_dnn_profiling_data_2 == null )
		{
			m_dnn_profiling_data_2 = new String[ideps_total][5];
			m_dnn_profiling_data_3 = new String[isuccs_total][2];
			m_dnn_profiling_data_4 = new String[ivars_total][5];
		}

		pmsx_print_dnn_dep_rel(out);
		pmsx_print_dnn_succ_rel(out);
		pmsx_print_dnn_var_rel(out);

		pmsx_print_cstr_time(out, 1);
  }


  protected void pmsxx_print_dnn_profiling(int i, String[] data, PrintWriter out)
  { pmsc_dnn pms_dnn = m_dnns[i];
    int lpred_idx, rpred_idx;
    String lpred_idx_str, rpred_idx_str;
    kbrti_pms_dnn dnn = pms_dnn.m_dnn;
    kbrti_pms_node lpred, rpred;

    int dnn_type = dnn.kbrt_pms_get_dnn_type();

    String dnn_prefix = "dnn-";
    // " an-" has the same width as "dnn-" and "spn-", so the index columns stay aligned.
    if ( dnn_type == kbrti_pms_dnn.C_DNNTYPE_A0 || dnn_type == kbrti_pms_dnn.C_DNNTYPE_A1 ) dnn_prefix = " an-";

		data[0] = dnn_prefix + i;
		data[2] = Integer.toString(pmsc_dnn.pmsx_dnn_tuple_len(dnn));
		data[3] = Integer.toString(m_dnns[i].pmsx_dnn_cnd_arity());

		if ( dnn.kbrt_pms_dnn_terminal_p() )
			data[4] = "X";
		else
			data[4] = "";

    lpred = dnn.kbrt_pms_get_left_predecessor();
    rpred = dnn.kbrt_pms_get_right_predecessor();

    if ( lpred != null )
    { lpred_idx = lpred.kbrt_pms_get_node_index();
      lpred_idx_str = Integer.toString(lpred_idx);
    }
    else
    { lpred_idx = -1;
      lpred_idx_str = "";
    }


    if ( rpred != null )
    { rpred_idx = rpred.kbrt_pms_get_node_index();
      rpred_idx_str = Integer.toString(rpred_idx);
    }
    else
    { rpred_idx = -1;
      rpred_idx_str = "";
    }

    pmsx_cnt_active_memories(lpred);
    pmsx_cnt_active_memories(rpred);
		int pred_prop_prod;

    // pred_prop_prod multiplies the propagation counts of the predecessors. For an spn that is row
    // 2 of the spn counts, for a dnn row 4 of the dnn counts. Types 10, 11 and 24 use only the
    // left side.
    switch ( dnn_type )
    { case kbrti_pms_dnn.C_DNNTYPE_A0:
        data[1] = "a0";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = rpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_A1:
        data[1] = "a1";
	  		data[5] = " an-" + lpred_idx_str;
	  		data[6] = rpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_B0:
        data[1] = "b0";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = "dnn-" + rpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx] * m_dnn_profiling_counts[4][rpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_B1:
        data[1] = "b1";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = "spn-" + rpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx] * m_spn_profiling_counts[2][rpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_B2:
        data[1] = "b2";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = "spn-" + lpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx] * m_spn_profiling_counts[2][lpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_B3:
        data[1] = "b3";
	  		data[5] = " an-" + lpred_idx_str;
	  		data[6] = "dnn-" + rpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx] * m_dnn_profiling_counts[4][rpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_B4:
        data[1] = "b4";
	  		data[5] = "dnn-" + lpred_idx_str;
	  		data[6] = rpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx];
      break;

      case kbrti_pms_dnn.C_DNNTYPE_B5:
        data[1] = "b5";
	  		data[5] = " an-" + lpred_idx_str;
	  		data[6] = " an-" + lpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx] * m_dnn_profiling_counts[4][lpred_idx];
      break;

	  	// Any dnn type not listed here aborts the whole print with an internal error.
	  	default:
        throw new exc_internal_error("pmsx_print_dnn_profiling - econd dnn index: " + i);
    }

		data[7] = Integer.toString(m_dnn_mems[i].length());

		data[8] = Integer.toString(pmsx_cnt_active_memories(dnn));

    data[9] = Integer.toString(m_dnn_profiling_counts[0][i]);
    data[10] = Integer.toString(m_dnn_profiling_counts[1][i]);

		if ( dnn.kbrt_pms_get_code() != null )
    	data[11] = "X";
		else
    	data[11] = "";

		if ( dnn.kbrt_pms_get_idx_cnd_p() )
			data[12] = "X";
		else
			data[12] = "";

		int ev_cnt = m_dnn_profiling_counts[2][i];
    data[13] = Integer.toString(ev_cnt);
    data[14] = Integer.toString(m_dnn_profiling_counts[3][i]);

		long ev_tim = m_dnn_profiling_times[0][i];
    data[15] = Long.toString(ev_tim);

		// When there were no evaluations the column stays empty, which avoids dividing by zero.
		// For example, 900 over 3 evaluations gives 300.0.
		if ( ev_cnt > 0 )
    	data[16] = Double.toString((double)ev_tim / ev_cnt);
		else
			data[16] = "";

    data[17] = Integer.toString(m_dnn_profiling_counts[4][i]);
    data[18] = Integer.toString(m_dnn_profiling_counts[10][i]);
    data[19] = Integer.toString(m_dnn_profiling_counts[11][i]);

		// Filter = predecessor product / true count. For example, a left spn with 6 propagations
		// and a right dnn with 4 give 24, and with 8 true results the filter is 3.0. The product
		// is int arithmetic and wraps past Integer.MAX_VALUE before the division.
		if ( m_dnn_profiling_counts[3][i] > 0 ) // true count
		{ double ff = (double)pred_prop_prod / m_dnn_profiling_counts[3][i];
			data[20] = Double.toString(ff);
		}
		else
			data[20] = "";

    data[21] = Integer.toString(m_dnn_profiling_counts[5][i]);
    data[22] = Integer.toString(m_dnn_profiling_counts[6][i]);
    data[23] = Integer.toString(m_dnn_profiling_counts[7][i]);
    data[24] = Integer.toString(m_dnn_profiling_counts[9][i]);
    data[25] = Integer.toString(m_dnn_profiling_counts[8][i]);

		int isuccs = cons_cell_ImprovementUtil.length(pms_dnn.m_dnn.kbrt_pms_dnn_successors());
		data[26] = Integer.toString(isuccs);

		// String concatenation prints the boolean as "true" or "false".
		data[27] = "" + pms_dnn.pmsx_complex_cnd_p();

		int ivars = 0;
		eval_code_handle dnn_code = (eval_code_handle)dnn.kbrt_pms_get_code();

		// Without code the node has no condition text and zero variables. Column 29 is still
		// filled, because the caller parses it.
		if ( dnn_code != null )
		{
			ivars = dnn_code.eval_code_var_names().length;
			data[28] = dnn_code.eval_print_all_terms();
			data[29] = Integer.toString(ivars);
		}
		else
		{
			data[28] = "";
			data[29] = Integer.toString(0);
		}

		// Gather data on dependencies
		int ideps = 0;
		pmsc_seq dep_seq = new pmsc_seq();

		for(Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq); deps.hasMoreElements(); )
		{
			deps.nextElement();
			ideps++;
		}
		data[30] = Integer.toString(ideps);


		pmsx_print_array(data,out);
  }



  public void pmsx_print_dnn_dep_rel(PrintWriter out)
	{
		out.print("\n\nDNN Dependency Relationships\n");

		String[] header = {"idx","depnet","deptype","dep","uid"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_2 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		// row_idx continues from node to node, so each node's rows fill the next free rows of the
		// shared table. The table is sized by the summed column 30.
		int row_idx = 0;
    for(int i=0; i < m_dnn_mems.length; i++)
			row_idx = pmsxx_print_dnn_dep_rel(row_idx, i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_2, out);
  }


	/**
	 * Returns the first unused row. The loop increments row_idx after each dependency, so a node
	 * without dependencies returns its input unchanged.
	 */
	protected int pmsxx_print_dnn_dep_rel(int first_row_idx, int i, String idx, String[][] data, PrintWriter out)
	{
		int row_idx = first_row_idx;

    pmsc_dnn pms_dnn = m_dnns[i];
    kbrti_pms_dnn dnn = pms_dnn.m_dnn;
    kbrti_pms_segment depnet;

		pmsc_seq dep_seq = new pmsc_seq();

		for(Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq); deps.hasMoreElements(); row_idx++)
		{
			data[row_idx][0] = idx;

			kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net)deps.nextElement();
			depnet = dep.kbrt_pms_get_segment();

			data[row_idx][1] = depnet.expl_get_text();

			int segm_type = depnet.kbrt_pms_get_segm_type();

			if ( segm_type == 1 ||
					 segm_type == 7 )
				data[row_idx][2] = "cstr";
			else if ( segm_type == 3 )
				data[row_idx][2] = "mrule";
			else
				data[row_idx][2] = "unknown";

			data[row_idx][3] = dep.expl_get_text();
			data[row_idx][4] = dnn.get_uid().toString();

			pmsx_print_array(data[row_idx], out);
		}

		return (row_idx);
  }



	public void pmsx_print_dnn_succ_rel(PrintWriter out)
	{
		out.print("\n\nDNN Successor Relationships\n");

		String[] header = {"idx","succ"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_3 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		// Rows are numbered across all nodes, and the table has as many rows as the summed column
		// 26.
		int row_idx = 0;
    for(int i=0; i < m_dnn_mems.length; i++)
			row_idx = pmsxx_print_dnn_succ_rel(row_idx, i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_3, out);
  }


	protected int pmsxx_print_dnn_succ_rel(int first_row_idx, int i, String idx, String[][] data, PrintWriter out)
	{
		int row_idx = first_row_idx;

    pmsc_dnn pms_dnn = m_dnns[i];
    kbrti_pms_dnn dnn = pms_dnn.m_dnn;

		for(Enumeration succs = cons_cell_ImprovementUtil.elements(dnn.kbrt_pms_dnn_successors());
				succs.hasMoreElements(); row_idx++)
		{
			data[row_idx][0] = idx;

			kbrti_pms_dnn succ = (kbrti_pms_dnn)succs.nextElement();
			int succ_type = succ.kbrt_pms_get_dnn_type();
			String succ_prefix = "dnn-";

			// Successors get the same prefix rule as the node rows, so these entries match the idx
			// column of the DNN table.
			if ( succ_type == 10 || succ_type == 11 )
				succ_prefix = " an-";

			data[row_idx][1] = succ_prefix + succ.kbrt_pms_get_node_index();

			pmsx_print_array(data[row_idx], out);
		}

		return (row_idx);
  }


	public void pmsx_print_dnn_var_rel(PrintWriter out)
	{
		out.print("\n\nDNN Variable Relationships\n");

		String[] header = {"idx","varname","var-spn","val col","var pin pos"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_4 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		// Rows are numbered across all nodes, and the table has as many rows as the summed column
		// 29.
		int row_idx = 0;
    for(int i=0; i < m_dnn_mems.length; i++)
			row_idx = pmsxx_print_dnn_var_rel(row_idx, i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_4, out);
  }



    /**
     * Fills one row of data per code variable, starting at first_row_idx, and returns the next
     * free row. The caller must size data for all variables. A node without code adds no rows.
     */
    protected int pmsxx_print_dnn_var_rel(
            int first_row_idx, int i, String idx, 
            String[][] data, PrintWriter out) {
        pmsc_dnn pms_dnn = m_dnns[i];
        kbrti_pms_dnn dnn = pms_dnn.m_dnn;
        eval_code_handle dnn_code = (eval_code_handle)dnn.kbrt_pms_get_code();
        if (dnn_code == null)
            return first_row_idx;
        int row_idx = first_row_idx; 
        String var_names[] = dnn_code.eval_code_var_names();
        int[] var_pin_nos = dnn_code.eval_code_var_pin_nos();
        int[] var_vcols = dnn_code.eval_code_var_val_cols();
        kbrti_pms_node[] dnn_spns = pmsc_dnn.pms_dnn_spn_tuple(dnn);
        for (int j = 0; j < var_names.length; j++) {
            data[row_idx][0] = idx;
            data[row_idx][1] = var_names[j];
            // Pin numbers are 1-based, so pin 1 maps to the first tuple entry.
            kbrti_pms_node pin_spn = dnn_spns[var_pin_nos[j]-1];
            int pin_idx = pin_spn.kbrt_pms_get_node_index();
            data[row_idx][2] = "spn-" + pin_idx;
            data[row_idx][3] = Integer.toString(var_vcols[j]);
            data[row_idx][4] = Integer.toString(var_pin_nos[j]);
            pmsx_print_array(data[row_idx], out);
            row_idx++;
        }
        return row_idx;
    }

    public void pms_print_dnn_profile(
            int dnn_idx, boolean left_p, PrintWriter out) {
        out.print("DNN Tree for idx: " + dnn_idx + "\n");
        String[] header1 = {
            "left", "right", "designation", "tot mems", "act mems", 
            "condp", "cidxp", "ev cnt", "ev true", "ev time",
            "cond", "tlen", "arity", "multi"};
        pmsx_print_array(header1, out);
        String[] header2 = {
            "", "", "/var name", "", "", "/var spn", "var col"};
        pmsx_print_array(header2, out);
        // Both headers print even when there is no data.
        if (!m_profiling_flag
                || m_spn_profiling_data_1 == null
                || m_dnn_profiling_data_1 == null) {
            out.print("No data to display\n\n");
            out.flush();
            return;
        }
        // The root node sits at pin position 1.
        pmsx_print_dnn_profile(dnn_idx, left_p, 1, out);
    }

    protected void pmsx_print_dnn_profile(int dnn_idx, 
            boolean left_p, int pin_pos, PrintWriter out) {
        String ddelim1 = ">>>\n";
        out.print(ddelim1);
        pmsx_print_dnn_profile_line(dnn_idx, left_p, m_dnn_profiling_data_1[dnn_idx], pin_pos, out);
        String lpred = m_dnn_profiling_data_1[dnn_idx][5];
        // Column 5 holds a four-character prefix followed by an index, e.g. "spn-12" gives 12 and
        // " an-7" (with the leading space) gives 7. The index is parsed before the prefix is
        // tested, so every left predecessor must end in an integer.
        int lpred_idx = Integer.parseInt(lpred.substring(4));
        // Left predecessor kinds: a leaf "spn-" prints one line and stops; an " an-" node prints
        // as a left line and descends further only for designation "a1"; otherwise only
        // designation "b4" descends, printed on the right. Any other combination is an internal
        // error.
        if (lpred.startsWith("spn-")) {
            pmsx_print_spn_profile_line(lpred_idx, m_spn_profiling_data_1[lpred_idx], pin_pos, out);
        } else if (lpred.startsWith(" an-")) {
            pmsx_print_dnn_profile_line(lpred_idx, true, m_dnn_profiling_data_1[lpred_idx], pin_pos, out);
            if (m_dnn_profiling_data_1[dnn_idx][1].equals("a1")) {
                pmsx_print_dnn_profile(lpred_idx, true, pin_pos, out);
            }
        } else if (m_dnn_profiling_data_1[dnn_idx][1].equals("b4")) {
            pmsx_print_dnn_profile(lpred_idx, false, pin_pos, out); 
        } else {
            throw new exc_internal_error("pmsx_print_dnn_profile - "
                    + "econd dnn index: " + dnn_idx);
        }
        // Column 6 is the right predecessor; an empty string ends the branch. Each step right
        // moves one pin further, so variables below print with pins shifted by one.
        String rpred = m_dnn_profiling_data_1[dnn_idx][6];
        if (rpred.length() > 0) {
            int next_pin_pos = pin_pos + 1;
            int rpred_idx = Integer.parseInt(rpred.substring(4));
            pmsx_print_dnn_profile(rpred_idx, false, next_pin_pos, out);
        }
    }

    protected void pmsx_print_dnn_profile_line(int dnn_idx, boolean left_p,
            String[] dnn_profiling_data_1, int pin_pos, PrintWriter out) {
        String dnn_idx_str = dnn_profiling_data_1[0];
        int first_var_rel_idx = pmsx_find_first_var_rel_idx(dnn_idx_str);
        // Column 29 holds the variable count; the node's relation rows are taken as contiguous
        // from the first match, so a count of 3 covers rows first to first+2.
        int ivars = Integer.parseInt(dnn_profiling_data_1[29]);
        int last_var_rel_idx = first_var_rel_idx + ivars - 1;
        String[] node_line_data = new String[14];
        if (left_p) {
            node_line_data[0] = dnn_idx_str;
            node_line_data[1] = "";
        } else { // right node
            node_line_data[0] = "";
            node_line_data[1] = dnn_idx_str;
        }
        node_line_data[ 2] = dnn_profiling_data_1[ 1]; // designation
        node_line_data[ 3] = dnn_profiling_data_1[ 7]; // n receiving mems
        node_line_data[ 4] = dnn_profiling_data_1[ 8]; // n  active mems
        node_line_data[ 5] = dnn_profiling_data_1[11];
        node_line_data[ 6] = dnn_profiling_data_1[12];
        node_line_data[ 7] = dnn_profiling_data_1[13]; // n cond eval
        node_line_data[ 8] = dnn_profiling_data_1[14]; // n true result
        node_line_data[ 9] = dnn_profiling_data_1[15]; // evaluation time
        node_line_data[10] = dnn_profiling_data_1[28]; // cond text
        node_line_data[11] = dnn_profiling_data_1[ 2]; // active tree length
        node_line_data[12] = dnn_profiling_data_1[ 3]; // active tree arity
        int isuccs = Integer.parseInt(dnn_profiling_data_1[26]); // successor count
        // "X" marks a node feeding more than one successor.
        if (isuccs > 1)  node_line_data[13] = "X"; // is multi-plex node
        else             node_line_data[13] = ""; 
        pmsx_print_array(node_line_data, out);
        // Without variable rows the node line is the whole output.
        if (first_var_rel_idx < 0)
            return;
        String[] var_line_data = new String[7];
        var_line_data[0] = "";
        var_line_data[1] = "";
        var_line_data[3] = "";
        var_line_data[4] = "";
        for (int i = first_var_rel_idx; i <= last_var_rel_idx; i++) {
            int var_pin_pos = Integer.parseInt(m_dnn_profiling_data_4[i][4]);
            // Stored pins are relative to the node, so the absolute pin is stored pin plus pin_pos
            // minus 1, e.g. stored pin 2 at pin_pos 3 gives pin 4.
            var_pin_pos = var_pin_pos + pin_pos - 1;
            var_line_data[2] = m_dnn_profiling_data_4[i][1];
            var_line_data[5] = m_dnn_profiling_data_4[i][2] + ":" + var_pin_pos;
            var_line_data[6] = m_dnn_profiling_data_4[i][3];
            pmsx_print_array(var_line_data, out);

        }
    }

    /**
     * Linear scan by index string; -1 means the node has no variable rows and only its own line
     * prints.
     */
    protected int pmsx_find_first_var_rel_idx(String dnn_idx_str) {
        for (int i = 0; i < m_dnn_profiling_data_4.length; i++) {
            if (m_dnn_profiling_data_4[i][0].equals(dnn_idx_str)) 
                return i;
        }
        return -1;
    }

    protected void pmsx_print_spn_profile_line(int spn_idx, 
            String[] spn_profiling_data, int pin_pos, PrintWriter out) {
        String[] node_line_data = new String[11]; 
        node_line_data[0] = "spn-" + spn_idx + ":" + pin_pos;
        node_line_data[1] = "";
        node_line_data[2] = spn_profiling_data[1] + "|" + spn_profiling_data[2];
        node_line_data[3] = spn_profiling_data[5];
        node_line_data[4] = spn_profiling_data[6];
        node_line_data[5] = "";
        node_line_data[6] = "";
        node_line_data[7] = "";
        node_line_data[8] = "";
        node_line_data[9] = "";
        node_line_data[10] = "";
        pmsx_print_array(node_line_data, out);
    }


    public void pmsx_print_cstr_time(PrintWriter out, int level) { // print array of cstr-times
        out.print("\n\nList of constraints sorted by evaluation time\n");
        if (level > 0) {
            String[] header = {"cstr", "cstr ev tim", "idx", "ev tim", "cnt"};
            pmsx_print_array(header, out);
        } else {
            String[] header = {"cstr", "cstr eval time", "count"};
            pmsx_print_array(header, out);
        }
        // Groups node rows by constraint name; each name enters cstr_list once, on first sight.
        HashMap dnns_by_cstr = new HashMap();
        pmsc_seq cstr_list = new pmsc_seq();
        for (int i = 0; i < m_dnn_profiling_data_2.length; i++) {
            String dep = m_dnn_profiling_data_2[i][3];
            if (dep != null) {
                ArrayList dnns = (ArrayList)dnns_by_cstr.get(dep);
                if (dnns == null) {
                    dnns = new ArrayList();
                    dnns.add(m_dnn_profiling_data_1[i]);
                    dnns_by_cstr.put(dep, dnns);
                    cstr_list.push(dep);
                }
                else dnns.add(m_dnn_profiling_data_1[i]);
            }
        }
        if (cstr_list.length() == 0) {
            out.print("No data to display\n\n");
            out.flush();
            return;
        }
        // The action map may be absent; then no action times are added for any constraint.
        HashMap cstr_action_profiling_data = pmsxx_cstr_action_profiling_per_dependency();
        int length = cstr_list.length();
        String[][] time_per_cstr = new String[length][2];
        for (int i = 0; i < length; i++) {
            String dep_name = (String)cstr_list.pop();
            ArrayList dnns = (ArrayList)dnns_by_cstr.get(dep_name);
            long cstr_time = 0L;
            for (int j = 0; j < dnns.size(); j++) {
                String[] dnn = (String[])dnns.get(j);
                String time_str = dnn[15];
                if (time_str == null)
                    time_str = "0";
                // A missing node time counts as 0; a non-numeric string throws
                // NumberFormatException.
                long time_long = Long.valueOf(time_str).longValue();
                cstr_time += time_long;
            }
            // add net cstr_action time:
            // cstr_action prof elms: total time, sub-action time, count
            // note: net time might be negative
            long[] cstr_action_times = 
                (long[]) cstr_action_profiling_data.get(dep_name);
            // A constraint with no action entry counts as zero total, sub-action time and count.
            if (cstr_action_times == null) 
                 cstr_action_times = new long[3];
            long net_cstr_action_time = 0L;
            net_cstr_action_time = 
                cstr_action_times[0] - cstr_action_times[1];
            cstr_time += net_cstr_action_time; // total cstr time
            String cstr_time_str = Long.toString(cstr_time);
            time_per_cstr[i][0] = dep_name;
            time_per_cstr[i][1] = cstr_time_str;
        }
        // bubble sort of the constraint times, descending
        int n = time_per_cstr.length;
        String[] temp = new String[2];
        // Times are compared as parsed longs, so "90" sorts below "100". Only strict less-than
        // swaps, so equal times keep their order.
        for( int i = 0; i < n-1; i++ ) {
            for( int j = n-1; j > i; j-- ) {
                long time_long_1 = 
                    Long.valueOf(time_per_cstr[j-1][1]).longValue();
                long time_long_2 = 
                    Long.valueOf(time_per_cstr[j][1]).longValue();
                if( time_long_1 < time_long_2 ) {
                    temp = time_per_cstr[j-1];
                    time_per_cstr[j-1] = time_per_cstr[j];
                    time_per_cstr[j] = temp;
                }
            }
        }
        // output sorted profiling data for constraints:
        for (int i = 0; i < n; i++) {
            // Level 0 prints one line per constraint with the action count; higher levels add each
            // node's time and condition count plus the net action line.
            if (level == 0) {
                String[] cstr_time = new String[3];
                cstr_time[0] = time_per_cstr[i][0];
                cstr_time[1] = time_per_cstr[i][1];
                long[] cstr_action_prof = 
                    (long[]) cstr_action_profiling_data.get(cstr_time[0]);
                if (cstr_action_prof == null) 
                    cstr_action_prof = new long[3];
                cstr_time[2] = String.valueOf(cstr_action_prof[2]);
                pmsx_print_array(cstr_time, out);
            } else {
                // level > 0 -> detailed profile output:
                // output main cstr line:
                String[] cstr_time = time_per_cstr[i];        
                pmsx_print_array(cstr_time, out);
                // cstr time details: list all nodes for cstr:
                ArrayList dnns = (ArrayList)dnns_by_cstr.get(time_per_cstr[i][0]);
                for (int j = 0; j < dnns.size(); j++) {
                    String[] dnn = (String[])dnns.get(j);
                    out.print("\t\t\t"+dnn[0]+"\t"+dnn[15]+"\t"+dnn[13]+"\n");
                }
                // output timing and count for cstr_action of cstr:
                long[] cstr_action_prof = 
                    (long[]) cstr_action_profiling_data.get(cstr_time[0]);
                if (cstr_action_prof == null) 
                    cstr_action_prof = new long[3];
                long net = cstr_action_prof[0] - cstr_action_prof[1];
                out.print("\t\t\tnet cstr_action time\t" +
                        net + "\t" + cstr_action_prof[2] + "\n");
            }
            out.flush();
        }
    }

    // print constraint profile
    public void pms_print_cstr_profiling(PrintWriter out) {
        out.print("<p>Profiling result for Constraints (CSTR):\n");
        if (m_dnn_profiling_data_1 == null) {
                out.print("\nProfiling not initialized\n\n");
                out.flush();
                return;
        }
        pmsx_start_profiling();
        // Rows of m_dnn_profiling_data_1 are indexed by node, so it must have at least
        // m_dnn_mems.length entries.
        for (int i = 0; i < m_dnn_mems.length; i++) {
            pmsxx_print_dnn_profiling(i, m_dnn_profiling_data_1[i], null);
        }
    
        // print dnn to dep relations:
        int ideps_total = 0;    
        int isuccs_total = 0;    
        int ivars_total = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            isuccs_total += Integer.parseInt(m_dnn_profiling_data_1[i][26]);
            ivars_total  += Integer.parseInt(m_dnn_profiling_data_1[i][29]);
            ideps_total  += Integer.parseInt(m_dnn_profiling_data_1[i][30]);
        }
        // Allocated only on the first call, sized by the sum of the dependency counts in column
        // 30; later calls refill the same array.
        if (m_dnn_profiling_data_2 == null)
            m_dnn_profiling_data_2 = new String[ideps_total][5];
        int row_idx = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            row_idx = pmsxx_print_dnn_dep_rel(row_idx, 
                i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_2, null);
        }
        pmsx_print_cstr_time_det(out);
    }

    // detail profiling print for constraints and/or rules.
    protected void pmsx_print_cstr_time_det(PrintWriter out) {
        if (m_dnn_profiling_times == null)
            return;
        boolean c_prof_output_p = false;
        boolean r_prof_output_p = false;
        if (m_cstr_action_profiling_data != null) {
            Iterator ipats = m_cstr_action_profiling_data.keySet().iterator();
            // Scanning stops once both constraint and rule patterns have been seen.
            while (ipats.hasNext() && !(c_prof_output_p && r_prof_output_p)) {
                kbrtc_pms_pattern pat = (kbrtc_pms_pattern)ipats.next();
                kbrti_pms_segment segm = 
                    pat.kbrt_pms_get_dnn().kbrt_pms_get_segment();
                int segm_type = segm.kbrt_pms_get_segm_type();
                // segment types 1 and 7 are constraints, 3 is rules
                if (!c_prof_output_p
                        && (segm_type == 1
                            || segm_type == 7)) 
                    c_prof_output_p = true;
                else if (!r_prof_output_p 
                        && segm_type == 3) 
                    r_prof_output_p = true;
            }
        }
        // Set when no constraint or rule actions were profiled; it widens the node list to 100 and
        // suppresses the inference/action table.
        boolean p_prof_output_p = !c_prof_output_p && !r_prof_output_p;
        String[] header = new String[8];
        header[0] = null;
        header[1] = "Total time (mics)";
        header[2] = "Count";
        header[3] = "Avg time (mics)";
        header[4] = "%exec";
        header[5] = "%match";
        header[6] = "Node";
        header[7] = null;
        String title_0 = " sorted by evaluation time\n";
        if (c_prof_output_p && r_prof_output_p) {
            title_0 = "\n<p>Constraint/rule inferences/actions"
                + title_0;
            header[0] = "<p><h>Cstr/ rule";
            header[7] = "Code (inference/ action)";
        } else if (c_prof_output_p) { 
            title_0 = "\n<p>Constraint inferences"
                + title_0;
            header[0] = "<p><h>Constraint";
            header[7] = "Code (inference)";
        } else if (r_prof_output_p) {
            title_0 = "\n<p>rule actions"
                + title_0;
            header[0] = "<p><h>Rule";
            header[7] = "Code (action)";
        }
        // header[0] stays null when neither kind was found, so the net dependency table is
        // skipped.
        if (header[0] != null) {
            pmsx_print_netdep_times(title_0, header, out);
        }
        // now output condition evaluation time, sorted by time, descending:
        int no_dnns = m_dnn_profiling_data_1.length; 
        if (no_dnns == 0) {
            out.println("<p>No condition evaluation data to display\n\n");
            return;
        }
        // Rows of Long pairs (node index, time) so the comparator can sort by time while keeping
        // the index.
        Long[][] dnn_prof_aux_array = new Long[no_dnns][2];
        String[] dnn_prof_line = new String[8];
        // output affected dependencies, total time, count, time, cond
        for (int i = 0; i < no_dnns; i++) {
            long dnn_time = m_dnn_profiling_times[0][i];
            dnn_prof_aux_array[i][0] = new Long(i); // 0: dnn idx
            dnn_prof_aux_array[i][1] = new Long(dnn_time); // 1: time
        }
        Arrays.sort(dnn_prof_aux_array, comp_long_descending);
        // After the descending sort the first row holds the largest time; zero there means all are
        // zero.
        if (dnn_prof_aux_array[0][1].longValue() == 0L) {
            out.println(
                "<p>No condition evaluation data to display - all times are zero\n\n");
            return;
        }
        int max_show_dnn;
        if (p_prof_output_p)
            max_show_dnn = 100; // max number of nodes to display
        else
            max_show_dnn = 15; // max number of nodes to display
        // Never shows more nodes than exist.
        max_show_dnn = Math.min(max_show_dnn, no_dnns);
        String title_1 = 
            "\n<p>List of top "+ max_show_dnn + " nodes "
                + "sorted by condition evaluation time\n";
        // A copy, so the condition table's headings leave the shared header untouched.
        String[] header_1 = header.clone();
        header_1[0] = "<p><h>Affected dependencies";
        header_1[4] = ""; // no %exec in head
        header_1[5] = ""; // no %match in head
        header_1[7] = "Code (condition)";
        out.print(title_1);
        pmsx_print_array(header_1, out);
        for (int i = 0; i < max_show_dnn; i++) {
            // The line buffer is reused; columns 4 and 5 are reset for every row.
            dnn_prof_line[4] = ""; // no %exec
            dnn_prof_line[5] = ""; // no %match
            int dnn_idx = dnn_prof_aux_array[i][0].intValue();
            long dnn_time = dnn_prof_aux_array[i][1].longValue();
            // Nodes with a zero count are skipped, which avoids dividing by zero but can print
            // fewer than max_show_dnn lines.
            int  dnn_cnt = m_dnn_profiling_counts[2][dnn_idx];
            // output avg_time if count > 0:
            if (dnn_cnt > 0) {
                dnn_prof_line[6] = m_dnn_profiling_data_1[dnn_idx][0]; // dnnidx
                dnn_prof_line[7] = m_dnn_profiling_data_1[dnn_idx][28]; // code
                // convert to microsecs:
                if (timer.getUnit() == "ns")
                    dnn_time = dnn_time / 1000L;
                else
                    dnn_time = dnn_time * 1000;
                dnn_prof_line[1] = Long.toString(dnn_time);
                dnn_prof_line[2] = m_dnn_profiling_data_1[dnn_idx][13]; // #cond
                // Integer division truncates, e.g. 2500 / 3 gives 833.
                long dnn_avg = dnn_time/dnn_cnt;
                dnn_prof_line[3] = Long.toString(dnn_avg);
                StringBuffer all_dep_names = new StringBuffer();
                pmsc_seq dep_seq = new pmsc_seq();
                Enumeration deps =
                    pmsx_get_dnn_deps(m_dnns[dnn_idx].m_dnn, dep_seq);
                while (deps.hasMoreElements()) {
                    kbrti_pms_dep_in_net cstr = 
                        (kbrti_pms_dep_in_net) deps.nextElement();
                    all_dep_names.append(cstr.expl_get_text());
                    // The separator goes only between names, never after the last.
                    if (deps.hasMoreElements())
                        all_dep_names.append(", ");
                }
                dnn_prof_line[0] = new String(all_dep_names);
                pmsx_print_array(dnn_prof_line, out);
            }
        }
        out.flush();
        return;
    }
    /**
    *  Return the Constraint profiling Object for KB
    */
    public ConfigProfiling getConfigConstraintProfiling() {
        // Create the PrintWriter
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // The KB identity is copied into the result object before any profiling check.
        String kbId = get_ddbc_object().ddb_get_kb().get_uid().toString();
        String kbName = get_ddbc_object().ddb_get_kb().kb_name();
        String kbVersion = get_ddbc_object().ddb_get_kb().kb_version();
        // profiling object carrying the KB identity and the profiling result
        ConfigProfiling configProfilingObj = new ConfigProfiling();
        configProfilingObj.setKbID(kbId);
        configProfilingObj.setKbName(kbName);
        configProfilingObj.setKbVersion(kbVersion);
        out.print("<p>Profiling result for Constraints (CSTR) OF : - "+ kbName +" VERSION : - "+kbVersion+"\n");
        if (m_dnn_profiling_data_1 == null) {
                out.print("\nProfiling not initialized\n\n");
                out.flush();
                // Without profiling data nothing is returned and the text written so far is
                // dropped.
                return null;
        }
        if (m_dnn_profiling_data_1 == null)
            return null;
        pms_start_profiling();
        for (int i = 0; i < m_dnn_mems.length; i++) {
            pmsxx_print_dnn_profiling(i, m_dnn_profiling_data_1[i], null);
        }
    
        // print dnn to dep relations:
        int ideps_total = 0;    
        int isuccs_total = 0;    
        int ivars_total = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            isuccs_total += Integer.parseInt(m_dnn_profiling_data_1[i][26]);
            ivars_total  += Integer.parseInt(m_dnn_profiling_data_1[i][29]);
            ideps_total  += Integer.parseInt(m_dnn_profiling_data_1[i][30]);
        }
        if (m_dnn_profiling_data_2 == null)
            m_dnn_profiling_data_2 = new String[ideps_total][5];
        int row_idx = 0;    
        for (int i = 0; i < m_dnn_mems.length; i++) {
            row_idx = pmsxx_print_dnn_dep_rel(row_idx, 
                i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_2, null);
        }
        pmsx_print_cstr_time_det(out);
        // The whole report is taken as a string only after every section has been written and
        // flushed.
        String profilingResult = sw.toString();
        configProfilingObj.setProfilingresult(profilingResult);
        // The result text and the object go on for dependency profiling at level 0.
        return getDependencyProfiling(configProfilingObj, 0, profilingResult);
    }



	/** The trcc to write traces to */

	/** The ddbc to get access to domain dependent functions. */

	/**
	 * The constraint agenda of the PMS. It holds the agenda entries that must be
	 * executed in the action phase.
	 */

	/**
	 * The Sequences tracking the facts that match each SPN, ordered as the
	 * corresponding SPNs in the "m_spns" array.
	 */

	/**
	 * The SPNs in the net.
	 */

	/**
	 * The sequences tracking the triggers of each DNN, ordered as the
	 * corresponding DNNs in the "m_dnns" array.
	 */

	/**
	 * The DNNs in the net.
	 */

	/** DNN profiling times, indexed by DNN node index in the second dimension. */

	/** DNN profiling data lines. */

	/** Additional DNN profiling data; column 3 holds the dependency name. */

	/**
	 * Constraint action profiling Not only constraints in nets but also the actions
	 * of constraints
	 */

	/* Instant confirmation support */

	/**
	 * The action profiling data, which is kept per pattern, added up per dependency text.
	 */
	private HashMap pmsxx_cstr_action_profiling_per_dependency() {
		HashMap cstr_action_profiling_data = new HashMap();
		if (m_cstr_action_profiling_data == null)
			return cstr_action_profiling_data;
		for (Iterator ipats = m_cstr_action_profiling_data.keySet().iterator(); ipats.hasNext();) {
			kbrtc_pms_pattern pat = (kbrtc_pms_pattern) ipats.next();
			long[] t = (long[]) m_cstr_action_profiling_data.get(pat);
			long[] s = (long[]) cstr_action_profiling_data.putIfAbsent(pat.kbrt_pms_get_dependency().expl_get_text(), t.clone());
			if (s != null) { s[0] += t[0]; s[1] += t[1]; s[2] += t[2]; }
		}
		return cstr_action_profiling_data;
	}

	/**
	 * <p>
	 * This method adds the profiling times of the dependencies, sorted descending
	 * by time, to the given profiling object.
	 * </p>
	 * 
	 * @param consProf        The profiling object which will contain the values (e.g.
	 *                        DependencyProfiling) which will be added.
	 * @param level           The level indicates where we are.
	 * @param profilingResult the profiling result passed to each dependency entry.
	 * @return the ConfigProfiling object with added dependency profiling times.
	 */
	private ConfigProfiling getDependencyProfiling(ConfigProfiling consProf, int level, String profilingResult) {

		HashMap dnns_by_cstr = new HashMap();
		int idx;
		pmsc_seq cstr_list = new pmsc_seq();

		// Mapping of DNNtrigger into constraint (mapping available so far, hashmap build here)
		for (idx = 0; idx < m_dnn_profiling_data_2.length; idx++) {
			// Column 3 of the second data table names the dependency. The line at the same index
			// in the first table is grouped under that name. Rows with no dependency are skipped.
			String dep = m_dnn_profiling_data_2[idx][3];
			if (dep != null){
				ArrayList dnns = (ArrayList) dnns_by_cstr.get(dep);
				if (dnns == null) {
					dnns = new ArrayList();
					dnns.add(m_dnn_profiling_data_1[idx]); 
					dnns_by_cstr.put(dep, dnns);
					// Each dependency name is pushed only once, on its first occurrence, so the
					// list has no duplicates. The order in which names are later popped does not
					// matter because the rows are sorted afterwards.
					cstr_list.push(dep); 
				} else {
					// consolidate new dnn with dnns already found at this position wrt dependency
					dnns.add(m_dnn_profiling_data_1[idx]);
				}
			} 
		}
		// If no DNN row names a dependency, the profiling object is returned unchanged.
		if (cstr_list.length() == 0) {
			return consProf;
		}
		HashMap cstr_action_profiling_data = pmsxx_cstr_action_profiling_per_dependency();
		int length = cstr_list.length();
		String time_per_cstr[][] = new String[length][2];
		// map dnns to cstrs by summing all given execution times 
		for (idx = 0; idx < length; idx ++) {
			// prepare for computing aggregate time for matching the given constraint
			String dep_name = ((String)cstr_list.pop());
			ArrayList dnns = (ArrayList) (dnns_by_cstr.get(dep_name));
			long cstr_time = 0; // accumulator
			// one by one, add the immediate execution times for each dnn wrt the given constraint
			for (int i = 0; i< dnns.size();i++){ 
				String dnn[] = (String[]) dnns.get(i);
				String time_str = dnn[15];
				if (time_str == null){
					time_str = "0";
				}
				// Column 15 of each DNN data line holds the time as a decimal string; null counts
				// as zero, and any non-numeric text throws NumberFormatException.
				long time_long = Long.valueOf(time_str).longValue();
				cstr_time += time_long;
			}
			// Action times per dependency are [total, excluded part, call count]; only the
			// difference of the first two is added to the matching time.
			long[] cstr_action_times = (long[]) cstr_action_profiling_data.get(dep_name);
			// A dependency with no action data counts as zero time and zero calls.
			if (cstr_action_times == null) {
				cstr_action_times = new long[3]; // empty one
			}
			long net_cstr_action_time = 0;
			net_cstr_action_time = (cstr_action_times[0] - cstr_action_times[1]);
			cstr_time += net_cstr_action_time;
			// The value is converted to microseconds. For example, 2,500,000 ns becomes 2500, and
			// 3 ms becomes 3000.
			if (timer.getUnit() == "ns") {
				cstr_time /= 1000;
			} else {
				cstr_time *= 1000; // assuming ms
			}
			// log results for the given time for the given dependency
			String cstr_time_str = Long.toString(cstr_time);
			time_per_cstr[idx][0] = dep_name; // have cstr;
			time_per_cstr[idx][1] = cstr_time_str;
		}
		// sort constraints desc by their aggregated times
		int n = time_per_cstr.length;
		String[] temp = new String[2];
		// Bubble sort, descending by the numeric time in column 1. Whole rows are swapped so each
		// name stays with its time.
		for (int i = 0; i < n - 1; i++) {
			for (int j = n - 1; j > i; j--) {
				long time_long_1 = Long.valueOf(time_per_cstr[j - 1][1]);
				long time_long_2 = Long.valueOf(time_per_cstr[j][1]);
				if (time_long_1 < time_long_2) {
					temp = time_per_cstr[j - 1];
					time_per_cstr[j - 1] = time_per_cstr[j];
					time_per_cstr[j] = temp;
				}
			}
		}
		// add the results to the profiling object
		for (int i = 0; i < n; i++) {
			// Dependency entries are added only at level 0. At any other level the object is
			// returned without additions.
			if (level == 0) {
				String[] cstr_time = new String[3];
				cstr_time[0] = time_per_cstr[i][0];
				cstr_time[1] = time_per_cstr[i][1];
				long[] cstr_action_prof = (long[]) cstr_action_profiling_data.get(cstr_time[0]);
				if (cstr_action_prof == null) {
					cstr_action_prof = new long[3];
				}
				cstr_time[2] = String.valueOf(cstr_action_prof[2]);
				DependencyProfiling constraint = new DependencyProfiling();
				constraint.setDependencyName(cstr_time[0]);
				constraint.setDependencyTime(cstr_time[1]);
				constraint.setDependencyNumberOfCalls(cstr_time[2]);
				constraint.toString(profilingResult);
				consProf.addToDependencyProfilingList(constraint);
			}
		}
		return consProf;
	}

	/***************************************************************************************
	 * Instant confirmation support
	 ***************************************************************************************/

	/**
	 * Enable/disable instant agenda confirmation. If enabling instant confirmation
	 * a list to hold agenda entries must be declared.
	 * 
	 * @param instant_confirmation if <CODE>true</CODE>, instant agenda
	 *                             confirmation will be enabled, otherwise it will
	 *                             be disabled.
	 */
	public void pms_set_instant_confirmation(boolean instant_confirmation) {
		m_instant_confirmation = instant_confirmation;
		if (instant_confirmation) {
			// Enabling always starts a fresh, empty list, dropping any pending entries. Disabling
			// leaves the list in place.
			m_instant_confirmation_cstr_agenda = new ArrayList(1);
		}
	}

	/**
	 * Tell if agenda conifrmation is instant.
	 * 
	 * @return <CODE>true</CODE> if agenda is instant.
	 */
	public boolean pms_instant_confirmation_p() {
		return m_instant_confirmation;
	}
	
	/**
	 * Execute all entries in instant confirmation agenda.
	 */
	private final void pmsx_do_instant_confirmation_agenda() {
		// the loop below requires timestamp set
		m_ddb.ddb_get_tms();
		while (m_instant_confirmation_cstr_agenda != null &&
				m_instant_confirmation_cstr_agenda.size() > 0) {
			pmsc_agenda_entry entry =
				(pmsc_agenda_entry) m_instant_confirmation_cstr_agenda.get(0);
			// The head entry is removed before its action runs. Entries appended by that action
			// are therefore handled in this same loop.
			m_instant_confirmation_cstr_agenda.remove(0);
			if (entry != null) {
				entry.pmsx_do_cstr_action(this, m_trc, m_ddb);
				// the action can change the timestamp
				m_ddb.tms_synchronize();
				// if the action has reassigned any value we must delete all entries for
				// that cstr in the agenda
				if (((pmsc_instant_confirmation_agenda_entry) entry).isConfirmed) {
					purgeAgendaMap(
							m_cstr_agenda, entry.m_pattern, entry.m_tuple, entry.m_segm);
				}
			}
			else {
				// A null entry in the list triggers sending the pending messages instead of
				// running an action.
				m_ddb.stat_send_pr_msgs();
			}
		}
	}

	/**
	 * Get array of SPN-trigger sequences in the current network. Used by
	 * everybody knowing pm-networks ...
	 * 
	 * @return array of SPN-trigger sequences.
	 */
	protected pmsc_fact_iseq[] pmsx_get_spn_mems() {
		// The internal array itself is returned, so callers share it with this object.
		return m_spn_mems;
	}

	/**
	 * Get array of DNN-trigger sequences in the current network. Used by everybody
	 * knowing pm-networks ...
	 * 
	 * @return array of DNN-trigger sequences.
	 */
	protected pmsc_trigger_iseq[] pmsx_get_dnn_mems() {
		return m_dnn_mems;
	}

	/**
	 * Get array of SPNs in the current network. Used by everybody knowing
	 * pm-networks ...
	 * 
	 * @return array of SPNs.
	 */
	protected pmsc_spn[] pmsx_get_spns() {
		return m_spns;
	}

	/**
	 * Get array of DNNs in the current network. Used by everybody knowing
	 * pm-networks ...
	 * 
	 * @return array of DNNs.
	 */
	protected pmsc_dnn[] pmsx_get_dnns() {
		return m_dnns;
	}


	/**
	 * Print net dependency profiling information to the output stream passed as
	 * parameter; this method should be used exclusively with recorded profiling
	 * times.
	 * 
	 * @param title the decriptive title of the data to be printed
	 * @param header the header line to be printed first, before the data
	 * @param out the output stream
	 */
	public void pmsx_print_netdep_times(String title, 
			String[] header, PrintWriter out) {
		out.print(title);
		pmsx_print_array(header, out);
		ArrayList pat_prof_lines_array = new ArrayList();
		ArrayList pat_prof_aux_lines_array = new ArrayList();
		boolean pats_recorded_p = false; // any recorded patterns flag
		int i = -1;
		// The keys of the action profiling map are patterns here. Each key must have a time array,
		// or an internal error is thrown.
		Iterator ipats = m_cstr_action_profiling_data.keySet().iterator();
		while (ipats.hasNext()) {
			kbrtc_pms_pattern pat = (kbrtc_pms_pattern) ipats.next();
			long[] pat_action_times = (long[]) m_cstr_action_profiling_data.get(pat);
			if (pat_action_times == null) {
				throw new exc_internal_error("pmsx_print_cstr_time_det", "no profiling for pat: ", pat);
			}
			// The call count is truncated from long to int. Patterns with no calls are left out
			// entirely.
			int pat_cnt = (new Long(pat_action_times[2])).intValue();
			if (pat_cnt > 0) { // some profiling data recorded
				// i counts only the patterns that were recorded: the position in the line list.
				i++; // next position
				String[] pat_prof_line = new String[8];
				Long[] pat_prof_aux_data = new Long[2];
				if (! pats_recorded_p) {
					pats_recorded_p = true;
				}
				pat_prof_line[2] = Long.toString(pat_cnt); // nr of calls
				kbrti_pms_dep_in_net dep = pat.kbrt_pms_get_dependency();
				pat_prof_line[0] = dep.expl_get_text(); // dependency
				eval_code_handle pat_code = (eval_code_handle) pat.kbrt_pms_get_code();
				pat_prof_line[7] = pat_code.eval_print_all_terms(); // pattern
				kbrti_pms_dnn pat_dnn = pat.kbrt_pms_get_dnn();
				pat_prof_line[6] = m_dnn_profiling_data_1[pat_dnn.kbrt_pms_get_node_index()][0]; // dnn
				long pat_match_time = pmsx_aggregated_dnn_time(pat_dnn); // eval time
				//  assert: pat_action_times[0] and pat_action_times[1] > 0
				long pat_net_exec_time = pat_action_times[0] - pat_action_times[1];
				long pat_tot_time = pat_net_exec_time + pat_match_time;
				if (pat_tot_time > 0) {
					// Example: 300 for execution and 100 for matching gives 75% execution. The
					// evaluation share is the remainder, so the two shares always sum to 100.
					int pat_exec_percent = (int) (100 * pat_net_exec_time / pat_tot_time);
					int pat_eval_percent = 100 - pat_exec_percent;
					pat_prof_line[4] = Integer.toString(pat_exec_percent);
					pat_prof_line[5] = Integer.toString(pat_eval_percent);
				} else {
					pat_prof_line[4] = "0"; // nothing relevant
					pat_prof_line[5] = "0"; // nothing relevant
				}
				pat_prof_aux_data[0] = new Long(i); // aux onfo ordrered desc
				// by aggregated profiling time for a pattern (exec calls and eval calls)
				pat_prof_aux_data[1] = new Long(pat_tot_time);
				if (timer.getUnit() == "ns") {
					pat_tot_time = pat_tot_time / 1000;
				} else {
					pat_tot_time = pat_tot_time * 1000; // assume ms;
				}
				// pat_cnt is positive here, so this division cannot divide by zero. The result is
				// truncated to a whole number.
				long pat_avg_time = pat_tot_time / pat_cnt;
				pat_prof_line[3] = Long.toString(pat_avg_time);
				// ready to update with main
				pat_prof_line[1] = Long.toString(pat_tot_time);
				pat_prof_lines_array.add(pat_prof_line);
				pat_prof_aux_lines_array.add(pat_prof_aux_data);
			} // for all patterns with recorded data
		}
		if (! pats_recorded_p) {
			out.println("No constraint execution data to display\n\n");
		} else {
			String[] pat_prof_line;
			Long[] pat_prof_aux_data;
			int next_pat_idx;
			Collections.sort(pat_prof_aux_lines_array, comp_long_descending);
			Iterator iaux_pats = pat_prof_aux_lines_array.iterator();
			while (iaux_pats.hasNext()) {
				pat_prof_aux_data = (Long[]) iaux_pats.next();
				next_pat_idx = pat_prof_aux_data[0].intValue();
				// The index stored in the aux data maps each sorted entry back to its original
				// line.
				pat_prof_line = (String[]) pat_prof_lines_array.get(next_pat_idx);
				pmsx_print_array(pat_prof_line, out);
			}
		}
	}

	/**
	 * Tells if the pattern matching control has an SP of the given type, for the
	 * given characteristic if one is passed.
	 * @return the flag
	 */
	public boolean pmsHasSp(int sp_type, kb_cstic cstic) {
		kbrti_pms_sp sp = null;
    // With no control, the answer is always false. A null characteristic selects the lookup by
    // type alone.
    if (m_control != null) {
      if (cstic == null) {
        sp = m_control.kbrt_pms_get_sp(sp_type);
      } else {
        sp = m_control.kbrt_pms_get_sp(sp_type, cstic);
      }
    }
		return sp != null;
	}

	/**
	 * <p>
	 * flag for disabled pattern matching
	 * </p>
	 */

	/**
	 * <p>
	 * This method disables the pattern matching.
	 * </p>
	 */
	public void disablePatternMatching() {
		// This only sets the flag. Within this class, nothing but isPmaMatchingDisabled reads it.
		isInactive = true;
	}

	/**
	 * <p>
	 * This method enables the pattern matching.
	 * </p>
	 */
	public void enablePatternMatching() {
		isInactive = false;
	}
	/**
	 * <p>
	 * This method returns the flag for disabled pattern matching.
	 * </p>
	 * 
	 * @return <CODE>true</CODE> if the pattern matching is disabled, otherwise 
	 *         <CODE>false</CODE> is returned.
	 */
	public boolean isPmaMatchingDisabled() {
		return isInactive;
	}

	/**
	 * Sums the time of this DNN (row 0) with that of all DNN predecessors, recursively. Non-DNN
	 * predecessors add nothing. A predecessor reached along two paths is counted twice.
	 */
	long pmsx_aggregated_dnn_time (kbrti_pms_dnn dnn) {
		int dnn_idx = dnn.kbrt_pms_get_node_index();
		long tot_dnn_time = m_dnn_profiling_times[0][dnn_idx];
		kbrti_pms_node lpred = dnn.kbrt_pms_get_left_predecessor();
		kbrti_pms_node rpred = dnn.kbrt_pms_get_right_predecessor();
		if (lpred instanceof kbrti_pms_dnn) {
			tot_dnn_time += pmsx_aggregated_dnn_time((kbrti_pms_dnn) lpred);
		}
		if (rpred instanceof kbrti_pms_dnn) {
			tot_dnn_time += pmsx_aggregated_dnn_time((kbrti_pms_dnn) rpred);
		}
		return tot_dnn_time;
	}

}
