package com.sap.sce.engine.ddb;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigProfiling;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.pms.pmsc;
import com.sap.sce.engine.pms.pmsw;
import com.sap.sce.engine.stat.statc;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_seq_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_segment;
import com.sap.sxe.trc.imp.trcc;

import java.io.PrintWriter;
import java.util.Set;

/**
 * Minimal implementation interface for KBRT and GBS to access the DDB.
 */
public abstract interface DdbcI {

  /** Kernel only, perform deletion inferences */
  public abstract void ddbx_process_deletion_inferences() ;
  /** Kernel only, reprocess variables after support has been lost earlier */
  public abstract void ddbx_reprocess_repromoted_variables() ;
  /** Kernel only, finish work for evcl service and mark all owners as consistent */
  public abstract void ddbx_finish_evcl_and_owners() ;
  /** Kernel only, is this a simulation process */
  public abstract boolean is_simulation_process() ;
  /** Kernel only, set external simulation mode */
  public abstract void set_simulation_process( boolean simulation_p );
  /** Kernel only, clean the ddb instance */
  public abstract void clean() ;
  /** kernel only, is at least one object created by the passed factory */
  public abstract boolean tmsx_verify_factory_p( String factory_identifier ) ;
  /** Get the current kb **/
  public abstract kb ddb_get_kb() ;
  /** Get the current cfg **/
  public abstract cfg_imp ddb_get_cfg() ;
  /** Get the pmsw. **/
  public abstract pmsw ddb_get_pmsw() ;
  /** Get the pmsc instance */
  public abstract pmsc ddb_get_pms() ;
  /** Get the current task **/
  public abstract kbrti_pms_task ddb_get_task() ;
  /** Get the current merged task */
  public abstract kbrtc_pms_merged_task ddb_get_merged_task() ;
  /** Set the task for a PM process **/
  public abstract void ddb_set_task( kbrti_pms_task task ) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;
  /** Starts the next task in the task hierarchy **/
  public abstract void ddb_start_next_task() throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;
  /** Get the statistic interface. **/
  public abstract statc ddb_get_stat() ;
  /** Get the tracing interface. **/
  public abstract trcc ddb_get_trc() ;
  /** Set the tracing interface. **/
  public abstract void ddb_set_trc( trcc trc ) ;
  /** Get the root instance */
  public abstract ddbc_inst ddb_get_root_inst() ;
  /** Get the evcl service */
  public abstract evcl_service ddb_get_evcl_service() ;
  /** Get a sequence of all non-part instances */
  public abstract ddb_inst_seq ddb_get_non_part_insts() ;
  /** Find a non-part instance */
  public abstract ddbc_inst ddb_find_np_inst( oo_class klass, read_only_sequence key_seq ) ;
  /** Get a domain of the instances of a given type */
  public abstract ddbc_inst_domain ddb_get_insts_by_type( oo_class klass, kb_class_query_seq query ) ;
  /** Initialize root instance */
  public abstract ddb_inst ddb_make_root_inst( oo_class klass, Integer uid ) throws exc_access_error, exc_unknown_inst, exc_not_found ;
  /** Creates all np instances from an externally provided configuration */
  public abstract void ddbx_make_np_insts( ext_configuration configuration, cfg_ext_load_error_handler error_handler, c_ext_cfg_inst_imp inst_data, boolean set_undeleted_quietly, c_ext_cfg_cstic_val_seq_imp cstic_assignments ) ;
  /**
   * Interupt the configuration engine (PMS) during task execution to perform other processing.
   *
   * @param p_reason Reason why the interruption occurred.
   */
  public abstract void pms_interrupt( int p_reason ) ;
  /** After pms_interrupt: continue task execution **/
  public abstract void pms_continue( int p_reason ) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;
  /** Should be called by external systems after changing external data */
  public abstract void ddb_match_facts() throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;
  /** GBS ddb call */
  public abstract void activateScreenedTypeOfFacts() ;
  /** GBS ddb call */
  public abstract void inActivateScreenedTypeOfFacts() ;
  /** Create a new non-part Instance with the given class and owner */
  public abstract ddb_inst ddb_make_non_part_inst( oo_class klass, expl_owner owner ) throws exc_access_error ;
  /** Create a new non-part Instance with the given class, owner and instance uid */
  public abstract ddb_inst ddb_make_non_part_inst( oo_class klass, explc_owner owner, tmsc_trigger user_trigger, int trigger_flags, Integer instUid ) ;
  /** Create a new non-part Instance with the given class and owner */
  public abstract ddb_inst ddb_make_non_part_inst( oo_class klass, explc_owner owner, tmsc_trigger user_trigger, int trigger_flags ) ;
  /** Find or create non-part instance. If a instance with such key already exists use that
   * otherwise create a new instance. */
  public abstract ddb_inst ddb_find_or_create_np_inst( oo_class klass, read_only_sequence key_seq, explc_owner owner, tmsc_trigger user_trigger, int trigger_flags ) throws exc_access_error ;
    /** Find or create non-part instance. If a instance with such key already exists use that
     * otherwise create a new instance. */
    public abstract ddb_inst ddb_find_or_create_np_inst( oo_class klass, read_only_sequence key_seq, explc_owner owner, tmsc_trigger user_trigger, int trigger_flags , boolean jbo_consistency_check_needed) throws exc_access_error ;
  /** Ddb statistics dunp **/
  public abstract void ddb_dump( boolean total ) ;
  /**
   * Overload of ddb_dump(boolean) that takes the output stream from the caller; total is passed
   * the same way in both.
   */
  public abstract void ddb_dump( PrintWriter stream, boolean total ) ;

