/*
 * Keeps the working state of one configuration's dynamic database: its instances indexed by uid,
 * type and external id, plus its own truth-maintenance system (TMS), pattern-matching service
 * (PMS), statistics and trace objects. Changes run between pms_interrupt and pms_continue calls
 * with the same id, so matching of new facts waits until a change is complete. TMS fact and
 * conflict messages are drained by ddbx_process_tms_msgs unless an interrupt counter is positive.
 * The constructor must be followed by ddbx_finish_evcl_and_owners, which creates the owners that
 * justifications made here are attributed to. A conflict first goes to soft resolution, which
 * tries to retract default-owned justifications, before a contradiction is recorded on the TMS
 * false fact. Work across configurations is routed through the KBO manager of the owning
 * configuration, and clean() releases everything once.
 */
package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry;
import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl.fact_imp;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsc;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.engine.stat.statc;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_seq_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.comparator_constants;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_assumption;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_loader;
import com.sap.sxe.tms.tmsi_segment;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.boolean_value;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.boolean_value_imp;
import com.sap.sxe.util.imp.float_value_imp;
import com.sap.sxe.util.imp.int_value_imp;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.xnumeric_bound;
import com.sap.sxe.util.xnumeric_interval;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ddbc extends DdbcBase implements trc_traceable_obj, cleanable, tmsi_loader, Serializable, DdbcI {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc.class.getName());
	/**
	 * Initial capacities for the non-part instance hash, the uid and external-id tables and the
	 * type index; they size the containers and set no upper bound.
	 */
	private final static int C_NP_INST_CONTAINER_SIZE = 100;
	private final static int C_INST_CONTAINER_SIZE = 100;
	private final static int C_TYPE_INDEX_SIZE = 500;
	final static linked_list C_EMPTY_LIST = new linked_list();
	final static int_value C_INT_ZERO = int_value_imp.get_int_value(0);
	final static float_value C_FLOAT_ZERO = float_value_imp.get_float_value(0);
	final static boolean_value C_TRUE = boolean_value_imp.get_boolean_value(true);
	/**
	 * Numeric domain holding only the value 1, built by xnumeric_singleton with one bound object
	 * as both its lower and upper end.
	 */
	final static domain C_SINGLETON_ONE = xnumeric_singleton(int_value_imp.get_int_value(1));
	/**
	 * Interrupt ids passed to matching pms_interrupt/pms_continue pairs, so each section that
	 * holds back pattern matching is identified by its own number; the match-facts and
	 * external-interrupt ids are public.
	 */
	final static int C_PMS_DDB_MAKE_NON_PART_INST = 10;
	final static int C_PMS_DDB_MAKE_PART_INST = 20;
	final static int C_PMS_DDB_SPECIALIZE_INST = 30;
	final static int C_PMS_DDB_SET_PROPERTY = 32;
	final static int C_PMS_DDB_FIND_OR_CREATE_INST = 36;
	final static int C_PMS_DDBX_REQUEST_FACT_DEL = 50;
	final static int C_PMS_DDBX_REQUEST_FACTS_DEL = 60;
	public final static int C_PMS_DDB_MATCH_FACTS = 70;
	public final static int C_PMS_DDB_EXTERNAL_INTERRUPT = 900;
	/**
	 * Filled lazily by ddb_default_conflict_resolution from the engine setting, then shared by
	 * every instance for the life of the class.
	 */
	private static Boolean C_DEFAULT_CONFLICT_RESOLUTION = null;
	/**
	 * Only stored and returned through its accessor pair in this class.
	 */
	private boolean reOrderInstaces = false;

	/**
	 * Both modes are handed to tms_init by each constructor call; ddb_set_tms_mode changes them
	 * only for DDBs created afterwards.
	 */
	private static int c_atms_mode = 1;
	private static int c_test_mode = 0;

	private kbrti_internal m_kb = null;
	private cfg_imp m_cfg = null;
	private trcc m_trc = null;
	private pmsw m_pms = null;
	private statc m_stat = null;
	private evcl_service m_evcl = null;
	private kbrti_pms_task m_task = null;
	private kbrtc_pms_merged_task m_merged_task = null;
	/**
	 * Fix-part agenda as a cons list; entries are consed onto the front and popped from the front,
	 * so the entry pushed last runs first.
	 */
	private Object m_agenda = null;
	/**
	 * Root type of the knowledge base; ddbx_clean_insts finds the instances to clean through the
	 * type-index entry for this type.
	 */
	private kb_type m_any_type = null;
	private ddbc_p_inst m_root = null;
	private ddbc_inst_hash m_np_insts = null;
	/**
	 * Maps each kb_type to the ddbc_inst_domain of instances indexed under it; entries are created
	 * on first use by ddbx_add_type_index_entry.
	 */
	private hashtable m_type_index = new hashtable(C_TYPE_INDEX_SIZE);
	/**
	 * Maps an external id or path string to its Integer uid, so one external id always resolves to
	 * the same uid within this DDB.
	 */
	private hashtable m_inst_ids_by_extid = new hashtable(C_INST_CONTAINER_SIZE);
	/**
	 * Highest uid handed out or reserved; ddbx_get_next_inst_uid increments before returning, so
	 * the first generated uid is 1.
	 */
	private int m_inst_uid = 0;
	/**
	 * Nesting count for the fix-part agenda; while it is above zero ddbx_do_fix_part_agenda
	 * returns without running entries.
	 */
	private int m_agenda_interrupts = 0;
	/**
	 * Wall-clock milliseconds of the last ddbx_signal_ext_update call; stays 0 until the first
	 * one.
	 */
	private long m_last_update_timestamp = 0;
	/**
	 * Owners created in ddbx_init_tms_owners, one per knowledge type and segment; justifications
	 * recorded here name one of them, and they are null before that call and after clean().
	 */
	private explc_owner m_root_owner = null;
	private explc_owner m_part_owner = null;
	private explc_owner m_agg_owner = null;
	private explc_owner m_init_dom_owner = null;
	private explc_owner m_po_int_owner = null;
	private explc_owner m_user_owner = null;
	private explc_owner m_class_owner = null;
	private explc_owner m_bom_owner = null;
	private explc_owner m_generic_default_owner = null;
	private explc_owner m_load_owner = null;
	private explc_owner m_external_system_owner = null;
	private explc_owner m_proc_spec_owner = null;
	private explc_owner syncOwner = null;
	private explc_owner softSyncOwner = null;

	/**
	 * Requested with the same knowledge type and segment as m_user_owner; unlike the private
	 * owners it is public and ddbx_clean_owners does not null it.
	 */
	public explc_owner userOwner = null;
	/**
	 * Depth-first visit mark, written and read only through setDFSVisited and isDFSVisited.
	 */
	private boolean boolVisitedForDFS = false;

	/*
	 * cons_cell list of the tmsc objects that have visited this ddbc.
	 */
	public Object m_visiting_tms = null;

	/**
	 * Pending deletion-inference entries as a cons list, added by ddbx_capture_deletion_inferences
	 * and drained by ddbx_process_deletion_inferences. Transient fields get no initializer when an
	 * object is deserialized, so this and the other transient fields hold null in a deserialized
	 * instance.
	 */
	protected transient Object m_deletion_inferences_agenda = cons_cell.C_NIL;

	/*
	 * Intermediary collection to store intermediate defaults which have been
	 * temporarily removed because of a soft conflict
	 */
	protected transient HashSet<ddbc_s_fact> m_banned_defaults = new HashSet<ddbc_s_fact>();

	/*
	 * Stores the C variables for which conflict resolution not to be performed
	 * while taking over the value from existing justification
	 */
	protected transient HashSet<ddbc_c_variable> bannedSoftConflictResolution = new HashSet<ddbc_c_variable>();

	/**
	 * Variables whose default re-promotion is deferred when full re-promotion is switched on;
	 * ddbx_reprocess_repromoted_variables replays them.
	 */
	private transient HashSet<ddbc_norm_c_variable> m_repromoted_variables = new HashSet<ddbc_norm_c_variable>();

	/**
	 * Variables to remove from m_repromoted_variables after the next replay; the list is emptied
	 * each time that replay runs.
	 */
	protected transient ArrayList<ddbc_norm_c_variable> m_repromoted_variables_to_delete = new ArrayList<ddbc_norm_c_variable>();
	/**
	 * Read once when the class is loaded, so later setting changes are not seen; it chooses
	 * between immediate and deferred default re-promotion.
	 */
	public static boolean m_fullRepromotionSwitch = engine_settings.isFullDefaultRePromotionEnabled();

	/**
	 * Cons list of variables, each listed once, whose prioritized defaults are candidates for
	 * re-prioritization.
	 */
	protected transient Object m_candidates_for_re_prioritized_dflts = cons_cell.C_NIL;

	protected transient Object mUserDomainActivationAgenda = cons_cell.C_NIL;

	/**
	 * Task names recorded by addToUsedTaskList; it stays null until the first name is added, and
	 * getAllUsedTasks returns it as it is.
	 */
	Set<String> usedTasks;

	/**
	 * Drains the deletion-inference agenda from the front until it is empty; entries pushed while
	 * one entry is handled land on the same list and are handled in this same call.
	 */
	public void ddbx_process_deletion_inferences() {
		while (!cons_cell_ImprovementUtil.nilp(m_deletion_inferences_agenda)) {
			ddbc_deletion_inferences_agenda_entry entry = (ddbc_deletion_inferences_agenda_entry) cons_cell_ImprovementUtil
					.first(m_deletion_inferences_agenda);
			ddbc_norm_c_variable var = entry.ddb_get_variable();
			// The entry is removed before it is acted on, so handling it may push new entries
			// without this one being seen a second time.
			m_deletion_inferences_agenda = cons_cell_ImprovementUtil
					.deleteFirst(m_deletion_inferences_agenda);
			// Entries whose variable fails ddb_variable_in_p are dropped without any action.
			if (var.ddb_variable_in_p()) {
				// With the switch off, defaults are re-promoted at once; with it on, the variable
				// only goes into a set, so each variable is re-promoted once however many entries
				// named it.
				if (entry.ddb_is_promote_default()) {
					if (!m_fullRepromotionSwitch)
						var.ddbx_re_promote_default_values();
					else
						m_repromoted_variables.add(var);
				} else if (!entry.ddb_is_prioritized_default()
						&& entry.ddb_is_unspecified()) {
					// The characteristic is marked unspecified, under the class owner, only when
					// the variable's value facet has no facts left.
					Enumeration value_facts = var
							.ddbx_find_or_create_facet_facts(ddbc_facet.C_VAL)
							.elements();
					if (!value_facts.hasMoreElements()) {
						var.m_inst.ddb_set_cstic_unspecified(var.m_cstic,
								ddbx_get_class_owner());
					}
				}
			}
			entry = null;
		}
	}

	/**
	 * Does nothing unless full re-promotion is on. The set is kept after the replay; only the
	 * variables listed in m_repromoted_variables_to_delete leave it.
	 */
	public void ddbx_reprocess_repromoted_variables() {
		if (!m_fullRepromotionSwitch)
			return;
		for (ddbc_norm_c_variable var : m_repromoted_variables)
			var.ddbx_re_promote_default_values();
		m_repromoted_variables.removeAll(m_repromoted_variables_to_delete);
		m_repromoted_variables_to_delete.clear();
	}

	/**
	 * Creates a new ddbc in the context of the given configuration, trace
	 * object, and knowledge base.
	 *
	 * @param cfg
	 *            The configuration in whose context the new ddbc is to be
	 *            created. Must not be <code>null</code>.
	 * @param trc
	 *            The trace object in whose context the new ddbc is to be
	 *            created.
	 * @param kb
	 *            The kb in whose context the new ddbc is to be created. Must
	 *            not be <code>null</code>.
	 */
	public ddbc(final cfg_imp cfg, final trcc trc, final kbrti_internal kb) {

		// At this point m_trc is still null, so ddbx_signal_error writes no trace and only throws
		// exc_internal_error.
		if (cfg == null) {
			ddbx_signal_error("ddbc constructor", " cfg not specified");
		}
		m_cfg = cfg;

		m_trc = trc;

		if (kb == null) {
			ddbx_signal_error("ddbc constructor", " kb not specified");
		}

		m_kb = kb;
		m_any_type = m_kb.kb_get_any();

		// Each DDB gets its own TMS, configured from the static modes current at construction
		// time.
		m_tms = new tmsc();
		m_tms.tms_init(c_atms_mode, c_test_mode);

		m_stat = new statc(trc, this);

		m_pms = new pmsw(trc, this);

		m_task = null;
		m_merged_task = null;
		// The agenda starts as the empty cons list rather than null, so popAndUpdate can test it
		// with nilp.
		m_agenda = cons_cell.C_NIL;

		m_root = null;
		m_inst_uid = 0;
		m_tms_msg_interrupts = 0;
		m_agenda_interrupts = 0;
		m_np_insts = new ddbc_inst_hash(C_NP_INST_CONTAINER_SIZE);
		m_insts_by_uid = new hashtable(C_INST_CONTAINER_SIZE);

		ddbx_trc_msg(ddbc_trc.C_DDB_INITIALIZED, m_kb.kb_name(), m_kb.kb_version(), Integer.valueOf(m_kb
				.kb_build()), m_kb.kb_from_date());

		logging.infoT("Initializing configuration with KB (name:"
				+ m_kb.kb_name() + ", version:" + m_kb.kb_version()
				+ ", build:" + m_kb.kb_build() + " )");
	}

	/**
	 * Second construction step. The evaluation service is created only when the knowledge base has
	 * classical dependencies, and the TMS owners are created here, so owner getters return null or
	 * signal errors until this has run.
	 */
	public void ddbx_finish_evcl_and_owners() {

		if (m_kb.kb_has_classical_dep_p()) {
			m_evcl = new evcl_service(this, m_kb, m_trc);
		}

		ddbx_init_tms_owners();
	}

	public boolean is_simulation_process() {
		return m_simulation_process;
	}

	public void set_simulation_process(boolean m_simulation_process) {
		this.m_simulation_process = m_simulation_process;
	}

	/**
	 * Each owner is found or created in this DDB's TMS by knowledge type and segment with no
	 * author, through the explc_owner factory; the same keys return what the TMS already holds.
	 */
	protected void ddbx_init_tms_owners() {
		m_root_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, ddbc_segment.C_ROOT_CREATION, null,
				explc_owner.C_FACTORY);
		m_part_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, ddbc_segment.C_PART_CREATION, null,
				explc_owner.C_FACTORY);
		m_agg_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, ddbc_segment.C_AGGREGATION, null,
				explc_owner.C_FACTORY);
		m_init_dom_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, ddbc_segment.C_INITIAL_DOMAIN, null,
				explc_owner.C_FACTORY);
		m_po_int_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, ddbc_segment.C_PO_INTERSECTION, null,
				explc_owner.C_FACTORY);
		m_user_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_USER, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
		m_class_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_KB, ddbc_segment.C_CLASS, null,
				explc_owner.C_FACTORY);
		m_bom_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_KB, ddbc_segment.C_BOM, null,
				explc_owner.C_FACTORY);
		m_generic_default_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DEFAULT, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
		m_load_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_LOADER, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
		m_external_system_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_EXTERNAL_SYSTEM, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
		m_proc_spec_owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_KB, ddbc_segment.C_AUTO_SPECIALIZATION, null,
				explc_owner.C_FACTORY);
		syncOwner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_SYNC, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
		softSyncOwner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_SOFT_SYNC, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
		userOwner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_USER, ddbc_segment.C_EMPTY, null,
				explc_owner.C_FACTORY);
	}

	/**
	 * Removes this DDB from the visited list of each TMS recorded in m_visiting_tms, stopping at
	 * the first match in each list and storing the shortened list back.
	 */
	private void cleanVisitedDDB() {
		@SuppressWarnings("rawtypes")
		Enumeration visiting_tms_enum = cons_cell_ImprovementUtil.elements(m_visiting_tms);
		while (visiting_tms_enum.hasMoreElements()) {
			tmsc visiting_tms = (tmsc) visiting_tms_enum.nextElement();
			Object visited_ddb = visiting_tms.dfs_get_visited_ext_DDBs();
			@SuppressWarnings("rawtypes")
			Enumeration ext_ddb_enum = cons_cell_ImprovementUtil.elements(visited_ddb);
			while (ext_ddb_enum.hasMoreElements()) {
				ddbc ext_ddb = (ddbc) ext_ddb_enum.nextElement();
				if (this == ext_ddb) {
					visited_ddb = cons_cell_ImprovementUtil.delete(this, visited_ddb);
					visiting_tms.dfs_set_ext_ddbs(visited_ddb);
					break;
				}
			}
		}
		// do not clear elements, just list
		m_visiting_tms = null;
	}

	/**
	 * Releases the whole DDB once: all work is guarded by m_cfg being set, and m_cfg is nulled at
	 * the end, so a second call does nothing.
	 */
	public void clean() {

		if (null != m_cfg) {
			// for closed configuration
			cleanVisitedDDB();
			// A StackOverflowError while cleaning the TMS is logged as a warning and swallowed, so
			// the PMS, statistics, instances and owners are still cleaned.
			try {
				m_tms.clean();
			} catch (StackOverflowError e) {
				if (logging.beWarning()) {
					logging.warningT(
							"StackOverflowError occurred while cleaning tms. For more details follow note#2372613: "
									+ e.getMessage());
				}
			}
			m_pms.clean();
			m_stat.clean();
			// Instances are cleaned before m_type_index and m_any_type are cleared below, since
			// ddbx_clean_insts reaches them through that index entry.
			ddbx_clean_insts();
			ddbx_clean_owners();

			if (m_task != null) {
				m_task = null;
			}

			if (m_merged_task != null) {
				m_merged_task = null;
			}

			if (m_agenda != null) {
				m_agenda = null;
			}

			if (m_evcl != null) {
				m_evcl.clean();
			}

			m_trc = null;

			if (m_root != null) {
				m_root = null;
			}

			if (m_any_type != null) {
				m_any_type = null;
			}

			m_insts_by_uid.clear();
			m_inst_ids_by_extid.clear();
			m_np_insts.clear();
			m_type_index.clear();
			m_cfg = null;
			m_kb = null;
		}
	}

	/**
	 * Calls clean on each instance held in the type-index entry of the any type; an empty index
	 * skips the work.
	 */
	protected void ddbx_clean_insts() {

		if (m_type_index.length() > 0) {
			read_only_sequence any_facts = (read_only_sequence) m_type_index
					.find(m_any_type);
			for (Enumeration e = any_facts.elements(); e.hasMoreElements();) {
				ddbc_inst inst = (ddbc_inst) e.nextElement();
				inst.clean();
			}
		}
	}

	protected void ddbx_clean_owners() {
		m_root_owner = null;
		m_part_owner = null;
		m_agg_owner = null;
		m_init_dom_owner = null;
		m_po_int_owner = null;
		m_user_owner = null;
		m_class_owner = null;
		m_bom_owner = null;
		m_generic_default_owner = null;
		m_load_owner = null;
		m_external_system_owner = null;
		m_proc_spec_owner = null;
		syncOwner = null;
		softSyncOwner = null;
	}

	/**
	 * Accepts only the fully qualified name of this class as the factory class name.
	 */
	public boolean tmsx_verify_factory_p(String factory_class_name) {
		return factory_class_name.equals(this.getClass().getName());
	}

	public kb ddb_get_kb() {
		return m_kb;
	}

	protected kbrti_internal ddbx_get_kb() {
		return m_kb;
	}

	public cfg_imp ddb_get_cfg() {
		return m_cfg;
	}

	public pmsw ddb_get_pmsw() {
		return m_pms;
	}

	public pmsc ddb_get_pms() {
		return m_pms.pmsw_get_task_pms();
	}

	public kbrti_pms_task ddb_get_task() {
		return m_task;
	}

	/**
	 * Creates the merged task on the first call and caches it. When isDnnMergeEnabled is set and
	 * the current task is a plain task, that task is copied in as the only loaded task;
	 * re-indexing and re-matching are turned off in the finally block even when the copy fails,
	 * and an InvalidTaskException is only logged.
	 */
	public kbrtc_pms_merged_task ddb_get_merged_task() {
		if (m_merged_task == null) {
			m_merged_task = new kbrtc_pms_merged_task(m_kb);
			kbrti_pms_task existing_unmerged_task = ddb_get_task();
			if (engine_settings.isDnnMergeEnabled()
					&& existing_unmerged_task != null
					&& !(existing_unmerged_task instanceof kbrtc_pms_merged_task)) {
				try {
					m_merged_task.kbrt_set_loaded_tasks(new ArrayList<kbrti_pms_task>(
							Arrays.asList(existing_unmerged_task)));
				} catch (InvalidTaskException e) {
					logging.catching(
							"Error while internally copying task from unmerged to merged task:",
							e);
				} finally {
					m_merged_task.setReIndexNodes(false);
					m_merged_task.setReMatchFacts(false);
				}
			}
		}
		return m_merged_task;
	}

	/**
	 * Switches to the task and then matches facts for it; initTask alone leaves pattern matching
	 * disabled.
	 */
	public void ddb_set_task(kbrti_pms_task task) throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		initTask(task);
		pmsMatchFacts(task);
	}

	/**
	 * Initializes the task if it differs from the current one, enables pattern matching and
	 * matches all facts. During a reload, matching is skipped while isUdcRestoreActive is set.
	 */
	public void pmsMatchFacts(kbrti_pms_task task) {
		if (m_task != task)
			initTask(task);
		m_pms.pmsw_get_task_pms().enablePatternMatching();
		if (isReloadInProgress()) {
			if (!engine_settings.isUdcRestoreActive())
				m_pms.pms_match_facts();
		} else {
			m_pms.pms_match_facts();
		}
	}

	/**
	 * Only a different task re-initializes the PMS; passing the current task again leaves the PMS
	 * and its matching state untouched. Matching stays disabled until pmsMatchFacts enables it.
	 */
	public void initTask(kbrti_pms_task task) {
		if (m_task != task) {
			m_task = task;
			m_pms.pms_init(task);
			m_pms.pmsw_get_task_pms().disablePatternMatching();
		}
	}

	/**
	 * With a task set and matching not disabled, moves to the next task if there is one, otherwise
	 * nothing changes. With no task, or with matching disabled, it starts over from the knowledge
	 * base's first task.
	 */
	public void ddb_start_next_task() throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		if (m_task != null
				&& !m_pms.pmsw_get_task_pms().isPmaMatchingDisabled()) {
			if (m_task.kbrt_get_next_task() != null) {
				ddb_set_task(m_task.kbrt_get_next_task());
			}
		} else {
			ddb_set_task(m_kb.kbrtx_get_first_task());
		}
	}

	public statc ddb_get_stat() {
		return m_stat;
	}

	public trcc ddb_get_trc() {
		return m_trc;
	}

	/**
	 * Hands the new trace object to the statistics, the PMS and, when present, the evaluation
	 * service, so all of them trace to the same target.
	 */
	public void ddb_set_trc(trcc trace) {
		m_trc = trace;
		m_stat.set_trace_object(trace);
		m_pms.set_trace_object(trace);
		if (m_evcl != null) {
			m_evcl.set_trace_object(trace);
		}
	}

	public ddbc_inst ddb_get_root_inst() {
		return m_root;
	}

	public evcl_service ddb_get_evcl_service() {
		return m_evcl;
	}

	public ddb_inst_seq ddb_get_non_part_insts() {
		return m_np_insts;
	}

	/**
	 * Looks only at instances indexed under exactly this class and returns the first non-part
	 * instance that has every given characteristic/value pair, or null when none does.
	 */
	public ddbc_inst ddb_find_np_inst(oo_class oo_class,
			read_only_sequence cstic_value_pairs) {

		if (oo_class == null) {
			throw new IllegalArgumentException("oo_class not specified");
		}

		if (cstic_value_pairs == null) {
			throw new IllegalArgumentException(
					"cstic_value_pairs not specified");
		}

		ddbc_inst_domain index_entry = (ddbc_inst_domain) m_type_index
				.find(oo_class);

		if (index_entry == null) {
			return null;
		}

		for (Enumeration e = index_entry.elements(); e.hasMoreElements();) {
			ddbc_inst inst = (ddbc_inst) e.nextElement();

			if (inst instanceof ddbc_np_inst) {
				if (inst.ddbx_has_cstic_value_pairs_p(cstic_value_pairs)) {
					return inst;
				}
			}
		}
		return null;
	}

	/**
	 * Without pairs it returns the domain stored in the index itself, not a copy; with pairs it
	 * builds a new domain of the matching instances. A class with no index entry yields the shared
	 * empty domain constant.
	 */
	public ddbc_inst_domain ddb_get_insts_by_type(oo_class oo_class,
			kb_class_query_seq cstic_value_pairs) {

		if (oo_class == null) {
			throw new IllegalArgumentException("oo_class not specified");
		}

		ddbc_inst_domain index_entry = (ddbc_inst_domain) m_type_index
				.find(oo_class);

		if (index_entry == null) {
			return ddbc_inst_domain.C_EMPTY;

		}

		if (cstic_value_pairs == null || cstic_value_pairs.nilp()) {
			return index_entry;
		}

		ddbc_inst_domain result = new ddbc_inst_domain();

		for (Enumeration e = index_entry.elements(); e.hasMoreElements();) {
			ddbc_inst inst = (ddbc_inst) e.nextElement();

			if (inst.ddbx_has_cstic_value_pairs_p(cstic_value_pairs)) {
				result.push(inst);
			}
		}
		return result;
	}

	/**
	 * Only one root may exist; a second call signals an internal error. The evaluation service, if
	 * any, is given the new root.
	 */
	public ddb_inst ddb_make_root_inst(oo_class oo_class, Integer root_id)
			throws exc_access_error, exc_unknown_inst, exc_not_found {

		if (oo_class == null) {
			throw new IllegalArgumentException("oo class not specified");
		}

		if (m_root != null) {
			ddbx_signal_error("ddb_make_root_inst", "root exists already");
		}

		m_root = ddbx_make_part_inst(oo_class, root_id);

		if (m_evcl != null) {
			m_evcl.evcl_set_root(m_root);
		}

		return m_root;
	}

	/**
	 * Creates the part instance under the root-creation owner and the true trigger. Pattern
	 * matching is held by the PMS interrupt until the type is specialized and the fix-part agenda
	 * has run, so matching sees the finished instance.
	 */
	protected ddbc_p_inst ddbx_make_part_inst(oo_class oo_class, Integer root_id)
			throws exc_access_error, exc_unknown_inst, exc_not_found {
		ddbc_p_inst inst = new ddbc_p_inst(this, root_id, "1");
		explc_owner owner = ddbx_get_root_owner();

		inst.ddbx_trc_msg_new(oo_class);
		m_pms.pms_interrupt(C_PMS_DDB_MAKE_PART_INST);
		m_stat.stat_add_obs_pr_msg(inst, kb_type_observable.C_TYPE,
				ddbc_facet.C_SPEC, null, statc_pr_chgtype.C_NEW);

		ddbc_t_variable t_var = inst.ddbx_init_t_variable(owner,
				m_tms.tms_get_true_trigger(), tmse_jtype.C_JUSTIFICATION);
		t_var.ddbx_specialize_type(oo_class, owner,
				m_tms.tms_get_true_trigger(), tmse_jtype.C_JUSTIFICATION, (root_id == null));

		// Runs fix-part entries queued during specialization before pattern matching resumes.
		ddbx_do_fix_part_agenda();
		m_pms.pms_continue(C_PMS_DDB_MAKE_PART_INST);

		return inst;
	}

	/**
	 * Loads one non-part instance from an external configuration. The author string picks the
	 * owner: user, default, external system, or the load owner for any other kind; with an
	 * evaluation service, user-authored instances are treated as KB-authored.
	 */
	public void ddbx_make_np_insts(ext_configuration cfg_ext,
			cfg_ext_load_error_handler errh, c_ext_cfg_inst_imp ext_np_inst,
			boolean force_load, c_ext_cfg_cstic_val_seq_imp adt_vals) {
		// Lookup oo class

		oo_class_key key = ddb_get_kb()
				.kb_make_class_key(
						object_type.kbrtx_get_object_type(ext_np_inst
								.get_obj_type()),
						ext_np_inst.get_class_type(), ext_np_inst.get_obj_key());
		String author = ext_np_inst.get_author();
		// with an evcl service, instances authored by the user are loaded
		// with the KB knowledge type
		if ((ddb_get_evcl_service() != null)
				&& (ddbc_kntype.ddb_get_kntype(author)
						.equals(ddbc_kntype.C_USER)))
			author = ddbc_kntype.C_KB.ddb_get_db_value();
		explc_owner owner = null;
		ddbc_kntype kntype = ddbc_kntype.ddb_get_kntype(author);
		if (kntype.equals(ddbc_kntype.C_USER)) {
			owner = (explc_owner) ddb_get_user_owner();
		} else if (kntype.equals(ddbc_kntype.C_DEFAULT)) {
			owner = ddbx_get_generic_default_owner();
		} else if (kntype.equals(ddbc_kntype.C_EXTERNAL_SYSTEM)) {
			owner = (explc_owner) ddb_get_external_system_owner();
		} else {
			owner = ddbx_get_load_owner();
		}
		// An unknown class is reported to the error handler and nothing is created.
		oo_class ooclass = key.kb_find_oo_class();
		if (ooclass == null) {
			errh.cfg_ext_handle_unknown_type(null, ext_np_inst);
			return;
		}

		// The force_load argument is replaced here: it becomes true only for authors of kind
		// C_CSTR, C_RRULE or C_MRULE.
		force_load = kntype.equals(ddbc_kntype.C_CSTR)
				|| kntype.equals(ddbc_kntype.C_RRULE)
				|| kntype.equals(ddbc_kntype.C_MRULE);

		Integer instUid = ext_np_inst.get_inst_id();

		// Created as a true assumption on the TMS true trigger, passing the external instance id
		// as uid.
		ddb_inst non_part_inst = ddb_make_non_part_inst(ooclass, owner,
				m_tms.tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION, instUid);

		// Only the ddbc_np_inst implementation gets its current type, then its specializations,
		// then its characteristic values loaded, in that order.
		if (non_part_inst instanceof ddbc_np_inst) {

			ddbc_np_inst np_inst = (ddbc_np_inst) non_part_inst;

			np_inst.ddbx_load_current_type(ext_np_inst, errh);
			np_inst.ddbx_load_specializations(cfg_ext.get_specs(instUid),
					force_load, author);
			np_inst.ddbx_load_cstics_vals(cfg_ext.get_cstics_values(ext_np_inst
					.get_inst_id()), force_load, adt_vals, errh);
		}
	}

	public void pms_interrupt(int id) {
		m_pms.pms_interrupt(id);
	}

	public void pms_continue(int id) throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		m_pms.pms_continue(id);
	}

	/**
	 * Re-matches facts of the root, its subparts and each non-part instance inside one PMS
	 * interrupt, so matching work waits until all instances are done; the root must already exist.
	 */
	public void ddb_match_facts() throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		m_pms
				.pms_interrupt(C_PMS_DDB_MATCH_FACTS);

		ddbc_inst root = ddb_get_root_inst();

		root.ddbx_match_inst_facts();

		ddb_inst_seq p_insts = root.ddb_get_subparts();
		if (p_insts != null) {
			for (Enumeration e = p_insts.elements(); e.hasMoreElements();) {
				((ddbc_inst) e.nextElement()).ddbx_match_inst_facts();
			}
		}

		ddb_inst_seq np_insts = ddb_get_non_part_insts();
		if (np_insts != null) {
			for (Enumeration e = np_insts.elements(); e.hasMoreElements();) {
				((ddbc_inst) e.nextElement()).ddbx_match_inst_facts();
			}
		}

		m_pms.pms_continue(C_PMS_DDB_MATCH_FACTS);
		ddbx_trc_msg(ddbc_trc.C_FACTS_REMATCHED);
	}

	/**
	 * Acts only while a reload is in progress; then each instance in the uid table re-activates
	 * its screened type facts.
	 */
	public void activateScreenedTypeOfFacts() {
		if ((isReloadInProgress()) && (m_insts_by_uid != null)) {
			for (Enumeration e = m_insts_by_uid.elements(); e
					.hasMoreElements();) {
				((ddbc_inst) e.nextElement()).activateScreenedTypeOfFacts();
			}
		}
	}

	/**
	 * Counterpart of activateScreenedTypeOfFacts, likewise limited to reloads.
	 */
	public void inActivateScreenedTypeOfFacts() {
		if ((isReloadInProgress()) && (m_insts_by_uid != null)) {
			for (Enumeration e = m_insts_by_uid.elements(); e
					.hasMoreElements();) {
				((ddbc_inst) e.nextElement())
						.inActivateScreenedTypeOfFacts();
			}
		}
	}

	/**
	 * Public entry point: rejects null arguments and creates the instance as a true assumption on
	 * the TMS true trigger without a given uid.
	 */
	public ddb_inst ddb_make_non_part_inst(oo_class oo_class, expl_owner owner)
			throws exc_access_error {

		if (owner == null) {
			throw new IllegalArgumentException("expl_owner not specified");
		}

		if (oo_class == null) {
			throw new IllegalArgumentException("oo_class not specified");
		}

		return ddb_make_non_part_inst(oo_class, (explc_owner) owner,
				m_tms.tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION);
	}

	/**
	 * Same as the four-argument form except that it passes an explicit uid, which may be null.
	 */
	public ddb_inst ddb_make_non_part_inst(oo_class oo_class,
			explc_owner owner, tmsc_trigger trigger, int jtype, Integer uid) {
		ddbc_np_inst inst = new ddbc_np_inst(this, uid);
		ddb_make_non_part_inst_internal(oo_class, owner, trigger, jtype, inst);
		return inst;
	}

	public ddb_inst ddb_make_non_part_inst(oo_class oo_class,
			explc_owner owner, tmsc_trigger trigger, int jtype) {
		ddbc_np_inst inst = new ddbc_np_inst(this, null);
		ddb_make_non_part_inst_internal(oo_class, owner, trigger, jtype, inst);
		return inst;
	}

	/**
	 * Shared body of the creation overloads. Tracing and the statistics message come first, then
	 * type initialization and specialization, then registration among the non-part instances, all
	 * inside the make-non-part interrupt.
	 */
	private void ddb_make_non_part_inst_internal(oo_class oo_class,
			explc_owner owner, tmsc_trigger trigger, int jtype, ddbc_np_inst inst) {
		inst.ddbx_trc_msg_new(oo_class);
		Object externalFacts = cons_cell.C_NIL;
		trigger = this.validateTriggerForConfig(externalFacts, trigger);
		explc_owner originalOwner = owner;
		// An owner taken from another DDB's TMS is replaced by the owner with the same uid in this
		// TMS, or by the sync owner when there is none.
		owner = (explc_owner) this.validateOwnerForConfig(owner);
		m_pms.pms_interrupt(C_PMS_DDB_MAKE_NON_PART_INST);
		m_stat.stat_add_obs_pr_msg(inst, kb_type_observable.C_TYPE,
				ddbc_facet.C_SPEC, null, statc_pr_chgtype.C_NEW);
		ddbc_t_variable t_var = inst.ddbx_init_t_variable(owner, trigger, jtype);
		t_var.ddbx_specialize_type(oo_class, owner, trigger, jtype, true);
		ddbx_add_non_part_inst(inst);
		// When the KBO manager reports that the class needs a sub-configuration, an agenda entry
		// is queued under KBO interrupt 1; the PMS interrupt is released before the KBO interrupt
		// is.
		KBOManager kboManager = this.getKBOManagerRef();
		if ((kboManager != null) && (kboManager.isSubConfigCreationRequired(oo_class))) {
			kboManager.kboInterrupt(1);
			KboAgendaEntry kboAgEntry = new KboAgendaEntry(1, new Object[]{oo_class, inst}, kboManager);
			kboManager.addToKboAgenda(kboAgEntry);
			m_pms.pms_continue(C_PMS_DDB_MAKE_NON_PART_INST);
			kboManager.kboContinue(1);
		} else {
			m_pms.pms_continue(C_PMS_DDB_MAKE_NON_PART_INST);
		}

	}

	/**
	 * Delegates with confirmation_only false, so a missing instance is created.
	 */
	public ddb_inst ddb_find_or_create_np_inst(oo_class oo_class,
			read_only_sequence cstic_value_pairs, explc_owner owner,
			tmsc_trigger trigger, int jtype) throws exc_access_error {
		return ddb_find_or_create_np_inst(oo_class, cstic_value_pairs, owner,
				trigger, jtype, false);
	}

	/**
	 * Finds an existing non-part instance with the pairs or creates one, inside one PMS interrupt.
	 * An existing instance gets its existence fact justified by owner and its type and values
	 * justified again; with confirmation_only and no match nothing is created and null is
	 * returned.
	 */
	public ddb_inst ddb_find_or_create_np_inst(oo_class oo_class,
			read_only_sequence cstic_value_pairs, explc_owner owner,
			tmsc_trigger trigger, int jtype, boolean confirmation_only)
			throws exc_access_error {

		if (oo_class == null) {
			throw new IllegalArgumentException("oo_class not specified");
		}

		if (owner == null) {
			throw new IllegalArgumentException("owner not specified");
		}

		m_pms.pms_interrupt(C_PMS_DDB_FIND_OR_CREATE_INST);

		ddbc_inst np_inst = ddb_find_np_inst(oo_class, cstic_value_pairs);

		if (np_inst != null) {
			ddbc_t_variable t_var = np_inst.ddb_get_t_variable();
			ddbi_fact exist_fact = t_var.ddbx_get_exist_fact();
			if (exist_fact != null) {
				exist_fact.ddbx_trc_msg(this, ddbc_trc.C_CONFIRMED_FACT_BY_OWNER, owner);
				exist_fact.ddbx_justify(this, owner, trigger, jtype, false);
			}

			t_var.ddbx_specialize_type(oo_class, owner, trigger, jtype, false);
			np_inst.ddb_set_values(cstic_value_pairs, owner, trigger, jtype);

		} else if (!confirmation_only) {
			np_inst = (ddbc_inst) ddb_make_non_part_inst(oo_class, owner,
					trigger, jtype);
			np_inst.ddb_set_values(cstic_value_pairs, owner, trigger, jtype);
		}
		m_pms.pms_continue(C_PMS_DDB_FIND_OR_CREATE_INST);
		return np_inst;
	}

	/**
	 * Dumps into a string and logs it at debug level. VM errors and ThreadDeath are rethrown; any
	 * other throwable is logged, so the dump does not abort its caller.
	 */
	public void ddb_dump(boolean incl_out) {
		try {
			StringWriter sw = new StringWriter();
			ddb_dump(new PrintWriter(sw), incl_out);
			logging.debugT(sw.toString());
		} catch (VirtualMachineError vme) {
			throw vme;
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			logging.catching("Error in ddb_dump/1:", t);
		};
	}

	/**
	 * Instances are printed in the order of the system comparator applied to a copy of the uid
	 * table, followed by the external-id map and the TMS message interrupt count.
	 */
	public void ddb_dump(PrintWriter ps, boolean incl_out) {
		ps.println();
		ps.println("#DDB DUMP#");
		ps.println();
		ps.println("Facts on Part Instances: ");

		vector insts = vector.copy(m_insts_by_uid);
		insts.sort(comparator_constants.C_SYS_COMPARABLE_COMPARATOR);

		for (Enumeration e = insts.elements(); e.hasMoreElements();) {
			((ddbc_inst) e.nextElement()).ddbx_dump_inst_facts(ps, incl_out);
		}

		ps.println();
		ps.println("INST IDs by External ID/Path:");

		for (Enumeration e1 = m_inst_ids_by_extid.keys(); e1.hasMoreElements();) {
			String extid = (String) e1.nextElement();
			Integer id = (Integer) m_inst_ids_by_extid.find(extid);
			ps.println(" " + extid + " : " + id);
		}

		ps.println();
		ps.println("TMS INTERRUPTS: " + m_tms_msg_interrupts);
		ps.println();

		if (engine_settings.isUserDomCalcActive()) {
		}
		ps.println("#END OF DDB DUMP#");
	}

	/**
	 * Reads the auto conflict resolution setting on the first call, logs a warning once if it is
	 * off, and returns the cached value on later calls.
	 */
	private static boolean ddb_default_conflict_resolution() {
		if (C_DEFAULT_CONFLICT_RESOLUTION == null) {
			final boolean result = engine_settings
					.isAutoConflictResolutionEnabled();
			if (!result) {
				final String msg = "implicit conflict resolution for defaults is disabled. ";
				logging.warningT(msg);
			}
			C_DEFAULT_CONFLICT_RESOLUTION = result;
		}
		return C_DEFAULT_CONFLICT_RESOLUTION;
	}

	/**
	 * Records a conflict among the trigger's facts. Conflicts involving user-domain triggers are
	 * ignored. If soft resolution is on and succeeds, nothing more happens; otherwise the TMS
	 * false fact is justified by owner and trigger and pending messages are processed.
	 */
	public void ddb_add_conflict(explc_owner owner, tmsc_trigger trigger,
			int jtype) {
		if (isAnyTriggerFactFromUserDom(trigger, null, this))
			return;
		if (ddb_default_conflict_resolution()) {
			boolean solved = ddbx_handle_soft_conflict(owner, trigger, jtype);
			if (solved) {
				return;
			}
		}
		m_tms.tms_get_false_fact().tms_justify(m_tms, owner, trigger, jtype);
		ddbx_process_tms_msgs();
	}

	/**
	 * True when user-domain calculation is active and either UDC matching is in progress in this
	 * DDB's TMS or some trigger fact is a ddbc_rd_fact whose PO is a DdbcDynamicDomainPO. When
	 * cVar is a ddbc_sr_c_variable, trigger facts of that variable are not checked.
	 */
	public static boolean isAnyTriggerFactFromUserDom(
			tmsc_trigger trigger,
			ddbc_variable cVar, ddbc ddb) {
		if (!engine_settings.isUserDomCalcActive())
			return false;

		// if the tms this ddb is present and if enabled i.e. matching is
		// ongoing for filling the dd_update with first request
		if (ddb.ddb_get_tms().isUdcMatchingInProgress()) {
			return true;
		}
		Enumeration<?> triggerFacts = trigger.tms_trigger_elements();
		while (triggerFacts.hasMoreElements()) {
			tmsi_fact triggerFact = (tmsi_fact) triggerFacts.nextElement();
			if (!((cVar instanceof ddbc_sr_c_variable && ((ddbi_fact) triggerFact)
					.ddb_get_variable() == cVar))) {
				if (triggerFact instanceof ddbc_rd_fact
						&& ((ddbc_rd_fact) triggerFact).po_find_po_p() instanceof DdbcDynamicDomainPO) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts elements and returns true as soon as a second one is seen: null, 0 or 1 fact give
	 * false, and 2 or more give true.
	 */
	public static boolean isDomainFacetHaveFacts(ddbc_rd_facts facts) {
		if (facts != null) {
			int i = 0;
			for (Enumeration<ddbc_rd_fact> e = facts.elements(); e
					.hasMoreElements(); e.nextElement()) {
				if (++i > 1)
					return true;
			}
		}
		return false;
	}

	/**
	 * First asks for deletion of the trigger facts under the generic default owner. If none is
	 * deleted, it goes one level back: each justification of each trigger fact gets the same
	 * request for its own trigger, and success is reported once the fact's status has dropped to 0
	 * or below.
	 */
	private boolean ddbx_handle_soft_conflict(explc_owner owner,
			tmsc_trigger trigger, int jtype) {
		explc_owner default_owner = ddbx_get_generic_default_owner();

		if (ddbx_request_trigger_del(trigger, default_owner)) {
			return (true);
		}

		for (Enumeration e = trigger.elements(); e.hasMoreElements();) {
			ddbi_fact f = (ddbi_fact) e.nextElement();

			// Justifications are copied into a vector first, because deletion requests can change
			// the fact's justification list while it is being walked.
			vector jsts = new vector();
			Object m_justifications = f.tms_get_fact_justifications();
			if (m_justifications != null) {
				for (Enumeration ee = cons_cell_ImprovementUtil
						.elements(m_justifications); ee.hasMoreElements();) {
					jsts.pushz(ee.nextElement());
				}
			}

			for (Enumeration ee = jsts.elements(); ee.hasMoreElements();) {
				tmsc_justification jst = (tmsc_justification) ee.nextElement();
				tmsc_trigger tr = jst.tms_get_jst_trigger();

				ddbx_request_trigger_del(tr, default_owner);
				if (f.tms_get_fact_status() <= 0)
					return (true);
			}
		}

		return (false);
	}

	/**
	 * Stops at the first fact whose deletion request by owner returns true; false means the
	 * request returned false for every fact.
	 */
	private boolean ddbx_request_trigger_del(tmsc_trigger trigger,
			explc_owner owner) {
		for (Enumeration e = trigger.elements(); e.hasMoreElements();) {
			ddbi_fact f = (ddbi_fact) e.nextElement();

			if (f.ddbx_request_fact_del(this, owner)) {
				return (true);
			}
		}
		return (false);
	}

	/**
	 * Resets the visited-DDB marks of this TMS, retracts the false fact's justifications matching
	 * knowledge type, segment and author, then processes messages under the facts-deletion
	 * interrupt.
	 */
	public void ddb_del_conflict(knowledge_type kntype, tmsi_segment segm,
			tmsi_author author) {
		tmsc cur_tms = ddb_get_tms();
		cur_tms.dfs_reset_visited_DDBs();
		ArrayList visitedDdbs = new ArrayList();
		visitedDdbs.add(this);

		m_tms.tms_get_false_fact().tms_retract_justifications(m_tms, kntype,
				segm, author);

		ddbx_process_tms_msgs(C_PMS_DDBX_REQUEST_FACTS_DEL);
	}

	public ddbc_inst ddb_get_inst_by_uid(Integer id) {

		return (ddbc_inst) m_insts_by_uid.find(id);
	}

	/**
	 * Signals an internal error when called before ddbx_finish_evcl_and_owners or after clean().
	 */
	public expl_owner ddb_get_user_owner() {
		if (m_user_owner == null) {
			ddbx_signal_error("ddb_get_user_owner", "DDB not initialized");
		}
		return m_user_owner;
	}

	public expl_owner ddb_get_external_system_owner() {
		if (m_external_system_owner == null) {
			ddbx_signal_error("ddb_get_external_system_owner",
					"DDB not initialized");
		}
		return m_external_system_owner;
	}

	/**
	 * Static lookup on the given instance that turns the found TMS fact into its external fact;
	 * null when the instance has no matching fact.
	 */
	public static fact ddb_find_fact(ddb_inst inst, kb_observable obs,
			ddb_facet facet, binding binding) throws exc_unknown_inst,
			exc_not_found {
		if (inst == null) {
			throw new IllegalArgumentException("inst not specified");
		}

		ddb_fact fact = ((ddbc_inst) inst).ddb_find_fact(obs, facet, binding);
		if (fact == null) {
			return null;
		}

		return fact_imp.expl_get_fact((tmsi_fact) fact);
	}

	/**
	 * Requests deletion of an external fact on behalf of owner. A non-DDB fact raises an internal
	 * error and an already deleted fact raises exc_not_found; otherwise the fact's own request
	 * gives the result.
	 */
	public boolean ddb_request_fact_del(fact efact, expl_owner owner)
			throws exc_not_found {

		if (efact == null) {
			throw new IllegalArgumentException("fact not specified");
		}

		if (owner == null) {
			throw new IllegalArgumentException("owner not specified");
		}

		tmsi_fact fact = ((fact_imp) efact).expl_get_tms_fact();

		if (!(fact instanceof ddbi_fact)) {
			throw new exc_internal_error(
					"ddb_request_fact_del: not a DDB fact" + efact);
		}

		ddbi_fact ifact = (ddbi_fact) fact;

		if (ifact.ddbx_fact_deleted_p()) {
			throw new exc_not_found(" ");
		}

		return ifact.ddbx_request_fact_del(this, (explc_owner) owner);
	}

	public static ddbc_kntype ddb_get_eff_knowledge_type(ddb_fact fact) {
		return ddb_get_eff_knowledge_type(fact, false);
	}

	/**
	 * Finds the strongest knowledge type among the fact's justification owners, ordered by lt.
	 * With one justification it is that owner's type; with several, each justification that raises
	 * the maximum is kept in result. Example: owners typed a, b, c where a lt c and b is not above
	 * a keep the justifications of a and c, and the type is c.
	 */
	public static ddbc_kntype ddb_get_eff_knowledge_type(ddb_fact fact,
			boolean considerExternalJustification) {
		ddbc_kntype resultKnType = ddbc_kntype.C_NIL;
		List<tmsc_justification> result = new ArrayList<tmsc_justification>();
		ddbc_kntype comp;
		Object justs = ((ddbi_fact) fact).tms_get_fact_justifications();
		if (cons_cell_ImprovementUtil.length(justs) == 1) {
			tmsc_justification j = (tmsc_justification) cons_cell_ImprovementUtil.first(justs);
			result.add(j);
			resultKnType = (ddbc_kntype) j.tms_get_jst_owner()
					.tms_get_knowledge_type();
		} else {
			for (Enumeration e = cons_cell_ImprovementUtil.elements(justs); e.hasMoreElements();) {
				tmsc_justification j = (tmsc_justification) e.nextElement();
				comp = (ddbc_kntype) j.tms_get_jst_owner()
						.tms_get_knowledge_type();

				if ((resultKnType == ddbc_kntype.C_NIL)
						|| (resultKnType == null) || resultKnType.lt(comp)) {
					result.add(j);
					resultKnType = comp;
				}
			}
		}
		// A fact without justifications keeps C_NIL, and a null owner type is turned into C_NIL
		// here.
		if (resultKnType == null) {
			resultKnType = ddbc_kntype.C_NIL;
		} else if (considerExternalJustification
				&& ((resultKnType.equals(ddbc_kntype.C_SYNC)) || (resultKnType
						.equals(ddbc_kntype.C_SOFT_SYNC)))) {
			// the value comes from trigger facts of an external DDB
			resultKnType = ddbc_kntype.C_NIL;
			// For a sync or soft-sync winner, the type comes from the first trigger fact of each
			// kept justification, computed without this external rule; with several kept
			// justifications the strongest of those types wins.
			if (result.size() == 1) {
				tmsc_justification j = result.get(0);
				tmsc_trigger extTriggerFacts = j.tms_get_jst_trigger();
				ddb_fact firstFact = (ddb_fact) extTriggerFacts.first();
				resultKnType = ddb_get_eff_knowledge_type(firstFact, false);
			} else {
				for (tmsc_justification extJust : result) {
					tmsc_trigger extTriggerFacts = extJust.tms_get_jst_trigger();
					ddb_fact firstFact = (ddb_fact) extTriggerFacts.first();
					comp = ddb_get_eff_knowledge_type(firstFact, false);
					if (resultKnType == ddbc_kntype.C_NIL || resultKnType == null || resultKnType.lt(comp)) {
						resultKnType = comp;
					}
				}
			}
		}
		return resultKnType;
	}

	/**
	 * With one justification, compares its owner's type with kntype. With several, the
	 * non-exclusive form returns true at the first owner of kntype, and the exclusive form returns
	 * false at the first owner of another type.
	 */
	public static boolean ddb_has_justification_of_type(ddb_fact fact,
			knowledge_type kntype, boolean exclusive) {
		Object justs = ((ddbi_fact) fact).tms_get_fact_justifications();
		if (cons_cell_ImprovementUtil.length(justs) == 1) {
			tmsc_justification j = (tmsc_justification) cons_cell_ImprovementUtil.first(justs);
			return kntype.equals(j.tms_get_jst_owner().tms_get_knowledge_type());
		} else {
			for (Enumeration e = cons_cell_ImprovementUtil.elements(justs); e.hasMoreElements();) {
				tmsc_justification j = (tmsc_justification) e.nextElement();
				if (kntype
						.equals(j.tms_get_jst_owner().tms_get_knowledge_type())) {
					if (!exclusive) {
						return true;
					}
				} else {
					if (exclusive) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when no justification owner has kntype, a one-element cons list when the only
	 * justification matches, or a vector of all matches otherwise.
	 */
	static read_only_sequence ddbx_has_justifications_of_type(ddb_fact fact,
			knowledge_type kntype) {
		Object justs = ((ddbi_fact) fact).tms_get_fact_justifications();
		if (cons_cell_ImprovementUtil.length(justs) == 1) {
			tmsc_justification j = (tmsc_justification) cons_cell_ImprovementUtil.first(justs);
			return (kntype.equals(j.tms_get_jst_owner()
					.tms_get_knowledge_type())) ? new cons_cell(j) : null;
		} else {
			vector result = null;
			for (Enumeration e = cons_cell_ImprovementUtil.elements(justs); e.hasMoreElements();) {
				tmsc_justification j = (tmsc_justification) e.nextElement();
				if (kntype
						.equals(j.tms_get_jst_owner().tms_get_knowledge_type())) {
					if (result == null) {
						result = new vector();
					}
					result.pushz(j);
				}
			}
			return result;
		}
	}

	/**
	 * Works like ddb_has_justification_of_type, comparing with the knowledge type of the given
	 * owner rather than with the owner itself.
	 */
	public static boolean ddb_has_justification_of_owner(ddb_fact fact,
			expl_owner owner, boolean exclusive) {
		Object justs = ((ddbi_fact) fact).tms_get_fact_justifications();
		if (cons_cell_ImprovementUtil.length(justs) == 1) {
			tmsc_justification j = (tmsc_justification) cons_cell_ImprovementUtil.first(justs);
			return owner.expl_get_knowledge_type().equals(
					j.tms_get_jst_owner().tms_get_knowledge_type());
		} else {
			for (Enumeration e = cons_cell_ImprovementUtil.elements(justs); e.hasMoreElements();) {
				tmsc_justification j = (tmsc_justification) e.nextElement();
				if (owner.expl_get_knowledge_type().equals(
						j.tms_get_jst_owner().tms_get_knowledge_type())) {
					if (!exclusive) {
						return true;
					}
				} else {
					if (exclusive) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs in simulation mode: every load-owner justification is retracted, each configuration's
	 * TMS is synchronized and the PMS agenda runs; leaving simulation mode then processes the
	 * queued TMS messages.
	 */
	public void ddb_delete_unsupported_facts() throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		ddbx_set_simulation_mode(true);
		ddbx_get_load_owner().tms_retract_all_justifications(m_tms);

		// The agenda has to run to completion here, so an interrupted PMS signals an internal
		// error.
		if (m_pms.pms_interrupted_p()) {
			ddbx_signal_error("ddb_simulate_fact_del",
					"PMS agenda processing interrupted");
		}

		tms_synchronize();
		m_pms.pms_do_agenda();
		ddbx_set_simulation_mode(false);
	}

	/**
	 * Retracts every justification of owner, then processes the resulting messages while matching
	 * is held under the facts-deletion interrupt.
	 */
	void ddbx_request_facts_del(explc_owner owner) throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		owner.tms_retract_all_justifications(m_tms);

		m_pms.pms_interrupt(C_PMS_DDBX_REQUEST_FACTS_DEL);
		ddbx_process_tms_msgs();
		m_pms.pms_continue(C_PMS_DDBX_REQUEST_FACTS_DEL);
	}

	/**
	 * Each fact returned for the load owner is justified as a true assumption of the user owner
	 * before the load owner's justifications are retracted, so those facts keep a justification.
	 */
	public void ddb_keep_unsupported_facts() throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		ddbc_fact_seq facts = ddbx_get_facts_by_owner(
				ddbx_get_load_owner(), true);

		for (Enumeration e = facts.elements(); e.hasMoreElements();) {
			ddbi_fact fact = (ddbi_fact) e.nextElement();
			fact.ddbx_justify(this, m_user_owner, m_tms
					.tms_get_true_trigger(), tmse_jtype.C_TRUE_ASSUMPTION, false);
		}

		ddbx_request_facts_del(ddbx_get_load_owner());
	}

	ddbc_fact_seq ddbx_get_facts_by_owner(explc_owner owner,
			boolean exclusive) {

		return new ddbc_fact_seq();
	}

	/**
	 * In a sub-configuration context the KBO manager processes the messages; otherwise this DDB
	 * processes its own.
	 */
	public void ddbx_process_tms_msgs() {
		KBOManager kboManager;
		if (null != (kboManager = this.getKBOManagerRef())) {
			// running in sub-config context -- delegate to KBO-Manager
			kboManager.process_tms_msgs();
		} else {
			this.ddbx_process_tms_msgs(this);
		}
	}// ddbx_process_tms_msgs()


	/**
	 * Processes the TMS conflict messages of all configurations.
	 * <p>
	 * A configuration may get closed while this runs, so configurations whose
	 * close has been initiated are skipped.
	 *
	 * @see KBOManager
	 */
	public void ddbx_process_tms_conflict_msgs() {

		KBOManager kboManager = this.getKBOManagerRef();
		Config[] allConfigs = kboManager.getAllConfigs();
		for (final Config config : allConfigs) {
			cfg_imp sceConfig = (cfg_imp) config.getSceConfig();
			if (null != sceConfig) {
				if (!config.isCloseInitiated()) {
					ddbx_process_tms_conflict_msgs(sceConfig.cfg_get_ddb());
				}
			}
		}
	}// ddbx_process_tms_conflict_msgs()

	/**
	 * Processes the pending TMS conflict and fact messages of the given DDB,
	 * unless its message processing is interrupted.
	 */
	public void ddbx_process_tms_msgs(ddbc ddb) {
		// A positive interrupt count defers processing; ddbx_tms_msg_continue or a later call
		// picks up the queued messages.
		if (ddb.m_tms_msg_interrupts > 0)
			return;
		// This no-argument call walks the DDB of each open configuration through the KBO manager,
		// so conflicts are handled before the loop and after each fact message.
		ddb.ddbx_process_tms_conflict_msgs();
		for (ddbi_fact fact = (ddbi_fact)ddb.m_tms.tms_pop_fact_msg(); fact != null;  fact = (ddbi_fact)ddb.m_tms.tms_pop_fact_msg()) {
				// The count is raised around each fact message so that a nested call made while
				// handling it returns at once; this loop then pops the messages that handling
				// produced.
				ddb.m_tms_msg_interrupts++;
				fact.ddbx_process_tms_fact_msg(ddb);
				ddb.m_tms_msg_interrupts--;
				ddb.ddbx_process_tms_conflict_msgs();
		};
		// Soft-conflict bans last for one processing pass; the set cleared is this object's, also
		// when ddb is another DDB.
		clearBannedSoftConflict();
	}

	/**
	 * Traces and records the new conflict once per instance, even when several trigger facts
	 * belong to the same instance.
	 */
	protected void ddbx_signal_conflict_new(tmsc_justification jst) {

		vector cinsts = new vector(1);

		for (Enumeration e = jst.tms_get_jst_trigger().elements(); e
				.hasMoreElements();) {
			ddbi_fact fact = (ddbi_fact) e.nextElement();
			ddbc_inst inst = fact.ddb_get_variable().ddb_get_inst();

			if (!cinsts.memberp(inst)) {
				cinsts.pushz(inst);
				inst.ddbx_trc_msg_conflict('N', (explc_owner) jst
						.tms_get_jst_owner());
				m_stat.stat_add_inst_conflict(inst, jst);
			}
		}
	}

	/**
	 * Mirror of ddbx_signal_conflict_new for a removed conflict, traced with 'D' instead of 'N'.
	 */
	protected void ddbx_signal_conflict_del(tmsc_justification jst) {

		vector cinsts = new vector(1);

		for (Enumeration e = jst.tms_get_jst_trigger().elements(); e
				.hasMoreElements();) {
			ddbi_fact fact = (ddbi_fact) e.nextElement();
			ddbc_inst inst = fact.ddb_get_variable().ddb_get_inst();

			if (!cinsts.memberp(inst)) {
				cinsts.pushz(inst);
				inst.ddbx_trc_msg_conflict('D', (explc_owner) jst
						.tms_get_jst_owner());
				m_stat.stat_del_inst_conflict(inst, jst);
			}
		}
	}

	/**
	 * Pair with ddbx_tms_msg_continue; while the count is positive, TMS messages stay queued.
	 */
	public void ddbx_tms_msg_interrupt() {
		m_tms_msg_interrupts++;
	}

	/**
	 * Decrements the count and processes queued messages under a PMS interrupt; while an outer
	 * interrupt is still open, processing returns at once.
	 */
	public void ddbx_tms_msg_continue() throws exc_access_error,
			exc_illegal_type_arg, exc_unknown_inst, exc_not_found {
		m_tms_msg_interrupts--;
		m_pms.pms_interrupt(C_PMS_DDB_MATCH_FACTS);
		ddbx_process_tms_msgs();
		m_pms.pms_continue(C_PMS_DDB_MATCH_FACTS);
	}

	/**
	 * Records a conflict made of one fact, owned by a DDB-kind owner found or created for segm and
	 * author.
	 */
	protected void ddbx_add_conflict(tmsi_segment segm, tmsi_author author,
			ddb_fact fact)
	{
		explc_owner owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, segm, author, explc_owner.C_FACTORY);
		tmsc_trigger trigger = ((tmsi_fact) fact)
				.tms_get_singleton_trigger(ddb_get_tms());
		ddb_add_conflict(owner, trigger, tmse_jtype.C_JUSTIFICATION);
	}

	/**
	 * Two-fact variant: the trigger is fact_1 consed onto the singleton trigger of fact_2.
	 */
	protected void ddbx_add_conflict(tmsi_segment segm, tmsi_author author,
			ddb_fact fact_1, ddb_fact fact_2) {

		explc_owner owner = (explc_owner) m_tms.tms_find_or_create_owner(
				ddbc_kntype.C_DDB, segm, author, explc_owner.C_FACTORY);
		tmsc_trigger trigger = ddbx_get_trigger(fact_1,
				((tmsi_fact) fact_2).tms_get_singleton_trigger(ddb_get_tms()));

		ddb_add_conflict(owner, trigger, tmse_jtype.C_JUSTIFICATION);
	}

	protected void ddbx_add_non_part_inst(ddbc_np_inst inst) {
		m_np_insts.push(inst);
	}

	protected boolean ddbx_delete_non_part_inst(ddbc_np_inst inst) {
		return m_np_insts.delete(inst);
	}

	/**
	 * The limit is checked before insertion against the current count, and -1 turns it off. For a
	 * limit of 2, stores with 0, 1 and 2 entries present pass, leaving 3 entries; the next store
	 * throws.
	 */
	protected void ddbx_add_inst_by_uid(Integer id, ddbc_inst inst) {
		boolean valid_limit = m_insts_by_uid.size() <= engine_settings
				.getInstancesPerSessionMaxLimit();
		if (engine_settings.getInstancesPerSessionMaxLimit() != -1
				&& !valid_limit)
			throw new RuntimeException(
					"The maximum number of instances per session has "
							+ "exceeded the limit, please contact the system administrator ");
		m_insts_by_uid.push(id, inst);
	}

	protected void ddbx_del_inst_by_uid(ddbc_inst inst) {
		m_insts_by_uid.delete(inst.ddb_get_inst_uid());
	}

	protected void ddbx_add_type_index_entry(kb_type itype, ddbc_inst inst) {
		ddbc_inst_domain index_entry = (ddbc_inst_domain) m_type_index
				.find(itype);

		if (index_entry == null) {
			index_entry = new ddbc_inst_domain();
			m_type_index.push(itype, index_entry);
		}

		index_entry.push(inst);
	}

	/**
	 * A type with no index entry signals an internal error with the instance as reason.
	 */
	protected void ddbx_del_type_index_entry(kb_type itype, ddbc_inst inst) {
		ddbc_inst_domain index_entry = (ddbc_inst_domain) m_type_index
				.find(itype);

		if (index_entry == null) {
			ddbx_signal_error("ddbx_del_type_index_entry", inst);
		}

		index_entry.delete(inst);
	}

	/**
	 * Collects superclasses depth-first; on reaching a class named SCE_ANY in any letter case it
	 * returns from the current level, so later siblings at that level are not visited.
	 */
	private void getSuperClasses(kb_type itype, List<kb_type> classes) {
		oo_class_seq superClasses = itype.kb_get_superclasses();
		Enumeration superClassesSeq = superClasses.elements();
		while (superClassesSeq.hasMoreElements()) {
			oo_class superClass = (oo_class) superClassesSeq.nextElement();
			if (superClass.kb_get_external_form().kb_get_class_name()
					.equalsIgnoreCase("SCE_ANY")) {
				return;
			}
			classes.add(superClass);
			getSuperClasses(superClass, classes);
		}
	}

	protected boolean ddbx_request_facts_del(ddbc_fact_seq facts,
			explc_owner owner) {
		return ddbx_request_facts_del(facts, owner, null);
	}

	/**
	 * Retracts justifications for every fact with status 0 or above first, then reports true only
	 * when every fact ended UNDECIDED. At the first fact that did not, the result is false, and
	 * for a user owner tmsx_ensure_fact_msg is called on that fact.
	 */
	protected boolean ddbx_request_facts_del(ddbc_fact_seq facts,
			explc_owner owner, tmsc_trigger trigger)
			throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst,
			exc_not_found {
		tmsc cur_tms = ddb_get_tms();
		cur_tms.dfs_reset_visited_DDBs();
		ArrayList<ddbc> visitedDdbs = new ArrayList<ddbc>();
		visitedDdbs.add(this);
		for (Enumeration e = facts.elements(); e.hasMoreElements();) {
			ddbi_fact fact = (ddbi_fact) e.nextElement();
			if (fact.tms_get_fact_status() >= 0) {
				fact.tms_retract_justifications(m_tms, owner, trigger);
			}
		}

		boolean result = true;
		for (Enumeration e = facts.elements(); e.hasMoreElements();) {
			ddbi_fact fact = (ddbi_fact) e.nextElement();
			if (fact.tms_get_fact_status() != tmse_status.C_UNDECIDED) {
				result = false;
				if (owner != null
						&& owner.expl_get_knowledge_type().equals(
								ddbc_kntype.C_USER)) {
					fact.tmsx_ensure_fact_msg(m_tms);
				}
				break;
			}
		}

		// Messages are processed under the facts-deletion interrupt whatever the result.
		ddbx_process_tms_msgs(C_PMS_DDBX_REQUEST_FACTS_DEL);
		return result;
	}

	protected void ddbx_del_facts_uncond(ddbc_fact_seq facts) {
		ddbx_request_facts_del(facts, null);
	}

	/**
	 * True when no fact of the trigger is deleted; an empty trigger counts as in.
	 */
	public static boolean ddbx_trigger_is_in_p(tmsc_trigger t) {
		for (Enumeration e = t.elements(); e.hasMoreElements();) {
			ddbi_fact f = (ddbi_fact) e.nextElement();
			if (f.ddbx_fact_deleted_p()) {
				return false;
			}
		}
		return true;
	}

	protected kb_type ddbx_get_sap_any_type() {
		if (m_any_type == null) {
			ddbx_signal_error("ddbx_get_sap_any_type", "DDB not initialized");
		}
		return m_any_type;
	}

	protected int ddbx_get_next_inst_uid() {
		m_inst_uid++;
		return m_inst_uid;
	}

	/**
	 * Raises the counter to uid when it is lower, so later generated uids do not collide with it;
	 * it never lowers the counter.
	 */
	protected void ddbx_ensure_next_inst_uid(int uid) {
		if (m_inst_uid < uid) {
			m_inst_uid = uid;
		}
	}

	/**
	 * Reuses the uid mapped to extid, else draws the next uid and records it. Example: counter 5
	 * and unseen extid "A" give 6 and map "A" to 6; a later call with "A" returns 6 again. A null
	 * extid always draws a new uid.
	 */
	protected Integer ddbx_get_inst_uid(String extid) {
		Integer result = null;
		if (extid != null) {
			result = ddbx_get_inst_uid_for_extid(extid);
		}
		if (result == null) {
			result = Integer.valueOf(ddbx_get_next_inst_uid());
			if (extid != null) {
				ddbx_set_inst_uid_for_extid(extid, result);
			}
		}
		return result;
	}

	protected Integer ddbx_get_inst_uid_for_extid(String extid) {
		return ((Integer) m_inst_ids_by_extid.find(extid));
	}

	protected void ddbx_set_inst_uid_for_extid(String extid, Integer id) {
		m_inst_ids_by_extid.put(extid, id);
	}

	/**
	 * Reserves an externally given uid: fails if an instance already holds it, maps extid to it,
	 * and lifts the counter; counter 3 and uid 10 leave the counter at 10, so the next generated
	 * uid is 11.
	 */
	protected void ddbx_set_inst_uid(String extid, Integer uid) {
		if (ddb_get_inst_by_uid(uid) != null) {
			throw new exc_internal_error("Duplicate instances with same uid: "
					+ uid);
		}
		if (extid != null) {
			ddbx_set_inst_uid_for_extid(extid, uid);
		}
		ddbx_ensure_next_inst_uid(uid.intValue());
	}

	/**
	 * Builds a trigger in this DDB's TMS with car as the first fact and cdr as the rest.
	 */
	protected tmsc_trigger ddbx_get_trigger(ddb_fact car, tmsc_trigger cdr) {
		return new tmsc_trigger(m_tms, (tmsi_fact) car, cdr);
	}

	protected explc_owner ddbx_get_root_owner() {
		return m_root_owner;
	}

	protected explc_owner ddbx_get_part_owner() {
		return m_part_owner;
	}

	protected explc_owner ddbx_get_agg_owner() {
		return m_agg_owner;
	}

	protected explc_owner ddbx_get_init_dom_owner() {
		return m_init_dom_owner;
	}

	public explc_owner ddbx_get_po_int_owner() {
		return m_po_int_owner;
	}

	public explc_owner ddbx_get_class_owner() {
		return m_class_owner;
	}

	protected explc_owner ddbx_get_bom_owner() {
		return m_bom_owner;
	}

	public explc_owner ddbx_get_generic_default_owner() {
		return m_generic_default_owner;
	}

	public explc_owner ddbx_get_load_owner() {
		return m_load_owner;
	}

	protected explc_owner ddbx_get_proc_spec_owner() {
		return m_proc_spec_owner;
	}

	/**
	 * Conses onto the front, so entries run last in, first out.
	 */
	protected void ddbx_push_fix_part_agenda_entry(ddbc_agenda_entry entry) {
		m_agenda = cons_cell_ImprovementUtil.cons(entry, m_agenda);
	}

	/**
	 * Pairs with ddb_continue_fix_part_creation; while interrupted, queued entries wait.
	 */
	public void ddb_interrupt_fix_part_creation() {
		m_agenda_interrupts++;
	}

	/**
	 * Releases one interrupt level and runs the agenda, which returns early while outer levels are
	 * still open.
	 */
	public void ddb_continue_fix_part_creation() throws exc_access_error,
			exc_unknown_inst, exc_not_found {

		m_agenda_interrupts--;

		ddbx_do_fix_part_agenda();
	}

	/**
	 * Pops and runs entries until the agenda is empty. The count is raised around each entry, so a
	 * nested call from inside an entry returns at once and entries it queues are run by this loop.
	 */
	protected void ddbx_do_fix_part_agenda() throws exc_access_error,
			exc_unknown_inst, exc_not_found {
		if (m_agenda_interrupts > 0) {
			return;
		}

		for (ddbc_agenda_entry entry = (ddbc_agenda_entry) popAndUpdate(); entry != null; entry = (ddbc_agenda_entry) popAndUpdate()) {
			m_agenda_interrupts++;

			entry.ddbx_execute_fn();

			m_agenda_interrupts--;
		}
	}

	/**
	 * Returns null for an empty agenda, which ends the loop in ddbx_do_fix_part_agenda.
	 */
	private Object popAndUpdate() {
		if (cons_cell_ImprovementUtil.nilp(m_agenda)) {
			return null;
		}

		Object first = cons_cell_ImprovementUtil.first(m_agenda);
		m_agenda = cons_cell_ImprovementUtil.deleteFirst(m_agenda);

		return first;
	}

	/**
	 * Builds an interval whose lower and upper ends are one and the same bound object for value.
	 */
	protected static xnumeric_interval xnumeric_singleton(numeric_value value) {
		xnumeric_bound lower = new xnumeric_bound(value, 2);
		xnumeric_bound upper = lower;

		return new xnumeric_interval(lower, upper);
	}

	/**
	 * Tracing is skipped when no trace object is set, as during construction or after clean().
	 */
	protected void ddbx_trc_msg(int msg_no) {
		if (m_trc != null) {
			ddbc_trc.ddbxx_trc_msg(m_trc, 1, msg_no, this, null, null, null,
					null);
		}
	}

	protected void ddbx_trc_msg(int msg_no, Object value) {
		if (m_trc != null) {
			ddbc_trc.ddbxx_trc_msg(m_trc, 1, msg_no, this, value.toString(),
					null, null, null);
		}
	}

	protected void ddbx_trc_msg(int msg_no, Object first, Object second,
			Object third, Object fourth) {
		if (m_trc != null) {
			ddbc_trc.ddbxx_trc_msg(m_trc, 1, msg_no, this, first.toString(),
					second.toString(), third.toString(), fourth.toString());
		}
	}

	protected void ddbx_trc_msg(int msg_no, Object first, Object second,
			Object third) {

		if (m_trc != null) {
			ddbc_trc.ddbxx_trc_msg(m_trc, 1, msg_no, this, first.toString(),
					second.toString(), third.toString(), null);
		}
	}

	/**
	 * Resets the TMS message interrupt count to 0 before throwing, so an aborted nested processing
	 * pass leaves later message processing unblocked; then traces where and throws with where and
	 * reason.
	 */
	public void ddbx_signal_error(Object where, Object reason)
			throws exc_internal_error {
		m_tms_msg_interrupts = 0;
		ddbx_trc_msg(ddbc_trc.C_INTERNAL_ERROR, where);
		throw new exc_internal_error(where.toString() + " "
				+ reason.toString());
	}

	protected void ddbx_signal_error(Object where, Object reason,
			Object detail) throws exc_internal_error {
		m_tms_msg_interrupts = 0;
		ddbx_trc_msg(ddbc_trc.C_INTERNAL_ERROR, where);
		throw new exc_internal_error(where.toString() + " "
				+ reason.toString() + " " + detail.toString());
	}

	protected void ddbx_signal_error(Object where, Object reason,
			Object detail, Object extra) throws exc_internal_error {
		m_tms_msg_interrupts = 0;
		ddbx_trc_msg(ddbc_trc.C_INTERNAL_ERROR, where);
		throw new exc_internal_error(where.toString() + " "
				+ reason.toString() + " " + detail.toString() + " "
				+ extra.toString());
	}

	/**
	 * Dumps with incl_out set to true.
	 */
	public void label_dump(String caption) {
		ddb_dump(true);
	}

	/**
	 * Marks an external update (timestamp and statistics invalidation), removes the assumption
	 * from this DDB's TMS and processes the resulting messages under the facts-deletion interrupt.
	 */
	public static void ddb_remove_assumption(ddbc ddb, tmsc_assumption assu)
			throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst,
			exc_not_found {
		ddb.ddbx_signal_ext_update();
		ddb.ddb_get_tms().dfs_reset_visited_DDBs();
		ArrayList visitedDdbs = new ArrayList();
		visitedDdbs.add(ddb);
		assu.tms_remove_assumption(ddb.ddb_get_tms());
		ddb.ddbx_process_tms_msgs(C_PMS_DDBX_REQUEST_FACTS_DEL);
	}

	/**
	 * Static, so it affects every DDB constructed after the call and none built before it.
	 */
	public static void ddb_set_tms_mode(int atms_mode, int test_mode) {
		c_atms_mode = atms_mode;
		c_test_mode = test_mode;
	}

	/**
	 * Returns true when already in the requested mode or after switching, and false when entering
	 * is refused because the PMS agenda is not empty. Entering while a TMS fact message is queued
	 * signals an internal error.
	 */
	public boolean ddbx_set_simulation_mode(boolean is_simulation)
			throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst,
			exc_not_found {

		if (m_simulation_mode == is_simulation) {
			return true;
		}

		if (is_simulation && (m_tms.tms_pop_fact_msg() != null)) {
			ddbx_signal_error("ddb_set_simulation_mode",
					"TMS message queue is non-empty");
		}

		if (is_simulation && !m_pms.pms_agenda_empty_p()) {
			return false;
		}

		m_simulation_mode = is_simulation;
		ddb_get_tms().setTmsxSimulationMode(m_simulation_mode);

		// Entering holds TMS messages back; leaving releases them and processes the backlog before
		// the simulation-process flag is cleared, so that processing still sees the flag set.
		if (is_simulation) {
			this.set_simulation_process(m_simulation_mode);
			ddbx_tms_msg_interrupt();
		} else {
			ddbx_tms_msg_continue();
			this.set_simulation_process(m_simulation_mode);
		}

		return true;
	}

	public boolean ddbx_simulation_mode_p() {
		return m_simulation_mode;
	}

	/**
	 * Retracts the given justifications, then synchronizes each configuration's TMS and runs the
	 * PMS agenda; an interrupted PMS signals an internal error.
	 */
	protected void ddbx_simulate_fact_del(ddbi_fact fact, read_only_sequence justs)
			throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst,
			exc_not_found {
		ddb_get_tms().tms_retract_justifications(justs);

		if (m_pms.pms_interrupted_p()) {
			ddbx_signal_error("ddb_simulate_fact_del",
					"PMS agenda processing interrupted");
		}

		tms_synchronize();
		m_pms.pms_do_agenda();
	}

	/**
	 * Drains the TMS fact messages and matches only facts whose status is IN; other messages are
	 * dropped.
	 */
	private void ddbx_match_unscreened_facts() {

		for (ddbi_fact fact = (ddbi_fact) m_tms.tms_pop_fact_msg(); fact != null; fact = (ddbi_fact) m_tms
				.tms_pop_fact_msg()) {

			if (fact.tms_get_fact_status() == tmse_status.C_IN) {
				fact.ddbx_match_fact(this);
			}
		}
	}

	/**
	 * Starts auto-specialization from the root wrapped in a one-element sequence.
	 */
	public void ddb_auto_specialize_insts() throws exc_access_error,
			exc_unknown_inst, exc_not_found {
		ddbc_inst_seq root_seq = new ddbc_inst_seq();
		root_seq.pushz(ddb_get_root_inst());
		ddbx_auto_specialize_insts(root_seq);
	}

	/**
	 * Specializes each instance of one level, then recurses on the parts of that level, stopping
	 * at an empty level; a null sequence raises IllegalArgumentException.
	 */
	void ddbx_auto_specialize_insts(ddbc_inst_seq insts) throws exc_access_error,
			exc_unknown_inst, exc_not_found {
		if (insts == null) {
			throw new IllegalArgumentException(
					"ddb_auto_specialize_insts: instances not specified");
		}
		if (insts.length() == 0) {
			return;
		}
		for (Enumeration e = insts.elements(); e.hasMoreElements();) {
			ddbc_inst inst = (ddbc_inst) e.nextElement();
			inst.performAutoSpecialization();
		}
		ddbc_inst_seq parts = insts.ddb_get_parts();
		ddbx_auto_specialize_insts(parts);
	}

	/**
	 * Records the time in milliseconds and lets the statistics decide whether cached data must be
	 * invalidated.
	 */
	protected void ddbx_signal_ext_update() {
		m_last_update_timestamp = System.currentTimeMillis();
		m_stat.stat_check_invalidate();
	}

	public long ddb_get_timestamp_of_last_update() {
		return m_last_update_timestamp;
	}

	public expl_owner getSyncOwner() {
		return syncOwner;
	}

	public expl_owner getSoftSyncOwner() {
		return softSyncOwner;
	}

	public void setDFSVisited(boolean visited) {
		this.boolVisitedForDFS = visited;
	}

	public boolean isDFSVisited() {
		return this.boolVisitedForDFS;
	}


	/**
	 * Returns the trigger unchanged; externalFacts is not consulted.
	 */
	public tmsc_trigger validateTriggerForConfig(Object externalFacts,
			tmsc_trigger trigger) {
		return trigger;
	}

	/**
	 * The lookup is by the owner's numeric uid in this DDB's TMS.
	 */
	public expl_owner validateOwnerForConfig(explc_owner owner) {
		int ownerId = owner.tms_owner_uid();
		expl_owner newOwner = (expl_owner) m_tms.tms_find_owner(ownerId);
		if (newOwner == null)
			newOwner = getSyncOwner();
		return newOwner;
	}

	/**
	 * Profiling calls do nothing when no PMS is present.
	 */
	public void pmsStartProfiling() {
		if (null != m_pms) {
			m_pms.pmsStartProfiling();
		}
	}

	public void pmsStopProfiling() {
		if (null != m_pms) {
			m_pms.pmsStopProfiling();
		}
	}

	public void pmsDiscardProfiling() {
		if (null != m_pms) {
			m_pms.pmsDiscardProfiling();
		}
	}

	public ConfigProfiling getConfigProfiling() {
		ConfigProfiling obj = null;
		if (null != m_pms) {
			obj = m_pms.getConfigProfiling();
		}

		return obj;
	}

	/**
	 * True when every justification owner is of soft-sync or default type, false at the first
	 * other type. A null justification list gives false, while an empty non-null list gives true.
	 */
	public static boolean ddb_has_all_soft_justifications(ddb_fact fact) {
		knowledge_type kntype = null;
		tmsc_justification j = null;
		Object justs = ((ddbi_fact) fact).tms_get_fact_justifications();
		if (justs != null) {
			for (Enumeration e = cons_cell_ImprovementUtil.elements(justs); e.hasMoreElements();) {
				j = (tmsc_justification) e.nextElement();
				kntype = (knowledge_type) j.tms_get_jst_owner()
						.tms_get_knowledge_type();
				if (!kntype.equals(knowledge_type.C_SOFT_SYNC)
						&& !kntype.equals(knowledge_type.C_DEFAULT)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Same initialization guard as ddb_get_user_owner.
	 */
	public explc_owner ddb_get_load_owner() {
		if (m_load_owner == null) {
			ddbx_signal_error("ddb_get_load_owner", "DDB not initialized");
		}
		return m_load_owner;
	}

	/**
	 * Reload state is kept by the TMS, not by this object.
	 */
	public boolean isReloadInProgress() {
		return m_tms.isReloadInProgress();
	}

	public void setReloadInProgress(boolean reloadInProgress) {
		m_tms.setReloadInProgress(reloadInProgress);
	}

	/**
	 * Breadth-first search backwards through justifications: each queued trigger is checked for
	 * fact, and the trigger of each justification of each of its facts is queued. The TMS true
	 * trigger is not expanded, and a ddbc_to_fact that is the existence fact of fact's own
	 * instance is not followed.
	 */
	public static boolean isFactMemberOfTriggerHierarchy(ddbi_fact fact,
			tmsc_trigger trigger, tmsc tms) {
		if (fact == null) {
			return false;
		}
		List<tmsc_trigger> triggerList = new ArrayList<tmsc_trigger>();
		triggerList.add(trigger);
		tmsc_trigger currentTrigger = null;
		while (!triggerList.isEmpty()) {
			currentTrigger = triggerList.remove(0);
			if (currentTrigger.tms_true_trigger_p(tms)) {
				continue;
			}
			if (currentTrigger.memberp(fact)) {
				return true;
			}
			for (@SuppressWarnings("rawtypes")
			Enumeration facts = currentTrigger.tms_trigger_elements(); facts
					.hasMoreElements();) {
				tmsi_fact triggerFact = (tmsi_fact) facts.nextElement();
				if (triggerFact instanceof ddbc_to_fact) {
					ddbc_inst inst = (ddbc_inst) fact.ddb_get_inst();
					if (inst.getExistenceFact() == triggerFact)
						continue;
				}

				Object justs = triggerFact.tms_get_fact_justifications();
				if (cons_cell_ImprovementUtil.length(justs) == 1) {
					tmsc_justification j = (tmsc_justification) cons_cell_ImprovementUtil
							.first(justs);
					tmsc_trigger trgr = j.tms_get_jst_trigger();
					triggerList.add(trgr);
				} else {
					for (Enumeration e = cons_cell_ImprovementUtil.elements(justs); e
							.hasMoreElements();) {
						tmsc_justification j = (tmsc_justification) e
								.nextElement();
						tmsc_trigger trgr = j.tms_get_jst_trigger();
						triggerList.add(trgr);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Synchronizes the TMS of each configuration known to the KBO manager whose close has not been
	 * initiated, skipping null configurations, configurations without an SCE config and SCE
	 * configs without a DDB.
	 */
	public void tms_synchronize() {
		final KBOManager kboManager = this.getKBOManagerRef();
		final Config[] allConfigs = kboManager.getAllConfigs();
		for (int i = 0; i < allConfigs.length; i++) {
			final Config currConfig = allConfigs[i];
			if ((null != currConfig) && (!currConfig.isCloseInitiated())) {
				final cfg_imp sceConfig = (cfg_imp) currConfig
						.getSceConfig();
				if (null != sceConfig) {
					final ddbc ddb = sceConfig.cfg_get_ddb();
					if (null != ddb) {
						ddb.m_tms.tms_synchronize();
					}
				}
			}
		}// for..
	}// tms_synchronize

	/**
	 * Same walk over configurations as tms_synchronize, sending each DDB's pending statistics
	 * messages.
	 */
	public void stat_send_pr_msgs() {
		final KBOManager kboManager = this.getKBOManagerRef();
		final Config[] allConfigs = kboManager.getAllConfigs();
		for (int i = 0; i < allConfigs.length; i++) {
			final Config currConfig = allConfigs[i];
			if ((null != currConfig) && (!currConfig.isCloseInitiated())) {
				final cfg_imp sceConfig = (cfg_imp) currConfig
						.getSceConfig();
				if (null != sceConfig) {
					final ddbc ddb = sceConfig.cfg_get_ddb();
					if (null != ddb) {
						ddb.ddb_get_stat().stat_send_pr_msgs();
					}
				}
			}
		}// for..
	}// stat_send_pr_msgs

	/**
	 * Creates the set on first use; a repeated name is stored once.
	 */
	public void addToUsedTaskList(String taskName) {
		if (null == usedTasks) {
			usedTasks = new HashSet<String>();
		}
		usedTasks.add(taskName);
	}

	public Set<String> getAllUsedTasks() {
		return usedTasks;
	}

	/**
	 * Adds a variable only when it passes ddb_variable_in_p and is not yet listed; new candidates
	 * go to the front.
	 */
	public void addCandidatesForReprioritization(final ddbc_norm_c_variable var) {
		if (var.ddb_variable_in_p()
				&& !cons_cell_ImprovementUtil.memberp(var,
						m_candidates_for_re_prioritized_dflts)) {
			m_candidates_for_re_prioritized_dflts = cons_cell_ImprovementUtil.cons(var,
					m_candidates_for_re_prioritized_dflts);
		}
	}

	/**
	 * The factory may return null for a signal, and then nothing is queued; an entry that ae.find
	 * reports on the agenda is not added again.
	 */
	public void ddbx_capture_deletion_inferences(final ddbc_variable var,
			ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_signal sig) {
		final ddbc_deletion_inferences_agenda_entry ae = ddbc_deletion_inferences_agenda_entry
				.ddb_get_entry(var, sig);
		if (ae != null && (!ae.find(m_deletion_inferences_agenda))) {
			m_deletion_inferences_agenda = cons_cell_ImprovementUtil.cons(ae,
					m_deletion_inferences_agenda);
		}
	}

	/**
	 * Builds one entry per action value for var and removes from the agenda the entries the
	 * cons-list delete matches to each of them.
	 */
	public void ddbx_purge_deletion_inferences(final ddbc_norm_c_variable var) {
		for (final ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_action action : ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_action
				.values()) {
			final ddbc_deletion_inferences_agenda_entry ae = new ddbc_deletion_inferences_agenda_entry(
					var, action);
			if (ae != null) {
				m_deletion_inferences_agenda = cons_cell_ImprovementUtil.delete(ae,
						m_deletion_inferences_agenda);
			}
		}
	}

	/*
	 * Removes all the banned defaults.
	 */
	public void ddbx_release_promotion() {
		m_banned_defaults.clear();
	}

	/**
	 * Returns false when the variable was already banned; bans for all variables are lifted at the
	 * end of each ddbx_process_tms_msgs(ddbc) pass.
	 */
	public boolean addToBannedSoftConflictResolution(ddbc_c_variable cVar) {
		return bannedSoftConflictResolution.add(cVar);
	}

	public boolean isSoftConflictResolutionAllowed(ddbc_c_variable cVar) {
		return !bannedSoftConflictResolution.contains(cVar);
	}

	public void clearBannedSoftConflict() {
		bannedSoftConflictResolution.clear();
	}

	/**
	 * Null fields are left out entirely rather than printed as null; reload state is read from the
	 * TMS.
	 */
	@Override
	public String toString() {
		final Object kboManager = this.getKBOManagerRef();

		final StringBuilder builder = new StringBuilder();

		builder.append("ddbc [boolVisitedForDFS=")
				.append(boolVisitedForDFS)
				.append(", ")
				.append((kboManager != null ? "kboManager=" + kboManager + ", " : ""))
				.append((m_agenda != null ? "m_agenda=" + m_agenda + ", " : ""))
				.append("m_agenda_interrupts=")
				.append(m_agenda_interrupts)
				.append(", ")
				.append((m_agg_owner != null ? "m_agg_owner=" + m_agg_owner
						+ ", " : ""))
				.append((m_any_type != null ? "m_any_type=" + m_any_type + ", "
						: ""))
				.append((m_bom_owner != null ? "m_bom_owner=" + m_bom_owner
						+ ", " : ""))
				.append((m_cfg != null ? "m_cfg=" + m_cfg + ", " : ""))
				.append((m_class_owner != null ? "m_class_owner="
						+ m_class_owner + ", " : ""))
				.append((m_evcl != null ? "m_evcl=" + m_evcl + ", " : ""))
				.append((m_external_system_owner != null ? "m_external_system_owner="
						+ m_external_system_owner + ", "
						: ""))
				.append((m_generic_default_owner != null ? "m_generic_default_owner="
						+ m_generic_default_owner + ", "
						: ""))
				.append((m_init_dom_owner != null ? "m_init_dom_owner="
						+ m_init_dom_owner + ", " : ""))
				.append((m_inst_ids_by_extid != null ? "m_inst_ids_by_extid="
						+ m_inst_ids_by_extid + ", " : ""))
				.append("m_inst_uid=")
				.append(m_inst_uid)
				.append(", ")
				.append((m_insts_by_uid != null ? "m_insts_by_uid="
						+ m_insts_by_uid + ", " : ""))
				.append((m_kb != null ? "m_kb=" + m_kb + ", " : ""))
				.append("m_last_update_timestamp=")
				.append(m_last_update_timestamp)
				.append(", ")
				.append((m_load_owner != null ? "m_load_owner=" + m_load_owner
						+ ", " : ""))
				.append((m_merged_task != null ? "m_merged_task="
						+ m_merged_task + ", " : ""))
				.append((m_np_insts != null ? "m_np_insts=" + m_np_insts + ", "
						: ""))
				.append((m_part_owner != null ? "m_part_owner=" + m_part_owner
						+ ", " : ""))
				.append((m_pms != null ? "m_pms=" + m_pms + ", " : ""))
				.append((m_po_int_owner != null ? "m_po_int_owner="
						+ m_po_int_owner + ", " : ""))
				.append((m_proc_spec_owner != null ? "m_proc_spec_owner="
						+ m_proc_spec_owner + ", " : ""))
				.append((m_root != null ? "m_root=" + m_root + ", " : ""))
				.append((m_root_owner != null ? "m_root_owner=" + m_root_owner
						+ ", " : ""))
				.append("m_simulation_mode=").append(m_simulation_mode)
				.append(", m_simulation_process=").append(m_simulation_process)
				.append(", ")
				.append((m_stat != null ? "m_stat=" + m_stat + ", " : ""))
				.append((m_task != null ? "m_task=" + m_task + ", " : ""))
				.append((m_tms != null ? "m_tms=" + m_tms + ", " : ""))
				.append("m_tms_msg_interrupts=").append(m_tms_msg_interrupts)
				.append(", ")
				.append((m_trc != null ? "m_trc=" + m_trc + ", " : ""))
				.append((m_type_index != null ? "m_type_index=" + m_type_index
						+ ", " : ""))
				.append((m_user_owner != null ? "m_user_owner=" + m_user_owner
						+ ", " : ""))
				.append((m_visiting_tms != null ? "m_visiting_tms="
						+ m_visiting_tms + ", " : ""))
				.append("reloadInProgress=").append(isReloadInProgress())
				.append(", ")
				.append((softSyncOwner != null ? "softSyncOwner="
						+ softSyncOwner + ", " : ""))
				.append((syncOwner != null ? "syncOwner=" + syncOwner + ", "
						: ""))
				.append((userOwner != null ? "userOwner=" + userOwner : ""))
				.append("]");
		return builder.toString();
	}

	/**
	 * With a KBO manager the work goes to it along with the interrupt id; otherwise the messages
	 * are processed while matching is held under interruptId.
	 */
	public void ddbx_process_tms_msgs(int interruptId) {
		KBOManager kboManager;
		if (null != (kboManager = this.getKBOManagerRef())) {
			// running in sub-config context -- delegate to KBO-Manager
			kboManager.process_tms_msgs(interruptId);
		} else {
			final pmsw pms = this.ddb_get_pmsw();
			pms.pms_interrupt(interruptId);
			this.ddbx_process_tms_msgs();
			pms.pms_continue(interruptId);
		}
	}// ddbx_process_tms_msgs()

	public void ddbMatchFact(ddbi_fact fact){
		fact.ddbx_match_fact(this);
	}

	/**
	 * Asks the fact's facet, which must be a ddbc_domain_facet, to add its domain inferences for
	 * the fact's variable and binding.
	 */
	public void ddbAddDomainInferences(ddbc_rd_fact domFact){
		 ((ddbc_domain_facet) domFact.ddb_get_facet())
   		 .ddbx_add_domain_inferences(this,
   				domFact.ddb_get_variable(),
   				domFact.m_binding,
   				domFact,
   				null,
   				false);
	}

	public boolean isReOrderInstaces() {
		return reOrderInstaces;
	}

	public void setReOrderInstaces(boolean reOrderInstaces) {
		this.reOrderInstaces = reOrderInstaces;
	}


	/**
	 * Goes through m_cfg, which clean() sets to null, so this and the methods that use it work
	 * only before cleaning.
	 */
	public KBOManager getKBOManagerRef() {
		return m_cfg.getKboManager();
	}
}