  /**
   * Processes a new trigger of a conflicting sync/soft-sync, full-reload or universe-sync request.
   * @param owner owner triggering the request
   * @param trigger trigger containing the request type
   */
  public abstract void ddb_add_conflict( explc_owner owner, tmsc_trigger trigger, int trigger_flags );
  /**
   * Deletes a previously processed trigger of a conflicting sync/soft-sync object update.
   * @param knType knowledge type of the request
   * @param segment segment to be removed
   * @param author author to be removed
   */
  public abstract void ddb_del_conflict( knowledge_type knType, tmsi_segment segment, tmsi_author author );
  /**
   * Returns the instance with the given UID.
   * @param uid uid of the searched instance
   * @return instance with the given UID
   */
  public abstract ddbc_inst ddb_get_inst_by_uid( Integer uid ) ;
  /** get the currently set user owner for ddb ** */
  public abstract expl_owner ddb_get_user_owner() ;

  /** get the currently set external system owner for ddb ** */
  public abstract expl_owner ddb_get_external_system_owner() ;
  /** Request fact deletion, use deletion inference propagation to handle deletion **/
  public abstract boolean ddb_request_fact_del( fact fact_inst, expl_owner p_owner ) throws exc_not_found ;

  /**
   * Delete only unsupported facts, i.e. all facts currently unsupported at time of call are
   * removed.
   */
  public abstract void ddb_delete_unsupported_facts() throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;
  /**
   * Keep unsupported facts.
   */
  public abstract void ddb_keep_unsupported_facts() throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;

  /** public for translators, should not be called otherwise ** */
  public abstract void ddbx_process_tms_msgs() ;
  /** public for translators, should not be called otherwise ** */
  public abstract void ddbx_process_tms_msgs( ddbc ddb ) ;
  /**
   * Holds back TMS message processing until the matching ddbx_tms_msg_continue. Calls nest:
   * DdbcSaggCarVariable interrupts in ddbx_incr_aggregate and again in perfomrAction before either
   * continues, so each interrupt needs exactly one continue on every path.
   */
  public abstract void ddbx_tms_msg_interrupt() ;
  /**
   * Ends one ddbx_tms_msg_interrupt. Unlike the interrupt call, it declares the same checked
   * exceptions as pms_continue and ddb_match_facts.
   */
  public abstract void ddbx_tms_msg_continue() throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;

  /**
   * used for storing uncertain facts and unsupported facts for instantiated parts
   * @return pobject owner
   */
  public abstract explc_owner ddbx_get_po_int_owner() ;

  /**
   * @return class owner
   */
  public abstract explc_owner ddbx_get_class_owner() ;

  /**
   * @return generic default owner
   */
  public abstract explc_owner ddbx_get_generic_default_owner() ;

  /**
   * @return load owner
   */
  public abstract explc_owner ddbx_get_load_owner() ;

  /**
   * Interrupts the fix part handling in the ddb and creation of Overview objects.
   * to be used in a PMS continue, which might create a part instance */
  public abstract void ddb_interrupt_fix_part_creation() ;

  /**
   * Continues the fix part handling in the ddb and creation of Overview objects.
   * Used after a PMS-Continue in which a part has been created */
  public abstract void ddb_continue_fix_part_creation() throws exc_access_error, exc_unknown_inst, exc_not_found ;

  /** Pass a string to indicate a kernel error **/
  public abstract void ddbx_signal_error( Object p_string, Object p_context ) throws exc_internal_error ;

  public abstract void label_dump( String label ) ;

  /** Set simulation mode of ddb_make_part_inst, used by the simulation kernel */
  public abstract boolean ddbx_set_simulation_mode( boolean new_bool ) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found ;

  /**
   * Reports the mode switched by ddbx_set_simulation_mode, which is a different flag from the
   * external one behind is_simulation_process and set_simulation_process.
   */
  public abstract boolean ddbx_simulation_mode_p() ;

  /** Auto-specialize the instances of part variables **/
  public abstract void ddb_auto_specialize_insts() throws exc_access_error, exc_unknown_inst, exc_not_found ;
  /** Timestamp of the last update */
  public abstract long ddb_get_timestamp_of_last_update() ;

  /**
   * Provides the owner of sync ownership.
   * @return owner instance
   */
  public abstract expl_owner getSyncOwner() ;

  /**
   * Provides the owner of soft-sync ownership.
   * @return owner instance
   */
  public abstract expl_owner getSoftSyncOwner() ;
  /**
   * Sets the marker read by isDFSVisited. A search that sets it has to clear it again, otherwise a
   * later search treats the object as already visited.
   */
  public abstract void setDFSVisited(boolean visited) ;
  /**
   * Returns true if an inferred fact is already visited by depth first search.
   *  For cycle detection
   * @return boolean value of marker.
   */
  public abstract boolean isDFSVisited() ;
  /**
   * Using given trigger for a given configuration or, if missing,
   * try to derive a user/system owner from the configuration to restrict
   * queries and instance dependency triggers.
   * @param config context id of GBS or ext_configuration for DDB
   * @return new or given trigger
   */
  public abstract tmsc_trigger validateTriggerForConfig( java.lang.Object config, tmsc_trigger trigger ) ;
  /**
   * Checks if owner is a user/system owner or can be validated as a system owner; otherwise null
   * @param owner owner to be checked
   * @return user/system owner
   */
  public abstract expl_owner validateOwnerForConfig( explc_owner owner );

  /**
   * Starts PMS profiling; the result is read through getConfigProfiling and is ended by
   * pmsStopProfiling or dropped by pmsDiscardProfiling.
   */
  public abstract void pmsStartProfiling() ;

  public abstract void pmsStopProfiling() ;

  public abstract void pmsDiscardProfiling() ;

  public abstract ConfigProfiling getConfigProfiling() ;

  /**
   * Declared next to ddbx_get_load_owner with the same return type; the interface does not require
   * both to yield the same owner object.
   */
  public abstract explc_owner ddb_get_load_owner() ;
  /**
   * Reads the flag last given to setReloadInProgress. Nothing in this interface resets it, so
   * whoever sets it to true must also set it back.
   */
  public abstract boolean isReloadInProgress() ;

  public abstract void setReloadInProgress(boolean reloadInProgress) ;
  public abstract void tms_synchronize() ;
  public abstract void stat_send_pr_msgs() ;
  /**
   * Task names are kept as strings; because getAllUsedTasks returns a Set, a name added twice is
   * listed once.
   */
  public abstract void addToUsedTaskList(String task) ;
  public abstract Set<String> getAllUsedTasks() ;
  /**
   * Adds a variable to the repriortized variable list
   * @param var
   */
  public abstract void addCandidatesForReprioritization(ddbc_norm_c_variable var) ;
  /**
   * Stores the currently active deletion inferences signal and their variable for later fast matching
   * @param target_var
   * @param deletion_inference_signal
   */
  public abstract void ddbx_capture_deletion_inferences( ddbc_variable target_var, ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_signal deletion_inference_signal ) ;
  /**
   * Removes a variable from the deleted inferences fast matching table after it has been repromoted
   * @param target_var
   */
  public abstract void ddbx_purge_deletion_inferences( ddbc_norm_c_variable target_var ) ;
  /**
   * Uses the deleted deletion inferences to recheck them for validity
   */
  public abstract void ddbx_release_promotion() ;
  /**
   * Third overload of ddbx_process_tms_msgs. It takes a configuration depth instead of no argument
   * or an explicit ddbc.
   */
  public abstract void ddbx_process_tms_msgs(int config_depth) ;
  /**
   * fact matching
   * @param fact fact to be matched
   */
  public abstract void ddbMatchFact(ddbi_fact fact) ;
  /**
   * Accepts only a ddbc_rd_fact, while ddbMatchFact accepts any ddbi_fact.
   */
  public abstract void ddbAddDomainInferences(ddbc_rd_fact fact);
}
